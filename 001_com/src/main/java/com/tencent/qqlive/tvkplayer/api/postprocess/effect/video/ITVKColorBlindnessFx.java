package com.tencent.qqlive.tvkplayer.api.postprocess.effect.video;

/**
 * Colour-blindness filter; the mode names the kind of colour blindness to correct for.
 */
public interface ITVKColorBlindnessFx extends ITVKVideoFx {

    void setColorBlindMode(String mode);
}
