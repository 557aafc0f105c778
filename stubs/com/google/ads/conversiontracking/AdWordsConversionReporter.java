// Stand-in for Google Ads conversion tracking (an ad service, not rebuilt): logs each call.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class AdWordsConversionReporter {
    public static void reportWithConversionId(Context context, String conversionId, String label,
            String value, boolean isRepeatable) {
        // This only logs; the real reporter sends the conversion to Google Ads.
        Log.i("GoogleAds", "reportWithConversionId " + conversionId + " " + label + " " + value
                + " repeatable=" + isRepeatable);
    }
}
