package app.model;

/**
 * Posted to run the drawer search box's query as a full search.
 */
public class FullSearchEvent {
}
