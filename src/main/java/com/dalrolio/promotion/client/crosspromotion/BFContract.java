/*
 * Defines the content provider contract for the cross-promotion table: the authority, the base and
 * table URIs, and the column names shared by the inserting helper and the SQLite schema.
 * TestEntry's CONTENT_URI is the base URI with the table path appended, and buildUri appends a
 * numeric row id to it.
 */
package com.dalrolio.promotion.client.crosspromotion;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

public class BFContract {
    protected static final String CONTENT_AUTHORITY = "com.lanreza.lastsurvive.contentprovider";
    protected static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);
    protected static final String PATH = "crosspromotion";

    public static final class TestEntry implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH).build();
        protected static final String TABLE_NAME = "crosspromotion";
        public static final String COLUMN_APP = "AppName";
        public static final String COLUMN_UID = "Uid";

        // row id under which the current player's app and uid are stored
        public static final String DEFAULT_ID = "CurPlayer";

        protected static Uri buildUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }
}
