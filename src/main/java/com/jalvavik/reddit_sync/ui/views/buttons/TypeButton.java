/*
 * Image button whose icon reflects a post's kind: setPost maps the post's numeric type code,
 * refined by URL checks for GIF hosts and video hosts, to exactly one drawable. applyStyle sets
 * only the tint filter, so no icon is shown until setPost is called.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvavik.reddit_sync.R;

import graphics.cache.ColorFilterCache;

import app.post.Post;

import app.link.UrlClassifier;

public class TypeButton extends AbstractRedditButton {
    @Override
    protected void applyStyle() {
        super.applyStyle();

        // Set the color filter
        setColorFilter(ColorFilterCache.getColorFilter(getTintColor()));
    }

    /**
     * The post must be non-null, and for type 1 its URL must be non-null too, because contains is
     * called on it.
     */
    public void setPost(Post post) {
        // Checked first, so a Giphy or Gfycat URL gets the GIF icon whatever the post's type code
        // is.
        if (post.getPostType() == 7 || UrlClassifier.isGiphyUrl(post.getUrl()) || UrlClassifier.isGfycatUrl(post.getUrl())) {
            setImageResource(R.drawable.ic_gif_white_24dp);
        } else if (post.getPostType() == 1) {
            // Type 1 is split by URL substring: v.redd.it, youtube.com and youtu.be links get the
            // play icon, all others the image icon; for example, a type 1 post linking to youtu.be
            // shows play.
            if (post.getUrl().contains("v.redd.it")) {
                setImageResource(R.drawable.ic_play_circle_outline_white_24dp);
            } else if (post.getUrl().contains("youtube.com")) {
                setImageResource(R.drawable.ic_play_circle_outline_white_24dp);
            } else if (post.getUrl().contains("youtu.be")) {
                setImageResource(R.drawable.ic_play_circle_outline_white_24dp);
            } else {
                setImageResource(R.drawable.ic_image_white_24dp);
            }
        } else if (post.getPostType() == 6 || post.getPostType() == 10) {
            setImageResource(R.drawable.ic_collections_black_24dp);
        } else if (post.getPostType() == 2) {
            setImageResource(R.drawable.ic_text_fields_white_24dp);
        } else if (post.getPostType() == 3 || post.getPostType() == 9) {
            setImageResource(R.drawable.ic_link_white_24dp);
        } else if (post.getPostType() == 4) {
            setImageResource(R.drawable.ic_play_circle_outline_white_24dp);
        } else {
            setImageResource(R.drawable.ic_comment_white_24dp);
        }

        // Set once after the branch, whichever icon was chosen.
        setScaleType(ScaleType.CENTER_INSIDE);
    }

    public TypeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
