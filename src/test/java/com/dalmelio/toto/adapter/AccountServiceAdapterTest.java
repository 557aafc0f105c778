/*
 * Tests AccountServiceAdapter on a MainActivity from MainActivityTest.launch. Before each test the
 * adapter is initialized with a callback that sets mConnected. answerPicker takes the next
 * activity started for a result, checks that it is the sign-in picker and answers it, which routes
 * the result through MainActivity.onActivityResult. Outcomes are read from the log: Unity messages
 * under the Unity tag and sign-outs under GoogleSignIn.
 */
package com.dalmelio.toto.adapter;

import static com.lanreza.lastsurvive.MainActivityTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dalrolio.account.client.IAccountConnectCallback;
import com.google.android.gms.auth.api.Auth;
import com.lanreza.lastsurvive.MainActivity;
import com.lanreza.lastsurvive.MainActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AccountServiceAdapterTest {
    private ShadowActivity mHost;
    /**
     * Set by the connect callback; the first test expects it true right after initialize.
     */
    private boolean mConnected;

    @Before
    public void initialize() {
        MainActivity activity = MainActivityTest.launch();
        mHost = shadowOf(activity);
        AccountServiceAdapter.initialize(activity, new IAccountConnectCallback() {
            public void onConnect() {
                mConnected = true;
            }

            public void onConnectSuspend() {
            }
        });
    }

    /** The picker that signIn started, answered with the given result. */
    private void answerPicker(int resultCode, Intent data) {
        // Popping the intent means each picker can be answered once; a second answerPicker needs a
        // new picker.
        ShadowActivity.IntentForResult picker = mHost.getNextStartedActivityForResult();
        assertEquals(Auth.SignInApi.ACTION_SIGN_IN, picker.intent.getAction());
        mHost.receiveResult(picker.intent, resultCode, data);
    }

    @Test
    public void noAccountFailsAndNoAnswerOpensThePickerAgain() {
        assertTrue(mConnected);
        AccountServiceAdapter.signIn(false);
        // A cancel with no data opens the picker again, which the next answer needs.
        answerPicker(Activity.RESULT_CANCELED, null);
        // A cancel with an empty intent means no account and ends in onGoogleLoginFailed.
        answerPicker(Activity.RESULT_CANCELED, new Intent());
        assertTrue(logged("Unity", "NativeCallback.onGoogleLoginFailed()"));
    }

    @Test
    public void signInWithSignOutFirstStillReachesThePickerAndSignOutSignsOut() {
        AccountServiceAdapter.signIn(true);
        assertTrue(logged("GoogleSignIn", "signOut"));
        answerPicker(Activity.RESULT_OK, new Intent()
                .putExtra(Auth.SignInApi.EXTRA_ID, "1002").putExtra(Auth.SignInApi.EXTRA_EMAIL, "q@example.com"));
        // The expected text stops after the ID field of the success JSON.
        assertTrue(logged("Unity", "NativeCallback.onGoogleLoginSuccess({\"ID\":\"1002\""));
        AccountServiceAdapter.signOut();
        // Two sign-outs: one from signIn(true) and one from signOut.
        assertEquals(2, ShadowLog.getLogsForTag("GoogleSignIn").stream().filter(item -> item.msg.equals("signOut")).count());
    }
}
