// Stand-in for the Unity engine's player (Unity is not rebuilt): a plain view that records the
// hosting activity, and UnitySendMessage logs what reaches the game under the tag "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static final String TAG = "Unity";

    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        // This only logs; Unity would call the method on that game object.
        Log.i(TAG, gameObject + "." + method + "(" + message + ")");
    }
}
