/*
 * Shows app notifications and schedules local ones through AlarmManager. Each scheduled entry is
 * stored as JSON in its alarm's broadcast intent. When NotifyReceiver gets that broadcast, it
 * calls handleLocalNotifyMessage, which shows the message through notifyMessage and, for daily
 * entries, schedules the next day's alarm under the same request code. Request codes split the
 * alarms: daily entries use 0 to MAX_NOTIFY_COUNTS-1 and one-time entries use MAX_NOTIFY_COUNTS to
 * 2*MAX_NOTIFY_COUNTS-1, so each init method cancels only its own range. Recent message lines are
 * kept in SharedPreferences so that each notification lists up to five of them.
 */
package com.dalrolio.push.client;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.dalrolio.push.client.callback.PushClientCallBack;
import com.dalrolio.push.client.callback.PushClientCallBackWrapper;
import com.dalrolio.utils.ElexLog;
import com.dalrolio.utils.ElexSystem;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifyManager {

	/**
	 * SharedPreferences file and key that hold the recent message lines, joined with newlines,
	 * newest first.
	 */
	private static final String CURRENT_NOTIFICATION_CONTENT = "HFLocalNotificationContent";
	private static final String CURRENT_NOTIFICATION_CONTENT_KEY = "content";
	private static final int MAX_NOTIFYSHOW_LINES = 5;
	/**
	 * Values of the timmerType field in scheduled JSON; handleLocalNotifyMessage reschedules only
	 * TIMMER_TYPE_FIXEDTIME, so a one-time alarm fires once.
	 */
	private static final int TIMMER_TYPE_TOTALTIME = 1;
	private static final int TIMMER_TYPE_FIXEDTIME = 2;
	private static final String NOTIFICATION_CONTENT_SEPERATOR = "\n";

	private static final int ADAY_TIME = 24*3600*1000;
	
	private static volatile NotifyManager sInstance = null;
	
	private Context mContext = null;
	private PushClientCallBack mPushClientCallBack = null;
	private String mPushId = "";
	
	public static NotifyManager getsInstance() {
		if (sInstance == null) {
			synchronized (ElexPush.class) {
				if (sInstance == null) {
					sInstance = new NotifyManager();
				}
			}
		}
		return sInstance;
	}

	/**
	 * Wraps the callback; until this runs, mPushClientCallBack stays null and onPushRegistSuccess
	 * does nothing.
	 */
	public void initialize(Context context, PushClientCallBack callBack) {
		mContext = context;
		mPushClientCallBack = new PushClientCallBackWrapper(callBack);
	}

	public void onDestory(){
		mContext = null;
		mPushClientCallBack = null;
		mPushId = "";
	}

	public Context getContext() {
		return mContext;
	}
	
    /**
     * The callback is skipped when the id equals mPushId, the id last reported; onDestory clears
     * it.
     */
    public void onPushRegistSuccess(String strPlatform, String strPushId){
    	if(mPushClientCallBack!=null&&!mPushId.equals(strPushId)){
    		mPushId = strPushId;
    		mPushClientCallBack.onPushRegistSuccess(strPlatform, strPushId);
    	}
    }

	private SharedPreferences getNotificationContentSP(Context context) {
		return context.getSharedPreferences(CURRENT_NOTIFICATION_CONTENT, Context.MODE_PRIVATE);
	}

	/**
	 * Puts strContent first, drops any stored line equal to it, keeps at most four older lines,
	 * then saves and returns the joined text. Example: stored "b\na" plus "a" gives "a\nb"; stored
	 * "e\nd\nc\nb\na" plus "f" gives "f\ne\nd\nc\nb", because only the first four stored lines are
	 * read.
	 */
	private String addCurrentNotificationContent(Context context, String strContent) {
		SharedPreferences contentSettings = getNotificationContentSP(context);
		String strCurrentContent = contentSettings.getString(CURRENT_NOTIFICATION_CONTENT_KEY, "");
		StringBuilder contentBuilder = new StringBuilder(strContent);
		int countExistedLines = MAX_NOTIFYSHOW_LINES - 1;
		if (countExistedLines > MAX_NOTIFYSHOW_LINES - 1) {
			countExistedLines = MAX_NOTIFYSHOW_LINES - 1;
		}
		if (strCurrentContent != null && strCurrentContent.length() > 0) {
			String[] notifyLines = strCurrentContent.split(NOTIFICATION_CONTENT_SEPERATOR);
			for (int index = 0; index < notifyLines.length && index < countExistedLines; ++index) {
				String line = notifyLines[index];
				if (!strContent.equals(line)) {
					contentBuilder.append(NOTIFICATION_CONTENT_SEPERATOR).append(line);
				}
			}
		}

		SharedPreferences.Editor editor = contentSettings.edit();
		String strNewContent = contentBuilder.toString();
		editor.putString(CURRENT_NOTIFICATION_CONTENT_KEY, strNewContent);
		// commit writes synchronously, so the next notification reads this content.
		editor.commit();
		return strNewContent;
	}

	/**
	 * Shows nothing while the app is in the foreground or when the message is empty. Otherwise it
	 * records the message and posts one inbox-style notification that lists the recent lines and
	 * replaces any earlier one.
	 */
	public void notifyMessage(Context context, String message, String pushType) {
		ElexLog.d("PushManager notifyMessage");
		if (ElexSystem.isAppInForeground(context)) {
			ElexLog.d("PushManager notifyMessage isAppInForeground return");
			return;
		}
		if (context == null || TextUtils.isEmpty(message)) {
			ElexLog.d("PushManager notifyMessage context==null or msg empty");
			return;
		}
		// The hash of classname is both the notification id and the PendingIntent request code, so
		// every call reuses the same slot.
		String classname = context.getPackageName() + ".push";
		String appName = "New Message";
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
			appName = appInfo.loadLabel(packageManager).toString();
		} catch (PackageManager.NameNotFoundException e) {
			ElexLog.e("PushManager getAppName", e);
		}
		String strContent = addCurrentNotificationContent(context, message);
		NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
		// setNumber below uses the count of split elements, at most five, while blank elements are
		// left out of the inbox lines.
		String[] contentArr = strContent.split(NOTIFICATION_CONTENT_SEPERATOR);
		for (String content : contentArr) {
			if (content.trim().length() > 0) {
				inboxStyle.addLine(content);
			}
		}
		inboxStyle.setBigContentTitle(appName);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContentTitle(appName)
		        .setContentText(message)
		        .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
		        .setAutoCancel(true).setTicker(message).setPriority(Notification.PRIORITY_HIGH);
		builder.setNumber(contentArr.length);
		// Both branches set every default, overriding the lights and vibrate set above.
		if(!TextUtils.isEmpty(pushType)){
			builder.setDefaults(Notification.DEFAULT_ALL);
		}else{
			builder.setDefaults(Notification.DEFAULT_ALL);
		}
		// A tap starts NotifyIntentService by class name; FLAG_UPDATE_CURRENT updates the existing
		// PendingIntent for this request code instead of making another.
		Intent notificationIntent = new Intent();
		notificationIntent.setClassName(context, "com.dalrolio.push.client.NotifyIntentService");
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		PendingIntent pendingIntent = PendingIntent.getService(context, classname.hashCode(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pendingIntent);
		builder.setStyle(inboxStyle);

		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// cancelAll clears every notification this app has posted before the new combined one goes
		// up.
		notificationManager.cancelAll();
		notificationManager.notify(classname.hashCode(), builder.build());
	}

	/**
	 * Runs when a scheduled alarm fires. It shows the stored message, then for timmerType 2
	 * schedules tomorrow's alarm with the requestCode stored in the JSON. If notifyInfo has no
	 * message or pushType key, JSONException is printed and nothing is shown or rescheduled. A
	 * foreground app suppresses the notification but not the rescheduling.
	 */
	public void handleLocalNotifyMessage(Context context, String notifyInfo) {
		try{
			JSONObject jsonObject = new JSONObject(notifyInfo);
			getsInstance().notifyMessage(context, jsonObject.getString("message"), jsonObject.getString("pushType"));
			int timmerType = jsonObject.optInt("timmerType", 0);
			switch (timmerType) {
			case TIMMER_TYPE_FIXEDTIME:
				setLocalNotifyEveryDayCycle(context, jsonObject);
				break;
			case TIMMER_TYPE_TOTALTIME:
				break;

			default:
				break;
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//remove old every day cycle notifications and init
	public void initLocalNotifyEveryDayCycleSet(Context context, String jsonString){
		// Cancels every daily request code from 0 to MAX_NOTIFY_COUNTS-1 first, so entries from an
		// earlier, longer set stop firing. It then schedules up to MAX_NOTIFY_COUNTS entries, with
		// entry i under request code i. Input that isn't a JSON array cancels the old set and
		// schedules nothing.
		int curIndex = 0;
		//cancel current Every Day Cycle Notification 
		for(;curIndex<ElexPush.MAX_NOTIFY_COUNTS;curIndex++)
		{
			cancelNotifyAlarm(context, curIndex);
		}

		try{
			JSONArray jsonArray = new JSONArray(jsonString);
			if(jsonArray!=null){
				for(curIndex=0;curIndex<jsonArray.length()&&curIndex<ElexPush.MAX_NOTIFY_COUNTS;++curIndex){
					// An element that is not an object throws here and ends the loop; entries
					// already scheduled stay set.
					JSONObject jsonObject = jsonArray.getJSONObject(curIndex);
					setLocalNotifyEveryDayCycle(context, jsonObject, curIndex);
				}
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//remove old one time notifications and init
	public void initLocalNotifyOnceSet(Context context, String jsonString){
		
		// One-time alarms use request codes 50 to 99, above the daily range, so the two sets never
		// replace each other; entry i goes to code 50+i, with at most 50 entries.
		int nBegin = ElexPush.MAX_NOTIFY_COUNTS;
		int nEnd = 2*ElexPush.MAX_NOTIFY_COUNTS;
		
		int curIndex = 0;
		//cancel current one time Notification
		for(curIndex=nBegin;curIndex<nEnd;curIndex++)
		{
			cancelNotifyAlarm(context, curIndex);
		}

		try{
			JSONArray jsonArray = new JSONArray(jsonString);
			if(jsonArray!=null){
				for(curIndex=0;curIndex<jsonArray.length()&&curIndex+nBegin<nEnd;++curIndex){
					JSONObject jsonObject = jsonArray.getJSONObject(curIndex);
					setLocalNotifyOnce(context, jsonObject, curIndex+nBegin);
				}
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//reschedule a fired every day cycle notification for its next time
	private void setLocalNotifyEveryDayCycle(Context context, JSONObject jsonObject){
		if(jsonObject!=null)
		{
			// Defaults to 0 when absent; the stored code keeps the next alarm in the same
			// PendingIntent slot as the one that fired.
			int requestCode = jsonObject.optInt("requestCode", 0);
			setLocalNotifyEveryDayCycle(context, jsonObject, requestCode);
		}
	}
	
	/**
	 * Validates the entry, builds the JSON the alarm will carry, and sets a wake-up alarm at the
	 * next occurrence of hour:minute. A missing message or time, an hour outside 0–23 or a minute
	 * outside 0–59 is logged and nothing is scheduled.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setLocalNotifyEveryDayCycle(Context context, JSONObject jsonPushInfoObject, int requestCode){
		String strPushMessage = "";
		String pushType = "";
		JSONObject timeJson = null;
		try {
			strPushMessage = jsonPushInfoObject.getString("message");
			// pushType is optional: a missing one is read as "".
			pushType = jsonPushInfoObject.optString("pushType");
			timeJson = jsonPushInfoObject.getJSONObject("time");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if(TextUtils.isEmpty(strPushMessage)||timeJson==null){
			ElexLog.d("setLocalNotifyEveryDayCycle params invalid");
			return;
		}
		int nHour = timeJson.optInt("hour", -1);
		int nMin = timeJson.optInt("minute", -1);
		if(nHour<0||nHour>23||nMin<0||nMin>59){
			ElexLog.d("setLocalNotifyEveryDayCycle time invalid");
			return;
		}
		
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("requestCode", requestCode);
			jsonObject.put("message", strPushMessage);
			jsonObject.put("pushType", pushType);
			// The time object is stored so that the fired alarm can reschedule itself from it.
			jsonObject.put("time", timeJson);
			//0: not change; 1: time total; 2: time fixed
			jsonObject.put("timmerType", TIMMER_TYPE_FIXEDTIME);
		} catch (Exception e) {
			e.printStackTrace();
		} 	
		
		if(jsonObject.length() == 0)
			return;
		
		Calendar curCalendar = Calendar.getInstance();
		
		long startTime;
		Calendar readyCalendar = Calendar.getInstance();
		readyCalendar.set(Calendar.HOUR_OF_DAY, nHour);
		readyCalendar.set(Calendar.MINUTE, nMin);
		readyCalendar.set(Calendar.SECOND, 0);
		readyCalendar.set(Calendar.MILLISECOND, 0);
		startTime = readyCalendar.getTimeInMillis();
		// If today's time has passed, the alarm moves ahead one calendar day; for example, a 13:30
		// entry set at 14:00 fires tomorrow at 13:30, also across a DST change.
		if(readyCalendar.before(curCalendar))
		{
			readyCalendar.add(Calendar.DAY_OF_MONTH, 1);
			startTime = readyCalendar.getTimeInMillis();
		}
		ElexLog.d("setLocalNotifyEveryDayCycle startTime: "+startTime);
		
		AlarmManager alarmManager = (AlarmManager) context
		        .getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent();
		intent.setClass(context, NotifyReceiver.class);
		intent.putExtra("notifyInfo", jsonObject.toString());

		// Reusing the request code with FLAG_UPDATE_CURRENT updates the existing PendingIntent's
		// extras, so the new alarm replaces any earlier one on this code.
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, requestCode, intent,
		                                                       PendingIntent.FLAG_UPDATE_CURRENT);
		// From KitKat on, set may be deferred and batched, so setExact keeps the requested time;
		// older releases fire set at the given time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			alarmManager.setExact(AlarmManager.RTC_WAKEUP, startTime, alarmIntent);
		} else {
			alarmManager.set(AlarmManager.RTC_WAKEUP, startTime, alarmIntent);
		}
	}
	
	/**
	 * Schedules one alarm delaySecond seconds from now; for example, delaySecond 3600 set at 12:00
	 * fires at 13:00. A zero or negative delay is rejected. No time field is stored, because a
	 * fired one-time entry is not rescheduled.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setLocalNotifyOnce(Context context, JSONObject jsonPushInfoObject, int requestCode){
		String strPushMessage = "";
		String pushType = "";
		// The 2 s default applies only when "delaySecond" is missing or not a number; a missing
		// message leaves it empty and rejects the entry anyway.
		long delaySecond = 2;
		try {
			strPushMessage = jsonPushInfoObject.getString("message");
			pushType = jsonPushInfoObject.optString("pushType");
			delaySecond = jsonPushInfoObject.getLong("delaySecond");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if(TextUtils.isEmpty(strPushMessage)){
			ElexLog.d("setLocalNotifyOnce params invalid");
			return;
		}
		if(delaySecond<=0){
			ElexLog.d("setLocalNotifyOnce time invalid");
			return;
		}
		
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("requestCode", requestCode);
			jsonObject.put("message", strPushMessage);
			jsonObject.put("pushType", pushType);
			//0: not change; 1: time total; 2: time fixed
			jsonObject.put("timmerType", TIMMER_TYPE_TOTALTIME);
		} catch (Exception e) {
			e.printStackTrace();
		} 	
		
		if(jsonObject.length() == 0)
			return;
		
		Calendar curCalendar = Calendar.getInstance();
	
		long startTime = curCalendar.getTimeInMillis();
		// delaySecond is a long, so the product is computed in long and a large delay does not
		// overflow int.
		startTime += delaySecond*1000;
		ElexLog.d("setLocalNotifyOnce startTime: "+startTime);
		
		AlarmManager alarmManager = (AlarmManager) context
		        .getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent();
		intent.setClass(context, NotifyReceiver.class);
		intent.putExtra("notifyInfo", jsonObject.toString());

		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, requestCode, intent,
		                                                       PendingIntent.FLAG_UPDATE_CURRENT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			alarmManager.setExact(AlarmManager.RTC_WAKEUP, startTime, alarmIntent);
		} else {
			alarmManager.set(AlarmManager.RTC_WAKEUP, startTime, alarmIntent);
		}
	}
	
	/**
	 * FLAG_NO_CREATE returns null when no PendingIntent exists for the code, so unused codes are
	 * skipped without creating one. Intent matching ignores extras, so this intent, which carries
	 * only the receiver class, finds the scheduled one.
	 */
	private void cancelNotifyAlarm(Context context, int requestCode){
		AlarmManager alarmManager = (AlarmManager) context
		        .getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent();
		intent.setClass(context, NotifyReceiver.class);
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context,requestCode,
		                                                            intent,PendingIntent.FLAG_NO_CREATE);
		if(alarmIntent != null)
			alarmManager.cancel(alarmIntent);
	}
}
