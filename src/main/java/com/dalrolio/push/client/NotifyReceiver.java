/*
 * Receives the alarms NotifyManager schedules and passes their notifyInfo JSON to
 * handleLocalNotifyMessage; a broadcast with no extras or no notifyInfo is ignored.
 */
package com.dalrolio.push.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalrolio.utils.ElexLog;

public class NotifyReceiver extends BroadcastReceiver {

	/**
	 * Receives incoming intents.
	 * @param intent sent by Android.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		ElexLog.d("NotifyReceiver onReceive");
		Bundle extras = intent.getExtras();
		if(extras != null){
			String notifyInfo = extras.getString("notifyInfo");
			if (notifyInfo != null) {
				NotifyManager.getsInstance().handleLocalNotifyMessage(context, notifyInfo);
			}
		}
	}
}
