package events;

/**
 * Posted when the user asks to reply to the post being shown.
 */
public class ReplyRequestEvent {
}
