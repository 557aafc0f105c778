/*
 * Callback told the platform and registration id once push registration succeeds.
 */
package com.dalrolio.push.client.callback;

public interface PushClientCallBack
{
    /**
     * 当用户注册信息给推送平台成功
     * registId 注册id
     */
    void onPushRegistSuccess(String platform, String registId);
}
