/*
 * Relays player and gesture signals to the attached bottom bar plugin. A player-state observer and
 * event-bus handlers refresh the plugin's play state and duration, and recompute its screen value
 * when loading starts, playback completes, the panel toggles or the orientation changes.
 * Horizontal scroll events run a seek session that mIsProgressSeeking tracks: the first scroll
 * starts it, each scroll sends progress as a fraction of the widget width, and touch-up, cancel or
 * the start of a scale gesture ends it. The receiver registers itself on the plugin while it is
 * attached to a page.
 */
package com.tencent.qqlive.qmtplayer.plugin.bottombar;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnPauseEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnPlayEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.error.OnErrorEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.heartbeat.OnHeartbeatEvent;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.event.OnQMTPanelVisibilityChangedEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter.AbsObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.observable.Function;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;
import com.tencent.qqlive.plugin.common.IQMTRotatePluginInfo;
import com.tencent.qqlive.plugin.common.IQMTScreenModePluginInfo;
import com.tencent.qqlive.plugin.common.QMTUtils;
import com.tencent.qqlive.plugin.gesture.event.OnQMTHorizontalScrollingEvent;
import com.tencent.qqlive.plugin.gesture.event.OnQMTTouchUpOrCancelEvent;
import com.tencent.qqlive.plugin.scale.gesture.StartScaleEvent;
import com.tencent.qqlive.plugin.screenrotate.event.OnQMTOrientationChangeEvent;
import com.tencent.qqlive.qmtplayer.plugin.bottombar.component.rotatebutton.ScreenValue;

import org.greenrobot.eventbus.Subscribe;

import observable.ObservedValue;

public class QMTBottomBarPluginReceiver extends VMTBasePluginReceiver<QMTBottomBarPlugin> {
    private static final String TAG = "BottomBarPluginReceiver";

    /**
     * True between the first horizontal scroll of a gesture and the next stopSeek, so startSeek
     * runs once per gesture and stopSeek only after a seek has begun.
     */
    private boolean mIsProgressSeeking;

    private boolean mIsMidAdCountDowning;

    private void stopSeek() {
        //非seek状态，就不用调用UI的关闭seek的
        if (!mIsProgressSeeking) {
            // Touch-up and scale-start events also arrive when no seek ran, so they return here
            // without touching the UI.
            return;
        }
        mAttachedPlugin.stopSeek();
        // Cleared after the UI call, so the next horizontal scroll starts a fresh seek.
        mIsProgressSeeking = false;
    }


    /**
     * Picks the bar's screen value, with audio playback taking priority over screen mode. For
     * example, a small-screen vertical stream gives SMALL_VERTICAL_SCREEN, and a portrait screen
     * that is not small gives FULL_VERTICAL_SCREEN.
     */
    private ScreenValue getScreenValue() {
        if (mPlayerContext == null) {
            return ScreenValue.OTHER_SCREEN;
        }

        //音频模式
        if (mAttachedPlugin != null && QMTUtils.isAudioPlaying(mAttachedPlugin.getContext())) {
            return ScreenValue.AUDIO_PLAYING_SCREEN;
        }

        IQMTScreenModePluginInfo screen = mPlayerContext.getPluginInfo(IQMTScreenModePluginInfo.class);
        IQMTRotatePluginInfo qmtRotatePluginInfo = mPlayerContext.getPluginInfo(IQMTRotatePluginInfo.class);
        // Without screen-mode or rotate info the form cannot be decided, so it falls back to
        // OTHER_SCREEN.
        if (screen == null || qmtRotatePluginInfo == null) {
            return ScreenValue.OTHER_SCREEN;
        }

        if (qmtRotatePluginInfo.isPortraitScreen() && !screen.isSmallScreen()) {
            return ScreenValue.FULL_VERTICAL_SCREEN;
        }
        if (screen.isSmallScreen()) {
            return screen.isVerticalStream() ? ScreenValue.SMALL_VERTICAL_SCREEN : ScreenValue.SMALL_COMMON_SCREEN;
        }
        // Reached when the screen is neither small nor portrait, for example landscape full
        // screen.
        return ScreenValue.OTHER_SCREEN;
    }

    @Override
    protected void onAttachedToPlayer() {
        //播放更新状态
        Function<VMTPlayerInfo, AbsObservableData<ObservedValue<VMTPlayerState>>> function = VMTPlayerInfo::getObservableState;
        // LOADING_VIDEO and COMPLETION refresh the screen value, and COMPLETION also refreshes the
        // play button. VIDEO_PREPARED only falls through to the duration refresh. Every other
        // state returns before updateDuration.
        OnDataChangedObserver<ObservedValue<VMTPlayerState>> o = (sender, newValue) -> {
            // A null state value is ignored.
            if (newValue == null) {
                return;
            }
            switch (newValue.getValue()) {
                case LOADING_VIDEO:
                    mAttachedPlugin.setScreenValue(getScreenValue());
                    break;
                case VIDEO_PREPARED:
                    break;
                case COMPLETION:
                    mAttachedPlugin.updatePlayState();
                    mAttachedPlugin.setScreenValue(getScreenValue());
                    break;
                default:
                    return;
            }
            mAttachedPlugin.updateDuration();
        };
        observe(VMTPlayerInfo.class, function, o);
    }

    @Subscribe
    public void onPlayed(OnPlayEvent event) {
        mAttachedPlugin.updatePlayState();
    }

    @Subscribe
    public void onPaused(OnPauseEvent onPauseEvent) {
        mAttachedPlugin.updatePlayState();
    }

    @Subscribe
    public void onnError(OnErrorEvent event) {
        mAttachedPlugin.updatePlayState();
    }

    @Subscribe
    public void onHeartbeat(OnHeartbeatEvent event) {
        mAttachedPlugin.updateDuration();
    }


    @Subscribe
    public void onQMTPanelVisibilityChangedEvent(OnQMTPanelVisibilityChangedEvent panelVisibilityChangedEvent) {
        mAttachedPlugin.updateVisibility(panelVisibilityChangedEvent.isVisible());
        mAttachedPlugin.setScreenValue(getScreenValue());
    }


    @Subscribe
    public void onQMTGestureSeekHorizontalEvent(OnQMTHorizontalScrollingEvent onQMTHorizontalScrollingEvent) {
        // The first scroll event of a gesture switches the UI into seek mode. Later events only
        // move the progress.
        if (!mIsProgressSeeking) {
            mAttachedPlugin.startSeek();
            mIsProgressSeeking = true;
        }

        float distance = onQMTHorizontalScrollingEvent.getDistanceH();
        int widgetWidth = onQMTHorizontalScrollingEvent.getWight();
        // Passes the scrolled distance as a fraction of the widget width. For example, 150 over a
        // width of 600 sends 0.25.
        mAttachedPlugin.updateDurationByGestureSeek(distance / widgetWidth);
    }

    @Subscribe
    public void onQMTGestureUpOrCancelEvent(OnQMTTouchUpOrCancelEvent onQMTTouchUpOrCancelEvent) {
        stopSeek();
    }

    @Subscribe
    public void onStartScaleEventEvent(StartScaleEvent startScaleEvent) {
        // A pinch-to-scale ends any horizontal seek in progress, so the two gestures do not
        // overlap.
        stopSeek();
    }

    @Subscribe
    public void onQMTOrientationChangeEvent(OnQMTOrientationChangeEvent qmtOrientationChangeEvent) {
        mAttachedPlugin.setScreenValue(getScreenValue());
    }


    @Override
    protected void onAttachedToPage() {
        super.onAttachedToPage();
        // Gives the plugin a back-reference to this receiver, which is cleared again when it is
        // detached from the page.
        mAttachedPlugin.setReceiver(this);
    }

    @Override
    protected void onDetachedFromPage() {
        mAttachedPlugin.setReceiver(null);
    }

}
