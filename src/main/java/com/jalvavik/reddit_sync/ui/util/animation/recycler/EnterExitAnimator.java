/*
 * Item animator for a RecyclerView that lifts ordinary animated rows into place while fading them
 * in, and drops them down while fading them out. Comment footer rows only fade. It can also report
 * to an OnFinishedListener once animations go idle. animateAdd and animateRemove set each holder's
 * start state and queue it in the inherited pending lists, and getAddAnimator and
 * getRemoveAnimator build the ObjectAnimator that carries it from there to its end state. Holders
 * that are not AnimatedViewHolder are finished at once and never queued.
 */
package com.jalvavik.reddit_sync.ui.util.animation.recycler;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvavik.reddit_sync.ui.util.animation.base.BaseItemAnimator;
import com.jalvavik.reddit_sync.ui.util.animation.recycler.comments.OnFinishedListener;
import com.jalvavik.reddit_sync.ui.viewholders.comments.CommentFooterHolder;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import app.util.DensityUtils;

import app.util2.AppLog;

import app.viewholder2.AnimatedViewHolder;

public class EnterExitAnimator extends BaseItemAnimator {

    /**
     * Set only by the one-argument constructor and cleared by endAnimations; null means no
     * completion callback is made.
     */
    private OnFinishedListener mListener;

    @Override
    public long getDuration() {
        return 220;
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
        // Footers fade only, and the setDuration(1000) applied to this animator is separate from
        // the 220 returned by getDuration.
        if (holder instanceof CommentFooterHolder) {
            return ObjectAnimator.ofFloat(holder.itemView,
                    View.ALPHA, 1f).setDuration(1000);
        } else {
            // Prepare animator
            ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(holder.itemView,
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0f),
                    PropertyValuesHolder.ofFloat(View.ALPHA, 1f));

            objectAnimator.setInterpolator(new FastOutSlowInInterpolator());

            return objectAnimator;
        }
    }

    @Override
    public ObjectAnimator getRemoveAnimator(AnimatedViewHolder holder) {
        if (holder instanceof CommentFooterHolder) {
            return ObjectAnimator.ofFloat(holder.itemView,
                    View.ALPHA, 0f).setDuration(1000);
        } else {
            // Prepare animator
            ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(holder.itemView,
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, DensityUtils.dpToPx(25)),
                    PropertyValuesHolder.ofFloat(View.ALPHA, 0f));

            objectAnimator.setInterpolator(new FastOutSlowInInterpolator());

            return objectAnimator;
        }
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        super.animateAdd(holder);

        if (holder instanceof CommentFooterHolder) {
            ViewCompat.setAlpha(holder.itemView, 0);
        } else if (holder instanceof AnimatedViewHolder) {
            // This is the start state that getAddAnimator undoes: shifted down by dpToPx(50) and
            // fully transparent, so the row rises from 50 to 0 while fading in.
            holder.itemView.setTranslationY(DensityUtils.dpToPx(50));
            holder.itemView.setAlpha(0);
        } else {
            // Any other holder is reported finished right away, and returning false tells
            // RecyclerView that no animation is pending for it.
            AppLog.logDebug("WAS INVALID: " + holder);
            dispatchAddFinished(holder);
            return false;
        }

        // Footer holders also reach this cast, so they must be AnimatedViewHolder instances or a
        // ClassCastException is thrown.
        mPendingAdditions.add((AnimatedViewHolder) holder);

        return true;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        super.animateRemove(holder);

        if (!(holder instanceof AnimatedViewHolder)) {
            AppLog.logDebug("WAS INVALID: " + holder);
            dispatchRemoveFinished(holder);
            return false;
        }

        mPendingRemovals.add((AnimatedViewHolder) holder);

        return true;
    }

    public EnterExitAnimator() {
        super();
    }

    public EnterExitAnimator(OnFinishedListener listener) {
        super();
        mListener = listener;
    }

    @Override
    protected void dispatchFinishedWhenDone() {
        super.dispatchFinishedWhenDone();

        // This check has no one-shot guard, so the listener is notified on every pass that finds
        // nothing running, once per finished batch.
        if (!isRunning() && mListener != null) {
            mListener.onFinished();
        }
    }

    @Override
    public void endAnimations() {
        // The listener is cleared first, so even if super.endAnimations leads back into
        // dispatchFinishedWhenDone, onFinished is not called. It is never restored, so this
        // instance stays silent afterwards.
        mListener = null;
        super.endAnimations();
    }
}
