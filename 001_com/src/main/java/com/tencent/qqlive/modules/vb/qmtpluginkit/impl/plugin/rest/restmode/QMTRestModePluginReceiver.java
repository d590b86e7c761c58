/*
 * Connects QMTRestModePlugin to the player. It subscribes to player events and forwards play,
 * pause, heartbeat, rest-mode requests and player state changes to the plugin's public methods. It
 * also serves as the plugin's bridge, answering PIP and screen questions from plugin info
 * published by other plugins. It owns the rest-mode icon view model, refreshing its enabled state
 * on each mode change and its title on each countdown tick. onAttachedToPlayer installs the bridge
 * and the timer listener and onDetachedFromPlayer removes both, so the plugin has a bridge only
 * while this receiver is attached.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.restmode;

import android.view.View;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnPauseEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnPlayEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.heartbeat.OnHeartbeatEvent;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.IQMTRestModeBridge;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.restmode.event.OnRestModeChangedEvent;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.restmode.event.RequestRestModeChangeEvent;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.restmode.event.RequestRestModeSettingClickedEvent;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.utils.RestModeChangeMonitor;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.utils.RestModeCountDownTimer;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.qqlive.plugin.common.BasePipShareInfo;
import com.tencent.qqlive.plugin.common.IQMTScreenModePluginInfo;
import com.tencent.qqlive.plugin.screenmanager.event.OnQMTScreenModeChangedEvent;

import org.greenrobot.eventbus.Subscribe;

import observable.ObservedValue;

public class QMTRestModePluginReceiver extends VMTBasePluginReceiver<QMTRestModePlugin> implements IQMTRestModeBridge, RestModeCountDownTimer.OnCountDownTimeListener {

    private static final String TAG = "QMTTimedSleepPluginReceiver";
    private RestModeIconViewModel mRestModeIconVM;

    @Override
    protected void onAttachedToPlayer() {
        super.onAttachedToPlayer();
        // Installed first, so the plugin's state supplier and dialog code see a bridge from here
        // on.
        mAttachedPlugin.setRestModeBridge(this);
        RestModeCountDownTimer.registerOnCountDownTimeListener(this);

        // The icon view model is built once and reused on later attaches, but it is made visible
        // on every attach.
        if (mRestModeIconVM == null) {
            mRestModeIconVM = new RestModeIconViewModel(mAttachedPlugin);
            mRestModeIconVM.buildIconStatus();
        }
        mRestModeIconVM.setVisibility(View.VISIBLE);
        // Player state changes drive load, completion and stop handling in onPlayerStateChanged.
        observe(VMTPlayerInfo.class, VMTPlayerInfo::getObservableState, this::onPlayerStateChanged);
    }

    @Override
    protected void onDetachedFromPlayer() {
        super.onDetachedFromPlayer();
        mAttachedPlugin.setRestModeBridge(null);
        RestModeCountDownTimer.unregisterOnCountDownTimeListener(this);
    }

    @Override
    public boolean isDlnaCasting() {
        // Always false here, so casting never disables rest mode or its icon through this
        // receiver.
        return false;
    }

    @Override
    public boolean isInPip() {
        // With no shared PIP info the player is treated as not in PIP.
        BasePipShareInfo basePipShareInfo = getContext().getPluginInfo(BasePipShareInfo.class);
        if (basePipShareInfo != null) {
            return basePipShareInfo.inPip();
        }
        return false;
    }

    /**
     * 是否是小屏
     * @return true:当前为小屏; false: 当前非小屏
     */
    @Override
    public boolean isSmallScreen() {
        // Without screen-mode info, both this and isVerticalStream answer false.
        IQMTScreenModePluginInfo screenModePluginInfo = mPlayerContext.getPluginInfo(IQMTScreenModePluginInfo.class);
        if (screenModePluginInfo != null) {
            return screenModePluginInfo.isSmallScreen();
        }
        return false;
    }

    /**
     * 当前视频流是否竖屏
     * @return true: 竖屏; false: 非竖屏
     */
    @Override
    public boolean isVerticalStream() {
        IQMTScreenModePluginInfo screenModePluginInfo = mPlayerContext.getPluginInfo(IQMTScreenModePluginInfo.class);
        if (screenModePluginInfo != null) {
            return screenModePluginInfo.isVerticalStream();
        }
        return false;
    }

    /* region 暂停 */
    @Subscribe
    public void onPauseEvent(OnPauseEvent event) {
        VMTPlayerLogger.i(TAG, "onPauseEvent");
        mAttachedPlugin.onPauseEvent();
    }
    // endregion

    /* 点击休息模式设置时显示面板 */
    @Subscribe
    public void onRequestRestModeSettingClickedEvent(RequestRestModeSettingClickedEvent event) {
        // Opens the rest panel. A screen mode change, or a load, completion or stop state, closes
        // it again.
        mAttachedPlugin.updateVisibility(true);
    }

    @Subscribe
    public void onRequestRestModeChangeEvent(RequestRestModeChangeEvent event) {
        // Every rest-mode request, whether from the panel, the dialog or the plugin itself, is
        // applied by the plugin here.
        mAttachedPlugin.onRequestRestModeChange(event);
    }

    /* region 播放 */
    @Subscribe
    public void onPlayEvent(OnPlayEvent event) {
        mAttachedPlugin.onPlayEvent();
    }
    // endregion

    @Subscribe
    public void onHeartbeat(OnHeartbeatEvent event) {
        mAttachedPlugin.onHeartbeat();
    }

    /* region 屏幕模式切换 */
    @Subscribe
    public void onQMTScreenModeChangedEvent(OnQMTScreenModeChangedEvent event) {
        mAttachedPlugin.updateVisibility(false);
    }
    // endregion

    /* region 响应休息模式变化事件 */
    @Subscribe
    public void onRestModeChangedEvent(OnRestModeChangedEvent event) {
        refreshRestIconStatus();
    }

    protected void refreshRestIconStatus() {
        VMTPlayerLogger.i(TAG, "refreshRestIconStatus: currentMode = " + RestModeChangeMonitor.getCurrentMode());
        if (mRestModeIconVM != null) {
            // The icon is forced visible before its enabled state is refreshed. Enabled means the
            // plugin has player info and, since isDlnaCasting is always false here, nothing else.
            if (mRestModeIconVM.getVisibility() != View.VISIBLE) {
                mRestModeIconVM.setVisibility(View.VISIBLE);
            }
            boolean isEnable = isIconEnable();
            mRestModeIconVM.refreshIconStatus(isEnable);
        }
    }

    protected boolean isIconEnable() {
        return (mAttachedPlugin.mPlayerInfo != null) && !isDlnaCasting();
    }


    @Override
    public void onTime(int remainingSeconds) {
        if (mRestModeIconVM != null) {
            // Each countdown tick updates the icon title with the remaining seconds, separately
            // from the plugin's own onTime.
            mRestModeIconVM.refreshTitle(remainingSeconds);
        }
    }

    protected void onPlayerStateChanged(ObservedValue<VMTPlayerState> oldValue, ObservedValue<VMTPlayerState> newValue) {
        // A null new value is ignored.
        if (newValue == null) {
            return;
        }
        switch (newValue.getValue()) {
            case LOADING_VIDEO:
                // Loading a new video may end play-complete rest owned by this player and
                // recomputes auto-play before the panel is hidden.
                mAttachedPlugin.onRequestLoadVideoEvent();
                mAttachedPlugin.updateVisibility(false);
                break;
            case COMPLETION:
                // On completion the panel closes before the plugin checks whether play-complete
                // rest should start.
                mAttachedPlugin.updateVisibility(false);
                mAttachedPlugin.checkRestModeOnPlayComplete();
                break;
            case STOPPED:
                mAttachedPlugin.updateVisibility(false);
                break;
            default:
                break;
        }
    }
    // endregion
}
