/*
 * Keeps one device identifier in two places, app SharedPreferences and a file on shared external
 * storage, and keeps the two in step. init must be called with an activity first, since every path
 * and preference lookup uses that context. getUid reads the file once into fileUDID and prefers
 * the preference value. It refills the preferences from the file when they are empty, rewrites the
 * file when it differs, and, if both are empty, generates a random id, saves it to both and sets
 * isNewInstallDevice. generateUUID is a separate scheme with its own preference file.
 */
package com.easy.evvovel.UserJni;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

public class Udid {
	public final static String LOG_TAG = "Unity3d User-Udid";

	/**
	 * Preference file and key read by getUuidNew and written by saveUidNew.
	 */
	public static final String PREFS_NAME = "kok_openudid_prefs";
	public static final String PREF_KEY = "kok_openudid";
	private static final String KEY_UUID = "kok-deviceuuid";
	// 保存到外存目录中的udid
	public static String fileUDID = null;
	/**
	 * Set once getUid has loaded the file; after that the cached fileUDID is used, and
	 * saveUdidFile keeps it updated.
	 */
	public static boolean firstGetFileUDID = false;
	/**
	 * Set true only when getUid generates a fresh id, and never reset here.
	 */
	public static boolean isNewInstallDevice = false;
	/**
	 * Must be set by init before any call that builds a path or opens preferences.
	 */
	private static Activity mContext;

	public static void init(Activity context){
		mContext = context;
	}

	// en：external identify dir，cn：获取外存储目录路径
	public static String getExternalIDDirPath() {
		// Resolves to <external storage root>/data/data/<package>/, a folder on shared external
		// storage and not the app's internal data directory.
		return Environment.getExternalStorageDirectory() + "/" + "data" + "/" + "data"
				+ "/" + mContext.getPackageName() + File.separator;

	}

	// en:external identify file path，cn：获取外存储文件路径
	public static String getExternalIDFilePath() {
		return Environment.getExternalStorageDirectory() + "/" + "data" + "/" + "data"
				+ "/" + mContext.getPackageName() + File.separator + "eb19b377dc0dc560f8e6ce8a6e4594e0";
	}

	// en:make sure the save directory exists，cn：目录不存在时创建
	private static boolean prepareDirectory(String destDir) {
		File dest = new File(destDir);
		boolean flag = false;
		if (dest.exists() && dest.isDirectory()) {
			System.out.println("mkdirs:[" + destDir + "] already exist");
			flag = true;
		} else {
			flag = dest.mkdirs();
			System.out.println("mkdirs:[" + destDir + "] success:" + flag);
		}
		return flag;
	}

	/**
	 * Returns false both when the file is missing and when the check throws.
	 */
	public static boolean fileIsExists(String strFile) {
		try {
			File f = new File(strFile);
			if (!f.exists()) {
				return false;

			}

		} catch (Exception e) {
			Log.e(LOG_TAG, "fileIsExists Exception:" + e.toString());
			return false;
		}

		return true;
	}

	// en:saveUdidFile to external directory，cn：把udid保存到外存中
	public static void saveUdidFile(String udid) {
		// Any write failure is only printed, yet fileUDID is still set below, so in this session
		// getUid treats the file as in step and does not retry.
		try {
			String fullDir = getExternalIDDirPath();
			Log.e(LOG_TAG, "saveUdidFile:" + fullDir);
			// check dir . so create dir
			prepareDirectory(fullDir);

			FileOutputStream fout = new FileOutputStream(getExternalIDFilePath()); //write data
			try {
				// Uses the platform default charset, matching the new String(data) decoding in
				// getUdidFile.
				byte[] bytes = udid.getBytes();

				fout.write(bytes);
			} finally {
				fout.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		fileUDID = udid;

	}

	// en:get udid from external file, null if missing, "" on error,cn:获取外存里的udid
	public static String getUdidFile() {
		try {
			if (fileIsExists(getExternalIDFilePath())) {
				FileInputStream fin = new FileInputStream(getExternalIDFilePath());
				try {
					ByteArrayOutputStream outStream = new ByteArrayOutputStream();
					// Reads in 1024-byte chunks until read returns -1 and returns the whole
					// content, untrimmed.
					byte[] buffer = new byte[1024];
					int len = 0;
					while ((len = fin.read(buffer)) != -1) {
						outStream.write(buffer, 0, len);
					}
					byte[] data = outStream.toByteArray(); //save data from streams
					String udid = new String(data); //byte data to str
					outStream.close();
					return udid;
				} finally {
					fin.close();
				}
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public static String getUuidNew() {
		String defaultValue = "";
		SharedPreferences pref = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// A missing, empty or whitespace-only value is treated as absent and gives ""; any other
		// value is returned untrimmed.
		if(pref!=null && pref.getString(PREF_KEY, "")!=null && pref.getString(PREF_KEY, "").trim().length()>0){
			defaultValue = pref.getString(PREF_KEY, "");
		}
		Log.i(LOG_TAG, "PREFS_NAME " + PREFS_NAME);
		Log.i(LOG_TAG, "getUuidNew " + defaultValue);
		return defaultValue;
	}
	
	public static void saveUidNew(String uuid) {
		Log.e(LOG_TAG, "saveUidNew");
		// A null id is ignored, but an empty string would be stored.
		if(uuid!=null){
			SharedPreferences pref = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor e = pref.edit();
			e.putString(PREF_KEY, uuid);
			// A failed commit is tried twice more; the value stays in memory either way.
			boolean b = e.commit();
			for(int tries = 1; !b && tries < 3; tries++){
				// save again
				b = e.commit();
			}
		}
	}

	/**
	 * Example: if the preferences are empty and the file holds "abc", then "abc" is copied into
	 * the preferences. If the preferences hold "xyz" and the file holds "abc", the file is
	 * overwritten with "xyz". If both are empty, a new id goes to both.
	 */
	public static String getUid() {
		Log.e(LOG_TAG, "getUid");

		// 把文件的udid赋值到内存变量中，只要第一次读取，就放到内存变量里，1次就够了
		if (!firstGetFileUDID) {
			fileUDID = getUdidFile();
			firstGetFileUDID = true;
		}

		String uid = getUuidNew();
		if (TextUtils.isEmpty(uid)) {
			// 用外存文件中的udid恢复xml
			uid = fileUDID;
			if (!TextUtils.isEmpty(uid)) {
				saveUidNew(uid);
			}
		} else {
			/**
			 * 同步外存中的udid文件
			 */
			if (fileUDID == null || !fileUDID.equals(uid)) {
				saveUdidFile(uid);
			}
		}

		//uid为空，则重新生成1套udid
		if (TextUtils.isEmpty(uid)) {
			//新的注册设备
			isNewInstallDevice = true;
			// The preferences are empty at this point, so generateUUIDNew returns a fresh random
			// id; the recursive call is taken only if that comes back empty.
			uid = generateUUIDNew(mContext);
			if (TextUtils.isEmpty(uid)) {
				uid = getUid();
			} else {
				saveUidNew(uid);
				saveUdidFile(uid);
			}
		}
		return uid;
	}


	public static String generateUUID(Context context) {
		// This scheme uses its own "xcuuid" preferences and never writes to them here, so each
		// call without a stored value builds a new random part.
		SharedPreferences pref = context.getSharedPreferences("xcuuid", Context.MODE_PRIVATE);
		String uuidStr  = "";
		if(pref!=null && pref.getString("uuid", "")!=null && pref.getString("uuid", "").trim().length()>0){
			uuidStr = pref.getString("uuid", "");
		}else{
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String tmDeviceId = tm.getDeviceId();
			
			UUID uuid=UUID.randomUUID();
			// The first 15 hex characters of a random UUID, with dashes removed.
			String buildStr = uuid.toString().replaceAll("-", "").substring(0, 15);
			String wlanMacStr = getMacAddr(context);
			if(wlanMacStr!=null){
				// Removes dots and colons; for example, "aa:bb:cc:dd:ee:ff" becomes
				// "aabbccddeeff".
				wlanMacStr = wlanMacStr.replaceAll("\\.|:", "");
			}
			// This literal is treated the same as having no address.
			if("020000000000".equals(wlanMacStr)){
				wlanMacStr = "";
			}
			
			// With a device id the result is id + "-" + MAC, or id + "-" + the random part;
			// without one it is the random part alone, or "-" + MAC.
			if(tmDeviceId!=null && !TextUtils.isEmpty(tmDeviceId.trim())){
				if(wlanMacStr==null || TextUtils.isEmpty(wlanMacStr)){//no wlanMacStr
					uuidStr = tmDeviceId+"-"+buildStr;
				}else{
					//IMEI+WLAN
					uuidStr = tmDeviceId+"-"+wlanMacStr;
					
				}
			}else{
				if(wlanMacStr==null || TextUtils.isEmpty(wlanMacStr)){//no wlanMacStr
					uuidStr = buildStr;
				}else{
					//WLAN
					uuidStr = "-"+wlanMacStr;
					
				}
			}
			
		}
	    return uuidStr;
	}
	
	
	// new way to get udid
	public static String generateUUIDNew(Context context) {
		String deviceUUID = getUuidNew();

		if (deviceUUID.equals("")) {
			UUID uuid = UUID.randomUUID();
			deviceUUID = uuid.toString().replaceAll("-", "");
		} 		
		return deviceUUID;
	}

	public static String getMacAddr(Context context) {
		WifiManager wifiManager = (WifiManager)
				context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// The address may be null, and generateUUID checks for that before using it.
		return wifiInfo.getMacAddress();
	}
	
	/**
	 * get device model,board,id
	 */
	private static String getDeviceInfo(){
		return Build.MODEL + Build.BOARD + Build.ID;
	}
}
