package com.tencent.tab.sdk.core.export.injector.thread;

import android.os.Looper;

import androidx.annotation.NonNull;

/**
 * Desc: Tab 的线程相关
 */
public interface ITabThread {

    /**
     * 执行工作任务
     *
     * @param runnable 任务
     */
    void execWorkTask(@NonNull Runnable runnable);

    /**
     * 执行通知任务
     *
     * @param runnable 任务
     */
    void execNotifyTask(@NonNull Runnable runnable);

    /**
     * 执行上报任务
     *
     * @param runnable 任务
     */
    void execReportTask(@NonNull Runnable runnable);

    /**
     * 获取 DataRollThread 的 Looper
     */
    Looper getDataRollLooper();

}
