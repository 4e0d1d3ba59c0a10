package commentevents;

/**
 * Posted to show the sidebar of the subreddit of the thread on screen.
 */
public class ViewSidebarEvent {
}
