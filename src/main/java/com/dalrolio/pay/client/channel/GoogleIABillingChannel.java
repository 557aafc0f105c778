/*
 * Wraps IabHelper for the pay client: initlize starts the helper's asynchronous setup, and login
 * does its work only once that setup has succeeded. login queries the inventory, settles owned
 * purchases quietly and reports the store details; doPay and doSubscribe start the purchase flow,
 * whose result returns through onActivityResult to mPurchaseFinishedListener. Every paid purchase
 * goes through onPurchased and then notifyPayServer, which hands the purchase data and signature
 * to paySuceessCallBackAndNotifyPayServer. mPayInfo is the state shared between a launch and its
 * result.
 */
package com.dalrolio.pay.client.channel;

import android.app.Activity;
import android.content.Intent;

import com.android.billing.util.IabHelper;
import com.android.billing.util.IabResult;
import com.android.billing.util.Inventory;
import com.android.billing.util.Purchase;
import com.android.billing.util.SkuDetails;
import com.dalrolio.pay.client.entity.PayInfo;
import com.dalrolio.utils.ElexLog;
import com.dalrolio.utils.ElexSystem;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google In-App Billing. The pay server's order id goes with the purchase as its developer
 * payload; a paid consumable is consumed before it is delivered to the pay server.
 */
public class GoogleIABillingChannel extends Channel {
    /**
     * Null before initlize and after onDestory; the inventory callback and onActivityResult check
     * for that.
     */
    private IabHelper mHelper = null;
    /**
     * Set by each launch and read when that purchase succeeds; a second launch before the first
     * result replaces it.
     */
    private PayInfo mPayInfo = null;

    @Override
    public int getChannelCode() {
        return ChannelConfig.CHANNELCODE_GOOGLEIABILLING;
    }

    @Override
    public String getChannelName() {
        return ChannelConfig.CHANNELNAME_GOOGLEIABILLING;
    }

    @Override
    public void initlize() {
        // An empty key is passed when the parameter is missing.
        String googleKey = (String) ChannelParamInfo.get(mParamInfo, ChannelConfig.PARAMKEY_ENCODEDGOOGLEKEY, "");
        mHelper = new IabHelper(mContext, googleKey);
        // Setup finishes asynchronously; login returns early until this callback has reported
        // success.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                ElexLog.d("GoogleIABillingChannel setup finished: " + result);
                mInitSuccess = result.isSuccess();
            }
        });
    }

    /**
     * Owned purchases are delivered without the game callback; the products found go to
     * callPayInfo as a JSON array.
     */
    @Override
    public void login(final List<String> productIds) {
        super.login(productIds);
        if (!mInitSuccess) {
            ElexLog.d("GoogleIABillingChannel login mInitSuccess false!");
            return;
        }
        try {
            // The same ids are asked for as in-app items and as subscriptions, with details, so
            // each product is found whichever type it has.
            mHelper.queryInventoryAsync(true, productIds, productIds, new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    // The channel was destroyed while the query ran.
                    if (mHelper == null) return;
                    if (result.isFailure()) {
                        ElexLog.e("GoogleIABillingChannel query inventory failed: " + result);
                        return;
                    }
                    // Owned purchases found here carry no pay info and isResultCallBack false, so
                    // a failed consume is not reported to the game.
                    for (Purchase purchase : inventory.getAllPurchases()) {
                        onPurchased(purchase, "", false);
                    }
                    JSONArray payInfo = new JSONArray();
                    // Only products with store details go in; for ids [gem_100, x] with only
                    // gem_100 known, the array holds one object with productId, type, price and
                    // currency.
                    for (String productId : productIds) {
                        SkuDetails details = inventory.getSkuDetails(productId);
                        if (details == null) continue;
                        try {
                            payInfo.put(new JSONObject().put("productId", details.getSku())
                                    .put("type", details.getType())
                                    .put("price", details.getPrice())
                                    .put("currency", details.getPriceCurrencyCode()));
                        } catch (JSONException e) {
                            // A failed put drops only this product's entry.
                            e.printStackTrace();
                        }
                    }
                    // Sent even when no product matched, as "[]".
                    callPayInfo(payInfo.toString());
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            ElexLog.e("GoogleIABillingChannel login", e);
        }
    }

    @Override
    public boolean doPay(Activity activity, PayInfo payInfo) {
        return launchPurchaseFlow(activity, payInfo, false);
    }

    @Override
    public boolean doSubscribe(Activity activity, PayInfo payInfo) {
        return launchPurchaseFlow(activity, payInfo, true);
    }

    private boolean launchPurchaseFlow(Activity activity, PayInfo payInfo, boolean isSubscribe) {
        // Stored before launching, because the purchase listener reads it for the pay info JSON.
        mPayInfo = payInfo;
        try {
            if (isSubscribe) {
                // The developer payload set here is read back from the purchase by
                // notifyPayServer.
                mHelper.launchSubscriptionPurchaseFlow(activity, payInfo.getProductId(), ChannelConfig.REQUESTCODE_GOOGLEIABILLING,
                        mPurchaseFinishedListener, payInfo.getPayServerOrderId());
            } else {
                mHelper.launchPurchaseFlow(activity, payInfo.getProductId(), ChannelConfig.REQUESTCODE_GOOGLEIABILLING,
                        mPurchaseFinishedListener, payInfo.getPayServerOrderId());
            }
            // true only means the flow started; the outcome arrives through
            // mPurchaseFinishedListener.
            return true;
        } catch (IabHelper.IabAsyncInProgressException e) {
            // The helper is busy with another async operation; the failure is reported at once and
            // false returned.
            callPayFailed(e.toString());
            return false;
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // false when the helper is gone or the result is not one the helper handles.
        return mHelper != null && mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestory() {
        if (mHelper != null) {
            try {
                // dispose can throw while an async operation runs; the helper is dropped either
                // way.
                mHelper.dispose();
            } catch (IabHelper.IabAsyncInProgressException e) {
                ElexLog.e("GoogleIABillingChannel dispose", e);
            }
            mHelper = null;
        }
        super.onDestory();
    }

    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            ElexLog.d("GoogleIABillingChannel purchase finished: " + result);
            // The cancel check comes first because a user cancel is also a failed result and would
            // otherwise be reported as a payment failure.
            if (result.getResponse() == IabHelper.IABHELPER_USER_CANCELLED) {
                callPayCancel();
            } else if (result.isFailure()) {
                callPayFailed(result.getMessage());
            } else {
                // mPayInfo is the one stored by the latest launch.
                onPurchased(purchase, mPayInfo.toJsonString(), true);
            }
        }
    };

    private void onPurchased(final Purchase purchase, final String payInfoJson, final boolean isResultCallBack) {
        // Subscriptions are not consumed; they go to the pay server directly as
        // auto-subscriptions.
        if (IabHelper.ITEM_TYPE_SUBS.equals(purchase.getItemType())) {
            notifyPayServer(ChannelConfig.PRODUCTTYPE_AUTOSUBSCRIPTIONS, purchase, payInfoJson, isResultCallBack);
            return;
        }
        try {
            // Consumables reach the pay server only after a successful consume.
            mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                @Override
                public void onConsumeFinished(Purchase consumed, IabResult result) {
                    if (result.isSuccess()) {
                        notifyPayServer(ChannelConfig.PRODUCTTYPE_CONSUMABLE, consumed, payInfoJson, isResultCallBack);
                    } else if (isResultCallBack) {
                        callPayFailed(result.getMessage());
                    }
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            if (isResultCallBack) {
                callPayFailed(e.toString());
            }
        }
    }

    private void notifyPayServer(int productType, Purchase purchase, String payInfoJson, boolean isResultCallBack) {
        // A failed put leaves the token with the fields added so far, and the pay server is still
        // notified.
        JSONObject jsonToken = new JSONObject();
        try {
            jsonToken.put("purchaseData", purchase.getOriginalJson());
            jsonToken.put("signature", purchase.getSignature());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The developer payload is the order id set at launch; the user id and index come from
        // ElexSystem.
        paySuceessCallBackAndNotifyPayServer(productType, purchase.getDeveloperPayload(), purchase.getOrderId(),
                ElexSystem.getUserId(), jsonToken, ElexSystem.getOnlyOneIndex(), payInfoJson, isResultCallBack);
    }
}
