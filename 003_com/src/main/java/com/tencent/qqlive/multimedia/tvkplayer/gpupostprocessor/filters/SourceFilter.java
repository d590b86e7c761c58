/*
 * Draws from external (OES) textures that it creates itself: init generates textureCount textures
 * with linear filtering and edge clamping and reports the first id to the listener, so a frame
 * producer can be attached to that texture. onDraw ignores the textureId it is given and samples
 * textures[0] through samplerExternalOES, and getTextureTarget makes the base draw bind and unbind
 * the external target instead of GL_TEXTURE_2D.
 */
package com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.filters;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.render.VideoDataRender;
import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.view.GLContext;

/**
 * The head of the chain when frames come through a SurfaceTexture: on init it creates the
 * external texture the frames are latched into and tells the listener its id; each draw samples
 * that texture, whatever input it is handed.
 */
public class SourceFilter extends BaseFilter {
    private static final String OES_FRAGMENT_SHADER = ""
            + "#extension GL_OES_EGL_image_external : require\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform samplerExternalOES inputImageTexture;\n"
            + "void main()\n"
            + "{\n"
            + "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";

    private final int textureCount;
    private final VideoDataRender.TextureListener listener;
    private int[] textures;

    public SourceFilter(int textureCount, VideoDataRender.TextureListener listener, GLContext context) {
        this.textureCount = textureCount;
        this.listener = listener;
        this.context = context;
        setShaders(NO_FILTER_VERTEX_SHADER, OES_FRAGMENT_SHADER);
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        // A new array and new ids on each init, so the listener receives a fresh id after destroy
        // followed by another init.
        textures = new int[textureCount];
        GLES20.glGenTextures(textureCount, textures, 0);
        for (int texture : textures) {
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        // Called on the GL thread during init; with a count of 0 nothing is generated and the
        // listener is not called.
        if (listener != null && textureCount > 0) {
            listener.onTextureUpdated(textures[0]);
        }
    }

    @Override
    protected int getTextureTarget() {
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }

    @Override
    public void onDraw(int textureId, int width, int height, java.nio.FloatBuffer cubeBuffer,
                       java.nio.FloatBuffer textureBuffer) {
        // Init has to run here because textures[0] is read before super.onDraw starts; on the
        // first draw the array would otherwise still be null.
        if (!isInitialized) {
            init();
        }
        super.onDraw(textures[0], width, height, cubeBuffer, textureBuffer);
    }

    @Override
    protected void onDestroy() {
        if (textures != null) {
            GLES20.glDeleteTextures(textures.length, textures, 0);
            // Cleared so a second destroy deletes nothing; the next init creates the textures
            // again.
            textures = null;
        }
    }
}
