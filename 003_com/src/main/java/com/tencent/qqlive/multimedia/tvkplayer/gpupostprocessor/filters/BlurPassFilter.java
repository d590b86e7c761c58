/*
 * Builds a one-dimensional box-blur shader whose loop bounds and divisor are baked in from the
 * radius at construction, while the step between samples comes from the texelOffset uniform. The
 * step is recomputed from the output size on every resize and queued for the next draw;
 * onInitialized queues it again once the real uniform location is known.
 */
package com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.filters;

import android.opengl.GLES20;

/**
 * One direction of a box blur: the average of 2 * radius + 1 texels along x (direction 0) or y
 * (any other direction). Two passes, one each way, blur in both.
 */
public class BlurPassFilter extends BaseFilter {
    private final int radius;
    private final int direction;
    private int texelOffsetLocation = -1;
    private float[] texelOffset;

    public BlurPassFilter(int radius, int direction) {
        // Radius is raised to at least 1 so the loop takes at least three samples; for radius 2
        // the shader sums i = -2..2 and divides by 5.0.
        this.radius = Math.max(1, radius);
        this.direction = direction;
        setShaders(NO_FILTER_VERTEX_SHADER, ""
                + "precision mediump float;\n"
                + "varying highp vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "uniform vec2 texelOffset;\n"
                + "void main()\n"
                + "{\n"
                + "    vec4 sum = vec4(0.0);\n"
                + "    for (int i = -" + this.radius + "; i <= " + this.radius + "; i++) {\n"
                + "        sum += texture2D(inputImageTexture, textureCoordinate + float(i) * texelOffset);\n"
                + "    }\n"
                + "    gl_FragColor = sum / " + (2 * this.radius + 1) + ".0;\n"
                + "}");
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        // A resize before init queued the offset against location -1, which GL ignores, so the
        // stored offset is queued again here.
        texelOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "texelOffset");
        if (texelOffset != null) {
            setFloatVec2(texelOffsetLocation, texelOffset);
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // One texel in texture coordinates: width 1280 gives 1/1280, about 0.00078, along x;
        // Math.max keeps a zero size from dividing by zero.
        texelOffset = direction == 0
                ? new float[]{1.0f / Math.max(1, width), 0f}
                : new float[]{0f, 1.0f / Math.max(1, height)};
        setFloatVec2(texelOffsetLocation, texelOffset);
    }
}
