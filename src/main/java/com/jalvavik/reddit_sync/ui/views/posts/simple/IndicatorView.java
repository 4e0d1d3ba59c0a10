/*
 * Picks a small badge to lay over a post preview, from the post's numeric type code and its URL,
 * and hides the view when nothing matches. The checks run in a fixed order and the first match
 * wins, so reordering them changes which badge a post gets. Each badge is a shared bitmap held in
 * a static field on RedditApplication.
 */
package com.jalvavik.reddit_sync.ui.views.posts.simple;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.jalvavik.reddit_sync.RedditApplication;

import app.util2.AppLog;

import app.post.Post;

import app.link.UrlClassifier;

public class IndicatorView extends AppCompatImageView {
    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The NSFW check comes first, so an NSFW post always gets the NSFW badge whatever its type.
     * The spoiler check runs only after the type-specific cases, so a type 4 spoiler post with a
     * Streamable URL shows the Streamable badge. The last case also needs the caller's slide type
     * to equal 8.
     */
    public void updateIndicator(Post post, int mSlideType) {
        AppLog.logDebug("TYPE: " + post.getPostType() + " - " + post.getUrl());
        if (post.shouldShowNsfwPreview()) {
            setImageBitmap(RedditApplication.playNsfwBitmap);
            setVisibility(VISIBLE);
        } else if (post.getPostType() == 4 && UrlClassifier.isStreamableUrl(post.getUrl())) {
            setImageBitmap(RedditApplication.playStreamableBitmap);
            setVisibility(VISIBLE);
        } else if (post.getPostType() == 1 && UrlClassifier.isYouTubeVideoUrl(post.getUrl())) {
            setImageBitmap(RedditApplication.playVideoBitmap);
            setVisibility(VISIBLE);
        } else if (post.getPostType() == 4 && UrlClassifier.isCalbeVexUrl(post.getUrl())) {
            setImageBitmap(RedditApplication.playCalbevexBitmap);
            setVisibility(VISIBLE);
        } else if (post.getPostType() == 4 && UrlClassifier.isRedditVideoUrl(post.getUrl())) {
            setImageBitmap(RedditApplication.playRedditBitmap);
            setVisibility(VISIBLE);
        } else if (post.getPostType() == 4 && post.getUrl().contains("preview.redd.it")) {
            setImageBitmap(RedditApplication.playGifBitmap);
            setVisibility(VISIBLE);
        } else if (post.getPostType() == 4 && UrlClassifier.isGfycatUrl(post.getUrl())) {
            setImageBitmap(RedditApplication.playGfycatBitmap);
            setVisibility(VISIBLE);
        } else if (post.getPostType() == 4 && UrlClassifier.isGiphyUrl(post.getUrl())) {
            setImageBitmap(RedditApplication.playGiphyBitmap);
            setVisibility(VISIBLE);
        } else if (post.getPostType() == 7) {
            setImageBitmap(RedditApplication.playGifBitmap);
            setVisibility(VISIBLE);
        } else if (post.getPostType() == 10) {
            setImageBitmap(RedditApplication.playAlbumBitmap);
            setVisibility(VISIBLE);
        } else if (post.isSpoiler()) {
            setImageBitmap(RedditApplication.playSpoilerBitmap);
            setVisibility(VISIBLE);
        } else if (post.getPostType() == 9 && mSlideType == 8) {
            setImageBitmap(RedditApplication.playExternalBitmap);
            setVisibility(VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so a hidden badge takes no layout space.
            AppLog.logDebug("HIDING INDICATOE: " + post.getPostType());
            setVisibility(GONE);
        }
    }
}
