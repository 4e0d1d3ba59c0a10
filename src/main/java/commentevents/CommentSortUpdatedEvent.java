package commentevents;

/**
 * Posted when a new comment sort is picked for the thread on screen.
 */
public class CommentSortUpdatedEvent {
    public final String sort;

    public CommentSortUpdatedEvent(String sort) {
        this.sort = sort;
    }
}
