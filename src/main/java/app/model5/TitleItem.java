/*
 * Item subtype whose only behavior is setting the inherited type to 6.
 */
package app.model5;

public class TitleItem extends Item {

    public TitleItem() {
        this.type = 6;
    }
}
