/*
 * Compiles GLSL sources into a linked program, reporting any failure as 0 with the GL info log
 * sent to the logger, and reads the bound framebuffer into a pixel pack buffer. Every call needs a
 * current GL context on the calling thread.
 */
package com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.tools;

import android.opengl.GLES20;
import android.opengl.GLES30;

import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;

/**
 * GL helpers for the post-processing filters.
 */
public class GlUtils {
    private static final String TAG = "MediaPlayerMgr[GlUtils.java]";

    /**
     * Compiles and links a program; 0 when either shader or the link fails.
     */
    public static int loadProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        // The fragment shader is compiled only once the vertex shader succeeded; a 0 here covers
        // either failure, so the vertex shader is deleted only if it exists.
        int fragmentShader = vertexShader == 0 ? 0 : loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragmentShader == 0) {
            if (vertexShader != 0) {
                GLES20.glDeleteShader(vertexShader);
            }
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        // Shaders may be deleted after linking; the program keeps them attached until it is
        // deleted itself.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        if (linked[0] == 0) {
            Logger.error(TAG, "link program: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Logger.error(TAG, "compile shader: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Reads the bound framebuffer into the bound pixel pack buffer (offset 0); GL ES 3.
     */
    public static void readPixels(int x, int y, int width, int height, int format, int type) {
        // The last argument is a byte offset into the bound GL_PIXEL_PACK_BUFFER, not a
        // client-side pointer.
        GLES30.glReadPixels(x, y, width, height, format, type, 0);
    }
}
