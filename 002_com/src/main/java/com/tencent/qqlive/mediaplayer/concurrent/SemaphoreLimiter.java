/*
 * Limits how many callers hold a permit at once to maxConcurrent; pair each acquire with exactly
 * one release.
 */
package com.tencent.qqlive.mediaplayer.concurrent;

import java.util.concurrent.Semaphore;

public class SemaphoreLimiter {
	Semaphore semaphore = null;
	
	public SemaphoreLimiter(int maxConcurrent) { semaphore = new Semaphore(maxConcurrent); }
	
	public void release() {
		semaphore.release();
	}
	
	public void acquire() {
		try {
			semaphore.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
			// If interrupted, it still waits for a permit, then restores the interrupt flag for
			// the caller.
			semaphore.acquireUninterruptibly();
			Thread.currentThread().interrupt();
		}
	}

}
