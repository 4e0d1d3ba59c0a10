package app.model;

/**
 * Posted when a per-subreddit sort or view type was stored or cleared.
 */
public class SubredditPrefsChangedEvent {
}
