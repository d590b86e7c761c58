/*
 * Keeps the lock-screen plugin in step with the player. When it is attached, it watches the
 * screen-mode observable and re-shows the lock icon for each new mode, and it applies the current
 * mode once straight away. It also watches the player state and refreshes the plugin's duration on
 * prepare and on completion. Event-bus handlers pass lock and unlock requests to the plugin and
 * unlock it when the screen turns small. Play, pause, error and heartbeat events each trigger
 * another duration refresh.
 */
package com.tencent.qqlive.plugin.lockscreen;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnPauseEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnPlayEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.error.OnErrorEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.heartbeat.OnHeartbeatEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter.AbsObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.observable.Function;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.qqlive.plugin.common.IQMTScreenModePluginInfo;
import com.tencent.qqlive.plugin.common.ScreenMode;
import com.tencent.qqlive.plugin.screenmanager.event.OnQMTScreenModeChangedEvent;

import org.greenrobot.eventbus.Subscribe;

import observable.ObservedValue;

public class QMTLockScreenPluginReceiver extends VMTBasePluginReceiver<QMTLockScreenPlugin> {

    private static final String TAG = "QMTLockScreenPluginReceiver";

    private void showLockIcon(@ScreenMode Integer mode) {
        mAttachedPlugin.showLockIcon(mode);
    }

    /**
     * Reads the current mode from the screen-mode plugin info, if there is one, so the icon
     * matches that mode at attach time.
     */
    private void showLockIconIfNeed() {
        IQMTScreenModePluginInfo pluginInfo = getContext().getPluginInfo(IQMTScreenModePluginInfo.class);
        final int screenMode;
        if (pluginInfo == null) {
            // With no screen-mode plugin info available, the icon is shown as if the player were
            // in fullscreen landscape.
            screenMode = ScreenMode.SCREEN_MODE_FULLSCREEN_LANDSCAPE;
        } else {
            screenMode = pluginInfo.getScreenMode();
        }
        showLockIcon(screenMode);
    }

    @Override
    protected void onAttachedToPlayer() {
        super.onAttachedToPlayer();

        // 监听屏幕大小模式
        Function<IQMTScreenModePluginInfo, AbsObservableData> screenModeFunction =
                IQMTScreenModePluginInfo::getScreenModeObservable;
        // Each later screen-mode change passes its new value straight to the plugin, which shows
        // the icon for that mode.
        OnDataChangedObserver<Integer> screenModeObserver = (oldValue, newValue) -> showLockIcon(newValue);
        observe(IQMTScreenModePluginInfo.class, screenModeFunction, screenModeObserver);

        // 根据当前模式显示图标
        showLockIconIfNeed();

        // 视频准备完成或播放结束时，更新播放进度
        Function<VMTPlayerInfo, AbsObservableData> playerStateFunction = VMTPlayerInfo::getObservableState;
        OnDataChangedObserver<ObservedValue> playerInfoStateObserver = (oldValue, newValue) -> {
            // A null observed value carries no state, so the duration is left unchanged.
            if (newValue == null) {
                return;
            }
            // This assumes the observable wraps a VMTPlayerState; a value of any other type would
            // throw ClassCastException here.
            VMTPlayerState state = (VMTPlayerState) newValue.getValue();
            switch (state) {
                case COMPLETION:
                case VIDEO_PREPARED:
                    // Both prepare and completion refresh the duration: prepare makes the full
                    // length known, and completion lets the bar show the final position.
                    mAttachedPlugin.updateDuration();
                    break;
                // Other states are ignored here; playing and pausing are handled by the event
                // subscribers below.
                default:
                    break;
            }
        };

        observe(VMTPlayerInfo.class, playerStateFunction, playerInfoStateObserver);
    }

    /**
     * 收到行为事件
     */
    @Subscribe
    public void onRequestLockScreenEvent(RequestLockScreenEvent event) {
        mAttachedPlugin.doLockScreen();
    }

    @Subscribe
    public void onRequestUnLockScreenEvent(RequestUnLockScreenEvent event) {
        mAttachedPlugin.doUnLockScreen();
    }

    // 切换到小屏时，需要取消锁屏
    @Subscribe
    public void onQMTScreenModeChangedEvent(OnQMTScreenModeChangedEvent event) {
        // Only a change to a small screen unlocks; changes between full-screen modes leave the
        // lock state as it is.
        if (event.isSmallScreen()) {
            mAttachedPlugin.doUnLockScreen();
        }
    }

    /**
     * This handler and the pause, error and heartbeat handlers below all call the same duration
     * refresh, so the lock-screen progress keeps updating while the player is running.
     */
    @Subscribe
    public void onPlayer(OnPlayEvent event) {
        VMTPlayerLogger.i(TAG, "onPlayer");
        // 触发下进度更新
        mAttachedPlugin.updateDuration();
    }

    @Subscribe
    public void onPaused(OnPauseEvent event) {
        VMTPlayerLogger.i(TAG, "onPaused");
        mAttachedPlugin.updateDuration();
    }

    @Subscribe
    public void onnError(OnErrorEvent event) {
        VMTPlayerLogger.i(TAG, "onnError");
        mAttachedPlugin.updateDuration();
    }

    @Subscribe
    public void onHeartbeat(OnHeartbeatEvent event) {
        VMTPlayerLogger.i(TAG, "onHeartbeat");
        mAttachedPlugin.updateDuration();
    }
}
