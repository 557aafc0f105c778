/*
 * Receives a pay-server reply: a parsed result, or an error code and message.
 */
package com.dalrolio.pay.client.callback;

import com.dalrolio.pay.client.entity.PayServerResult;

public interface PayServerCallBack {
    void onResponse(PayServerResult payServerResult);
    void onError(int errCode,String errMessage);
}
