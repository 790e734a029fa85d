// Stand-in for the Google Play in-app billing helper's inventory; it never holds a purchase here.
package com.lantazo.wallet.iab;

import java.util.HashMap;
import java.util.Map;

public class IabInventory {
    private final Map<String, IabPurchase> purchases = new HashMap<>();

    public IabPurchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
