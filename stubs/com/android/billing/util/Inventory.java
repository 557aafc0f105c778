// Stand-in for the in-app billing helper's inventory (Google Play billing is not rebuilt): the
// purchases owned and not consumed.
package com.android.billing.util;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
    private final List<Purchase> mPurchases = new ArrayList<Purchase>();

    void addPurchase(Purchase purchase) {
        mPurchases.add(purchase);
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(mPurchases);
    }
}
