/*
 * Sends app events to AppsFlyer through static methods that share one Activity saved by
 * initialize. Until initialize has run, every tracking call returns without sending. Extra event
 * values come from a JSON string merged into a map by JsonHelper.
 */
package com.dalrolio.promotion.client;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;
import com.dalrolio.utils.JsonHelper;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerHelper {
    private static Activity  mActivity  = null;

    public static void initialize(Activity activity, final String strAfDevKey) {
        mActivity = activity;

        AppsFlyerLib.getInstance().init(strAfDevKey, null);
        AppsFlyerLib.getInstance().startTracking(activity.getApplication(), strAfDevKey);
        AppsFlyerLib.getInstance().sendDeepLinkData(activity);
    }

    public static void eventTracking(String event, String jsonExtraString) {
        if (null != mActivity) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            JsonHelper.JsonStringAddMap(eventValue, jsonExtraString);

            AppsFlyerLib.getInstance().trackEvent(mActivity, event, eventValue);
        }
    }
    // jsonExtraString：json格式字串，从接口中传入
    public static void triggerEventPurchase(String cost, String orderId, String jsonExtraString) {
        if (null != mActivity) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            JsonHelper.JsonStringAddMap(eventValue, jsonExtraString);

            // Fixed keys are put after the JSON extras, so they replace any extra with the same
            // name. A cost of "4.99" becomes the float 4.99, while a non-numeric cost throws
            // NumberFormatException.
            eventValue.put("af_revenue", Float.parseFloat(cost));
            eventValue.put("af_currency", "USD");
            eventValue.put("af_receipt_id", orderId);

            AppsFlyerLib.getInstance().trackEvent(mActivity, "af_purchase", eventValue);
        }
    }

    public static void triggerEventPay(String cost, String produceID, String orderID, String GoogleOrderID) {
        if (null != mActivity) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            // Here cost stays a string and is not parsed, unlike in triggerEventPurchase.
            eventValue.put("cost", cost);
            eventValue.put("orderID", orderID);
            eventValue.put("GoogleOrderID", GoogleOrderID);
            eventValue.put("produceID", produceID);
            AppsFlyerLib.getInstance().trackEvent(mActivity, "af_payInfo", eventValue);
        }
    }
}
