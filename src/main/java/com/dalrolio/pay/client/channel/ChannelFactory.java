/*
 * Static holder of the one current Channel. createChannel builds a channel for the requested type,
 * loads its parameters and calls initlize. Every other method forwards to that channel, or does
 * nothing when none exists.
 */
package com.dalrolio.pay.client.channel;

import android.content.Context;

import com.dalrolio.pay.client.callback.PayClientCallBack;
import com.dalrolio.pay.client.entity.PayInfo;

import java.util.List;

public class ChannelFactory {
    private static Channel sChannel = null;

    public static void createChannel(Context context, ChannelParamInfo paramInfo, PayClientCallBack payCallBack){
        // Only this code creates a new channel. With any other type, an earlier channel stays and
        // is reloaded with the new params.
        if (paramInfo.getChannelType() == ChannelConfig.CHANNELCODE_GOOGLEIABILLING) {
            sChannel = new GoogleIABillingChannel();
        }

        if(sChannel != null) {
            sChannel.loadParams(context, paramInfo,payCallBack);
            sChannel.initlize();
        }
    }

    public static Channel getChannel() {
        return sChannel;
    }

    /**
     * Later calls do nothing until createChannel runs again.
     */
    public static void onDestory(){
        if(sChannel != null){
            sChannel.onDestory();
            sChannel = null;
        }
    }

    public static void login(List<String> productIds){
        if(sChannel != null){
            sChannel.login(productIds);
        }
    }

    public static void doPay(PayInfo payInfo) {
        if(sChannel != null){
            sChannel.doPay(payInfo);
        }
    }

    public static void doSubscribe(PayInfo payInfo) {
        if(sChannel != null){
            sChannel.doSubscribe(payInfo);
        }
    }
}
