package events;

/**
 * Posted by the swipe pager after a toggle, with whether the title and buttons are now shown.
 */
public class ChromeChangedEvent {
    public final boolean visible;

    public ChromeChangedEvent(boolean visible) {
        this.visible = visible;
    }
}
