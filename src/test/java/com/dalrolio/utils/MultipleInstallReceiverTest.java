/*
 * Checks that an INSTALL_REFERRER broadcast addressed to this app reaches AppsFlyer, which stores
 * the referrer string in its shared preferences.
 */
package com.dalrolio.utils;

import static com.dalrolio.pay.client.ElexPayTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MultipleInstallReceiverTest {

    @Test
    public void installReferrerReachesAppsFlyer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName()).putExtra("referrer", "utm_source=crosspromo"));
        // Idling delivers the broadcast on the main looper; waitFor then polls because the value
        // is stored later.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> "utm_source=crosspromo".equals(
                app.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE).getString("referrer", null)));
    }
}
