/*
 * Wires a SubredditHolder to its inflated row. The constructor looks up the icon, the label, the
 * default marker, four buttons and the actions wrapper by id, and writes them into the holder's
 * package-visible fields. Only the save and more buttons get debounced click listeners, calling
 * onSaveClicked and onMoreClicked. The sort and view-mode buttons are bound without handlers.
 * unbind nulls every field and detaches both listeners.
 */
package com.jalvavik.reddit_sync.ui.viewholders.sections.subreddits;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.buttons.MoreButton;
import com.jalvavik.reddit_sync.ui.views.buttons.SaveButton;
import com.jalvavik.reddit_sync.ui.views.buttons.SortButton;
import com.jalvavik.reddit_sync.ui.views.buttons.ViewModeButton;
import com.jalvavik.reddit_sync.ui.views.core.SubView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SubredditHolder_ViewBinding implements Unbinder {
    private SubredditHolder target;

    private View saveView;

    private View moreView;

    public SubredditHolder_ViewBinding(final SubredditHolder target, View source) {
        this.target = target;
        target.mSubView = Utils.findRequiredViewAsType(source, 
            R.id.subreddit_icon, "field 'mSubView'", SubView.class);
        target.mCustomTextview = Utils.findRequiredViewAsType(source, 
            R.id.subreddit_textview, "field 'mCustomTextview'", TextView.class);
        // Looked up as a plain View with no cast, since the holder only changes its visibility.
        target.mDefaultTextview = Utils.findRequiredView(source, R.id.subreddit_textview_default, "field 'mDefaultTextview'");
        View view;
        view = Utils.findRequiredView(source, R.id.subreddit_save, "field 'mSaveButton' and method 'onSaveClicked'");
        target.mSaveButton = Utils.castView(view, 
            R.id.subreddit_save, "field 'mSaveButton'", SaveButton.class);
        // Kept so unbind can detach this listener later.
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSaveClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.subreddit_more, "field 'mMoreButton' and method 'onMoreClicked'");
        target.mMoreButton = Utils.castView(view, 
            R.id.subreddit_more, "field 'mMoreButton'", MoreButton.class);
        moreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Passes the clicked view on, so the popup menu anchors to the more button.
                target.onMoreClicked(v);
            }
        });
        target.mSortButton = Utils.findRequiredViewAsType(source, 
            R.id.subreddit_sort, "field 'mSortButton'", SortButton.class);
        target.mViewModeButton = Utils.findRequiredViewAsType(source, 
            R.id.subreddit_view_mode, "field 'mViewModeButton'", ViewModeButton.class);
        target.mActionsWrapper = Utils.findRequiredViewAsType(source, 
            R.id.subreddit_actions_wrapper, "field 'mActionsWrapper'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        SubredditHolder target = this.target;
        // Target is cleared first, so a repeated unbind returns here instead of calling
        // setOnClickListener on the already-null saveView.
        if (target == null) {
            return;
        }
        this.target = null;

        target.mSubView = null;
        target.mCustomTextview = null;
        target.mDefaultTextview = null;
        target.mSaveButton = null;
        target.mMoreButton = null;
        target.mSortButton = null;
        target.mViewModeButton = null;
        target.mActionsWrapper = null;

        // Detaching the listeners stops the buttons from keeping this binding and its holder
        // reachable after unbind.
        saveView.setOnClickListener(null);
        saveView = null;
        moreView.setOnClickListener(null);
        moreView = null;
    }

}
