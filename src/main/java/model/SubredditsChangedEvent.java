package model;

/**
 * Posted when the subreddit list shown in the sections changes.
 */
public class SubredditsChangedEvent {
}
