/*
 * Shows one post in the swipe-style list layout and turns taps on its bottom bar into post
 * actions. create() inflates holder_simple_swipe and passes it to the private constructor, which
 * attaches the given PostListView. bind() fills subreddit, title, description, media, video and
 * vote state from a Post, and skips that work when the same post is bound again. recycle()
 * releases the media image and hides the selftext view before reuse. findPlayer(), attachPlayer()
 * and canAutoplay() let an inline video player be found, moved into videoContainer and started.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts.simple_swipe;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.jobs.media.DownloadMediaJob;
import com.jalvavik.reddit_sync.jobs.media.DownloadRedditVideoJob;
import com.jalvavik.reddit_sync.ui.util.animation.recycler.helper.AnimationHelper;
import com.jalvavik.reddit_sync.ui.views.buttons.CommentButton;
import com.jalvavik.reddit_sync.ui.views.buttons.DownloadButton;
import com.jalvavik.reddit_sync.ui.views.buttons.DownvoteButton;
import com.jalvavik.reddit_sync.ui.views.buttons.MoreButton;
import com.jalvavik.reddit_sync.ui.views.buttons.SaveButton;
import com.jalvavik.reddit_sync.ui.views.buttons.UpvoteButton;
import com.jalvavik.reddit_sync.ui.views.core.SubView;
import com.jalvavik.reddit_sync.ui.views.insetted.InsetLinearLayout;
import com.jalvavik.reddit_sync.ui.views.media.SmartMediaView;
import com.jalvavik.reddit_sync.ui.views.posts.simple_swipe.SimpleSwipeVideoContainer;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.HtmlTextView;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.posts.PostDescriptionTextView;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.posts.PostTitleTextView;

import app.ui.common.MonetColors;
import app.ui.common.Toasts;

import androidx.core.graphics.ColorUtils;

import app.lanvolia.InlineExoPlayerView;

import org.apache.commons.lang3.StringUtils;

import app.util.ActivityUtils;
import app.util.ConnectionUtils;
import app.util.PostMoreLauncher;

import app.viewholder.BasePostHolder;

import app.util2.AppLog;
import app.util2.DrawableUtils;

import app.post.Post;

import app.link.UrlClassifier;

import app.comments.FilteredPostListView;
import app.comments.PostListView;

public class SimpleSwipeHolder extends BasePostHolder {
    @BindView(R.id.subview)
    SubView subView;

    @BindView(R.id.title)
    PostTitleTextView title;

    @BindView(R.id.contet_wrapper)
    LinearLayoutCompat contentWrapper;

    @BindView(R.id.description)
    PostDescriptionTextView description;

    @BindView(R.id.button_wrapper)
    InsetLinearLayout buttonWrapper;

    @BindView(R.id.upvote)
    UpvoteButton buttonUpvote;

    @BindView(R.id.downvote)
    DownvoteButton buttonDownvote;

    @BindView(R.id.save)
    SaveButton buttonSave;

    @BindView(R.id.comment)
    CommentButton buttonComment;

    @BindView(R.id.download)
    DownloadButton buttonDownload;


    @BindView(R.id.mediaview)
    SmartMediaView mediaView;

    @BindView(R.id.video_container)
    SimpleSwipeVideoContainer videoContainer;

    @BindView(R.id.more)
    MoreButton buttonMore;

    @BindView(R.id.html)
    HtmlTextView htmlView;

    Rect rect = new Rect();


    /**
     * Private, so instances come from create(). The list view passed here must be a
     * FilteredPostListView, because bind() casts it to that type twice.
     */
    private SimpleSwipeHolder(Context context, PostListView postListView, View inflatedView, int viewType) {
        super(context, inflatedView, viewType);

        setPostListView(postListView);
    }

    public static SimpleSwipeHolder create(Context context, ViewGroup parent, PostListView postListView, int viewType) {
        // attachToRoot is false: parent only supplies layout params, and the inflated view is not
        // added to it here.
        View inflated = LayoutInflater.from(context).inflate(R.layout.holder_simple_swipe, parent, false);
        return new SimpleSwipeHolder(context, postListView, inflated, viewType);
    }

    @Override
    public void recycle() {
        // super.recycle() runs first. htmlView is then reset to GONE, because bind() only ever
        // sets it to VISIBLE, for type 2 posts with selftext.
        super.recycle();

        mediaView.releaseImage();
        htmlView.setVisibility(View.GONE);
    }


    @Override
    public void bind(Post post, int viewType) {
        // Throws ClassCastException when the holder was given a PostListView that is not a
        // FilteredPostListView.
        boolean searchEnabled = ((FilteredPostListView)getPostListView()).isSearchEnabled();
        float alpha = 1.0f;

        // Posts with a preview URL and a post type other than 2 get alpha 0 on both bars unless
        // search is enabled. Every other post gets 1.0.
        if (!StringUtils.isEmpty(post.getPreviewUrl()) && post.getPostType() != 2) {
            alpha = searchEnabled ? 1.0f : 0.0f;
        }

        // Alpha is applied before the same-post check below, so binding an unchanged post again
        // still updates both bars when search is switched on or off. Example: preview URL set,
        // type 5, search off gives 0.0 and both bars are invisible; the same post with search on
        // gives 1.0.
        contentWrapper.setAlpha(alpha);
        buttonWrapper.setAlpha(alpha);

        // Check if we need to rebind the post, or if its different
        if (getPost() != null && post.equals(getPost()) && post.isSameAs(getPost())) {
            // Skipping needs both equals and isSameAs to hold. A post that is equal but fails
            // isSameAs is bound in full again.
            AppLog.logDebug("BAILED SimpleSwipeHolder: " + post.equals(getPost()));
            return;
        }

        super.bind(post, viewType);

        // Alpha 230 of 255 leaves the card colour about 90% opaque on both bars.
        contentWrapper.setBackgroundColor(ColorUtils.setAlphaComponent(MonetColors.cardColor(), 230));
        buttonWrapper.setBackgroundColor(ColorUtils.setAlphaComponent(MonetColors.cardColor(), 230));
        buttonUpvote.setBackground(DrawableUtils.getSelectableBackground());
        buttonDownvote.setBackground(DrawableUtils.getSelectableBackground());
        buttonSave.setBackground(DrawableUtils.getSelectableBackground());
        buttonComment.setBackground(DrawableUtils.getSelectableBackground());
        buttonDownload.setBackground(DrawableUtils.getSelectableBackground());
        buttonMore.setBackground(DrawableUtils.getSelectableBackground());

        if (isSubredditVisible()) {
            subView.setVisibility(View.VISIBLE);
            subView.setSubreddit(post.getSubreddit());

        } else {
            subView.setVisibility(View.GONE);
        }

        // Title
        title.bindTitle(post);

        // Description
        description.bindDescription(getPost(), getViewType(), isSubredditVisible(), false, true);

        // Media view
        mediaView.setListener((FilteredPostListView)getPostListView());
        mediaView.setMedia(post);

        // Video
        videoContainer.bindPost(post);

        // Bottom
        buttonUpvote.setUpvoted(post.isUpvoted());
        buttonDownvote.setDownvoted(post.isDownvoted());
        buttonSave.setSaved(post.isSaved());

        // Selftext
        if (post.getPostType() == 2) {
            if (StringUtils.isNotEmpty(post.getSelftext())) {
                htmlView.setVisibility(View.VISIBLE);
                htmlView.renderPlain(post.getSelftext());
            }
        }
    }

    @Override
    public InlineExoPlayerView findPlayer() {
        // Scans only the direct children of videoContainer and returns the first
        // InlineExoPlayerView, or null when no player is attached.
        for (int i = 0; i < videoContainer.getChildCount(); i++) {
            if (videoContainer.getChildAt(i) instanceof InlineExoPlayerView) {
                return (InlineExoPlayerView) videoContainer.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The binding class routes clicks from all six bottom buttons here through a debounced
     * listener and passes in the clicked view. This method then picks the action by that view's
     * id.
     */
    @OnClick
    protected void onBottomButtonPressed(View view) {
        if (view.getId() == R.id.upvote) {
            // Upvote, downvote and save need a connection and show a toast when offline. Comment,
            // download and more run without this check.
            if (!ConnectionUtils.isOnline(context)) {
                Toasts.showToastText(context, "You must be online to perform post actions");
            } else {
                AnimationHelper.performAction(context, getPost(), AnimationHelper.MODE_UPVOTE);
            }

        } else if (view.getId() == R.id.downvote) {
            if (!ConnectionUtils.isOnline(context)) {
                Toasts.showToastText(context, "You must be online to perform post actions");
            } else {
                AnimationHelper.performAction(context, getPost(), AnimationHelper.MODE_DOWNVOTE);
            }

        } else if (view.getId() == R.id.save) {
            if (!ConnectionUtils.isOnline(context)) {
                Toasts.showToastText(context, "You must be online to perform post actions");
            } else {
                AnimationHelper.performAction(context, getPost(), AnimationHelper.MODE_SAVE);
            }

        } else if (view.getId() == R.id.comment) {
            getPostListView().replyToPost(getPost());

        } else if (view.getId() == R.id.download) {
            FragmentManager manager = ActivityUtils.getFragmentManager(context);

            // Download source is chosen in this order: reddit video link, then direct image link,
            // then preview URL. The first match wins. In the preview case the preview URL is
            // passed where the other two cases pass the link URL.
            if (UrlClassifier.isRedditVideoUrl(getPost().getUrl())) {
                DownloadRedditVideoJob.downloadWithLoginCheck(manager, getPost().getTitle(), getPost().getSubreddit(), getPost().getUrl(), 1);

            } else if (UrlClassifier.isDirectImageUrl(getPost().getUrl())) {
                DownloadMediaJob.downloadWithLoginCheck(manager, getPost().getTitle(), getPost().getSubreddit(), getPost().getUrl(), 1);

            } else if (StringUtils.isNotEmpty(getPost().getPreviewUrl())) {
                DownloadMediaJob.downloadWithLoginCheck(manager, getPost().getTitle(), getPost().getSubreddit(), getPost().getPreviewUrl(), 1);

            } else {
                Toasts.showToast("This post has no media to download");
            }

        } else if (view.getId() == R.id.more) {
            // Do the "more" menu
            PostMoreLauncher.showPostMoreSheet(context, getViewType(), getPost());
        }
    }

    @Override
    public void attachPlayer(InlineExoPlayerView inlineExoPlayerView) {
        // When the player already sits in videoContainer nothing happens, so a repeat call does
        // not restart playback. Otherwise it is detached from its old parent first, because
        // Android's addView throws for a view that still has a parent.
        if (!inlineExoPlayerView.isParentView(videoContainer)) {
            inlineExoPlayerView.detach();
            videoContainer.addView(inlineExoPlayerView);
            inlineExoPlayerView.playItem(getPost(), false, false);
        }
    }

    @Override
    public boolean canAutoplay() {
        // Whether autoplay is allowed is decided entirely by the video container.
        return videoContainer.canAutoplay();
    }
}
