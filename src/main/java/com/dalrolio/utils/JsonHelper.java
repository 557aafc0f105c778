package com.dalrolio.utils;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Conversions between flat maps and JSON object strings.
 */
public class JsonHelper
{
    public static String toJsonString(Map<String, String> map)
    {
        return new JSONObject(map).toString();
    }

    /**
     * Adds each key of the JSON object string to the map; an empty or malformed string adds
     * nothing.
     */
    public static void JsonStringAddMap(Map<String, Object> map, String jsonString)
    {
        if (TextUtils.isEmpty(jsonString))
        {
            return;
        }
        try
        {
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext())
            {
                String key = it.next();
                // Values keep their parsed types: nested objects stay JSONObject and numbers stay
                // numbers, not strings. A key already in the map is overwritten.
                map.put(key, jsonObject.get(key));
            }
        }
        catch (JSONException e)
        {
            // The parse fails before any key is added, so malformed input leaves the map
            // unchanged.
            ElexLog.e("JsonStringAddMap invalid json: " + jsonString);
        }
    }
}
