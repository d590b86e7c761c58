/*
 * Runs chains of interceptors against intent events before the events proceed. Interceptors are
 * stored per event class and per owning plugin class, with the event class read by reflection from
 * the interceptor's process method. When an event arrives, the priority configuration from the
 * player context decides which registered interceptors run and in what order. Each interceptor
 * must call onContinue to pass control to the next one or onInterrupt to stop the chain. Steps
 * after the first are posted to the main thread, and the caller's callback gets onContinue once
 * every interceptor has continued.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.interceptor;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor.IVMTIntentInterceptor;
import com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor.IVMTIntentInterceptorCallback;
import com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor.IVMTInterceptorPriorityConfigFactory;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerInitConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerShadow;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.thread.VMTThreadSchedulers;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerTraceUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拦截器/监听组件接口类
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class VMTInterceptorManager implements IVMTIntentInterceptorManager {

    /**
     * Supplies the installing state and the priority factory, and is passed to the logger.
     */
    private final VMTPlayerShadow context;

    //Interrupt拦截监听
    private final Map<Class<?>, Map<Class<?>, IVMTIntentInterceptor>> interceptorsByEvent = new HashMap<>();

    public VMTInterceptorManager(VMTPlayerShadow context) {
        this.context = context;
    }

    /**
     * Walks the list by index: each interceptor's onContinue posts the next index to the main
     * thread, so every step runs in a later main-thread turn rather than deeper in the stack. With
     * two interceptors, index 0 continues, index 1 continues, and index 2, being at least size 2,
     * calls callback.onContinue. An interrupt stops the walk, and a null throwable is replaced by
     * a RuntimeException, so the caller always receives a non-null cause.
     */
    private <T extends IVMTIntentEvent> void runInterceptor(List<IVMTIntentInterceptor<?>> interceptors, final int index, final T event,
                                                            final IVMTIntentInterceptorCallback callback) {
        if (index >= interceptors.size()) {
            callback.onContinue();
            return;
        }

        // noinspection unchecked
        IVMTIntentInterceptor<T> interceptor = (IVMTIntentInterceptor<T>) interceptors.get(index);
        final int nextIndex = index + 1;

        // The trace section opened here is closed in whichever callback the interceptor calls.
        VMTPlayerTraceUtils.beginSection("run_interceptor_", interceptor.getClass().getName());
        interceptor.process(event, new IVMTIntentInterceptorCallback() {

            @Override
            public void onContinue() {
                VMTPlayerTraceUtils.endSection();
                // 当前优先级执行完成，带上入参后，执行下一个优先级
                VMTThreadSchedulers.runInMainThreadASync(() -> runInterceptor(interceptors, nextIndex, event, callback));
            }

            @Override
            public void onInterrupt(Throwable e) {
                VMTPlayerTraceUtils.endSection();
                callback.onInterrupt(e != null ? e : new RuntimeException("No Message."));
            }
        });
    }

    /**
     * Output order follows the priority list, not registration order. Classes in the list with no
     * registered interceptor are skipped, and registered interceptors whose plugin class is absent
     * from the list never run. Example: priority [A, B, C] with interceptors for C and A yields
     * [A, C].
     */
    @NonNull
    private List<IVMTIntentInterceptor<?>> collectInterceptors(@NonNull Map<Class<?>, IVMTIntentInterceptor> found, @NonNull List<Class<? extends VMTBasePlugin>> classes) {
        List<IVMTIntentInterceptor<?>> interceptors = new ArrayList<>(found.size());
        synchronized (this) {
            for (Class<?> clazz : classes) {
                IVMTIntentInterceptor intentInterceptor = found.get(clazz);
                if (intentInterceptor != null) {
                    interceptors.add(intentInterceptor);
                }
            }
        }
        return interceptors;
    }

    // 以第一个非桥接的 process 方法的首个参数类型作为拦截的事件类型
    private Class<?> resolveEventClass(IVMTIntentInterceptor interceptor) {
        // Returns null when no public non-bridge process method exists; if several exist,
        // whichever getMethods lists first decides, and that order is not specified.
        Class<?> clazz = interceptor.getClass();
        for (Method method : clazz.getMethods()) {
            if ("process".equals(method.getName()) && !method.isBridge()) {
                Class<?>[] types = method.getParameterTypes();
                return types[0];
            }
        }
        return null;
    }

    /**
     * 内部插件可以直接多个事件拦截
     */
    @Override
    public <T extends IVMTIntentEvent> void addInterceptor(@NonNull VMTBasePlugin plugin, @NonNull IVMTIntentInterceptor<T> interceptor) {
        Class<?> eventClass = resolveEventClass(interceptor);
        if (eventClass == null) {
            VMTPlayerLogger.e("VMTInterceptorManager", "The interceptor definition error: " + interceptor, null, context);
            return;
        }

        synchronized (this) {
            Map<Class<?>, IVMTIntentInterceptor> interceptors = interceptorsByEvent.get(eventClass);
            if (interceptors == null) {
                interceptors = new HashMap<>();
                interceptorsByEvent.put(eventClass, interceptors);
            }
            // Keyed by the plugin's class, so a second interceptor from the same plugin class for
            // the same event replaces the first.
            interceptors.put(plugin.getClass(), interceptor);
        }
    }

    @Override
    public void removeInterceptor(IVMTIntentInterceptor interceptor) {
        if (interceptor == null) {
            return;
        }

        Class<?> eventClass = resolveEventClass(interceptor);
        // An interceptor whose event class can't be resolved is only logged in release builds but
        // throws in debug builds.
        if (eventClass == null) {
            if (!VMTPlayerInitConfig.getIsDebug()) {
                VMTPlayerLogger.e("VMTInterceptorManager", "cannot define interceptors using Lambda expressions: " + interceptor);
                return;
            }
            throw new RuntimeException("cannot define interceptors using Lambda expressions: " + interceptor);
        }

        synchronized (this) {
            Map<Class<?>, IVMTIntentInterceptor> interceptors = interceptorsByEvent.get(eventClass);
            if (interceptors == null) {
                return;
            }

            // Matches by identity and stops at the first hit; the break right after the removal
            // keeps the loop from iterating over the modified map.
            for (Map.Entry<Class<?>, IVMTIntentInterceptor> entry : interceptors.entrySet()) {
                if (entry.getValue() == interceptor) {
                    interceptors.remove(entry.getKey());
                    break;
                }
            }
        }
    }

    /**
     * Removes this plugin class's interceptor from every event; per-event maps left empty stay in
     * place, and getInterceptors treats them as having no interceptors.
     */
    public synchronized void removePluginInterceptors(@NonNull VMTBasePlugin plugin) {
        for (Map.Entry<Class<?>, Map<Class<?>, IVMTIntentInterceptor>> entry : interceptorsByEvent.entrySet()) {
            entry.getValue().remove(plugin.getClass());
        }
    }

    public <T extends IVMTIntentEvent> void doIntercept(@NonNull T event, IVMTIntentInterceptorCallback callback) {
        // getInterceptors returns null when nothing is registered and also when no priority order
        // is configured, so in each of these cases the event simply continues.
        List<IVMTIntentInterceptor<?>> interceptors = getInterceptors(event.getClass());
        if (interceptors == null) {
            // 没有查找到拦截器，直接执行onContinue
            callback.onContinue();
            return;
        }
        if (interceptors.size() > 0) {
            VMTPlayerTraceUtils.beginSection("intercept_intentEvent_", event.getClass().getSimpleName());
            // During install the first interceptor runs synchronously on the calling thread;
            // otherwise even the first step is posted to the main thread. The trace section around
            // this therefore covers only the scheduling or that synchronous first step, not the
            // whole chain.
            if (context.isInstalling()) {
                runInterceptor(interceptors, 0, event, callback);
            } else {
                // 插件拦截器，在这里也保证在主线程中执行。
                VMTThreadSchedulers.runInMainThreadASync(() -> runInterceptor(interceptors, 0, event, callback));
            }
            VMTPlayerTraceUtils.endSection();
        } else {
            callback.onContinue();
        }
    }

    public synchronized void clearInterceptors() {
        interceptorsByEvent.clear();
    }

    /**
     * The lock covers only the map read; the priority lookup and assembly run outside it, and
     * collectInterceptors takes the lock again while reading the per-plugin map.
     */
    protected List<IVMTIntentInterceptor<?>> getInterceptors(Class<? extends IVMTIntentEvent> eventClass) {
        // 获取 event对应的 全部拦截器
        Map<Class<?>, IVMTIntentInterceptor> interceptors;
        synchronized (this) {
            interceptors = interceptorsByEvent.get(eventClass);
            if (interceptors == null || interceptors.size() == 0) {
                return null;
            }
        }

        // 获取 event对应的 拦截器的顺序
        IVMTInterceptorPriorityConfigFactory priorityFactory = context.getInterceptorPriorityFactory();
        if (priorityFactory == null) {
            // 拦截器的优先级还没初始化呢
            return null;
        }
        List<Class<? extends VMTBasePlugin>> classes = priorityFactory.getPriorityConfigOfIntentEvent(eventClass);
        if (classes == null || classes.size() == 0) {
            // event对应的 拦截器的顺序还没初始化呢
            return null;
        }

        // 按照顺序组装拦截器
        return collectInterceptors(interceptors, classes);
    }
}
