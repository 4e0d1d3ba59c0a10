/*
 * Read-only view of one user tag: its username, display name and tag text.
 */
package tags;

public interface TagEntry {
    String getUsername();

    String getDisplayName();

    String getTag();
}
