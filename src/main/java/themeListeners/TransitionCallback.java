package themeListeners;

/**
 * Told when a shared-element enter transition has finished and the content may be shown.
 */
public interface TransitionCallback {
   void onTransitionDone();
}
