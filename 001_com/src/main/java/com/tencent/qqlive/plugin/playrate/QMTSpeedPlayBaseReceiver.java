/*
 * Drives the speed plugin from player state and events. Once attached, it observes the player
 * state. Loading a video initialises the speed, and preparing checks and reapplies it. Completion
 * or stop drops back to 1x unless the data source keeps the speed. An error saves the pre-error
 * speed and sets 1x directly, so the next load restores it. Leaving the page resets everything. A
 * menu click on a different speed shows a toast and requests the change.
 */
package com.tencent.qqlive.plugin.playrate;

import android.widget.Toast;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.error.OnErrorEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter.AbsObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.observable.Function;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;
import com.tencent.qqlive.plugin.common.event.activity.QMTOnPageStopEvent;
import com.tencent.qqlive.plugin.playrate.event.RequestSpeedChangeByItemClickEvent;
import com.tencent.qqlive.plugin.playrate.event.RequestSpeedPlayChangeEvent;
import com.tencent.qqlive.utils.AndroidUtils;

import org.greenrobot.eventbus.Subscribe;

import observable.ObservedValue;
import app.util.AppContext;

public class QMTSpeedPlayBaseReceiver extends VMTBasePluginReceiver<QMTSpeedPlayPlugin> {

    /**
     * 是否选择了倍速
     */
    public static final String SPEED_PLAY_CHOOSED = "speed_play_choosed";

    @Override
    protected void onAttachedToPlayer() {
        Function<VMTPlayerInfo, AbsObservableData> mapper = VMTPlayerInfo::getObservableState;
        OnDataChangedObserver<ObservedValue> observer = (observable, newValue) -> {
            if (newValue == null) {
                return;
            }
            // The observed value is cast to VMTPlayerState. Unlisted states fall to default and do
            // nothing.
            VMTPlayerState vmtPlayerState = (VMTPlayerState) newValue.getValue();
            switch (vmtPlayerState) {
                case LOADING_VIDEO:
                    mAttachedPlugin.initSpeedPlay();
                    break;
                case VIDEO_PREPARED:
                    mAttachedPlugin.checkAndResetPlaySpeed();
                    break;
                case COMPLETION:
                    // Completion and stop act the same way; both leave the speed alone when keep
                    // is on.
                    mAttachedPlugin.changePluginPlaySpeedIfNotKeep();
                    break;
                case STOPPED:
                    mAttachedPlugin.changePluginPlaySpeedIfNotKeep();
                    break;
                default:
            }
        };
        observe(VMTPlayerInfo.class, mapper, observer);
    }

    @Subscribe
    public void onRequestSpeedPlayChange(RequestSpeedPlayChangeEvent event) {
        mAttachedPlugin.changePlaySpeed(event);
    }

    @Subscribe
    public void onErrorEvent(OnErrorEvent event) {
        // Recording first lets the player's current speed count, since after the 1x reset it would
        // read 1x. E.g. player at 1.5x with the plugin at 1x records 1.5, which refreshSpeedPlay
        // reapplies on the next load.
        mAttachedPlugin.recordBeforeErrorSpeed();
        // Sets player and display directly, without the checks or events of changePlaySpeedRatio.
        mAttachedPlugin.resetSpeedTo(1.0F);
    }

    @Subscribe
    public void onPageOutEvent(QMTOnPageStopEvent event) {
        mAttachedPlugin.reset();
    }

    private float getPlaySpeedRatio() {
        return mPlayerContext.getPluginInfo(VMTPlayerInfo.class).getPlaySpeedRatio();
    }

    /**
     * 响应倍速item点击事件，如果点击了和当前速率不同的倍速，则先进行toast提示，然后重新请求播放器播放倍速变更
     */
    @Subscribe
    public void onSpeedItemClick(RequestSpeedChangeByItemClickEvent event) {
        // Compares against the player's current speed, not the plugin's recorded one, so clicking
        // the speed already playing does nothing.
        if (!AndroidUtils.floatsEqual(event.getSpeed(), getPlaySpeedRatio())) {
            // The toast is shown before the change is attempted, even if the current video later
            // refuses it.
            Toast.makeText(mAttachedPlugin.getContext().getAppContext(),
                    String.format(AppContext.getApplication().getString(R.string.rate_speed_changed_to_xx),
                            String.valueOf(event.getSpeed())), Toast.LENGTH_SHORT)
                    .show();
            // Goes through changePlaySpeed, which records the speed if its type allows and applies
            // it if the current video permits.
            mAttachedPlugin.changePlaySpeed(new RequestSpeedPlayChangeEvent(event.getSpeed()));
        }
    }
}
