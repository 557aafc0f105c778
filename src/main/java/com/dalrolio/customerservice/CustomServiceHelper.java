/*
 * Wraps the ELvaChatServiceSdk customer-service SDK behind one shared instance. initialize passes
 * the fixed app id, key and domain to the SDK's init and, if that call does not throw, sets a
 * flag. Every other call except setUserInfo checks that flag before forwarding to the SDK, so
 * calls made before a successful initialize return silently. The two show methods turn a JSON
 * string of extra fields into a map that goes to the SDK as custom data.
 */
package com.dalrolio.customerservice;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.dalrolio.utils.JsonHelper;
import com.ljoy.chatbot.sdk.ELvaChatServiceSdk;

import java.util.HashMap;

public class CustomServiceHelper {
    private static final String TAG = "CustomServiceHelper";
    private static final String APP_ID = "YOUR_APP_ID";
    private static final String API_KEY = "YOUR_API_KEY";
    private static final String DOMAIN_NAME = "YOUR_DOMAIN_NAME";
    /**
     * Set true only after ELvaChatServiceSdk.init returns without throwing, and never cleared
     * afterwards.
     */
    private boolean isInitSuccess = false;

    private CustomServiceHelper() {
    }

    /**
     * Holder idiom: the JVM creates the instance once, when SingletonHandler is first loaded by
     * this call.
     */
    public static CustomServiceHelper getInstance() {
        return SingletonHandler.instance;
    }

    private static class SingletonHandler {
        private static CustomServiceHelper instance = new CustomServiceHelper();
    }

    public void initialize(Activity activity) {
        //初始化参数，若有任何一项空则不初始化，不调用showElva方法。避免空指针
        if (TextUtils.isEmpty(API_KEY) || TextUtils.isEmpty(DOMAIN_NAME) || TextUtils.isEmpty(APP_ID)) {
            return;
        }
        // An exception from the SDK is printed and swallowed, which leaves isInitSuccess false so
        // the gated methods become no-ops.
        try {
            ELvaChatServiceSdk.init(activity, API_KEY, DOMAIN_NAME, APP_ID);
            isInitSuccess = true;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Unlike the other methods, this forwards to the SDK even when initialization has not
     * succeeded.
     */
    public void setUserInfo(String userId, String userName) {
        ELvaChatServiceSdk.setUserId(userId);
        ELvaChatServiceSdk.setUserName(userName);
    }

    public void showElva(String playerName, String playerUid, String serverId, String showConversationFlag, String jsonExtraString) {
        if (!isInitSuccess) {
            return;
        }
        HashMap<String, Object> customData = new HashMap<>();
        // The map starts empty and JsonHelper fills it from jsonExtraString before it is handed to
        // the SDK.
        JsonHelper.JsonStringAddMap(customData, jsonExtraString);

        Log.i(TAG, "showElva playerName: " + playerName + " showConversationFlag: " + showConversationFlag);
        ELvaChatServiceSdk.showElva(playerName, playerUid, serverId, showConversationFlag, customData);
    }

    public void showConversation(String playerUid, String serverId, String jsonExtraString) {
        if (!isInitSuccess) {
            return;
        }
        HashMap<String, Object> customData = new HashMap<>();
        JsonHelper.JsonStringAddMap(customData, jsonExtraString);
        ELvaChatServiceSdk.showConversation(playerUid, serverId, customData);
    }

    public void setName(String name) {
        if (!isInitSuccess) {
            return;
        }
        ELvaChatServiceSdk.setName(name);
    }

    public void setSDKLanguage(String name) {
        if (!isInitSuccess) {
            return;
        }
        ELvaChatServiceSdk.setSDKLanguage(name);
    }

    public void showFAQs() {
        if (!isInitSuccess) {
            return;
        }
        ELvaChatServiceSdk.showFAQs();
    }

    public void showSingleFAQ(String id) {
        if (!isInitSuccess) {
            return;
        }
        ELvaChatServiceSdk.showSingleFAQ(id);
    }
}
