/*
 * Builds one GL ES 2.0 program for drawing a textured mesh: the vertex shader passes texture
 * coordinates through and transforms positions by u_MVPMatrix, and the fragment shader only
 * samples the texture. After init, callers bind the program with use and feed vertices through the
 * attribute and uniform handles it hands out.
 */
package com.tencent.qqlive.multimedia.tvkplayer.camera;

import android.content.Context;
import android.opengl.GLES20;

import com.tencent.qqlive.multimedia.tvkplayer.gl.GLUtil;

/**
 * The textured-mesh shader the VR meshes draw with. Type 0 samples an external OES texture (the
 * video frames a SurfaceTexture fills); any other type samples a plain 2D texture. init must run
 * on the GL thread with a current context.
 */
public class ShaderProgram {
    private static final String VERTEX_SHADER =
            "uniform mat4 u_MVPMatrix;\n"
                    + "uniform mat4 u_MVMatrix;\n"
                    + "attribute vec4 a_Position;\n"
                    + "attribute vec2 a_TexCoordinate;\n"
                    + "varying vec2 v_TexCoordinate;\n"
                    + "void main() {\n"
                    + "  v_TexCoordinate = a_TexCoordinate;\n"
                    + "  gl_Position = u_MVPMatrix * a_Position;\n"
                    + "}\n";

    /**
     * The extension directive is needed for samplerExternalOES; without it the OES shader fails to
     * compile.
     */
    private static final String FRAGMENT_SHADER_OES =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "uniform samplerExternalOES u_Texture;\n"
                    + "varying vec2 v_TexCoordinate;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = texture2D(u_Texture, v_TexCoordinate);\n"
                    + "}\n";

    private static final String FRAGMENT_SHADER_2D =
            "precision mediump float;\n"
                    + "uniform sampler2D u_Texture;\n"
                    + "varying vec2 v_TexCoordinate;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = texture2D(u_Texture, v_TexCoordinate);\n"
                    + "}\n";

    private final int type;
    /**
     * All zero until init runs, so use before init binds no program.
     */
    private int program;
    private int positionHandle;
    private int texCoordHandle;
    private int mvMatrixHandle;
    private int mvpMatrixHandle;

    public ShaderProgram(int type) {
        this.type = type;
    }

    /**
     * Compiles and links the program and looks up its handles. Throws when GL refuses either.
     */
    public void init(Context context) {
        // Both shaders are compiled before linking, and the attribute names passed to linkProgram
        // match those declared in the vertex shader.
        int vertexShader = GLUtil.loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragmentShader = GLUtil.loadShader(GLES20.GL_FRAGMENT_SHADER,
                type == 0 ? FRAGMENT_SHADER_OES : FRAGMENT_SHADER_2D);
        program = GLUtil.linkProgram(vertexShader, fragmentShader, new String[]{"a_Position", "a_TexCoordinate"});
        // Locations are read after linking, since only a linked program has them; a name GL does
        // not find yields -1.
        positionHandle = GLES20.glGetAttribLocation(program, "a_Position");
        texCoordHandle = GLES20.glGetAttribLocation(program, "a_TexCoordinate");
        mvMatrixHandle = GLES20.glGetUniformLocation(program, "u_MVMatrix");
        mvpMatrixHandle = GLES20.glGetUniformLocation(program, "u_MVPMatrix");
    }

    /**
     * u_Texture is never set here, so it samples texture unit 0, where the caller must bind the
     * frame texture.
     */
    public void use() {
        GLES20.glUseProgram(program);
    }

    public int getPositionHandle() {
        return positionHandle;
    }

    public int getTexCoordHandle() {
        return texCoordHandle;
    }

    public int getMvMatrixHandle() {
        return mvMatrixHandle;
    }

    public int getMvpMatrixHandle() {
        return mvpMatrixHandle;
    }
}
