package model;

/**
 * Posted from the drawer to open the user's profile.
 */
public class OpenProfileEvent {
}
