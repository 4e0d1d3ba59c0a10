package model;

/**
 * Posted when the cached subreddit and user icons have been refreshed, so icon views reload.
 */
public class SubredditIconsUpdatedEvent {
}
