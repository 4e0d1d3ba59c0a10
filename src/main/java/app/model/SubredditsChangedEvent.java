package app.model;

/**
 * Posted when the stored subreddit lists (subscribed, favourites, moderated, multireddits) change.
 */
public class SubredditsChangedEvent {
}
