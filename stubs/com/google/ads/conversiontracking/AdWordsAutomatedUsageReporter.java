// Stand-in for Google Ads conversion tracking (an ad service, not rebuilt): logs each call.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class AdWordsAutomatedUsageReporter {
    public static void enableAutomatedUsageReporting(Context context, String conversionId) {
        Log.i("GoogleAds", "enableAutomatedUsageReporting " + conversionId);
    }
}
