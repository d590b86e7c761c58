/*
 * Adds a second sampler input: setSecondInputTexture stores a texture id, and every draw binds it
 * to unit 3 after the base class has bound the first input to unit 0.
 */
package com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.filters;

import android.opengl.GLES20;

/**
 * A filter with a second input texture, sampled as inputImageTexture2 through unit 3.
 */
public class GpuFilterBase extends BaseFilter {
    private int uniformTexture2;
    /**
     * 0 until set, so binding it leaves unit 3 with no texture.
     */
    private int secondTexture;

    public void setSecondInputTexture(int textureId) {
        secondTexture = textureId;
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        uniformTexture2 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
    }

    @Override
    protected void bindParams() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, secondTexture);
        GLES20.glUniform1i(uniformTexture2, 3);
    }
}
