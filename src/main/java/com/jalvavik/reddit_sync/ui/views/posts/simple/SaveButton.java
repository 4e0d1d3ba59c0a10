/*
 * Bookmark button that shows a post's saved state and toggles it. setPost must run before any
 * click is handled, because both listeners read the post field it sets. A click toggles saved. A
 * long press unsaves a saved post, or opens the saved dialog for an unsaved one.
 */
package com.jalvavik.reddit_sync.ui.views.posts.simple;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.BaseActivity;

import graphics.cache.ColorFilterCache;

import app.util.CrashlyticsLogger;
import app.util.DensityUtils;

import app.post.Post;

import app.richtext.SavePostHelper;

public class SaveButton extends SimpleButton {
    boolean saved;

    public SaveButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnClickListener(v -> onClickSave(context, v));
        setOnLongClickListener(v -> onLongClickSave(context, v));
    }

    private boolean onLongClickSave(Context context, View v) {
        // On a post that is already saved, a long press acts like a click and unsaves it.
        if (post.isSaved()) {
            SavePostHelper.toggleSaved(context, post);
        } else {
            try {
                // Assumes the context is a BaseActivity. A failed cast or a failed show is logged
                // and then ignored.
                com.jalvavik.reddit_sync.ui.fragment_dialogs.SavedFragment.newInstance(post).show(
                        ((BaseActivity) context).getSupportFragmentManager(), "saved_fragment");
            } catch (Exception e) {
                CrashlyticsLogger.logException(e);
            }
        }
        // Returning true consumes the long press, so the click listener does not also fire.
        return true;
    }

    public void setPost(Post post) {
        this.post = post;

        // saved is a snapshot taken here and changes only when setPost is called again.
        saved = post.isSaved();

        if (saved) {
            setColorFilter(ColorFilterCache.getColorFilter(0xFFEBCA3F));
            setImageResource(R.drawable.outline_bookmark_24);
            setScaleType(ScaleType.CENTER_INSIDE);
        } else {
            // applyTint replaces the fixed color filter set by the saved branch, because the same
            // button may be bound again to a different post.
            applyTint();
            setImageResource(R.drawable.outline_bookmark_border_24);
            setScaleType(ScaleType.CENTER_INSIDE);
        }

        int padding = DensityUtils.dpToPx(5);
        setPadding(padding, padding, padding, padding);
    }

    Post post;

    private void onClickSave(Context context, View v) {
        SavePostHelper.toggleSaved(context, post);
    }
}
