package com.jalvavik.reddit_sync.discord;

/**
 * What an OverlappingPanelsLayout tells its PanelListener. When the layout comes to rest it first
 * names the side panel that has just closed, if one did (a PanelSide), then where it now rests (a
 * PanelLocation). LEFT is the start panel and RIGHT the end panel (the layout runs left to right).
 */
public interface PanelState {

    /**
     * A side panel that has just closed.
     */
    enum PanelSide implements PanelState {
        LEFT,
        RIGHT
    }

    /**
     * The panel in view: LEFT with the start panel open, CENTER with both closed, RIGHT with the
     * end panel open.
     */
    enum PanelLocation implements PanelState {
        LEFT,
        CENTER,
        RIGHT
    }
}
