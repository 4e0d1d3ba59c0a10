/*
 * Item animator for rows brought in by a load-more action, with getDuration 200 and staggering
 * turned on. Added rows start transparent and fade in, and removed rows fade to 0. animateAdd
 * zeroes alpha before queueing so that getAddAnimator has a 0 to 1 range, while animateRemove only
 * queues.
 */
package com.jalvavik.reddit_sync.ui.util.animation.recycler.comments;

import android.animation.ObjectAnimator;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvavik.reddit_sync.ui.util.animation.base.BaseItemAnimator;

import app.viewholder2.AnimatedViewHolder;

public class CommentsMoreAnimator extends BaseItemAnimator {
    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        super.animateAdd(holder);

        ViewCompat.setAlpha(holder.itemView, 0);

        // As in the other comment animators, the unchecked cast requires an AnimatedViewHolder.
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
        return 200;
    }

    @Override
    public boolean getStaggerAnimations() {
        return true;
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
        return ObjectAnimator.ofFloat(holder.itemView,
                View.ALPHA, 0);
    }
}
