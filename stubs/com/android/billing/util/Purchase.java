// Stand-in for the in-app billing helper's purchase (Google Play billing is not rebuilt): built
// from the asked SKU and payload, with its own order id and token.
package com.android.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String mItemType;
    private final String mOriginalJson;
    private final JSONObject mJson;

    Purchase(String itemType, String originalJson) throws JSONException {
        mItemType = itemType;
        mOriginalJson = originalJson;
        mJson = new JSONObject(originalJson);
    }

    public String getItemType() {
        return mItemType;
    }

    public String getOrderId() {
        return mJson.optString("orderId");
    }

    public String getSku() {
        return mJson.optString("productId");
    }

    public String getDeveloperPayload() {
        return mJson.optString("developerPayload");
    }

    public String getToken() {
        return mJson.optString("purchaseToken");
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        // Always empty here; the real one returns the store's signature.
        return "";
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
    }
}
