package app.util;

/**
 * Posted when the user tags have changed, so visible names show the new tags.
 */
public class UserTagsChangedEvent {
}
