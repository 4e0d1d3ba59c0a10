package theming;

/**
 * A screen hosted in a drag view that the user can swipe away. Screens that can show a notice
 * over their content report it here; by default none is showing.
 */
public interface SwipeBackActivity {
   default boolean isNoticeShowing() {
      return false;
   }
}
