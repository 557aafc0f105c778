package com.easy.evvovel.UserJni;

/**
 * Billing events that Platform hands to its caller.
 */
public interface MsgCallBack {
    void OnSendMsg(String msg);

    /**
     * orderID carries the payload given to DoGooglePay; GoogleOrderID is the store's order id.
     */
    void OnPaySuccess(String cost, String produceID, String orderID, String GoogleOrderID);

    void OnConSumSuccess(String price, String currency, String orderID);
}
