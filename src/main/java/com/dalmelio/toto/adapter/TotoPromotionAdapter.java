/*
 * Builds a statistics JSON record for an action and posts it to a collection server. onCreate
 * sends an "appOpen" record with no user or info. When info is missing, the first record carries a
 * memory summary, and later ones carry "-". The response is only logged.
 */
package com.dalmelio.toto.adapter;

import android.util.Log;

import com.easy.evvovel.UserJni.HTTPClientManager;
import com.easy.evvovel.UserJni.IHTTPResponseHandler;

import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

public class TotoPromotionAdapter {

	public static final String TAG = "TotoPromotionAdapter";
	/**
	 * Empty until the first call without info fills it; after that it is never reset, so it works
	 * as a sent-once flag.
	 */
	private static String memoryInfo = "";

	private static String httpUrl = "http://stats.example/gather";

	public static void onCreate() {

		sendPromotion(null, "appOpen", null);

	}

	public static void sendPromotion(String userId, String action,
			String infoJsonString) {

		String uuid = ContextInfoAdapter.getDeviceUid();
		String fixedUUID = ContextInfoAdapter.getFixedDeviceUid();
		String sendToServerStr = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", "statistics");
			jsonObject.put("serverId", 1);

			// A null or empty userId is sent as "-" so the key is always present.
			if (userId != null && !userId.equals("")) {
				jsonObject.put("userId", userId);
			} else {
				jsonObject.put("userId", "-");
			}

			jsonObject.put("action", action);
			if (infoJsonString != null && !infoJsonString.equals("")) {
				jsonObject.put("info", infoJsonString);
			} else {
				if (memoryInfo.equals("")) {
					memoryInfo = "all memory: "
							+ ContextInfoAdapter.getTotalMemory() + ", aviable: "
							+ ContextInfoAdapter.getAvailMemory();
					jsonObject.put("info", memoryInfo);
				} else {
					jsonObject.put("info", "-"); // 只发一次“内存”信息
				}
			}

			jsonObject.put("1_time", new Date().getTime());
			jsonObject.put("2_deviceId", uuid);
			jsonObject.put("3_fixedDevId", fixedUUID);
			jsonObject.put("4_timezone",
					TimeZone.getDefault().getRawOffset() / (1000 * 60 * 60));
			jsonObject.put("5_pf", "android");

			// If building the JSON throws, sendToServerStr stays the empty string and the post
			// below is still sent.
			sendToServerStr = jsonObject.toString();

			Log.i(TAG, "String send to Service: " + sendToServerStr);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// the statistics server, set with -Dcom.dalmelio.toto.statsUrl=http://host:port/gather
			HTTPClientManager.getInstance().DoPost(System.getProperty("com.dalmelio.toto.statsUrl", httpUrl),
					sendToServerStr, new IHTTPResponseHandler() {
						@Override
						public void Dohandle(boolean success,
								String response) {
							// Failure and success are only logged; the record is not retried.
							if (!success) {
								Log.d(TAG, "send onCreate faild");
							} else {
								Log.d(TAG, response);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
