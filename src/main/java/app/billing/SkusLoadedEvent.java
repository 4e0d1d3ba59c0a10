package app.billing;

/**
 * Posted when the Ultra plans' details (prices, titles) have been loaded from Play Billing.
 */
public class SkusLoadedEvent {
}
