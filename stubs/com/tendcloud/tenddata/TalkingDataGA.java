// Stand-in for the TalkingData game analytics SDK (an outside service): logs each call.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class TalkingDataGA {
    static final String TAG = "TalkingData";

    public static void init(Context context, String appId, String channelId) {
        Log.i(TAG, "init appId=" + appId + " channelId=" + channelId);
    }

    /**
     * No session is tracked here, unlike in the real SDK.
     */
    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause " + activity.getClass().getSimpleName());
    }

    public static void onKill() {
        Log.i(TAG, "onKill");
    }
}
