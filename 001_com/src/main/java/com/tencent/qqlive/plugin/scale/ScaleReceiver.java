/*
 * Wires pinch-to-zoom into the player for ScalePlugin. On each player attach it builds a
 * ScaleDragManager over the TVK video view, with this receiver as its callback, and wraps it in a
 * ScaleController. On page attach it registers that controller with the gesture plugin once for
 * each player attach. Callbacks come back here and go on to the plugin: showScale and onEndScale
 * drive the scale overlay, and onScaleChanged posts a ScaleChangedEvent. An orientation change
 * resets the scale.
 */
package com.tencent.qqlive.plugin.scale;

import android.content.Context;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.plugin.gesture.event.RequestQMTAddGestureControllerEvent;
import com.tencent.qqlive.plugin.scale.gesture.ScaleController;
import com.tencent.qqlive.plugin.scale.scale.IScaleCallback;
import com.tencent.qqlive.plugin.scale.scale.ScaleChangedEvent;
import com.tencent.qqlive.plugin.scale.scale.ScaleDragManager;
import com.tencent.qqlive.plugin.screenrotate.event.OnQMTOrientationChangeEvent;
import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKVideoViewBase;

import org.greenrobot.eventbus.Subscribe;

public class ScaleReceiver extends VMTBasePluginReceiver<ScalePlugin> implements IScaleCallback {

    /**
     * This stays null until a player attach finds both player info and a video view; if a later
     * setup returns early, the earlier controller is kept.
     */
    private ScaleController scaleController;
    /**
     * The flag is cleared on each player attach, so the next page attach registers the controller
     * built for that player.
     */
    private boolean hasPostGestureEvent = false;

    @Override
    protected void onAttachedToPlayer() {
        super.onAttachedToPlayer();
        // The flag is cleared before setup, so registration is allowed again even if setup returns
        // early.
        hasPostGestureEvent = false;
        initScaleController();
    }

    private void initScaleController() {
        VMTPlayerInfo playerInfo = mAttachedPlugin.getPlayerInfo();
        if (playerInfo == null)
            return;
        ITVKVideoViewBase tvkVideoViewBase = playerInfo.getTVKVideoView();
        if (tvkVideoViewBase == null)
            return;
        Context context = mPlayerContext.getAppContext();
        // This receiver is the manager's IScaleCallback, which is how gesture progress reaches
        // showScale, onEndScale and onScaleChanged below.
        ScaleDragManager manager = new ScaleDragManager(context, tvkVideoViewBase, this);
        scaleController = new ScaleController(mAttachedPlugin, context, manager);
    }

    @Override
    public void showScale(String scale) {
        mAttachedPlugin.showScale(scale);
    }

    @Override
    public void onEndScale() {
        mAttachedPlugin.onEndScale();
    }

    @Override
    public void onScaleChanged(float scale) {
        // The raw scale factor from the manager is posted as it is, for any subscriber on the
        // player bus.
        mAttachedPlugin.postEvent(new ScaleChangedEvent(scale));
    }

    @Override
    protected void onAttachedToPage() {
        super.onAttachedToPage();
        // The flag keeps repeated page attaches from registering the same controller with the
        // gesture plugin twice.
        if (!hasPostGestureEvent) {
            mAttachedPlugin.postIntentEvent(new RequestQMTAddGestureControllerEvent(scaleController));
            hasPostGestureEvent = true;
        }
    }

    @Subscribe
    public void onOrientationEvent(OnQMTOrientationChangeEvent event) {
        // 旋转屏幕重置放大比例、位置和效果。
        if (scaleController != null) {
            scaleController.resetScale();
        }
    }

}
