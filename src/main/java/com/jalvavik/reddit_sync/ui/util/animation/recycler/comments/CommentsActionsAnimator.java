/*
 * Item animator for comment action rows. Added rows slide up from dpToPx(48) below their place to
 * 0, and removed rows slide down by the same dpToPx(48), with no fade and no stagger. animateAdd
 * sets the start offset and queues the holder, and getAddAnimator brings it back to 0.
 */
package com.jalvavik.reddit_sync.ui.util.animation.recycler.comments;

import android.animation.ObjectAnimator;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvavik.reddit_sync.ui.util.animation.base.BaseItemAnimator;

import app.util.DensityUtils;

import app.viewholder2.AnimatedViewHolder;

public class CommentsActionsAnimator extends BaseItemAnimator {
    @Override
    public long getDuration() {
        return 100;
    }

    @Override
    public boolean getStaggerAnimations() {
        return false;
    }

    @Override
    public long getStartDelay() {
        return 0;
    }

    @Override
    public ObjectAnimator getAddAnimator(AnimatedViewHolder holder) {
        return ObjectAnimator.ofFloat(holder.itemView,
                View.TRANSLATION_Y, 0);
    }

    @Override
    public ObjectAnimator getRemoveAnimator(AnimatedViewHolder holder) {
        return ObjectAnimator.ofFloat(holder.itemView,
                View.TRANSLATION_Y, DensityUtils.dpToPx(48));
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        super.animateAdd(holder);

        // Every holder passed in must be an AnimatedViewHolder, because the cast below is
        // unchecked and throws ClassCastException otherwise.
        ViewCompat.setTranslationY(holder.itemView, DensityUtils.dpToPx(48));

        mPendingAdditions.add((AnimatedViewHolder) holder);

        return true;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        super.animateRemove(holder);

        mPendingRemovals.add((AnimatedViewHolder) holder);

        return true;
    }
}
