/*
 * Sets up crash reporting and then two adapters when the process starts. The first adapter is
 * given the channel id string read from resources.
 */
package com.lanreza.lastsurvive;

import android.app.Application;

import com.dalmelio.toto.adapter.PromotionServiceAdapter;
import com.dalmelio.toto.adapter.TDAdapter;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class GlobalApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());
        TDAdapter.onCreate(this, this.getString(R.string.channel_id));
        PromotionServiceAdapter.initialize(false);
        PromotionServiceAdapter.triggerEventApplicationOnCreate(this);
    }
}
