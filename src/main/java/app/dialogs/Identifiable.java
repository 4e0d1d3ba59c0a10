/*
 * Contract for objects that report an int id through getId.
 */
package app.dialogs;

public interface Identifiable {
    int getId();
}
