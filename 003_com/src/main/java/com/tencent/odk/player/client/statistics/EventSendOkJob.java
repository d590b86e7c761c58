/*
 * Worker job posted by onEventSendOk that adds the given count to the current store's real-time
 * upload counter.
 */
package com.tencent.odk.player.client.statistics;

import com.tencent.odk.player.client.exception.ExceptionReportManager;
import com.tencent.odk.player.client.util.Logger;

class EventSendOkJob implements Runnable {

	final StatisticsManager manager;
	final int eventCount;

	EventSendOkJob(StatisticsManager manager, int eventCount) {
		this.manager = manager;
		this.eventCount = eventCount;
	}

	@Override
	public void run() {
		// While statistics are disabled the count is dropped, not kept for later.
		if (!manager.enabled) return;
		
		try {
			manager.currentStore.addRealTimeUploadCount(eventCount);
		} catch (Exception exp) {
			Logger.error("onEventSendOk", exp);
			ExceptionReportManager.getInstance(manager.context).reportError(exp,
					1005, "onEventSendOk error : " + exp.toString());
		}
	}

}
