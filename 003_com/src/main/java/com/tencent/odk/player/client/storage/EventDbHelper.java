/*
 * SQLite helper for the events, config and user tables at schema version 1. onCreate builds the
 * tables and upgrades only log. A downgrade drops and rebuilds everything in one transaction, then
 * reports the version change as an exception.
 */
package com.tencent.odk.player.client.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.odk.player.client.exception.ExceptionReportManager;
import com.tencent.odk.player.client.util.Logger;

public class EventDbHelper extends SQLiteOpenHelper {
	private String dbName = "";
	/**
	 * The application context is kept for the downgrade report.
	 */
	private Context appContext = null;

	public EventDbHelper(Context context, String name) {
		super(context, name, null, 1);
		dbName = name;
		appContext = context.getApplicationContext();
	}

	@Override
	public synchronized void close() {
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists events(event_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, content TEXT, status INTEGER, send_count INTEGER, timestamp LONG)");
		db.execSQL("CREATE INDEX if not exists status_idx ON events(status)");
		db.execSQL("create table if not exists config(type INTEGER PRIMARY KEY NOT NULL, content TEXT, md5sum TEXT, version INTEGER)");
		db.execSQL("create table if not exists user(uid TEXT PRIMARY KEY, user_type INTEGER, app_ver TEXT, ts LONG)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		Logger.info("upgrade DB from oldVersion " + oldVersion + " to newVersion " + newVersion);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			// If dropping or recreating throws, setTransactionSuccessful is skipped and
			// endTransaction rolls the schema change back.
			db.beginTransaction();
			dropTables(db);
			onCreate(db);
			db.setTransactionSuccessful();
		} catch (Throwable e) {
			Logger.error("onDowngrade", e);
		} finally {
			db.endTransaction();
		}
		// Runs even when the rebuild failed; the 0L literal selects the timestamp overload of
		// reportError, with 7001 as the error code.
		ExceptionReportManager.getInstance(appContext).reportError(null, 7001, "current version is " + oldVersion + " down to version :" + newVersion, 0L);
	}

	private void dropTables(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS events ");
		db.execSQL("DROP TABLE IF EXISTS config ");
		db.execSQL("DROP TABLE IF EXISTS user ");
		db.execSQL("DROP INDEX IF EXISTS status_idx ");

	}

}
