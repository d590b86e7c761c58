package com.tencent.qqlive.modules.vb.vmtplayer.export.event;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;

/**
 * 状态事件 接口
 * 消息发送方发送消息时，必须指定消息的发送方，可以通过 [getSender] 方法告知所属的 plugin 类型
 */
public interface IVMTStateEvent {

    /**
     * 指定发送模块
     * @return 这个事件所属于哪个模块
     */
    @NonNull
    Class<? extends VMTBasePlugin> getSender();
}
