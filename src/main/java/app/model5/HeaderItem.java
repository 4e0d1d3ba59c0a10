/*
 * Item subtype whose only behavior is setting the inherited type to 3.
 */
package app.model5;

public class HeaderItem extends Item {

    public HeaderItem() {
        this.type = 3;
    }
}
