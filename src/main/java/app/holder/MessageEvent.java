package app.holder;

/**
 * Posted to start a new private message to the user or subreddit shown on screen.
 */
public class MessageEvent {
}
