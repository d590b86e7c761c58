/*
 * Holds process-wide background threads: a bounded ThreadPoolExecutor, which NetUtils gives to its
 * HTTP client, and one lazily started HandlerThread whose Looper callers can post work to.
 */
package com.tencent.qqlive.mediaplayer.utils;

import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程工程类，用于管理全局线程池，
 */
public class ThreadPools {
	private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
	private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
	/**
	 * Example: with 4 processors the pool keeps 5 core threads and can grow to 9.
	 */
	private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static HandlerThread handlerThread = null;
	private static final ThreadFactory threadFactory = new ThreadFactory() {
		private final AtomicInteger threadNumber = new AtomicInteger(1);
		public Thread newThread(Runnable r) {
			// Threads are numbered from 1 in creation order, for example "AsyncTask #1".
			return new Thread(r, "AsyncTask #" + threadNumber.getAndIncrement());
		}
	};
	
	/**
	 * Holds at most 128 tasks. Threads beyond the core count start only when the queue is full;
	 * once all threads are busy and the queue is full, the default policy rejects new tasks with
	 * an exception.
	 */
	private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(128);
	/**
	 * Threads above the core count exit after one idle second.
	 */
	public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(
			CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 1, TimeUnit.SECONDS,
			workQueue, threadFactory);

	/**
	 * The looper of one shared background thread, started on first use.
	 */
	public static synchronized Looper getLooper() {
		if (handlerThread == null) {
			handlerThread = new HandlerThread("ThreadPools");
			handlerThread.start();
		}
		// getLooper blocks until the started thread has created its Looper.
		return handlerThread.getLooper();
	}
}
