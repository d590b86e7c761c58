package com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.render.geometry;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Indexed geometry to draw a render target with: per-slot vertex (clip-space x, y) and texture
 * coordinate buffers, and the triangle indices.
 */
public interface DrawTarget {
    void setVertexBuffer(int slot, FloatBuffer buffer);

    FloatBuffer getVertexBuffer(int slot);

    void setTexCoordBuffer(int slot, FloatBuffer buffer);

    void setIndexBuffer(ShortBuffer buffer);

    void setIndexCount(int count);
}
