// Stand-in for the customer-service chat SDK (an outside service): logs each call.
package com.ljoy.chatbot.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;

public class ELvaChatServiceSdk {
    private static final String TAG = "ELvaChat";

    public static void init(Activity activity, String apiKey, String domain, String appId) {
        Log.i(TAG, "init " + apiKey + " " + domain + " " + appId);
    }

    public static void setUserId(String userId) {
        Log.i(TAG, "setUserId " + userId);
    }

    public static void setUserName(String userName) {
        Log.i(TAG, "setUserName " + userName);
    }

    /**
     * No chat screen opens here, whereas the real SDK shows its chat.
     */
    public static void showElva(String playerName, String playerUid, String serverId,
            String showConversationFlag, HashMap<String, Object> customData) {
        Log.i(TAG, "showElva " + playerName + " " + playerUid + " " + serverId + " "
                + showConversationFlag + " " + customData);
    }

    public static void showConversation(String playerUid, String serverId,
            HashMap<String, Object> customData) {
        Log.i(TAG, "showConversation " + playerUid + " " + serverId + " " + customData);
    }

    public static void setName(String name) {
        Log.i(TAG, "setName " + name);
    }

    public static void setSDKLanguage(String language) {
        Log.i(TAG, "setSDKLanguage " + language);
    }

    public static void showFAQs() {
        Log.i(TAG, "showFAQs");
    }

    public static void showSingleFAQ(String faqId) {
        Log.i(TAG, "showSingleFAQ " + faqId);
    }
}
