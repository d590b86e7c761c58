package com.tencent.qqlive.modules.vb.vmtplayer.impl;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTStateEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;

/**
 * Intent events are routed by their declared receiver. State events also need the sending plugin
 * instance, and cancelling takes that same plugin and event pair.
 */
@Keep
public interface IVMTEventSender {

    /**
     * 发送 Intent 事件消息
     * @param event Intent消息
     * @param <T> Intent 类型
     * @return 是否发送成功
     */
    <T extends IVMTIntentEvent> boolean postEvent(@NonNull T event);


    /**
     * 发送 state 事件消息。
     * 可以通过同一个 state 消息在不同模块之间传递状态信息
     * @param executable 事件所在的插件类对象
     * @param event 事件信息
     * @return 是否发送成功
     */
    boolean postEvent(@NonNull VMTBasePlugin<?, ?, ?> executable, @NonNull IVMTStateEvent event);


    /**
     * 取消事件的发送
     * @param executable 事件所在的插件类对象
     * @param event 需要取消的事件
     */
    void cancelEventDelivery(@NonNull VMTBasePlugin<?, ?, ?> executable, @NonNull IVMTStateEvent event);

}
