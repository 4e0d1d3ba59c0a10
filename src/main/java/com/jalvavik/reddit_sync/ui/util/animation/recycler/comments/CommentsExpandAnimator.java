/*
 * Item animator for expanding comments, with getDuration 180 and no stagger. Added rows start
 * transparent and fade in. Removed rows are not faded but moved along Y by the inherited
 * mAdditionsHeight. animateAdd and animateRemove queue each holder in the inherited pending lists,
 * and the getters build the animators.
 */
package com.jalvavik.reddit_sync.ui.util.animation.recycler.comments;

import android.animation.ObjectAnimator;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvavik.reddit_sync.ui.util.animation.base.BaseItemAnimator;

import app.viewholder2.AnimatedViewHolder;

public class CommentsExpandAnimator extends BaseItemAnimator {
    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        super.animateAdd(holder);

        ViewCompat.setAlpha(holder.itemView, 0);

        mPendingAdditions.add((AnimatedViewHolder) holder);

        return true;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        super.animateRemove(holder);

        mPendingRemovals.add((AnimatedViewHolder) holder);

        return true;
    }

    @Override
    public long getDuration() {
        return 180;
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
                View.ALPHA, 1f);
    }

    @Override
    public ObjectAnimator getRemoveAnimator(AnimatedViewHolder holder) {
        // Removed rows keep their alpha; only translationY changes, to mAdditionsHeight.
        return ObjectAnimator.ofFloat(holder.itemView,
                View.TRANSLATION_Y, mAdditionsHeight);
    }
}
