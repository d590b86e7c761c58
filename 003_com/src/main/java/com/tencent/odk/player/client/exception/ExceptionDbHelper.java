/*
 * Keeps exception reports in a per-device SQLite file, merges repeats by md5 and holds the table
 * near 5000 rows. getInstance builds one shared helper and runs initDatabase. That method
 * test-writes the database, deletes and reopens the file if the test fails, and only then sets
 * dbReady. insertException, deleteException and getOneStoredException all return early while
 * dbReady is false. count mirrors the row count so pruning can be decided without a query.
 * getOneStoredException hands out one row at a time and records its id in sentIds, so later reads
 * and md5 matches skip that row until onSendFailed releases it.
 */
package com.tencent.odk.player.client.exception;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.odk.player.client.repository.DeviceInfo;
import com.tencent.odk.player.client.util.Logger;
import com.tencent.odk.player.client.util.Utils2;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class ExceptionDbHelper extends SQLiteOpenHelper {
	/**
	 * Set once inside getInstance; deleteDatabaseFile uses it to remove the file.
	 */
	private static String dbName;
	/**
	 * Stays false if both opening attempts fail, which turns inserts, deletes and reads into
	 * no-ops.
	 */
	private volatile Boolean dbReady = false;
	private static volatile ExceptionDbHelper instance = null;

	/**
	 * Double-checked locking on the class with a volatile field; only the first caller's context
	 * decides the database name, and later contexts are ignored.
	 */
	public static ExceptionDbHelper getInstance(Context context) {
		if (null == instance) {
			synchronized (ExceptionDbHelper.class) {
				if (null == instance) {
					dbName = buildDbName(context);
					instance = new ExceptionDbHelper(context, buildDbName(context));
					instance.initDatabase(context);
				}
			}
		}
		return instance;
	}

	private void initDatabase(Context context) {
		// If the full write test fails, the file is deleted and a fresh one is opened; the retry
		// only checks that opening succeeds.
		if (!checkDbStatus(false)) {
			deleteDatabaseFile(context);
			if (!checkDbStatus(true)) {// check again
				return; // db not ready
			}
		}
		if (database == null) {
			return; // db not ready
		}
		dbReady = true;
		// Rows from other SDK versions are dropped before counting, so count covers only current
		// rows.
		deleteOldSdkExceptions("4.2.7");
		countStoredExceptions();
		// Same 5000-row cap that insertException applies.
		if (count.get() > 5000L) {
			deleteOldestExceptions();
		}
	}

	private static String buildDbName(Context context) {
		final String deviceId = DeviceInfo.getDeviceId(context);
		return "player_odk_" + deviceId + "_exception.db";
	}

	private ExceptionDbHelper(Context context, String name) {
		// Version 1 with no upgrade steps; a file stored at a higher version goes through
		// onDowngrade, which drops and rebuilds the table.
		super(context, name, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists exception(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, content TEXT,md5 TEXT, last_occur_time LONG, occur_times INTEGER, sdk_version TEXT, status INTEGER, times INTEGER)");
		// md5_idx is removed, so md5 lookups run without an index; only last_occur_time, which
		// pruning uses, is indexed.
		db.execSQL("DROP INDEX IF EXISTS md5_idx");
		db.execSQL("CREATE INDEX if not exists occur_time_idx ON exception(last_occur_time)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 降级时，丢弃已存储的异常数据并重建表
		db.execSQL("DROP TABLE IF EXISTS exception");
		db.execSQL("DROP INDEX IF EXISTS occur_time_idx");
		db.execSQL("DROP INDEX IF EXISTS md5_idx");
		onCreate(db);
	}

	/**
	 * Opened by checkDbStatus and set to null by deleteDatabaseFile until it is reopened.
	 */
	private SQLiteDatabase database;
	/**
	 * Running row count, seeded by countStoredExceptions and adjusted on each insert and delete;
	 * it is compared with 5000 to decide pruning.
	 */
	private AtomicLong count = new AtomicLong(0);
	/**
	 * Ids handed out by getOneStoredException and not yet released by onSendFailed; both cursor
	 * loops skip these ids.
	 */
	private Set sentIds = new HashSet(5 * 20);

	protected void insertException(ExceptionRecord ex) {
		if (!dbReady) {
			return;// db not ready, just drop it
		}
		// An existing row with the same md5 that is not in sentIds takes this occurrence instead
		// of a new row; hasLocalException also copies that row's id and times into ex for the
		// update.
		final boolean hasLocal = hasLocalException(ex);
		if (hasLocal) {
			updateExceptionTimes(ex);
			return;
		}
		ContentValues cv = buildContentValues(ex);
		final long rowId = database.insert("exception", null, cv);
		// insert returns -1 instead of throwing, so count grows only for rows that were really
		// written.
		if (rowId == -1) {
			Logger.debug("save exception " + ex + " failed");
		} else {
			count.getAndIncrement();
			Logger.debug("save exception " + ex + " successful");
		}
		// Checked even after a failed insert, because count may already be over the cap.
		if (count.get() > 5000L) {
			deleteOldestExceptions();
		}
	}

	private void updateExceptionTimes(ExceptionRecord ex) {
		final ContentValues cv = new ContentValues();
		// ex carries the stored times set by hasLocalException, so a row with times 2 becomes 3;
		// last_occur_time moves to now, which also places the row last in line for age pruning.
		cv.put("times", ex.getType() + 1);
		cv.put("last_occur_time", System.currentTimeMillis());
		final int result = database.update("exception", cv, "_id=" + ex.getRecordId(),
											null);

		Logger.debug("update exception sending where _id = " + ex.getRecordId() + " md5 : "
				+ ex.getErrorMd5() + " times " + cv.getAsInteger("times")
				+ " " + (result == 0 ? " failed " : " successful"));
	}

	/**
	 * 检查数据库中是否有该条异常了
	 */
	private boolean hasLocalException(ExceptionRecord ex) {
		Cursor c = null;
		try {
			c = database.query("exception", new String[] { "_id",
																	"times" },
								"md5=? ",
								new String[] { ex.getErrorMd5() }, null, null,
								null);
			// Rows in sentIds are skipped; continue in a do-while jumps to moveToNext, so the loop
			// ends and false is returned when no unclaimed match remains.
			if (Utils2.hasFirstRow(c)) {
				do {

					long existedId = c.getLong(c.getColumnIndex("_id"));
					if (sentIds.contains(existedId)) {
						continue;
					}
					ex.setRecordId(existedId);
					int times = c.getInt(c.getColumnIndex("times"));
					ex.setType(times);
					return true;
				} while (c.moveToNext());
			}
			return false;
		} catch (Throwable e) {
			Logger.error("localHasThisException", e);
			return false;
		} finally {
			Utils2.closeCursor(c);
		}
	}

	private ContentValues buildContentValues(ExceptionRecord ex) {
		ContentValues cv = new ContentValues();
		cv.put("content", ex.getReportData());
		cv.put("md5", ex.getErrorMd5());
		cv.put("last_occur_time", ex.getTimestamp());
		cv.put("times", ex.getType());
		cv.put("sdk_version", "4.2.7");
		// The write test in checkDbStatus uses the same status value of 2.
		cv.put("status", 2);
		return cv;
	}

	protected long countStoredExceptions() {
		// Replaces the running count with the real table size.
		final long cnt = DatabaseUtils.queryNumEntries(database, "exception");
		count.set(cnt);
		Logger.debug("there has " + cnt + " exception");
		return cnt;
	}

	/**
	 * initDatabase passes the current version, so this removes every row whose sdk_version differs
	 * from it.
	 */
	protected void deleteOldSdkExceptions(String version) {
		// 删除上个sdk版本遗留的异常数据
		final int cnt = database.delete("exception", "sdk_version !=? ",
										new String[] { version });
		// delete returns the number of removed rows, and that number is subtracted so count stays
		// in step.
		count.getAndAdd(-cnt);
		Logger.debug("delete last sdk exception " + cnt);
	}

	public void deleteOldestExceptions() {
		// The subquery picks the 501st-oldest last_occur_time (offset 500), and every row at or
		// before it is deleted: with 5001 distinct times, 501 go and 4500 stay, and ties remove
		// more. With 500 rows or fewer the subquery is NULL, the comparison is never true, and
		// nothing is deleted.
		final int cnt = database.delete(
										"exception",
		// delete the oldest exceptions, up to the 501st by last occur time
											"last_occur_time <= (select last_occur_time from exception order by last_occur_time asc limit 500 , 1)", null);
		Logger.debug("delete too old exception " + cnt);
		count.getAndAdd(-cnt);
	}

	public void deleteException(ExceptionRecord ex) {
		if (!dbReady) {
			return;
		}
		final long recordId = ex.getRecordId();

		final int result = database.delete("exception", "_id=" + recordId,
											null);
		// _id is the primary key, so result is 0 or 1 and count drops by at most one.
		count.getAndAdd(-result);
		Logger.debug("delete exception " + ex.getRecordId() + (result == 0 ? " failed" : " successful"));
	}

	public ExceptionRecord getOneStoredException() {
		if (!dbReady) {
			return null;
		}
		String limit = "1";
		// limit grows with sentIds. With 3 ids handed out, up to 6 rows are read, so at least 3 of
		// them are unclaimed when the table has six or more rows.
		if (sentIds.size() == 0) {
			limit = "1";
		} else {
			limit = String.valueOf(sentIds.size() * 2);
		}
		Cursor c = null;
		try {
			c = database.query("exception", null, null, null, null, null,
								null, limit);
			ExceptionRecord ex = null;
			if (Utils2.hasFirstRow(c)) {
				do {

					long existedId = c.getLong(c.getColumnIndex("_id"));
					// Claimed rows are skipped, and the first unclaimed row is copied into a new
					// record.
					if (sentIds.contains(existedId)) {
						continue;
					}
					ex = new ExceptionRecord();
					ex.setRecordId(existedId);

					final String content = c.getString(c
							.getColumnIndex("content"));
					ex.setReportData(content);

					final long timestamp = c.getLong(c
							.getColumnIndex("last_occur_time"));
					ex.setTimestamp(timestamp);

					final String md5 = c.getString(c.getColumnIndex("md5"));
					ex.setErrorMd5(md5);

					int times = c.getInt(c.getColumnIndex("times"));
					ex.setType(times);

					// Claiming the id here keeps the row out of later reads and out of md5
					// matching until onSendFailed removes it.
					sentIds.add(existedId);
					Logger.debug("get one exception id :" + existedId + " md5: " + md5);
					break;
				} while (c.moveToNext());
				// ex is still null when every row read was already claimed.
				return ex;
			}
			return null;
		} catch (Throwable e) {
			Logger.error("getOneStoredException", e);
			return null;
		} finally {
			Utils2.closeCursor(c);
		}
	}

	public void onSendFailed(ExceptionRecord ex) {
		long recordId = ex.getRecordId();
		Logger.debug("exception id :" + ex.getRecordId() + " send failed ");
		// Releasing the id makes the row available again to getOneStoredException and to md5
		// merging; the row itself stays in the table.
		sentIds.remove(recordId);
	}

	// ===================== db check ==================
	private void deleteDatabaseFile(Context context) {
		// The database is closed before its file is deleted; database then stays null until
		// checkDbStatus reopens it.
		if (database != null && database.isOpen()) {
			database.close();
			database = null;
		}
		context.deleteDatabase(dbName);
	}

	/**
	 * 尝试开启数据库并测试数据库读写功能
	 * 
	 * @return true if database is ready
	 */
	private boolean checkDbStatus(boolean openOnly) {
		try {
			// getWritableDatabase runs onCreate when the file is new, so the table exists before
			// the test write.
			database = getWritableDatabase();
		} catch (Throwable e) {
			Logger.error("checkDbStatus", e);
			return false;// open failed
		}
		// Used on the retry after the file was deleted, where only opening is checked.
		if (openOnly) {
			return true;
		}
		boolean ok = false;
		final String test = "test";
		try {
			final ContentValues cv = new ContentValues();
			cv.put("content", test);
			cv.put("md5", test);
			cv.put("last_occur_time", System.currentTimeMillis());
			cv.put("times", 1);
			cv.put("sdk_version", "4.2.7");
			cv.put("status", 2);

			// The test row is inserted and deleted in one transaction, so it never remains; ok
			// needs both a positive row id and at least one deleted row.
			database.beginTransaction();
			final long rowId = database.insertOrThrow("exception", null, cv);

			final int result = database.delete("exception",
												"md5 = ?",
												new String[] { test });
			database.setTransactionSuccessful();
			if (rowId > 0 && result > 0) {
				ok = true;
				Logger.info("db check ok");
			}
		} catch (SQLiteFullException e) {
			Logger.warn("db is full");
			// A full disk is treated as ready, since the database did open and only space ran out.
			return true;
		} catch (Throwable e) {
			ok = false;
			Logger.error("checkDbStatus", e);
		} finally {
			// endTransaction runs on every path, including the full-disk return, and a failure
			// here is only logged.
			try {
				database.endTransaction();
			} catch (Exception e) {
				Logger.warn("checkDbStatus endTransaction", e);
			}
		}
		return ok;
	}
}
