/*
 * Lazily created singleton that keeps activities in a map keyed by a caller-chosen name, so any
 * code can later finish one by that name and drop it.
 */
package com.dalrolio.utils;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class ActivityHelper {
    
    private static ActivityHelper sInstance = null;

	public static ActivityHelper getsInstance() {
	    if (sInstance == null)
	    {
	        synchronized (ActivityHelper.class)
	        {
	            if (sInstance == null)
	            {
	                sInstance = new ActivityHelper();
	            }
	        }
	    }
		return sInstance;
	}
	
	/**
	 * Putting an existing key replaces the entry without finishing the activity that was stored
	 * before.
	 */
	private Map<String, Activity> mMapActivity = new HashMap<String, Activity>();
	
	public void putActivity(String key, Activity value)
	{
		mMapActivity.put(key, value);
		ElexLog.d("ActivityManager putActivity " + key);
	}
	
	public void removeActivity(String strActivityName)
	{
        // Unknown names are ignored; a known activity is finished first and only then removed from
        // the map.
        if (isActivityExist(strActivityName))
        {
            ElexLog.d("ActivityManager removeActivity " + strActivityName);
            Activity activity = mMapActivity.get(strActivityName);
            activity.finish();
            mMapActivity.remove(strActivityName);
        }
	}
	
	public boolean isActivityExist(String strActivityName)
	{
		return mMapActivity.containsKey(strActivityName);
	}
}
