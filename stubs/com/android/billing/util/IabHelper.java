// Stand-in for the in-app billing helper over Google Play (billing is not rebuilt). Setup
// succeeds; a purchase flow starts the store's purchase screen for a result and, when that result
// comes back, answers unpaid (user cancelled) unless a test has called approveNextPurchase().
// Owned purchases are those bought through it and not consumed, kept in the app's preferences.
package com.android.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    private static final String TAG = "IabHelper";

    private static boolean sApproveNextPurchase = false;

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
        mContext = ctx.getApplicationContext();
    }

    /** A test's own call: the next purchase flow that comes back is paid. */
    public static void approveNextPurchase() {
        sApproveNextPurchase = true;
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        Log.i(TAG, "startSetup");
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        Inventory inventory = new Inventory();
        for (Object json : owned().getAll().values()) {
            try {
                inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, (String) json));
            } catch (JSONException e) {
                Log.e(TAG, "bad owned purchase " + json);
            }
        }
        Log.i(TAG, "queryInventory owned=" + inventory.getAllPurchases().size());
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        Log.i(TAG, "launchPurchaseFlow " + sku + " payload=" + extraData);
        mPurchasingSku = sku;
        mPurchasingType = ITEM_TYPE_INAPP;
        mRequestCode = requestCode;
        mPayload = extraData;
        mPurchaseListener = listener;
        act.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("sku", sku), requestCode);
    }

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
            owned().edit().putString(purchase.getToken(), purchase.getOriginalJson()).commit();
            Log.i(TAG, "purchase of " + mPurchasingSku + " paid: " + purchase.getOrderId());
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } catch (JSONException e) {
            listener.onIabPurchaseFinished(new IabResult(-1002, e.toString()), null);
        }
        return true;
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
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
