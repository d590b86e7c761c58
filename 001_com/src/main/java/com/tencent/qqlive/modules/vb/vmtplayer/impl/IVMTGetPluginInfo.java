package com.tencent.qqlive.modules.vb.vmtplayer.impl;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter.AbsObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter.ObservePluginResult;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter.PluginObservableWrapper;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.observable.Function;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;

@Keep
public interface IVMTGetPluginInfo {


    /**
     * 获取当前插件核心数据信息
     * @param type 获取的类型
     * @param <T> VMTBasePluginInfo 的派生类
     * @return 核心数据
     */
    <T> T getPluginInfo(Class<T> type);


    /**
     * 获取插件数据
     * @param type 插件类型
     * @param observer 数据转换器
     * @param <T> 插件类型
     * @param <R> 返回值类型
     */
    @Nullable
    <T extends VMTBasePluginInfo, R> R getPluginData(@NonNull Class<T> type, @NonNull Function<T, R> observer);

    /**
     * The returned wrapper is registered under owner, so removeObservers(owner) detaches it later.
     */
    @NonNull
    <T extends VMTBasePluginInfo> PluginObservableWrapper<T> observable(@NonNull Object owner, @NonNull Class<T> type);

    /**
     * isSticky makes callback get the current value as soon as it is registered.
     */
    @NonNull
    <T extends VMTBasePluginInfo, R extends AbsObservableData<D>, D>
    ObservePluginResult<T> observe(@NonNull Object owner, @NonNull Class<T> type, boolean isSticky,
                                   @NonNull Function<T, R> observerSupplier,
                                   @NonNull OnDataChangedObserver<D> callback);

    /**
     * This overload registers no change callback.
     */
    @NonNull
    <T extends VMTBasePluginInfo, R> ObservePluginResult<T> observe(@NonNull Object owner, @NonNull Class<T> type,
                                  @NonNull Function<T, R> observerSupplier);

    /**
     * Removes everything registered under this owner, so pass the same object used when observing.
     */
    void removeObservers(@NonNull Object owner);
}
