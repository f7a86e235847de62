/*
 * Keeps a purchase's raw JSON and signature together with its type, and reads the product id from
 * the JSON.
 */
package com.app.googlepay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as Google Play reports it: its item type and the purchase JSON with its signature.
 */
public class Purchase {
    String itemType;
    String sku;
    String json;
    String signature;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.json = jsonPurchaseInfo;
        this.signature = signature;
        // optString gives "" when productId is missing; JSON that isn't an object throws
        // JSONException, and no Purchase is made.
        this.sku = new JSONObject(this.json).optString("productId");
    }

    public String getItemType() {
        return this.itemType;
    }

    public String getSku() {
        return this.sku;
    }
}
