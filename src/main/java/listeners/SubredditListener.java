package listeners;

/**
 * An activity told when the posts list picks a new feed and when that feed has loaded.
 */
public interface SubredditListener {

    /**
     * A feed was picked from the drawer or a link and is about to load in place.
     */
    void onSubredditSelected();

    /**
     * The posts of the feed at the given path have reached the list.
     */
    void onSubredditLoaded(String subredditPath);
}
