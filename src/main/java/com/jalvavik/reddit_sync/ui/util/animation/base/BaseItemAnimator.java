/*
 * Animates a RecyclerView's item removals, moves and additions, letting subclasses supply the
 * remove and add animators. The animate* callbacks queue AnimatedViewHolders in the three pending
 * lists, and a move first offsets the view back to its old spot. runPendingAnimations then sorts
 * each list by layout position, builds one animator per holder, delays moves and additions when
 * staggering is on, and starts everything. Each animator's listener resets the view, reports the
 * finish and drops the animator from mAnimations; when isRunning turns false, the end of the whole
 * pass is dispatched.
 */
package com.jalvavik.reddit_sync.ui.util.animation.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import animator.AnimatedItemListener;
import com.jalvavik.reddit_sync.ui.util.animation.recycler.helper.TransientHelper;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import app.util2.AppLog;
import app.viewholder2.AnimatedViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class BaseItemAnimator extends SimpleItemAnimator implements AnimatedItemListener {
    private static final boolean DEBUG = false;

    // Make an array list of all animations
    protected ArrayList<Animator> mAnimations = new ArrayList<>();

    // Helpers
    protected static final int MODE_REMOVAL = 0;
    protected static final int MODE_ADDITION = 1;
    protected static final int MODE_MOVE = 2;

    /**
     * Each pending list logs every holder added to it and is emptied by runPendingAnimations or
     * cancelPendingList.
     */
    protected ArrayList<AnimatedViewHolder> mPendingRemovals = new ArrayList<AnimatedViewHolder>() {
        @Override
        public boolean add(AnimatedViewHolder viewHolder) {
            AppLog.logDebugTagged(BaseItemAnimator.this.TAG, "Animate remove added: " + viewHolder);
            return super.add(viewHolder);
        }
    };
    protected ArrayList<AnimatedViewHolder> mPendingAdditions = new ArrayList<AnimatedViewHolder>() {
        @Override
        public boolean add(AnimatedViewHolder viewHolder) {
            AppLog.logDebugTagged(BaseItemAnimator.this.TAG, "Animate addition added: " + viewHolder);
            return super.add(viewHolder);
        }
    };
    protected ArrayList<AnimatedViewHolder> mPendingMoves = new ArrayList<AnimatedViewHolder>() {
        @Override
        public boolean add(AnimatedViewHolder viewHolder) {
            AppLog.logDebugTagged(BaseItemAnimator.this.TAG, "Animate move added: " + viewHolder);
            return super.add(viewHolder);
        }
    };

    /**
     * These are refilled by calculateViewHolderValues just before the animators are built, so the
     * animator getters can read them for the current pass.
     */
    protected int mRemovalHeight = 0;
    protected int mRemovalFirstPosition = 0;

    protected int mAdditionsHeight = 0;
    protected int mAdditionsFirstPosition = 0;

    /**
     * Taken from the runtime class, so log lines carry the subclass name.
     */
    private final String TAG;

    public BaseItemAnimator() {
        setSupportsChangeAnimations(true);

        TAG = getClass().getSimpleName();

        AppLog.logDebugTagged(TAG, "Creating a new animator: " + TAG);
    }

    /**
     * Returning true lets RecyclerView give animateChange the same holder as old and new, so a
     * change can run as a move.
     */
    @Override
    public final boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder) {
        return true;
    }

    @Override
    public final boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder, List<Object> payloads) {
        return true;
    }

    /**
     * A change on an AnimatedViewHolder is animated as a move of the old holder. Otherwise it
     * finishes at once, reporting the new holder when present and the old one when not, and false
     * means nothing was queued.
     */
    @Override
    public final boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
        if (newHolder instanceof AnimatedViewHolder) {
            return animateMove(oldHolder, fromLeft, fromTop, toLeft, toTop);
        } else {
            if (newHolder != null) {
                dispatchChangeFinished(newHolder, false);
            } else {
                dispatchChangeFinished(oldHolder, true);
            }

            return false;
        }
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        // Cancels any animation already running on this holder, so it does not fight the new one.
        endAnimation(holder);

        if (holder instanceof AnimatedViewHolder) {
            final View view = holder.itemView;

            if (view != null) {
                // Any leftover translation counts as part of the start. For example, fromY 100
                // with translation 0 and toY 40 gives deltaY -60.
                final int deltaY = toY - (int) (fromY + ViewCompat.getTranslationY(view));
                if (deltaY == 0) {
                    dispatchMoveFinished(holder);
                    return false;
                }

                // The view is laid out at toY, so a translation of -deltaY (60 in the example)
                // draws it at its old spot. getMoveAnimator then animates it back to 0.
                ViewCompat.setTranslationY(view, -deltaY);
            }

            // The holder is still added when itemView is null; returning true tells RecyclerView
            // that runPendingAnimations must be called.
            mPendingMoves.add((AnimatedViewHolder) holder);

            return true;
        } else {
            dispatchMoveFinished(holder);
            return false;
        }
    }

    /**
     * Only cancels the holder's running animation and does not queue it, so the holder reaches the
     * pending additions only if a subclass adds it.
     */
    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);

        return true;
    }

    /**
     * Same as animateAdd: nothing is queued here, so queuing falls to a subclass.
     */
    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        endAnimation(holder);

        return true;
    }

    @Override
    public final void endAnimation(RecyclerView.ViewHolder holder) {
        // Holders that are not AnimatedViewHolders have nothing to cancel.
        if (holder instanceof AnimatedViewHolder) {
            ((AnimatedViewHolder) holder).cancelAnimation();
        }
    }

    @Override
    public void endAnimations() {
        AppLog.logDebugTagged(TAG, "End all animations!");

        try {
            if (mAnimations.size() > 0) {
                // Walks the list backwards while removing. Cancelling calls back into
                // onAnimatorFinished, which also removes the animator. Any exception is logged so
                // the pending lists are still cleared.
                for (int i = mAnimations.size() - 1; i >= 0; --i) {
                    Animator animator = mAnimations.remove(i);

                    AppLog.logDebugTagged(TAG, "Cancelled an active animation");

                    animator.cancel();
                    mAnimations.remove(animator);
                }
            }
        } catch (Exception e) {
            AppLog.logError(e);
        }

        // Pending holders never got an animator, so each is finished directly, and moves get their
        // translation reset.
        if (mPendingMoves.size() > 0) {
            AppLog.logDebugTagged(TAG, "Cancelling pending moves: " + mPendingMoves.size());

            cancelPendingList(MODE_MOVE);
        }

        if (mPendingRemovals.size() > 0) {
            AppLog.logDebugTagged(TAG, "Cancelling pending removals: " + mPendingRemovals.size());

            cancelPendingList(MODE_REMOVAL);
        }

        if (mPendingAdditions.size() > 0) {
            AppLog.logDebugTagged(TAG, "Cancelling pending additions: " + mPendingAdditions.size());

            cancelPendingList(MODE_ADDITION);
        }

        // Tells RecyclerView that the whole pass has ended, even if nothing was running.
        dispatchAnimationsFinished();
    }

    @Override
    public final boolean isRunning() {
        // Animators that were added but have not started yet do not count here.
        if (!mAnimations.isEmpty()) {
            for (Animator animator : mAnimations) {
                if (animator.isStarted()) {
                    return true;
                }
            }
        }

        // Queued holders also count as running, so RecyclerView waits for runPendingAnimations.
        if (!mPendingRemovals.isEmpty() || !mPendingAdditions.isEmpty() || !mPendingMoves.isEmpty()) {
            return true;
        }

        return false;
    }

    @Override
    public final void runPendingAnimations() {
        // The flags are read before any list is cleared, because the stagger delays below depend
        // on them after the clears.
        final boolean removalsPending = !mPendingRemovals.isEmpty();
        final boolean movesPending = !mPendingMoves.isEmpty();
        final boolean additionsPending = !mPendingAdditions.isEmpty();

        AppLog.logDebugTagged(TAG, "Pending removals: " + mPendingRemovals.size());
        AppLog.logDebugTagged(TAG, "Pending moves: " + mPendingMoves.size());
        AppLog.logDebugTagged(TAG, "Pending additions: " + mPendingAdditions.size());

        // Sort the pending items by layout position
        Collections.sort(mPendingRemovals, new Comparator<AnimatedViewHolder>() {
            @Override
            public int compare(AnimatedViewHolder lhs, AnimatedViewHolder rhs) {
                return Integer.compare(lhs.getLayoutPosition(), rhs.getLayoutPosition());
            }
        });
        // Sorting by layout position makes the index used for the per-item start delay in
        // getObjectAnimator follow screen order.
        Collections.sort(mPendingMoves, new Comparator<AnimatedViewHolder>() {
            @Override
            public int compare(AnimatedViewHolder lhs, AnimatedViewHolder rhs) {
                return Integer.compare(lhs.getLayoutPosition(), rhs.getLayoutPosition());
            }
        });
        Collections.sort(mPendingAdditions, new Comparator<AnimatedViewHolder>() {
            @Override
            public int compare(AnimatedViewHolder lhs, AnimatedViewHolder rhs) {
                return Integer.compare(lhs.getLayoutPosition(), rhs.getLayoutPosition());
            }
        });

        // Runs after sorting, so the first positions come from the top-most pending holders.
        calculateViewHolderValues();

        if (removalsPending || movesPending || additionsPending) {
            if (removalsPending) {
                for (AnimatedViewHolder animatedViewHolder : mPendingRemovals) {
                    // getObjectAnimator looks up the holder's index in this list, so the list is
                    // cleared only after the loop.
                    Animator animator = getObjectAnimator(animatedViewHolder, MODE_REMOVAL);
                    mAnimations.add(animator);
                }
                mPendingRemovals.clear();
            }

            if (movesPending) {
                for (AnimatedViewHolder animatedViewHolder : mPendingMoves) {
                    Animator animator = getObjectAnimator(animatedViewHolder, MODE_MOVE);
                    // With staggering on, moves wait one duration for the removals to finish
                    // first.
                    if (getStaggerAnimations() && removalsPending) {
                        animator.setStartDelay(animator.getStartDelay() + getDuration());
                    }
                    mAnimations.add(animator);
                }
                mPendingMoves.clear();
            }

            if (additionsPending) {
                for (AnimatedViewHolder animatedViewHolder : mPendingAdditions) {
                    Animator animator = getObjectAnimator(animatedViewHolder, MODE_ADDITION);
                    // Additions wait one duration for each earlier group. With duration 300 and
                    // both removals and moves pending, they start 600 later, plus their per-item
                    // delay.
                    if (getStaggerAnimations()) {
                        long time = animator.getStartDelay();

                        if (removalsPending) {
                            time += getDuration();
                        }

                        if (movesPending) {
                            time += getDuration();
                        }

                        animator.setStartDelay(time);
                    }
                    mAnimations.add(animator);
                }
                mPendingAdditions.clear();
            }

            // Animators still running from an earlier pass are also in this list and are not
            // restarted.
            for (Animator animator : mAnimations) {
                if (!animator.isStarted()) {
                    animator.start();
                }
            }
        }
    }

    /**
     * Sums the heights of the pending removals and additions and stores the layout position of the
     * first item in each list.
     */
    protected void calculateViewHolderValues() {
        // mAdditionsFirstPosition is not reset here, so it keeps its old value when no additions
        // are pending.
        mRemovalHeight = 0;
        mRemovalFirstPosition = 0;

        mAdditionsHeight = 0;

        // Heights come from the item views as they are currently measured.
        for (RecyclerView.ViewHolder animatedViewHolder : mPendingRemovals) {
            mRemovalHeight += animatedViewHolder.itemView.getHeight();
        }

        if (mPendingRemovals.size() > 0) {
            mRemovalFirstPosition = mPendingRemovals.get(0).getLayoutPosition();
        }

        for (RecyclerView.ViewHolder animatedViewHolder : mPendingAdditions) {
            mAdditionsHeight += animatedViewHolder.itemView.getHeight();
        }

        if (mPendingAdditions.size() > 0) {
            mAdditionsFirstPosition = mPendingAdditions.get(0).getLayoutPosition();
        }
    }

    /**
     * Finishes every queued holder of one mode without animating it, emptying the list.
     */
    protected final void cancelPendingList(final int _mode) {
        ArrayList<AnimatedViewHolder> mList = getPendingList(_mode);

        // Iterate backwards since items are removed from the list as we go
        for (int n = mList.size() - 1; n >= 0; --n) {
            AnimatedViewHolder viewHolder = mList.remove(n);
            endAnimation(viewHolder);

            if (_mode == MODE_REMOVAL) {
                dispatchRemoveFinished(viewHolder);
            } else if (MODE_ADDITION == _mode) {
                dispatchAddFinished(viewHolder);
            } else if (MODE_MOVE == _mode) {
                // Undoes the offset that animateMove applied, so the view sits at its laid-out
                // position.
                ViewCompat.setTranslationY(viewHolder.itemView, 0.0F);
                dispatchMoveFinished(viewHolder);
            } else {
                throw new InvalidModeException();
            }
        }
    }

    protected void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            AppLog.logDebugTagged(TAG, "All moves finished!");

            dispatchAnimationsFinished();
        }
    }

    /**
     * Builds the animator for the given ViewHolder and mode, applies the interpolator, start delay
     * and duration, and attaches a listener that dispatches the start and finish events.
     *
     * @param viewHolder The ViewHolder the animation applies to.
     * @param _mode      Whether the animation is a removal, an addition or a move.
     */
    protected final Animator getObjectAnimator(AnimatedViewHolder viewHolder, int _mode) {
        Animator animator;

        // The remove and add animators come from the subclass, and the move animator comes from
        // getMoveAnimator.
        if (_mode == MODE_REMOVAL) {
            animator = getRemoveAnimator(viewHolder);
        } else if (MODE_ADDITION == _mode) {
            animator = getAddAnimator(viewHolder);
        } else if (MODE_MOVE == _mode) {
            animator = getMoveAnimator(viewHolder);
        } else {
            throw new InvalidModeException();
        }

        // Interpolator and duration are set here for every mode, so they replace any the getter
        // set.
        animator.setInterpolator(new FastOutSlowInInterpolator());
        if (getStartDelay() > 0L) {
            // Adds a per-item delay based on the holder's index in its sorted list. For example,
            // with a start delay of 50, the third item (index 2) waits an extra 100.
            animator.setStartDelay(animator.getStartDelay() + (getPendingList(_mode).indexOf(viewHolder) * getStartDelay()));
        }
        animator.setDuration(getDuration());

        // The item view is flagged as transient while it animates, and onAnimatorFinished clears
        // the flag.
        TransientHelper.setHasTransientState(viewHolder.getItemView(), true);

        // Need to make this java-side final
        final AnimatedViewHolder holder = viewHolder;
        final Animator animatorToTrack = animator;

        // Cancel and end both go through onAnimatorFinished, which removes the listeners on its
        // first call.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                onAnimationStarted(holder, _mode);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                onAnimatorFinished(holder, animatorToTrack, _mode);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                onAnimatorFinished(holder, animatorToTrack, _mode);
            }
        });

        // The animator is recorded on the holder, which is how endAnimation can later cancel it,
        // and the result of setAnimator is what callers store and start.
        return viewHolder.setAnimator(animator);
    }

    /**
     * @param _mode An integer referring to whether the pending list is for a removal, addition or move.
     * @return Returns a pending list based on the mode in use.
     */
    protected final ArrayList<AnimatedViewHolder> getPendingList(int _mode) {
        // Used both to build the per-item delay and to cancel queued holders.
        if (_mode == MODE_REMOVAL) {
            return mPendingRemovals;
        } else if (MODE_ADDITION == _mode) {
            return mPendingAdditions;
        } else if (MODE_MOVE == _mode) {
            return mPendingMoves;
        } else {
            throw new InvalidModeException();
        }
    }

    /**
     * Notifies the RecyclerView that an animation of the given mode has started.
     */
    protected final void onAnimationStarted(AnimatedViewHolder animatedViewHolder, int _mode) {
        // Runs from the animator's start callback, which comes after any start delay.
        if (_mode == MODE_REMOVAL) {
            AppLog.logDebugTagged(TAG, "Remove started");
            dispatchRemoveStarting(animatedViewHolder);
        } else if (MODE_ADDITION == _mode) {
            AppLog.logDebugTagged(TAG, "Add started");
            dispatchAddStarting(animatedViewHolder);
        } else if (MODE_MOVE == _mode) {
            AppLog.logDebugTagged(TAG, "Move started");
            dispatchMoveStarting(animatedViewHolder);
        } else {
            throw new InvalidModeException();
        }
    }

    /**
     * Finish the dispatch of an animation when done by notifying the RecyclerView relevant to the
     * mode in use. Also resets the item view and removes the animator from the active list.
     */
    protected final void onAnimatorFinished(AnimatedViewHolder holder, Animator animatorToTrack, int _mode) {
        // Alpha and both translations are reset, so a cancelled or finished animation never leaves
        // the view shifted or faded.
        if (holder != null) {
            if (holder.getItemView() != null) {
                ViewCompat.setAlpha(holder.getItemView(), 1.0F);
                ViewCompat.setTranslationX(holder.getItemView(), 0.0F);
                ViewCompat.setTranslationY(holder.getItemView(), 0.0F);
                TransientHelper.setHasTransientState(holder.getItemView(), false);
            }
        }
        if (animatorToTrack != null) {
            // A cancel is followed by an end callback. Removing the listeners here keeps the
            // finish dispatch from running a second time.
            animatorToTrack.removeAllListeners();
        }

        if (_mode == MODE_REMOVAL) {
            AppLog.logDebugTagged(TAG, "Remove finished");
            dispatchRemoveFinished(holder);
        } else if (MODE_ADDITION == _mode) {
            AppLog.logDebugTagged(TAG, "Add finished");
            dispatchAddFinished(holder);
        } else if (MODE_MOVE == _mode) {
            AppLog.logDebugTagged(TAG, "Move finished");
            dispatchMoveFinished(holder);
        } else {
            throw new InvalidModeException();
        }

        // The result is false when endAnimations has already taken this animator out of the list.
        boolean res = mAnimations.remove(animatorToTrack);
        AppLog.logDebugTagged(TAG, "Removed: " + res);

        // Clears the holder's record of the animator, so a later endAnimation has nothing left to
        // cancel.
        holder.setAnimator(null);

        // Reports the end of the pass only once no started animator and no queued holder remain.
        dispatchFinishedWhenDone();
    }

    public Animator getMoveAnimator(AnimatedViewHolder viewHolder) {
        // Only a target value is given, so the animation starts from the -deltaY translation set
        // in animateMove and ends at 0.
        return ObjectAnimator.ofFloat(viewHolder.itemView, View.TRANSLATION_Y, 0.0F);
    }

    /**
     * Thrown when the mode provided is not a removal, an addition or a move.
     */
    class InvalidModeException extends RuntimeException {
        /**
         * The inner class is not static, so each instance is tied to the animator that throws it.
         */
        public InvalidModeException() {
            super("Invalid animation mode");
        }
    }
}
