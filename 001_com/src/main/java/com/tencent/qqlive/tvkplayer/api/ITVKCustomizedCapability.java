package com.tencent.qqlive.tvkplayer.api;

import java.util.Map;

/**
 * Codec levels the host sets itself, by format type; they win over the player's own.
 */
public interface ITVKCustomizedCapability {

    Map<Integer, Integer> getVideoCodecCapabilityMap();
}
