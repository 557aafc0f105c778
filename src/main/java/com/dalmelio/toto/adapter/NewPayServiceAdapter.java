/*
 * Connects Unity to the billing platform. Init registers one callback: its messages go to Unity's
 * onGooglePayMessage, and its pay and consume events are reported to the promotion tracker. Init
 * then starts the billing API. The other methods hand their arguments straight to Platform.
 */
package com.dalmelio.toto.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.easy.evvovel.UserJni.MsgCallBack;
import com.easy.evvovel.UserJni.Platform;
import com.dalrolio.promotion.client.ElexPromotion;
import com.unity3d.player.UnityPlayer;

public class NewPayServiceAdapter {

	public static void Init(Activity activity,Context context)
	{

		Platform.Init(activity,context,new MsgCallBack() {
			@Override
			public void OnSendMsg(String msg) {
				UnityPlayer.UnitySendMessage("NativeCallback",
						"onGooglePayMessage", msg);

			}

			@Override
			public void OnPaySuccess(String cost, String produceID,
					String orderID, String GoogleOrderID) {
				Log.i("Unity3d","triggerEventPay~~~~~~~~~~~");
				// All four ids and the cost are forwarded unchanged as the tracker's pay event.
				ElexPromotion.getsInstance().triggerEventPay(cost, produceID,
						orderID, GoogleOrderID);
			}

			@Override
			public void OnConSumSuccess(String price, String currency,
					String orderID) {
				Log.i("Unity3d","triggerEventPurchase~~~~~~~~~~~");
				// Only the price and order id are reported; the currency is not forwarded, and an
				// empty string fills the extra-JSON slot.
				ElexPromotion.getsInstance().triggerEventPurchase(price,
						orderID, "");
			}
		});

		// Called after Platform.Init, so the callback is already registered when billing starts.
		Platform.InitBillingApi();
	}

	public static void pay(String purchaseId,String purchasePrice, String payload,String otherParam) {
		Platform.DoGooglePay(purchaseId,purchasePrice, payload,otherParam);
	}

	public static void consumePurChase(String purchaseID,
			String result,String price, String currency,String errCode) {
		Platform.CallConsunPurchase(purchaseID,result,price,currency,errCode);
	}

	public static void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Platform.onActivityResult(requestCode, resultCode, data);
	}

	public static void onDestory() {
		Platform.OnDestory();
	}
}
