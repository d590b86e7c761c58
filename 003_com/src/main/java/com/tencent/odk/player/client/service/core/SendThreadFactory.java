/*
 * Builds the single named daemon thread type for send timeouts; being a daemon, a pending timeout
 * never keeps the process from exiting.
 */
package com.tencent.odk.player.client.service.core;

import java.util.concurrent.ThreadFactory;

/**
 * Daemon thread for EventSendTask's send timeouts.
 */
class SendThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, "player_odk_send_timeout");
        thread.setDaemon(true);
        return thread;
    }
}
