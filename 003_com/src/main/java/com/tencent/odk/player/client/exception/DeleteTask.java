/*
 * Worker job that removes one stored exception record through the manager's database helper. It
 * does nothing while storage is unset and logs any failure instead of throwing it.
 */
package com.tencent.odk.player.client.exception;

import com.tencent.odk.player.client.util.Logger;

class DeleteTask implements Runnable {
	final ExceptionRecord myEx;
	final ExceptionReportManager manager;

	DeleteTask(ExceptionReportManager manager, ExceptionRecord e) {
		this.manager = manager;
		this.myEx = e;
	}

	@Override
	public void run() {
		try {
			if (manager.storage == null) {
				return;// not initialized yet
			}
			manager.storage.deleteException(myEx);
		} catch (Exception e) {
			Logger.error("deleteStoredException", e);
		}
	}
}
