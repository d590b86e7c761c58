/*
 * Holds one int download state in an intent event; it is final, assigned only in the constructor,
 * and read back through getDownloadState without any validation.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.extra.intent;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;

/**
 * 请求设置下载状态事件。
 */
public class RequestSetDownloadStateEvent extends BasePlayerIntentEvent {

    private final int mDownloadState;

    /**
     * 请求设置下载状态事件构造函数。
     *
     * @param downloadState 下载状态
     */
    public RequestSetDownloadStateEvent(int downloadState) {
        this.mDownloadState = downloadState;
    }

    public int getDownloadState() {
        return mDownloadState;
    }
}
