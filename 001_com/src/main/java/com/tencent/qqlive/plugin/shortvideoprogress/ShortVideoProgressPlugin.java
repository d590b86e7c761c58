/*
 * Styles and drives the seek bar of a short video player. On attach it fills in the progress bar
 * component's look from the data source, using built-in defaults for any missing value.
 * updateProgressBar turns the player's display time, duration and buffer percent into 0..1
 * fractions for the component. As a SeekBar listener it converts bar positions into a target
 * position. A drag stops the heartbeat; its release restarts the heartbeat, posts a seek request
 * and a stop-seek event, and resets the thumb.
 */
package com.tencent.qqlive.plugin.shortvideoprogress;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.heartbeat.RequestStartHeartbeatEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.heartbeat.RequestStopHeartbeatEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.seek.RequestSeekEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.VMTPluginReuseLevel;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.qqlive.plugin.common.PaddingInfo;
import com.tencent.qqlive.plugin.common.event.seek.OnQMTSeekProgressEvent;
import com.tencent.qqlive.plugin.common.event.seek.OnQMTStopSeekProgressEvent;
import com.tencent.qqlive.qmtplayer.plugin.bottombar.component.progressbar.ProcessBarComponentViewModel;
import com.tencent.qqlive.qmtplayer.plugin.bottombar.component.progressbar.ThumbInfo;

public class ShortVideoProgressPlugin extends VMTBasePlugin<IShortVideoProgressPluginDataSource, VMTBasePluginInfo, VMTBasePluginViewConfig>
        implements SeekBar.OnSeekBarChangeListener {

    private final static String TAG = "ShortVideoProgressPlugin";
    /**
     * Step back applied when a drag ends exactly at the total duration, e.g. a release at 60000 of
     * 60000 seeks to 57000; clamped at zero for shorter clips.
     */
    private final static int REWIND_DURATION = 3000;

    /**
     * Defaults used on attach when the data source gives no height or padding.
     */
    public static final float PROGRESS_BAR_HEIGHT = 1.5f;
    public static final PaddingInfo PROGRESS_BAR_PADDING = new PaddingInfo(0, 0, 0, 0);

    /**
     * The progress bar component that receives every progress, buffer, style and thumb update from
     * this plugin.
     */
    private ProcessBarComponentViewModel mProcessBarComponentViewModel = new ProcessBarComponentViewModel(this, this);
    private ShortVideoProgressPluginViewModel mShortVideoProgressPluginViewModel = new ShortVideoProgressPluginViewModel(this);
    /**
     * Last target position computed in onProgressChanged, always within 0..duration; read by
     * stopSeek when the drag ends.
     */
    private long mCurSeekDuration;
    /**
     * When false, startSeek does nothing, and stopSeek skips the rewind and the seek request but
     * still restarts the heartbeat and posts the stop event.
     */
    private boolean mIsSeekEnable = true;
    private boolean mIsSeeking = false;
    /**
     * releaseSeekThumb resets the thumb only while this is true.
     */
    private boolean mIsSeekThumbChange = false;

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
        return ShortVideoProgressPluginReceiver.class;
    }

    @Override
    protected void didAttachToPlayer() {
        super.didAttachToPlayer();

        // Shows both the plugin's view model and the progress bar component on each attach.
        mShortVideoProgressPluginViewModel.setVisibility(View.VISIBLE);
        mProcessBarComponentViewModel.setVisibility(View.VISIBLE);

        Drawable progressBarStyle = null;
        Drawable progressThumbStyle = null;
        Float progressHeight = null;
        PaddingInfo progressPadding = null;
        // Without a data source all four values stay null, so each falls back to its default
        // below.
        if (mDataSource != null) {
            progressBarStyle = mDataSource.getProgressBarStyle();
            progressThumbStyle = mDataSource.getProgressThumbStyle();
            progressHeight = mDataSource.getProgressHeight();
            progressPadding = mDataSource.getProgressPadding();
        }

        // Every null is replaced by its default, so setProgressBarStyle below receives four
        // non-null values and applies all of them.
        Drawable styleDefault = getContext().getAppContext().getResources().getDrawable(R.drawable.short_video_progress_bar_style);
        progressBarStyle = progressBarStyle == null ? styleDefault : progressBarStyle;

        Drawable thumbDefault = getContext().getAppContext().getDrawable(R.drawable.short_video_progress_thumb);
        progressThumbStyle = progressThumbStyle == null ? thumbDefault : progressThumbStyle;

        progressHeight = progressHeight == null ? PROGRESS_BAR_HEIGHT:progressHeight;

        progressPadding = progressPadding == null ? PROGRESS_BAR_PADDING : progressPadding;

        setProgressBarStyle(progressBarStyle, progressThumbStyle, progressHeight, progressPadding);

    }

    /**
     * A zero total makes updateProgressBar report progress 0 instead of dividing by zero.
     */
    protected void resetProgressBar() {
        updateProgressBar(0, 0, 0);
    }

    /**
     * Does nothing while no player info is available; otherwise redraws from the player's current
     * time, duration and buffer.
     */
    protected void updateProgressBar() {
        VMTPlayerInfo playerInfo = getPlayerInfo();
        if (playerInfo == null) {
            return;
        }
        updateProgressBar(playerInfo.getDisplayTime(),
                playerInfo.getDuration(),
                playerInfo.getBufferPercent());
    }

    private void updateProgressBar(long currentDuration, long totalDuration, int bufferPercent) {
        VMTPlayerLogger.i(TAG, "updateDuration，curDuration:" + currentDuration + ", totalDuration:" + totalDuration + ", bufferPercent:" + bufferPercent);
        if (mProcessBarComponentViewModel != null) {
            // Progress is the played fraction of the total, e.g. 15000 of 60000 gives 0.25; a
            // buffer percent of 40 becomes 0.4.
            float progress = totalDuration == 0 ? 0 : (currentDuration * 1f)/totalDuration;
            float bufferPercentF = bufferPercent/100f;
            mProcessBarComponentViewModel.updateProcess(progress, bufferPercentF);
        }
    }

    /**
     * Called when the user starts dragging; the heartbeat stays stopped until stopSeek posts the
     * start request.
     */
    protected void startSeek() {
        if (!mIsSeekEnable)
            return;

        mIsSeeking = true;
        VMTPlayerLogger.i(TAG, "startSeek");

        postEvent(new RequestStopHeartbeatEvent());
    }

    /**
     * The order is: restart the heartbeat, apply the optional end-of-clip rewind and seek request,
     * post the stop-seek event with the final target, then reset the thumb.
     */
    protected void stopSeek() {
        mIsSeeking = false;
        VMTPlayerLogger.i(TAG, "stopSeek");

        // 恢复心跳
        postEvent(new RequestStartHeartbeatEvent());
        if (mIsSeekEnable) {
            // A release at the very end is pulled back by REWIND_DURATION, and the bar is redrawn
            // there before seeking, e.g. 2000 of 2000 becomes 0.
            if (mCurSeekDuration == getPlayerInfo().getDuration()) {
                mCurSeekDuration = Math.max(0, mCurSeekDuration - REWIND_DURATION);
                updateProgressBar(mCurSeekDuration, getPlayerInfo().getDuration(), getPlayerInfo().getBufferPercent());
            }
            // The seek request takes an int position, so the long target is narrowed here.
            postEvent(new RequestSeekEvent((int) mCurSeekDuration));
        }
        // Posted even when seeking is disabled, carrying the last computed target.
        postEvent(new OnQMTStopSeekProgressEvent(mCurSeekDuration));

        releaseSeekThumb();
    }

    /**
     * Runs its reset once per flagged change: the flag is cleared and the thumb is replaced with a
     * ThumbInfo holding no drawable.
     */
    private void releaseSeekThumb() {
        if (mIsSeekThumbChange && mProcessBarComponentViewModel != null) {
            mIsSeekThumbChange = false;
            ThumbInfo thumbInfo = new ThumbInfo(null);
            mProcessBarComponentViewModel.updateThumbInfo(thumbInfo);
        }
    }

    /**
     * A null argument is skipped, so a caller can update one property while leaving the others as
     * they are.
     */
    private void setProgressBarStyle(Drawable progressBarStyle, Drawable thumbStyle, Float progressHeight, PaddingInfo progressPadding) {
        if (progressBarStyle != null)
            mProcessBarComponentViewModel.updateProgressBarStyle(progressBarStyle);
        if (thumbStyle != null)
            mProcessBarComponentViewModel.updateThumbInfo(new ThumbInfo(thumbStyle));
        if (progressHeight != null)
            mProcessBarComponentViewModel.updateProgressBarHeight(progressHeight);
        if (progressPadding != null)
            mProcessBarComponentViewModel.updateProgressBarPadding(progressPadding);

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progressRate, boolean fromUser) {
        long totalDuration = getPlayerInfo().getDuration();
        // Maps the bar position onto the duration, e.g. 250 of max 1000 over 60000 gives 15000,
        // then clamps it to 0..duration; only user-driven changes post the seek progress event.
        mCurSeekDuration = Math.max(0, Math.min(totalDuration, Math.round(progressRate * 1.0f / seekBar.getMax() * totalDuration)));
        if (fromUser) {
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

    @Override
    protected void onDataSourceChanged(@Nullable IShortVideoProgressPluginDataSource vmtPluginDataSource) {
        super.onDataSourceChanged(vmtPluginDataSource);
        // A null data source leaves the current style untouched.
        if (vmtPluginDataSource != null) {
            Drawable progressBarStyle = vmtPluginDataSource.getProgressBarStyle();
            Drawable progressThumbStyle = vmtPluginDataSource.getProgressThumbStyle();
            Float progressHeight = vmtPluginDataSource.getProgressHeight();
            PaddingInfo progressPadding = vmtPluginDataSource.getProgressPadding();

            if (progressBarStyle != null) {
                setProgressBarStyle(progressBarStyle, null, null, null);
            } else if (progressThumbStyle != null) {
                setProgressBarStyle(null, progressThumbStyle, null, null);
            } else if (progressHeight != null) {
                setProgressBarStyle(null, null, progressHeight, null);
            } else if (progressPadding != null) {
                setProgressBarStyle(null, null, null, progressPadding);
            }
        }

    }
}
