/*
 * Wraps a SyncPurchase list in one object; getItems returns the same list instance it was given.
 */
package app.holder2;

import java.util.ArrayList;

import app.iap2.SyncPurchase;

public class ItemListHolder {

    private ArrayList<SyncPurchase> items;

    public ItemListHolder(ArrayList<SyncPurchase> items) {
        this.items = items;
    }

    public ArrayList<SyncPurchase> getItems() {
        return items;
    }
}
