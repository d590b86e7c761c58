/*
 * Supplies texture coordinates for a four-vertex strip in bottom-left, bottom-right, top-left,
 * top-right order: a normal and an upside-down set for direct use, and through getRotation a copy
 * of one of four turned sets with optional mirroring.
 */
package com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.tools;

import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.filters.Rotation;

/**
 * Texture coordinates for the full-screen triangle strip (bottom left, bottom right, top left, top
 * right), turned and mirrored as asked.
 */
public class TextureRotation {
    public static final float[] TEXTURE_NORMAL = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };
    /**
     * Upside down: the vertical flip of TEXTURE_NORMAL.
     */
    public static final float[] TEXTURE_FLIPPED = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };
    private static final float[] TEXTURE_ROTATED_90 = {
            1.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            0.0f, 1.0f,
    };
    private static final float[] TEXTURE_ROTATED_180 = {
            1.0f, 1.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 0.0f,
    };
    private static final float[] TEXTURE_ROTATED_270 = {
            0.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            1.0f, 0.0f,
    };

    /**
     * A new array each call.
     */
    public static float[] getRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] coords;
        switch (rotation) {
            case ROTATION_90:
                // Cloning keeps the shared constants unchanged when the mirroring below writes
                // into coords.
                coords = TEXTURE_ROTATED_90.clone();
                break;
            case ROTATION_180:
                coords = TEXTURE_ROTATED_180.clone();
                break;
            case ROTATION_270:
                coords = TEXTURE_ROTATED_270.clone();
                break;
            // Any other rotation value uses the unturned set; a null rotation throws
            // NullPointerException at the switch.
            default:
                coords = TEXTURE_NORMAL.clone();
                break;
        }
        // Mirroring maps each u (even index) or v (odd index) to 1 minus itself; for example a
        // horizontal flip of TEXTURE_NORMAL turns (0,0),(1,0) into (1,0),(0,0).
        for (int i = 0; i < coords.length; i += 2) {
            if (flipHorizontal) {
                coords[i] = 1.0f - coords[i];
            }
            if (flipVertical) {
                coords[i + 1] = 1.0f - coords[i + 1];
            }
        }
        return coords;
    }
}
