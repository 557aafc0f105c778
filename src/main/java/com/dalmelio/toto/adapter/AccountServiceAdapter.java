/*
 * Bridges Unity calls to a Google account helper and sends the results back to Unity's
 * "NativeCallback" object. signIn first checks Play services, then runs the helper's sign-in on
 * the UI thread. Success sends the user JSON as a string to onGoogleLoginSuccess, failure sends
 * onGoogleLoginFailed with an empty message, and an error starts another sign-in. initialize has
 * to receive the activity before the helper is used.
 */
package com.dalmelio.toto.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.dalrolio.account.client.GoogleAccountHelper;
import com.dalrolio.account.client.IAccountConnectCallback;
import com.dalrolio.account.client.IAccountLoginCallback;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class AccountServiceAdapter {

	public static final String TAG = "AccountServiceAdapter";

	public static void initialize(Activity activity,
			final IAccountConnectCallback callback) {
		// The cast throws ClassCastException unless the activity is an AppCompatActivity.
		GoogleAccountHelper.getInstance().initialize(
				(AppCompatActivity) activity, callback);
	}

	public static void signIn(final boolean isSignOutBefore) {
		// Without Play services the failure goes to Unity at once, and the helper's sign-in is
		// never reached.
		if (!isGooglePlayServicesAvailable()) {
			Log.e(TAG, "onLoginFailure");
			onFailed();
			return;
		}

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				GoogleAccountHelper.getInstance().signIn(
						UnityPlayer.currentActivity, isSignOutBefore,
						new IAccountLoginCallback() {
							@Override
							public void onLoginSuccess(JSONObject jsonObject) {
								Log.e(TAG,
										"onLoginSuccess "
												+ jsonObject.toString());
								onSuccess(jsonObject.toString());
							}

							@Override
							public void onLoginFailure() {
								Log.e(TAG, "onLoginFailure");
								onFailed();
							}

							@Override
							public void onError() {
								Log.e(TAG, "onError");
								// The retry passes false, so it does not sign out again; each
								// further error starts another attempt.
								signIn(false);
							}
						});
			}
		});
	}

	public static void signOut() {
		GoogleAccountHelper.getInstance().signOut();
	}

	public static boolean isGooglePlayServicesAvailable() {
		return GoogleAccountHelper.getInstance().isGooglePlayServicesAvailable(
				UnityPlayer.currentActivity);
	}

	public static void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// When Play services are unavailable, the activity result is dropped rather than
		// forwarded.
		if (isGooglePlayServicesAvailable()) {
			GoogleAccountHelper.getInstance().onActivityResult(requestCode,
					resultCode, data);
		}
	}

	public static void onSuccess(String userInfo) {
		UnityPlayer.UnitySendMessage("NativeCallback", "onGoogleLoginSuccess",
				userInfo);
	}

	public static void onFailed() {
		UnityPlayer.UnitySendMessage("NativeCallback", "onGoogleLoginFailed",
				"");
	}

}
