package com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.filters;

import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.view.GLContext;

/**
 * Draws its input unchanged: the head of the chain when frames come as a 2D texture.
 */
public class PassthroughFilter extends BaseFilter {
    public PassthroughFilter(GLContext context) {
        this.context = context;
    }
}
