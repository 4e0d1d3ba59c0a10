package commentevents;

/**
 * Posted to turn on live mode (the auto-refresh countdown) for the thread on screen.
 */
public class StartLiveModeEvent {
}
