/*
 * Records which install phase the player is in, using nullable Boolean flags and the class of the
 * plugin being handled. Each will method logs the start and sets the flags. The matching did
 * method resets them to null and posts an installed or uninstalled event on the EventBus. Calls
 * must be paired in will-then-did order, because the did methods post the plugin class stored by
 * the will methods.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin;

import androidx.annotation.Keep;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.IVMTPlayerContext;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.event.OnVMTPlayerInstalledEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.event.OnVMTPluginInstalledEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.event.OnVMTPluginUninstalledEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;

import org.greenrobot.eventbus.EventBus;

/**
 * Player 安装状态统一管理类
 */
@Keep
public class VMTPlayerInstallationState extends VMTBasePluginInfo {
    private static final String TAG = "VMTPlayerState";
    private final IVMTPlayerContext mPlayerContext;
    private final EventBus mEventBus;
    /**
     * True while a plugin is being installed, false while one is being uninstalled, and null
     * otherwise.
     */
    private Boolean mIsOnInstall = null;
    /**
     * True between willPlayerInstall and didPlayerInstall and null otherwise; it is never set to
     * false.
     */
    private Boolean mIsInstallingPlayer = null;

    /**
     * Only one plugin is tracked, so a second will call before its did call overwrites it.
     */
    private Class<? extends VMTBasePlugin> mPlugin;

    public Class<?> getPluginType() {
        return this.mPlugin;
    }

    VMTPlayerInstallationState(IVMTPlayerContext playerContext, EventBus eventBus) {
        this.mPlayerContext = playerContext;
        this.mEventBus = eventBus;
    }

    /**
     * Can return null; unboxing the result directly to boolean would throw a NullPointerException.
     */
    public Boolean isInstallingPlugin() {
        return this.mIsOnInstall;
    }

    public Boolean isInstallingPlayer() {
        return this.mIsInstallingPlayer;
    }

    void willPlayerInstall() {
        VMTPlayerLogger.i(TAG, "VMTPluginManager.installPlayer start", this.mPlayerContext);
        this.mIsInstallingPlayer = true;
    }


    void didPlayerInstall() {
        VMTPlayerLogger.i(TAG, "VMTPluginManager.installPlayer end", this.mPlayerContext);
        // The flag is cleared before posting, so subscribers see the player install as finished.
        this.mIsInstallingPlayer = null;
        this.mEventBus.post(new OnVMTPlayerInstalledEvent());
    }


    void willInstallPlugin(Class<? extends VMTBasePlugin> plugin) {
        VMTPlayerLogger.i(TAG, "VMTPluginManager.installPlugin start: plugin=" + plugin.getSimpleName(), this.mPlayerContext);
        this.mIsOnInstall = true;
        this.mPlugin = plugin;
    }

    void didInstallPlugin() {
        // The event is posted before the fields are cleared, so subscribers handled synchronously
        // still see the plugin as installing.
        this.mEventBus.post(new OnVMTPluginInstalledEvent(this.mPlugin));
        this.mIsOnInstall = null;
        this.mPlugin = null;
    }

    void willUninstallPlugin(Class<? extends VMTBasePlugin> plugin) {
        VMTPlayerLogger.i(TAG, "VMTPluginManager.uninstallPlugin start: plugin=" + plugin.getSimpleName(), this.mPlayerContext);
        this.mIsOnInstall = false;
        this.mPlugin = plugin;
    }

    void didUninstallPlugin() {
        // The same ordering as didInstallPlugin, so subscribers called during the post still see
        // false and the plugin class.
        this.mEventBus.post(new OnVMTPluginUninstalledEvent(this.mPlugin));
        this.mIsOnInstall = null;
        this.mPlugin = null;
    }


}
