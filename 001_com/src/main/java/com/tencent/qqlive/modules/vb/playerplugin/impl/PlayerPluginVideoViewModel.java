/*
 * Holds the observable state for the video-layer view of a player plugin: whether to use a
 * SurfaceView, an animation, a background color, and layout params passed out to the video. It
 * names VMTPlayerPluginVideoView as its default view and places it on the video layer. reset()
 * clears only the three transient values and leaves useSurfaceView as it was.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl;

import android.view.animation.Animation;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.playerplugin.impl.event.extra.intent.RequestSetTvkLayoutParamsEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTLayerEnum;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBasePluginViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;

public class PlayerPluginVideoViewModel extends VMTBasePluginViewModel {

    /**
     * Starts as false and is not touched by reset(), so the surface choice carries across resets.
     */
    public final VMTObservableData<Boolean> useSurfaceView = new VMTObservableData<>(false);

    /**
     * Created with no initial value, so observers see null until the first set.
     */
    public final VMTObservableData<Animation> animation = new VMTObservableData<>();

    /**
     * Created empty like animation; the value stays null until a color is set.
     */
    public final VMTObservableData<Integer> bgColor = new VMTObservableData<>();

    /**
     * 透传给外部video宽高
     */
    public final VMTObservableData<RequestSetTvkLayoutParamsEvent.LayoutParams> layoutParams = new VMTObservableData<>();

    /**
     * 构造函数
     */
    public PlayerPluginVideoViewModel(VMTBasePlugin<?, ?, ?> plugin) {
        super(plugin);
    }

    @Override
    public Class<? extends VMTBaseView<? extends VMTBasePluginViewModel>> getDefaultViewType() {
        // The view class is created for this model when no other view type is supplied.
        return VMTPlayerPluginVideoView.class;
    }

    @NonNull
    @Override
    public VMTLayerEnum getLayer() {
        // Fixes this model to the video layer, so its view sits there among the player's layers.
        return VMTLayerEnum.VIDEO_LAYER;
    }

    /**
     * Clears animation, bgColor and layoutParams back to null, so observers see null rather than
     * the last value.
     */
    void reset() {
        this.animation.set(null);
        this.bgColor.set(null);
        this.layoutParams.set(null);
    }
}
