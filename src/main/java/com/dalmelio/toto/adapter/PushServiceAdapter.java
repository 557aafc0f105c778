/*
 * Starts the push client with the current Unity activity and exposes its local notification setup
 * for a daily cycle or a single time. Both setup calls pass Unity's JSON strings on unchanged. A
 * successful push registration only logs the id.
 */
package com.dalmelio.toto.adapter;

import com.dalrolio.push.client.ElexPush;
import com.dalrolio.push.client.callback.PushClientCallBack;
import com.dalrolio.utils.ElexLog;
import com.unity3d.player.UnityPlayer;

public class PushServiceAdapter {

	public static void initialize() {
		ElexPush.getsInstance().initialize(UnityPlayer.currentActivity,
				new PushClientCallBack() {
					@Override
					public void onPushRegistSuccess(String platform, String id) {
						notifyPushRegistSuccess(platform, id);
					}
				});
	}

	public static void onDestory() {
		ElexPush.getsInstance().onDestory();
	}

	/**
	 * The JSON is not parsed here; the push client reads it.
	 */
	public static void initLocalNotifyEveryDayCycleSet(String completeJsonString) {
		ElexPush.getsInstance().initLocalNotifyEveryDayCycleSet(
				UnityPlayer.currentActivity, completeJsonString);
	}

	public static void initLocalNotifyOnceSet(String completeJsonString) {
		ElexPush.getsInstance().initLocalNotifyOnceSet(
				UnityPlayer.currentActivity, completeJsonString);
	}

	// 注册推送回调
	private static void notifyPushRegistSuccess(String platform, String id) {
		// Only the id is logged; the platform argument is ignored.
		ElexLog.d("notifyPushRegistSuccess id: " + id);
	}
}
