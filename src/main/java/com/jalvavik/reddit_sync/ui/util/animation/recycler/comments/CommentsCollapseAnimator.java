/*
 * Item animator used when comments collapse: removed rows fade out, and added rows either fade in
 * after the removals or slide into place. Which one happens depends on where the row sits relative
 * to the inherited mRemovalFirstPosition. animateAdd hides every added row at alpha 0 and queues
 * it, and getAddAnimator decides how it comes back.
 */
package com.jalvavik.reddit_sync.ui.util.animation.recycler.comments;

import android.animation.ObjectAnimator;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvavik.reddit_sync.ui.util.animation.base.BaseItemAnimator;

import app.viewholder2.AnimatedViewHolder;

public class CommentsCollapseAnimator extends BaseItemAnimator {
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
        // Rows above the first removed position fade in after a delay equal to getDuration, 180,
        // so they appear once the removed rows have faded out. For example, with
        // mRemovalFirstPosition 5, a row at layout position 3 fades in from 180 on. A row at
        // position 7 is made opaque at once, offset by mRemovalHeight and slid back to 0.
        if (holder.getLayoutPosition() < mRemovalFirstPosition) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(holder.itemView,
                    View.ALPHA, 1f);

            objectAnimator.setStartDelay(getDuration());

            return objectAnimator;
        } else {
            // Alpha must be restored here, because animateAdd set it to 0 and the slide animator
            // below does not touch alpha.
            holder.itemView.setAlpha(1f);

            holder.itemView.setTranslationY(mRemovalHeight);

            return ObjectAnimator.ofFloat(holder.itemView,
                    View.TRANSLATION_Y, 0);
        }
    }

    @Override
    public ObjectAnimator getRemoveAnimator(AnimatedViewHolder holder) {
        return ObjectAnimator.ofFloat(holder.itemView,
                View.ALPHA, 0f);
    }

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
}
