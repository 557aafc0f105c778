/*
 * Device id, taken from Udid's cached, stored or newly created identifier.
 */
package com.dalrolio.utils;

import android.content.Context;

public class Device
{
    public static String getDeviceID(Context context)
    {
        return Udid.getUUID(context);
    }
}
