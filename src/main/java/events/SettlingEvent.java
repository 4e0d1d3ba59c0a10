package events;

/**
 * Posted when a list starts settling after a fling, before it goes idle.
 */
public class SettlingEvent {
}
