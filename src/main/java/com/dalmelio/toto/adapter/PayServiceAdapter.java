/*
 * Sets up a payment client for the build's pay channel and exposes login, payment and debug calls
 * to Unity. Results come back through four callbacks, and each one only writes a debug log, so
 * nothing is reported back to Unity from here. Login is posted to the UI thread; doPay and the
 * others run on the caller's thread.
 */
package com.dalmelio.toto.adapter;

import android.util.Log;

import com.dalrolio.pay.client.ElexPay;
import com.dalrolio.pay.client.callback.PayClientCallBack;
import com.dalrolio.pay.client.channel.ChannelConfig;
import com.dalrolio.pay.client.channel.ChannelParamInfo;
import com.dalrolio.pay.client.entity.PayInfo;
import com.unity3d.player.UnityPlayer;

public class PayServiceAdapter {

	private static final String APPID = "";
	private static final String APPKEY = "";
	private static final String APPBASE64ENCODEPUBLICKEY = "";

	public static void initialize() {
		ChannelParamInfo channelParamInfo = new ChannelParamInfo(
				BuildConfig.PAY_CHANNEL);

		// Only the Google channel initializes ElexPay; any other channel leaves it uninitialized, so
		// later pay calls depend on the SDK's own state.
		switch (BuildConfig.PAY_CHANNEL) {
			case ChannelConfig.CHANNELCODE_GOOGLEIABILLING:
				// The public key is stored in the channel parameters under the encoded-Google-key
				// entry before they go to initialize.
				channelParamInfo.put(ChannelConfig.PARAMKEY_ENCODEDGOOGLEKEY,
						APPBASE64ENCODEPUBLICKEY);

				// The callback built here is the only route by which payment results leave the
				// client.
				ElexPay.getsInstance().initialize(UnityPlayer.currentActivity, APPID, APPKEY,
						channelParamInfo, new PayClientCallBack() {
							@Override
							public void onPaySuccess(String payResult) {
								notifyPaySuccess(payResult);
							}

							@Override
							public void onPayFail(String payResult) {
								notifyPayFail(payResult);
							}

							@Override
							public void onPayCancel(String payResult) {
								notifyPayCancel(payResult);
							}

							@Override
							public void onPayInfo(String payInfo) {
								notifyPayInfo(payInfo);
							}
						});
				break;
			default:
				break;
		}
	}

	public static void login(final String playerId, final String productIds) {
		// Login is posted to the UI thread; the final parameters let the Runnable capture them.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("PayServiceAdapter", "-------------------" + "playerid: "
						+ playerId + " productIds" + productIds);

				ElexPay.getsInstance().login(playerId, productIds);
			}
		});
	}

	public static void onDestory() {
		ElexPay.getsInstance().onDestory();
	}

	public static void doPay(String productId, String itemId) {
		// Only the product and item ids are set on the PayInfo; no price or payload travels with
		// it.
		PayInfo payInfo = new PayInfo();
		payInfo.setProductId(productId);
		payInfo.setItemId(itemId);
		ElexPay.getsInstance().doPay(payInfo);
	}

	public static void setDebugMode() {
		ElexPay.getsInstance().setDebugMode(true);
	}

	// 支付回调
	private static void notifyPaySuccess(String payResult) {
		// Each of these four notifiers only logs its string at debug level.
		Log.d("PayServiceAdapter", "-----------------" + " " + payResult);
	}

	private static void notifyPayFail(String payResult) {
		Log.d("PayServiceAdapter", "-----------------" + " " + payResult);
	}

	private static void notifyPayCancel(String payResult) {
		Log.d("PayServiceAdapter", "-----------------" + " " + payResult);
	}

	private static void notifyPayInfo(String payInfo) {
		Log.d("PayServiceAdapter", "-----------------" + " " + payInfo);
	}
}
