package com.tencent.qqlive.modules.vb.vmtplayer.export.event;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;

/**
 *  Intent事件接口
 *  消息发送方发送消息时，必须指定消息的接收方，可以通过 [getReceiver] 方法告知事件所处理的 plugin 类型
 */
public interface IVMTIntentEvent {

    /**
     * 指定接收模块
     */
    @NonNull
    Class<? extends VMTBasePlugin> getReceiver();
}
