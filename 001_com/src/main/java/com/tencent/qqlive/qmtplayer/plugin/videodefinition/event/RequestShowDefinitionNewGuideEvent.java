/*
 * Event that asks QMTDefinitionPlugin to show a guide bubble above the definition control,
 * carrying which feature the bubble is about. The feature is an int from GuideType, a
 * source-retained IntDef, so its range is checked only by lint at compile time. At runtime any int
 * is stored and returned unchanged, and setDefinition can replace the value after construction.
 */
package com.tencent.qqlive.qmtplayer.plugin.videodefinition.event;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.plugin.definition.QMTDefinitionPlugin;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p> 该event用于通知插件展示清晰度上面的提示气泡 </p>
 */
public class RequestShowDefinitionNewGuideEvent implements IVMTIntentEvent {

    /**
     * The constants run 0 through 6 with no gaps. Because retention is SOURCE, the annotation is
     * gone at runtime and gives no validation.
     */
    @IntDef({GuideType.DOLBY, GuideType.HDR, GuideType.DOLBY_AUDIO, GuideType.HDR_PLUS,
            GuideType.ORIGINAL_EFFECT, GuideType.HIGH_FPS, GuideType.AUTO_DEFINITION})
    @Retention(RetentionPolicy.SOURCE)
    public @interface GuideType {
        /** 杜比视界 */
        int DOLBY = 0;
        /** HDR */
        int HDR = 1;
        /** 杜比音效 */
        int DOLBY_AUDIO = 2;
        /** HDR+ */
        int HDR_PLUS = 3;
        /** 原画特效 */
        int ORIGINAL_EFFECT = 4;
        /** 超高帧率 */
        int HIGH_FPS = 5;
        /** 自动匹配 */
        int AUTO_DEFINITION = 6;
    }

    // 引导类型
    private int guideType;

    public RequestShowDefinitionNewGuideEvent(@GuideType int guideType) {
        this.guideType = guideType;
    }

    /**
     * Stores a guide type, replacing the one given to the constructor, so the event object is
     * mutable.
     */
    public void setDefinition(@GuideType int guideType) {
        this.guideType = guideType;
    }

    public @GuideType int getDefinition() {
        return guideType;
    }

    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getReceiver() {
        // The receiver is fixed, so this event is always routed to QMTDefinitionPlugin.
        return QMTDefinitionPlugin.class;
    }

}
