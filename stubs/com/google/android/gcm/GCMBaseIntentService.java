// Stand-in for the GCM client's base service: takes the registration intent that the GCMRegistrar
// stand-in sends and reports it when it comes from one of the app's sender ids.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;

public abstract class GCMBaseIntentService extends IntentService {

    protected GCMBaseIntentService() {
        super("GCMIntentService");
    }

    protected abstract String[] getSenderIds(Context context);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onError(Context context, String errorId);

    @Override
    protected final void onHandleIntent(Intent intent) {
        // Only registration is handled here; the real service also delivers messages.
        if (intent == null || !GCMRegistrar.ACTION_REGISTRATION.equals(intent.getAction())) {
            return;
        }
        String sender = intent.getStringExtra(GCMRegistrar.EXTRA_SENDER);
        if (Arrays.asList(getSenderIds(this)).contains(sender)) {
            onRegistered(this, intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID));
        } else {
            onError(this, "INVALID_SENDER");
        }
    }
}
