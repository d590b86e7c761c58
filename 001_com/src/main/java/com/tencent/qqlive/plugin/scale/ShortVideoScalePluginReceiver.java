/*
 * Does the same setup as ScaleReceiver, but for ShortVideoScalePlugin. On each player attach it
 * builds a ScaleDragManager over the TVK video view with reset turned on and wraps it in a
 * ScaleController. It then registers that controller with the gesture plugin on the first page
 * attach that follows. showScale and onEndScale do nothing, so no scale text appears, but scale
 * changes are still posted as ScaleChangedEvent. Intent events set a specific scale, the limits,
 * dragging, sensitivity or reset on the controller, and there is no orientation handler.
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
import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKVideoViewBase;

import org.greenrobot.eventbus.Subscribe;

public class ShortVideoScalePluginReceiver extends VMTBasePluginReceiver<ShortVideoScalePlugin> implements IScaleCallback {

    /**
     * This stays null until a player attach finds both player info and a video view; the event
     * handlers below depend on it.
     */
    private ScaleController scaleController;
    /**
     * The flag is cleared on each player attach so that the next page attach registers the new
     * controller.
     */
    private boolean hasPostGestureEvent = false;

    @Override
    protected void onAttachedToPlayer() {
        super.onAttachedToPlayer();
        hasPostGestureEvent = false;
        initScaleController();
    }

    private void initScaleController() {
        VMTPlayerInfo playerInfo = mAttachedPlugin.getPlayerInfo();
        if (playerInfo == null) return;
        ITVKVideoViewBase tvkVideoViewBase = playerInfo.getTVKVideoView();
        if (tvkVideoViewBase == null) return;
        Context context = mPlayerContext.getAppContext();
        ScaleDragManager manager = new ScaleDragManager(context, tvkVideoViewBase, this);
        // Reset starts on for every new manager, and a later SetResetScaleEvent can change it
        // through the controller.
        manager.setResetScale(true);
        scaleController = new ScaleController(mAttachedPlugin, context, manager);
    }

    @Override
    public void showScale(String scale) {
        // do nothing.
    }

    @Override
    public void onEndScale() {
        // do nothing.
    }

    @Override
    public void onScaleChanged(float scale) {
        // Scale changes are still published even though nothing is shown on screen.
        mAttachedPlugin.postEvent(new ScaleChangedEvent(scale));
    }

    @Override
    protected void onAttachedToPage() {
        super.onAttachedToPage();
        // The flag keeps repeated page attaches from registering the same controller twice.
        if (!hasPostGestureEvent) {
            mAttachedPlugin.postIntentEvent(new RequestQMTAddGestureControllerEvent(scaleController));
            hasPostGestureEvent = true;
        }
    }

    /**
     * Every handler below acts on scaleController. It exists only after a player attach that found
     * both player info and a TVK video view; until then the events are ignored.
     */
    @Subscribe
    public void onSetScaleEvent(SpecifyScaleEvent event) {
        if (scaleController != null) scaleController.scaleSpecify(event.scale);
    }

    @Subscribe
    public void onSetMaxScaleEvent(SetMaxScaleEvent event) {
        // For example, a SetMaxScaleEvent(3f) calls setMaxScale(3f) once a controller exists;
        // before that, the event is dropped and not queued.
        if (scaleController != null) scaleController.setMaxScale(event.scale);
    }

    @Subscribe
    public void onSetMinScaleEvent(SetMinScaleEvent event) {
        if (scaleController != null) scaleController.setMinScale(event.scale);
    }

    @Subscribe
    public void onSetEnableDraggingEvent(SetEnableDraggingEvent event) {
        if (scaleController != null) scaleController.setEnableDragging(event.enable);
    }

    @Subscribe
    public void OnSetSensitivityEvent(SetSensitivityEvent event) {
        if (scaleController != null) scaleController.setSensitivity(event.sensitivity);
    }

    @Subscribe
    public void onSetResetScaleEvent(SetResetScaleEvent event) {
        // Whatever reset value arrives here replaces the true that was set on the manager during
        // setup.
        if (scaleController != null) scaleController.setResetScale(event.reset);
    }
}
