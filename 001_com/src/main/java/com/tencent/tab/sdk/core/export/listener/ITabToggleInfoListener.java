/*
 * Told the key of a changed toggle, on a worker thread.
 */
package com.tencent.tab.sdk.core.export.listener;

import androidx.annotation.WorkerThread;

/**
 * Desc: 单个开关变化的回调
 */
public interface ITabToggleInfoListener {

    @WorkerThread
    void onToggleInfoChanged(String toggleKey);
}
