/*
 * Tests four small adapters through their static entry points after launching the main activity.
 * CustomServiceAdapter forwards to the ELvaChat log, and TDAdapter holds back TalkingData
 * lifecycle calls until onCreate. TotoPromotionAdapter posts statistics to a local StatsServer,
 * and OldFunServiceAdapter opens the store page. Static state that outlives a test is reset with
 * setStatic before the call that reads it.
 */
package com.dalmelio.toto.adapter;

import static com.dalrolio.pay.client.ElexPayTest.waitFor;
import static com.lanreza.lastsurvive.MainActivityTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalmelio.toto.server.StatsServer;
import com.easy.evvovel.UserJni.Udid;
import com.lanreza.lastsurvive.MainActivity;
import com.lanreza.lastsurvive.MainActivityTest;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Customer service, TalkingData, statistics and the store page, as the game calls them. */
@RunWith(RobolectricTestRunner.class)
public class SmallerAdaptersTest {

    /**
     * Sets a private static field by reflection; the null receiver only works for static fields.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Test
    public void customServiceCallsReachTheChatSdkWithTheExtraJsonAsCustomData() {
        MainActivity activity = MainActivityTest.launch();
        CustomServiceAdapter.initialize(activity);
        assertTrue(logged("ELvaChat", "init YOUR_API_KEY YOUR_DOMAIN_NAME YOUR_APP_ID"));
        CustomServiceAdapter.showElva("Player", "1001", "1", "1", "{\"vip\":\"2\"}");
        // The extra JSON string arrives as a map, shown by its toString as {vip=2}.
        assertTrue(logged("ELvaChat", "showElva Player 1001 1 1 {vip=2}"));
        CustomServiceAdapter.showConversation("1001", "1", "{\"level\":\"4\"}");
        assertTrue(logged("ELvaChat", "showConversation 1001 1 {level=4}"));
        CustomServiceAdapter.showFAQs();
        CustomServiceAdapter.showSingleFAQ("12");
        CustomServiceAdapter.setName("Hero");
        CustomServiceAdapter.setSDKLanguage("en");
        assertTrue(logged("ELvaChat", "showFAQs") && logged("ELvaChat", "showSingleFAQ 12")
                && logged("ELvaChat", "setName Hero") && logged("ELvaChat", "setSDKLanguage en"));
    }

    @Test
    public void talkingDataLifecycleWaitsForOnCreate() throws Exception {
        // Nulling mContext puts TDAdapter back to before onCreate, so the pause and kill below
        // must log nothing.
        setStatic(TDAdapter.class, "mContext", null);
        MainActivity activity = MainActivityTest.launch();
        TDAdapter.onPause(activity);
        TDAdapter.onKill();
        assertFalse(logged("TalkingData", "onResume") || logged("TalkingData", "onPause") || logged("TalkingData", "onKill"));

        TDAdapter.onCreate(activity, "google");
        TDAdapter.onResume(activity);
        TDAdapter.onPause(activity);
        TDAdapter.onKill();
        assertTrue(logged("TalkingData", "onResume MainActivity") && logged("TalkingData", "onPause MainActivity")
                && logged("TalkingData", "onKill"));
        TDAdapter.setAccount("1001", "1", 4, true);
        // setAccount logs the account id and, with level 4, a separate setLevel line.
        assertTrue(logged("TalkingData", "setAccount 1001") && logged("TalkingData", "1001 setLevel 4"));
    }

    @Test
    public void statisticsArePostedWithTheMemoryInfoOnceAndFailuresLogged() throws Exception {
        StatsServer server = new StatsServer(0);
        // The adapter finds the local server through this system property.
        System.setProperty("com.dalmelio.toto.statsUrl", server.getUrl());
        setStatic(TotoPromotionAdapter.class, "memoryInfo", "");
        Udid.firstGetFileUDID = false;
        MainActivityTest.launch();
        // Taken before the posts and then polled by size, so it must be a list the server keeps
        // adding to.
        List<JSONObject> posted = server.getEvents();
        try {
            TotoPromotionAdapter.onCreate();
            TotoPromotionAdapter.sendPromotion("1001", "login", null);
            TotoPromotionAdapter.sendPromotion("1001", "level", "{\"level\":4}");
            // Three posts are expected: appOpen from onCreate, then login and level.
            waitFor(() -> posted.size() == 3);
        } finally {
            // Stopped even when the wait fails; the logout below relies on the server being gone.
            server.stop();
        }
        JSONObject open = posted.stream().filter(json -> json.optString("action").equals("appOpen")).findFirst().get();
        assertEquals("-", open.getString("userId"));
        assertTrue(open.getString("info").startsWith("all memory: "));
        assertEquals(Udid.getUid(), open.getString("3_fixedDevId"));
        assertEquals("android", open.getString("5_pf"));
        JSONObject login = posted.stream().filter(json -> json.optString("action").equals("login")).findFirst().get();
        assertEquals("1001", login.getString("userId"));
        // Memory info goes with one post only, and the level JSON is sent as the info text.
        assertEquals(1, posted.stream().filter(json -> json.optString("info").startsWith("all memory: ")).count());
        assertEquals(1, posted.stream().filter(json -> json.optString("info").equals("{\"level\":4}")).count());

        // With the server stopped the post fails, and the adapter logs the failure.
        TotoPromotionAdapter.sendPromotion("1001", "logout", null);
        waitFor(() -> logged("TotoPromotionAdapter", "send onCreate faild"));
    }

    @Test
    public void openAppstoreShowsThisAppsStorePage() {
        MainActivity activity = MainActivityTest.launch();
        OldFunServiceAdapter.openAppstore();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName(), store.getDataString());
    }
}
