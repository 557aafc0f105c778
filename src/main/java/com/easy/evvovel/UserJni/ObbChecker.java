/*
 * Opens the store's details page for this app's own package from the current Unity activity.
 */
package com.easy.evvovel.UserJni;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

/**
 * Store page of this app.
 */
public class ObbChecker {
    public static void openStoreDetail() {
        Activity activity = UnityPlayer.currentActivity;
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName()));
        // Throws ActivityNotFoundException if no app handles market: links.
        activity.startActivity(intent);
    }
}
