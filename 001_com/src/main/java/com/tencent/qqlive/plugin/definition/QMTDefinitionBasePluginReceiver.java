/*
 * Connects player events and the intent-interceptor chain to a QMTDefinitionPlugin. On attach, the
 * receiver registers itself as the plugin's controller and installs an interceptor that records
 * each definition-change request on the plugin. On detach, it removes that interceptor. Subscribed
 * events about seamless switching and toast visibility are each forwarded to one plugin method.
 * Two controller answers are fixed at true, and the toast-showing check asks the tips manager.
 */
package com.tencent.qqlive.plugin.definition;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTDefinition;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.definition.OnSeamlessSwitchDefinitionEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.definition.OnSeamlessSwitchDefinitionFailEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.definition.OnSeamlessSwitchDefinitionSuccessEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.definition.RequestChangeDefinitionEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor.IVMTIntentInterceptor;
import com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor.IVMTIntentInterceptorCallback;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.interceptor.IVMTIntentInterceptorManager;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.plugin.definition.event.RequestQMTRefreshDefinitionToastsEvent;
import com.tencent.qqlive.plugin.tipsmanager.QMTTipsManagerPluginInfo;
import com.tencent.qqlive.plugin.tipsmanager.toasttip.IQMTToastTip;

import org.greenrobot.eventbus.Subscribe;

public class QMTDefinitionBasePluginReceiver<Plugin extends QMTDefinitionPlugin> extends VMTBasePluginReceiver<Plugin>
        implements IDefinitionPluginController {
    /**
     * Records the requested definition on the plugin and then calls onContinue without any
     * condition, so this interceptor never stops a change request. It only lets the plugin note
     * the current and wanted definitions.
     */
    private final IVMTIntentInterceptor<RequestChangeDefinitionEvent> mChangeDefinitionInterceptor =
            new IVMTIntentInterceptor<RequestChangeDefinitionEvent>() {

                @Override
                public void process(@NonNull RequestChangeDefinitionEvent requestChangeDefinitionEvent,
                        @NonNull IVMTIntentInterceptorCallback iVMTIntentInterceptorCallback) {
                    mAttachedPlugin.onRequestSwitchDefinition(requestChangeDefinitionEvent.getDefinition());
                    iVMTIntentInterceptorCallback.onContinue();
                }
            };

    @Override
    protected void onDetachedFromPlayer() {
        // The context is copied into a local and null-checked, so detaching does not fail when no
        // player context is present. The interceptor is removed before the superclass detach runs.
        IVMTIntentInterceptorManager playerContext = mPlayerContext;
        if (playerContext != null) {
            playerContext.removeInterceptor(mChangeDefinitionInterceptor);
        }
        super.onDetachedFromPlayer();
    }

    @Override
    protected void onAttachedToPlayer() {
        // The superclass attach runs first. The controller is set before the interceptor is added,
        // so the plugin already has its controller when the first change request reaches it.
        super.onAttachedToPlayer();
        mAttachedPlugin.setController(this);
        mPlayerContext.addInterceptor(mAttachedPlugin, mChangeDefinitionInterceptor);
    }

    @Override
    public boolean isSaveAsDefaultDefinition() {
        return true;
    }

    @Override
    public boolean isToastTipShowing(IQMTToastTip toast) {
        // Returns false, rather than failing, when no tips-manager plugin info is registered with
        // the player.
        QMTTipsManagerPluginInfo pluginInfo = mPlayerContext.getPluginInfo(QMTTipsManagerPluginInfo.class);
        return pluginInfo != null && pluginInfo.isToastTipShowing(toast);
    }

    @Override
    public boolean isNeedToShowSwitchToOtherDefToast(VMTDefinition newDefinition, VMTDefinition oldDefinition) {
        // Fixed answer. The class is generic and not final, so a subclass receiver can override
        // this decision.
        return true;
    }

    // ====================== 无缝切换清晰度相关事件业务 ==================================
    @Subscribe
    public void onSeamlessSwitchDefnTriggerEvent(OnSeamlessSwitchDefinitionEvent event) {
        // Passes on whether the switch can be seamless. The plugin shows its switching toast only
        // when it can, and only if a wanted definition was recorded first.
        mAttachedPlugin.onSwitchingDefinitionSeamlessly(event.isSupportSeamlessDefinitionChange());
    }

    @Subscribe
    public void onSeamlessSwitchDefnDoneEvent(OnSeamlessSwitchDefinitionSuccessEvent event) {
        mAttachedPlugin.onSeamlessSwitchDefinitionSuccess();
    }

    @Subscribe
    public void onSeamlessSwitchDefnFailEvent(OnSeamlessSwitchDefinitionFailEvent event) {
        mAttachedPlugin.onSeamlessSwitchDefinitionFail();
    }

    @Subscribe
    public void onRefreshDefinitionToastsEvent(RequestQMTRefreshDefinitionToastsEvent event) {
        // Forwards the visibility value; the plugin both applies it to live toasts and caches it
        // for toasts it creates later.
        mAttachedPlugin.refreshDefinitionTips(event.getTipShowVisibility());
    }
}
