package editevents;

/**
 * Posted to delete one of the user's own comments.
 */
public class DeleteCommentEvent {
}
