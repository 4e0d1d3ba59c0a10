package app.model;

/**
 * Posted when the user subscribes to or watches a subreddit.
 */
public class SubredditSubscribedEvent {
}
