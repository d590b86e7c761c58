package com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.view;

import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.filter.FilterChain;

/**
 * What the filters of one render manager share: its filter chain, with the chain's settings.
 */
public abstract class GLContext {
    public abstract FilterChain getFilterChain();
}
