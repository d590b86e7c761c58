/*
 * Per-playback container tying together the caller's input, the values learned at runtime and the
 * player/decoder chooser. Each of the three objects is created once with the context and is never
 * replaced. Builders and choosers read them through the getters.
 */
package com.tencent.qqlive.tvkplayer.qqliveasset.context;

import com.tencent.qqlive.tvkplayer.qqliveasset.strategy.ITVKPlayerAndDecoderChooser;
import com.tencent.qqlive.tvkplayer.qqliveasset.strategy.TVKPlayerAndDecoderChooser;

/**
 * One playback's context: the input, the runtime values and the player/decoder chooser.
 */
public class TVKPlayerContext {

    private final TVKPlayerInputParam inputParam = new TVKPlayerInputParam();
    private final TVKPlayerRuntimeParam runtimeParam = new TVKPlayerRuntimeParam();
    /**
     * Field initializers run in declaration order, so inputParam already exists when this is
     * handed to the chooser. The chooser only stores the reference and reads the input on each
     * choose call.
     */
    private final ITVKPlayerAndDecoderChooser playerAndDecoderChooser = new TVKPlayerAndDecoderChooser(this);

    public TVKPlayerInputParam getInputParam() {
        return inputParam;
    }

    public TVKPlayerRuntimeParam getRuntimeParam() {
        return runtimeParam;
    }

    public ITVKPlayerAndDecoderChooser getPlayerAndDecoderChooser() {
        return playerAndDecoderChooser;
    }
}
