/*
 * Handler job that tells the database helper a record's send failed, which frees that record for
 * later reads. It does nothing while storage is unset.
 */
package com.tencent.odk.player.client.exception;

import com.tencent.odk.player.client.util.Logger;

class SendFailedTask implements Runnable {
	final ExceptionRecord myEx;
	final ExceptionReportManager manager;

	SendFailedTask(ExceptionReportManager manager, ExceptionRecord ex) {
		this.manager = manager;
		this.myEx = ex;
	}

	@Override
	public void run() {
		try {
			if (manager.storage == null) {
				return;// not initialized yet
			}
			manager.storage.onSendFailed(myEx);
		} catch (Throwable e) {
			Logger.error("onExceptionSendFailed", e);
		}
	}
}
