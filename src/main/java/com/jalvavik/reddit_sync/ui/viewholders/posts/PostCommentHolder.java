/*
 * Shows one comment as a row in a post list. The layout depends on the view type, and bind fills
 * the title, the comment description line, compact awards and the rendered HTML body. A tap on the
 * row asks the PostListView to reply to the post. A tap on the title opens the comment's thread by
 * path, and a long press opens a comment options bottom sheet. The PostListView given to the
 * constructor is stored with setPostListView and is needed by the row tap.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.UiModeSingleton;
import com.jalvavik.reddit_sync.ui.views.posts.simple.SimpleLinearLayout;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomMaterialCardView;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.HtmlTextView;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.comments.CommentDescriptionTextView;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.image_components.awards.AwardsTextView;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.posts.PostTitleTextView;

import bottomsheet.BottomSheetLauncher;
import app.comments.PostListView;
import app.dialogs.CommentOptionsSheet;
import app.viewholder.BasePostHolder;
import html.HtmlFormatter;
import app.link.LinkOpener;
import app.util2.AppLog;
import app.post.Post;
import app.util.ViewPadding;

public class PostCommentHolder extends BasePostHolder {

    @BindView(R.id.title)
    PostTitleTextView title;
    @BindView(R.id.description)
    CommentDescriptionTextView description;
    @BindView(R.id.awards)
    AwardsTextView awards;
    @BindView(R.id.content)
    HtmlTextView content;
    @BindView(R.id.root)
    View root;

    public PostCommentHolder(Context context, PostListView callback, View v, int mode) {
        super(context, v, mode);
        setPostListView(callback);
        title.setStyled(true);

        // Only view type 4 that is also full width gets the narrower title padding and a flat
        // card. The instanceof guard skips the elevation change when the root is any other kind of
        // view.
        if (getMode() == 4 && UiModeSingleton.isFullWidth(getMode())) {
            ViewPadding.setPaddingHorizontal((View) title.getParent(), 6, 6);

            if (root instanceof CustomMaterialCardView) {
                ((CustomMaterialCardView)root).setCardElevation(0);
            }
        }
    }

    /**
     * Use this factory instead of the constructor. It inflates the layout picked by layoutForMode
     * into container without attaching it, so the list can attach it later. An unsupported
     * viewType fails here with a RuntimeException before any holder exists.
     */
    public static PostCommentHolder create(Context context, ViewGroup container,
                                           PostListView postListView, int viewType) {
        return new PostCommentHolder(context, postListView, LayoutInflater.from(context)
                .inflate(layoutForMode(viewType), container, false), viewType);
    }

    @Override
    public void bind(Post post, int position) {
        // This runs before the bail-out check, so the corner radius follows the current layout
        // position even when the post itself is not rebound.
        if (root instanceof SimpleLinearLayout) {
            ((SimpleLinearLayout)root).setCornerRadius(getLayoutPosition());
        }

        // Check parent binding
        boolean bindOverride = getPost() != null && post != null && post.equals(getPost());

        // Check our own binding
        if (bindOverride) {
            // The bail-out needs equals and isSameAs to agree with the held post. If either
            // reports a difference, the full rebind below runs.
            if (!post.isSameAs(getPost())) {
                bindOverride = false;
            }
        }

        // We've got nothing new to bind, bail
        if (bindOverride) {
            AppLog.logDebug("BAILED SimpleHolder");
            return;
        }

        super.bind(post, position);

        // Set content
        title.bindTitle(post);
        description.bindComment(post, null, true);
        awards.bindPostCompact(post);
        content.renderHtml(new HtmlFormatter().format(post), getPost().getBodyProcessed());
    }

    @OnLongClick
    public boolean onRootLongClicked() {
        // Returns true so the long press is consumed and the row's click, which starts a reply,
        // does not also fire.
        BottomSheetLauncher.show(CommentOptionsSheet.class, getFragmentManager(),
                CommentOptionsSheet.createArgs(getPost(), false));
        return true;
    }

    /**
     * Maps the view type to a layout: 5 simple, 0 list, 1 compact, 2 smaller cards, and 3 and 4
     * share the cards layout. For example, viewType 4 gives holder_post_comment_cards, and any
     * other value such as 6 throws.
     */
    private static int layoutForMode(int viewType) {
        if (viewType == 5) {
            return R.layout.holder_post_comment_simple;
        } else if (viewType == 0) {
            return R.layout.holder_post_comment_list;
        } else if (viewType == 1) {
            return R.layout.holder_post_comment_compact;
        } else if (viewType == 2) {
            return R.layout.holder_post_comment_smaller_cards;
        } else if (viewType == 3 || viewType == 4) {
            return R.layout.holder_post_comment_cards;
        } else {
            throw new RuntimeException("Unsupported mode: " + viewType);
        }
    }

    @OnClick
    public void onRootClicked() {
        // Needs the PostListView passed to the constructor, since the row tap asks it to start a
        // reply to this post.
        getPostListView().replyToPost(getPost());
    }

    @OnClick
    public void onTitleClicked() {
        // Builds a relative thread path from the post and hands it to LinkOpener. For example,
        // subreddit "pics" and link id "abc" give "/r/pics/comments/abc".
        LinkOpener.open(context, "/r/" + getPost().getSubreddit() +
                "/comments/" + getPost().getLinkId());
    }
}
