/*
 * Base class for player plugins that tracks an install state through a lifecycle driven by
 * package-level calls. init binds the context, sets up a receiver (creating the default one by
 * reflection if none was set) and builds the plugin's EventBus. attachToPlayerBefore registers the
 * receiver on that bus and marks the plugin installing, and attachToPlayerAfter marks it installed
 * and notifies the receiver. The detach pair reverses this and puts the DetachedContext
 * placeholder back. Outgoing events go through the player context, while receiverEvent delivers
 * intent events to the receiver over the plugin's bus only while installed. The data-source class
 * is resolved from the generic type argument and cached per plugin class in a static map.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin;

import androidx.annotation.CallSuper;
import androidx.annotation.Keep;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import app.playerplugin.index.PlayerPluginSubscriberIndex;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTVideoInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTStateEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.VMTPluginReuseLevel;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.IVMTPluginContext;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter.AbsObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter.IVMTObserverOwner;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter.ObservePluginResult;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter.PluginObservableWrapper;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.nullsafety.DetachedContext;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.observable.Function;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.EventBusFactory;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

@Keep
@SuppressWarnings("rawtypes")
public abstract class VMTBasePlugin<DataSource extends IVMTPluginDataSource, Info extends VMTBasePluginInfo,
        ViewConfig extends VMTBasePluginViewConfig> implements IVMTObserverOwner {
    private static final String TAG = "VMTBasePlugin";

    /**
     * Shared subscriber index, created lazily by getEventBusIndex and reused by every instance
     * that does not override that method.
     */
    private static PlayerPluginSubscriberIndex sVMTEventBusIndex;

    /**
     * States are ordered so comparisons work: canObserveDataChangedMessage accepts anything above
     * STATE_INSTALLING, which among these four is only STATE_INSTALLED.
     */
    @SuppressWarnings("WeakerAccess")
    public static final int STATE_UNINSTALLED = -2;
    public static final int STATE_UNINSTALLING = -1;
    public static final int STATE_INSTALLING = 0;
    public static final int STATE_INSTALLED = 1;

    /**
     * Starts as the DetachedContext singleton and is reset to it on detach, so calls through it
     * never meet null; volatile makes a swapped context visible to other threads.
     */
    @NonNull
    protected volatile IVMTPluginContext mPlayerContext = DetachedContext.getInstance();
    /**
     * Assigned only in onDataSourceChanged and cleared in detachFromPlayerAfter.
     */
    @SuppressWarnings("NullableProblems")
    @Nullable
    protected DataSource mDataSource;
    private VMTBasePluginReceiver mReceiver;
    private VMTBasePluginViewConfig mViewConfig;
    /**
     * Class of a receiver supplied from outside; null while the default receiver is used.
     */
    private Class<? extends VMTBasePluginReceiver> mExternalReceiverClass;
    private Class<? extends VMTBasePluginViewConfig> mExternalViewConfigClass;
    private EventBus mSelfEventBus;
    /**
     * volatile so isInstalled and getInstallState see the latest state when read off the main
     * thread.
     */
    private volatile int mInstallState = STATE_UNINSTALLED;
    /**
     * True between init and detachFromPlayerAfter; both postEvent overloads refuse to post while
     * it is false.
     */
    private boolean mIsInited;
    /**
     * Maps each concrete plugin class to its resolved data-source class.
     * IVMTPluginDataSource.class itself is stored as a marker for "no concrete type", so the
     * reflective lookup runs once per class even when it finds nothing.
     */
    private static final Map<Class<? extends VMTBasePlugin>, Class<? extends IVMTPluginDataSource>> PLUGIN_DATASOURCE_MAP
            = new HashMap<>();

    @Nullable
    public abstract Info getSharedInfo();

    @NonNull
    protected abstract VMTPluginReuseLevel getReuseLevel();

    protected abstract Class<? extends VMTBasePluginReceiver<? extends VMTBasePlugin<?, ?, ?>>>
        getDefaultReceiverType();

    /**
     * Example: for P extends VMTBasePlugin<MySource, I, V>, the lookup yields MySource.class,
     * which is cached and returned. If the result is not a Class (for instance a still-unresolved
     * type variable) or is the bare interface, the marker is cached and null returned.
     */
    @SuppressWarnings({"unchecked", "RedundantSuppression"})
    @Nullable
    protected Class<? extends DataSource> getDataSourceType() {
        final Class<? extends VMTBasePlugin> pluginClazz = this.getClass();
        Class<? extends IVMTPluginDataSource> clazz = PLUGIN_DATASOURCE_MAP.get(pluginClazz);
        if (clazz == null) {
            final Object fetch = fetchDataSourceType(pluginClazz);
            if (fetch instanceof Class && fetch != IVMTPluginDataSource.class) {
                clazz = (Class<? extends IVMTPluginDataSource>) fetch;
            } else {
                clazz = IVMTPluginDataSource.class;
            }
            // Keyed by getClass(), which is the same class as pluginClazz above.
            PLUGIN_DATASOURCE_MAP.put(getClass(), clazz);
        }
        // The marker maps back to null, so callers cannot tell "not declared" from "declared as
        // the bare interface".
        return clazz == IVMTPluginDataSource.class ? null : (Class<? extends DataSource>) clazz;
    }

    /**
     * Recurses up the superclass chain to the direct subclass of VMTBasePlugin and reads its first
     * type argument. Returns null if the chain reaches Object without meeting VMTBasePlugin.
     */
    @SuppressWarnings("unchecked")
    private Object fetchDataSourceType(Class<?> source) {
        final Class<?> superClazz = source.getSuperclass();
        if (superClazz == VMTBasePlugin.class) {
            final ParameterizedType parameterizedType = (ParameterizedType) source.getGenericSuperclass();
            if (parameterizedType != null) {
                return parameterizedType.getActualTypeArguments()[0];
            }
        } else if (superClazz != null && superClazz != Object.class) {
            final Object dataSourceType = fetchDataSourceType(superClazz);
            if (dataSourceType == null) {
                return null;
            }
            // A concrete class found higher up is passed straight back down unchanged.
            if (dataSourceType instanceof Class) {
                return dataSourceType;
            }
            // Example: A<S> extends VMTBasePlugin<S, ...> and B extends A<MySource>. The recursion
            // on A returns the variable S, and this call maps S to MySource using B's superclass
            // arguments. If the result is again a variable, the next level down repeats the
            // mapping.
            return fromTypeVariable(source, superClazz, (Type) dataSourceType);
        }
        return null;
    }

    /**
     * Finds the index of targetType among current's type parameters by name, then returns the
     * argument origin passes at that index in its generic superclass (which is current).
     */
    private Object fromTypeVariable(final Class<?> origin, final Class<?> current, final Type targetType) {
        int i;
        final TypeVariable<? extends Class<?>>[] typeParameters = current.getTypeParameters();
        for (i = 0; i < typeParameters.length; i++) {
            if (typeParameters[i].getName().equals(((TypeVariable<?>) targetType).getName())) {
                break;
            }
        }
        final ParameterizedType parameterizedType = (ParameterizedType) origin.getGenericSuperclass();
        if (parameterizedType != null) {
            return parameterizedType.getActualTypeArguments()[i];
        }
        return null;
    }

    /**
     * Must run before attachToPlayerBefore, because registerReceiver uses the bus created here.
     * onCreated runs last, so it sees the context, the receiver and the bus already set.
     */
    protected final void init(IVMTPluginContext context) {
        mPlayerContext = context;
        mIsInited = true;
        if (mReceiver == null) {
            /* 使用默认的receiver */
            setReceiver(null);
        }
        initEventBus();
        onCreated();
    }

    /**
     * A non-null receiver replaces the current one and its class is recorded as external. Null
     * clears that record and creates a default only when the current receiver is not already of
     * the default type, so a default instance survives repeated init calls. Whatever receiver
     * results is pointed back at this plugin.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    protected final void setReceiver(VMTBasePluginReceiver<? extends VMTBasePlugin<?, ?, ?>> receiver) {
        mExternalReceiverClass = receiver == null ? null : receiver.getClass();
        if (receiver != null) {
            mReceiver = receiver;
        } else {
            if (getDefaultReceiverType() != null && !isDefaultReceiverType()) {
                createDefaultReceiver();
            }
        }
        if (mReceiver != null) {
            mReceiver.attachPlugin(this);
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    protected final void setViewConfig(ViewConfig viewConfig) {
        // Only the class is kept apart, for getExternalViewConfigClass; a null config clears both
        // fields.
        mExternalViewConfigClass = viewConfig == null ? null : viewConfig.getClass();
        mViewConfig = viewConfig;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public VMTBasePluginViewConfig getViewConfig() {
        return mViewConfig;
    }

    private boolean isDefaultReceiverType() {
        return mReceiver != null && mReceiver.getClass().equals(getDefaultReceiverType());
    }

    /**
     * Needs an accessible no-argument constructor. On any failure the error is logged and
     * mReceiver keeps its previous value, which may be null.
     */
    private void createDefaultReceiver() {
        try {
            mReceiver = getDefaultReceiverType().newInstance();
        } catch (Exception e) {
            VMTPlayerLogger.e("VMTBasePlugin", "create default receiver error. ", e, mPlayerContext);
        }
    }

    private void initEventBus() {
        // Stored per instance; registerReceiver, unregisterReceiver and receiverEvent all post or
        // register through this field.
        mSelfEventBus = EventBusFactory.create(getEventBusIndex());
    }

    /**
     * Sticky variant: passes true to the context, while the Nonsticky method below passes false.
     * Both pass this plugin as the observer owner.
     */
    @NonNull
    protected <R extends AbsObservableData<D>, D> ObservePluginResult<VMTPlayerInfo> observePlayerInfoData(@NonNull Function<VMTPlayerInfo, R> sourceFrom,
                                                                   @NonNull OnDataChangedObserver<D> observer) {
        return getContext().observePlayerInfoData(this, true, sourceFrom, observer);
    }

    @NonNull
    protected <R extends AbsObservableData<D>, D> ObservePluginResult<VMTPlayerInfo> observePlayerInfoDataNonsticky(@NonNull Function<VMTPlayerInfo, R> sourceFrom,
                                                                         @NonNull OnDataChangedObserver<D> observer) {
        return getContext().observePlayerInfoData(this, false, sourceFrom, observer);
    }

    @NonNull
    protected PluginObservableWrapper<VMTPlayerInfo> playerInfoObservable() {
        return getContext().playerInfoObservable(this);
    }

    @Deprecated
    @MainThread
    protected void onCreated() {
    }

    @Deprecated
    @MainThread
    protected void willAttachToPlayer() {
    }

    @MainThread
    protected void didAttachToPlayer() {
    }

    @Deprecated
    @MainThread
    protected void willDetachFromPlayer() {
    }

    @MainThread
    protected void didDetachFromPlayer() {
    }

    @MainThread
    protected void onAttachedToPage() {
    }

    @MainThread
    protected void onDetachedFromPage() {
    }

    /**
     * Overrides must call super, because mDataSource is assigned nowhere else.
     */
    @MainThread
    @CallSuper
    protected void onDataSourceChanged(@Nullable DataSource dataSource) {
        mDataSource = dataSource;
    }


    /**
     * A failure to register is logged and does not stop the attach. The state still moves to
     * STATE_INSTALLING before willAttachToPlayer runs.
     */
    @MainThread
    final void attachToPlayerBefore() {
        try {
            registerReceiver();
        } catch (Exception e) {
            VMTPlayerLogger.e("VMTBasePlugin", getClass().getSimpleName() + ": mSelfEventBus.register error!", e,
                    mPlayerContext);
        }
        mInstallState = STATE_INSTALLING;
        willAttachToPlayer();
    }

    /**
     * The state becomes STATE_INSTALLED before the callbacks, so isInstalled and receiverEvent
     * already work inside didAttachToPlayer and the receiver's onAttachedToPlayer.
     */
    @MainThread
    final void attachToPlayerAfter() {
        mInstallState = STATE_INSTALLED;
        didAttachToPlayer();
        if (mReceiver != null) {
            mReceiver.onAttachedToPlayer();
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    void registerReceiver() {
        if (mReceiver != null) {
            mSelfEventBus.register(mReceiver);
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    void unregisterReceiver() {
        if (mReceiver != null) {
            mSelfEventBus.unregister(mReceiver);
        }
    }

    /**
     * Leaves the page first when the context reports the plugin attached to it, so page-detach
     * callbacks run before willDetachFromPlayer.
     */
    @MainThread
    final void detachFromPlayerBefore() {
        mInstallState = STATE_UNINSTALLING;
        if (mPlayerContext.isAttachedToPage()) {
            detachFromPage();
        }
        willDetachFromPlayer();
    }

    /**
     * The receiver is unregistered and notified before didDetachFromPlayer. Then the state, init
     * flag, context and data source are reset to their pre-init values.
     */
    @MainThread
    final void detachFromPlayerAfter() {
        if (mReceiver != null) {
            if (mSelfEventBus != null) {
                mSelfEventBus.unregister(mReceiver);
            }
            mReceiver.detachedFromPlayer();
        }
        didDetachFromPlayer();
        mInstallState = STATE_UNINSTALLED;
        mIsInited = false;
        mPlayerContext = DetachedContext.getInstance();
        mDataSource = null;
    }

    /**
     * The plugin's callback runs before the receiver's; detachFromPage uses the reverse order.
     */
    @MainThread
    final void attachToPage() {
        onAttachedToPage();
        if (mReceiver != null) {
            mReceiver.onAttachedToPage();
        }
    }

    @MainThread
    final void detachFromPage() {
        if (mReceiver != null) {
            mReceiver.onDetachedFromPage();
        }
        onDetachedFromPage();
    }

    /**
     * Creates the shared index on the first call and returns the same one afterwards. Subclasses
     * may override it to supply another index or null.
     */
    @Nullable
    protected SubscriberInfoIndex getEventBusIndex() {
        if (sVMTEventBusIndex == null) {
            sVMTEventBusIndex = new PlayerPluginSubscriberIndex();
        }
        return sVMTEventBusIndex;
    }

    /**
     * Intent events are handed to the player context. Both overloads log and return false while
     * the plugin is not inited.
     */
    public final <T extends IVMTIntentEvent> boolean postEvent(@NonNull T event) {
        if (mIsInited) {
            return mPlayerContext.postEvent(event);
        } else {
            VMTPlayerLogger.e("VMTBasePlugin", "Cannot post event, because plugin not init");
            return false;
        }
    }

    /**
     * State events are passed to the context together with this plugin.
     */
    public final boolean postEvent(@NonNull IVMTStateEvent event) {
        if (mIsInited) {
            return mPlayerContext.postEvent(this, event);
        } else {
            VMTPlayerLogger.e("VMTBasePlugin", "Cannot post event, because plugin not init");
            return false;
        }
    }

    /**
     * Ignored unless the bus exists and the state is STATE_INSTALLED, so events sent while
     * installing or uninstalling never reach the receiver.
     */
    protected final void receiverEvent(@NonNull IVMTIntentEvent event) {
        if (mSelfEventBus != null && isInstalled()) {
            mSelfEventBus.post(event);
        }
    }

    @Nullable
    protected final Class<? extends VMTBasePluginViewConfig> getExternalViewConfigClass() {
        return mExternalViewConfigClass;
    }

    @Nullable
    protected final Class<? extends VMTBasePluginReceiver> getExternalReceiverClass() {
        return mExternalReceiverClass;
    }

    @Nullable
    final VMTBasePluginReceiver<?> getReceiver() {
        return mReceiver;
    }

    @NonNull
    public IVMTPluginContext getContext() {
        return mPlayerContext;
    }

    @NonNull
    public VMTPlayerInfo getPlayerInfo() {
        return mPlayerContext.getPlayerInfo();
    }

    @Nullable
    public VMTVideoInfo getVideoInfo() {
        VMTPlayerInfo playerInfo = getPlayerInfo();
        return playerInfo != null ? playerInfo.getCurrentVideoInfo() : null;
    }

    public final boolean isInstalled() {
        return mInstallState == STATE_INSTALLED;
    }

    public final int getInstallState() {
        return mInstallState;
    }

    public final boolean isInited() {
        return mIsInited;
    }

    /**
     * The receiver's own check delegates here, so plugin and receiver start and stop observing
     * together.
     */
    @Override
    public final boolean canObserveDataChangedMessage() {
        return mInstallState > STATE_INSTALLING;
    }

    @SuppressWarnings({"unused"})
    protected int mUsedTimes = 1;
}
