package events;

/**
 * Posted to start the countdown of the live-thread refresh button.
 */
public class AutoRefreshCountdownEvent {
}
