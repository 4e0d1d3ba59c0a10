package animator;

import android.animation.ObjectAnimator;

import app.viewholder2.AnimatedViewHolder;

/**
 * What an item animator of the lists supplies to the shared animation loop: the timing and the
 * animators used to bring one row in or take it out.
 */
public interface AnimatedItemListener {

    /**
     * Length of one row's animation, in milliseconds.
     */
    long getDuration();

    /**
     * Whether additions wait for removals, and moves for both, instead of running together.
     */
    boolean getStaggerAnimations();

    /**
     * Extra delay per row, in milliseconds, so rows enter one after another; 0 starts them
     * together.
     */
    long getStartDelay();

    ObjectAnimator getAddAnimator(AnimatedViewHolder holder);

    ObjectAnimator getRemoveAnimator(AnimatedViewHolder holder);
}
