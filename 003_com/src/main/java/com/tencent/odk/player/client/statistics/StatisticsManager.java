/*
 * Keeps statistics stores for the tracked "boss_cmd_vv" event and uploads stored ones. Public
 * static entry points check the global switch and the event id, then post a small job to one
 * background worker, so counter updates and store changes happen on that handler. Loaded store
 * files sit in storeList, sorted by name and capped at six. trySendStored posts DeleteStoreJob to
 * upload the first store, and StoreSendOkJob removes and deletes it before trying the next. The
 * dbPrepared, sending and enabled flags gate these steps and are volatile because trySendStored
 * may run on a caller's thread.
 */
package com.tencent.odk.player.client.statistics;

import android.content.Context;

import com.tencent.odk.player.client.repository.DeviceInfo;
import com.tencent.odk.player.client.repository.SystemConfigRepository;
import com.tencent.odk.player.client.service.core.NetworkMonitor;
import com.tencent.odk.player.client.util.BackgroundHandler;
import com.tencent.odk.player.client.util.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class StatisticsManager {

    /**
     * volatile is needed for the double-checked locking in getInstance to publish a fully built
     * manager.
     */
    private static volatile StatisticsManager instance = null;
    StatisticsStore currentStore;
    List storeList;// 内存中的当前的记录

    NetworkMonitor serviceStatus;

    File storeDir;
    Context context;

    private BackgroundHandler worker = null;

    SimpleDateFormat dateFormat;
    private static String filePrefix = null;
    /**
     * Files whose names start with filePrefix plus this suffix are left out of storeList by
     * loadStoredFiles.
     */
    String suffix = "";
    String storeRootPath = null;

    volatile boolean dbPrepared = false;
    volatile boolean sending = false;
    volatile boolean enabled = false;

    private StatisticsManager(Context ctx) {
        // Capacity 6 matches the most stores loadStoredFiles keeps.
        storeList = new ArrayList(6);
        dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // A null context throws IllegalArgumentException, so the first getInstance call must pass
        // a real context.
        if (ctx == null) {
            throw new IllegalArgumentException("context is null");
        }
        // Keeping the application context stops the singleton from holding an Activity; the
        // caller's context is the fallback.
        this.context = ctx.getApplicationContext();
        if (this.context == null) {
            this.context = ctx;
        }

        worker = new BackgroundHandler("player_" + "odk_statistics_handler", false);
        try {
            // Loading is deferred to the worker via DelayedLoadTask; a failure to post is only
            // logged.
            worker.post(new DelayedLoadTask(this));
        } catch (Throwable exp) {
            Logger.error("ExceptionReportManager init", exp);
        }
    }

    // Prefix of the stored statistics files, built once per process
    static final String getFilePrefix(Context context) {
        // With process name "app" the cached prefix is "podk_app_boss_cmd_vv_".
        if (filePrefix == null) {
            filePrefix = new StringBuilder().append("podk_").append(DeviceInfo.getProcessName(context))
                    .append("_").append("boss_cmd_vv").append("_").toString();
        }
        return filePrefix;
    }

    /**
     * Needs storeDir, filePrefix and suffix set first; a missing or empty directory leaves
     * storeList unchanged.
     */
    final void loadStoredFiles() {
        File[] fileList = storeDir.listFiles();
        if (fileList == null || fileList.length == 0) {
            return;
        }
        List fileNames = new ArrayList(10);
        for (File f : fileList) {
            String fileName = f.getName();

            if (fileName.startsWith(filePrefix + suffix)) {
                continue;
            }
            if (fileName.startsWith(filePrefix)) {
                // ".xml" is stripped so the names can be passed to StatisticsStore and
                // deleteFileByName, which adds it back.
                fileNames.add(fileName.replace(".xml", ""));
            }
        }

        int total = 0;
        int allowed = 0;
        int deleteCount = 0;
        total = fileNames.size();
        if (total == 0) {
            return;
        }

        if (total > 1) {
            Collections.sort(fileNames);
        }
        allowed = total;

        // At most six are kept: with 8 names, deleteCount is 2, so the two lowest-sorting files
        // are deleted and dropped from the list, and the remaining six are loaded.
        if (allowed > 6) {
            deleteCount = allowed - 6;
            for (int i = 0; i < deleteCount; i++) {
                deleteFileByName((String) fileNames.get(0));
                fileNames.remove(0);
            }
            allowed = 6;
        }

        for (int i = 0; i < allowed; i++) {
            storeList.add(new StatisticsStore(context, (String) fileNames.get(i), suffix));
        }
    }

    /**
     * A failed delete is not reported; the file stays on disk and only the success log is skipped.
     */
    private void deleteFileByName(String name) {
        File f = new File(storeRootPath, name + ".xml");
        boolean ok = f.delete();
        if (ok) {
            Logger.d(name + " delete ok");
        }
    }

    /**
     * Each guard returns silently; the upload itself runs on the worker in DeleteStoreJob, which
     * rechecks sending and enabled.
     */
    public void trySendStored() {

        if (!SystemConfigRepository.isEnabled())
            return;

        if (storeList.size() == 0)
            return;

        if (!dbPrepared)
            return;

        if (sending)
            return;
        worker.post(new DeleteStoreJob(this));
    }

    void deleteStoreFile(StatisticsStore store) {
        // Builds the same path as deleteFileByName, from the store's name.
        File f = new File(storeRootPath, store.getName() + ".xml");
        boolean ok = f.delete();
        if (ok) {
            Logger.d(store.getName() + " delete ok");
        }
    }

    /**
     * Only the first successful call uses its context; later calls ignore the argument.
     */
    public static StatisticsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (StatisticsManager.class) {
                if (instance == null) {
                    instance = new StatisticsManager(context);
                }
            }
        }
        return instance;
    }

    private void postEvent(String eventID) {
        worker.post(new EventJob(this));
    }

    public static void onEvent(Context context, String eventID) {

        // A disabled switch or another event id returns before the manager is created.
        if (!SystemConfigRepository.isEnabled())
            return;

        if (!"boss_cmd_vv".equals(eventID))
            return;
        try {
            getInstance(context).postEvent(eventID);
        } catch (Exception exp) {
            // Exceptions from getInstance, such as a null context on first use, are logged and
            // swallowed.
            Logger.error("onEvent", exp);
        }
    }

    private void postEventSendOk(String eventID, int length) {
        worker.post(new EventSendOkJob(this, length));
    }

    private void postEventRecordSent(String eventID, int recordCount) {
        worker.post(new EventRejectJob(this, recordCount));
    }

    /**
     * length is passed on as the real-time upload count.
     */
    public static void onEventSendOk(Context context, String eventID, int length) {

        if (!SystemConfigRepository.isEnabled())
            return;

        if (!"boss_cmd_vv".equals(eventID))
            return;
        try {
            getInstance(context).postEventSendOk(eventID, length);
        } catch (Exception exp) {
            Logger.error("onEventSendOk", exp);
        }
    }

    /**
     * recordCount goes to EventRejectJob, which adds it to the batch upload count.
     */
    public static void onEventRecordSent(Context context, String eventID, int recordCount) {

        if (!SystemConfigRepository.isEnabled())
            return;

        if (!"boss_cmd_vv".equals(eventID))
            return;
        try {
            getInstance(context).postEventRecordSent(eventID, recordCount);
        } catch (Exception exp) {
            Logger.error("onEventSendOk", exp);
        }
    }

    private void postEventRejectByDb(String eventID) {
        worker.post(new DbRejectTask(this));
    }

    public static void onEventRejectByDb(Context context, String eventID) {

        if (!SystemConfigRepository.isEnabled())
            return;

        if (!"boss_cmd_vv".equals(eventID))
            return;
        try {
            getInstance(context).postEventRejectByDb(eventID);
        } catch (Exception exp) {
            Logger.error("onEventRejectByDb", exp);
        }
    }

    private void postEventRejectByLength(String eventID) {
        worker.post(new LengthRejectTask(this));
    }

    public static void onEventRejectByLength(Context context, String eventID) {

        if (!SystemConfigRepository.isEnabled())
            return;

        if (!"boss_cmd_vv".equals(eventID))
            return;
        try {
            getInstance(context).postEventRejectByLength(eventID);
        } catch (Exception exp) {
            Logger.error("onEventRejectByLength", exp);
        }
    }

    // boss外网服务器拒绝的次数
    private void postEventRejectByServer(String eventID, int length) {
        worker.post(new ServerRejectTask(this, length));
    }

    /**
     * length is handed to ServerRejectTask.
     */
    public static void onEventRejectByServer(Context context, String eventID, int length) {

        if (!SystemConfigRepository.isEnabled())
            return;

        if (!"boss_cmd_vv".equals(eventID))
            return;
        try {
            getInstance(context).postEventRejectByServer(eventID, length);
        } catch (Exception exp) {
            Logger.error("onEventRejectByServer", exp);
        }
    }

    private void postDbPrepared(boolean rebuild, int count) {
        worker.post(new DbPreparedTask(this, rebuild, count));
    }

    /**
     * The same db state goes to the current store and to the last loaded store, if any.
     */
    void handleDbPrepared(boolean rebuild, int count) {
        currentStore.onDbPrepared(suffix, count, rebuild);
        if (storeList.size() != 0) {
            StatisticsStore last = (StatisticsStore) storeList.get(storeList.size() - 1);
            last.onDbPrepared(suffix, count, rebuild);
        }
    }

    /**
     * Unlike the event entry points, no event id is checked here.
     */
    public static void onDbPrepared(Context context, boolean rebuild, int count) {
        if (!SystemConfigRepository.isEnabled())
            return;

        try {
            getInstance(context).postDbPrepared(rebuild, count);
        } catch (Exception exp) {
            Logger.error("onDbPreparedOk", exp);
        }
    }

    /**
     * Both outcomes are posted to the worker so list and file changes stay on that handler.
     */
    public void onStoreSendOk(StatisticsStore store) {
        worker.post(new StoreSendOkJob(this, store));
    }

    public void onStoreSendFailed() {
        worker.post(new StoreSendFailedJob(this));
    }

}
