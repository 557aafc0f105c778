// Stand-in for the in-app billing helper's inventory (Google Play billing is not rebuilt): the
// purchases owned and not consumed, and the listed products asked for.
package com.android.billing.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
    /**
     * Unlike the real SKU-keyed map, keeps repeats.
     */
    private final List<Purchase> mPurchases = new ArrayList<Purchase>();
    private final Map<String, SkuDetails> mSkuDetails = new HashMap<String, SkuDetails>();

    void addPurchase(Purchase purchase) {
        mPurchases.add(purchase);
    }

    void addSkuDetails(SkuDetails details) {
        mSkuDetails.put(details.getSku(), details);
    }

    public SkuDetails getSkuDetails(String sku) {
        return mSkuDetails.get(sku);
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(mPurchases);
    }
}
