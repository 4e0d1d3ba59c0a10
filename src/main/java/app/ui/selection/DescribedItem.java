/*
 * Item exposing a title, a summary and a detail string.
 */
package app.ui.selection;

public interface DescribedItem {
    String getTitle();
    String getSummary();
    String getDetail();
}
