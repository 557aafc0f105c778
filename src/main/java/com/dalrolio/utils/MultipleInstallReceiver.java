/*
 * Broadcast receiver that hands each received intent to a fresh SingleInstallBroadcastReceiver
 * from the imported library. Any Exception that receiver throws is logged and printed, so it does
 * not escape onReceive.
 */
package com.dalrolio.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.appsflyer.SingleInstallBroadcastReceiver;

public class MultipleInstallReceiver extends BroadcastReceiver {
	
	private static final String TAG = "WAH";

	@Override
	public void onReceive(final Context context, final Intent intent) {
		Log.d(TAG, "MultipleInstallReceiver onReceive");
		try{
			SingleInstallBroadcastReceiver receiver = new SingleInstallBroadcastReceiver();
			receiver.onReceive(context, intent);
		}
		catch (Exception e) {
			Log.d(TAG, "MultipleInstallReceiver SingleInstallBroadcastReceiver Exception");
			e.printStackTrace();
		}
	}
}
