/*
 * Entry point of the payment client: a lazily created shared instance whose methods hand work to
 * the static ChannelFactory. initialize must run first. It stores the app id and key in
 * ElexSystem, wraps the game's callback so exceptions from it are caught, and builds the channel
 * described by paramInfo. login stores the user id that Channel.doPay requires and passes the
 * product list to the channel. onDestory drops the channel.
 */
package com.dalrolio.pay.client;

import android.content.Context;
import android.text.TextUtils;

import com.dalrolio.pay.client.callback.PayClientCallBack;
import com.dalrolio.pay.client.callback.PayClientCallBackWrapper;
import com.dalrolio.pay.client.channel.ChannelFactory;
import com.dalrolio.pay.client.channel.ChannelParamInfo;
import com.dalrolio.pay.client.entity.PayInfo;
import com.dalrolio.utils.ElexLog;
import com.dalrolio.utils.ElexSystem;

import java.util.Arrays;
import java.util.List;

public class ElexPay {

    private static ElexPay sInstance = null;

    public ElexPay() {
    }

    /**
     * Double-checked creation; the constructor is public, but every instance works on the same
     * static ChannelFactory state.
     */
    static public ElexPay getsInstance() {
        if (sInstance == null) {
            synchronized (ElexPay.class) {
                if (sInstance == null) {
                    sInstance = new ElexPay();
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化
     */
    public void initialize(Context context, String appId, String appKey, ChannelParamInfo paramInfo, PayClientCallBack payCallBack) {
        //1 检查 game model信息
        if (context == null || paramInfo == null || payCallBack == null) {
            // Returns before a channel is created, so later pay calls through ChannelFactory do
            // nothing.
            ElexLog.d("ElexPay initialize context == null || paramInfo == null");
            return;
        }
        ElexSystem.initialize(appId, appKey);
        //2 构造回调函数
        PayClientCallBackWrapper wrapper = new PayClientCallBackWrapper(
                payCallBack);

        //3 创建对应channel
        try {
            ChannelFactory.createChannel(context, paramInfo, wrapper);
        } catch (Exception e) {
            ElexLog.e("ElexPay initialize catch exception", e);
        }
    }

    /**
     * 登陆
     */
    public void login(String payUserId, String productIds) {
        if (TextUtils.isEmpty(payUserId)) {
            ElexLog.d("ElexPay login payUserId empty");
            return;
        }
        ElexSystem.setUserId(payUserId);
        // Product ids arrive as one string joined by '*', which is escaped so split treats it
        // literally; "a*b" becomes [a, b]. productIds must be non-null, because split runs after
        // the user id is already stored.
        String[] arrProducts = productIds.split("\\*");
        List<String> listProducts = Arrays.asList(arrProducts);
        ChannelFactory.login(listProducts);
    }

    /**
     * 请求支付
     */
    public void doPay(PayInfo payInfo) {
        // An exception from the channel is logged and swallowed, so the game gets no callback from
        // this path when one is thrown.
        try {
            ChannelFactory.doPay(payInfo);
        } catch (Exception e) {
            ElexLog.e("ElexPay doPay catch exception", e);
        }
    }

    /**
     * 请求订阅
     */
    public void doSubscribe(PayInfo payInfo) {
        try {
            ChannelFactory.doSubscribe(payInfo);
        } catch (Exception e) {
            ElexLog.e("ElexPay doSubscribe catch exception", e);
        }
    }

    /**
     * 结束
     */
    public void onDestory() {
        ChannelFactory.onDestory();
    }

    /**
     * 设置调试状态
     */
    public void setDebugMode(boolean isDebug) {
        ElexSystem.setDebugMode(isDebug);
    }
}
