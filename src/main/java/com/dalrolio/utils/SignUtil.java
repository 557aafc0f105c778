/*
 * A single static method whose result depends only on the object's top-level fields and
 * ElexSystem.getAppKey().
 */
package com.dalrolio.utils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Signs pay-server requests: MD5 hex of the fields, sorted by key as key=value&, then the app key.
 */
public class SignUtil
{
    public static String createPaySign(JSONObject jsonObject)
    {
        List<String> keys = new ArrayList<String>();
        Iterator<String> it = jsonObject.keys();
        while (it.hasNext())
        {
            keys.add(it.next());
        }
        // Sorted in String order, so the sign does not depend on the JSON key order.
        Collections.sort(keys);
        StringBuilder builder = new StringBuilder();
        for (String key : keys)
        {
            // Every key, the last one included, gets a trailing &; {b:2, a:1} with app key K gives
            // a=1&b=2&K. Nested values are written as their JSON text.
            builder.append(key).append('=').append(jsonObject.opt(key)).append('&');
        }
        builder.append(ElexSystem.getAppKey());
        try
        {
            byte[] digest = MessageDigest.getInstance("MD5").digest(builder.toString().getBytes("utf-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest)
            {
                // Two lowercase hex digits per byte, 32 characters for the 16-byte digest.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        }
        catch (Exception e)
        {
            ElexLog.e("createPaySign", e);
            // Any failure returns an empty sign.
            return "";
        }
    }
}
