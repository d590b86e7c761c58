/*
 * Manages one offscreen GL framebuffer with an RGBA texture as its colour target and a 16-bit
 * depth renderbuffer. begin creates it on first use, or deletes and recreates it when the
 * requested size differs, then binds it; end rebinds the default framebuffer 0. The three GL names
 * live in one-element arrays because the GLES20 gen and delete calls fill and read arrays.
 */
package com.tencent.qqlive.multimedia.tvkplayer.vr.render;

import android.opengl.GLES20;

/**
 * An offscreen colour target: between begin and end, drawing goes into a texture of the given
 * size (rebuilt when the size changes), which getTextureId then names. GL thread only.
 */
public class FrameBufferTarget {
    private final int[] frameBuffer = new int[1];
    private final int[] texture = new int[1];
    private final int[] depthBuffer = new int[1];
    private int width;
    private int height;

    public void begin(int width, int height) {
        // The zero check covers the first call and the state after release. When the size matches
        // the cached one and a framebuffer exists, the old objects are reused as they are.
        if (width != this.width || height != this.height || frameBuffer[0] == 0) {
            release();
            create(width, height);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
    }

    public void end() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public int getTextureId() {
        return texture[0];
    }

    private void create(int width, int height) {
        this.width = width;
        this.height = height;
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
        // A null pixel pointer only allocates storage; the texture's content stays undefined until
        // something is drawn into it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        GLES20.glGenRenderbuffers(1, depthBuffer, 0);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, depthBuffer[0]);
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);

        GLES20.glGenFramebuffers(1, frameBuffer, 0);
        // The framebuffer must be bound before the texture and depth buffer can be attached to it.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                texture[0], 0);
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER,
                depthBuffer[0]);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // Unbinds the texture and framebuffer so create leaves GL on its defaults; begin then
        // binds the framebuffer again itself.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    private void release() {
        if (frameBuffer[0] != 0) {
            GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
            GLES20.glDeleteRenderbuffers(1, depthBuffer, 0);
            GLES20.glDeleteTextures(1, texture, 0);
            frameBuffer[0] = 0;
        }
    }
}
