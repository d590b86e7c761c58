/*
 * Supplies ITabConfigEventListener methods that do nothing, so it can be passed wherever a
 * listener is required, or subclassed to override only the callbacks that matter.
 */
package com.tencent.tab.sdk.core.export.listener;

import androidx.annotation.WorkerThread;

import com.tencent.tab.sdk.core.export.injector.network.TabNetworkError;
import com.tencent.tab.sdk.core.impl.TabConfigInfo;

/**
 * Desc: ITabConfigEventListener 的默认实现
 */
public class TabConfigEventListenerDefaultImpl implements ITabConfigEventListener {

    @WorkerThread
    @Override
    public void onGetConfigInfoInvoked(String key, TabConfigInfo result) {

    }

    @WorkerThread
    @Override
    public void onConfigRequestFinished(TabNetworkError e) {

    }
}
