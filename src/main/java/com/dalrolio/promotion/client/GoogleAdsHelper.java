package com.dalrolio.promotion.client;

import android.app.Activity;

public class GoogleAdsHelper {
    /**
     * The conversion IDs and labels are not read by any method in this class.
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
     * Empty body: mActivity is never assigned here, and none of the tracking methods below send
     * anything.
     */
    public static void initialize(Activity activity) {
    }

    public static void trackOnRegister() {
    }

    public static void trackOnPurchase(final String price) {
    }
}
