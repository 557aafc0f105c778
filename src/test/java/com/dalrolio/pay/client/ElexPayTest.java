/*
 * Tests the pay client through PayServiceAdapter against a local PayServer. The tests cover login
 * and product listing, the store purchase, consumption and delivery to the server, and the replay
 * of orders cached while the server was down. The server is shared static state: it is started
 * once, its port is kept so a restart reuses it, and its URL is passed in through the debugHost
 * system property. Each test launches the main activity and initializes the adapter, and tearDown
 * destroys the adapter and resets the user id and billing availability.
 */
package com.dalrolio.pay.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.billing.util.IabHelper;
import com.dalmelio.toto.adapter.PayServiceAdapter;
import com.dalrolio.pay.client.activity.PayActivity;
import com.dalrolio.pay.client.callback.PayServerCallBack;
import com.dalrolio.pay.client.channel.ChannelConfig;
import com.dalrolio.pay.client.entity.PayServerResult;
import com.dalrolio.pay.server.PayServer;
import com.dalrolio.utils.ElexCache;
import com.dalrolio.utils.ElexSystem;
import com.dalrolio.utils.NetUtil;
import com.lanreza.lastsurvive.MainActivity;
import com.lanreza.lastsurvive.MainActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.net.URI;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ElexPayTest {
    private static PayServer sServer;
    private static int sPort = 0;

    private MainActivity mActivity;
    private PayActivity mPayActivity;

    static void startServer() throws Exception {
        // Does nothing while a server is running; the replay test nulls the field after stopping
        // it so the next call starts a new one.
        if (sServer == null) {
            // sPort is 0 the first time and afterwards the first server's port, so a restart keeps
            // the same URL.
            sServer = new PayServer(sPort);
            sPort = URI.create(sServer.getUrl()).getPort();
            System.setProperty("com.dalrolio.pay.debugHost", sServer.getUrl());
        }
    }

    /**
     * Polls up to 500 times, idling the main looper and sleeping 10 ms each round, about five
     * seconds in all. It then asserts the condition once more, so a timeout fails the test. Other
     * test classes use it too.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            // Idling lets callbacks posted from worker threads run.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    /**
     * Returns the rest of the last message under tag that starts with prefix, or null if none
     * does; later lines win, so it picks up the newest result.
     */
    static String lastLog(String tag, String prefix) {
        String found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                found = item.msg.substring(prefix.length());
            }
        }
        return found;
    }

    @Before
    public void setUp() throws Exception {
        startServer();
        mActivity = MainActivityTest.launch();
        PayServiceAdapter.setDebugMode();
        PayServiceAdapter.initialize();
    }

    @After
    public void tearDown() {
        PayServiceAdapter.onDestory();
        // Clears the user id so the next test starts logged out, which the before-login failure
        // case depends on.
        ElexSystem.setUserId("");
        // Turns billing back on after the test that switches it off.
        IabHelper.setBillingAvailable(true);
    }

    /** Pays through PayActivity, as Android starts it, until the store's purchase screen. */
    private ShadowActivity payUntilStore(String productId) throws Exception {
        PayServiceAdapter.doPay(productId, "item-1");
        Intent pay = shadowOf(mActivity).getNextStartedActivity();
        // PayActivity is built from the intent doPay started and run through setup; the wait ends
        // once it has opened the store screen for a result.
        mPayActivity = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        ShadowActivity payActivity = shadowOf(mPayActivity);
        waitFor(() -> payActivity.peekNextStartedActivityForResult() != null);
        return payActivity;
    }

    private static void answerStore(ShadowActivity payActivity, int resultCode) {
        // Takes the store request off the queue, checks that it is a purchase, and answers it with
        // the given code and an empty intent.
        ShadowActivity.IntentForResult store = payActivity.getNextStartedActivityForResult();
        assertEquals(IabHelper.ACTION_PURCHASE, store.intent.getAction());
        payActivity.receiveResult(store.intent, resultCode, new Intent());
    }

    private String cachedOrders() {
        return ElexCache.get(mActivity).getAsString(ChannelConfig.ORDERCACHE_HISTORYCACHEKEY);
    }

    @Test
    public void loginReportsTheListedProducts() throws Exception {
        IabHelper.listInStore(IabHelper.ITEM_TYPE_INAPP, "gem_100", "$0.99", "USD");
        IabHelper.listInStore(IabHelper.ITEM_TYPE_SUBS, "vip_month", "$4.99", "USD");
        // "unlisted" has no store entry, so only the two listed products are reported, each with
        // its type, price and currency.
        PayServiceAdapter.login("7", "gem_100*vip_month*unlisted");
        // The prefix includes the list's opening bracket, so the compared text starts at the first
        // object.
        waitFor(() -> lastLog("PayServiceAdapter", "----------------- [") != null);
        assertEquals("{\"productId\":\"gem_100\",\"type\":\"inapp\",\"price\":\"$0.99\",\"currency\":\"USD\"},"
                        + "{\"productId\":\"vip_month\",\"type\":\"subs\",\"price\":\"$4.99\",\"currency\":\"USD\"}]",
                lastLog("PayServiceAdapter", "----------------- ["));
    }

    @Test
    public void unpaidPurchaseEndsInTheCancelCallback() throws Exception {
        PayServiceAdapter.login("7", "gem_100");
        ShadowActivity payActivity = payUntilStore("gem_100");
        // PayActivity logs a server order id starting with PO once it has created the order.
        assertNotNull(lastLog("ElexSdk", "PayActivity requestPayServerCreateOrder payOrderId: PO"));
        answerStore(payActivity, Activity.RESULT_OK);
        // RESULT_OK without an approved purchase is reported as cancel code 2, and PayActivity
        // finishes.
        assertEquals("{\"code\":\"2\",\"msg\":\"Pay Cancel\"}", lastLog("PayServiceAdapter", "----------------- "));
        assertTrue(mPayActivity.isFinishing());
    }

    @Test
    public void paidPurchaseIsConsumedReportedAndDelivered() throws Exception {
        PayServiceAdapter.login("7", "gem_100");
        ShadowActivity payActivity = payUntilStore("gem_100");
        // Read from the log so the delivery can be looked up on the server.
        String payOrderId = lastLog("ElexSdk", "PayActivity requestPayServerCreateOrder payOrderId: ");
        IabHelper.approveNextPurchase();
        answerStore(payActivity, Activity.RESULT_OK);
        assertEquals("{\"code\":\"0\",\"msg\":\"Pay Success\"}", lastLog("PayServiceAdapter", "----------------- "));
        assertNotNull(lastLog("IabHelper", "consume gem_100 owned=true"));
        // Delivery is asynchronous, so the test waits until the server has it and the order cache
        // has been emptied.
        waitFor(() -> sServer.getDelivery(payOrderId) != null && cachedOrders().isEmpty());
        assertTrue(sServer.getDelivery(payOrderId).contains("\"uid\":\"7\""));
    }

    @Test
    public void orderKeptWhileTheServerIsDownIsReplayedAtLogin() throws Exception {
        PayServiceAdapter.login("7", "gem_100");
        ShadowActivity payActivity = payUntilStore("gem_100");
        String payOrderId = lastLog("ElexSdk", "PayActivity requestPayServerCreateOrder payOrderId: ");
        // With the server stopped, the request after the purchase fails with errCode -1; nulling
        // the field lets startServer bring one back on the same port.
        sServer.stop();
        sServer = null;
        IabHelper.approveNextPurchase();
        answerStore(payActivity, Activity.RESULT_OK);
        waitFor(() -> lastLog("ElexSdk", "onError errCode:-1") != null);
        // The undelivered order stays in the cache under its payOrderId.
        assertTrue(cachedOrders().contains("\"payOrderId\":\"" + payOrderId + "\""));

        startServer();
        // Logging in again replays the cached order to the restarted server and empties the cache.
        PayServiceAdapter.login("7", "gem_100");
        waitFor(() -> sServer.getDelivery(payOrderId) != null && cachedOrders().isEmpty());
    }

    @Test
    public void payServerRequestsThreadEndsAfterIt() throws Exception {
        // Holds the thread that ran the callback, whichever of the two callbacks ends the request.
        Thread[] worker = new Thread[1];
        NetUtil.connectPayServer("{\"uid\":\"7\",\"productId\":\"gem_100\"}", NetUtil.METHOD_CREATEORDER, new PayServerCallBack() {
            @Override
            public void onResponse(PayServerResult payServerResult) {
                worker[0] = Thread.currentThread();
            }

            @Override
            public void onError(int errCode, String errMessage) {
                worker[0] = Thread.currentThread();
            }
        });
        waitFor(() -> worker[0] != null);
        // The request's thread must end within five seconds of calling back.
        worker[0].join(5000);
        assertFalse(worker[0].isAlive());
    }

    @Test
    public void payFailsBeforeLoginAndWhenBillingDidNotStart() throws Exception {
        // Before any login, pay fails with code 1 and names the empty user id.
        PayServiceAdapter.doPay("gem_100", "item-1");
        assertEquals("{\"code\":\"1\",\"msg\":\"mPayUserId is empty!Please use login method\"}",
                lastLog("PayServiceAdapter", "----------------- "));

        PayServiceAdapter.onDestory();
        // Re-initializing with billing unavailable leaves the adapter uninitialized, so pay fails
        // even after login.
        IabHelper.setBillingAvailable(false);
        PayServiceAdapter.initialize();
        PayServiceAdapter.login("7", "gem_100");
        PayServiceAdapter.doPay("gem_100", "item-1");
        assertEquals("{\"code\":\"1\",\"msg\":\"doPay mInitSuccess false!\"}",
                lastLog("PayServiceAdapter", "----------------- "));
    }
}
