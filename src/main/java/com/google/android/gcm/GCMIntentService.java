package com.google.android.gcm;

import android.content.Context;

import com.dalrolio.push.client.ElexPush;
import com.dalrolio.push.client.NotifyManager;
import com.dalrolio.utils.ElexLog;

/**
 * The app's GCM service: registers with the sender id set by GCMAsyncTask and reports the
 * registration id to NotifyManager.
 */
public class GCMIntentService extends GCMBaseIntentService {

    /**
     * Read on every getSenderIds call, so safeSetSenderId affects only registrations that ask for
     * sender ids after it runs.
     */
    private static String sSenderId = ElexPush.GCM_DEFAULT_SENDER_ID;

    public static void safeSetSenderId(String senderId) {
        sSenderId = senderId;
    }

    @Override
    protected String[] getSenderIds(Context context) {
        return new String[]{sSenderId};
    }

    @Override
    protected void onRegistered(Context context, String regId) {
        ElexLog.d("GCMIntentService onRegistered " + regId);
        NotifyManager.getsInstance().onPushRegistSuccess("google", regId);
    }

    @Override
    protected void onError(Context context, String errorId) {
        // Errors are only logged; NotifyManager is told about successful registrations alone.
        ElexLog.e("GCMIntentService onError " + errorId);
    }
}
