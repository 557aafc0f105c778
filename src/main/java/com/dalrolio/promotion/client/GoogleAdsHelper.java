/*
 * Reports conversions to Google Ads using fixed conversion IDs and labels held as constants, with
 * a static Activity set by initialize as the context. initialize also enables automated usage
 * reporting. Registration is reported as the first-open conversion and purchases as the purchase
 * conversion.
 */
package com.dalrolio.promotion.client;

import android.app.Activity;

import com.google.ads.conversiontracking.AdWordsAutomatedUsageReporter;
import com.google.ads.conversiontracking.AdWordsConversionReporter;

public class GoogleAdsHelper {
    /**
     * Conversion IDs, labels and values of the Google Ads reports.
     */
    private static final String MY_APP_LAUNCH_ID             = "YOUR_CONVERSION_ID";
    private static final String MY_APP_LAUNCH_LABEL          = "YOUR_LAUNCH_LABEL";
    private static final String MY_APP_LAUNCH_VALUE          = "0";

    private static final String MY_APP_PURCHASE_ID           = "YOUR_CONVERSION_ID";
    private static final String MY_APP_PURCHASE_LABEL        = "YOUR_PURCHASE_LABEL";

    private static final String MY_APP_USAGE_STRING          = "YOUR_CONVERSION_ID";

    private static final String MY_APP_FIRST_OPEN_ID         = "YOUR_CONVERSION_ID";
    private static final String MY_APP_FIRST_OPEN_LABEL      = "YOUR_FIRST_OPEN_LABEL";
    private static final String MY_APP_FIRST_OPEN_VALUE      = "0";

    private static Activity     mActivity  = null;

    /**
     * Until this runs, mActivity is null and the tracking methods below send nothing.
     */
    public static void initialize(Activity activity) {
        mActivity = activity;
        AdWordsAutomatedUsageReporter.enableAutomatedUsageReporting(activity, MY_APP_USAGE_STRING);
    }

    public static void trackOnRegister() {
        // Passes the fixed value "0" and false as the last argument, so this conversion is not
        // marked repeatable.
        if (null != mActivity) {
            AdWordsConversionReporter.reportWithConversionId(mActivity, MY_APP_FIRST_OPEN_ID,
                    MY_APP_FIRST_OPEN_LABEL, MY_APP_FIRST_OPEN_VALUE, false);
        }
    }

    public static void trackOnPurchase(final String price) {
        if (null != mActivity) {
            // The price string is passed unchanged as the conversion value, and true marks the
            // purchase as repeatable so that each purchase can be counted.
            AdWordsConversionReporter.reportWithConversionId(mActivity, MY_APP_PURCHASE_ID,
                    MY_APP_PURCHASE_LABEL, price, true);
        }
    }
}
