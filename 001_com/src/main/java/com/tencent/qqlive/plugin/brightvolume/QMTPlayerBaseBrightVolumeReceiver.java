/*
 * Connects player events to the brightness/volume plugin and reads or writes the device's
 * music-stream volume. On attach it watches the screen-mode value published by the screen-mode
 * plugin info and passes each non-null mode to the attached plugin. Orientation changes hide the
 * plugin's layout, while touch up/cancel and scale start end the current drag. Every volume getter
 * and setter calls initAudioManager first, so the system service is fetched on first use rather
 * than at construction.
 */
package com.tencent.qqlive.plugin.brightvolume;

import android.content.Context;
import android.media.AudioManager;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;
import com.tencent.qqlive.plugin.brightvolume.event.OnQMTVolumeChangeEvent;
import com.tencent.qqlive.plugin.common.IQMTScreenModePluginInfo;
import com.tencent.qqlive.plugin.gesture.event.OnQMTTouchUpOrCancelEvent;
import com.tencent.qqlive.plugin.scale.gesture.StartScaleEvent;
import com.tencent.qqlive.plugin.screenrotate.event.OnQMTOrientationChangeEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * 亮度、音量基类Receiver，主要用于处理处理音量调节
 */
public class QMTPlayerBaseBrightVolumeReceiver extends VMTBasePluginReceiver<QMTPlayerBrightVolumePlugin> implements IBrightVolumeDis {

    private static final String TAG = "QMTPlayerBaseBrightVolumeReceiver";

    protected AudioManager mAudioManager;
    @Override
    protected void onAttachedToPlayer() {
        observe(IQMTScreenModePluginInfo.class,
                IQMTScreenModePluginInfo::getScreenModeObservable,
                (OnDataChangedObserver<Integer>) (oldValue, newValue) -> {
                    // Null values are skipped, so the plugin keeps the last screen mode it was
                    // given.
                    if (newValue != null) {
                        mAttachedPlugin.onScreenModeChanged(newValue);
                    }
                }
        );
    }

    @Subscribe
    public void onOrientationEvent(@NonNull OnQMTOrientationChangeEvent event) {
        mAttachedPlugin.hideLayout();
    }

    @Subscribe
    public void onGestureUpOrCancelEvent(@NonNull OnQMTTouchUpOrCancelEvent event) {
        mAttachedPlugin.handleUpOrCancel(event.getScrollState());
    }

    @Subscribe
    public void onStartScaleEventEvent(@NonNull StartScaleEvent event) {
        // A scale gesture passes an empty scroll state, ending any brightness or volume drag just
        // as a touch up would.
        mAttachedPlugin.handleUpOrCancel("");
    }

    @Override
    public void setCurrentVolume(int currentVolume) {
        try {
            initAudioManager();
            // Flags 0 request no system volume panel or sound; the change event is posted only if
            // setStreamVolume returns without throwing.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
            mAttachedPlugin.postEvent(new OnQMTVolumeChangeEvent(currentVolume));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCurrentVolume() {
        try {
            // 手机本身的音量
            initAudioManager();
            return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the lookup throws, so callers then see 0 as the current volume.
        return 0;
    }

    @Override
    public int getMaxVolume() {
        // Unlike the getter and setter above, this has no try block, so an exception from the
        // service reaches the caller.
        initAudioManager();
        return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    protected void initAudioManager() {
        if (mAudioManager == null) {
            // Fetched once from the application context and then reused by all three volume
            // methods.
            mAudioManager = (AudioManager) mPlayerContext.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        }
    }
}
