package toolbar;

/**
 * Posted to scroll the visible posts list to its last loaded post.
 */
public class NextPageEvent {
}
