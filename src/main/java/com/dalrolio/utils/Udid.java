/*
 * Produces a device identifier and keeps it across runs. getUUID tries a static cache, then a
 * private SharedPreferences entry. Only when both are empty does it build a new id from the
 * telephony device id plus either a Wi-Fi MAC address or a random UUID with build details, and
 * then store and cache it. The MAC is found by a route that depends on the API level: WifiManager
 * below Marshmallow, a sysfs read on Marshmallow, and network-interface scans from Nougat on.
 */
package com.dalrolio.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Udid
{
    private static String TAG = "com.dalrolio.utils.Udid";

    /**
     * In-memory copy of the id shared by getUUID and saveUUID; preferences are read only while it
     * is empty.
     */
    private static String s_UUID = "";
    public static boolean isNewInstallDevice = false;

    /**
     * Preferences file and key that hold the id; saveUidNew writes them and getUuidNew reads them.
     */
    public static final String PREFS_NAME = "l2s_openudid_prefs";
    public static final String PREF_KEY = "l2s_openudid";

    private static final String KEY_UUID = "l2s_uuid";

    public static final String PREFS_PACKNAME = "l2s_openpackudid_prefs";
    public static final String PREF_PACKKEY = "l2s_openpackudid";

    public static final String EXT_PACK = "EXT";

    /**
     * Returns the cached id, else the stored one, else a new one. A stored id is also cached, and
     * a new one goes through saveUUID so later calls and later runs get the same value.
     */
    public static String getUUID(Context context)
    {
        String strUUID = s_UUID;

        if (TextUtils.isEmpty(strUUID))
        {
            // 1. 从sp读取
            strUUID = getUUIDFromSP(context);
        }

        if (TextUtils.isEmpty(strUUID))
        {
            // 2. 创建
            strUUID = createCustomUUID(context, "");
            // An empty prefix was passed to createCustomUUID, so the new id starts with the device
            // id.
            saveUUID(context, strUUID);
            Log.i("UUID", "create UUID ok " + strUUID);
        }else {
            Log.d("UUID", "get UUID ok");
            s_UUID = strUUID;
        }
        return strUUID;
    }

    /**
     * Ignores an empty or null id; otherwise writes it to preferences and caches it whether or not
     * the write succeeded, so a failed commit keeps it for this run only.
     */
    public static void saveUUID(Context context, String strUUID)
    {
        if (!TextUtils.isEmpty(strUUID))
        {
            // 2. 存储到sp
            saveUUIDToSP(context, strUUID);
            s_UUID = strUUID;
        }
    }

    public static String getUUIDFromSP(Context context)
    {
        return getUuidNew(context);
    }

    public static void saveUUIDToSP(Context context, String strUUID)
    {
        saveUidNew(context, strUUID);
    }

    /**
     * Joins the device id and a suffix with a hyphen and prepends strPack. Example: device id
     * "123" and MAC "aa:bb:cc:dd:ee:ff" give "123-aabbccddeeff". Without a MAC the suffix is a
     * random UUID's 32 hex digits, followed by a comma and the build details when those are
     * non-empty. Without the phone-state permission the device id is empty and the result begins
     * with the hyphen.
     */
    public static String createCustomUUID(Context context, String strPack) 
    {
        String strDeviceId = getDeviceId(context);
        String strWifiMac = getMacAddress(context);

        if (!TextUtils.isEmpty(strWifiMac))
        {
            // Dots and colons are removed from the MAC before it is joined.
            strWifiMac = strWifiMac.replaceAll("\\.|:","");
        }

        String strUUID = "";
        if (!TextUtils.isEmpty(strWifiMac)) {
            strUUID = strDeviceId + "-" + strWifiMac;
            Log.d("UUID", "createCustomUUID specialUUID1");
        }else {
            // With no MAC a random UUID is used, so the id stays the same across runs only through
            // the stored copy.
            UUID uuid = UUID.randomUUID();
            String strRandomUUID = uuid.toString().replaceAll("-", "");
            strUUID = strDeviceId + "-" +  strRandomUUID;
            String strDeviceInfo = getDeviceInfo();
            if (!TextUtils.isEmpty(strDeviceInfo))
            {
                strUUID = strUUID + "," + strDeviceInfo;
            }
            Log.d("UUID", "createCustomUUID randomUUID");
        }

      return strPack + strUUID;
    }

    private static String getDeviceInfo()
    {
        // Model, board and build id are joined with no separator, e.g. "X1", "b2" and "Q3" give
        // "X1b2Q3".
        return Build.MODEL + Build.BOARD + Build.ID;
    }

    public static String getDeviceId(Context context) 
    {
        String strDeviceId = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Without READ_PHONE_STATE the telephony manager is not asked and the id stays empty.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED )
        {
            strDeviceId = tm.getDeviceId();
        }
        return strDeviceId;
    }

    /**
     * Returns the first non-loopback address across all interfaces. IPv4 is returned as is; IPv6
     * is upper-cased with any zone suffix after '%' dropped, e.g. "fe80::1%wlan0" gives "FE80::1".
     * The result is empty when there is no such address or enumeration throws.
     */
    public static String getIP()
    {
        try
        {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface intf : interfaces)
            {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());

                for(InetAddress addr : addrs)
                {
                    if (!addr.isLoopbackAddress())
                    {
                        String sAddr = addr.getHostAddress();
                        // A colon in the address text marks IPv6.
                        boolean isIPv4 = sAddr.indexOf(':') <0;
                        if (isIPv4)
                        {
                            return sAddr;
                        }
                        else
                        {
                            // strip the IPv6 zone suffix
                            int delim = sAddr.indexOf('%');
                            return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                        }
                    }
                }
            }
            return "";
        }
        catch (Exception ex)
        {

        }

        return "";
    }

    public static String getMacAddress(Context context) 
    {
        String strMacAddr = "";
        // Below Marshmallow the WifiManager connection info returns the MAC directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            strMacAddr = info.getMacAddress();
        }
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
        {
            // Marshmallow route: the Wi-Fi interface name comes from the wifi.interface system
            // property through reflection, defaulting to wlan0, and the MAC is read from that
            // interface's sysfs address file.
            String strInterfaceName = "";
            try
            {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class, String.class);
                strInterfaceName = (String)get.invoke(c, "wifi.interface", "wlan0");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(strInterfaceName))
            {
                try
                {
                    String str = "";
                    Process pp = Runtime.getRuntime().exec("cat /sys/class/net/" + strInterfaceName + "/address");
                    InputStreamReader ir = new InputStreamReader(pp.getInputStream());
                    LineNumberReader input = new LineNumberReader(ir);

                    // Reads only the first output line, trimmed; no output leaves the MAC empty,
                    // and the loop ends after that single read.
                    while (true)
                    {
                        if (str != null)
                        {
                            str = input.readLine();
                            if (str != null)
                            {
                                strMacAddr = str.trim();
                                break;
                            }
                            else
                            {
                                break;
                            }
                        }
                        else
                        {
                            break;
                        }
                    }
                    pp.destroy();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        else
        {
            // Nougat and later: takes the hardware address of the interface holding the first
            // non-loopback IPv4 address and writes it as colon-separated hex pairs.
            try
            {
                InetAddress ip = getLocalInetAddress();
                if (null != ip)
                {
                    byte[] b = NetworkInterface.getByInetAddress(ip).getHardwareAddress();
                    if (null != b)
                    {
                        StringBuffer sbf = new StringBuffer();
                        for (int i = 0; i < b.length; i++)
                        {
                            if (i != 0)
                            {
                                sbf.append(':');
                            }
                            String s = Integer.toHexString(b[i] & 0xFF);
                            // Pads one-digit values, e.g. byte 0x05 gives "5" and becomes "05"; 0
                            // + s is string concatenation.
                            sbf.append(s.length() == 1 ? 0 + s : s);
                        }
                        //mac地址字符串
                        strMacAddr = sbf.toString();
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // An empty result or this particular address falls back to scanning every interface
            // for wlan0 or eth0.
            if (TextUtils.isEmpty(strMacAddr) || strMacAddr.equals("58:02:03:04:05:06"))
            {
                try
                {
                    strMacAddr = getMachineHardwareAddress();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(strMacAddr))
            {
                // Only this route upper-cases; the two older routes return the text as read.
                strMacAddr = strMacAddr.toUpperCase();
            }
        }

        return strMacAddr;
    }
    
    /**
     * Returns the first non-loopback IPv4 address over all interfaces, or null. ip is set back to
     * null after each rejected address, so an interface with no match leaves null and the outer
     * loop moves on. On an exception the method returns either null or a match found before it.
     */
    private static InetAddress getLocalInetAddress() 
    {
        InetAddress ip = null;
     //列举
        try
        {
            Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();
            while (en_netInterface.hasMoreElements())
            {
                NetworkInterface ni = en_netInterface.nextElement();
                Enumeration<InetAddress> en_ip = ni.getInetAddresses();
                while (en_ip.hasMoreElements())
                {
                    ip = en_ip.nextElement();
                    if (!ip.isLoopbackAddress() && ip.getHostAddress().indexOf(":") == -1)
                    {
                        break;
                    }
                    else 
                    {
                        ip = null;
                    }
                }
                if (ip != null)
                {
                    break;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return ip;
    }
    
    /**
     * Maps each interface name to its hardware address text, then picks wlan0, else eth0; null
     * when neither has an address or no interface reports one.
     */
    public static String getMachineHardwareAddress() 
    {
        Enumeration<NetworkInterface> interfaces = null;
        try
        {
            interfaces = NetworkInterface.getNetworkInterfaces();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        String hardWareAddress = null;
        NetworkInterface iF = null;
        Map<String, String> mapHelper = new HashMap<String, String>();
        
        while (interfaces.hasMoreElements()) 
        {
          iF = interfaces.nextElement();
          if (iF != null)
          {
              try
              {
                  String strHardWareAddress = bytesToString(iF.getHardwareAddress());
                  // Interfaces with no hardware address, or whose lookup throws, are left out of
                  // the map.
                  if (!TextUtils.isEmpty(strHardWareAddress))
                  {
                      mapHelper.put(iF.getName(), strHardWareAddress);
                  }
              }
              catch (Exception e)
              {
                  e.printStackTrace();
              }
          }
        }
        
        if (mapHelper.size() > 0)
        {
            hardWareAddress = mapHelper.get("wlan0");
            if (TextUtils.isEmpty(hardWareAddress))
            {
                hardWareAddress = mapHelper.get("eth0");
            }
        }
        
        return hardWareAddress;
    }
    
    /**
     * Formats bytes as upper-case hex pairs joined by colons, e.g. {0x0A, (byte) 0xFF} gives
     * "0A:FF". The trailing colon left by the loop is deleted, and null or empty input gives null.
     */
    private static String bytesToString(byte[] bytes)
    {
        if (bytes == null || bytes.length == 0)
        {
            return null;
        }
        
        StringBuilder buf = new StringBuilder();
        for (byte b : bytes)
        {
            buf.append(String.format("%02X:", b));
        }
        if (buf.length() > 0)
        {
            buf.deleteCharAt(buf.length() - 1);
        }
        
        return buf.toString();
    }

    /**
     * A commit that returns false is tried twice more, then logged as an error.
     */
    public static void saveUidNew(Context context, String uid)
    {
        try {
            // A null id writes nothing; any exception is logged as a save error, and the in-memory
            // copy is left to the caller.
            if(uid != null)
            {
                SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor e = pref.edit();
                e.putString(PREF_KEY, uid);
                boolean b = e.commit();
                // Example: if the first commit returns false, the loop commits at tries 1 and 2,
                // for three attempts in all, and stops early on success.
                for (int tries = 1; !b && tries < 3; tries++)
                {
                    b = e.commit();
                }
                if(!b)
                {
                    Log.d("UUID", "saveUUIDToSP error");
                }else {
                    Log.d("UUID", "saveUUIDToSP ok");
                }
            }
        }
        catch (Exception e)
        {
            Log.d("UUID", "saveUUIDToSP error");
        }
    }

    public static String getUuidNew(Context context)
    {
        String uuid = "";
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (pref != null) {
            // Returns the stored value untrimmed, or an empty string when the key is missing or
            // holds only whitespace.
            if (pref.getString(PREF_KEY, "") != null && pref.getString(PREF_KEY, "").trim().length() > 0) {
                uuid = pref.getString(PREF_KEY, "");
            }
        }
        Log.i(TAG, "PREFS_NAME l2s_openudid_prefs");
        Log.i(TAG, "getUuidNew : " + uuid);
        return uuid;
    }
   
}
