package app.events;

/**
 * Posted when an Ultra purchase ends without success (cancelled or failed), so the lookup sheet
 * that started it closes.
 */
public class PurchaseCancelledEvent {
}
