package model;

/**
 * Posted from the drawer to open the submit screen.
 */
public class OpenSubmitEvent {
}
