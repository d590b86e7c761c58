/*
 * Sets up the statistics manager's storage in the background. It finds the app's SharedPreferences
 * directory, opens a StatisticsStore named by the file prefix plus the formatted current date,
 * gets the network monitor and loads existing stored files, and only then turns the manager on. If
 * the directory is not found or any step throws, enabled is left as it was, so tasks that check it
 * keep skipping their work.
 */
package com.tencent.odk.player.client.statistics;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tencent.odk.player.client.exception.ExceptionReportManager;
import com.tencent.odk.player.client.service.core.NetworkMonitor;
import com.tencent.odk.player.client.util.Logger;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Date;

/**
 * 延迟初始化统计存储
 */
class DelayedLoadTask implements Runnable {

    final StatisticsManager manager;

    DelayedLoadTask(StatisticsManager manager) {
        this.manager = manager;
    }

    /**
     * Reads the private mFile field of the default SharedPreferences object by reflection and
     * returns that file's parent directory. Any failure, including a missing field, is logged,
     * reported with code 1005 and yields null.
     */
    private File getPreferenceDir() {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(manager.context);

        try {
            Field mFileField = sp.getClass().getDeclaredField("mFile");
            mFileField.setAccessible(true);
            return ((File) mFileField.get(sp)).getParentFile();

        } catch (Throwable e) {
            Logger.error("getPreferenceDirFile", e);
            ExceptionReportManager.getInstance(manager.context).reportError(e,
                    1005,
                    "StatisticsManager getPreferenceDirFile error : "
                            + e.toString());
        }

        return null;
    }

    @Override
    public void run() {

        try {

            File dir = getPreferenceDir();
            if (null == dir) {
                return;
            }
            // xxx./shared_prefs
            manager.storeRootPath = dir.getAbsolutePath();
            Logger.debug("preference path : " + manager.storeRootPath);
            manager.storeDir = new File(manager.storeRootPath);

            // The suffix both names the store file and becomes its statistics date, tying the
            // store to the date on which this task runs.
            manager.suffix = manager.dateFormat.format(new Date(System.currentTimeMillis()));
            String storeName = StatisticsManager.getFilePrefix(manager.context) + manager.suffix;
            manager.currentStore = new StatisticsStore(manager.context, storeName, manager.suffix);
            manager.serviceStatus = NetworkMonitor.getInstance(manager.context);

            manager.loadStoredFiles();

            // Set last, after every field above, because the other tasks read currentStore and
            // serviceStatus once they see this true.
            manager.enabled = true;

        } catch (Exception e) {
            Logger.error("DelayedLoadJob", e);

            ExceptionReportManager
                    .getInstance(manager.context)
                    .reportError(
                            e,
                            1005,
                            "StatisticsManager DelayedLoadJob error : "
                                    + e.toString());
        }

    }
}
