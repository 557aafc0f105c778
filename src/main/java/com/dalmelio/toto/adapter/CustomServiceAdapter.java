/*
 * Static entry points that let Unity drive a customer-service helper. Each method passes its
 * arguments unchanged to CustomServiceHelper.getInstance() and keeps no state or checks of its
 * own.
 */
package com.dalmelio.toto.adapter;

import android.app.Activity;

import com.dalrolio.customerservice.CustomServiceHelper;

/**
 * customerService adapter. for Unity
 * 
 */
public class CustomServiceAdapter {

	public static void initialize(Activity activity) {
		CustomServiceHelper.getInstance().initialize(activity);
	}

	/**
	 * showConversationFlag stays a string here and is handed on unparsed, along with the extra
	 * JSON.
	 */
	public static void showElva(String playerName, String playerUid,
			String serverId, String showConversationFlag, String jsonExtraString) {
		CustomServiceHelper.getInstance().showElva(
				playerName, playerUid, serverId, showConversationFlag, jsonExtraString);
	}
	
	/**
	 * Same as showElva but with no player name or conversation flag.
	 */
	public static void showConversation(String playerUid,
			String serverId, String jsonExtraString) {
		CustomServiceHelper.getInstance().showConversation(playerUid, serverId, jsonExtraString);
	}

	public static void setName(String name) {
		CustomServiceHelper.getInstance().setName(name);
	}

	public static void setSDKLanguage(String sdklanguage) {
		CustomServiceHelper.getInstance().setSDKLanguage(sdklanguage);
	}

	public static void showFAQs() {
		CustomServiceHelper.getInstance().showFAQs();
	}

	public static void showSingleFAQ(String faqId) {
		CustomServiceHelper.getInstance().showSingleFAQ(faqId);
	}

}
