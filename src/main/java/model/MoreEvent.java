package model;

/**
 * Posted when the "more" label of a subreddit list section header is tapped, asking for the rest
 * of that section.
 */
public class MoreEvent {
}
