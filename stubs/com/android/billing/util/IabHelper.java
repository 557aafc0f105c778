// Stand-in for the in-app billing helper over Google Play (billing is not rebuilt). Setup
// succeeds unless a test has made billing unavailable; a purchase flow starts the store's purchase
// screen for a result and, when that result comes back, answers unpaid (user cancelled) unless a
// test has called approveNextPurchase().
// Owned purchases are those bought through it and not consumed, kept in the app's preferences.
// The store lists only the products that a caller puts in it with listInStore().
package com.android.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    private static final String TAG = "IabHelper";

    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private static boolean sApproveNextPurchase = false;
    private static boolean sBillingAvailable = true;
    private static final Map<String, SkuDetails> sStore = new HashMap<String, SkuDetails>();

    private final Context mContext;
    private int mRequestCode;
    private String mPurchasingSku;
    private String mPurchasingType;
    private String mPayload;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        // The key is ignored here, while the Google sample's IabHelper keeps it to verify purchase
        // signatures.
        mContext = ctx.getApplicationContext();
    }

    /** A test's own call: the next purchase flow that comes back is paid. */
    public static void approveNextPurchase() {
        sApproveNextPurchase = true;
    }

    /** The store's listing of a product, as its console would hold it. */
    public static void listInStore(String itemType, String sku, String price, String currencyCode) {
        sStore.put(sku, new SkuDetails(itemType, sku, price, currencyCode));
    }

    /** A test's own call: a device whose store has no billing, so setup fails. */
    public static void setBillingAvailable(boolean available) {
        sBillingAvailable = available;
    }

    /**
     * Empty here, while the Google sample's helper turns its debug logging on with this flag.
     */
    public void enableDebugLogging(boolean enable) {
    }

    /**
     * Calls back at once on the caller's thread, while the Google sample's helper binds to the
     * Play billing service and answers later.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        Log.i(TAG, "startSetup");
        listener.onIabSetupFinished(sBillingAvailable
                ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")
                : new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        queryInventoryAsync(false, null, null, listener);
    }

    /**
     * Never throws and answers synchronously, while the Google sample's helper runs the query on a
     * background thread and throws IabAsyncInProgressException when another async operation is
     * running.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus,
            List<String> moreSubsSkus, QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        Inventory inventory = new Inventory();
        for (Object owned : owned().getAll().values()) {
            // each owned purchase is kept as "<item type> <purchase JSON>"
            String[] typeAndJson = ((String) owned).split(" ", 2);
            try {
                inventory.addPurchase(new Purchase(typeAndJson[0], typeAndJson[1]));
            } catch (JSONException e) {
                Log.e(TAG, "bad owned purchase " + owned);
            }
        }
        if (querySkuDetails) {
            addListed(inventory, ITEM_TYPE_INAPP, moreItemSkus);
            addListed(inventory, ITEM_TYPE_SUBS, moreSubsSkus);
        }
        Log.i(TAG, "queryInventory owned=" + inventory.getAllPurchases().size());
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
    }

    private static void addListed(Inventory inventory, String itemType, List<String> skus) {
        if (skus == null) {
            return;
        }
        for (String sku : skus) {
            SkuDetails details = sStore.get(sku);
            if (details != null && details.getType().equals(itemType)) {
                inventory.addSkuDetails(details);
            }
        }
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
    }

    private void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        Log.i(TAG, "launchPurchaseFlow " + itemType + " " + sku + " payload=" + extraData);
        mPurchasingSku = sku;
        mPurchasingType = itemType;
        mRequestCode = requestCode;
        mPayload = extraData;
        mPurchaseListener = listener;
        act.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("sku", sku), requestCode);
    }

    /**
     * The returned Intent is never read: the purchase JSON is built here and no signature is
     * checked, unlike the Google sample's helper, which verifies the store's signed data with the
     * public key.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        if (!sApproveNextPurchase || resultCode != Activity.RESULT_OK) {
            Log.i(TAG, "purchase of " + mPurchasingSku + " not paid");
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
            return true;
        }
        sApproveNextPurchase = false;
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA." + UUID.randomUUID());
            json.put("packageName", mContext.getPackageName());
            json.put("productId", mPurchasingSku);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("developerPayload", mPayload);
            json.put("purchaseToken", UUID.randomUUID().toString());
            Purchase purchase = new Purchase(mPurchasingType, json.toString());
            owned().edit().putString(purchase.getToken(), mPurchasingType + " " + purchase.getOriginalJson()).commit();
            Log.i(TAG, "purchase of " + mPurchasingSku + " paid: " + purchase.getOrderId());
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } catch (JSONException e) {
            listener.onIabPurchaseFinished(new IabResult(-1002, e.toString()), null);
        }
        return true;
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        // Consumes subscriptions as well, while the Google sample's helper refuses to consume
        // items of type subs.
        boolean owned = owned().contains(purchase.getToken());
        owned().edit().remove(purchase.getToken()).commit();
        Log.i(TAG, "consume " + purchase.getSku() + " owned=" + owned);
        listener.onConsumeFinished(purchase, owned
                ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                : new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned"));
    }

    public void dispose() throws IabAsyncInProgressException {
        Log.i(TAG, "dispose");
        mPurchaseListener = null;
    }

    private SharedPreferences owned() {
        return mContext.getSharedPreferences("billing_standin_owned", Context.MODE_PRIVATE);
    }
}
