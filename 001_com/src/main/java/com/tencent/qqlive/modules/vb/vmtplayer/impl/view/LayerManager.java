/*
 * Keeps one VMTPlayerLayout's children split into six stacked layers, each tracked by a
 * LayerViewManager that stores only its own view count and a link to the layer beneath it. A
 * request names a layer by VMTLayerEnum, and value() picks the manager from the array. That
 * manager turns a position inside the layer into an absolute child index. Inserts and removals
 * must go through these managers so the counts match the real children; otherwise every higher
 * layer's indices drift.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.view;

import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTLayerEnum;

public class LayerManager {

    private final VMTPlayerLayout playerLayout;
    /**
     * Indexed by VMTLayerEnum.value(), so each value must lie in 0..5. Each entry's previous layer
     * is the entry built just before it, which makes the background layer the bottom and the
     * floating layer the top.
     */
    private final LayerViewManager[] layerManagers;

    public LayerManager(@NonNull VMTPlayerLayout playerLayout) {
        this.playerLayout = playerLayout;
        layerManagers = new LayerViewManager[6];
        layerManagers[VMTLayerEnum.VIDEO_BACKGROUND_LAYER.value()] = new LayerViewManager(playerLayout, null, VMTLayerEnum.VIDEO_BACKGROUND_LAYER);
        layerManagers[VMTLayerEnum.VIDEO_LAYER.value()] = new LayerViewManager(playerLayout, layerManagers[VMTLayerEnum.VIDEO_BACKGROUND_LAYER.value()], VMTLayerEnum.VIDEO_LAYER);
        layerManagers[VMTLayerEnum.UPPER_VIDEO_LAYER.value()] = new LayerViewManager(playerLayout, layerManagers[VMTLayerEnum.VIDEO_LAYER.value()], VMTLayerEnum.UPPER_VIDEO_LAYER);
        layerManagers[VMTLayerEnum.BELOW_CONTROL_BAR_LAYER.value()] = new LayerViewManager(playerLayout, layerManagers[VMTLayerEnum.UPPER_VIDEO_LAYER.value()], VMTLayerEnum.BELOW_CONTROL_BAR_LAYER);
        layerManagers[VMTLayerEnum.CONTROL_BAR_LAYER.value()] = new LayerViewManager(playerLayout, layerManagers[VMTLayerEnum.BELOW_CONTROL_BAR_LAYER.value()], VMTLayerEnum.CONTROL_BAR_LAYER);
        layerManagers[VMTLayerEnum.FLOATING_LAYER.value()] = new LayerViewManager(playerLayout, layerManagers[VMTLayerEnum.CONTROL_BAR_LAYER.value()], VMTLayerEnum.FLOATING_LAYER);

    }

    /**
     * Example: with 2 views in VIDEO_BACKGROUND_LAYER and 3 in VIDEO_LAYER, adding to VIDEO_LAYER
     * inserts at child index 5, and the base of every later layer moves up by one.
     */
    public void addView(View view, VMTLayerEnum layer) {
        LayerViewManager target = layerManagers[layer.value()];
        // A view already in the player layout leaves its layer first, so that layer's count drops.
        for (LayerViewManager layerViewManager : layerManagers) {
            layerViewManager.removeView(view);
        }
        target.addView(view);
    }

    /**
     * 从某一层级移除View
     *
     * @param view 待移除的View
     */
    public void removeView(View view, VMTLayerEnum layer) {
        // The view is removed only if its index falls inside this layer's range; otherwise nothing
        // changes.
        layerManagers[layer.value()].removeView(view);
    }

    /**
     * 将某一View移动到所在层级中的指定位置，移动时先将该View移除，随后在目标位置重新添加。
     *
     * @param view  待移动的View
     * @param index 该View需要移动的目标位置，-1表示移动到该层级末尾。
     */
    public void moveView(View view, @IntRange(from = -1) int index, VMTLayerEnum layer) {
        layerManagers[layer.value()].moveView(view, index);
    }

    public void replaceView(@NonNull View viewToReplace, @NonNull View newView) {
        // Swapping at the same index keeps every layer's count correct, since one child leaves and
        // one enters. A view that is not a child is ignored.
        final int index = playerLayout.indexOfChild(viewToReplace);
        if (index > -1) {
            playerLayout.removeViewAtInner(index);
            playerLayout.addViewInner(newView, index);
        }
    }

    public void clearAll() {
        // Removing all children and then zeroing each counter keeps the counts equal to the now
        // empty layout.
        playerLayout.removeAllViewsInner();
        for (LayerViewManager layerViewManager : layerManagers) {
            layerViewManager.reset();
        }
    }


}
