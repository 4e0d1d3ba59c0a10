package transitions;

import android.transition.Transition;

/**
 * A window transition listener whose callbacks all do nothing, so a listener overrides only the
 * ones it needs.
 */
public abstract class TransitionListenerAdapter implements Transition.TransitionListener {

   @Override
   public void onTransitionStart(Transition transition) {
   }

   @Override
   public void onTransitionEnd(Transition transition) {
   }

   @Override
   public void onTransitionCancel(Transition transition) {
   }

   @Override
   public void onTransitionPause(Transition transition) {
   }

   @Override
   public void onTransitionResume(Transition transition) {
   }
}
