/*
 * Runs a player's bottom control bar: a play/pause button, current and total time labels, a seek
 * progress bar and a fullscreen rotate button. Each part is a component view model created on
 * first attach and reused on later attaches. Time and progress are refreshed by pulling player
 * info on demand. Drags from the SeekBar or from gestures update a pending seek position while the
 * heartbeat is stopped. Releasing the drag posts the seek and restarts the heartbeat. Audio
 * playback hides the play and rotate buttons and keeps the bar from auto-hiding.
 */
package com.tencent.qqlive.qmtplayer.plugin.bottombar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestPauseEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestPlayEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.heartbeat.RequestStartHeartbeatEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.heartbeat.RequestStopHeartbeatEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.seek.RequestSeekEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.VMTPluginReuseLevel;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.qqlive.plugin.common.IQMTBottomBarPluginInfo;
import com.tencent.qqlive.plugin.common.QMTUtils;
import com.tencent.qqlive.plugin.common.event.activity.RequestBackClickEvent;
import com.tencent.qqlive.plugin.common.event.seek.OnQMTSeekProgressEvent;
import com.tencent.qqlive.plugin.common.event.seek.OnQMTStopSeekProgressEvent;
import com.tencent.qqlive.plugin.screenmanager.event.RequestFullScreenEvent;
import com.tencent.qqlive.qmtplayer.plugin.bottombar.component.duration.DurationComponentViewModel;
import com.tencent.qqlive.qmtplayer.plugin.bottombar.component.playbutton.PlayButtonComponentViewModel;
import com.tencent.qqlive.qmtplayer.plugin.bottombar.component.progressbar.ProcessBarComponentViewModel;
import com.tencent.qqlive.qmtplayer.plugin.bottombar.component.progressbar.ThumbInfo;
import com.tencent.qqlive.qmtplayer.plugin.bottombar.component.rotatebutton.RotateButtonComponentViewModel;
import com.tencent.qqlive.qmtplayer.plugin.bottombar.component.rotatebutton.ScreenValue;

public class QMTBottomBarPlugin extends VMTBasePlugin<IVMTPluginDataSource, IQMTBottomBarPluginInfo, VMTBasePluginViewConfig>
        implements SeekBar.OnSeekBarChangeListener {
    /**
     * Also passed as the source tag of the pause request in postPlayEvent.
     */
    private static final String TAG = "BottomBarPlugin";
    private static final float MARGIN_DP_LEFT_IN_AUDIO = 16f;

    /**
     * getBottomBarType returns the small type here; it is protected, so a subclass can return the
     * large one.
     */
    public static final int TYPE_BOTTOM_BAR_SMALL = 0;
    public static final int TYPE_BOTTOM_BAR_LARGE = 1;

    protected QMTBottomBarPluginViewModel mBottomBarPluginViewModel;
    private DurationComponentViewModel mTotalDurationComponentViewModel;
    private DurationComponentViewModel mCurrentDurationComponentViewModel;
    protected ProcessBarComponentViewModel mProcessBarComponentViewModel;
    private PlayButtonComponentViewModel mPlayButtonComponentViewModel;
    private RotateButtonComponentViewModel mRotateButtonComponentViewModel;

    /**
     * Pending seek target in milliseconds, the same unit as getDuration. onProgressChanged and
     * updateDurationByGestureSeek write it, and stopSeek reads it.
     */
    private long mCurSeekDuration;
    private boolean mIsSeekEnable = true; // 表示是否可拖动
    private boolean mIsSeeking = false; // 表示是否处于拖动中
    /**
     * Three seconds, pulled back when a drag ends exactly at the total duration.
     */
    private static final int REWIND_DURATION = 3 * 1000;
    /**
     * releaseSeekThumb clears the thumb image only while this is true, and resets it to false.
     */
    private boolean mIsSeekThumbChange = false; // seek thumb是否变化

    /**
     * Four minutes in milliseconds. It is the gesture-seek threshold and the seek span for shorter
     * videos.
     */
    public static final int DURATION_FOUR_MINUTE = 4 * 60 * 1000;

    private QMTBottomBarPluginReceiver mReceiver;

    @Nullable
    @Override
    public IQMTBottomBarPluginInfo getSharedInfo() {
        return mPluginInfo;
    }
    protected QMTBottomBarPluginInfoImpl mPluginInfo = new QMTBottomBarPluginInfoImpl();

    @NonNull
    @Override
    protected VMTPluginReuseLevel getReuseLevel() {
        return VMTPluginReuseLevel.HIGH;
    }

    @Override
    protected Class<? extends VMTBasePluginReceiver<? extends VMTBasePlugin<?, ?, ?>>> getDefaultReceiverType() {
        return QMTBottomBarPluginReceiver.class;
    }

    protected int getBottomBarType() {
        return TYPE_BOTTOM_BAR_SMALL;
    }

    @Override
    protected void willAttachToPlayer() {
        super.willAttachToPlayer();
        // Each view model is created only if it is still null, so reattaching reuses it.
        // Visibility is reset to VISIBLE on every attach because updatePlayAndRotateBtnState may
        // have set it to GONE earlier.
        if (mBottomBarPluginViewModel == null) {
            mBottomBarPluginViewModel = new QMTBottomBarPluginViewModel(this, mPluginInfo);
        }
        if (mPlayButtonComponentViewModel == null) {
            mPlayButtonComponentViewModel = new PlayButtonComponentViewModel(this, view -> postPlayEvent());
        }
        mPlayButtonComponentViewModel.setVisibility(View.VISIBLE);
        if (mCurrentDurationComponentViewModel == null) {
            mCurrentDurationComponentViewModel = new DurationComponentViewModel(this, 0);
        }
        mCurrentDurationComponentViewModel.setVisibility(View.VISIBLE);
        if (mTotalDurationComponentViewModel == null) {
            mTotalDurationComponentViewModel = new DurationComponentViewModel(this, 1);
        }
        mTotalDurationComponentViewModel.setVisibility(View.VISIBLE);
        if (mProcessBarComponentViewModel == null) {
            // The plugin is its own SeekBar listener, so drag callbacks come back to
            // onProgressChanged, onStartTrackingTouch and onStopTrackingTouch.
            mProcessBarComponentViewModel = new ProcessBarComponentViewModel(this, this);
        }
        mProcessBarComponentViewModel.setVisibility(View.VISIBLE);
        featureComponentViewModel();

        // Seeking is enabled again on every attach, which also enables the progress bar view
        // model.
        setSeekEnable(true);

        // The audio flag is applied once here because the observer for later changes is registered
        // only in didAttachToPlayer.
        VMTPlayerInfo playerInfo = getPlayerInfo();
        if (playerInfo != null && playerInfo.isAudioPlaying() != null) {
            updatePlayAndRotateBtnState(playerInfo.isAudioPlaying().get());
        }
    }

    @Override
    protected void didAttachToPlayer() {
        super.didAttachToPlayer();
        observePlayerInfoData(VMTPlayerInfo::isAudioPlaying, (oldValue, newValue) -> {
            // A null value counts as not playing audio, the same as FALSE.
            boolean isAudioPlaying = newValue == Boolean.TRUE;
            updatePlayAndRotateBtnState(isAudioPlaying);
        });
    }

    private void featureComponentViewModel() {
        // 全屏按钮：竖屏全屏时点击退出全屏，否则请求全屏
        if (mRotateButtonComponentViewModel == null) {
            mRotateButtonComponentViewModel = new RotateButtonComponentViewModel(this,
                    view -> {
                        // In vertical fullscreen a tap posts a back click to leave fullscreen. In
                        // every other screen value it requests fullscreen.
                        if (ScreenValue.FULL_VERTICAL_SCREEN == mRotateButtonComponentViewModel.mScreenValueField.get()) {
                            postRequestExitFullScreenEvent();
                        } else {
                            postRequestFullScreenEvent();
                        }
                    });
        }
        mRotateButtonComponentViewModel.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onAttachedToPage() {
        super.onAttachedToPage();
        updatePlayState();
    }

    /**
     * A request to hide sets the bar to GONE, unless audio is playing. For example, visible=false
     * while audio plays still gives VISIBLE, setViewShowing(true) and a play-state refresh. The
     * shared info always mirrors the result.
     */
    protected void updateVisibility(boolean visible) {
        if (mBottomBarPluginViewModel != null) {
            boolean isAutoHide = !visible;
            if (QMTUtils.isAudioPlaying(getContext())) {
                isAutoHide = false;
            }
            mBottomBarPluginViewModel.setVisibility(isAutoHide ? View.GONE : View.VISIBLE);
            mPluginInfo.setViewShowing(!isAutoHide);
            if (!isAutoHide) {
                updatePlayState();
            }
        }
    }

    private void updatePlayAndRotateBtnState(boolean isFromAudio) {
        // During audio playback both the play and rotate buttons are GONE; otherwise both are
        // VISIBLE. Each is skipped while its view model is still null.
        final int visibility = isFromAudio ? View.GONE : View.VISIBLE;
        if (mPlayButtonComponentViewModel != null) {
            mPlayButtonComponentViewModel.setVisibility(visibility);
        }
        if (mRotateButtonComponentViewModel != null) {
            mRotateButtonComponentViewModel.setVisibility(visibility);
        }
        if (mCurrentDurationComponentViewModel != null && mCurrentDurationComponentViewModel.getView() != null) {
            if (mCurrentDurationComponentViewModel.getView().getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                // 当前不调整边距
            }
        }
    }

    protected void setScreenValue(ScreenValue screenValue) {
        if (mBottomBarPluginViewModel != null) {
            mBottomBarPluginViewModel.setScreenValue(screenValue);
        }
    }

    /**
     * 更新播放按钮状态和播放进度
     */
    protected void updatePlayState() {
        VMTPlayerInfo playerInfo = getPlayerInfo();
        // Without player info nothing is refreshed, neither the button nor the times.
        if (playerInfo == null) {
            return;
        }
        if (mPlayButtonComponentViewModel != null) {
            mPlayButtonComponentViewModel.updatePlayState(playerInfo.isPlaying());
        }
        this.updateDuration(playerInfo.getDisplayTime(), playerInfo.getDuration(), playerInfo.getBufferPercent());
    }

    /**
     * Refreshes the time labels and progress from the current player info, without touching the
     * play button.
     */
    public void updateDuration() {
        VMTPlayerInfo playerInfo = getPlayerInfo();
        this.updateDuration(playerInfo.getDisplayTime(), playerInfo.getDuration(), playerInfo.getBufferPercent());
    }

    /**
     * Both labels and the progress bar are updated from one position. For example, cur 30000,
     * total 120000 and buffer 40 give progress 0.25 and buffer 0.4.
     */
    private void updateDuration(long curDuration, long totalDuration, int bufferPercent) {
        VMTPlayerLogger.i(TAG, "updateDuration，curDuration:" + curDuration + ", totalDuration:" + totalDuration +
                ", bufferPercent:" + bufferPercent);
        if (mCurrentDurationComponentViewModel != null) {
            mCurrentDurationComponentViewModel.updateDuration(curDuration);
        }
        if (mTotalDurationComponentViewModel != null) {
            mTotalDurationComponentViewModel.updateDuration(totalDuration);
        }
        if (mProcessBarComponentViewModel != null) {
            float curPercent = 0;
            // With a zero total the progress stays 0 instead of becoming NaN or infinity from
            // float division.
            if (totalDuration != 0) {
                curPercent = curDuration * 1.0f / totalDuration;
            }
            mProcessBarComponentViewModel.updateProcess(curPercent, bufferPercent / 100.0f);
        }
    }

    /**
     * Turns a gesture fraction into a preview position. It does nothing while seeking is disabled
     * or when there is no player info.
     */
    protected void updateDurationByGestureSeek(float deltaPercent) {
        if (!mIsSeekEnable) {
            return;
        }
        VMTPlayerLogger.i(TAG, "updateDurationByGestureSeek, ratio:" + deltaPercent);
        VMTPlayerInfo playerInfo = getPlayerInfo();
        if (playerInfo == null) {
            return;
        }
        long totalDuration = playerInfo.getDuration();
        long newDuration;
        // Videos longer than four minutes move a quarter of the total per unit of delta; shorter
        // ones move four minutes per unit. For example, a 1,200,000 ms total with delta 0.1 moves
        // 30,000 ms. A 120,000 ms total with delta 0.1 moves 24,000 ms, which the clamp then
        // bounds.
        if (totalDuration > DURATION_FOUR_MINUTE) {
            newDuration = (long) (totalDuration * deltaPercent / 4) + playerInfo.getDisplayTime();
        } else {
            newDuration = (long) (DURATION_FOUR_MINUTE * deltaPercent) + playerInfo.getDisplayTime();
        }
        // 边界修正
        newDuration = Math.max(0, Math.min(totalDuration, newDuration));
        mCurSeekDuration = newDuration;
        updateDuration(newDuration, totalDuration, playerInfo.getBufferPercent());
        // Only a progress preview is posted here. The actual seek request is posted by stopSeek.
        postEvent(new OnQMTSeekProgressEvent(mCurSeekDuration));
    }

    protected void startSeek() {
        if (!mIsSeekEnable) {
            return;
        }
        // Marks the drag so that setSeekEnable can end it if seeking is disabled midway. The
        // heartbeat stays off until stopSeek.
        mIsSeeking = true;
        VMTPlayerLogger.i(TAG, "startSeek");
        postEvent(new RequestStopHeartbeatEvent()); // 停止心跳
    }

    protected void stopSeek() {
        // The flag is cleared and the heartbeat restarted even when seeking is disabled, so a drag
        // interrupted by setSeekEnable(false) still ends cleanly.
        mIsSeeking = false;
        VMTPlayerLogger.i(TAG, "stopSeek");
        postEvent(new RequestStartHeartbeatEvent()); // 恢复心跳

        if (mIsSeekEnable) {
            // A drag that lands exactly on the end is pulled back. For example, total 100000 gives
            // a seek to 97000. A total under three seconds clamps to 0.
            if (mCurSeekDuration == getPlayerInfo().getDuration()) {
                // 拖动至终点时，回退一点
                mCurSeekDuration = Math.max(0, mCurSeekDuration - REWIND_DURATION);
                updateDuration(mCurSeekDuration, getPlayerInfo().getDuration(), getPlayerInfo().getBufferPercent());
            }
            postEvent(new RequestSeekEvent((int) mCurSeekDuration));
        }

        // 通知拖动结束
        postEvent(new OnQMTStopSeekProgressEvent(mCurSeekDuration));

        // 释放seek thumb图片
        releaseSeekThumb();
    }

    private void releaseSeekThumb() {
        // The thumb is reset with a ThumbInfo holding null, and only if it was marked as changed.
        if (mIsSeekThumbChange && mProcessBarComponentViewModel != null) {
            mIsSeekThumbChange = false;
            ThumbInfo thumbInfo = new ThumbInfo(null);
            mProcessBarComponentViewModel.updateThumbInfo(thumbInfo);
        }
    }

    private void postPlayEvent() {
        VMTPlayerInfo playerInfo = getPlayerInfo();
        // Tapping while playing pauses. After completion it seeks to 0 so playback restarts.
        // Otherwise it requests play.
        if (playerInfo.isPlaying()) {
            postEvent(new RequestPauseEvent(TAG));
        } else if (playerInfo.getState() == VMTPlayerState.COMPLETION) {
            // 重头播放
            postEvent(new RequestSeekEvent(0));
        } else {
            postEvent(new RequestPlayEvent(true));
        }
    }

    private void postRequestFullScreenEvent() {
        postEvent(new RequestFullScreenEvent());
    }

    private void postRequestExitFullScreenEvent() {
        postEvent(new RequestBackClickEvent());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Maps SeekBar progress to milliseconds. For example, max 1000, progress 250 and total
        // 200000 give 50000. mCurSeekDuration is updated even for changes not made by the user,
        // but the label and the event change only on user drags.
        long totalDuration = getPlayerInfo().getDuration();

        // 针对拖拽更新时间
        long newDuration = Math.max(0, Math.min(totalDuration, Math.round(progress * 1.0f / seekBar.getMax() * totalDuration)));
        mCurSeekDuration = newDuration;
        if (fromUser) {
            if (mCurrentDurationComponentViewModel != null) {
                mCurrentDurationComponentViewModel.updateDuration(newDuration);
            }
            postEvent(new OnQMTSeekProgressEvent(mCurSeekDuration));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        startSeek();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        stopSeek();
    }

    protected void setSeekEnable(boolean isSeekEnable) {
        // The flag is set before stopSeek runs, so disabling during a drag ends it without posting
        // a RequestSeekEvent.
        mIsSeekEnable = isSeekEnable;
        if (mProcessBarComponentViewModel != null) {
            mProcessBarComponentViewModel.updateProcessBarEnable(isSeekEnable);
        }
        if (!mIsSeekEnable && mIsSeeking) {
            stopSeek();
        }
    }

    public ProcessBarComponentViewModel getProcessBarComponentViewModel() {
        return mProcessBarComponentViewModel;
    }

    public void setReceiver(QMTBottomBarPluginReceiver receiver) {
        mReceiver = receiver;
    }

}
