package com.dalrolio.push.client;

import android.app.Activity;
import android.content.Context;

import com.dalrolio.push.client.callback.PushClientCallBack;
import com.google.android.gcm.GCMAsyncTask;

/**
 * Entry point for push setup and local notification scheduling, delegating to NotifyManager.
 */
public class ElexPush {
	
	public static final String GCM_DEFAULT_SENDER_ID = "YOUR_GCM_SENDER_ID";
	/**
	 * Every-day alarms use request codes 0-49 and one-time alarms use 50-99, so each set may hold
	 * at most this many entries.
	 */
	public static final int MAX_NOTIFY_COUNTS = 50;
	
	private static volatile ElexPush sInstance = null;
	/**
	 * Double-checked lazy singleton; sInstance is volatile, so no thread sees a half-built one.
	 */
	public static ElexPush getsInstance(){
		if(sInstance == null){
			synchronized (ElexPush.class) {
				if(sInstance == null){
					sInstance = new ElexPush();
				}
			}
		}
		return sInstance;
	}
	
	/**
	 * context is cast to Activity for the GCM task, so passing a non-Activity context throws
	 * ClassCastException.
	 */
	public void initialize(Context context, PushClientCallBack callBack){
		
		NotifyManager.getsInstance().initialize(context, callBack);
		
        //initialize GCM
        GCMAsyncTask pushAsyncTask=new GCMAsyncTask();
        pushAsyncTask.execute((Activity)context);

	}
	
	public void onDestory(){
		NotifyManager.getsInstance().onDestory();
		

	}
	
	/**
	 * reset the every day cycle notification set 
	 * @param context current context
	 * @param jsonString the json string of notification, example:
	 * [{
		"message":"It's 1:30, please check your school plan to see what is your next step!",
		"pushType":null,
		"time": {
			"hour" : 13,
			"minute": 30
		}
	},{
		"message":"It's 22:20, please remember cultivate your team in 20 minutes!",
		"pushType":null,
		"time": {
			"hour" : 22,
			"minute": 20
		}
	}
	]
	 * 
	 */
	public void initLocalNotifyEveryDayCycleSet(Context context, String jsonString){
		NotifyManager.getsInstance().initLocalNotifyEveryDayCycleSet(context, jsonString);
	}
	/**
	 * reset the one time notification set 
	 * @param jsonString the json string of notification, example:
	 * [{
		"message":"It's 1:30, please check your school plan to see what is your next step!",
		"pushType":null,
		"delaySecond" : 3600			// in seconds 3600 means 1 hour
	},{
		"message":"It's 22:20, please remember cultivate your team in 20 minutes!",
		"pushType":null,
		"delaySecond" : 7200			// in seconds 
	}
	]
	 */
	public void initLocalNotifyOnceSet(Context context, String jsonString){
		NotifyManager.getsInstance().initLocalNotifyOnceSet(context, jsonString);
	}
}
