/*
 * Default receiver for the rotate plugin. While attached to the player it acts as the plugin's
 * rotate bridge, and it turns the events it subscribes to into plugin calls. Orientation requests,
 * rotation locking and auto-detect toggles pass straight through. Play start and errors make the
 * plugin re-read the activity's orientation, and page start and stop switch the sensor observer on
 * and off. As the bridge, it blocks sensor rotation while forced full screen or screen lock is
 * reported in those plugins' shared info.
 */
package com.tencent.qqlive.plugin.screenrotate;

import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnPlayEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.error.OnErrorEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.plugin.common.IQMTLockScreenPluginInfo;
import com.tencent.qqlive.plugin.common.IQMTScreenModePluginInfo;
import com.tencent.qqlive.plugin.common.event.activity.QMTOnPageStartEvent;
import com.tencent.qqlive.plugin.common.event.activity.QMTOnPageStopEvent;
import com.tencent.qqlive.plugin.screenrotate.event.RequestLockAutoDetectEvent;
import com.tencent.qqlive.plugin.screenrotate.event.RequestLockAutoRotationEvent;
import com.tencent.qqlive.plugin.screenrotate.event.RequestRotateScreenOrientationEvent;

import org.greenrobot.eventbus.Subscribe;

public class QMTPlayerBaseRotateReceiver extends VMTBasePluginReceiver<QMTPlayerRotatePlugin>  implements IQMTRotateBridge{

    private static final String TAG = "QMTPlayerBaseRotateReceiver";

    @Override
    protected void onAttachedToPlayer() {
        super.onAttachedToPlayer();
        // Registers this receiver as the bridge. requestScreenOrientation drops every request
        // while no bridge is set.
        mAttachedPlugin.setRotateBridge(this);
    }

    @Override
    protected void onDetachedFromPlayer() {
        // Clears the bridge before detaching, so later orientation requests in the plugin return
        // early.
        mAttachedPlugin.setRotateBridge(null);
        super.onDetachedFromPlayer();
    }

    @Subscribe
    public void onRequestScreenOrientationEvent(RequestRotateScreenOrientationEvent event){
        // Passing false marks the request as not coming from the sensor.
        mAttachedPlugin.requestScreenOrientation(event.getRequestOrientation(), false);
    }

    @Subscribe
    public void onRequestLockAutoRotationEvent(RequestLockAutoRotationEvent event){
        mAttachedPlugin.lockAutoRotation(event.lockAutoRotation());
    }

    @Subscribe
    public void onPlayStartEvent(OnPlayEvent event){
        // Playback starting re-reads the display rotation into the shared info, replacing any
        // stale or unknown (-3) value.
        mAttachedPlugin.refreshOriginalOrientation();
    }

    @Subscribe
    public void onQMTPageStartEvent(QMTOnPageStartEvent event){
        mAttachedPlugin.setOrientationObserverEnable(true);
    }

    @Subscribe
    public void onQMTPageStopEvent(QMTOnPageStopEvent event){
        mAttachedPlugin.setOrientationObserverEnable(false);
    }

    @Subscribe
    public void onErrorEvent(OnErrorEvent event){
        mAttachedPlugin.refreshOriginalOrientation();
    }

    @Override
    public boolean needInterceptAutoRotation() {
        // 强制全屏
        Boolean isForceFullScreen = getData(IQMTScreenModePluginInfo.class, IQMTScreenModePluginInfo::isForceFullScreen);
        if( isForceFullScreen!= null && isForceFullScreen){
            return true;
        }

        // 锁屏
        Boolean isLock = getData(IQMTLockScreenPluginInfo.class, IQMTLockScreenPluginInfo::isLocked);
        return isLock !=null && isLock ;
    }

    @Subscribe
    public void onRequestLockAutoDetectEvent(RequestLockAutoDetectEvent event){
        // The event carries a lock flag, so auto detection is enabled only when the flag is false.
        mAttachedPlugin.setEnableAutoDetect(!event.isLockAuto());
    }
}
