/*
 * Told the key of a changed configuration, on a worker thread.
 */
package com.tencent.tab.sdk.core.export.listener;

import androidx.annotation.WorkerThread;

/**
 * Desc: 单个配置变化的回调
 */
public interface ITabConfigInfoListener {

    @WorkerThread
    void onConfigInfoChanged(String key);
}
