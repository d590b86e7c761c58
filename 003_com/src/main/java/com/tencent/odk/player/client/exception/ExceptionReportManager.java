/*
 * Front end that queues all exception work onto its own background handler. The constructor posts
 * InitTask, which sets storage; the insert, delete and send-failure tasks do nothing while storage
 * is still null. Reports of new throwables go through three reportError overloads, and each one
 * captures the calling thread's name before posting. Stored records move through saveException,
 * deleteStoredException and onExceptionSendFailed.
 */
package com.tencent.odk.player.client.exception;

import android.content.Context;

import com.tencent.odk.player.client.service.core.CacheFlushCallback;
import com.tencent.odk.player.client.service.core.SelnoLin;
import com.tencent.odk.player.client.util.BackgroundHandler;
import com.tencent.odk.player.client.util.Logger;

import java.util.HashSet;
import java.util.Set;

/**
 * 异常数据上报管理类，负责缓存异常数据，和快速上报
 */
public class ExceptionReportManager {

	/**
	 * Every public method below posts a job to this handler instead of doing the work directly.
	 */
	private BackgroundHandler worker = new BackgroundHandler("player_odk_error_report_handler", false);

	private static volatile ExceptionReportManager instance = null;
	Context context;
	ExceptionDbHelper storage;

	/**
	 * Double-checked locking on a volatile field; only the first call's context is used.
	 */
	public static ExceptionReportManager getInstance(Context ctx) {
		if (null == instance) {
			synchronized (ExceptionReportManager.class) {
				if (null == instance) {
					instance = new ExceptionReportManager(ctx);
				}
			}
		}
		return instance;
	}

	/**
	 * A null context falls back to SelnoLin's app context, and an IllegalArgumentException is
	 * thrown if that is null too. The application context is kept so that the singleton does not
	 * hold a shorter-lived one.
	 */
	private ExceptionReportManager(final Context context) {
		if (context == null) {
			this.context = SelnoLin.getAppContext();
			if (this.context == null) {
				throw new IllegalArgumentException("ExceptionReportManager init context can not be null");
			}
		} else {
			this.context = context.getApplicationContext();
			if (this.context == null) {
				this.context = context;
			}
		}

		try {
			worker.post(new InitTask(ExceptionReportManager.this));
		} catch (Throwable e) {
			Logger.error("ExceptionReportManager init", e);
		}
	}

	/**
	 * The int last argument is passed on as type; a caller passing a long literal gets the
	 * timestamp overload instead, as EventDbHelper does with 0L.
	 */
	public void reportError(Throwable thr, int errType, String msg, int type) {
		worker.post(new BatchExceptionJob(context, thr, errType, Thread.currentThread().getName(), msg, type));
	}

	public void reportError(Throwable thr, int errType, String msg, long timestamp) {
		worker.post(new TimedExceptionJob(context, thr, errType, Thread.currentThread().getName(), msg, timestamp));
	}

	/**
	 * Posts an ExceptionReportJob with type fixed at 3.
	 */
	public void reportError(Throwable thr, int errType, String msg) {
		worker.post(	new ExceptionReportJob(context, thr, errType,
														Thread.currentThread().getName(), msg, 3));
	}

	protected Set pending = new HashSet();

	public void sendStoredExceptions() {
		try {
			// storage is read when the job is built on the calling thread, not when the job runs.
			worker.post(new SendStoredExceptionJob(storage));
		} catch (Throwable e) {
			Logger.error("sendStoredException", e);
		}
	}

	public void deleteStoredException(final ExceptionRecord e) {
		worker.post(new DeleteTask(ExceptionReportManager.this, e));
	}

	public void saveException(final ExceptionRecord e) {
		worker.post(new InsertTask(ExceptionReportManager.this, e));
	}

	/**
	 * Instance field initializers run before the constructor body, so sendTask already exists when
	 * InitTask registers it as a network listener.
	 */
	CacheFlushCallback sendTask = new CacheFlushTask(ExceptionReportManager.this);

	public void onExceptionSendFailed(final ExceptionRecord e) {
		worker.post(new SendFailedTask(ExceptionReportManager.this, e));
	}
}
