/*
 * Shows a subreddit search result as a card. create inflates the layout and builds the holder, and
 * the constructor binds views through ButterKnife and sets card padding by UI mode. bind then
 * fills the subreddit view, title, description and an optional body from a Post. The generated
 * binding routes card clicks to onSubClicked, which opens the subreddit of getPost() through
 * LinkOpener.
 */
package com.jalvavik.reddit_sync.ui.viewholders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.UiModeSingleton;
import com.jalvavik.reddit_sync.ui.views.core.SubView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomMaterialCardView;
import com.jalvavik.reddit_sync.ui.views.text.BaseTextView;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.HtmlTextView;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.other.SearchSubsDetailedDescription;

import org.apache.commons.lang3.StringUtils;

import app.viewholder.BasePostHolder;
import app.link.LinkOpener;
import app.post.Post;
import app.util.ViewPadding;

public class SearchSubsDetailedHolder extends BasePostHolder {
    @BindView(R.id.subview)
    SubView subView;

    @BindView(R.id.holder_subreddit_base)
    LinearLayout mBaseView;

    @BindView(R.id.holder_subreddit_card)
    CustomMaterialCardView mCardView;

    @BindView(R.id.holder_subreddit_title)
    BaseTextView title;

    @BindView(R.id.holder_subreddit_description)
    SearchSubsDetailedDescription description;

    @BindView(R.id.holder_subreddit_body)
    HtmlTextView body;

    private SearchSubsDetailedHolder(final Context context, final View v) {
        super(context, v, 0);
        // This must run after super and before mCardView is used below, since the @BindView fields
        // stay null until ButterKnife fills them.
        ButterKnife.bind(this, v);

        // The card spacing depends on the UI mode
        if (UiModeSingleton.getInstance().getMode() == 4) {
            // Mode 4 pads the card on every side; every other mode uses no padding and sets the
            // corner radius to zero.
            ViewPadding.setPaddingAll(mCardView, 8);
        } else {
            ViewPadding.setPaddingAll(mCardView, 0);
            mCardView.setRadius(0f);
        }
    }

    /**
     * The title repeats the subreddit name. The body is hidden with GONE when the author is
     * null or empty, so no blank gap is left.
     */
    public void bind(final Post post) {
        super.bind(post, 0);

        // Subreddit
        subView.setSubreddit(post.getSubreddit());

        // Title
        title.setText(post.getSubreddit());

        // Description
        description.bindSubreddit(post);

        // Body
        if (StringUtils.isNotEmpty(post.getAuthor())) {
            // VISIBLE is set again on each bind because a recycled holder may still be GONE from
            // an earlier post that had no author.
            body.setVisibility(View.VISIBLE);
            body.renderPlain(post.getAuthor());
        } else {
            body.setVisibility(View.GONE);
        }
    }

    public static SearchSubsDetailedHolder create(final Context context, final ViewGroup parent) {
        // attachToRoot is false, so parent only supplies layout params and the RecyclerView
        // attaches the view itself.
        return new SearchSubsDetailedHolder(context, LayoutInflater.from(context).inflate(R.layout.holder_search_subs_detailed, parent, false));
    }

    @OnClick
    public void onSubClicked() {
        // This builds a path such as /r/android from the post's subreddit and opens it with the
        // holder's context.
        LinkOpener.open(context, "/r/" + getPost().getSubreddit());
    }
}
