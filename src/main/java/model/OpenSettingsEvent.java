package model;

/**
 * Posted from the drawer to open the settings.
 */
public class OpenSettingsEvent {
}
