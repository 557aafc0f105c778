/*
 * Each get builds a new wrapper, but all of them share the same preferences file.
 */
package com.dalrolio.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small string cache kept in the app's private preferences, so entries survive a restart.
 */
public class ElexCache
{
    private static final String CACHE_NAME = "ElexCache";

    private SharedPreferences mPreferences;

    private ElexCache(Context context)
    {
        mPreferences = context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
    }

    public static ElexCache get(Context context)
    {
        return new ElexCache(context);
    }

    public String getAsString(String key)
    {
        // null when the key was never stored.
        return mPreferences.getString(key, null);
    }

    public void put(String key, String value)
    {
        // commit writes synchronously, so the value is on disk when put returns.
        mPreferences.edit().putString(key, value).commit();
    }
}
