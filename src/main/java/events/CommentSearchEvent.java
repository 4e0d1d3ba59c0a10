package events;

/**
 * Posted to open the search sheet over the comments of the thread on screen.
 */
public class CommentSearchEvent {
}
