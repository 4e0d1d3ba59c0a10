package theming;

/**
 * A screen hosted in a drag view that the user can swipe away. The drag view asks it whether it
 * may be dragged and swiped off, whether a notice is showing over its content, and gives it the
 * first chance at a back press. By default it can be dragged and swiped away, shows no notice and
 * leaves back to the default handling.
 */
public interface SwipeBackActivity {
   default boolean isNoticeShowing() {
      return false;
   }

   /**
    * True when the screen used the back press itself (for example to leave a nested page).
    */
   default boolean handleBack() {
      return false;
   }

   default boolean isDragEnabled() {
      return true;
   }

   default boolean isSwipeBackAllowed() {
      return true;
   }
}
