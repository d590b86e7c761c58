/*
 * Corrects colours for one of three named dichromacy types or through a lookup image, choosing the
 * shader once in the constructor. For a named type, simulationMatrix folds LMS_TO_RGB, the type's
 * matrix and RGB_TO_LMS into one RGB matrix; onInitialized transposes it and queues it as the
 * simulation uniform, and the shader adds the colour the simulation loses into green and blue. Any
 * other string is read as a file path: onInitialized decodes it into a GL texture, bindParams
 * binds that texture to unit 3 on every draw, and onDestroy deletes it.
 */
package com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.filters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.multimedia.tvkmonet.api.TVKPlayerEffect;

/**
 * Colour-blindness correction. A mode name (PROTANOPIA, DEUTERANOPIA, TRITANOPIA) selects
 * daltonization: the colours the viewer confuses are simulated with the mode's dichromat matrix,
 * and the lost difference is shifted into the channels they still see. Anything else is taken as
 * the path of a dichromat lookup image (8 x 8 tiles of 64 x 64, as TVKPlayerEffect's
 * TRITANOPIA_RES_NAME), through which every colour is looked up.
 */
public class ColorBlindnessFilter extends BaseFilter {
    private static final String TAG = "MediaPlayerMgr[ColorBlindnessFilter.java]";

    /**
     * Row-major; applied first, so in the product it is the rightmost factor.
     */
    private static final float[] RGB_TO_LMS = {
            17.8824f, 43.5161f, 4.11935f,
            3.45565f, 27.1554f, 3.86714f,
            0.0299566f, 0.184309f, 1.46709f};
    private static final float[] LMS_TO_RGB = {
            0.0809444479f, -0.130504409f, 0.116721066f,
            -0.0102485335f, 0.0540193266f, -0.113614708f,
            -0.000365296938f, -0.00412161469f, 0.693511405f};
    /**
     * Each type's matrix works in LMS space: the row for the lost cone is rebuilt from the other
     * two, and the kept rows are identity rows.
     */
    private static final float[] PROTANOPIA = {
            0f, 2.02344f, -2.52581f,
            0f, 1f, 0f,
            0f, 0f, 1f};
    private static final float[] DEUTERANOPIA = {
            1f, 0f, 0f,
            0.494207f, 0f, 1.24827f,
            0f, 0f, 1f};
    private static final float[] TRITANOPIA = {
            1f, 0f, 0f,
            0f, 1f, 0f,
            -0.395913f, 0.801109f, 0f};

    /**
     * error is the true colour minus the simulated one; its red part is added, scaled, to both
     * green and blue along with their own errors, red is left unchanged, the sum is clamped to
     * 0..1 and alpha is kept.
     */
    private static final String DALTONIZE_SHADER = ""
            + "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform mat3 simulation;\n"
            + "void main()\n"
            + "{\n"
            + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 error = color.rgb - simulation * color.rgb;\n"
            + "    vec3 shift = vec3(0.0, 0.7 * error.r + error.g, 0.7 * error.r + error.b);\n"
            + "    gl_FragColor = vec4(clamp(color.rgb + shift, 0.0, 1.0), color.a);\n"
            + "}";

    /**
     * Blue scaled to 0..63 picks one of 64 tiles, column floor(blue) mod 8 and row floor(blue)/8,
     * and red and green pick the spot within the tile, inset half a texel of the 512-wide image;
     * the two tiles either side of blue are mixed. For b = 0.5, blue = 31.5, so tiles (7, 3) and
     * (0, 4) are blended half and half.
     */
    private static final String LOOKUP_SHADER = ""
            + "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D lookupTexture;\n"
            + "void main()\n"
            + "{\n"
            + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    float blue = color.b * 63.0;\n"
            + "    vec2 quad1 = vec2(mod(floor(blue), 8.0), floor(floor(blue) / 8.0));\n"
            + "    vec2 quad2 = vec2(mod(ceil(blue), 8.0), floor(ceil(blue) / 8.0));\n"
            + "    vec2 inner = 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;\n"
            + "    vec4 c1 = texture2D(lookupTexture, quad1 * 0.125 + inner);\n"
            + "    vec4 c2 = texture2D(lookupTexture, quad2 * 0.125 + inner);\n"
            + "    gl_FragColor = vec4(mix(c1, c2, fract(blue)).rgb, color.a);\n"
            + "}";

    /**
     * Null selects the lookup path; the constructor makes lutPath non-null exactly in that case,
     * apart from a null type.
     */
    private final float[] simulation;
    private final String lutPath;
    private int simulationLocation;
    private int lookupLocation;
    /**
     * Stays 0 when decoding fails, so bindParams then binds no texture to unit 3.
     */
    private final int[] lookupTexture = new int[1];

    public ColorBlindnessFilter(String type) {
        simulation = simulationMatrix(type);
        lutPath = simulation == null ? type : null;
        setShaders(NO_FILTER_VERTEX_SHADER, simulation == null ? LOOKUP_SHADER : DALTONIZE_SHADER);
    }

    /**
     * The path of the lookup image in use, or null when a dichromat matrix is used.
     */
    public String getLutPath() {
        return lutPath;
    }

    /**
     * The mode's RGB-to-simulated-RGB matrix, row-major; null for a name that is not a mode.
     */
    public static float[] simulationMatrix(String mode) {
        float[] lms;
        // Calling equals on the constants lets a null mode fall through to the lookup path instead
        // of throwing.
        if (TVKPlayerEffect.COLOR_BLINDNESS_PROTANOPIA.equals(mode)) {
            lms = PROTANOPIA;
        } else if (TVKPlayerEffect.COLOR_BLINDNESS_DEUTERANOPIA.equals(mode)) {
            lms = DEUTERANOPIA;
        } else if (TVKPlayerEffect.COLOR_BLINDNESS_TRITANOPIA.equals(mode)) {
            lms = TRITANOPIA;
        } else {
            return null;
        }
        // The product is applied to a column vector: RGB goes to LMS, the type's matrix removes
        // one cone's signal, and the result goes back to RGB.
        return multiply(LMS_TO_RGB, multiply(lms, RGB_TO_LMS));
    }

    /**
     * Row-major 3 x 3 product a times b into a new array; neither input is changed.
     */
    private static float[] multiply(float[] a, float[] b) {
        float[] result = new float[9];
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                float sum = 0;
                for (int k = 0; k < 3; k++) {
                    sum += a[row * 3 + k] * b[k * 3 + col];
                }
                result[row * 3 + col] = sum;
            }
        }
        return result;
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        if (simulation != null) {
            simulationLocation = GLES20.glGetUniformLocation(getProgram(), "simulation");
            // GL reads matrices column by column
            float[] columnMajor = new float[9];
            for (int row = 0; row < 3; row++) {
                for (int col = 0; col < 3; col++) {
                    // Transposes: element (row 0, col 1), simulation[1], lands in columnMajor[3],
                    // as glUniformMatrix3fv expects with transpose false.
                    columnMajor[col * 3 + row] = simulation[row * 3 + col];
                }
            }
            // Queued rather than set, but when init runs from the first draw the queue is drained
            // after glUseProgram in that same draw.
            setUniformMatrix3f(simulationLocation, columnMajor);
            return;
        }
        lookupLocation = GLES20.glGetUniformLocation(getProgram(), "lookupTexture");
        // Decoded on the GL thread during init; an unreadable path is logged and leaves the
        // texture unset instead of throwing.
        Bitmap lut = BitmapFactory.decodeFile(lutPath);
        if (lut == null) {
            Logger.error(TAG, "lookup image not readable: " + lutPath);
            return;
        }
        GLES20.glGenTextures(1, lookupTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lookupTexture[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // The bitmap is uploaded in its own format and then recycled, since GL keeps its own copy
        // of the pixels.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, lut, 0);
        lut.recycle();
    }

    @Override
    protected void bindParams() {
        if (simulation == null) {
            // Unit 3, because unit 0 already holds the input frame.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lookupTexture[0]);
            GLES20.glUniform1i(lookupLocation, 3);
        }
    }

    @Override
    protected void onDestroy() {
        if (lookupTexture[0] != 0) {
            GLES20.glDeleteTextures(1, lookupTexture, 0);
            // Reset to 0 so a second destroy deletes nothing and the lookup path again reads as
            // having no texture.
            lookupTexture[0] = 0;
        }
    }
}
