/*
 * Decides whether a toggle invoke or exposure is reported and, when it is, passes a report task to
 * thread.execReportTask. Both entry points share one gate: report and thread present, a non-empty
 * guid from the setting, the manager in use, a toggle present and the toggle's own interval check
 * passing. The tasks reach the report through WeakRunnable's getTarget, skip the event when that
 * returns null, and build the event only when they run.
 */
package com.tencent.tab.sdk.core.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.injector.report.ITabReport;
import com.tencent.tab.sdk.core.export.injector.thread.ITabThread;

/**
 * 开关上报工具类
 */
final class ToggleReporter {
    // 线程安全 工具类

    static boolean reportInvoke(@Nullable ITabReport report,
                                @Nullable ITabThread thread,
                                @NonNull ToggleDataParams setting,
                                @Nullable TabToggleInfo toggleInfo,
                                boolean isUsing,
                                long reportInterval) {
        // The value checked here is the setting's guid, which the task also carries.
        String userId = setting.getGuid();
        if (report == null
                || thread == null
                || TextUtils.isEmpty(userId)
                || !isUsing
                || toggleInfo == null
                || !toggleInfo.isNeedToReport(reportInterval)) {
            // Returning true only means the task was handed to execReportTask, not that the event
            // was sent.
            return false;
        }
        thread.execReportTask(new InvokeReportTask(report, setting.getAppId(), userId, toggleInfo));
        return true;
    }

    static boolean reportExpose(@Nullable ITabReport report,
                                @Nullable ITabThread thread,
                                @NonNull ToggleDataParams setting,
                                @Nullable TabToggleInfo toggleInfo,
                                boolean isUsing,
                                long reportInterval) {
        String userId = setting.getGuid();
        if (report == null
                || thread == null
                || TextUtils.isEmpty(userId)
                || !isUsing
                || toggleInfo == null
                || !toggleInfo.isNeedToReport(reportInterval)) {
            return false;
        }
        thread.execReportTask(new ExposeReportTask(report, setting.getAppId(), userId, toggleInfo));
        return true;
    }

    /**
     * Fields shared by both report tasks: app id, guid and the toggle, all captured when the
     * decision is made.
     */
    private static abstract class ReportTask extends WeakRunnable<ITabReport> {
        @NonNull
        protected final String appId;
        @Nullable
        protected final String guid;
        @NonNull
        protected final TabToggleInfo info;

        protected ReportTask(ITabReport report, @NonNull String appId, @Nullable String guid, @NonNull TabToggleInfo toggleInfo) {
            super(report);
            this.appId = appId;
            this.guid = guid;
            this.info = toggleInfo;
        }
    }

    private static class ExposeReportTask extends ReportTask {

        private ExposeReportTask(ITabReport report, @NonNull String appId, @Nullable String guid, @NonNull TabToggleInfo toggleInfo) {
            super(report, appId, guid, toggleInfo);
        }

        @Override
        public void run() {
            ITabReport report = getTarget();
            if (report == null) {
                return;
            }
            // The expose event is built at run time from the captured fields.
            report.reportBeaconEvent(ReportEventFactory.createExposeEvent(appId, guid, info));
        }
    }

    private static class InvokeReportTask extends ReportTask {

        private InvokeReportTask(ITabReport report, @NonNull String appId, @Nullable String guid, @NonNull TabToggleInfo toggleInfo) {
            super(report, appId, guid, toggleInfo);
        }

        @Override
        public void run() {
            ITabReport report = getTarget();
            if (report == null) {
                return;
            }
            // Same as the expose task, but builds an invoke event.
            report.reportBeaconEvent(ReportEventFactory.createInvokeEvent(appId, guid, info));
        }
    }
}
