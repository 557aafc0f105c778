/*
 * Forwards game events to the promotion tracker, limits the lifecycle hooks by a debug flag, and
 * handles a cross-promotion button. init stores the activity that the cross-promotion code uses.
 * initialize sets DEBUGMODE; while it is true the application and main-activity onCreate events
 * are not sent, so it must be called before those hooks to affect them. onClickPromotion opens the
 * promoted app if it is installed. Otherwise it opens that app's Play Store page with a referrer
 * and saves the player's data.
 */
package com.dalmelio.toto.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.share.CrossPromotionHelper;
import com.dalrolio.promotion.client.ElexPromotion;
import com.dalrolio.promotion.client.crosspromotion.BFCrossPromotionHelper;

import java.util.HashMap;
import java.util.Map;

public class PromotionServiceAdapter {

    private static String TAG = "PromotionServiceAdapter";
    private static boolean DEBUGMODE = false;

    /**
     * Null until init is called; onClickPromotion and both store helpers read it.
     */
    private static Activity context;

    public static void init(Activity context) {
        PromotionServiceAdapter.context = context;
    }

    /**
     * DEBUGMODE starts false, so the onCreate events are sent unless initialize(true) comes first.
     */
    public static void initialize(boolean debug) {
        DEBUGMODE = debug;
    }

    public static void triggerEventCompletedRegistration(
            String jsonExtraString) {
        ElexPromotion.getsInstance().triggerEventCompletedRegistration(
                jsonExtraString);
    }

    public static void triggerEventLoginComplete(String jsonExtraString) {
        ElexPromotion.getsInstance().triggerEventLoginComplete(
                jsonExtraString);
    }

    public static void triggerEventTwoDayLoginComplete(
            String jsonExtraString) {
        ElexPromotion.getsInstance().triggerEventTwoDayLoginComplete(
                jsonExtraString);
    }

    public static void triggerEventTutorialComplete(String jsonExtraString) {
        ElexPromotion.getsInstance().triggerEventTutorialComplete(
                jsonExtraString);
    }

    public static void triggerEventAchievedLevel(String jsonExtraString) {
        ElexPromotion.getsInstance().triggerEventAchievedLevel(
                jsonExtraString);
    }

    public static void triggerEventSpentCredits(String jsonExtraString) {
        ElexPromotion.getsInstance().triggerEventSpentCredits(
                jsonExtraString);
    }

    public static void triggerEventCheckout(String jsonExtraString) {
        ElexPromotion.getsInstance()
                .triggerEventCheckout(jsonExtraString);
    }

    public static void triggerEventActivateApp(String jsonExtraString) {
        ElexPromotion.getsInstance().triggerEventActivateApp(jsonExtraString);
    }

    public static void triggerEventAchievementUnlocked(
            String jsonExtraString) {
        ElexPromotion.getsInstance().triggerEventAchievementUnlocked(
                jsonExtraString);
    }

    public static void triggerEventPurchase(String price, String orderID,
                                            String jsonExtraString) {
        ElexPromotion.getsInstance().triggerEventPurchase(price, orderID,
                jsonExtraString);
    }

    public static void triggerEventApplicationOnCreate(Application myApp) {
        // Skipped entirely in debug mode; no other trigger method checks the flag.
        if (!DEBUGMODE) {
            ElexPromotion.getsInstance().triggerEventApplicationOnCreate(myApp);
        }
    }

    public static void triggerEventMainActivityOnCreate(Activity mainActivity) {
        if (!DEBUGMODE) {
            ElexPromotion.getsInstance().triggerEventMainActivityOnCreate(mainActivity);
        }
    }

    public static void onClickPromotion(String uid) {
        // The installed check picks the branch, so player data is saved only when the store page
        // is opened.
        if (ContextInfoAdapter.isAOWInstalled()) {
            Log.i(TAG, "----------------------------- aow");
            ContextInfoAdapter.openLocalAOW();
        } else {
            Log.i(TAG, "----------------------------- no");
            openCrossPromotionGooglePlayAOW(uid);
            // Runs after the store intent, whether or not opening the store succeeded, because
            // failures are caught inside the helper.
            BFCrossPromotionHelper.saveCurrentPlayerData(context, "l2s", uid);
        }
    }

    public static void onOpenPromotionUI() {
    }

    // aow
    private static void openCrossPromotionStoreAOW(String uid) {
        // Does nothing when init has not stored an activity.
        if (context != null) {
            Log.d(TAG, "openCrossPromotionStoreAOW + " + uid);
            String aowAppPackageName = "com.dalmelio.wah.gp";
            String referrerName = "L2S to AOW";
            // The referrer map sends the source app name and the player's uid to the tracker along
            // with the store open.
            Map<String, String> referrerMap = new HashMap<String, String>();
            referrerMap.put("app_name", "l2s");
            referrerMap.put("l2s_uid", uid);
            CrossPromotionHelper.trackAndOpenStore(context,
                    aowAppPackageName, referrerName, referrerMap);
        }
    }

    private static void openCrossPromotionGooglePlayAOW(String uid) {
        try {
            String appPackageName = "com.dalmelio.wah.gp";
            // The referrer is percent-encoded (%26 is '&', %3d is '='), so its pairs stay inside
            // the single referrer parameter; for uid 42 the URL ends in
            // referrer=dalmelio_cross_promotion%26app_name%3dl2s%26l2s_uid%3d42.
            String referrer = "dalmelio_cross_promotion%26app_name%3dl2s%26l2s_uid%3d"
                    + uid;
            String fullGoogleplayURL = "https://play.google.com/store/apps/details?id="
                    + appPackageName + "&referrer=" + referrer;
            String promoteGooglePlayPackageName = "com.android.vending";
            Uri uri = Uri.parse(fullGoogleplayURL);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // The package name is a non-empty literal, so this branch always runs and the intent
            // targets the store app's activity directly instead of any app that handles the URL.
            if (!TextUtils.isEmpty(promoteGooglePlayPackageName)) {
                goToMarket.setClassName(promoteGooglePlayPackageName,
                        "com.android.vending.AssetBrowserActivity");
            }
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If init was never called, context is null and this throws; the catch below takes
            // that as well.
            context.startActivity(goToMarket);
        } catch (Exception e) {
            // Any exception, including a missing store activity, is only printed; the click has no
            // other effect.
            e.printStackTrace();
        }

    }

}
