package model;

/**
 * Posted from the drawer to open the moderation screen.
 */
public class OpenModEvent {
}
