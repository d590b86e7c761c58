/*
 * Worker job that counts one tracked event as connected or disconnected in the current statistics
 * store.
 */
package com.tencent.odk.player.client.statistics;

import com.tencent.odk.player.client.exception.ExceptionReportManager;
import com.tencent.odk.player.client.util.Logger;

class EventJob implements Runnable {

	final StatisticsManager manager;

	EventJob(StatisticsManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		try {
			if (!manager.enabled) return;
				// Network state is read when the job runs on the worker, not when onEvent was
				// called.
				if (manager.serviceStatus.isNetworkAvailable()){
					manager.currentStore.addConEventCount(1);
				}else{
					manager.currentStore.addDisConEventCount(1);	
				}
			
		} catch (Exception exp) {
			Logger.error("onEvent", exp);
			ExceptionReportManager.getInstance(manager.context).reportError(exp, 1005,
					"onEvent error : " + exp.toString());
		}
	}

}
