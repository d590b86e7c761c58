/*
 * Shared OpenGL ES 2.0 helpers that drain and log the GL error queue, compile a shader, and link a
 * program with fixed attribute locations. loadShader and linkProgram return a non-zero GL name or
 * throw RuntimeException, so callers never receive a zero handle. Both need a current GL context
 * on the calling thread.
 */
package com.tencent.qqlive.multimedia.tvkplayer.gl;

import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.Build;

import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;

/**
 * GL helper functions.
 */
public class GLUtil {

    private static final String TAG = "MediaPlayerMgr[TVKGLUtil.java]";

    public static final float[] identityMatrix = new float[16];

    static {
        // Filled once when the class loads; every caller shares this one array.
        Matrix.setIdentityM(identityMatrix, 0);
    }

    public static void checkGlError(String op) {
        int error;
        // glGetError returns one flag per call, so the loop drains every pending error. Below
        // Android 4.0, only the op name is logged, without error text.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            String errorInfo = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                errorInfo = GLUtils.getEGLErrorString(error);
            }
            Logger.e(TAG, op + ": glError " + errorInfo);
        }
    }

    public static int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType); // 着色器
        if (shader != 0) {
            GLES20.glShaderSource(shader, source); // 着色器源码
            GLES20.glCompileShader(shader); // 编译着色器
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0); // 检查着色器编译情况
            // A failed compile logs the info log and deletes the shader, then falls through to the
            // throw below.
            if (compiled[0] == 0) {
                Logger.e(TAG, "compiling shader: " + GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }

        if (shader == 0) {
            throw new RuntimeException("creating shader error.");
        }

        return shader;
    }

    public static int linkProgram(int vertexShader, int fragmentShader, String[] layout) {
        int program = GLES20.glCreateProgram(); // 创建程序
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader); // 添加顶点着色器
            GLES20.glAttachShader(program, fragmentShader); // 添加片段着色器
            if (layout != null) {
                // Attribute layout[i] is bound to location i; for example,
                // {"aPosition","aTexCoord"} binds them to 0 and 1. Binding must happen before
                // glLinkProgram, because locations are fixed at link time. A null layout leaves
                // the locations to the linker.
                int glHandle, indx = 0, count = layout.length;
                while (indx < count) {
                    glHandle = indx;
                    GLES20.glBindAttribLocation(program, glHandle, layout[indx]); // 顶点着色器和片段着色器的变量与程序连接
                    indx++;
                }
            }
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0); // 检查程序连接状态
            // On link failure the program is deleted and set to 0, so the shared check below
            // throws.
            if (linkStatus[0] == 0) {
                Logger.e(TAG, "compiling program error " + GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }

        if (program == 0) {
            Logger.e(TAG, "creating program error.");
            throw new RuntimeException("creating program error!");
        }

        return program;
    }
}
