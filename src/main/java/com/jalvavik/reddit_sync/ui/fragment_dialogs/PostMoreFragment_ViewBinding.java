/*
 * Binds PostMoreFragment's view fields and click handling to its inflated sheet layout, the object
 * ButterKnife.bind uses for that fragment. The constructor looks up each id in the source view,
 * assigns the matching fragment field, and gives every clickable row a debouncing listener that
 * forwards to onItemClicked. Rows with no fragment field (report, profile, subreddit, external,
 * copy, filter and add-to-multi) are held only here, so that unbind can still reach them. unbind
 * nulls the fragment's fields and detaches every listener, and may run only once.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

public class PostMoreFragment_ViewBinding implements Unbinder {
    /**
     * Kept until unbind, which sets it to null; a null target is how a second unbind is detected.
     */
    private PostMoreFragment target;

    /**
     * One reference per clickable row, each kept solely so unbind can remove its click listener.
     */
    private View upvoteView;
    private View downvoteView;
    private View saveView;
    private View hideView;
    private View editView;
    private View deleteView;
    private View flairView;
    private View markAsReadView;
    private View shareView;
    private View watchView;
    private View exploreView;
    private View addThemeView;
    private View reportView;
    private View profileView;
    private View subredditView;
    private View externalView;
    private View copyView;
    private View filterView;
    private View addMultiView;

    @UiThread
    public PostMoreFragment_ViewBinding(final PostMoreFragment target, View source) {
        this.target = target;

        // Reused for each row in turn; each block stores it in its own field before it is
        // overwritten.
        View view;
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", CustomTextView.class);
        view = Utils.findRequiredView(source, R.id.more_upvote, "field 'mUpvoteWrapper' and method 'onItemClicked'");
        // Casts the found view to LinearLayout and fails if the layout declares a different view
        // type for this id.
        target.mUpvoteWrapper = Utils.castView(view, R.id.more_upvote, "field 'mUpvoteWrapper'", LinearLayout.class);
        upvoteView = view;
        // The debouncing listener drops a repeat click that arrives before the previous one has
        // been handled, so a quick double tap does not run onItemClicked twice. That matters
        // because onItemClicked dismisses the sheet.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Passes the clicked view on unchanged; onItemClicked dispatches on its id.
                target.onItemClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.more_downvote, "field 'mDownvoteWrapper' and method 'onItemClicked'");
        target.mDownvoteWrapper = Utils.castView(view, R.id.more_downvote, "field 'mDownvoteWrapper'", LinearLayout.class);
        downvoteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.more_save, "field 'mSaveWrapper' and method 'onItemClicked'");
        target.mSaveWrapper = Utils.castView(view, R.id.more_save, "field 'mSaveWrapper'", LinearLayout.class);
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClicked(p0);
            }
        });
        // The hide row is always bound and given a listener here; hiding it when there is no
        // callback is left to setupDialog.
        view = Utils.findRequiredView(source, R.id.more_hide, "field 'mHideWrapper' and method 'onItemClicked'");
        target.mHideWrapper = Utils.castView(view, R.id.more_hide, "field 'mHideWrapper'", LinearLayout.class);
        hideView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.more_edit, "field 'mEditWrapper' and method 'onItemClicked'");
        target.mEditWrapper = Utils.castView(view, R.id.more_edit, "field 'mEditWrapper'", LinearLayout.class);
        editView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.more_delete, "field 'mDeleteWrapper' and method 'onItemClicked'");
        target.mDeleteWrapper = Utils.castView(view, R.id.more_delete, "field 'mDeleteWrapper'", LinearLayout.class);
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.more_flair, "field 'mFlairWrapper' and method 'onItemClicked'");
        target.mFlairWrapper = Utils.castView(view, R.id.more_flair, "field 'mFlairWrapper'", LinearLayout.class);
        flairView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.more_mark_as_read, "field 'mMarkAsReadWrapper' and method 'onItemClicked'");
        target.mMarkAsReadWrapper = Utils.castView(view, R.id.more_mark_as_read, "field 'mMarkAsReadWrapper'", LinearLayout.class);
        markAsReadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.more_share, "field 'mShareWrapper' and method 'onItemClicked'");
        target.mShareWrapper = Utils.castView(view, R.id.more_share, "field 'mShareWrapper'", LinearLayout.class);
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.more_watch, "field 'mWatchWrapper' and method 'onItemClicked'");
        target.mWatchWrapper = Utils.castView(view, R.id.more_watch, "field 'mWatchWrapper'", LinearLayout.class);
        watchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.more_explore, "field 'mExploreWrapper' and method 'onItemClicked'");
        target.mExploreWrapper = Utils.castView(view, R.id.more_explore, "field 'mExploreWrapper'", LinearLayout.class);
        exploreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClicked(p0);
            }
        });
        // The theme row gets a listener too, even though setupDialog often hides it; a hidden row
        // takes no clicks.
        view = Utils.findRequiredView(source, R.id.more_add_theme, "field 'mAddTheme' and method 'onItemClicked'");
        target.mAddTheme = Utils.castView(view, R.id.more_add_theme, "field 'mAddTheme'", LinearLayout.class);
        addThemeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClicked(p0);
            }
        });
        // These text views are bound only as fields, with no listener. setupDialog sets their
        // labels, and clicks reach only their parent rows.
        target.mSaveTextView = Utils.findRequiredViewAsType(source, R.id.save_textview, "field 'mSaveTextView'", CustomTextView.class);
        target.mHideTextView = Utils.findRequiredViewAsType(source, R.id.hide_textview, "field 'mHideTextView'", CustomTextView.class);
        target.mWatchTextView = Utils.findRequiredViewAsType(source, R.id.watch_textview, "field 'mWatchTextView'", CustomTextView.class);
        target.mUserTextView = Utils.findRequiredViewAsType(source, R.id.user_textview, "field 'mUserTextView'", CustomTextView.class);
        target.mSubredditTextView = Utils.findRequiredViewAsType(source, R.id.subreddit_textview, "field 'mSubredditTextView'", CustomTextView.class);
        target.mExploreTextView = Utils.findRequiredViewAsType(source, R.id.explore_textview, "field 'mExploreTextView'", CustomTextView.class);
        // This and the following ids bind a method only, so the fragment has no field for them,
        // and the local reference is the only one that unbind can use.
        view = Utils.findRequiredView(source, R.id.more_report, "method 'onItemClicked'");
        reportView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.more_profile, "method 'onItemClicked'");
        profileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.more_subreddit, "method 'onItemClicked'");
        subredditView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.more_external, "method 'onItemClicked'");
        externalView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.more_copy, "method 'onItemClicked'");
        copyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.more_filter, "method 'onItemClicked'");
        filterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.more_add_multi, "method 'onItemClicked'");
        addMultiView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PostMoreFragment target = this.target;
        // A second call throws instead of silently doing nothing, because the first call already
        // cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are reset, so that a failure part-way through still counts as
        // unbound.
        this.target = null;

        // Drops every view reference held by the fragment so the views can be collected. Any
        // fragment code touching these fields afterwards would get null.
        target.mTitle = null;
        target.mUpvoteWrapper = null;
        target.mDownvoteWrapper = null;
        target.mSaveWrapper = null;
        target.mHideWrapper = null;
        target.mEditWrapper = null;
        target.mDeleteWrapper = null;
        target.mFlairWrapper = null;
        target.mMarkAsReadWrapper = null;
        target.mShareWrapper = null;
        target.mWatchWrapper = null;
        target.mExploreWrapper = null;
        target.mAddTheme = null;
        target.mSaveTextView = null;
        target.mHideTextView = null;
        target.mWatchTextView = null;
        target.mUserTextView = null;
        target.mSubredditTextView = null;
        target.mExploreTextView = null;

        // Each listener is removed and its reference dropped, so the views no longer hold the
        // fragment through the forwarding listeners.
        upvoteView.setOnClickListener(null);
        upvoteView = null;
        downvoteView.setOnClickListener(null);
        downvoteView = null;
        saveView.setOnClickListener(null);
        saveView = null;
        hideView.setOnClickListener(null);
        hideView = null;
        editView.setOnClickListener(null);
        editView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
        flairView.setOnClickListener(null);
        flairView = null;
        markAsReadView.setOnClickListener(null);
        markAsReadView = null;
        shareView.setOnClickListener(null);
        shareView = null;
        watchView.setOnClickListener(null);
        watchView = null;
        exploreView.setOnClickListener(null);
        exploreView = null;
        addThemeView.setOnClickListener(null);
        addThemeView = null;
        reportView.setOnClickListener(null);
        reportView = null;
        profileView.setOnClickListener(null);
        profileView = null;
        subredditView.setOnClickListener(null);
        subredditView = null;
        externalView.setOnClickListener(null);
        externalView = null;
        copyView.setOnClickListener(null);
        copyView = null;
        filterView.setOnClickListener(null);
        filterView = null;
        addMultiView.setOnClickListener(null);
        addMultiView = null;
    }
}
