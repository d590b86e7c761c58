/*
 * Background job that deletes the stored row for one event record and keeps the owner's counters
 * in step. The record's report count, which insertEvent sets to its sequence number, is the key
 * into the owner's pendingEvents map of sequence numbers to row ids. The entry is removed before
 * the delete, so a second delete for the same record finds no key and is reported as error 7005.
 */
package com.tencent.odk.player.client.storage;

import com.tencent.odk.player.client.exception.ExceptionReportManager;
import com.tencent.odk.player.client.repository.SystemConfigRepository;
import com.tencent.odk.player.client.service.core.SelnoLin;
import com.tencent.odk.player.client.util.Logger;
import com.tencent.odk.player.client.util.Utils2;

class DeleteEventTask extends DatabaseJob {

	final EventDao owner;
	final EventRecord event;

	DeleteEventTask(EventDao dao, int caller, boolean debug, EventRecord e) {
		super(dao, caller, debug);
		this.owner = dao;
		this.event = e;
	}

	@Override
	public long execute() {

		if (!owner.enabled) {
			return 0;
		}

		int caller = event.getReportCount();

		if (owner.pendingEvents.indexOfKey(caller) >= 0) {
			long id = owner.pendingEvents.get(caller);
			owner.pendingEvents.remove(caller);
			long s = System.nanoTime();
			int deleteCount = owner.database.delete("events", "event_id = " + id, null);
			long elapsed = System.nanoTime() - s;
			elapsed = Utils2.scaleDownMicros(elapsed);
			if (elapsed > SystemConfigRepository.getTimeout()) {
				ExceptionReportManager.getInstance(SelnoLin.getAppContext()).reportError(null, 7004,
						"deleteEvent excute too long  " + elapsed + " ms", owner.eventCount.get());
			}
			// eventCount drops by however many rows went, but sentCount drops only when exactly
			// one row was deleted; a zero or multi-row result is reported as error 7006 instead.
			owner.eventCount.getAndAdd(-deleteCount);
			if (deleteCount != 1) {
				String errString = "delete event failed , need delete count is  1 , real delete count is " + deleteCount + " ,where COLUMN_ID"
						+ " = " + id;
				Logger.debug(errString);
				ExceptionReportManager.getInstance(SelnoLin.getAppContext()).reportError(null, 7006, errString,
						owner.eventCount.get());
			} else {
				owner.sentCount.getAndDecrement();
				Logger.debug("delete event successful , where event id =  " + id);
			}

			return deleteCount;
		} else {
			String where = "delete event but there is no this index  " + caller;
			Logger.warn(where);
			ExceptionReportManager.getInstance(SelnoLin.getAppContext()).reportError(null, 7005, where, owner.eventCount.get());
			return 0;
		}
	}

}
