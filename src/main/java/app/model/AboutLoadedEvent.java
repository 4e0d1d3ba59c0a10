package app.model;

/**
 * Posted after a subreddit's or user's "about" data has been delivered, so views showing it can
 * refresh.
 */
public class AboutLoadedEvent {
}
