/*
 * Holds, for each intent-event class, the ordered list of plugin classes whose interceptors may
 * run for it; VMTInterceptorManager reads this order through getPriorityConfigOfIntentEvent.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.interceptor;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor.IVMTInterceptorPriorityConfigFactory;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * 拦截器配置
 */
@Keep
public class VMTInterceptorPriorityConfigFactory implements IVMTInterceptorPriorityConfigFactory {
    /**
     * Interrupt触发事件配置
     */
    protected final HashMap<Class<? extends IVMTIntentEvent>, List<Class<? extends VMTBasePlugin>>> mEventInterceptorConfigMapper = new HashMap<>();

    /**
     * The order of the classes given here becomes the run order.
     */
    @SafeVarargs
    public final void makeConfig(@NonNull Class<? extends IVMTIntentEvent> event, @NonNull Class<? extends VMTBasePlugin>... interceptors) {
        makeConfig(event, Arrays.asList(interceptors));
    }

    /**
     * Copies the collection, so later changes to the caller's collection don't touch the stored
     * order; calling again for the same event replaces the previous list.
     */
    @SuppressWarnings("CollectionAddAllCanBeReplacedWithConstructor")
    public void makeConfig(@NonNull Class<? extends IVMTIntentEvent> event, @NonNull Collection<Class<? extends VMTBasePlugin>> interceptors) {
        List<Class<? extends VMTBasePlugin>> list = new ArrayList<>();
        list.addAll(interceptors);
        mEventInterceptorConfigMapper.put(event, list);
    }

    /**
     * Returns null for an event that was never configured, which the manager treats as having no
     * interceptors to run.
     */
    @Override
    public List<Class<? extends VMTBasePlugin>> getPriorityConfigOfIntentEvent(Class<? extends IVMTIntentEvent> eventType) {
        return mEventInterceptorConfigMapper.get(eventType);
    }
}
