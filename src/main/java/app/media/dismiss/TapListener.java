package app.media.dismiss;

/**
 * Told when a dismissable media view is tapped once.
 */
public interface TapListener {
   void onTap();
}
