package com.dalrolio.push.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalrolio.utils.ElexLog;

/**
 * Receives fired alarms and hands their JSON payload to NotifyManager.
 */
public class NotifyReceiver extends BroadcastReceiver {

	/**
	 * Receives incoming intents.
	 * @param intent sent by Android.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		ElexLog.d("NotifyReceiver onReceive");
		Bundle localBundle = intent.getExtras();
		if(localBundle != null){
			// Intents without "notifyInfo" are ignored.
			String notifyInfo = localBundle.getString("notifyInfo");
			if (notifyInfo != null) {
				NotifyManager.getsInstance().handleLocalNotifyMessage(context, notifyInfo);
			}
		}
	}
}
