/*
 * Hooks a SearchSubsDetailedHolder to its inflated view. The constructor looks up each required
 * view by id, casts it and stores it in the holder's fields, then attaches a debounced card click
 * listener that calls onSubClicked. unbind reverses this by nulling each field and removing the
 * listener, and it may run only once: a second call throws IllegalStateException. The card View
 * has its own field so unbind can still reach it after the holder's fields are cleared.
 */
package com.jalvavik.reddit_sync.ui.viewholders;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.core.SubView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomMaterialCardView;
import com.jalvavik.reddit_sync.ui.views.text.BaseTextView;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.HtmlTextView;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.other.SearchSubsDetailedDescription;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SearchSubsDetailedHolder_ViewBinding implements Unbinder {
    private SearchSubsDetailedHolder target;
    private View cardView;

    public SearchSubsDetailedHolder_ViewBinding(SearchSubsDetailedHolder target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing or the view has the wrong type,
        // naming the field from the description string.
        target.mBaseView = Utils.findRequiredViewAsType(source, R.id.holder_subreddit_base, "field 'mBaseView'", LinearLayout.class);
        target.subView = Utils.findRequiredViewAsType(source, R.id.subview, "field 'subView'", SubView.class);

        View view;
        // The card is looked up once and serves as both the mCardView field and the click target,
        // which is why the description names both the field and the method.
        view = Utils.findRequiredView(source, R.id.holder_subreddit_card, "field 'mCardView' and method 'onSubClicked'");
        target.mCardView = Utils.castView(view, R.id.holder_subreddit_card, "field 'mCardView'", CustomMaterialCardView.class);
        cardView = view;
        // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap calls
        // onSubClicked once.
        cardView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSubClicked();
            }
        });
        target.title = Utils.findRequiredViewAsType(source, R.id.holder_subreddit_title, "field 'title'", BaseTextView.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.holder_subreddit_description, "field 'description'", SearchSubsDetailedDescription.class);
        target.body = Utils.findRequiredViewAsType(source, R.id.holder_subreddit_body, "field 'body'", HtmlTextView.class);
    }

    @Override
    public void unbind() {
        SearchSubsDetailedHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared first so the null check above rejects a repeated unbind.
        this.target = null;

        target.mBaseView = null;
        target.subView = null;
        target.mCardView = null;
        target.title = null;
        target.description = null;
        target.body = null;

        // The listener captured the holder, so removing it keeps the view from holding onto the
        // holder after unbinding.
        cardView.setOnClickListener(null);
        cardView = null;
    }
}
