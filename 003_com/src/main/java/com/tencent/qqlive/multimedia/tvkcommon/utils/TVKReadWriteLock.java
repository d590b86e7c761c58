package com.tencent.qqlive.multimedia.tvkcommon.utils;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/** A read/write lock whose write side can also wait for, and give, a signal. */
public class TVKReadWriteLock {
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private final Condition signal = lock.writeLock().newCondition();

    public void readLock() { lock.readLock().lock(); }
    public void readUnlock() { lock.readLock().unlock(); }
    public void writeLock() { lock.writeLock().lock(); }
    public void writeUnlock() { lock.writeLock().unlock(); }

    /** With the write lock held: wakes the threads in waitSignal. */
    public void signalAll() { signal.signalAll(); }

    /** With the write lock held: gives it up until signalled or timeMs pass; false on timeout. */
    public boolean waitSignal(long timeMs) {
        try {
            return signal.await(timeMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
