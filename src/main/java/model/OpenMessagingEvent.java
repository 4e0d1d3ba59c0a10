package model;

/**
 * Posted from the drawer to open the inbox.
 */
public class OpenMessagingEvent {
}
