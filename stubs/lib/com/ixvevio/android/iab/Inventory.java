// Part of the billing stand-in (see IabHelper): the purchases that the store holds for this user.
package com.ixvevio.android.iab;

public class Inventory {

    private final Purchase purchase;

    Inventory(Purchase purchase) {
        this.purchase = purchase;
    }

    public Purchase getPurchase(String sku) {
        return purchase != null && purchase.getSku().equals(sku) ? purchase : null;
    }
}
