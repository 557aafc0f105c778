/*
 * Thin wrappers over the Android log that write each message under one shared tag, at info, error,
 * warning or debug level, with an optional throwable for errors.
 */
package com.dalrolio.utils;

import android.util.Log;

public class ElexLog
{
    public final static String TAG = "ElexSdk";

    public static void i(String strLog)
    {
        Log.i(TAG, strLog);
    }

    public static void e(String strError, Throwable e)
    {
        Log.e(TAG, strError, e);
    }

    public static void e(String strError)
    {
        Log.e(TAG, strError);
    }

    public static void w(String strError)
    {
        Log.w(TAG, strError);
    }

    public static void d(String strError)
    {
        Log.d(TAG, strError);
    }
}
