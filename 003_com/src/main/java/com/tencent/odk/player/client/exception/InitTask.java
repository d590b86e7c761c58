/*
 * Deferred setup run on the manager's handler. It opens the exception database, sends stored
 * exceptions once if the network is up, and then registers the manager's sendTask for network
 * changes. Failures are only logged.
 */
package com.tencent.odk.player.client.exception;

import com.tencent.odk.player.client.service.core.NetworkMonitor;
import com.tencent.odk.player.client.util.Logger;

class InitTask implements Runnable {
	final ExceptionReportManager manager;

	InitTask(ExceptionReportManager ex) {
		this.manager = ex;
	}

	public void run() {
		try {
			manager.storage = ExceptionDbHelper.getInstance(manager.context);
			NetworkMonitor monitor = NetworkMonitor.getInstance(manager.context);
			if (monitor.isNetworkAvailable()) {
				new SendStoredExceptionJob(manager.storage).run();// send stored exceptions once on init
			}
			monitor.addListener(manager.sendTask);
		} catch (Throwable e) {
			Logger.error("ExceptionReportManager DelayedLoad", e);
		}
	}
}
