package app.events;

/**
 * Posted by LookupIdSheet with the lookup id the server returned for this install; the Ultra
 * signup passes it as the purchase's obfuscated account id.
 */
public class LookupResultEvent {
    public final String lookupId;

    public LookupResultEvent(String lookupId) {
        this.lookupId = lookupId;
    }
}
