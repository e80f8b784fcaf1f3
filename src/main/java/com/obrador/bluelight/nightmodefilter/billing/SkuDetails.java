/*
 * Holds one product's details parsed from a JSON string, keeping the key it was created with and
 * the raw text.
 */
package com.obrador.bluelight.nightmodefilter.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    String productId;
    String type;
    String price;
    String title;
    String description;
    String sku;
    String json;
    public SkuDetails(String sku, String json) throws JSONException {
        this.sku = sku;
        this.json = json;
        // Throws JSONException if the text is not a JSON object. Missing fields become empty
        // strings through optString.
        JSONObject object = new JSONObject(this.json);
        this.productId = object.optString("productId");
        this.type = object.optString("type");
        this.price = object.optString("price");
        this.title = object.optString("title");
        this.description = object.optString("description");
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public String toString() { return "SkuDetails:" + json; }
}
