/*
 * Combines the player context, the intent-interceptor manager and the event sender into one
 * context for plugins. It adds two ways to watch VMTPlayerInfo: a wrapper tied to an owner object,
 * and an observe call that takes a function mapping the info to an AbsObservableData plus a
 * callback for that data's changes.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter.AbsObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter.ObservePluginResult;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter.PluginObservableWrapper;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.interceptor.IVMTIntentInterceptorManager;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.observable.Function;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;

@Keep
public interface IVMTPluginContext extends IVMTPlayerContext, IVMTIntentInterceptorManager, IVMTEventSender {


    /**
     * 获取播放器信息的可观察对象
     * @param owner 依赖对象
     * @return 可观察对象
     */
    @NonNull
    PluginObservableWrapper<VMTPlayerInfo> playerInfoObservable(@NonNull Object owner);


    /**
     * 注册播放器信息观察者
     * @param owner 依赖对象
     * @param isSticky 注册时是否立即回调当前值
     * @param observerSupplier 观察者提供方法
     * @param callback 数据变更回调
     * @param <R> 数据封装类型，用于唯一确定一个观察者
     * @param <D> 数据类型
     * @return 可用于移除通知的 ID
     */
    @NonNull
    <R extends AbsObservableData<D>, D> ObservePluginResult<VMTPlayerInfo> observePlayerInfoData(
                                                                            @NonNull Object owner,
                                                                            boolean isSticky,
                                                                            @NonNull Function<VMTPlayerInfo, R> observerSupplier,
                                                                            @NonNull OnDataChangedObserver<D> callback);
}
