package app.model;

/**
 * Posted when the subreddit shown in the comments screen changes.
 */
public class SubredditChangedEvent {
}
