/*
 * Maps one layer's relative positions onto absolute child indices of a shared VMTPlayerLayout. A
 * layer's base is the end index of the layer below it, found by walking the previousLayer chain
 * down to the bottom layer, whose base is 0. Its end is base plus layerViewCount. Only the count
 * is stored, so it must change exactly when a child enters or leaves this layer's range.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTLayerEnum;

/**
 * 每个层级对应一个LayerViewManager，该类将用来完成不同层的View管理操作。
 */
final class LayerViewManager {

    private final LayerViewManager previousLayer;
    private final VMTLayerEnum      layer;
    private final VMTPlayerLayout   playerLayout;
    /**
     * Number of children inside this layer's range; the base index of every higher layer is
     * derived from it.
     */
    private int layerViewCount = 0;

    public LayerViewManager(@NonNull VMTPlayerLayout playerLayout, LayerViewManager previousLayer, @NonNull VMTLayerEnum layer) {
        this.previousLayer = previousLayer;
        this.playerLayout = playerLayout;
        this.layer = layer;
    }

    private int getStartIndex() {
        return getBaseIndex();
    }

    public void addView(View view) {
        addViewAt(view, layerViewCount);
    }

    /**
     * 在某一层级添加View操作。
     *
     * @param view  待添加的View对象
     * @param index 相对于当前层级的Index。
     */
    public void addViewAt(View view, @IntRange(from = 0) int index) {

        if (view == null) {
            return;
        }
        if (view.getParent() != null) {
            ((ViewGroup)view.getParent()).removeView(view);
        }
        // Positions past the end are clamped, so the addView call with index layerViewCount
        // appends after the layer's last child.
        if (index > layerViewCount) {
            index = layerViewCount;
        }
        int viewCountBefore = playerLayout.getChildCount();
        playerLayout.addViewInner(view, getStartIndex() + index);
        int viewCountAfter = playerLayout.getChildCount();
        // The count grows only when the layout really gained a child, so an insert that did not
        // take effect leaves the ranges intact.
        if(viewCountAfter> viewCountBefore) {
            layerViewCount++;
        }
    }

    /**
     * 从某一层级移除View
     *
     * @param view 待移除的View
     */
    public void removeView(View view) {
        if (view == null) {
            return;
        }

        final int index = playerLayout.indexOfChild(view);
        // A view outside this layer's range is left alone, including one not in the layout at all
        // (index -1).
        if (isIndexInLayer(index)) {
            playerLayout.removeViewAtInner(index);
            layerViewCount--;
        }
    }

    protected boolean isIndexInLayer(int index) {
        return index >= getBaseIndex() && index < getEndIndex();
    }

    /**
     * 获取该Layer的索引基值。
     *
     * @return 索引基值
     */
    public int getBaseIndex() {
        if (previousLayer == null) {
            return 0;
        }
        return previousLayer.computeEndIndex();
    }

    public int getEndIndex() {
        return computeEndIndex();
    }

    /**
     * The bottom layer has no previous layer and a base of 0, so its end is just its count; higher
     * layers add their base.
     */
    public int computeEndIndex() {
        if (previousLayer != null) {
            return getStartIndex() + layerViewCount;
        }
        return layerViewCount;
    }

    /**
     * 将某一View移动到当前层级中的指定位置，移动时先将该View移除，随后在目标位置重新添加。
     *
     * @param view  待移动的View
     * @param index 该View需要移动的目标位置，-1表示移动到该层级末尾。
     */
    public void moveView(View view, @IntRange(from = -1) int index) {

        if (view == null) {
            return;
        }
        int currentViewIndex = playerLayout.indexOfChild(view);
        int targetViewIndex;
        // Example: base 5 with 3 views and index -1 gives target 7. Removing the view first shifts
        // later children left, so re-adding it at 7 makes it last in the layer. The count stays
        // the same because the view stays in this layer.
        if (index == -1 || index >= layerViewCount) {
            targetViewIndex = getStartIndex() + layerViewCount - 1;
        } else {
            targetViewIndex = getStartIndex() + index;
        }
        if (!isIndexInLayer(currentViewIndex)) {
            return;
        }
        if (currentViewIndex == targetViewIndex) {
            return;
        }
        playerLayout.removeViewAtInner(currentViewIndex);
        playerLayout.addViewInner(view, targetViewIndex);
    }


    /**
     * Only zeroes the count. The children must already be gone from the layout, as
     * LayerManager.clearAll ensures.
     */
    public void reset() {
        layerViewCount = 0;
    }
}
