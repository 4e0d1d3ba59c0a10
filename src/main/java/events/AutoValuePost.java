package events;

/**
 * Posted to stop reading posts aloud.
 */
public class AutoValuePost {
}
