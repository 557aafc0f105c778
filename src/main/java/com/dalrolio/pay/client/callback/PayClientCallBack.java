/*
 * Game-side listener for pay results and pay info, each as a JSON string.
 */
package com.dalrolio.pay.client.callback;

public interface PayClientCallBack {
    void onPaySuccess(String payJsonResult);
    void onPayFail(String payJsonResult);
    void onPayCancel(String payJsonResult);
    void onPayInfo(String payJsonInfo);
}
