/*
 * Intermediate activity that turns the PayInfo in its Intent into a server-side order before the
 * channel's purchase flow starts. On create it registers itself under "Pay" in ActivityHelper,
 * then sends a signed JSON request to the pay server's create-order method. The request carries
 * the product, user, device, app, channel name and item id. A zero response code with a non-empty
 * payOrderId starts the channel's subscribe or pay flow with this activity. Any other outcome is
 * reported as a failure through the channel. Activity results go to the current channel, after
 * which the "Pay" entry is removed.
 */
package com.dalrolio.pay.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalrolio.pay.client.callback.PayServerCallBack;
import com.dalrolio.pay.client.channel.ChannelFactory;
import com.dalrolio.pay.client.entity.PayInfo;
import com.dalrolio.pay.client.entity.PayServerResult;
import com.dalrolio.utils.ActivityHelper;
import com.dalrolio.utils.Device;
import com.dalrolio.utils.ElexLog;
import com.dalrolio.utils.ElexSystem;
import com.dalrolio.utils.NetUtil;
import com.dalrolio.utils.SignUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ElexLog.d("PayActivity onCreate");
        super.onCreate(savedInstanceState);
        // Uses the same "Pay" key that Channel's result callbacks and onActivityResult remove.
        ActivityHelper.getsInstance().putActivity("Pay",this);
        // Channel.doPay puts the PayInfo into the Intent under this key.
        PayInfo payInfo = getIntent().getParcelableExtra("PayInfo");
        if (payInfo == null) {
            callPayFailed("PayActivity onCreate PayInfo is null");
        }else {
            requestPayServerCreateOrder(payInfo);
        }
    }

    @Override
    protected void onDestroy() {
        ElexLog.d("PayActivity onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The channel's boolean return value is ignored here.
        if(ChannelFactory.getChannel() != null){
            ChannelFactory.getChannel().onActivityResult(requestCode,resultCode,data);
        }else {
            ElexLog.d("PayActivity channel null onActivityResult");
        }

        ActivityHelper.getsInstance().removeActivity("Pay");
    }

    /**
     * Without a channel the failure only reaches the log, and the game's callback is not called.
     */
    private void callPayFailed(String msg){
        if(ChannelFactory.getChannel() != null) {
            ChannelFactory.getChannel().callPayFailed(msg);
        }else {
            ElexLog.d("PayActivity channel null callPayFailed Msg: " + msg);
        }
    }

    public void requestPayServerCreateOrder(PayInfo payInfo){
        if (payInfo == null) {
            callPayFailed("requestServerCreateOrder payInfo is null");
            return;
        }
        //需要加channel判空
        if (ChannelFactory.getChannel() == null) {
            callPayFailed("requestServerCreateOrder channel is null");
            return;
        }

        JSONObject jsonObject = new JSONObject();
        JSONObject extraJson = new JSONObject();
        try {
            extraJson.put("itemId",payInfo.getItemId());
            jsonObject.put("productId",payInfo.getProductId());
            jsonObject.put("uid", ElexSystem.getUserId());
            jsonObject.put("deviceId", Device.getDeviceID(ChannelFactory.getChannel().getContext()));
            jsonObject.put("appId",ElexSystem.getAppId());
            jsonObject.put("payPf",ChannelFactory.getChannel().getChannelName());
            jsonObject.put("extraJson",extraJson);
            // createPaySign receives the object after every other field is set, and its result is
            // added last.
            jsonObject.put("md5Token", SignUtil.createPaySign(jsonObject));
        } catch (JSONException e) {
            // A JSONException is only printed; the request is still sent with whatever fields were
            // put before it.
            e.printStackTrace();
        }
        ElexLog.d("requestPayServerCreateOrder");
        NetUtil.connectPayServer(jsonObject.toString(),NetUtil.METHOD_CREATEORDER,new PayServerCallBack() {
            @Override
            public void onResponse(PayServerResult payServerResult) {
                int code = payServerResult.getCode();
                if(code == 0){
                    String payOrderId = payServerResult.getBody("payOrderId");
                    if (TextUtils.isEmpty(payOrderId)) {
                        callPayFailed("onResponse payOrderId is empty!");
                    }else {
                        ElexLog.d("PayActivity requestPayServerCreateOrder payOrderId: " +payOrderId);
                        // The server order id is written onto the caller's PayInfo.
                        payInfo.setPayServerOrderId(payOrderId);
                        // True when the request came through Channel.doSubscribe, which sets the
                        // flag before calling doPay.
                        if(payInfo.getSubscribe()){
                            ChannelFactory.getChannel().doSubscribe(PayActivity.this,payInfo);
                        }else {
                            ChannelFactory.getChannel().doPay(PayActivity.this, payInfo);
                        }
                    }
                }else{
                    callPayFailed("onResponse errCode:" +code + " errMessage:" +payServerResult.getMessage());
                }
            }
            @Override
            public void onError(int errCode,String errMessage) {
                callPayFailed("onError errCode:" +errCode + " errMessage:" +errMessage);
            }
        });
    }
}
