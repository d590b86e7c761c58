/*
 * Routes player events to the screen-share plugin it is attached to. While attached, it registers
 * a back-press interceptor that closes an active panel instead of letting the back event through.
 * A shot-save request saves to the album only while the plugin is active. A starting screenshot
 * clears the previous image, and a finished one shows the panel and forwards the shot info. A
 * screen-mode change dismisses an active panel. The interceptor is added on attach and removed on
 * detach, so its lifetime matches the attachment.
 */
package com.tencent.qqlive.qmtplayer.plugin.screenshare;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor.IVMTIntentInterceptor;
import com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor.IVMTIntentInterceptorCallback;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.plugin.common.event.activity.RequestBackClickEvent;
import com.tencent.qqlive.plugin.screenmanager.event.OnQMTScreenModeChangedEvent;
import com.tencent.qqlive.qmtplayer.plugin.screenshot.entity.QMTScreenShotInfo;
import com.tencent.qqlive.qmtplayer.plugin.screenshot.event.OnScreenShotEndEvent;
import com.tencent.qqlive.qmtplayer.plugin.screenshot.event.OnStartScreenShotEvent;
import com.tencent.qqlive.qmtplayer.plugin.sharemenu.event.RequestShotSaveEvent;

import org.greenrobot.eventbus.Subscribe;

public class QMTScreenShareReceiver extends VMTBasePluginReceiver<QMTScreenSharePlugin>  {

    private final IVMTIntentInterceptor<RequestBackClickEvent> mBackClickInterceptor = new IVMTIntentInterceptor<RequestBackClickEvent>() {
        @Override
        public void process(@NonNull RequestBackClickEvent requestBackClickEvent, @NonNull IVMTIntentInterceptorCallback callback) {
            // An active panel is dismissed and the back event is interrupted; otherwise the event
            // continues to the next handler.
            if (mAttachedPlugin.isPluginActive()) {
                mAttachedPlugin.dismiss();
                callback.onInterrupt(new Throwable("screen share Panel consume save event!"));
            } else {
                callback.onContinue();
            }
        }
    };

    @Override
    protected void onAttachedToPlayer() {
        super.onAttachedToPlayer();
        // Paired with removeInterceptor in onDetachedFromPlayer; dropping either side would leave
        // back handling out of step with the attachment.
        getContext().addInterceptor(mAttachedPlugin, mBackClickInterceptor);
    }

    @Override
    protected void onDetachedFromPlayer() {
        super.onDetachedFromPlayer();
        getContext().removeInterceptor(mBackClickInterceptor);
    }

    @Subscribe
    public void onRequestShotSaveEvent(RequestShotSaveEvent requestShotSaveEvent) {
        if (mAttachedPlugin.isPluginActive()) {
            mAttachedPlugin.saveToAlbum();
        }
    }

    @Subscribe
    public void onStartScreenShotEvent(OnStartScreenShotEvent event) {
        mAttachedPlugin.clearScreenShot();
    }

    @Subscribe
    public void onScreenShotEndEvent(OnScreenShotEndEvent event) {
        // The panel is shown even when screenShotInfo is null; only the finish callback is
        // skipped.
        mAttachedPlugin.showPanel();
        QMTScreenShotInfo screenShotInfo = event.screenShotInfo;
        if (screenShotInfo != null) {
            mAttachedPlugin.onScreenShotFinish(screenShotInfo);
        }
    }

    @Subscribe
    public void onQMTScreenModeChangedEvent(OnQMTScreenModeChangedEvent event) {
        // Any mode change closes an active panel; an inactive plugin ignores it.
        if (mAttachedPlugin.isPluginActive()) {
            mAttachedPlugin.dismiss();
        }
    }



}
