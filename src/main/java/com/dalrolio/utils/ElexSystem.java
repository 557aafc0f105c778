/*
 * Keeps process-wide static settings (app id and key, user id and a debug flag) and offers a
 * unique-string generator and a check for whether this app is in the foreground. initialize stores
 * the id and key and then fills NetUtil's server list. That list is chosen from the debug flag, so
 * setDebugMode must run before initialize for the debug server to be picked.
 */
package com.dalrolio.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.Field;
import java.util.List;

public class ElexSystem
{
	private static String mAppId = "";
	private static String mAppKey = "";
	private static String mUserId = "";
	private static boolean mIsDebugMode = false;
	/**
	 * Counter behind getOnlyOneIndex: returned values start at 1 and reset to 0 once it reaches
	 * Integer.MAX_VALUE, so it stays non-negative.
	 */
	private static int mOnlyOneIndex = 0;
	
	public static void initialize(String appId, String appKey)
	{
		mAppId = appId;
		mAppKey = appKey;
		NetUtil.initialize();
	}
	
	public static String getAppId()
	{
		return mAppId;
	}
	
	public static String getAppKey()
	{
		return mAppKey;
	}
	
	public static void setUserId(String userId)
	{
		mUserId = userId;
	}
	
	public static String getUserId()
	{
		return mUserId;
	}
	
	/**
	 * Builds "<current millis>_<counter>", e.g. "<millis>_1" then "<millis>_2" for two calls in
	 * the same millisecond; the counter keeps such strings apart.
	 */
	public static String getOnlyOneIndex()
	{
		mOnlyOneIndex++;
		if (Integer.MAX_VALUE <= mOnlyOneIndex)
		{
			mOnlyOneIndex = 0;
		}
		return String.valueOf(System.currentTimeMillis()) + "_" + mOnlyOneIndex;
	}
	
	public static void setDebugMode(boolean isDebug)
	{
		mIsDebugMode = isDebug;
	}
	
	public static boolean getDebugMode()
	{
		return mIsDebugMode;
	}
	
	public static boolean isAppInForeground(Context context)
	{
	    boolean result = false;
	    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    // Before Lollipop the top task from getRunningTasks(1) decides: the result is true only
	    // when its top activity belongs to this package, and an empty list gives false.
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
	        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
	        if (!runningTasks.isEmpty())
	        {
                ComponentName topActivity = runningTasks.get(0).topActivity;
                if (topActivity.getPackageName().equals(context.getPackageName()))
                {
                    result = true;
                }
            }
        }
        else
        {
            // From Lollipop on each running process is examined; failing to find the hidden field
            // is printed and leaves the result false.
            List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
            try
            {
                // processState is a hidden field, read via reflection
                Field field = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
                @SuppressLint("InlinedApi")
                int PROCESS_STATE_TOP = 2;
                for (ActivityManager.RunningAppProcessInfo app : appList)
                {
                    // A process counts only if it is foreground with an unknown importance reason,
                    // its reflected state equals PROCESS_STATE_TOP and its name equals this
                    // package. A read error on one process is printed and the loop goes on.
                    if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && app.importanceReasonCode == ActivityManager.RunningAppProcessInfo.REASON_UNKNOWN)
                    {
                        try
                        {
                            int state = field.getInt(app);
                            if (state == PROCESS_STATE_TOP)
                            {
                                if (app.processName.equals(context.getPackageName()))
                                {
                                    result = true;
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
	    
	    return result;
	}
}
