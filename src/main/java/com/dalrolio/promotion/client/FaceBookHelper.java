/*
 * Logs app events and purchases to Facebook through one static AppEventsLogger created by
 * initialize, and calls made before that send nothing. Extra values arrive as a JSON object string
 * and are copied into the event's Bundle as string parameters.
 */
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

            // Extras go in first, so a JSON key named fb_order_id is replaced by orderId whenever
            // orderId is not empty.
            addExtraParams(parameters, jsonExtraString);
            // Like the extra values, an empty order id is left out.
            if (!TextUtils.isEmpty(orderId)) {
                parameters.putString("fb_order_id", orderId);
            }

            // Parsed as a double, whose shortest decimal form BigDecimal.valueOf takes, so "0.99"
            // stays 0.99.
            mLogger.logPurchase(BigDecimal.valueOf(Double.parseDouble(cost)), Currency.getInstance("USD"), parameters);
        }
    }

    private static void addExtraParams(Bundle parameters, String jsonExtraString) {
        // Null or empty input adds nothing. Malformed JSON fails in the constructor, so the
        // exception is printed and the Bundle is left unchanged.
        if (!TextUtils.isEmpty(jsonExtraString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonExtraString);
                Iterator<String> it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    Object value = jsonObject.get(key);
                    String strJson = "";
                    if (value != null) {
                        // Every value is stored as its string form, so {"level":5} yields
                        // level="5"; values whose string is empty are skipped.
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
