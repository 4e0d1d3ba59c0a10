package app.model;

/**
 * Posted to bring the hidden bottom navigation bar back into view.
 */
public class ShowBottomNavigation {
}
