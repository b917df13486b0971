/*
 * Opens the app's SQLite database through the SDK helper at CURRENT_DATABASE_VERSION. On first
 * creation it builds the cache table and two indexes. An upgrade only logs the old and new version
 * numbers.
 */
package com.cyrevo.snimay.dao;

import android.database.sqlite.SQLiteDatabase;
import android.enhance.sdk.dao.AdvancedSQLiteOpenHelper;
import android.util.Log;

public class CyreVoSQLiteOpenHelper extends AdvancedSQLiteOpenHelper {

	public static final int OLDEST_DATABASE_VERSION = 1;

	/**
	 * Both the oldest and current versions are 1; this value is what the constructor passes to the
	 * superclass.
	 */
	public static final int CURRENT_DATABASE_VERSION = 1;
	
	public static final String DB_NAME = "learn_mate.db";
	
	/**
	 * The caller supplies the file name; DB_NAME is not applied by this constructor.
	 */
	public CyreVoSQLiteOpenHelper(String dbName) {
		super(dbName, CURRENT_DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			StringBuffer buffer = new StringBuffer();
			// The unique constraint on _downloadCode rejects a second row carrying the same
			// non-null code; _resId, _resType, _name, _url and _savedPath must not be null.
			buffer.append("create table if not exists ")
			      .append(TableName.CACHE_INFO_TAB).append(" (") .append("id integer primary key autoincrement, _downloadCode varchar(255), _resId int not null, ")
			      .append("_resType varchar(64) not null, _name varchar(255) not null,").append(" _url varchar(255) not null, _savedPath varchar(255) not null, ")
			      .append("_progress int, _fileSize long, _downloading int, constraint un_dc unique(_downloadCode))");
			String createCacheInfoTab = buffer.toString();
			db.execSQL(createCacheInfoTab);
			
			// These index statements lack "if not exists" and run after the table step; any
			// exception here or above is logged and swallowed, so onCreate still returns normally.
			db.execSQL("create index ix_resId_cache on " + TableName.CACHE_INFO_TAB + " (_resId asc)");
			db.execSQL("create index ix_resType_cache on " + TableName.CACHE_INFO_TAB + " (_resType asc)");
			
			Log.i("DB_ANDROID_TAG", "Database object create completed.\n");
		} catch (Exception e) {
			Log.e("DB_ANDROID_TAG", "Create database object failed.\n", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// Only logs; no table is changed between versions.
		Log.i("DB_ANDROID_TAG", "Current database version has bean updated from " + oldVersion +" to " + newVersion);
	}
}
