package com.tencent.qqlive.modules.vb.vmtplayer.export.view;

/**
 * The six view layers of the player layout, bottom to top.
 */
public enum VMTLayerEnum {
    VIDEO_BACKGROUND_LAYER, VIDEO_LAYER, UPPER_VIDEO_LAYER, BELOW_CONTROL_BAR_LAYER, CONTROL_BAR_LAYER, FLOATING_LAYER;

    public int value() {
        return ordinal();
    }
}
