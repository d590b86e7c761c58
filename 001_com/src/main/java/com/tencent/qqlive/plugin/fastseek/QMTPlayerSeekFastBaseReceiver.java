/*
 * Links the fast-seek plugin to player gestures and player state. On attach it caches the player
 * info and registers itself with the plugin as the IPlayerSeekFastDis source. On detach it drops
 * that info, and the getters then fall back to defaults: display time 0, speed 1.0 and not
 * pausing. A long press starts fast seek and a touch-up or cancel ends it. A scale gesture ends
 * fast seek and blocks further long presses until the next touch down.
 */
package com.tencent.qqlive.plugin.fastseek;

import android.annotation.SuppressLint;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor.IVMTIntentInterceptor;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.plugin.common.IQMTScreenModePluginInfo;
import com.tencent.qqlive.plugin.gesture.event.OnQMTLongPressEvent;
import com.tencent.qqlive.plugin.gesture.event.OnQMTTouchDownEvent;
import com.tencent.qqlive.plugin.gesture.event.OnQMTTouchUpOrCancelEvent;
import com.tencent.qqlive.plugin.scale.gesture.StartScaleEvent;

import org.greenrobot.eventbus.Subscribe;

public class QMTPlayerSeekFastBaseReceiver extends VMTBasePluginReceiver<QMTPlayerSeekFastPlugin> implements IPlayerSeekFastDis {

    private VMTPlayerInfo mPlayerInfo;

    /**
     * Cleared when a scale gesture starts and set again on the next touch down; only long presses
     * check it.
     */
    private boolean canSeekFast = true;


    @Subscribe
    public void onGestureLongClickEvent(OnQMTLongPressEvent event) {
        if (!canSeekFast) {
            return;
        }
        mAttachedPlugin.onGestureLongClickEvent(event);
    }

    @Subscribe
    public void onGestureLongClickRelease(OnQMTTouchUpOrCancelEvent event) {
        // Sent with true on every touch-up or cancel, whether or not a long press started fast
        // seek.
        mAttachedPlugin.onGestureLongReleaseEvent(true);
    }

    @Override
    protected void onAttachedToPlayer() {
        super.onAttachedToPlayer();
        mPlayerInfo = mAttachedPlugin.getPluginContext().getPlayerInfo();
        // Passes this receiver to the plugin's view model as its IPlayerSeekFastDis source.
        mAttachedPlugin.setPlayerSeekFastDis(this);
    }


    @Override
    protected void onDetachedFromPlayer() {
        super.onDetachedFromPlayer();
        mPlayerInfo = null;
    }

    @Override
    public boolean isUserVerticalProportion() {
        // True only when the screen-mode plugin info exists and reports a vertical stream.
        IQMTScreenModePluginInfo pluginInfo = getContext().getPluginInfo(IQMTScreenModePluginInfo.class);
        return pluginInfo != null && pluginInfo.isVerticalStream();
    }

    @Override
    public boolean isHighVideoStreamFps() {
        return false;
    }

    @Override
    public long getDisplayTime() {
        if (mPlayerInfo == null) {
            return 0;
        }
        return mPlayerInfo.getDisplayTime();
    }

    @Override
    public boolean isShowGuideView() {
        return false;
    }

    @Override
    public void report(String s) {

    }

    @Override
    public void postIntentEvent(IVMTIntentEvent intent) {
        mAttachedPlugin.postEvent(intent);
    }

    @Override
    @SuppressLint("RestrictedApi")
    public float getPlaySpeedRatio() {
        return mPlayerInfo == null ? 1.0f : mPlayerInfo.getPlaySpeedRatio();
    }

    @Override
    public boolean isPausing() {
        // Without player info this reports false, meaning not paused.
        return mPlayerInfo != null && !mPlayerInfo.isPlaying();
    }

    @Override
    public boolean isUnSupportFastSeek() {
        return false;
    }

    @Override
    public boolean isEnableChangePlaySpeed() {
        return true;
    }

    @Override
    public <T extends IVMTIntentEvent> void addInterceptor(IVMTIntentInterceptor<T> interceptor) {
        // Interceptors are registered under the attached plugin; removal needs only the
        // interceptor itself.
        getContext().addInterceptor(mAttachedPlugin, interceptor);
    }

    @Override
    public <T extends IVMTIntentEvent> void removeInterceptor(IVMTIntentInterceptor<T> interceptor) {
        getContext().removeInterceptor(interceptor);
    }

    @Subscribe
    public void onStartScaleEventEvent(StartScaleEvent event) {
        // Ends any running fast seek before blocking new long presses, so a pinch started
        // mid-press does not leave fast seek active.
        mAttachedPlugin.onGestureLongReleaseEvent(true);
        canSeekFast = false;
    }

    @Subscribe
    public void onTouchDownEvent(OnQMTTouchDownEvent event) {
        canSeekFast = true;
    }
}
