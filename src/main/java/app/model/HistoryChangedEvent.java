package app.model;

/**
 * Posted when the list of recently visited subreddits changes.
 */
public class HistoryChangedEvent {
}
