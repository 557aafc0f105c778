/*
 * Runs one scripted session against MainActivity under Robolectric. Two local servers are started
 * first and their URLs put into system properties, then the activity is built and each adapter is
 * called in the order a game would use them. Every call that makes Android start something is
 * followed by the step that answers it: receiveResult on the recorded intent for activities
 * started for a result, runStartedServices for started services, and fireAlarm plus a main-looper
 * idle for alarms. Results reach the adapters through MainActivity.onActivityResult, so the
 * activity is built before any adapter is called. The servers are stopped only at the end.
 */
package com.lanreza.lastsurvive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.android.billing.util.IabHelper;
import com.android.vending.expansion.zipfile.Downloader;
import com.dalmelio.toto.adapter.AccountServiceAdapter;
import com.dalmelio.toto.adapter.CustomServiceAdapter;
import com.dalmelio.toto.adapter.NewPayServiceAdapter;
import com.dalmelio.toto.adapter.OldFunServiceAdapter;
import com.dalmelio.toto.adapter.PayServiceAdapter;
import com.dalmelio.toto.adapter.PromotionServiceAdapter;
import com.dalmelio.toto.adapter.PushServiceAdapter;
import com.dalmelio.toto.adapter.TDAdapter;
import com.dalmelio.toto.adapter.TotoPromotionAdapter;
import com.dalmelio.toto.server.StatsServer;
import com.dalrolio.account.client.IAccountConnectCallback;
import com.dalrolio.pay.client.activity.PayActivity;
import com.dalrolio.pay.server.PayServer;
import com.facebook.internal.FacebookInitProvider;
import com.google.android.gms.auth.api.Auth;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

/**
 * The start as a Unity game makes it, with Robolectric as Android: the application and
 * MainActivity start, then the calls that the game's scripts make through one session. Where
 * Android would act by itself (a result, a started service or activity, an alarm), this plays
 * that part. Run it as the README says; the log goes to stdout.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    /**
     * Records the services the application starts; runStartedServices takes them from here one by
     * one.
     */
    private final ShadowApplication android = shadowOf(RuntimeEnvironment.getApplication());

    @Test
    public void session() throws Exception {
        // Both properties are set before the activity is built or any adapter is called, and both
        // servers stay up until the end of the session.
        PayServer payServer = new PayServer(0);
        System.setProperty("com.dalrolio.pay.debugHost", payServer.getUrl());
        StatsServer statsServer = new StatsServer(0);
        System.setProperty("com.dalmelio.toto.statsUrl", statsServer.getUrl());
        // The provider is registered under its authority before MainActivity is built, as Android
        // would create it when the app starts.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.lanreza.lastsurvive.FacebookInitProvider");
        // setup() drives the activity through create, start and resume, so MainActivity.onCreate
        // and onResume, with their Udid and adapter calls, have run when this returns.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity host = shadowOf(activity);

        AccountServiceAdapter.initialize(activity, new IAccountConnectCallback() {
            public void onConnect() {
                System.out.println("example: Google account connected");
            }

            public void onConnectSuspend() {
            }
        });
        AccountServiceAdapter.signIn(true);
        // signIn(true) has started the sign-in picker for a result; answering its recorded intent
        // with RESULT_OK, an id and an email routes through MainActivity.onActivityResult to
        // AccountServiceAdapter.
        host.receiveResult(host.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra(Auth.SignInApi.EXTRA_ID, "1001").putExtra(Auth.SignInApi.EXTRA_EMAIL, "player1001@example.com"));

        CustomServiceAdapter.initialize(activity);
        CustomServiceAdapter.setSDKLanguage("en");
        CustomServiceAdapter.showElva("Player", "1001", "1", "1", "{\"vip\":\"2\"}");
        CustomServiceAdapter.showFAQs();

        // Lists gem_100 at 0.99 USD as an in-app item before the pay login and purchase that name
        // it.
        IabHelper.listInStore(IabHelper.ITEM_TYPE_INAPP, "gem_100", "$0.99", "USD");
        PayServiceAdapter.setDebugMode();
        PayServiceAdapter.initialize();
        PayServiceAdapter.login("1001", "gem_100");
        PayServiceAdapter.doPay("gem_100", "item-1");
        // doPay asked the host to start PayActivity; building that activity from the recorded
        // intent runs it as Android would.
        ShadowActivity pay = shadowOf(Robolectric.buildActivity(PayActivity.class, host.getNextStartedActivity()).setup().get());
        // Waits at most 300 × 10 ms, about three seconds, for PayActivity to start its flow for a
        // result before answering it with RESULT_OK.
        for (int i = 0; i < 300 && pay.peekNextStartedActivityForResult() == null; i++) Thread.sleep(10);
        pay.receiveResult(pay.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());

        NewPayServiceAdapter.Init(activity, activity);
        NewPayServiceAdapter.pay("gem_100", "0.99", "order-1001-1", "");
        // NewPayServiceAdapter.pay has started its flow for a result on the host; the answer goes
        // through MainActivity.onActivityResult to NewPayServiceAdapter.
        host.receiveResult(host.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());

        PushServiceAdapter.initialize();
        // Polls for up to about three seconds until at least one started service has been found
        // and run.
        for (int i = 0; i < 300 && runStartedServices() == 0; i++) Thread.sleep(10);
        // One notification repeats each day at 20:00 and one comes once after 3600 seconds.
        PushServiceAdapter.initLocalNotifyEveryDayCycleSet("[{\"message\":\"Your crops are ready\",\"pushType\":\"\",\"time\":{\"hour\":20,\"minute\":0}}]");
        PushServiceAdapter.initLocalNotifyOnceSet("[{\"message\":\"Energy is full\",\"pushType\":\"\",\"delaySecond\":3600}]");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // Fires each alarm scheduled so far, idling the main looper after each so that whatever
        // the alarm posted runs before the next one fires.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            alarms.fireAlarm(alarm);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Takes the first notification shown; sending its content intent can start a service,
        // which runStartedServices then runs.
        Notification shown = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        System.out.println("example: notification shown; alarms left: " + alarms.getScheduledAlarms().size());
        shown.contentIntent.send();
        runStartedServices();

        PromotionServiceAdapter.triggerEventLoginComplete("{\"level\":\"3\"}");
        PromotionServiceAdapter.triggerEventAchievedLevel("{\"level\":\"4\"}");
        PromotionServiceAdapter.triggerEventPurchase("0.99", "order-1001-1", "");
        PromotionServiceAdapter.init(activity);
        PromotionServiceAdapter.onClickPromotion("1001");
        TDAdapter.setAccount("1001", "1", 4, false);
        TotoPromotionAdapter.onCreate();
        TotoPromotionAdapter.sendPromotion("1001", "login", null);
        OldFunServiceAdapter.openAppstore();
        Downloader.getInstance(activity).Download("https://cdn.example/main.1.obb", "Download", "main.1.obb");
        List<Intent> started = new ArrayList<Intent>();
        // Inserting each intent at index 0 reverses the order in which they are taken out of the
        // host.
        for (Intent intent; (intent = host.getNextStartedActivity()) != null; ) {
            started.add(0, intent);
        }
        System.out.println("example: activities started in the session: " + started);
        // Half a second for work still running on other threads before both servers stop.
        Thread.sleep(500);
        payServer.stop();
        statsServer.stop();
    }

    /** Runs the services started so far as Android would: each one that the manifest resolves. */
    private int runStartedServices() throws Exception {
        // Counts only services that were resolved and run, so a return of 0 tells the polling loop
        // in session to keep waiting.
        int ran = 0;
        for (Intent intent; (intent = android.getNextStartedService()) != null; ) {
            // Resolves against the manifest; an intent that no declared service matches is logged,
            // skipped and not counted.
            ResolveInfo service = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
            if (service == null) {
                System.out.println("example: no service on this device for " + intent);
                continue;
            }
            // asSubclass throws ClassCastException if the declared service is not an
            // IntentService.
            Class<? extends IntentService> type = Class.forName(service.serviceInfo.name).asSubclass(IntentService.class);
            // handleIntent runs onHandleIntent on this thread, so the service's work is done when
            // this returns.
            Robolectric.buildIntentService(type, intent).create().handleIntent();
            ran++;
        }
        return ran;
    }
}
