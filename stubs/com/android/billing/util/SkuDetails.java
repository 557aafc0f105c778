// Stand-in for the in-app billing helper's product details (Google Play billing is not rebuilt):
// a product as IabHelper.listInStore() lists it.
package com.android.billing.util;

public class SkuDetails {
    private final String mItemType;
    private final String mSku;
    private final String mPrice;
    private final String mPriceCurrencyCode;

    SkuDetails(String itemType, String sku, String price, String priceCurrencyCode) {
        mItemType = itemType;
        mSku = sku;
        mPrice = price;
        mPriceCurrencyCode = priceCurrencyCode;
    }

    public String getSku() {
        return mSku;
    }

    public String getType() {
        return mItemType;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }
}
