/*
 * Runs rest mode for one player by turning rest-mode requests into changes of a mode and a
 * countdown timer, both reached through static RestModeChangeMonitor and RestModeCountDownTimer
 * calls, so every attached plugin sees the same mode and timer. The QMTRestModePluginReceiver
 * forwards play, pause, heartbeat, load and completion signals into the public on... methods. It
 * also routes the posted RequestRestModeChangeEvent back into onRequestRestModeChange. Mode
 * changes return through onRestModeChange and timer ticks through onTime, which show or hide the
 * rest dialog and post events for other plugins. The bridge is set by the receiver; without it the
 * state supplier reports disabled and no rest dialog is shown.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.restmode;

import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTVideoInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestPauseEvent;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.IQMTRestModeBridge;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.OnRestViewClickListener;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.R;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.RestModeStateSupplier;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.restmode.event.OnRestModeChangedEvent;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.restmode.event.RequestRestModeChangeEvent;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.restmodeview.OnCancelRestViewListener;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.restmodeview.QMTRestDialogManager;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.restmodeview.RestModeViewShowData;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.restmodeview.event.OnRestCountingDownViewShowEvent;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.restmodeview.event.OnRestCountingUpdateEvent;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.utils.RestModeChangeMonitor;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.utils.RestModeChoiceHelper;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.utils.RestModeCountDownTimer;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.VMTPluginReuseLevel;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;

/**
 * 休息模式插件。
 * 休息模式取值：0 不休息，1 播完当前视频后休息，2 倒计时休息，3 进入休息
 */
public class QMTRestModePlugin extends VMTBasePlugin<IVMTPluginDataSource, VMTBasePluginInfo, VMTBasePluginViewConfig>
        implements RestModeChangeMonitor.OnRestModeChangeListener, RestModeCountDownTimer.OnCountDownTimeListener {

    private static final String TAG = "QMTRestModeBasePlugin";

    /** 开始10秒倒计时 */
    protected static final int COUNT_DOWN_SECONDS = 10;
    /** 结束前允许的误差（秒） */
    protected static final float COMPLETE_DEVIATION_TIME = 0.5f;

    /** Bridge */
    protected IQMTRestModeBridge mRestModeBridge;
    /**
     * Set in didAttachToPlayer from the player context. This object is passed as the changer to
     * notifyModeChanged, and comparing it by identity with getChanger() tells whether this player
     * is the one that chose play-complete rest.
     */
    protected VMTPlayerInfo mPlayerInfo;

    /** 休息模式数据源提供者 */
    protected RestModeStateSupplier mRestModeStateSupplier = new RestModeStateSupplier() {
        @Override
        public boolean isEnable() {
            // The receiver's bridge never reports casting, so with that receiver this is true
            // exactly while a bridge is set.
            return mRestModeBridge != null && !mRestModeBridge.isDlnaCasting();
        }
    };

    private final OnRestViewClickListener mRestViewClickListener = new OnRestViewClickListener() {

        @Override
        public void onRestCancelSelection() {
        }

        @Override
        public void onRestSelectionClick(int pos) {
            // pos is the index of the choice picked in the rest panel. The resulting event is
            // posted rather than applied, so it reaches onRequestRestModeChange like every other
            // request.
            RequestRestModeChangeEvent event = RestModeChoiceHelper.mapUiToEvent(pos);
            postEvent(event);
        }
    };

    protected QMTRestModePluginViewModel mRestModePluginViewModel;

    private QMTRestDialogManager mRestDialogManager;

    @Nullable
    @Override
    public VMTBasePluginInfo getSharedInfo() {
        return null;
    }

    @NonNull
    @Override
    protected VMTPluginReuseLevel getReuseLevel() {
        return VMTPluginReuseLevel.HIGH;
    }

    @Override
    protected Class<? extends VMTBasePluginReceiver<? extends VMTBasePlugin<?, ?, ?>>> getDefaultReceiverType() {
        return QMTRestModePluginReceiver.class;
    }

    @Override
    protected void didAttachToPlayer() {
        super.didAttachToPlayer();
        if (mPlayerContext != null) {
            mPlayerInfo = mPlayerContext.getPlayerInfo();
        }
        // The view model and dialog manager are created once and kept. didDetachFromPlayer nulls
        // both, so the next attach rebuilds them.
        if (mRestModePluginViewModel == null) {
            mRestModePluginViewModel = new QMTRestModePluginViewModel(this, mRestModeStateSupplier, mRestViewClickListener);
        }
        if (mRestDialogManager == null) {
            mRestDialogManager = new QMTRestDialogManager(new OnCancelRestViewListener() {
                @Override
                public void onCancel() {
                    // Dismissing the rest dialog asks for not-resting mode through the same
                    // request path as a panel choice.
                    RequestRestModeChangeEvent event = new RequestRestModeChangeEvent();
                    event.restMode = RestModeChangeMonitor.MODE_UN_REST;
                    postEvent(event);
                }
            });
        }
        // Runs on every attach so that a timed rest whose countdown has already run out (remaining
        // ≤ 0) is switched off rather than left in MODE_EXACTLY.
        checkAndResetRestMode();
    }

    public void setRestModeBridge(IQMTRestModeBridge restModeBridge) {
        mRestModeBridge = restModeBridge;
    }

    @Override
    protected void didDetachFromPlayer() {
        super.didDetachFromPlayer();
        if (mRestDialogManager != null) {
            // 释放mRestDialogManager
            mRestDialogManager.hide();
            mRestDialogManager = null;
        }
        mRestModePluginViewModel = null;
        // Listeners are added in onAttachedToPage and removed here. After this,
        // mRestDialogManager, which onRestModeChanged and showRestModeView use, is null.
        RestModeChangeMonitor.unRegisterOnRestModeChangeListener(this);
        RestModeCountDownTimer.unregisterOnCountDownTimeListener(this);
    }

    @Override
    protected void onAttachedToPage() {
        super.onAttachedToPage();
        // 每次进入页面都注册倒计时和模式变化监听
        RestModeCountDownTimer.registerOnCountDownTimeListener(this);
        RestModeChangeMonitor.registerOnRestModeChangeListener(this);
    }

    @Override
    protected void onDetachedFromPage() {
        super.onDetachedFromPage();
    }

    private void checkAndResetRestMode() {
        // 倒计时休息模式下倒计时已结束，则重置为不休息
        int countDownTime = RestModeCountDownTimer.getRestDuration();
        if (RestModeChangeMonitor.getCurrentMode() == RestModeChangeMonitor.MODE_EXACTLY && countDownTime <= 0) {
            requestModeChange(RestModeChangeMonitor.MODE_UN_REST, 0);
        }
    }

    /**
     * summary:当前视频为自动播放时，按下列条件重新设置autoplay：
     * 非休息状态，且倒计时未运行、已暂停或剩余超过10秒时为true；否则false
     */
    private void setAutoPlay() {
        if (getContext() == null || getContext().getPlayerInfo() == null) {
            return;
        }
        VMTPlayerInfo playerInfo = getContext().getPlayerInfo();
        VMTVideoInfo videoInfo = playerInfo.getCurrentVideoInfo();
        if (videoInfo != null && videoInfo.isAutoPlay()) {
            // Example: in MODE_EXACTLY with the timer running, not paused and 8 left, 8 >
            // COUNT_DOWN_SECONDS (10) fails, so auto-play is set to false. With 600 left, or the
            // timer paused or stopped, it is set to true. In MODE_RESTING it is always false.
            boolean needAutoNextPlay = (RestModeChangeMonitor.getCurrentMode() != RestModeChangeMonitor.MODE_RESTING)
                    && (!RestModeCountDownTimer.isRunning() || RestModeCountDownTimer.isCountDownPaused()
                    || RestModeCountDownTimer.getRestDuration() > COUNT_DOWN_SECONDS);

            videoInfo.setAutoPlay(needAutoNextPlay);
        }
    }

    public void pauseCountDownTimer() {
        if (RestModeCountDownTimer.isRunning()) {
            RestModeCountDownTimer.pause();
        }
    }

    public void onPlayEvent() {
        // Resumes a paused countdown. A timed rest resumes on any player, but play-complete rest
        // resumes only on the player that chose it, because onHeartbeat times that countdown from
        // this player's video end.
        if (RestModeCountDownTimer.isCountDownPaused()
                && (RestModeChangeMonitor.getCurrentMode() == RestModeChangeMonitor.MODE_EXACTLY
                || (RestModeChangeMonitor.getCurrentMode() == RestModeChangeMonitor.MODE_ON_PLAY_COMPLETE
                && RestModeChangeMonitor.getChanger() == mPlayerInfo))) {
            RestModeCountDownTimer.start();
        }
    }

    public void onPauseEvent() {
        // Only the play-complete countdown pauses with playback; this handler leaves a timed
        // countdown running while the video is paused.
        if (RestModeChangeMonitor.getCurrentMode() == RestModeChangeMonitor.MODE_ON_PLAY_COMPLETE
                && RestModeCountDownTimer.isRunning()) {
            RestModeCountDownTimer.pause();
        }
    }

    public void onRequestLoadVideoEvent() {
        // 播完休息模式下由本播放器加载新视频时，退出休息模式
        if (RestModeChangeMonitor.getCurrentMode() == RestModeChangeMonitor.MODE_ON_PLAY_COMPLETE
                && RestModeChangeMonitor.getChanger() == mPlayerInfo) {
            requestModeChange(RestModeChangeMonitor.MODE_UN_REST, 0);
        }
        setAutoPlay();
    }

    public void checkRestModeOnPlayComplete() {
        // Called on playback completion. Only the player that chose play-complete rest goes on to
        // rest, or turns rest mode off when in PIP.
        if (RestModeChangeMonitor.getChanger() == mPlayerInfo
                && RestModeChangeMonitor.getCurrentMode() == RestModeChangeMonitor.MODE_ON_PLAY_COMPLETE) {
            requestModeChange();
        }
    }

    public void onHeartbeat() {
        // While the timer runs, the heartbeat neither restarts it nor resets its duration.
        if (RestModeCountDownTimer.isRunning()) {
            return;
        }
        // 播完休息模式下，临近结束时启动最后的倒计时
        if (RestModeChangeMonitor.getCurrentMode() == RestModeChangeMonitor.MODE_ON_PLAY_COMPLETE
                && mPlayerInfo == RestModeChangeMonitor.getChanger()
                && mPlayerInfo.getDisplayTime() >= getEndTime() - mPlayerInfo.getPlaySpeedRatio() * (COUNT_DOWN_SECONDS + COMPLETE_DEVIATION_TIME) * 1000) {
            // Example at playback ratio 1 with end 100000 ms: the check above fires from display
            // time 100000 - 10.5*1000 = 89500, and here (100000 - 500 - 89500) / 1 / 1000 = 10
            // seconds. At ratio 2 it fires at 79000 and gives 20500 / 2 / 1000 = 10.25, cast to
            // 10, so the count follows real time. A heartbeat arriving after end minus 500 ms
            // gives a negative value, which is clamped to 0.
            int countDownSeconds = (int) ((getEndTime() - 500 - mPlayerInfo.getDisplayTime()) / mPlayerInfo.getPlaySpeedRatio() / 1000);
            int duration = Math.max(countDownSeconds, 0);
            duration = Math.min(COUNT_DOWN_SECONDS, duration);
            RestModeCountDownTimer.setCountDuration(duration);
            RestModeCountDownTimer.start();
        }
    }

    /**
     * Example: duration 120000 ms and final skip 5000 ms give 115000. A duration at or below the
     * skip gives Long.MAX_VALUE, so the heartbeat threshold is never reached and no end countdown
     * starts.
     */
    protected long getEndTime() {
        // 没有有效结束时间时按long的最大值处理
        long endTime = mPlayerInfo.getDuration() - mPlayerInfo.getFinalSkipEndMs();
        if (endTime <= 0) {
            endTime = Long.MAX_VALUE;
        }
        return endTime;
    }

    /**
     * summary:请求状态变化 <br/><br/>
     * 主要做了两件事：
     *  1、根据请求改变状态：具体为触发改变、需要时启动计时器
     *  2、根据请求显示/更新用户提示 Toast
     */
    public void onRequestRestModeChange(RequestRestModeChangeEvent event) {
        VMTPlayerLogger.i(TAG, "onRequestRestModeChange");
        boolean isInputValid = true;

        int currentMode = RestModeChangeMonitor.getCurrentMode();
        // A request for the mode already in force is dropped, with no timer change, notification
        // or toast, unless it is a timed rest with a new positive duration. Example: in
        // MODE_EXACTLY with original duration 30, a request for 60 restarts the timer at 60, while
        // a repeat of 30, or 0, is ignored.
        if (event.restMode == RestModeChangeMonitor.getCurrentMode()) {
            isInputValid = (currentMode == RestModeChangeMonitor.MODE_EXACTLY)
                    && (event.duration != RestModeCountDownTimer.getOriginalDuration())
                    && event.duration > 0;
        }

        if (isInputValid) {
            // Only a timed rest starts the timer here and every other mode stops it. The
            // play-complete countdown is started later by onHeartbeat.
            if (event.restMode == RestModeChangeMonitor.MODE_EXACTLY) {
                RestModeCountDownTimer.setCountDuration(event.duration);
                RestModeCountDownTimer.start();
            } else {
                RestModeCountDownTimer.stop();
            }

            RestModeChangeMonitor.notifyModeChanged(mPlayerInfo, event.restMode);
            showModeChangeToast(event);
        }
    }

    protected void showModeChangeToast(RequestRestModeChangeEvent event) {
        if (!event.needShowTips) {
            return;
        }
        // Mode and duration are mapped to an icon index. Only the four indexes below have a toast;
        // any other index shows nothing.
        int pos = RestModeChoiceHelper.mapRestModeToIconIndex(event.restMode, event.duration);
        switch (pos) {
            case RestModeChoiceHelper.ICON_REST_CLOSE:
                Toast.makeText(getContext().getAppContext(), R.string.close_rest_mode, Toast.LENGTH_SHORT).show();
                break;
            case RestModeChoiceHelper.ICON_REST_ON_PLAY_COMPLETED:
                Toast.makeText(getContext().getAppContext(), R.string.rest_after_play_completed, Toast.LENGTH_SHORT).show();
                break;
            case RestModeChoiceHelper.ICON_REST_EXACTLY_30:
                Toast.makeText(getContext().getAppContext(), R.string.rest_in_30_minute, Toast.LENGTH_SHORT).show();
                break;
            case RestModeChoiceHelper.ICON_REST_EXACTLY_60:
                Toast.makeText(getContext().getAppContext(), R.string.rest_in_60_minute, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    public void updateVisibility(boolean openRestPanel) {
        // The view model exists only from didAttachToPlayer to didDetachFromPlayer, so this must
        // be called within that span.
        mRestModePluginViewModel.setVisibility(openRestPanel ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRestModeChange(Object changer, int oldMode, int newMode) {
        // The receiver refreshes the rest icon on OnRestModeChangedEvent. The dialog is updated
        // next, and only entering MODE_RESTING also requests a pause.
        postEvent(new OnRestModeChangedEvent());
        onRestModeChanged();
        VMTPlayerLogger.i(TAG, "onRestModeChange: newMode = " + newMode);
        if (newMode == RestModeChangeMonitor.MODE_RESTING) {
            postEvent(new RequestPauseEvent(false));
        }
        if (mRestModePluginViewModel != null) {
            mRestModePluginViewModel.restModeChangeField.setValue(Boolean.TRUE);
        }
    }

    @Override
    public void onTime(int remainingSeconds) {
        // At zero the mode request is posted first. showRestModeView still runs with 0, which
        // passes its range check, so the dialog can show a final count of 0.
        if (remainingSeconds <= 0) {
            requestModeChange();
        }
        showRestModeView(remainingSeconds);
    }

    /**
     * PIP中直接关闭休息模式，否则进入休息
     */
    protected void requestModeChange() {
        // No rest dialog is shown in PIP, so reaching the end there turns rest mode off instead of
        // resting.
        if (mRestModeBridge != null && mRestModeBridge.isInPip()) {
            requestModeChange(RestModeChangeMonitor.MODE_UN_REST, 0);
        } else {
            requestModeChange(RestModeChangeMonitor.MODE_RESTING, 0);
        }
    }

    /**
     * 发送休息模式切换请求
     */
    protected void requestModeChange(int restMode, int duration) {
        RequestRestModeChangeEvent event = new RequestRestModeChangeEvent();
        event.restMode = restMode;
        event.duration = duration;
        postEvent(event);
    }

    /**
     * 模式变为不休息时隐藏休息弹窗，进入休息时显示不带倒计时的休息弹窗
     * (only with a bridge; without one rest mode is off for this player)
     */
    protected void onRestModeChanged() {
        // A change to MODE_EXACTLY or MODE_ON_PLAY_COMPLETE leaves the dialog untouched. The hide
        // branch posts its false show event only when a dialog was actually showing.
        if (mRestDialogManager.isShowing() && RestModeChangeMonitor.getCurrentMode() == RestModeChangeMonitor.MODE_UN_REST) {
            mRestDialogManager.hide();
            postEvent(new OnRestCountingDownViewShowEvent(false));
        } else if (mRestModeBridge != null && RestModeChangeMonitor.getCurrentMode() == RestModeChangeMonitor.MODE_RESTING) {
            boolean isDialogShown = mRestDialogManager.isShowing();
            mRestDialogManager.show(mPlayerContext);
            // -1 with counting off marks the resting view. showRestModeView never passes a
            // negative value, because it returns on one.
            mRestDialogManager.setRestViewShowData(createData(-1, false));
            postRestEvent(isDialogShown);
        }
    }

    protected void postRestEvent(boolean isDialogShown) {
        // Callers read the state before showing the dialog, so the true show event goes out only if
        // the dialog was not already showing.
        postEvent(new OnRestCountingUpdateEvent());
        if (!isDialogShown) {   // 已显示就不用重复抛true事件
            postEvent(new OnRestCountingDownViewShowEvent(true));
        }
    }

    /** 最后10秒倒计时时显示休息弹窗 */
    protected void showRestModeView(int restDuration) {
        // No rest dialog is shown without a bridge (rest mode is off then) or in PIP.
        if (mRestModeBridge == null || mRestModeBridge.isInPip()) {
            return;
        }

        // Every mode except MODE_UN_REST shows the countdown, MODE_RESTING included. Values above
        // COUNT_DOWN_SECONDS (for example 11) or below 0 are ignored, so the dialog appears only
        // for the final 10 to 0 seconds.
        switch (RestModeChangeMonitor.getCurrentMode()) {
            case RestModeChangeMonitor.MODE_UN_REST:
                return;
            default:
                if (restDuration > COUNT_DOWN_SECONDS || restDuration < 0) {
                    return;
                }
                boolean isDialogShown = mRestDialogManager.isShowing();
                mRestDialogManager.show(mPlayerContext);
                mRestDialogManager.setRestViewShowData(createData(restDuration, true));
                postRestEvent(isDialogShown);
        }
    }

    /**
     * Callers check that the bridge is set first, because its screen and stream flags are read
     * here without a null check.
     */
    protected RestModeViewShowData createData(int restDuration, boolean isCountingDown) {
        return new RestModeViewShowData.Builder()
                .setRestDuration(restDuration)
                .setRestMode(RestModeChangeMonitor.getCurrentMode())
                .setSmallScreen(mRestModeBridge.isSmallScreen())
                .setVerticalStream(mRestModeBridge.isVerticalStream())
                .setCountingDown(isCountingDown)
                .build();
    }

}
