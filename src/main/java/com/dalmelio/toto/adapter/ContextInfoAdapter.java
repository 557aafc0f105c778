/*
 * Static helpers that Unity calls for device facts and for the other package named below; each
 * reads UnityPlayer.currentActivity, so each needs the Unity activity to be set.
 */
package com.dalmelio.toto.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dalrolio.utils.Device;
import com.easy.evvovel.UserJni.Udid;
import com.unity3d.player.UnityPlayer;

/**
 * Device and package facts for Unity, read from the current Unity activity.
 */
public class ContextInfoAdapter {

	private static final String AOW_PACKAGE_NAME = "com.dalmelio.wah.gp";

	/**
	 * getPackageInfo throws NameNotFoundException when the package is not installed, which becomes
	 * false.
	 */
	public static boolean isAOWInstalled() {
		try {
			UnityPlayer.currentActivity.getPackageManager().getPackageInfo(AOW_PACKAGE_NAME, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void openLocalAOW() {
		Intent intent = UnityPlayer.currentActivity.getPackageManager()
				.getLaunchIntentForPackage(AOW_PACKAGE_NAME);
		// The launch intent is null when the package is absent or has no launcher activity; then
		// nothing happens.
		if (intent != null) {
			UnityPlayer.currentActivity.startActivity(intent);
		}
	}

	public static String getDeviceUid() {
		return Device.getDeviceID(UnityPlayer.currentActivity);
	}

	/**
	 * The id kept in preferences and the external file, so it survives a reinstall.
	 */
	public static String getFixedDeviceUid() {
		return Udid.getUid();
	}

	/**
	 * Each call takes a fresh MemoryInfo snapshot; both values are in bytes.
	 */
	public static long getTotalMemory() {
		return getMemoryInfo().totalMem;
	}

	public static long getAvailMemory() {
		return getMemoryInfo().availMem;
	}

	private static ActivityManager.MemoryInfo getMemoryInfo() {
		ActivityManager am = (ActivityManager) UnityPlayer.currentActivity
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		return info;
	}
}
