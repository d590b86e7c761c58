package com.tencent.qqlive.multimedia.tvkplayer.player.self.loader;

import android.content.Context;
import android.media.audiofx.AudioEffect;

/** Whether the device plays Dolby audio (a Dolby audio effect) and Dolby Vision (a decoder for it). */
public class LoaderConfig {
    public static boolean isDolbyAudioSupported(Context context) {
        try {
            for (AudioEffect.Descriptor effect : AudioEffect.queryEffects()) {
                if (effect.implementor != null && effect.implementor.contains("Dolby Laboratories")) {
                    return true;
                }
            }
        } catch (Throwable e) {
            return false;
        }
        return false;
    }

    public static boolean isDolbyVisionSupported() {
        return DecoderSupport.isSupported("video/dolby-vision", true, 0, 0);
    }
}
