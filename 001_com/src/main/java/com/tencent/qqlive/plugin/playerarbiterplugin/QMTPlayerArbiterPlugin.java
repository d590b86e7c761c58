/*
 * Decides when the player plays, pauses or switches to background play as the page starts,
 * resumes, pauses and stops, as the video becomes ready, and as background play is toggled. The
 * receiver forwards each event to a package-private hook here; the hooks update the shared
 * QMTPlayerArbiterInfo, post state-change events and request play, pause or background mode. Two
 * flags pair the leave path (fallback) with the return path (re-up): a fallback runs once until a
 * re-up follows, and a re-up runs once until the next fallback, so repeated lifecycle callbacks
 * don't act twice.
 */
package com.tencent.qqlive.plugin.playerarbiterplugin;

import android.content.Context;
import android.os.PowerManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestPauseEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestPlayEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.extra.intent.RequestChangeTVKPlayerRealTimeInfoEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.utils.VMTPlayerInfoUtils;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.VMTPluginReuseLevel;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.qqlive.plugin.common.QMTUtils;
import com.tencent.qqlive.plugin.playerarbiterplugin.event.OnPlayerArbiterStateChangedEvent;
import com.tencent.qqlive.plugin.playerarbiterplugin.event.OnQMTKeepPlayBackgroundChangeEvent;
import com.tencent.qqlive.plugin.playerarbiterplugin.event.OnRequestPauseDueToPagePause;

import app.util.DisplayUtils;
import app.util.MultiWindowUtils;
import app.util.ObserverRegistry;
import app.util.UiThreadUtils;

/**
 * 该插件是用于统一管理各种状态下的播放事件处理者:
 *
 * 1. 用户事件(点击播放...)
 *
 * 2. 页面事件(pageStart, pageResume, pagePause, pageStop)
 *
 * 3. 播放器事件(视频准备完成...)
 */

public class QMTPlayerArbiterPlugin extends VMTBasePlugin<IVMTPluginDataSource, QMTPlayerArbiterInfo, VMTBasePluginViewConfig> {
    private final static String TAG = "QMTPlayerArbiterPlugin";

    public final static int DELAY_MILLIS = 500;
    private final QMTPlayerArbiterInfo mPlayerArbiterInfo = new QMTPlayerArbiterInfo();
    private boolean mHandlePageStop;
    private boolean mHandlePageResume;
    private PowerManager mPowerManager;
    private IPlayerArbiterAspect mPlayerArbiterAspect;
    /** 是否已设置后台播放类型 */
    private boolean mHasSetBackPlayType = false;

    /**
     * Computed once and then shared by all instances; volatile makes the cached value visible
     * across threads, though two threads may each compute it the first time.
     */
    private static volatile Boolean sValidHuaWeiExtDisplay;

    /**
     * True only when background play is on and either the screen is off or the app is not in the
     * foreground. reset uses it to keep the trigger and stop flags while the video plays in the
     * background.
     */
    private boolean isVideoBackGround() {
        return (mPlayerArbiterInfo.isKeepPlayBackground() &&
                (isScreenOff() || !ObserverRegistry.isAppInForeground(getContext().getAppContext())));
    }

    private boolean isValidHuaWeiExtDisplay() {
        if (sValidHuaWeiExtDisplay == null) {
            sValidHuaWeiExtDisplay = DisplayUtils.isValidExtDisplay(getContext().getAppContext());
        }
        return sValidHuaWeiExtDisplay;
    }

    /**
     * Runs at most once per return to the page. mHandlePageResume blocks repeats until a fallback,
     * or a pause with keep-background on, clears it; clearing mHandlePageStop lets the next
     * fallback run.
     */
    private void onPageReUp(final boolean hasResumed, final boolean isActivityOnTop) {
        // Acts when the page is on top or has resumed, and no re-up has run since the last
        // fallback. Background play is turned off before doPageReUp, so the player leaves
        // background mode before play is requested.
        if(QMTUtils.isAllSatisfy(QMTUtils.isOneSatisfy(isActivityOnTop, hasResumed), !mHandlePageResume)) {
            setTvkBackPlay(false);
            doPageReUp();
            mHandlePageResume = true;
            mHandlePageStop = false;
        }
    }

    private void doPageReUp() {
        final boolean isVideoLoaded = VMTPlayerInfoUtils.isVideoLoaded(getPlayerInfo());
        final boolean isAdPlaying = VMTPlayerInfoUtils.isADState(getPlayerInfo());
        VMTPlayerLogger.i(TAG, "doPageReUp" +
                " isPlayingBeforePause=" + mPlayerArbiterInfo.isPlayingBeforePause() +
                ", isVideoLoaded=" + isVideoLoaded +
                ", isADState=" + isAdPlaying +
                ", isUserTrigger=" + mPlayerArbiterInfo.isUserTrigger());

        // Requires a loaded video plus one of three things: it was playing before the pause, an ad
        // is playing, or the user triggered play. Example: loaded, not playing before, no ad,
        // user-triggered gives a play request; not loaded gives nothing, whatever the other flags
        // say.
        if(QMTUtils.isAllSatisfy(QMTUtils.isOneSatisfy(
                mPlayerArbiterInfo.isPlayingBeforePause(),
                QMTUtils.isAllSatisfy(isVideoLoaded, isAdPlaying),
                mPlayerArbiterInfo.isUserTrigger()
                ), isVideoLoaded)) {
            // Sets the flag to whether an ad is playing, so without an ad it is cleared and a
            // later return replays only if a new pause records it again.
            mPlayerArbiterInfo.setPlayingBeforePause(isAdPlaying);
            postEvent(new OnPlayerArbiterStateChangedEvent());
            // Only a video player gets a play request; other players only receive the state-change
            // event.
            if(VMTPlayerInfoUtils.isVideoPlayer(getPlayerInfo())) {
                postEvent(new RequestPlayEvent());
            }
        }
    }

    private boolean isScreenOff() {
        // The power service is looked up on first use and reused afterwards.
        if (mPowerManager == null) {
            mPowerManager = (PowerManager) getContext().getAppContext().getSystemService(Context.POWER_SERVICE);
        }
        // isInteractive 返回true 则为亮屏
        return !mPowerManager.isInteractive();
    }

    /**
     * Skipped when a fallback has already run and no re-up has followed. Otherwise it records
     * whether the player was playing and then picks one action. On a page stop with audio playing
     * or background play on, it switches to background play. If it was playing and the activity is
     * not in picture-in-picture, it requests a pause. In every other case it switches to
     * background play.
     */
    private void onPageFallback(final boolean isPageStop, final boolean isPlaying) {
        if(mHandlePageStop) {
            return;
        }
        updatePlayingBeforePause(isPlaying);
        final boolean isPIP = QMTUtils.isPIP(getContext().getActivityContext());
        if(isPageStop && canKeepPlay()) {
            setTvkBackPlay(true);
        } else if(mPlayerArbiterInfo.isPlayingBeforePause() && !isPIP) {
            postEvent(new OnRequestPauseDueToPagePause());
            postEvent(new RequestPauseEvent(false));
        } else {
            setTvkBackPlay(true);
        }
        // In picture-in-picture the flags stay as they are, so a later pause or stop can still run
        // the fallback.
        if(!isPIP) {
            mHandlePageStop = true;
            mHandlePageResume = false;
        }
    }

    private void setTvkBackPlay(final boolean isBackPlay) {
        // 关闭后台播放仅在之前设置过时才下发
        if (!isBackPlay) {
            // Turning background play off is sent only after it was turned on, because
            // realSetTvkBackPlay records the last value it sent.
            if (mHasSetBackPlayType) realSetTvkBackPlay(false);
        } else {
            realSetTvkBackPlay(true);
        }
    }

    private void realSetTvkBackPlay(final boolean isBackPlay) {
        // The state is recorded after posting, and setTvkBackPlay(false) reads it to decide
        // whether an "off" request is needed.
        postEvent(new RequestChangeTVKPlayerRealTimeInfoEvent(10, isBackPlay));
        mHasSetBackPlayType = isBackPlay;
    }

    private void updatePlayingBeforePause(final boolean isPlaying) {
        mPlayerArbiterInfo.setPlayingBeforePause(isPlaying);
        postEvent(new OnPlayerArbiterStateChangedEvent());
    }

    /**
     * Audio playback alone is enough to keep playing on a page stop, even when background play is
     * off.
     */
    private boolean canKeepPlay() {
        if(VMTPlayerInfoUtils.isAudioPlaying(getPlayerInfo())) {
            return true;
        }
        if(mPlayerArbiterInfo.isKeepPlayBackground()) {
            return true;
        }
        return false;
    }

    @Override
    protected void didAttachToPlayer() {
        super.didAttachToPlayer();
        // Background play is switched off first (an event is posted only if it was on), so
        // isVideoBackGround is false and reset always clears the trigger and stop flags.
        changeKeepBackground(false);
        reset();
    }

    @Override
    protected void didDetachFromPlayer() {
        super.didDetachFromPlayer();
        // On detach every flag, keep-background included, is cleared without posting events.
        mPlayerArbiterInfo.reset();
    }

    @Nullable
    @Override
    public QMTPlayerArbiterInfo getSharedInfo() {
        return mPlayerArbiterInfo;
    }

    @NonNull
    @Override
    protected VMTPluginReuseLevel getReuseLevel() {
        return VMTPluginReuseLevel.HIGH;
    }

    @Override
    protected Class<? extends VMTBasePluginReceiver<? extends VMTBasePlugin<?, ?, ?>>> getDefaultReceiverType() {
        return QMTPlayerArbiterReceiver.class;
    }

    public void reset() {
        // 如果视频是在后台播放中, 则不需要重置数据;
        if(!isVideoBackGround()) {
            // 重置用户触发标记
            mPlayerArbiterInfo.setUserTrigger(false);
            // 重置停止标记
            mPlayerArbiterInfo.setStop(false);
        }
        // Playing-before-pause is cleared in every case, so a later return can't replay from stale
        // state.
        mPlayerArbiterInfo.setPlayingBeforePause(false);
        postEvent(new OnPlayerArbiterStateChangedEvent());
    }

    public void setUserTrigger(final boolean isUserTrigger) {
        // 这里进行了userTrigger的手动处理,请注意
        mPlayerArbiterInfo.setUserTrigger(isUserTrigger);
        postEvent(new OnPlayerArbiterStateChangedEvent());
    }

    /**
     * A play event from the player counts as a user trigger.
     */
    void play() {
        setUserTrigger(true);
    }

    /**
     * Foreground is marked only when the activity is on top; with hasResumed false, onPageReUp
     * also acts only in that case.
     */
    void pageStart() {
        final boolean isActivityOnTop = isActivityOnTop();
        if(isActivityOnTop) {
            mPlayerArbiterInfo.setPlayerInForeground(true);
        }
        onPageReUp(false, isActivityOnTop);
        mPlayerArbiterInfo.setStop(false);
        postEvent(new OnPlayerArbiterStateChangedEvent());
    }

    /**
     * A resume always counts as foreground and passes both conditions, so a re-up runs unless one
     * has already run since the last fallback.
     */
    void pageResume() {
        mPlayerArbiterInfo.setPlayerInForeground(true);
        onPageReUp(true, true);
    }

    /**
     * Acts only while the player is not in the foreground. Clearing mHandlePageStop forces a
     * fallback even if one was already handled, and playing is taken as true, so a video that
     * becomes ready off-screen is paused or sent to background play.
     */
    void videoPrepared() {

        final boolean hasPlayerInForeground = mPlayerArbiterInfo.isPlayerInForeground();
        if(hasPlayerInForeground) {
            return;
        }
        mHandlePageStop = false;
        final boolean isPlaying = true;
        onPageFallback(false, isPlaying);
    }

    void pagePause() {
        final boolean isInMutiWindow = MultiWindowUtils.isMultiWindow(getContext().getActivityContext());
        VMTPlayerLogger.i(TAG, "pagePause" +
                " foreground=" + mPlayerArbiterInfo.isPlayerInForeground() +
                ", isKeepPlayBackground=" + mPlayerArbiterInfo.isKeepPlayBackground() +
                ", isInMultiWindow=" + isInMutiWindow +
                ", sValidHuaWeiExtDisplay=" + sValidHuaWeiExtDisplay +
                ", mHandlePageResume=" + mHandlePageResume,
                getContext());

        // Only a player still marked foreground is handled here; in every case it is marked
        // background at the end.
        if(mPlayerArbiterInfo.isPlayerInForeground()) {
            // 如果播放器不在后台执行后台播放逻辑, 并且是视频播放中, 并且不是在多窗口展示中, 则 播放器失焦
            if(QMTUtils.isAllSatisfy(
                    !mPlayerArbiterInfo.isKeepPlayBackground(),
                    VMTPlayerInfoUtils.isVideoPlayer(getPlayerInfo()),
                    !isInMutiWindow,
                    // 注意, 这里增加了华为外接拓展屏的逻辑
                    !isValidHuaWeiExtDisplay())) {
                // Immediate fallback when background play is off, the player is a video player,
                // and neither multi-window nor an external display is in use. With background play
                // off in multi-window, nothing happens.
                onPageFallback(false, getPlayerInfo().isPlaying());
            }
            else if(mPlayerArbiterInfo.isKeepPlayBackground()) {
                // 延迟500ms处理, 期间页面已恢复或插件已卸载则不再处理
                mHandlePageResume = false;
                // Clearing mHandlePageResume first means a resume within the delay runs onPageReUp
                // and sets it to true, which the delayed check reads.
                postDelayed(() -> {
                    if(!mHandlePageResume && isInstalled()) {
                        onPageFallback(false, getPlayerInfo().isPlaying());
                    }
                }, DELAY_MILLIS);
            }
        }
        mPlayerArbiterInfo.setPlayerInForeground(false);
    }

    void pageStop() {
        // Runs as a page stop, so audio or background play keeps playing. The stop flag is set
        // afterwards, for canPlay and reset to read.
        onPageFallback(true, getPlayerInfo().isPlaying());
        mPlayerArbiterInfo.setStop(true);
    }

    void changeKeepBackground(final boolean isKeepPlayBackground) {
        setKeepPlayVideoBackGround(isKeepPlayBackground, "");
    }

    void flipKeepBackground(String sourcePageId) {
        setKeepPlayVideoBackGround(!mPlayerArbiterInfo.isKeepPlayBackground(), sourcePageId);
    }

    protected void postDelayed(Runnable runnable, long delayMillis) {
        UiThreadUtils.runOnUiThreadDelayed(runnable, delayMillis);
    }

    protected void setKeepPlayVideoBackGround(final boolean isKeepPlayBackground, final String sourcePageId) {
        // A value equal to the current one is ignored, so the change event fires only on a real
        // toggle.
        if(mPlayerArbiterInfo.isKeepPlayBackground() == isKeepPlayBackground) {
            return;
        }
        mPlayerArbiterInfo.setKeepPlayBackground(isKeepPlayBackground);
        postEvent(new OnQMTKeepPlayBackgroundChangeEvent(isKeepPlayBackground, sourcePageId));
    }

    public void setPlayerArbiterAspect(IPlayerArbiterAspect playerArbiterAspect) {
        mPlayerArbiterAspect = playerArbiterAspect;
    }

    boolean isActivityOnTop() {
        // The activity context is read on every call; nothing is cached.
        return QMTUtils.isActivityOnTop(getContext().getActivityContext());
    }

    public interface IPlayerArbiterAspect {
        /**
         * 预留视频重新加载入口.
         */
        boolean isNeedReloadVideo(final VMTPlayerInfo playerInfo);
    }
}
