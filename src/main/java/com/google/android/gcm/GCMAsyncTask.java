/*
 * Runs push registration off the main thread. It sets the sender id, checks the device, and then
 * either requests a new registration when no id is stored or passes the stored id straight to
 * NotifyManager. Any exception is logged and swallowed, so the task always returns null.
 */
package com.google.android.gcm;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dalrolio.push.client.NotifyManager;
import com.dalrolio.utils.ElexLog;

public class GCMAsyncTask extends AsyncTask<Activity, Void, Void> {

    @Override
    protected Void doInBackground(Activity... params) {
        try {
            // The Activity arguments are ignored; the context comes from the NotifyManager
            // singleton.
            Context context = NotifyManager.getsInstance().getContext();
            final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
            GCMIntentService.safeSetSenderId(GCM_SENDER_ID);
            GCMRegistrar.checkDevice(context);

            final String regId = GCMRegistrar.getRegistrationId(context);

            if (TextUtils.isEmpty(regId)) {
                GCMRegistrar.register(context, GCM_SENDER_ID);
            } else {
                NotifyManager.getsInstance().onPushRegistSuccess("google", regId);
            }
        } catch (UnsupportedOperationException e) {
            ElexLog.e("GCMAsyncTask UnsupportedOperationException", e);
        } catch (Exception e) {
            ElexLog.e("GCMAsyncTask Exception", e);
        }

        return null;
    }
}
