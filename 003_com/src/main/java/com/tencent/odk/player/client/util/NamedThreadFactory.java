/*
 * Names each new thread prefix#n, with n counting up from 1 per factory; the atomic counter gives
 * concurrent callers distinct numbers.
 */
package com.tencent.odk.player.client.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 为线程按前缀加序号命名的线程工厂
 */
final class NamedThreadFactory implements ThreadFactory {
    final String prefix;
    private final AtomicInteger count;

    NamedThreadFactory(String prefix) {
        this.prefix = prefix;
        count = new AtomicInteger(1);
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, prefix + "#" + count.getAndIncrement());
    }

}
