/*
 * Sends one serialized event and keeps a database copy in step with the outcome. run drops empty
 * data. When online it schedules a 3 s timeout task and posts the event; when offline it stores
 * the event as undelivered. insertState, insertedEvent and sendTime are shared with NormalSendJob,
 * DeleteEventJob and RecoverEventStatusJob, which move insertState with compareAndSet so each
 * transition out of a given state happens at most once.
 */
package com.tencent.odk.player.client.service.core;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.odk.player.StatConfig;
import com.tencent.odk.player.client.exception.ExceptionReportManager;
import com.tencent.odk.player.client.storage.EventDao;
import com.tencent.odk.player.client.storage.EventRecord;
import com.tencent.odk.player.client.util.BackgroundHandler;
import com.tencent.odk.player.client.util.HttpResponseListener;
import com.tencent.odk.player.client.util.HttpSender;
import com.tencent.odk.player.client.util.Logger;
import com.tencent.odk.player.client.util.Utils2;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class EventSendTask implements Runnable {
    // values of insertState
    static final int INSERT_STATE_INIT = 1;
    static final int INSERT_STATE_FAIL = 2;
    static final int INSERT_STATE_SEND_OK = 3;
    static final int INSERT_STATE_SEND_FAIL = 4;

    Context context;
    String eventData;
    EventDao eventDb;
    BackgroundHandler handler;

    /**
     * volatile because insertEvent writes it on one thread while the response callback and handler
     * jobs read it on others; it stays null until insertEvent returns.
     */
    volatile EventRecord insertedEvent;
    AtomicInteger insertState = new AtomicInteger(INSERT_STATE_INIT);
    /**
     * Send time in seconds, later passed to SystemConfigRepository.applyConfig when the reply
     * carries a config.
     */
    long sendTime;

    /**
     * Created per task in a field initializer; NormalSendJob reads SelnoLin's app context in its
     * constructor, so SelnoLin must already exist.
     */
    private HttpResponseListener responseCallback = new NormalSendJob(this);

    /**
     * One thread shared by all tasks, used here only to fire the delayed timeout task.
     */
    private static ScheduledExecutorService scheduler = new ScheduledThreadPoolExecutor(1,
            new SendThreadFactory());

    public EventSendTask(Context context, String eventData, BackgroundHandler handler) {
        this.context = context;
        this.eventData = eventData;
        eventDb = EventDao.getInstance(context);
        this.handler = handler;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(eventData)) {
            return;
        }
        try {
            if (NetworkMonitor.getInstance(context).isNetworkAvailable()) {
                // The timeout is scheduled before the post, so it counts from before the request
                // starts.
                scheduler.schedule(new SendTimeoutTask(this), 3000, TimeUnit.MILLISECONDS);
                sendEvent();
            } else {
                // false stores the event as not yet delivered.
                insertEvent(false);
            }
        } catch (Throwable e) {
            Logger.error("handleEvent", e);
            ExceptionReportManager.getInstance(context).reportError(e,
                    8001, "handleEvent " + e.toString());
        }
    }

    public void sendEvent() {
        // Seconds, for example 12345678 ms becomes 12345.
        sendTime = System.currentTimeMillis() / 1000;
        String dataToSend = Utils2.insertRejectCode(eventData, 0);
        byte[] bytes = Utils2.toEncryptedBytes(dataToSend);
        HttpSender.post(StatConfig.getStatReportUrl(), bytes, responseCallback);
    }

    /**
     * Stores the event and keeps the returned record in insertedEvent. If the insert throws, a
     * FAIL state is reset to INIT, so NormalSendJob then takes its INIT branches instead of acting
     * on a record that was never stored.
     */
    final void insertEvent(boolean delivered) {
        try {
            insertedEvent = EventDao.getInstance(context).insertEvent(eventData, delivered);
        } catch (Throwable e) {
            Logger.error("insert event", e);
            ExceptionReportManager.getInstance(context).reportError(e,
                    8001, "insert event " + e.toString());
            insertState.compareAndSet(INSERT_STATE_FAIL, INSERT_STATE_INIT);

        }
    }

}
