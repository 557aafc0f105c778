/*
 * Creates and versions the SQLite database that backs the cross-promotion table. onCreate builds
 * one table whose _id is a text primary key, which matches the string DEFAULT_ID row the helper
 * inserts, with app and uid columns that reject null; onUpgrade drops the table and recreates it.
 */
package com.dalrolio.promotion.client.crosspromotion;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class BFSQLiteOpenHelper extends SQLiteOpenHelper {
	// If you change the database schema, you must increment the database version.
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "dalmelio.crosspromotion.db";

	public BFSQLiteOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		// Because _id is a VARCHAR PRIMARY KEY, a second plain insert with the same id, such as
		// DEFAULT_ID, breaks the key constraint unless the insert uses a conflict strategy.
		final String SQL_CREATE_TABLE = "CREATE TABLE " + BFContract.TestEntry.TABLE_NAME + "("
		                                + " " + BaseColumns._ID + " VARCHAR(200) PRIMARY KEY,"
		                                + " " + BFContract.TestEntry.COLUMN_APP + " VARCHAR(200) NOT NULL,"
		                                + " " + BFContract.TestEntry.COLUMN_UID + " VARCHAR(200) NOT NULL"
		                                + " );";

		sqLiteDatabase.execSQL(SQL_CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		// the upgrade policy is to simply discard the data and start over
		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + BFContract.TestEntry.TABLE_NAME);
		// Recreating after the drop is needed; without it the database would open at the new
		// version with no table.
		onCreate(sqLiteDatabase);
	}
}
