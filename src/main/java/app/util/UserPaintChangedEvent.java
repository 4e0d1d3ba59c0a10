package app.util;

/**
 * Posted when the user paints (colours given to user names) have changed, so visible names are
 * drawn again.
 */
public class UserPaintChangedEvent {
}
