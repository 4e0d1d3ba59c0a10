package events;

/**
 * Posted on the bus when a comment thread and its post have been fetched again from the network, whether the
 * refetch succeeded or failed.
 */
public class CommentsRefreshedEvent {
}
