/*
 * Performs the one-time startup that SelnoLin posts to its handler, then opens a session. Each
 * repository and store is created through its getInstance or init call so later users find it
 * ready, and the connectivity listener is attached. A random session id is then stored in
 * SelnoLin.sessionId, and a session start event is handed to TaskExecutor as an EventSendTask. Any
 * failure stops the remaining steps and is reported with code 1001.
 */
package com.tencent.odk.player.client.service.core;

import com.tencent.odk.player.StatService;
import com.tencent.odk.player.client.repository.DeviceInfo;
import com.tencent.odk.player.client.repository.SystemConfigRepository;
import com.tencent.odk.player.client.repository.UserRepository;
import com.tencent.odk.player.client.service.event.SessionEventBuilder;
import com.tencent.odk.player.client.statistics.StatisticsManager;
import com.tencent.odk.player.client.storage.EventDao;
import com.tencent.odk.player.client.storage.StatStore;
import com.tencent.odk.player.client.util.Logger;
import com.tencent.odk.player.client.util.TaskExecutor;

import java.util.Random;

/**
 * Runs on the handler. prefs is set first because other SelnoLin members read it, then the
 * database, network monitor, user, config, device info and stores are created.
 */
class InitTask implements Runnable {

    final SelnoLin core;

    InitTask(SelnoLin core) {
        this.core = core;
    }

    @Override
    public void run() {
        try {
            String process = DeviceInfo.getProcessName(SelnoLin.appContext);
            // The file name includes the process name, so each process gets its own preferences;
            // mode 0 is private.
            core.prefs = SelnoLin.appContext.getSharedPreferences(
                    process + "player_odk_pri_pre_db", 0);
            EventDao.getInstance(SelnoLin.appContext); // 初始化数据库
            NetworkMonitor monitor = NetworkMonitor.getInstance(SelnoLin.appContext);
            UserRepository.initUser(SelnoLin.appContext);
            SystemConfigRepository.loadSystemConfig(SelnoLin.appContext);
            DeviceInfo.initDeviceId(SelnoLin.appContext);
            StatStore.getInstance(SelnoLin.appContext);
            // Registers CacheFlushJob so that a switch to connected re-syncs the event count.
            monitor.addListener(core.cacheFlushCallback);
            StatisticsManager.getInstance(SelnoLin.appContext);
            Logger.info("odk player init completed, appkey is " + UserRepository.getAppKey(SelnoLin.appContext)
                    + " channel is " + UserRepository.getInstallChannel(SelnoLin.appContext)
                    + " , sdk version is " + "4.2.7");
            long time = System.currentTimeMillis();
            // Random is seeded with the current time; nextInt(Integer.MAX_VALUE) gives a value
            // from 0 to 2147483646.
            SelnoLin.sessionId = new Random(time).nextInt(Integer.MAX_VALUE);
            String sessionStartEvent = new SessionEventBuilder(SelnoLin.appContext, SelnoLin.sessionId).build();
            // Sent off the handler thread through TaskExecutor, with the handler passed on for the
            // send task's follow-up jobs.
            TaskExecutor.execute(
                    new EventSendTask(SelnoLin.appContext, sessionStartEvent, core.handler));
        } catch (Throwable throwable) {
            Logger.error("init", throwable);
            StatService.reportException(SelnoLin.appContext, "delayed init " + throwable.toString(),
                    throwable, 1001);
        }
    }
}
