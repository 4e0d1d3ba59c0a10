package commentevents;

/**
 * Posted to collapse every comment of the thread on screen, or expand them all when all are collapsed.
 */
public class ToggleCollapseEvent {
}
