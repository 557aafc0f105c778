/*
 * Robolectric tests that drive NewPayServiceAdapter from a freshly launched main activity and read
 * its effects from the shadow log and the AppsFlyer preferences. A purchase goes out through pay,
 * which answers the store screen the adapter opened and approves the purchase only when asked. The
 * checks then count the VerifyPurChase messages sent to Unity, including the one a later Init
 * sends again while the purchase is still unconsumed. Platform.s_allPurchase is emptied before
 * each launch, so purchases from one test can't add to another test's counts.
 */
package com.dalmelio.toto.adapter;

import static com.lanreza.lastsurvive.MainActivityTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.billing.util.IabHelper;
import com.easy.evvovel.UserJni.Platform;
import com.lanreza.lastsurvive.MainActivity;
import com.lanreza.lastsurvive.MainActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NewPayServiceAdapterTest {
    private MainActivity mActivity;

    @Before
    public void init() {
        // Emptied first so that purchases held from an earlier test in the same run don't add to
        // this test's message counts.
        Platform.s_allPurchase.clear();
        mActivity = MainActivityTest.launch();
        NewPayServiceAdapter.Init(mActivity, mActivity);
    }

    /** Pays through the store's purchase screen, which comes back to the main activity. */
    private void pay(String purchaseId, boolean paid) {
        NewPayServiceAdapter.pay(purchaseId, "0.99", "order-1", "");
        ShadowActivity host = shadowOf(mActivity);
        // Fails with a NullPointerException if pay opened no activity for a result; reading the
        // entry also takes it off the queue.
        Intent store = host.getNextStartedActivityForResult().intent;
        if (paid) {
            // Only an approved purchase makes the RESULT_OK below count as paid; the unpaid test
            // sends the same result code with no purchase behind it.
            IabHelper.approveNextPurchase();
        }
        host.receiveResult(store, Activity.RESULT_OK, new Intent());
    }

    private static long payMessages() {
        // Counts every Unity log line that starts a VerifyPurChase message, whether first sent or
        // sent again.
        return ShadowLog.getLogsForTag("Unity").stream()
                .filter(item -> item.msg.startsWith("NativeCallback.onGooglePayMessage(VerifyPurChase | ")).count();
    }

    @Test
    public void unpaidPurchaseSendsNoMessage() {
        pay("gem_100", false);
        assertEquals(0, payMessages());
        assertFalse(logged("Unity3d", "triggerEventPay"));
    }

    @Test
    public void paidPurchaseIsVerifiedReportedConsumedAndResentUntilConsumed() throws Exception {
        pay("gem_100", true);
        // A paid purchase is reported three ways: to Unity with the Google order id, as a
        // repeatable Google Ads conversion at the price, and as an AppsFlyer af_payInfo event with
        // the product.
        assertTrue(logged("Unity", "NativeCallback.onGooglePayMessage(VerifyPurChase | {\"orderId\":\"GPA."));
        assertTrue(logged("GoogleAds", "YOUR_PURCHASE_LABEL 0.99 repeatable=true"));
        assertTrue(PromotionServiceAdapterTest.appsFlyerEvent("af_payInfo").contains("\"produceID\":\"gem_100\""));

        // Running Init again while the purchase is still unconsumed sends its message a second
        // time, for two in all.
        NewPayServiceAdapter.Init(mActivity, mActivity);
        assertEquals(2, payMessages());

        // Consuming reaches the billing helper and reports the revenue to AppsFlyer as
        // af_purchase; after that, another Init adds no message, so the count stays at two.
        NewPayServiceAdapter.consumePurChase("gem_100", "ok", "0.99", "USD", "0");
        assertTrue(logged("IabHelper", "consume gem_100 owned=true"));
        assertTrue(PromotionServiceAdapterTest.appsFlyerEvent("af_purchase").contains("\"af_revenue\":0.99"));
        NewPayServiceAdapter.Init(mActivity, mActivity);
        assertEquals(2, payMessages());
    }

    @Test
    public void testMessageLaunchAndRegisterOrLoginReports() throws Exception {
        Platform.TestMsg();
        assertTrue(logged("Unity", "NativeCallback.onGooglePayMessage(Test | Test Msg)"));
        // true reports the one-off first-open conversion, and false reports a repeatable launch
        // conversion, both with value 0.
        Platform.OnLaunch(true);
        assertTrue(logged("GoogleAds", "YOUR_FIRST_OPEN_LABEL 0 repeatable=false"));
        Platform.OnLaunch(false);
        assertTrue(logged("GoogleAds", "YOUR_LAUNCH_LABEL 0 repeatable=true"));

        // "1" reports a registration and "0" a login, each through both entry points;
        // appsFlyerEvent waits for the expected last event name and asserts it.
        Platform.CallRegisterOrLogin("1");
        Platform.CallRegisterOrLoginDelay("1");
        PromotionServiceAdapterTest.appsFlyerEvent("af_complete_registration");
        Platform.CallRegisterOrLogin("0");
        Platform.CallRegisterOrLoginDelay("0");
        PromotionServiceAdapterTest.appsFlyerEvent("af_login");
    }
}
