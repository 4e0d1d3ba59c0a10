package model;

/**
 * Posted to open the navigation drawer or panel (the toolbar's navigation icon).
 */
public class OpenDrawerEvent {
}
