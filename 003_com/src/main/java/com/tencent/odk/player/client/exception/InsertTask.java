/*
 * Handler job that stores one exception record through the manager's database helper. It skips the
 * work while storage is unset and logs any failure.
 */
package com.tencent.odk.player.client.exception;

import com.tencent.odk.player.client.util.Logger;

class InsertTask implements Runnable {
	final ExceptionRecord myEx;
	final ExceptionReportManager manager;

	InsertTask(ExceptionReportManager manager, ExceptionRecord e) {
		this.manager = manager;
		this.myEx = e;
	}

	@Override
	public void run() {
		try {
			if (manager.storage == null) {
				return;// not initialized yet
			}
			manager.storage.insertException(myEx);
		} catch (Throwable e) {
			Logger.error("insertException", e);
		}
	}
}
