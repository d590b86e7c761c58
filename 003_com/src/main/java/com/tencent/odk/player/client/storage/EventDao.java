/*
 * Singleton store for event records in a SQLite "events" table, whose content is encrypted and
 * Base64-encoded. insertEvent and the delete and update entry points take a number from a shared
 * sequence, post a job to a background handler and return at once. Those jobs later use the shared
 * database handle, the enabled flag, the pendingEvents map and the atomic eventCount and sentCount
 * counters. Rows carry status 1 while waiting and 2 while sending. open must run before
 * checkDbStatus, because open creates the helper that supplies the database.
 */
package com.tencent.odk.player.client.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;

import com.tencent.odk.player.StatConfig;
import com.tencent.odk.player.client.exception.ExceptionReportManager;
import com.tencent.odk.player.client.repository.DeviceInfo;
import com.tencent.odk.player.client.repository.SystemConfigRepository;
import com.tencent.odk.player.client.service.core.SelnoLin;
import com.tencent.odk.player.client.statistics.StatisticsManager;
import com.tencent.odk.player.client.util.BackgroundHandler;
import com.tencent.odk.player.client.util.Logger;
import com.tencent.odk.player.client.util.Md5Util;
import com.tencent.odk.player.client.util.Rc4Cipher;
import com.tencent.odk.player.client.util.Utils2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class EventDao {
	SQLiteDatabase database;
	/**
	 * Maps the sequence number stored as a record's report count to that record's row id;
	 * DeleteEventTask looks up and removes entries here.
	 */
	SparseArray<Long> pendingEvents = new SparseArray<Long>(1000);
	AtomicInteger sentCount = new AtomicInteger(0);// 已发出未删除的 eventcount
	Context appContext;
	private EventDbHelper dbHelper;
	private BackgroundHandler dbExecutor = new BackgroundHandler("player_odk_database_handler", true);
	private static volatile EventDao instance = null;
	/**
	 * Number of oldest rows removed per overflow cleanup, a twentieth of the configured maximum;
	 * for a maximum of 10000 it is 500.
	 */
	private int clearBatchSize;

	/**
	 * When false, insertEvent, the delete and update entry points, syncEventCount, and the insert
	 * and delete jobs return early without touching the database.
	 */
	volatile boolean enabled = true;
	volatile boolean ready = false;// 数据库初始化完毕标志
	private String dbName;
	/**
	 * Source of the caller numbers handed to each posted job and returned to callers; insertEvent
	 * also stores its number in the record as the report count.
	 */
	private AtomicInteger sequence = new AtomicInteger(0);
	/**
	 * Single-entry value set reused by every resetSendingEvents call instead of being built each
	 * time.
	 */
	ContentValues recoveryValues = new ContentValues(1);

	// 记录数据库中event的数量
	AtomicLong eventCount = new AtomicLong(-1);

	/**
	 * A null context is rejected outright. Any later failure is only logged and reported as error
	 * 1001, so the instance still exists even if the load job was never posted.
	 */
	private EventDao(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("sqlite init context can not be null");
		}

		try {
			// 防止传进来一个activity
			Context ctx = context.getApplicationContext();
			if (ctx == null) {
				ctx = context;
			}

			appContext = ctx;

			// 清理数据库的批次大小
			clearBatchSize = StatConfig.getMaxStoreEventCount() / 20;

			dbExecutor.post(new DelayedLoadJob(this));
		} catch (Throwable e) {
			Logger.exception("sqlitedao init", e);
			ExceptionReportManager.getInstance(context).reportError(e, 1001, "sqlite dao init exception: " + e.toString());
		}

	}

	/**
	 * Later calls reuse the cached name even if the device id would now differ, but they replace
	 * the helper on every call. The name has the form "tencent_odk_player_" + device id + "_" +
	 * MD5 of the package name + ".db".
	 */
	public void open(Context context) {
		if (TextUtils.isEmpty(dbName)) { // 为了在同一次运行期间使数据库名称一致
			StringBuilder sb = new StringBuilder();
			sb.append("tencent_odk_player");
			String packageName = context.getPackageName();
			String uniqueId = DeviceInfo.getDeviceId(context);
			sb.append("_").append(uniqueId).append("_").append(Md5Util.md5String(packageName));
			sb.append(".db");

			dbName = sb.toString();
		}
		dbHelper = new EventDbHelper(context, dbName);
	}

	/**
	 * 检查sqlite数据库状态
	 */
	boolean checkDbStatus(boolean returnIfDone) {
		// When returnIfDone is true, opening a writable database is the whole check, and a failure
		// to open returns false with error 7003. Otherwise a test row is inserted and deleted in
		// one transaction, and true means both steps touched a row.
		try {
			database = dbHelper.getWritableDatabase();
		} catch (Throwable ee) {
			Logger.exception("checkDbStatus", ee);
			ExceptionReportManager.getInstance(SelnoLin.getAppContext()).reportError(ee, 7003,
					"checkDbStatus  " + ee.toString(), this.eventCount.get());
			return false;
		}
		if (returnIfDone) { // 只尝试连接sqlite
			return true;
		}

		// 插入并删除一条测试记录，检查数据库是否可写
		String testString = "test";
		try {
			ContentValues values = new ContentValues();
			values.put("content", testString);
			values.put("send_count", 0);
			values.put("status", 1);
			values.put("timestamp", System.currentTimeMillis());
			database.beginTransaction();
			long result = database.insertOrThrow("events", null, values);
			int result1 = database.delete("events", "content = ?", new String[] { testString });
			// Marked successful before the results are checked, so endTransaction in finally
			// commits whatever ran. A thrown error skips this line, and the transaction rolls
			// back.
			database.setTransactionSuccessful();
			if (result > 0 && result1 > 0) {
				Logger.info("db check ok");
				return true;
			}
		} catch (SQLiteFullException full) {
			Logger.warn("db is full");
			return true;
		} catch (Throwable ee) {
			Logger.exception("checkDbStatus", ee);
			ExceptionReportManager.getInstance(SelnoLin.getAppContext()).reportError(ee, 7003,
					"checkDbStatus  " + ee.toString(), this.eventCount.get());
		} finally {
			try {
				database.endTransaction();
			} catch (Throwable ee1) {
				Logger.exception("checkDbStatus endTransaction ", ee1);
				ExceptionReportManager.getInstance(SelnoLin.getAppContext()).reportError(ee1, 7003,
						"checkDbStatus  endTransaction " + ee1.toString(), this.eventCount.get());
			}
		}

		return false;

	}

	/**
	 * Closes and clears the connection before deleting the file whose name open computed.
	 */
	void deleteDb(Context context) {
		if (database != null && database.isOpen()) {
			database.close();
			database = null;
		}
		context.deleteDatabase(dbName);

	}

	/**
	 * Uses double-checked locking on the volatile instance; only the first caller's context builds
	 * the DAO, and later contexts are ignored.
	 */
	public static EventDao getInstance(Context context) {
		if (instance == null) {
			synchronized (EventDao.class) {
				if (instance == null) {
					instance = new EventDao(context);
				}
			}
		}
		return instance;
	}

	public EventRecord insertEvent(final String content, final boolean canBeCountSend) {

		// The sequence number doubles as the record's report count, which is the key
		// DeleteEventTask later uses in pendingEvents.
		final int caller = sequence.getAndIncrement();
		final long currentTimeMillis = System.currentTimeMillis();
		// The returned record keeps row id -1 because the insert runs later on the handler; its
		// content is already encoded here.
		final EventRecord record = new EventRecord(-1L, encodeContent(content), 1, 0, currentTimeMillis);

		record.setReportCount(caller);
		final String ei = Utils2.extractEiValue(content);

		if (!enabled) {// 如果已经disable DAO , 直接打回
			StatisticsManager.onEventRejectByDb(SelnoLin.getAppContext(), ei);
			return record;
		}

		// 如果回报数据时要同步插入，则状态置为sending
		if (canBeCountSend) {
			// Status 2 and send count 1 mark the row as already in flight, and InsertEventTask
			// then raises sentCount for it.
			record.setStatus(2);
			record.setSendCount(1);
		}

		final ContentValues values = new ContentValues();
		values.put("content", record.getContent());
		values.put("send_count", record.getSendCount());
		values.put("status", record.getStatus());
		values.put("timestamp", record.getTimestamp());

		// Returns without waiting, so insert failures surface only through the task's own error
		// reports and rejection statistic.
		dbExecutor.post(new InsertEventTask(this, caller, true, ei, values, canBeCountSend, content));

		return record;
	}

	// 给指定eventlist的状态标定为sending
	public int updateSendingEvents(List<EventRecord> events) {
		// Unlike the other writers, this runs on the caller's thread and does not check enabled.
		// All updates share one transaction, so an exception before setTransactionSuccessful rolls
		// back every row in the batch.
		long s = System.nanoTime();
		int affectCount = 0;
		try {
			ContentValues values = new ContentValues(1);
			database.beginTransaction();
			for (EventRecord e : events) {
				values.clear();
				values.put("status", 2);
				// The new send count is the in-memory record's count plus one, and the record
				// itself is not changed; a record holding 2 is written as 3.
				values.put("send_count", e.getSendCount() + 1);

				StringBuilder whereSb = new StringBuilder();
				whereSb.append("event_id").append(" = ").append(e.getId());

				int result = database.update("events", values, whereSb.toString(), null);

				affectCount += result;
				// A zero result means no row had that id; it is reported as 7006 and the loop
				// moves on to the next record.
				if (result == 0) {
					String errString = "sendingEvent failed , selection : " + whereSb.toString() + " send times = " + (e.getSendCount() + 1);
					Logger.error(errString);
					ExceptionReportManager.getInstance(SelnoLin.getAppContext()).reportError(null, 7006,
							errString, this.eventCount.get());
				} else {
					sentCount.getAndAdd(result);
					Logger.debug("sendingEvent event " + whereSb.toString() + " send times = " + (e.getSendCount() + 1) + " successful ");
				}
			}
			database.setTransactionSuccessful();
		} catch (Throwable ee) {
			Logger.exception("sendingEvent", ee);
			ExceptionReportManager.getInstance(SelnoLin.getAppContext()).reportError(ee, 7003, "sendingEvent " + ee.toString(),
					this.eventCount.get());
		} finally {
			try {
				database.endTransaction();
			} catch (Throwable ee1) {
				Logger.exception("sendingEvent endTransaction", ee1);
				ExceptionReportManager.getInstance(SelnoLin.getAppContext()).reportError(ee1, 7003,
						"sendingEvent endTransaction " + ee1.toString(), this.eventCount.get());
			}
		}
		// Timing covers the whole transaction including the commit; anything over the configured
		// timeout is reported as 7004.
		long elapsed = System.nanoTime() - s;
		elapsed = Utils2.scaleDownMicros(elapsed);
		if (elapsed > SystemConfigRepository.getTimeout()) {
			ExceptionReportManager.getInstance(SelnoLin.getAppContext()).reportError(null, 7004,
					"sendingEvent excute too long  " + elapsed + " ms", this.eventCount.get());
		}
		return affectCount;
	}

	/**
	 * 删除发送成功的event
	 */
	public int deleteEvents(List<EventRecord> events) {
		// A disabled DAO returns -1 and an empty or null list returns 0. Otherwise the return
		// value is the job's sequence number, not a count of deleted rows.
		if (!enabled) {
			return -1;
		}

		if (events == null || events.size() == 0) {
			return 0;
		}

		final int caller = sequence.getAndIncrement();

		// 删除指定IDevent
		StringBuilder whereSb = new StringBuilder();
		whereSb.append("event_id").append(" in (");
		for (EventRecord e : events) {
			whereSb.append(e.getId()).append(",");
		}
		// Each id is followed by a comma, so the last comma is dropped; ids 4 and 7 give "event_id
		// in (4,7)".
		whereSb.deleteCharAt(whereSb.length() - 1);
		whereSb.append(")");

		dbExecutor.post(new DeleteSentEventsTask(this, caller, false, whereSb.toString(), events));

		return caller;
	}

	/**
	 * Posts a single-row delete that the job resolves through the record's report count; returns
	 * -1 when disabled, else the sequence number.
	 */
	public int deleteEvent(EventRecord event) {
		if (!enabled) {
			return -1;
		}
		final int caller = sequence.getAndIncrement();
		dbExecutor.post(new DeleteEventTask(this, caller, false, event));
		return caller;
	}

	// 把指定的sending状态的event状态设置为waiting
	public int deleteSentEvents(List<EventRecord> events) {
		if (!enabled) {
			return -1;
		}
		if (events == null || events.size() <= 0) {
			return -1;
		}
		final int caller = sequence.getAndIncrement();

		StringBuilder sb = new StringBuilder();
		sb.append("event_id").append(" in (");
		for (EventRecord e : events) {
			sb.append(e.getId()).append(",");
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append(")");
		final String selection = sb.toString();
		final int size = events.size();
		dbExecutor.post(new ResetSendingEventsJob(this, caller, false, selection, size));
		return caller;

	}

	/**
	 * A disabled DAO or a null record returns -1; otherwise a RecoverSingleEventJob is posted and
	 * its sequence number returned.
	 */
	public int updateEvent(EventRecord record) {
		if (!enabled) {
			return -1;
		}
		if (record == null) {
			return -1;
		}

		final int caller = sequence.getAndIncrement();
		dbExecutor.post(new RecoverSingleEventJob(this, caller, false, record));
		return caller;

	}

	/**
	 * 恢复所有sending状态的event为waiting
	 */
	void resetSendingEvents() {

		// Runs on the calling thread and moves every status 2 row back to 1 in one statement,
		// using the shared recoveryValues.
		recoveryValues.put("status", 1);
		long s = System.nanoTime();
		int resetCount = database.update("events", recoveryValues, "status=2", null);
		long elapsed = System.nanoTime() - s;
		Logger.debug("recoveryAllSendingEvent " + resetCount);
		elapsed = Utils2.scaleDownMicros(elapsed);
		if (elapsed > SystemConfigRepository.getTimeout()) {
			ExceptionReportManager.getInstance(SelnoLin.getAppContext()).reportError(null, 7004,
					"recoveryAllSendingEvent excute too long  " + elapsed + " ms", this.eventCount.get());
		}

	}

	/*
	 * 查询数据库中event数量，非原子
	 */
	long countEvents() {
		// Counts every row whatever its status, including rows marked as sending.
		long result = DatabaseUtils.queryNumEntries(database, "events");
		return result;
	}

	/**
	 * Returns up to limitCount waiting rows (status 1) in whatever order SQLite yields, since no
	 * ordering is given. On an exception, the rows read so far are returned and the cursor is
	 * still closed.
	 */
	public List<EventRecord> queryEvents(int limitCount) {
		List<EventRecord> list = new ArrayList<EventRecord>();
		Cursor cursor = null;
		try {
			long s = System.nanoTime();
			cursor = database.query("events", null, "status=1", null, null, null, null,
					Integer.toString(limitCount));
			long elapsed = System.nanoTime() - s;

			elapsed = Utils2.scaleDownMicros(elapsed);

			if (elapsed > SystemConfigRepository.getTimeout()) {
				ExceptionReportManager.getInstance(SelnoLin.getAppContext()).reportError(null, 7004,
						"queryEvent excute too long  " + elapsed + " ms", this.eventCount.get());
			}

			boolean hasFirstRecord = Utils2.hasFirstRow(cursor);

			if (hasFirstRecord) {
				do {
					long id = cursor.getLong(cursor.getColumnIndex("event_id"));
					String content = cursor.getString(cursor.getColumnIndex("content"));
					// Content is decoded before the ei value is extracted, because the stored text
					// is encrypted.
					content = decodeContent(content);
					int status = cursor.getInt(cursor.getColumnIndex("status"));
					int sendCount = cursor.getInt(cursor.getColumnIndex("send_count"));
					long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
					EventRecord record = new EventRecord(id, content, status, sendCount, timestamp);
					String ei = Utils2.extractEiValue(content);
					record.setDescription(ei);
					list.add(record);
				} while (cursor.moveToNext());
			}
		} catch (Throwable ee) {
			Logger.exception("queryEvent", ee);
			ExceptionReportManager.getInstance(SelnoLin.getAppContext()).reportError(ee, 7003, "queryEvent " + ee.toString());
		} finally {
			Utils2.closeCursor(cursor);
		}
		return list;
	}

	/**
	 * Null gives null. Below API 8 the text is returned as is, matching encodeContent, since
	 * android.util.Base64 first appeared in API 8. Any decoding failure returns the input
	 * unchanged and reports 1004.
	 */
	public static String decodeContent(final String content) {
		if (content == null) {
			return null;
		}
		if (android.os.Build.VERSION.SDK_INT < 8) {
			return content;
		}
		String result = null;
		try {
			result = new String(Rc4Cipher.decrypt(Base64.decode(content.getBytes("UTF-8"), Base64.DEFAULT)), "UTF-8");
		} catch (Throwable throwable) {
			Logger.exception("decode error", throwable);
			ExceptionReportManager.getInstance(SelnoLin.getAppContext()).reportError(throwable, 1004,
					"sqlite decode error " + throwable.toString());
			result = content;
		}
		return result;
	}

	/**
	 * Encrypts the UTF-8 bytes with Rc4Cipher and then Base64-encodes them. On failure the plain
	 * text is returned and stored as is, and the failure is reported as 1003.
	 */
	public static String encodeContent(final String content) {
		if (content == null) {
			return null;
		}
		if (android.os.Build.VERSION.SDK_INT < 8) {
			return content;
		}
		String result = null;
		try {
			result = new String(Base64.encode(Rc4Cipher.encrypt(content.getBytes("UTF-8")), Base64.DEFAULT), "UTF-8");
		} catch (Throwable throwable) {
			Logger.exception("encode error", throwable);
			ExceptionReportManager.getInstance(SelnoLin.getAppContext()).reportError(throwable, 1003,
					"sqlite encode error " + throwable.toString());
			result = content;
		}
		return result;
	}

	/**
	 * 删除数量多余最大存储量的数据编码
	 */
	final int clearOverDataSync() {
		// Decides on the in-memory eventCount, not a fresh row count, whether the stored maximum
		// has been reached.
		if (eventCount.get() < StatConfig.getMaxStoreEventCount()) {
			return 0;
		}
		Logger.debug("Too many events stored in db " + eventCount.get());

		long s = System.nanoTime();
		// The subquery picks the id at offset clearBatchSize in ascending order, and every smaller
		// id is deleted; with a batch of 500, the 501st smallest id is chosen and the 500 oldest
		// rows go. With 500 or fewer rows the subquery yields NULL, nothing matches, and the
		// mismatch is reported as 7006.
		int deletedCount = database.delete("events", "event_id" + "< (select " + "event_id" + " from "
				+ "events" + " order by " + "event_id" + " asc limit " + clearBatchSize + " , 1)", null);
		long elapsed = System.nanoTime() - s;

		// 更新events总数
		eventCount.getAndAdd(-deletedCount);

		if (deletedCount != (clearBatchSize)) {
			String errString = "clearOverDataSync failed , need delete count is " + clearBatchSize + " , real delete count is " + deletedCount;
			Logger.error(errString);
			ExceptionReportManager.getInstance(SelnoLin.getAppContext()).reportError(null, 7006, errString,
					this.eventCount.get());
		} else {

			Logger.info("clearOverData Delete " + deletedCount + " events in db.");
		}

		elapsed = Utils2.scaleDownMicros(elapsed);
		if (elapsed > SystemConfigRepository.getTimeout()) {
			ExceptionReportManager.getInstance(SelnoLin.getAppContext()).reportError(null, 7004,
					"clearOverData excute too long " + elapsed + " ms", this.eventCount.get());
		}
		return deletedCount;
	}

	/**
	 * 异步清理超出最大存储量的数据
	 */
	final void clearOverData() {
		// Posts a CountSendingJob with a fixed caller of 0 rather than a sequence number.
		this.dbExecutor.post(new CountSendingJob(this, 0, false));
	}

	/**
	 * 数据库中有未发送的event且发送中的数量未达上限时，触发发送
	 */
	public void syncEventCount() {
		if (!enabled) {
			return;
		}
		// Posts a send job only when the count is not zero, not every stored event is already
		// sending, and fewer than one batch are in flight. With 30 stored, 10 sending and a batch
		// size of 20, a job is posted; with 20 sending, none is. The starting count of -1 passes
		// the first test.
		if (eventCount.get() != 0 && eventCount.get() != sentCount.get() && sentCount.get() < SystemConfigRepository.getBatchSize()) {
			dbExecutor.post(new SendStoredEventsTask(this));
		}

	}

}
