package com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;

/**
 * Intent 拦截器接口
 * 消息发送方可以注册拦截器来拦截收消息方的处理。拦截器可以根据 intent 内容作出相应操作，如阻断或拓展 intent 处理等。
 */
public interface IVMTIntentInterceptor<T extends IVMTIntentEvent> {

    /**
     * 事件拦截回调
     * @param intent        当前正在处理的 Intent，对于 Intent 子类的不同实现，此处可以获取到一些运行中数据
     * @param callback      阻断拦截指定 Intent 处理流程
     */
    void process(@NonNull T intent, @NonNull IVMTIntentInterceptorCallback callback);
}
