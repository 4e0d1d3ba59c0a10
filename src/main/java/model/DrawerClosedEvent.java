package model;

/**
 * Posted when the navigation drawer or panel has closed, so the drawer's parts can reset (search text, expanded sections).
 */
public class DrawerClosedEvent {
}
