package app.media.dismiss;

/**
 * Told when the user long-presses a dismissible media view.
 */
public interface LongPressListener {
   void onLongPress();
}
