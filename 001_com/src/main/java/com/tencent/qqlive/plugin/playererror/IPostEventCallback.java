package com.tencent.qqlive.plugin.playererror;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTStateEvent;

/**
 * 发送插件事件的回调
 */
public interface IPostEventCallback {
    /**
     * 发送一个广播事件
     *
     * @param event 广播事件
     */
    void sendEvent(IVMTStateEvent event);

    /**
     * 发送一个意图事件
     *
     * @param event 意图事件
     */
    void sendEvent(IVMTIntentEvent event);
}
