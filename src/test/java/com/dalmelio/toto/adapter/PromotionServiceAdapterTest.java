/*
 * Tests that promotion events reach Facebook, AppsFlyer and Google Ads only after the main
 * activity has run. They also test that a cross-promotion click opens the Play Store page and
 * records the player, or starts the promoted app when it is installed. Facebook events are read
 * from the SDK's debug log, AppsFlyer events from the last event name and value it keeps in shared
 * preferences, and Google Ads calls from the shadow log.
 */
package com.dalmelio.toto.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.dalrolio.promotion.client.ElexPromotion;
import com.dalrolio.promotion.client.crosspromotion.BFContract;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.lanreza.lastsurvive.MainActivity;
import com.lanreza.lastsurvive.MainActivityTest;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PromotionServiceAdapterTest {

    /** The helpers keep their state from earlier tests in this run: back to before the main activity. */
    @Before
    public void beforeTheMainActivity() throws Exception {
        // Each pair names a class in com.dalrolio.promotion.client and one of its static fields;
        // nulling them puts each helper back to its state before launch.
        String[][] fields = {{"FaceBookHelper", "mLogger"}, {"AppsFlyerHelper", "mActivity"}, {"GoogleAdsHelper", "mActivity"}};
        for (String[] field : fields) {
            Field state = Class.forName("com.dalrolio.promotion.client." + field[0]).getDeclaredField(field[1]);
            state.setAccessible(true);
            // The null receiver works because these fields are static.
            state.set(null, null);
        }
        // Debug mode together with APP_EVENTS logging makes the SDK log each app event under
        // FacebookSDK.AppEvents, which is the log facebookEvents reads.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
    }

    private static String facebookEvents() {
        // Joins every logged event, one per line, so a check can look for a substring in any of
        // them.
        StringBuilder events = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FacebookSDK.AppEvents")) {
            events.append(item.msg).append('\n');
        }
        return events.toString();
    }

    static SharedPreferences appsFlyer() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
    }

    /** AppsFlyer records each event on its own threads. */
    static String appsFlyerEvent(String name) throws InterruptedException {
        // Polls up to 300 times, 10 ms apart, which is about three seconds. The assertion that
        // follows then fails with the name that is actually stored, and the method returns that
        // event's JSON value text.
        for (int i = 0; i < 300 && !name.equals(appsFlyer().getString("prev_event_name", null)); i++) {
            Thread.sleep(10);
        }
        assertEquals(name, appsFlyer().getString("prev_event_name", null));
        return appsFlyer().getString("prev_event_value", null);
    }

    @Test
    public void eventsReachTheirHelpersOnlyAfterTheMainActivity() throws Exception {
        PromotionServiceAdapter.triggerEventCompletedRegistration("{\"method\":\"google\"}");
        // Gives any asynchronous reporting time to happen, so the absence checks below mean
        // something.
        Thread.sleep(100);
        assertFalse(facebookEvents().contains("fb_mobile_complete_registration"));
        assertNull(appsFlyer().getString("prev_event_name", null));
        assertFalse(MainActivityTest.logged("GoogleAds", "reportWithConversionId"));

        // The launch sets up the helpers, which among other things turns on Google Ads automated
        // usage reporting with the conversion id.
        MainActivityTest.launch();
        assertTrue(MainActivityTest.logged("GoogleAds", "enableAutomatedUsageReporting YOUR_CONVERSION_ID"));
        PromotionServiceAdapter.triggerEventCompletedRegistration("{\"method\":\"google\"}");
        assertTrue(facebookEvents().contains("\"_eventName\":\"fb_mobile_complete_registration\""));
        assertTrue(facebookEvents().contains("\"method\":\"google\""));
        assertTrue(appsFlyerEvent("af_complete_registration").contains("\"method\":\"google\""));
        // The first registration also reports the first-open label once, with value 0 and not
        // repeatable.
        assertTrue(MainActivityTest.logged("GoogleAds", "reportWithConversionId YOUR_CONVERSION_ID YOUR_FIRST_OPEN_LABEL 0 repeatable=false"));

        PromotionServiceAdapter.triggerEventPurchase("0.99", "order-1", "{\"item\":\"gem_100\"}");
        assertTrue(facebookEvents().contains("\"_eventName\":\"fb_mobile_purchase\""));
        assertTrue(facebookEvents().contains("\"item\":\"gem_100\""));
        String purchase = appsFlyerEvent("af_purchase");
        assertTrue(purchase.contains("\"af_revenue\":0.99") && purchase.contains("\"item\":\"gem_100\""));

        // Called on the ElexPromotion singleton directly. It records af_payInfo with the Google
        // order id and a repeatable purchase conversion at the price.
        ElexPromotion.getsInstance().triggerEventPay("0.99", "gem_100", "order-1", "GPA.1");
        assertTrue(appsFlyerEvent("af_payInfo").contains("\"GoogleOrderID\":\"GPA.1\""));
        assertTrue(MainActivityTest.logged("GoogleAds", "reportWithConversionId YOUR_CONVERSION_ID YOUR_PURCHASE_LABEL 0.99 repeatable=true"));
    }

    private static String savedPlayer(MainActivity activity) {
        // Reads every row of the cross-promotion provider as "col0 col1 col2;", so one saved
        // player gives exactly one segment.
        Cursor row = activity.getContentResolver().query(BFContract.TestEntry.CONTENT_URI, null, null, null, null);
        StringBuilder rows = new StringBuilder();
        while (row.moveToNext()) {
            rows.append(row.getString(0)).append(' ').append(row.getString(1)).append(' ').append(row.getString(2)).append(';');
        }
        row.close();
        return rows.toString();
    }

    @Test
    public void clickOpensTheStoreAndSavesThePlayerOrStartsTheInstalledApp() {
        MainActivity activity = MainActivityTest.launch();
        PromotionServiceAdapter.init(activity);
        PromotionServiceAdapter.onClickPromotion("1001");
        Intent store = shadowOf(activity).getNextStartedActivity();
        // With the app not installed, the click opens its Play Store page with a URL-encoded
        // referrer naming this app and the player's uid.
        assertEquals("https://play.google.com/store/apps/details?id=com.dalmelio.wah.gp&referrer="
                + "dalmelio_cross_promotion%26app_name%3dl2s%26l2s_uid%3d1001", store.getDataString());
        assertEquals("CurPlayer l2s 1001;", savedPlayer(activity));
        PromotionServiceAdapter.onClickPromotion("1002");
        // A second click replaces the saved player instead of adding a row.
        assertEquals("CurPlayer l2s 1002;", savedPlayer(activity));

        ComponentName promoted = new ComponentName("com.dalmelio.wah.gp", "com.dalmelio.wah.gp.Main");
        // Registering a MAIN/LAUNCHER activity for the promoted package makes the package manager
        // report the app as installed and launchable.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(promoted);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(promoted, launcher);
        // Drops any earlier started activities so that the next one read is the app launch.
        shadowOf(activity).clearNextStartedActivities();
        PromotionServiceAdapter.onClickPromotion("1003");
        assertEquals(promoted, shadowOf(activity).getNextStartedActivity().getComponent());
        // Starting the installed app leaves the saved player at 1002.
        assertEquals("CurPlayer l2s 1002;", savedPlayer(activity));
    }
}
