package events;

/**
 * Posted when a swipe page is tapped, to show or hide the title and buttons drawn over every page.
 */
public class ToggleChromeEvent {
}
