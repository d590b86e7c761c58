/*
 * Stores the geometry a render target is drawn with: vertex and texture-coordinate buffers in
 * three slots each, plus an index buffer and its count, which the setters fill and the vertex
 * getter returns.
 */
package com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.render.geometry;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * A quad: four vertices, two triangles.
 */
public class QuadGeometry implements DrawTarget {
    /**
     * Valid slots are 0 to 2; any other slot throws ArrayIndexOutOfBoundsException.
     */
    private static final int SLOTS = 3;
    private final FloatBuffer[] vertexBuffers = new FloatBuffer[SLOTS];
    private final FloatBuffer[] texCoordBuffers = new FloatBuffer[SLOTS];
    private ShortBuffer indexBuffer;
    private int indexCount;

    @Override
    public void setVertexBuffer(int slot, FloatBuffer buffer) {
        vertexBuffers[slot] = buffer;
    }

    @Override
    public FloatBuffer getVertexBuffer(int slot) {
        return vertexBuffers[slot];
    }

    @Override
    public void setTexCoordBuffer(int slot, FloatBuffer buffer) {
        texCoordBuffers[slot] = buffer;
    }

    @Override
    public void setIndexBuffer(ShortBuffer buffer) {
        indexBuffer = buffer;
    }

    @Override
    public void setIndexCount(int count) {
        indexCount = count;
    }
}
