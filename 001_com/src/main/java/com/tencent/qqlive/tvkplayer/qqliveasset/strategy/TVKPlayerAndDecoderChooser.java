package com.tencent.qqlive.tvkplayer.qqliveasset.strategy;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.qqliveasset.context.TVKPlayerContext;
import com.tencent.thumbplayer.core.common.TPNativeLibraryLoader;

import util.StringUtils;

/**
 * Player strategy: 1 the self-developed core when its native library is loaded, else 2 the
 * system player; the config map key "player_strategy" overrides. Decoder strategy: the system
 * player always decodes in hardware (1); the self core decodes in hardware unless the config map
 * key "use_software_decoder" is 1 (2 software).
 */
public class TVKPlayerAndDecoderChooser implements ITVKPlayerAndDecoderChooser {

    public static final int PLAYER_SELF = 1;
    public static final int PLAYER_SYSTEM = 2;
    public static final int DECODER_HARDWARE = 1;
    public static final int DECODER_SOFTWARE = 2;

    private final TVKPlayerContext playerContext;

    public TVKPlayerAndDecoderChooser(TVKPlayerContext playerContext) {
        this.playerContext = playerContext;
    }

    @Override
    public int choosePlayerStrategy() {
        int configured = StringUtils.optInt(configValue("player_strategy"), 0);
        if (configured == PLAYER_SELF || configured == PLAYER_SYSTEM) {
            return configured;
        }
        return TPNativeLibraryLoader.isLibLoaded() ? PLAYER_SELF : PLAYER_SYSTEM;
    }

    @Override
    public int chooseVideoDecoderStrategy(int playerStrategy) {
        if (playerStrategy == PLAYER_SYSTEM) {
            return DECODER_HARDWARE;
        }
        return StringUtils.optInt(configValue("use_software_decoder"), 0) == 1 ? DECODER_SOFTWARE : DECODER_HARDWARE;
    }

    private String configValue(String key) {
        TVKPlayerVideoInfo info = playerContext.getInputParam().getPlayerVideoInfo();
        return info == null ? "" : info.getConfigMapValue(key, "");
    }
}
