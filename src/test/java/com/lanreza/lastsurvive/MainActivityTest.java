/*
 * Drives MainActivity under Robolectric: launch() registers the Facebook init provider and then
 * builds the activity through its full start-up, and logged() searches the captured log lines. The
 * first test checks that Unity's player points at the activity and that the AppsFlyer and
 * TalkingData helpers logged their start. The second feeds results back into the activity. It
 * checks that a Google sign-in reaches Unity as a native callback and that a cancelled purchase
 * reaches the billing helper.
 */
package com.lanreza.lastsurvive;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.billing.util.IabHelper;
import com.dalmelio.toto.adapter.AccountServiceAdapter;
import com.dalmelio.toto.adapter.NewPayServiceAdapter;
import com.dalrolio.account.client.IAccountConnectCallback;
import com.facebook.internal.FacebookInitProvider;
import com.google.android.gms.auth.api.Auth;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    public static MainActivity launch() {
        // The provider is registered before the activity is built, so it is already set up when
        // the activity starts.
        Robolectric.setupContentProvider(FacebookInitProvider.class,
                "com.lanreza.lastsurvive.FacebookInitProvider");
        // setup() runs create, start, post-create, resume and visible in turn, so the onResume
        // logging has already happened when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // This is a substring match, unlike the exact match in GlobalApplicationTest. It
            // returns false when the tag has no entries.
            if (item.msg.contains(msg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void launchHostsTheGameAndStartsThePromotionHelpers() {
        MainActivity activity = launch();
        assertSame(activity, UnityPlayer.currentActivity);
        assertTrue(logged("AppsFlyer_4.8.13", "Initializing AppsFlyer SDK"));
        assertTrue(logged("TalkingData", "onResume MainActivity"));
    }

    @Test
    public void activityResultsReachSignInAndBilling() {
        MainActivity activity = launch();
        ShadowActivity shadow = shadowOf(activity);
        AccountServiceAdapter.initialize(activity, new IAccountConnectCallback() {
            public void onConnect() {
            }

            public void onConnectSuspend() {
            }
        });
        AccountServiceAdapter.signIn(false);
        // Takes the intent that signIn(false) started. receiveResult routes it back into the
        // activity's onActivityResult under the same request code.
        ShadowActivity.IntentForResult signIn = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(signIn.intent, Activity.RESULT_OK, new Intent()
                .putExtra(Auth.SignInApi.EXTRA_ID, "42").putExtra(Auth.SignInApi.EXTRA_EMAIL, "p@example.com"));
        assertTrue(logged("Unity", "NativeCallback.onGoogleLoginSuccess({\"ID\":\"42\",\"Email\":\"p@example.com\"})"));

        NewPayServiceAdapter.Init(activity, activity);
        NewPayServiceAdapter.pay("gem_100", "0.99", "order-1", "");
        ShadowActivity.IntentForResult purchase = shadow.getNextStartedActivityForResult();
        assertTrue(purchase.intent.getAction().equals(IabHelper.ACTION_PURCHASE));
        // RESULT_CANCELED is sent with no data, and the helper reports any result that is not an
        // approved OK as not paid.
        shadow.receiveResult(purchase.intent, Activity.RESULT_CANCELED, null);
        assertTrue(logged("IabHelper", "purchase of gem_100 not paid"));
    }
}
