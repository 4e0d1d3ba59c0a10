package events;

/**
 * Posted when a search is submitted with a query; {@link #query} names what the search is
 * limited to (a subreddit), or is null for none.
 */
public class SearchQueryEvent {

    public final String query;

    public SearchQueryEvent(String query) {
        this.query = query;
    }
}
