/*
 * Background job that writes one prepared event row and updates the owner's counters. A successful
 * insert raises eventCount, and raises sentCount too when the row was inserted as already sending.
 * Reaching the configured maximum then queues an overflow cleanup. Any path that ends without a
 * row id (disabled, a -1 result, or an exception) records a database rejection statistic for the
 * event's ei value.
 */
package com.tencent.odk.player.client.storage;

import android.content.ContentValues;

import com.tencent.odk.player.StatConfig;
import com.tencent.odk.player.client.exception.ExceptionReportManager;
import com.tencent.odk.player.client.repository.SystemConfigRepository;
import com.tencent.odk.player.client.service.core.SelnoLin;
import com.tencent.odk.player.client.statistics.StatisticsManager;
import com.tencent.odk.player.client.util.Logger;
import com.tencent.odk.player.client.util.Utils2;

class InsertEventTask extends DatabaseJob {

	final EventDao owner;
	final String eventInfo;
	final ContentValues values;
	final boolean countSent;
	final String eventContent;

	InsertEventTask(EventDao dao, int caller, boolean debug, String ei, ContentValues values, boolean countSent, String content) {
		super(dao, caller, debug);
		this.owner = dao;
		this.eventInfo = ei;
		this.values = values;
		this.countSent = countSent;
		this.eventContent = content;
	}

	@Override
	public long execute() {
		if (!owner.enabled) {
			StatisticsManager.onEventRejectByDb(SelnoLin.getAppContext(), eventInfo);
			return -1;
		}

		long result = -1;

		try {
			long s1 = System.nanoTime();
			// insertOrThrow raises on SQL errors, so those reach the catch with result still -1,
			// and the -1 branch below covers a plain failed return.
			result = owner.database.insertOrThrow("events", null, values);

			long elapsed = System.nanoTime() - s1;
			elapsed = Utils2.scaleDownMicros(elapsed);
			if (elapsed > SystemConfigRepository.getTimeout()) {
				ExceptionReportManager.getInstance(SelnoLin.getAppContext()).reportError(null, 7004,
						"insertEvent excute too long  " + elapsed + " ms", owner.eventCount.get());
			}
			if (result != -1) {
				owner.eventCount.getAndIncrement();
				if (countSent) {
					owner.sentCount.getAndIncrement();
				}
				// Logs the raw content, while values holds the encoded form that was stored.
				Logger.debug("insert " + eventContent + " send_count " + values.getAsInteger("send_count") + " sussccessful");

			} else {

				try {
					String errString = "insert failed ,  ei: " + eventInfo;
					Logger.error(errString);
					ExceptionReportManager.getInstance(SelnoLin.getAppContext()).reportError(null, 7006, errString,
							owner.eventCount.get());
				} catch (Exception e) {
					Logger.error("on event insert failed", e);
				}
			}
			// Checked after every insert that does not throw, whether it succeeded or not, so a
			// store already at the maximum queues another cleanup on each such insert.
			if (owner.eventCount.get() >= StatConfig.getMaxStoreEventCount()) {
				owner.clearOverData();
			}
		} catch (Throwable ee) {
			Logger.exception("insert event", ee);
			try {
				String errString = "insert failed , event : " + eventInfo + " " + ee.toString();
				Logger.error(errString);
				ExceptionReportManager.getInstance(SelnoLin.getAppContext()).reportError(ee, 7003, errString, owner.eventCount.get());
			} catch (Exception eex) {
				Logger.error("on event insert failed", eex);
			}
		}
		if (result == -1) {
			StatisticsManager.onEventRejectByDb(SelnoLin.getAppContext(), eventInfo);
		}
		// Returns the new row id, or -1 when nothing was stored.
		return result;
	}

}
