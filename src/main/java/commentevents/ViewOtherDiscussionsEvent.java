package commentevents;

/**
 * Posted to list the other posts that link the same URL as the thread on screen.
 */
public class ViewOtherDiscussionsEvent {
}
