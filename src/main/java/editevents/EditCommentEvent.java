package editevents;

/**
 * Posted to edit one of the user's own comments.
 */
public class EditCommentEvent {
}
