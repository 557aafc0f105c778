/*
 * Decorator around the game's PayClientCallBack. Each method logs, then forwards the same string
 * to the game callback when one was given. Any exception thrown by the game's code is caught and
 * logged, so it does not propagate back into the payment flow.
 */
package com.dalrolio.pay.client.callback;

import com.dalrolio.utils.ElexLog;

public class PayClientCallBackWrapper implements PayClientCallBack{
    /**
     * May be null; then every method only returns.
     */
    private PayClientCallBack gameCallback = null;

    public PayClientCallBackWrapper(PayClientCallBack gameCallback) {
        this.gameCallback = gameCallback;
    }

    @Override
    public void onPaySuccess(String payJsonResult) {
        if (gameCallback != null) {
            // Exceptions from game code stop here, and the caller sees a normal return.
            try {
                ElexLog.i("pay success, begin to call game callback");
                gameCallback.onPaySuccess(payJsonResult);
            } catch (Exception e) {
                ElexLog.e("catch exception", e);
            }
        }
    }

    @Override
    public void onPayFail(String payJsonResult) {
        if (gameCallback != null) {
            try {
                ElexLog.i("pay failed, begin to call game callback");
                gameCallback.onPayFail(payJsonResult);
            } catch (Exception e) {
                ElexLog.e("catch exception", e);
            }
        }
    }

    @Override
    public void onPayCancel(String payJsonResult) {
        if (gameCallback != null) {
            try {
                ElexLog.i("pay cancel, begin to call game callback");
                gameCallback.onPayCancel(payJsonResult);
            } catch (Exception e) {
                ElexLog.e("catch exception", e);
            }
        }
    }

    @Override
    public void onPayInfo(String payInfoResult) {
        // Channel.callPayInfo reaches this at most once per channel object.
        if (gameCallback != null) {
            try {
                ElexLog.i("onPayInfo, begin to call game callback");
                gameCallback.onPayInfo(payInfoResult);
            } catch (Exception e) {
                ElexLog.e("catch exception", e);
            }
        }
    }
}
