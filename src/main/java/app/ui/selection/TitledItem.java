/*
 * Supplies a title and a description, and can be dismissed.
 */
package app.ui.selection;

public interface TitledItem {
    String getTitle();
    String getDescription();

    void dismiss();
}
