/*
 * Item subtype that adds no fields, leaving type at its default 0.
 */
package app.model5;

public class TextItem extends Item {
}
