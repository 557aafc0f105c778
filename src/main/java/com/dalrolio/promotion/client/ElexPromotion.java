/*
 * Single entry point that sends each game event to the Facebook, AppsFlyer and Google Ads helpers,
 * mapping one game action to each network's own event name. triggerEventMainActivityOnCreate sets
 * up all three helpers, and each helper drops events until it is set up, so that call has to come
 * before the other trigger methods for them to send anything. Not every event goes to every
 * network: two-day login and app activation reach only Facebook, and pay info goes only to
 * AppsFlyer and Google Ads.
 */
package com.dalrolio.promotion.client;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

public class ElexPromotion {
    /**
     * Prefix for custom Facebook event names, so triggerEventLoginComplete logs "L2S_Login".
     */
    private static final String mStrPrefix = "L2S_";
    private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

    private ElexPromotion(){}
    // 类加载时不会触发内部类的加载, 当调用getInstance函数才触发
    public static ElexPromotion getsInstance(){
        return SingletonHandler.instance;
    }

    // 当程序进入Application的OnCreate()方法时调用
    public void triggerEventApplicationOnCreate(Application application) {
        // FaceBookHelper sends this only once its logger exists, and that logger is created in
        // triggerEventMainActivityOnCreate.
        FaceBookHelper.eventTracking("fb_mobile_activate_app", "");
    }

    // 当程序进入MainActivity的onCreat()方法时调用
    public void triggerEventMainActivityOnCreate(Activity activity) {
        // Each helper keeps static state built from this activity, and later events are reported
        // through that state.
        FaceBookHelper.initialize(activity);

        initAppsFlyerSdk(activity);
        GoogleAdsHelper.initialize(activity);
    }

    // 注册时调用，json: 格式如下 格式{"key1":"value1","key2":"value2"}
    public void triggerEventCompletedRegistration(String jsonExtraString) {
        FaceBookHelper.eventTracking("fb_mobile_complete_registration", jsonExtraString);
        AppsFlyerHelper.eventTracking("af_complete_registration", jsonExtraString);
        // Google Ads receives this as its first-open conversion, which is reported as
        // non-repeatable.
        GoogleAdsHelper.trackOnRegister();
    }

    // 登录时调用，json: 格式如下 格式{"key1":"value1","key2":"value2"}
    public void triggerEventLoginComplete(String jsonExtraString) {
        FaceBookHelper.eventTracking(mStrPrefix + "Login", jsonExtraString);
        AppsFlyerHelper.eventTracking("af_login", jsonExtraString);
    }
    // 登录时调用，json: 格式如下 格式{"key1":"value1","key2":"value2"}
    public void triggerEventTwoDayLoginComplete(String jsonExtraString) {
        FaceBookHelper.eventTracking(mStrPrefix + "2DayLogin", jsonExtraString);
    }

    // 完成新手时调用，json: 格式如下 格式{"key1":"value1","key2":"value2"}
    public void triggerEventTutorialComplete(String jsonExtraString) {
        FaceBookHelper.eventTracking("fb_mobile_tutorial_completion", jsonExtraString);
        AppsFlyerHelper.eventTracking("af_tutorial_completion", jsonExtraString);
    }

    // 升级时调用，json: 格式如下 格式{"key1":"value1","key2":"value2"}
    public void triggerEventAchievedLevel(String jsonExtraString) {
        FaceBookHelper.eventTracking("fb_mobile_level_achieved", jsonExtraString);
        AppsFlyerHelper.eventTracking("af_level_achieved", jsonExtraString);
    }

    // 使用钻石时调用，json: 格式如下 格式{"key1":"value1","key2":"value2"}
    public void triggerEventSpentCredits(String jsonExtraString) {
        FaceBookHelper.eventTracking("fb_mobile_spent_credits", jsonExtraString);
        AppsFlyerHelper.eventTracking("af_spent_credits", jsonExtraString);
    }

    // 玩家点击商城时调用，json: 格式如下 格式{"key1":"value1","key2":"value2"}
    public void triggerEventCheckout(String jsonExtraString) {
        FaceBookHelper.eventTracking("fb_mobile_initiated_checkout", jsonExtraString);
        AppsFlyerHelper.eventTracking("af_initiated_checkout" , jsonExtraString);
    }

    // 打开应用调用
    public void triggerEventActivateApp(String jsonExtraString) {
        FaceBookHelper.eventTracking("fb_mobile_activate_app", jsonExtraString);
    }

    // 成就达成时调用，json: 格式如下 格式{"key1":"value1","key2":"value2"}
    public void triggerEventAchievementUnlocked(String jsonExtraString) {
        FaceBookHelper.eventTracking("fb_mobile_achievement_unlocked", jsonExtraString);
        AppsFlyerHelper.eventTracking("af_achievement_unlocked", jsonExtraString);
    }

    // 购买成功后调用 cost:为购买的价格(美元) //json: 格式如下 格式{"key1":"value1","key2":"value2"}
    public void triggerEventPurchase(String cost, String orderId, String jsonExtraString) {
        // Both helpers parse cost as a number, so a non-numeric cost throws before AppsFlyer is
        // reached.
        FaceBookHelper.triggerEventPurchase(cost, orderId, jsonExtraString);
        AppsFlyerHelper.triggerEventPurchase(cost, orderId, jsonExtraString);
    }

    /**
     * Records payment details with AppsFlyer under af_payInfo, separately from
     * triggerEventPurchase, which reports revenue.
     */
    public void triggerEventPay(String cost, String produceID, String orderID, String GoogleOrderID) {
        AppsFlyerHelper.triggerEventPay(cost, produceID, orderID ,GoogleOrderID);
        // The purchase conversion goes to Google Ads once GoogleAdsHelper is initialized.
        GoogleAdsHelper.trackOnPurchase(cost);
    }

    private void initAppsFlyerSdk(Activity activity) {
        // TextUtils.isEmpty covers both null and ""; when it holds, AppsFlyer is never initialized
        // and its events are dropped.
        if (!TextUtils.isEmpty(AF_DEV_KEY)) {
            AppsFlyerHelper.initialize(activity, AF_DEV_KEY);
        }
    }

    // 静态内部类中持有外部类单例对象引用
    private static class SingletonHandler{
        /**
         * Created once, when SingletonHandler is first loaded by getsInstance; the JVM runs class
         * initialization only once, even when several first calls arrive at the same time.
         */
        private static ElexPromotion instance = new ElexPromotion();
    }
}
