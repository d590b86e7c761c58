/*
 * Queues config reports on the injected thread's report executor after one shared gate check. Both
 * entry points read the guid as subKey and the app id as the task key, and return true only when a
 * task was queued. Each task holds the report through WeakRunnable and sends its event only if
 * getTarget still yields it. execBeaconReport's task builds an invoke event, and
 * execExposeReport's task builds an expose event.
 */
package com.tencent.tab.sdk.core.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.injector.report.ITabReport;
import com.tencent.tab.sdk.core.export.injector.thread.ITabThread;

/**
 * <p>
 * Util class to execute report tasks.
 * </p>
 */
final class ReportHelper {

    static boolean execBeaconReport(@Nullable ITabReport report, @Nullable ITabThread thread,
            @NonNull TabConfigParams params, @Nullable TabConfigInfo configInfo,
            boolean isUsing, long invokeInterval) {
        String subKey = params.getGuid();
        // Past this check, report and thread are non-null, configInfo is non-null and the caller
        // is in use.
        if (shouldSkipReport(report, thread, configInfo, isUsing, invokeInterval, subKey)) {
            return false;
        }
        thread.execReportTask(new ExposeBeaconTask(report, params.getAppId(), subKey, configInfo));
        return true;
    }

    static boolean execExposeReport(@Nullable ITabReport report, @Nullable ITabThread thread,
            @NonNull TabConfigParams params, @Nullable TabConfigInfo configInfo,
            boolean isUsing, long invokeInterval) {
        String subKey = params.getGuid();
        if (shouldSkipReport(report, thread, configInfo, isUsing, invokeInterval, subKey)) {
            return false;
        }
        thread.execReportTask(new BeaconReportTask(report, params.getAppId(), subKey, configInfo));
        return true;
    }

    private static boolean shouldSkipReport(@Nullable ITabReport report, @Nullable ITabThread thread,
            @Nullable TabConfigInfo configInfo, boolean isUsing, long invokeInterval, String subKey) {
        // Skips on any missing collaborator, an empty guid, use not yet started or a null info. It
        // also skips when the info's isNeedToReport declines the given interval.
        return report == null || thread == null || TextUtils.isEmpty(subKey) ||
                !isUsing || configInfo == null || !configInfo.isNeedToReport(invokeInterval);
    }

    private abstract static class ReportTask extends WeakRunnable<ITabReport> {

        /**
         * Holds the app id passed in by both helpers, not a config key.
         */
        @NonNull
        protected final String key;

        @Nullable
        protected final String subKey;

        @NonNull
        protected final TabConfigInfo info;

        protected ReportTask(ITabReport report, @NonNull String key, @Nullable String subKey, @NonNull TabConfigInfo info) {
            super(report);
            this.key = key;
            this.subKey = subKey;
            this.info = info;
        }

    }

    private static class ExposeBeaconTask extends ReportTask {

        private ExposeBeaconTask(ITabReport report, @NonNull String key, @Nullable String subKey,
                @NonNull TabConfigInfo tabConfigInfo) {
            super(report, key, subKey, tabConfigInfo);
        }

        @Override
        public void run() {
            ITabReport report = getTarget();
            if (report != null) {
                report.reportBeaconEvent(ReportEventFactory.createInvokeEvent(key, subKey, info));
            }
        }

    }

    private static class BeaconReportTask extends ReportTask {

        private BeaconReportTask(ITabReport report, @NonNull String key, @Nullable String subKey,
                @NonNull TabConfigInfo info) {
            super(report, key, subKey, info);
        }

        @Override
        public void run() {
            ITabReport report = getTarget();
            if (report != null) {
                report.reportBeaconEvent(ReportEventFactory.createExposeEvent(key, subKey, info));
            }
        }

    }

}
