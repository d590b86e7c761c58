package com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.tools;

import android.opengl.GLES20;

import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;

/**
 * Logs (and clears) every pending GL error after an operation.
 */
public class GLErrorChecker {
    public static void checkGlError(String op) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Logger.error("MediaPlayerMgr[GLErrorChecker.java]", op + ": glError 0x" + Integer.toHexString(error));
        }
    }
}
