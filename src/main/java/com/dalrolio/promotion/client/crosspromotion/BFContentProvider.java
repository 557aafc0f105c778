/*
 * Exposes a single SQLite table through the ContentProvider calls: every method ignores the uri it
 * is given and works on BFContract.TestEntry.TABLE_NAME through the helper made in onCreate.
 * Inserts replace a conflicting row, and update and delete return SQLite's count of changed rows.
 */
package com.dalrolio.promotion.client.crosspromotion;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Shares the cross-promotion table of BFSQLiteOpenHelper at BFContract.TestEntry.CONTENT_URI, so
 * that the promoted app can read the current player's uid.
 */
public class BFContentProvider extends ContentProvider {
    /**
     * Made in onCreate; the database itself is opened on first use by each call.
     */
    private BFSQLiteOpenHelper mOpenHelper;

    @Override
    public boolean onCreate() {
        mOpenHelper = new BFSQLiteOpenHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No grouping or having; a null projection returns every column.
        return mOpenHelper.getReadableDatabase().query(BFContract.TestEntry.TABLE_NAME, projection,
                selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // The same directory type for every uri.
        return "vnd.android.cursor.dir/" + BFContract.CONTENT_AUTHORITY + "." + BFContract.PATH;
    }

    /**
     * A row with an _ID already stored replaces it, so saving the "CurPlayer" row keeps one row.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long rowId = mOpenHelper.getWritableDatabase().insertWithOnConflict(BFContract.TestEntry.TABLE_NAME,
                null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // insertWithOnConflict returns -1 on failure, reported as a null uri.
        if (rowId == -1) {
            return null;
        }
        // The uri ends with the _ID passed in values, not the SQLite rowId; a row saved with _ID
        // "CurPlayer" gives CONTENT_URI/CurPlayer.
        return BFContract.TestEntry.CONTENT_URI.buildUpon().appendPath(values.getAsString(BaseColumns._ID)).build();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // A null selection changes every row.
        return mOpenHelper.getWritableDatabase().update(BFContract.TestEntry.TABLE_NAME, values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mOpenHelper.getWritableDatabase().delete(BFContract.TestEntry.TABLE_NAME, selection, selectionArgs);
    }
}
