package model;

/**
 * Posted to close the navigation drawer or panel.
 */
public class CloseDrawerEvent {
}
