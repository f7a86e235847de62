/*
 * Parses one product's JSON into string fields, keeping the raw text so toString can print it
 * unchanged.
 */
package com.app.googlepay;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    String sku;
    String type;
    String price;
    String title;
    String description;
    String json;
    String productId;

    public SkuDetails(String sku, String jsonDetails) throws JSONException {
        this.sku = sku;
        this.json = jsonDetails;
        // Throws JSONException when the text is not a JSON object; optString yields an empty
        // string for any missing key instead of failing.
        JSONObject object = new JSONObject(this.json);
        // Inventory keys details by this productId, not by the sku argument.
        this.productId = object.optString("productId");
        this.type = object.optString("type");
        this.price = object.optString("price");
        this.title = object.optString("title");
        this.description = object.optString("description");
    }

    public String getProductId() {
        return this.productId;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + this.json;
    }
}
