/*
 * Initializes TalkingData analytics with the app id from string resources and the caller's
 * channel, sets the player account, and forwards lifecycle events. mContext is set only by
 * onCreate, and it gates onResume, onPause and onKill, so those three do nothing until onCreate
 * has run.
 */
package com.dalmelio.toto.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;

public class TDAdapter {

	public static final String TAG = "TDAdapter";

	private static Context mContext;

	public static void onCreate(Context context, String channelId) {
		mContext = context;
		TalkingDataGA.init(context, context.getString(R.string.td_app_id),
				channelId);
	}

	public static void setAccount(String accountId, String serverId, int level,
			boolean newplayer) {
		Log.i(TAG, "set account : " + accountId);

		// Every account is marked anonymous with unknown gender; only the level comes from the
		// arguments.
		TDGAAccount account = TDGAAccount.setAccount(accountId);
		account.setAccountType(TDGAAccount.AccountType.ANONYMOUS);
		account.setLevel(level);
		account.setGender(TDGAAccount.Gender.UNKNOW);
	}

	/**
	 * A null mContext means onCreate has not run, so the call is skipped.
	 */
	public static void onResume(Activity activity) {
		if (mContext != null) {
			TalkingDataGA.onResume(activity);
		}
	}

	public static void onPause(Activity activity) {
		if (mContext != null) {
			TalkingDataGA.onPause(activity);
		}
	}

	public static void onKill() {
		if (mContext != null) {
			TalkingDataGA.onKill();
		}
	}
}
