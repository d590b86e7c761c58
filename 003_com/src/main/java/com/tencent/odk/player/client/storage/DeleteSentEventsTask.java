/*
 * Background job that deletes a batch of sent events using a prebuilt "event_id in (...)"
 * selection, as built by EventDao.deleteEvents. It then lowers both the stored and sending
 * counters, reports a count mismatch or a slow delete, and asks the owner to post another send job
 * if rows remain.
 */
package com.tencent.odk.player.client.storage;

import com.tencent.odk.player.client.exception.ExceptionReportManager;
import com.tencent.odk.player.client.repository.SystemConfigRepository;
import com.tencent.odk.player.client.service.core.SelnoLin;
import com.tencent.odk.player.client.util.Logger;
import com.tencent.odk.player.client.util.Utils2;

import java.util.List;

class DeleteSentEventsTask extends DatabaseJob {

	final EventDao owner;
	final String where;
	final List eventIds;

	DeleteSentEventsTask(EventDao dao, int caller, boolean debug, String where, List eventIds) {
		super(dao, caller, debug);
		this.owner = dao;
		this.where = where;
		this.eventIds = eventIds;
	}

	@Override
	public long execute() {
		if (!owner.enabled) {
			return -1;
		}
		long s = System.nanoTime();
		int deletedCount = owner.database.delete("events", where, null);
		long elapsed = System.nanoTime() - s;

		// 更新events总数
		owner.eventCount.getAndAdd(-deletedCount);

		// The expected count is the size of the id list, so for ids 3,5,9 anything but 3 deleted
		// rows is reported as error 7006, though both counters are still lowered by the real
		// number.
		if (deletedCount != eventIds.size()) {

			String errString = "delete events failed , need delte count is  " + eventIds.size() + " real delete count is " + deletedCount + " ,where " + where;
			Logger.debug(errString);
			ExceptionReportManager.getInstance(SelnoLin.getAppContext()).reportError(null, 7006, errString,
					owner.eventCount.get());
		} else {
			Logger.debug("delete events successful , where " + where);
		}

		owner.sentCount.getAndAdd(-deletedCount);

		elapsed = Utils2.scaleDownMicros(elapsed);
		if (elapsed > SystemConfigRepository.getTimeout()) {
			ExceptionReportManager.getInstance(SelnoLin.getAppContext()).reportError(null, 7004,
					"deleteSentEvent excute too long  " + elapsed + " ms", owner.eventCount.get());
		}
		// Runs after the counters are lowered, so the send check sees the freed sending slots.
		owner.syncEventCount();

		return deletedCount;
	}

}
