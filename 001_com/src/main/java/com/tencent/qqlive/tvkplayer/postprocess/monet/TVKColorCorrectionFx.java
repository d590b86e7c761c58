package com.tencent.qqlive.tvkplayer.postprocess.monet;

import com.tencent.qqlive.tvkplayer.api.postprocess.effect.video.ITVKVideoFx;

/**
 * The original-colour effect (EFFECT_COLOR_CORRECTION): one Monet module with no settings.
 */
public class TVKColorCorrectionFx extends MonetModuleBase implements ITVKVideoFx {
    @Override
    public String getModuleName() {
        return "MonetColorCorrectionModule";
    }
}
