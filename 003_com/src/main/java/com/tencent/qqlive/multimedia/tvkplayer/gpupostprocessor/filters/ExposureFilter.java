/*
 * Combines two textures in one pass: the drawn input is taken as the blurred picture and the
 * second input as the original, mixed by FilterConfig.blur and multiplied by 2 raised to
 * FilterConfig.brightness. Both values are read from the static config on every draw, so a change
 * shows on the next frame without any setter call, and the same values reach every instance.
 */
package com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.filters;

import android.opengl.GLES20;

import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.filter.FilterConfig;
import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.view.GLContext;

/**
 * Mixes the blurred picture (first input) over the original (second input) by the blur amount
 * (0 to 1), then scales it by 2^brightness.
 */
public class ExposureFilter extends GpuFilterBase {
    private int blurLocation;
    private int exposureLocation;

    public ExposureFilter(GLContext context) {
        this.context = context;
        setShaders(NO_FILTER_VERTEX_SHADER, ""
                + "precision mediump float;\n"
                + "varying highp vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "uniform sampler2D inputImageTexture2;\n"
                + "uniform float blur;\n"
                + "uniform float exposure;\n"
                + "void main()\n"
                + "{\n"
                + "    vec4 blurred = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    vec4 original = texture2D(inputImageTexture2, textureCoordinate);\n"
                + "    vec3 color = mix(original.rgb, blurred.rgb, blur) * pow(2.0, exposure);\n"
                + "    gl_FragColor = vec4(color, original.a);\n"
                + "}");
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        blurLocation = GLES20.glGetUniformLocation(getProgram(), "blur");
        exposureLocation = GLES20.glGetUniformLocation(getProgram(), "exposure");
    }

    @Override
    protected void bindParams() {
        // Binds the second input, the original, to unit 3 before this filter's own uniforms are
        // set.
        super.bindParams();
        // Clamped to 0..1: 0 gives the original alone, 1 the blurred picture alone, and 1.5 is
        // treated as 1.
        GLES20.glUniform1f(blurLocation, Math.max(0f, Math.min(1f, FilterConfig.blur)));
        // Not clamped: 0 leaves brightness as it is, 1 doubles each channel and -1 halves it.
        GLES20.glUniform1f(exposureLocation, FilterConfig.brightness);
    }
}
