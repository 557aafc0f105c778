package com.dalrolio.promotion.client;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceBookHelper {
    /**
     * Null until initialize(); every event method checks it and does nothing while it is unset.
     */
    private static AppEventsLogger  mLogger  = null;

    public static void initialize(Activity activity) {
        mLogger = AppEventsLogger.newLogger(activity);
    }

    public static void eventTracking(String event, String jsonExtraString) {
        if (null != mLogger) {
            Bundle parameters = new Bundle();

            addExtraParams(parameters, jsonExtraString);

            mLogger.logEvent(event, parameters);
        }
    }

    public static void triggerEventPurchase(String cost, String orderId, String jsonExtraString) {
        if (null != mLogger) {
            Bundle parameters = new Bundle();

            addExtraParams(parameters, jsonExtraString);

            // Going from float to BigDecimal can add binary rounding, e.g. "0.99" becomes
            // 0.9900000095367432.
            mLogger.logPurchase(BigDecimal.valueOf(Float.parseFloat(cost)), Currency.getInstance("USD"), parameters);
        }
    }

    private static void addExtraParams(Bundle parameters, String jsonExtraString) {
        // An empty or null string adds no parameters; malformed JSON is logged and any keys added
        // before the error are kept.
        if (!TextUtils.isEmpty(jsonExtraString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonExtraString);
                Iterator<String> it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    Object value = jsonObject.get(key);
                    String strJson = "";
                    if (value != null) {
                        // Every value is stored as its string form; nested objects become JSON
                        // text, and empty strings are skipped.
                        strJson = jsonObject.getString(key);
                    }

                    if (!TextUtils.isEmpty(strJson)) {
                        parameters.putString(key, strJson);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
