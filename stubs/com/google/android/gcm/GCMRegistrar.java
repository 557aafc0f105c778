// Stand-in for the GCM client and server (Google's push service, out of reach): register assigns
// a new registration id, keeps it, and hands it to the app's GCM service as GCM would.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public final class GCMRegistrar {
    private static final String TAG = "GCMRegistrar";
    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_SENDER = "sender";

    /**
     * This never throws, unlike GCM, which throws on a device without GCM support.
     */
    public static void checkDevice(Context context) {
        Log.i(TAG, "checkDevice");
    }

    public static String getRegistrationId(Context context) {
        return prefs(context).getString(EXTRA_REGISTRATION_ID, "");
    }

    public static void register(Context context, String... senderIds) {
        String regId = UUID.randomUUID().toString();
        Log.i(TAG, "register " + senderIds[0] + " -> " + regId);
        prefs(context).edit().putString(EXTRA_REGISTRATION_ID, regId).commit();
        Intent intent = new Intent(ACTION_REGISTRATION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_REGISTRATION_ID, regId);
        intent.putExtra(EXTRA_SENDER, senderIds[0]);
        context.startService(intent);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
    }
}
