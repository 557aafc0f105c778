/*
 * Checks under Robolectric that the running app object is a GlobalApplication and that its start
 * logged a TalkingData init line carrying the expected app and channel ids.
 */
package com.lanreza.lastsurvive;

import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GlobalApplicationTest {

    @Test
    public void startReachesTalkingDataWithTheChannelId() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GlobalApplication);
        boolean init = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TalkingData")) {
            // This is an exact match, so any other ids or wording fail, and |= keeps the flag set
            // once any item has matched.
            init |= item.msg.equals("init appId=YOUR_TD_APP_ID channelId=YOUR_CHANNEL_ID");
        }
        assertTrue(init);
    }
}
