/*
 * Wraps another push callback and forwards the registration result to it. Any Exception the
 * wrapped callback throws is logged rather than passed back to the caller.
 */
package com.dalrolio.push.client.callback;

import com.dalrolio.utils.ElexLog;

public class PushClientCallBackWrapper implements PushClientCallBack
{
    private PushClientCallBack gameCallback = null;
    
    public PushClientCallBackWrapper(PushClientCallBack gameCallback)
    {
        this.gameCallback = gameCallback;
    }

    @Override
    public void onPushRegistSuccess(String platform, String registId)
    {
        // With a null wrapped callback the result is dropped without any logging.
        if (gameCallback != null)
        {
            try
            {
                ElexLog.i("push regist success, begin to call game callback");
                gameCallback.onPushRegistSuccess(platform, registId);
            }
            catch(Exception e)
            {
                ElexLog.e("catch exception", e);
            }
        }
    }
}
