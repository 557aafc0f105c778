/*
 * Writes the current player's app name and uid as one row through a content resolver insert on the
 * contract's content URI, always under the fixed row id DEFAULT_ID.
 */
package com.dalrolio.promotion.client.crosspromotion;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

public class BFCrossPromotionHelper {
	public static final Uri COM_TYPHOON_LASTSURVIVE_CONTENT_URI = Uri.parse("content://com.lanreza.lastsurvive.contentprovider/" + BFContract.PATH);
	private static final String TAG = BFCrossPromotionHelper.class.getSimpleName();

	public static void saveCurrentPlayerData(Context context, String strAppName, String strUid) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(BaseColumns._ID, BFContract.TestEntry.DEFAULT_ID);
		contentValues.put(BFContract.TestEntry.COLUMN_APP, strAppName);
		contentValues.put(BFContract.TestEntry.COLUMN_UID, strUid);
		// Any failure, such as no provider registered for the authority, is printed and swallowed,
		// so callers never see it.
		try {
			context.getContentResolver().insert(BFContract.TestEntry.CONTENT_URI, contentValues);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
