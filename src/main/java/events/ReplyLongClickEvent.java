package events;

/**
 * Posted when the reply button of the comments screen is long-pressed, to show the thread's action
 * sheet.
 */
public class ReplyLongClickEvent {
}
