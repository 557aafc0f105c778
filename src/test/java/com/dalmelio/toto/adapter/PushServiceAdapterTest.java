/*
 * Tests remote push registration and local notifications in PushServiceAdapter. Robolectric only
 * records the services the adapter starts, so runStartedServices resolves each one against the
 * manifest and runs it. The registration test checks that a second initialize reports the stored
 * id without registering again. The notification test schedules daily and one-off alarms, fires
 * them, and checks the combined notification and what tapping it opens.
 */
package com.dalmelio.toto.adapter;

import static com.dalrolio.pay.client.ElexPayTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.dalrolio.push.client.ElexPush;
import com.lanreza.lastsurvive.MainActivity;
import com.lanreza.lastsurvive.MainActivityTest;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushServiceAdapterTest {

    /** Runs the started services as Android would: each one that this app's manifest resolves. */
    static int runStartedServices() throws Exception {
        int ran = 0;
        // Drains the queue of started services; an intent that no manifest service resolves is
        // dropped and not counted.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            ResolveInfo service = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
            if (service != null) {
                // The resolved class must be an IntentService, otherwise asSubclass throws.
                Class<? extends IntentService> type = Class.forName(service.serviceInfo.name).asSubclass(IntentService.class);
                // Runs the service's work on the calling thread.
                Robolectric.buildIntentService(type, intent).create().handleIntent();
                ran++;
            }
        }
        return ran;
    }

    private static List<String> reportedIds() {
        // The ids from each notifyPushRegistSuccess line, in log order.
        return ShadowLog.getLogsForTag("ElexSdk").stream().filter(item -> item.msg.startsWith("notifyPushRegistSuccess id: "))
                .map(item -> item.msg.substring("notifyPushRegistSuccess id: ".length())).collect(Collectors.toList());
    }

    @Test
    public void firstStartRegistersAndTheNextReportsTheStoredId() throws Exception {
        MainActivityTest.launch();
        PushServiceAdapter.initialize();
        // Kept in an array so the lambda can add up the services run across polls; the wait ends
        // once any service has run.
        int[] ran = {0};
        waitFor(() -> (ran[0] += runStartedServices()) > 0);
        assertEquals(1, reportedIds().size());
        // After onDestory, the second initialize must report the same id, and GCMRegistrar logs
        // only one register call across both starts.
        PushServiceAdapter.onDestory();
        PushServiceAdapter.initialize();
        waitFor(() -> reportedIds().size() == 2);
        assertEquals(reportedIds().get(0), reportedIds().get(1));
        assertEquals(1, ShadowLog.getLogsForTag("GCMRegistrar").stream().filter(item -> item.msg.startsWith("register ")).count());
    }

    @Test
    public void localNotificationSetsScheduleFireAndOpenTheApp() throws Exception {
        MainActivity activity = MainActivityTest.launch();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        PushServiceAdapter.initLocalNotifyEveryDayCycleSet("[{\"message\":\"A\",\"pushType\":\"\",\"time\":{\"hour\":8,\"minute\":0}},"
                + "{\"message\":\"B\",\"pushType\":\"\",\"time\":{\"hour\":9,\"minute\":0}}]");
        assertEquals(2, alarms.getScheduledAlarms().size());
        // Setting the daily list again leaves one alarm. Of these three entries, only the 20:00
        // one is scheduled; neither the hour-24 entry nor the entry with an empty message is.
        PushServiceAdapter.initLocalNotifyEveryDayCycleSet("[{\"message\":\"Crops\",\"pushType\":\"\",\"time\":{\"hour\":20,\"minute\":0}},"
                + "{\"message\":\"bad\",\"pushType\":\"\",\"time\":{\"hour\":24,\"minute\":0}},"
                + "{\"message\":\"\",\"pushType\":\"\",\"time\":{\"hour\":10,\"minute\":0}}]");
        // Expected trigger time is today at 20:00:00.000, or tomorrow if that time has passed; for
        // example, at 21:15 it is 20:00 the next day.
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, 20);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        if (next.before(Calendar.getInstance())) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        long everyDay = next.getTimeInMillis();
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(everyDay, alarms.peekNextScheduledAlarm().triggerAtTime);

        // Bounds taken around the call: the one-off alarm must fall 60 seconds after some moment
        // during it.
        long before = System.currentTimeMillis();
        PushServiceAdapter.initLocalNotifyOnceSet("[{\"message\":\"Energy\",\"pushType\":\"\",\"delaySecond\":60}]");
        // The one-off alarm is the one not set at the daily time.
        ShadowAlarmManager.ScheduledAlarm once = alarms.getScheduledAlarms().stream().filter(alarm -> alarm.triggerAtTime != everyDay).findFirst().get();
        assertTrue(once.triggerAtTime >= before + 60000 && once.triggerAtTime <= System.currentTimeMillis() + 60000);
        // One-off alarms carry the request code MAX_NOTIFY_COUNTS.
        assertEquals(ElexPush.MAX_NOTIFY_COUNTS, shadowOf(once.operation).getRequestCode());

        alarms.fireAlarm(once);
        // Idling runs what the firing posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both messages end up in one notification titled lastsurvive, with Crops listed before
        // Energy.
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("lastsurvive", shadowOf(shown).getContentTitle().toString());
        assertEquals(Arrays.asList("Crops", "Energy"), shadowOf(shown).getTextLines().stream().map(String::valueOf).collect(Collectors.toList()));
        assertEquals(1, alarms.getScheduledAlarms().size());

        // Tapping sends the content intent to a service, and running that service starts
        // MainActivity.
        shown.contentIntent.send();
        assertEquals(1, runStartedServices());
        Intent launched = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launched.getComponent().getClassName());

        // pushType may be left out
        PushServiceAdapter.initLocalNotifyEveryDayCycleSet("[{\"message\":\"Crops\",\"time\":{\"hour\":20,\"minute\":0}}]");
        // Taken before the call, so an alarm delayed by 3600 seconds can't trigger earlier than
        // this.
        long inAnHour = System.currentTimeMillis() + 3600 * 1000L;
        PushServiceAdapter.initLocalNotifyOnceSet("[{\"message\":\"Shield\",\"delaySecond\":3600}]");
        // Entries without pushType still schedule alarms, one daily and one one-off.
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertTrue(alarms.getScheduledAlarms().stream().filter(alarm -> shadowOf(alarm.operation).getRequestCode() == ElexPush.MAX_NOTIFY_COUNTS)
                .findFirst().get().triggerAtTime >= inAnHour);
    }
}
