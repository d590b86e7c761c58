/*
 * Base class for the event subscriber paired with a plugin. The plugin creates or receives it,
 * calls attachPlugin, registers it on the plugin's EventBus and forwards page and player lifecycle
 * callbacks to it. Its context is the DetachedContext singleton until init supplies a real one,
 * and detachedFromPlayer removes this receiver's observers and restores the placeholder. The
 * observation helpers pass this receiver as owner, and whether it may observe follows the attached
 * plugin's install state.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin;

import androidx.annotation.Keep;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.IVMTReceiverContext;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter.AbsObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter.IVMTObserverOwner;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter.ObservePluginResult;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter.PluginObservableWrapper;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.nullsafety.DetachedContext;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.observable.Function;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;

import org.greenrobot.eventbus.Subscribe;

@Keep
@SuppressWarnings({"rawtypes", "EmptyMethod", "RedundantSuppression"})
public abstract class VMTBasePluginReceiver<Plugin extends VMTBasePlugin> implements IVMTObserverOwner {

    // Subclasses should read it through getContext, which returns the same object.
    @Deprecated
    @NonNull
    protected IVMTReceiverContext mPlayerContext = DetachedContext.getInstance();
    protected Plugin mAttachedPlugin;

    protected VMTBasePluginReceiver() {
    }

    protected final void init(IVMTReceiverContext playerContext) {
        mPlayerContext = playerContext;
    }

    // Called from the plugin's setReceiver, so canObserveDataChangedMessage can follow that
    // plugin's state.
    final void attachPlugin(@NonNull Plugin plugin) {
        mAttachedPlugin = plugin;
    }

    @MainThread
    protected void onAttachedToPlayer() {
    }

    @MainThread
    protected void onDetachedFromPlayer() {
    }

    @MainThread
    protected void onAttachedToPage() {
    }

    @MainThread
    protected void onDetachedFromPage() {
    }

    // The subclass hook runs first, while the real context is still set. Then this receiver's
    // observers are removed and the placeholder restored.
    @MainThread
    final void detachedFromPlayer() {
        onDetachedFromPlayer();
        mPlayerContext.removeObservers(this);
        mPlayerContext = DetachedContext.getInstance();
    }

    // EventBus register rejects a class with no @Subscribe method, so this empty subscriber keeps
    // every receiver registrable even when a subclass declares none.
    @SuppressWarnings("unused")
    @Subscribe
    public void onPlaceHolderEvent(PluginMarker placeHolder) {
    }

    // False while no plugin is attached; otherwise true only while that plugin is STATE_INSTALLED.
    @Override
    public final boolean canObserveDataChangedMessage() {
        return mAttachedPlugin != null && mAttachedPlugin.canObserveDataChangedMessage();
    }

    @SuppressWarnings("WeakerAccess")
    @NonNull
    protected IVMTReceiverContext getContext() {
        isInited();
        return mPlayerContext;
    }

    // Inited means init supplied a real context rather than the DetachedContext placeholder.
    @SuppressWarnings("WeakerAccess")
    public boolean isInited() {
        return mPlayerContext != null && !(mPlayerContext instanceof DetachedContext);
    }

    // The two observer overloads differ only in the sticky flag passed to the context: false here,
    // true in observe below.
    @SuppressWarnings("WeakerAccess")
    @NonNull
    protected <T extends VMTBasePluginInfo, R extends AbsObservableData<D>, D> ObservePluginResult<T> observeNonsticky(
            @NonNull Class<T> pluginClass,
            @NonNull Function<T, R> sourceFrom,
            @NonNull OnDataChangedObserver<D> observer) {
        return mPlayerContext.observe(this, pluginClass, false, sourceFrom, observer);
    }

    @SuppressWarnings("WeakerAccess")
    @NonNull
    protected <T extends VMTBasePluginInfo, R extends AbsObservableData<D>, D> ObservePluginResult<T> observe(@NonNull Class<T> pluginClass,
                                                                                                              @NonNull Function<T, R> sourceFrom,
                                                                                                              @NonNull OnDataChangedObserver<D> observer) {
        return mPlayerContext.observe(this, pluginClass, true, sourceFrom, observer);
    }

    // Overload without a change callback; it passes only the fetcher to the context.
    @SuppressWarnings("WeakerAccess")
    @NonNull
    protected <T extends VMTBasePluginInfo, R> ObservePluginResult<T> observe(@NonNull Class<T> clazz,
                                                                         @NonNull Function<T, R> fetcher) {
        return getContext().observe(this, clazz, fetcher);
    }

    @NonNull
    protected <T extends VMTBasePluginInfo> PluginObservableWrapper<T> observable(@NonNull Class<T> clazz) {
        return getContext().observable(this, clazz);
    }

    // One-shot read through the context's getPluginData, using fetcher to pick a value from the
    // info of type clazz.
    @SuppressWarnings("WeakerAccess")
    @Nullable
    protected <T extends VMTBasePluginInfo, R> R getData(@NonNull Class<T> clazz,
                                                                    @NonNull Function<T, R> fetcher) {
        return getContext().getPluginData(clazz, fetcher);
    }
}
