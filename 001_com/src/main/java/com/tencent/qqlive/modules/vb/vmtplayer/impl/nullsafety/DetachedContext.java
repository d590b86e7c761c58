/*
 * Answers every plugin-context and receiver-context call with fixed defaults instead of doing any
 * work. Most methods first call sendWarning(), which logs an error in release builds and throws
 * IllegalStateException in debug builds. They then return false, null, a fixed name, the
 * application context or an inert object. Observation calls hand back wrappers whose observe()
 * methods register nothing and return themselves, so chained calls stay no-ops. One shared
 * instance, created lazily through a holder class, serves all callers.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.nullsafety;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTStateEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor.IVMTIntentInterceptor;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.IVMTPluginContext;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.IVMTReceiverContext;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerInitConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter.AbsObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter.ObservePluginResult;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter.PluginObservableWrapper;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.observable.Function;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.RootViewObservable;

import app.util.AppContext;

@Keep
public class DetachedContext implements IVMTPluginContext, IVMTReceiverContext {
    private static final String WARNING_MSG = "Invalid Call After Detached!!";
    private static final String TAG = "DetachedPluginContext";
    /**
     * Shared by every playerInfoObservable() call; both observe() overrides skip registration and
     * return this, so a chain like observe(a).observe(b) ends on this same object.
     */
    private final PluginObservableWrapper<VMTPlayerInfo> mObservableWrapper = new PluginObservableWrapper<VMTPlayerInfo>(null, null, null) {
        @Override
        public <R extends AbsObservableData<D>, D> PluginObservableWrapper<VMTPlayerInfo> observe(@NonNull Function<VMTPlayerInfo, R> dataGetter, @NonNull OnDataChangedObserver<D> dataObserver) {
            return this;
        }

        @Override
        public <R> PluginObservableWrapper<VMTPlayerInfo> observe(@NonNull Function<VMTPlayerInfo, R> dataGetter) {
            return this;
        }
    };

    /**
     * Returned unchanged from every observePlayerInfoData() call, while both observe() overloads
     * below build a new result each time.
     */
    private final ObservePluginResult<VMTPlayerInfo> mPluginResult = new ObservePluginResult<>(null, null);

    /**
     * Holder idiom: the JVM initializes this nested class, and so creates the instance, on the
     * first getInstance() call, and class-initialization locking makes that creation happen once.
     */
    private static class DetachedContextHolder {
        private final static DetachedContext instance = new DetachedContext();
    }

    public static DetachedContext getInstance() {
        return DetachedContextHolder.instance;
    }

    /**
     * The debug flag decides how every caller of this method behaves: in debug builds it throws
     * before the caller's return statement runs, so the default values below are only seen in
     * release builds.
     */
    private void sendWarning() {
        if (!VMTPlayerInitConfig.getIsDebug()) {
            VMTPlayerLogger.e(TAG, WARNING_MSG);
        } else {
            throw new IllegalStateException(WARNING_MSG);
        }
    }

    @Override
    public <T extends IVMTIntentEvent> boolean postEvent(@NonNull T event) {
        sendWarning();
        return false;
    }

    @Override
    public boolean postEvent(@NonNull VMTBasePlugin<?, ?, ?> plugin, @NonNull IVMTStateEvent event) {
        sendWarning();
        return false;
    }

    @Override
    public void cancelEventDelivery(@NonNull VMTBasePlugin<?, ?, ?> plugin, @NonNull IVMTStateEvent event) {
        sendWarning();
    }

    @Override
    public <T extends IVMTIntentEvent> void addInterceptor(@NonNull VMTBasePlugin plugin, @NonNull IVMTIntentInterceptor<T> interceptor) {
        sendWarning();
    }

    @Override
    public void removeInterceptor(IVMTIntentInterceptor interceptor) {
        sendWarning();
    }

    @Override
    public Context getAppContext() {
        sendWarning();
        // Falls back to the application-level context, so callers that need a Context still get
        // one in release builds.
        return AppContext.getApplication();
    }

    @Override
    public Activity getActivityContext() {
        sendWarning();
        // Returns null, so callers must handle a missing Activity.
        return null;
    }

    @Override
    public String getPlayerName() {
        sendWarning();
        // Returns the TAG string, "DetachedPluginContext", as the player name.
        return TAG;
    }

    @Override
    public Object getPlayerService(String name) {
        sendWarning();
        return null;
    }

    @Override
    public boolean isAttachedToPage() {
        sendWarning();
        return false;
    }

    @Override
    public VMTPlayerInfo getPlayerInfo() {
        sendWarning();
        // DetachedPlayerInfo.getInstance() runs its own debug check, so in release builds this
        // call logs the warning twice.
        return DetachedPlayerInfo.getInstance();
    }

    @Override
    public View getRootView() {
        sendWarning();
        return null;
    }

    @Override
    public RootViewObservable observeRootView() {
        sendWarning();
        return null;
    }

    @Override
    public void assertMainThread(String info) {
        sendWarning();
    }

    @NonNull
    @Override
    public <R extends AbsObservableData<D>, D> ObservePluginResult<VMTPlayerInfo> observePlayerInfoData(@NonNull Object owner, boolean isSticky, @NonNull Function<VMTPlayerInfo, R> dataGetter, @NonNull OnDataChangedObserver<D> dataObserver) {
        sendWarning();
        return mPluginResult;
    }

    @NonNull
    @Override
    public PluginObservableWrapper<VMTPlayerInfo> playerInfoObservable(@NonNull Object owner) {
        sendWarning();
        return mObservableWrapper;
    }

    /**
     * Unlike most methods here, both plugin-info getters return null without calling
     * sendWarning(), so they never throw, even in debug builds.
     */
    @Override
    public <T> T getPluginInfo(Class<T> cls) {

        return null;
    }

    @Nullable
    @Override
    public <T extends VMTBasePluginInfo, R> R getPluginData(@NonNull Class<T> cls, @NonNull Function<T, R> dataGetter) {

        return null;
    }

    @NonNull
    @Override
    public <T extends VMTBasePluginInfo> PluginObservableWrapper<T> observable(@NonNull Object owner, @NonNull Class<T> cls) {
        // Also skips sendWarning(), and builds a fresh wrapper typed to T on each call instead of
        // reusing the shared field.
        return new PluginObservableWrapper<T>(null, null, null) {
            @Override
            public <R extends AbsObservableData<D>, D> PluginObservableWrapper<T> observe(@NonNull Function<T, R> dataGetter, @NonNull OnDataChangedObserver<D> dataObserver) {
                return this;
            }

            @Override
            public <R> PluginObservableWrapper<T> observe(@NonNull Function<T, R> dataGetter) {
                return this;
            }
        };
    }

    @NonNull
    @Override
    public <T extends VMTBasePluginInfo, R extends AbsObservableData<D>, D> ObservePluginResult<T> observe(@NonNull Object owner, @NonNull Class<T> cls, boolean isSticky, @NonNull Function<T, R> dataGetter, @NonNull OnDataChangedObserver<D> dataObserver) {
        sendWarning();
        // Each call gets its own result object, unlike observePlayerInfoData(), which hands back
        // the shared mPluginResult.
        return new ObservePluginResult<>(null, null);
    }

    @NonNull
    @Override
    public <T extends VMTBasePluginInfo, R> ObservePluginResult<T> observe(@NonNull Object owner, @NonNull Class<T> cls, @NonNull Function<T, R> dataGetter) {
        sendWarning();
        return new ObservePluginResult<>(null, null);
    }

    @Override
    public void removeObservers(@NonNull Object owner) {
        sendWarning();
    }
}
