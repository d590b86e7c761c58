/*
 * Subclasses the feature type so code in this package can set its activated and internal flags
 * after creating it by name.
 */
package richmedia2;

import com.tencent.qqlive.tvkplayer.api.richmedia.TVKRichMediaFeature;

/**
 * 可设置激活状态与内部状态的 {@link TVKRichMediaFeature}
 */
class PlayerRichMediaFeature extends TVKRichMediaFeature {

    PlayerRichMediaFeature(String name) {
        super(name);
    }

    public void setActivated(boolean activated) {
        this.mActivated = activated;
    }

    public void setInternal(boolean isInternal) {
        this.mInternal = isInternal;
    }
}
