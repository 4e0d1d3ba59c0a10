package app.model4;

/**
 * The result of a request whose only work is a side effect (such as storing an icon): it carries
 * no data, it only tells the listener that the request succeeded.
 */
public class EmptyState {
}
