/*
 * Collects SKU details and purchases in two maps. The details are keyed by product id and the
 * purchases by SKU, so a later entry with the same key replaces the earlier one.
 */
package com.app.googlepay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
    Map<String, SkuDetails> skuDetailsById = new HashMap();
    Map<String, Purchase> purchasesById = new HashMap();

    Inventory() {
    }

    /**
     * Returns the SKU of each stored purchase whose item type equals the given type, or an empty
     * list when none match.
     */
    List<String> getPurchaseIdsByType(String type) {
        List<String> purchaseIds = new ArrayList();
        for (Purchase purchase : this.purchasesById.values()) {
            if (purchase.getItemType().equals(type)) {
                purchaseIds.add(purchase.getSku());
            }
        }
        return purchaseIds;
    }

    List<Purchase> getPurchases() {
        // Returns a fresh list, so callers can change it without touching the map; its order
        // follows HashMap iteration and is unspecified.
        return new ArrayList(this.purchasesById.values());
    }

    void addSkuDetails(SkuDetails skuDetails) {
        this.skuDetailsById.put(skuDetails.getProductId(), skuDetails);
    }

    void addPurchase(Purchase purchase) {
        this.purchasesById.put(purchase.getSku(), purchase);
    }
}
