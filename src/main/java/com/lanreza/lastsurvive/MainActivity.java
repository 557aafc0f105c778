/*
 * Creates the Unity player in onCreate and makes it the whole content view, then initializes Udid
 * and fires the promotion create event. TDAdapter follows the lifecycle: it is resumed after the
 * platform resume, paused before the platform pause, and killed before destroy. Every activity
 * result goes to both AccountServiceAdapter and NewPayServiceAdapter, whatever its request code.
 */
package com.lanreza.lastsurvive;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dalmelio.toto.adapter.AccountServiceAdapter;
import com.dalmelio.toto.adapter.NewPayServiceAdapter;
import com.dalmelio.toto.adapter.PromotionServiceAdapter;
import com.dalmelio.toto.adapter.TDAdapter;
import com.easy.evvovel.UserJni.Udid;
import com.unity3d.player.UnityPlayer;

/**
 * The launcher activity: hosts the Unity player and forwards lifecycle and activity results to
 * the adapters.
 */
public class MainActivity extends AppCompatActivity {

    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        Udid.init(this);
        PromotionServiceAdapter.triggerEventMainActivityOnCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TDAdapter.onResume(this);
    }

    @Override
    protected void onPause() {
        // Paused before super.onPause, mirroring onResume, where it runs after super.
        TDAdapter.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        TDAdapter.onKill();
        super.onDestroy();
    }

    // Google sign-in and billing results arrive only here.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AccountServiceAdapter.onActivityResult(requestCode, resultCode, data);
        NewPayServiceAdapter.onActivityResult(requestCode, resultCode, data);
    }
}
