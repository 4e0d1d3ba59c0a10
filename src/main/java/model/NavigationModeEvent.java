package model;

/**
 * Posted when the navigation mode (drawer, bottom bar or both) has been changed and saved.
 */
public class NavigationModeEvent {
}
