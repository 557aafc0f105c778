/*
 * Carries a payment outcome as an integer code and a message. The three static factories build it
 * from ChannelConfig result codes, with fixed texts for success and cancel and a caller's text for
 * failure. toJsonString renders it as a two-field JSON object so it can be passed on as text.
 */
package com.dalrolio.pay.client.entity;

import com.dalrolio.pay.client.channel.ChannelConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class PayClientResult {
    private int			code		= -1;
    private String      msg         = "";

    public PayClientResult(int code, String msg){
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String toJsonString(){
        JSONObject jsonParams = new JSONObject();
        try {
            // The code goes out as a string, so a code of 0 becomes {"code":"0",...} rather than a
            // JSON number, and readers must parse it back.
            jsonParams.put("code", String.valueOf(code));
            jsonParams.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonParams.toString();
    }

    public static PayClientResult getPayResultSuceess(){
        return new PayClientResult(ChannelConfig.PAYRESULTCODE_SUCCESS, "Pay Success");
    }

    public static PayClientResult getPayResultFail(String msg){
        return new PayClientResult(ChannelConfig.PAYRESULTCODE_FAIL, msg);
    }

    public static PayClientResult getPayResultCancel(){
        return new PayClientResult(ChannelConfig.PAYRESULTCODE_CANCEL, "Pay Cancel");
    }
}
