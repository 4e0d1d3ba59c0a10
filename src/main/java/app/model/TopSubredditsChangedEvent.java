package app.model;

/**
 * Posted when the visit counts behind the most visited subreddits (and their launcher shortcuts)
 * have changed.
 */
public class TopSubredditsChangedEvent {
}
