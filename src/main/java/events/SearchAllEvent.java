package events;

/**
 * Posted when a search is submitted with no query, so it runs across all of Reddit.
 */
public class SearchAllEvent {
}
