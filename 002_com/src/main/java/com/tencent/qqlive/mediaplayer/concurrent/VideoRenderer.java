/*
 * onSurfaceCreated builds the shader program and three plane textures, and onSurfaceChanged
 * records the surface size. onDrawFrame then uploads the planes last given to setFrameData and
 * draws one textured quad. setFrameData only stores references and numbers, so a frame's bytes are
 * read at draw time, not when set. reset deletes the GL objects, so onSurfaceCreated must run
 * again before anything draws. All GL calls need the context current on the calling thread.
 */
package com.tencent.qqlive.mediaplayer.concurrent;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws YUV420 planar frames with GLES 2.0: one luminance texture per plane, converted to RGB in
 * the fragment shader, fitted to the surface by the frame's aspect, then zoomed, panned, rotated
 * and flipped as given. After each frame it frees the producer's frame queue slot.
 */
public class VideoRenderer {
    private static final String VERTEX = "attribute vec4 aPos; attribute vec2 aTex; varying vec2 vTex;"
            + "void main() { gl_Position = aPos; vTex = aTex; }";
    /**
     * Luma is shifted down by 0.0625 and stretched by 1.164, and chroma is centred on 0.5, which
     * is the video-range BT.601 YUV to RGB conversion.
     */
    private static final String FRAGMENT = "precision mediump float; varying vec2 vTex;"
            + "uniform sampler2D y; uniform sampler2D u; uniform sampler2D v;"
            + "void main() { float Y = 1.164 * (texture2D(y, vTex).r - 0.0625);"
            + "float U = texture2D(u, vTex).r - 0.5; float V = texture2D(v, vTex).r - 0.5;"
            + "gl_FragColor = vec4(Y + 1.596 * V, Y - 0.813 * V - 0.391 * U, Y + 2.018 * U, 1.0); }";

    private final boolean clearOnDraw;
    /**
     * Released once per onDrawFrame call from its finally block, whether the frame was drawn,
     * skipped or failed.
     */
    private SemaphoreLimiter frameQueue;
    private int program;
    private final int[] textures = new int[3];
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Counts only frames that reached drawQuad; skipped calls do not add to it.
     */
    private int frameCount;

    /**
     * Kept by reference, so bytes written into these arrays after setFrameData show up in the next
     * draw.
     */
    private byte[] yData, uData, vData;
    private int yStride, uvStride, videoWidth, videoHeight, panX, panY, rotation;
    private float aspectRatio, zoom = 1.0f;
    private boolean flipped;

    public VideoRenderer(boolean clearOnDraw) {
        this.clearOnDraw = clearOnDraw;
    }

    public void setFrameQueue(SemaphoreLimiter frameQueue) {
        this.frameQueue = frameQueue;
    }

    /**
     * The textures use linear filtering and clamp to edge, so samples at the crop edge do not wrap
     * around to the other side.
     */
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
        GLES20.glLinkProgram(program);
        GLES20.glGenTextures(3, textures, 0);
        for (int tex : textures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /**
     * The size kept here drives the fit and pan maths in drawQuad; until both sides are above 0,
     * nothing draws.
     */
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        GLES20.glViewport(0, 0, width, height);
    }

    public void setFrameData(byte[] y, byte[] u, byte[] v, int yStride, int uvStride, int videoWidth,
            int videoHeight, float aspectRatio, boolean flipped, int panX, int panY, float zoom,
            float maxZoom, int rotation) {
        this.yData = y;
        this.uData = u;
        this.vData = v;
        this.yStride = yStride;
        this.uvStride = uvStride;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.aspectRatio = aspectRatio;
        this.flipped = flipped;
        this.panX = panX;
        this.panY = panY;
        // zoom is held between 1 and maxZoom, with maxZoom itself raised to at least 1. So zoom
        // 0.5 gives 1, zoom 5 with maxZoom 3 gives 3, and a maxZoom of 0.5 pins zoom to 1.
        this.zoom = Math.min(Math.max(zoom, 1.0f), Math.max(maxZoom, 1.0f));
        this.rotation = rotation;
    }

    public void onDrawFrame(GL10 gl) {
        try {
            if (clearOnDraw) {
                GLES20.glClearColor(0f, 0f, 0f, 1f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
            // Without a frame or a sized surface, the call only clears (if asked to); the finally
            // block still frees a queue slot.
            if (yData == null || videoWidth <= 0 || videoHeight <= 0 || surfaceWidth <= 0 || surfaceHeight <= 0) {
                return;
            }
            GLES20.glUseProgram(program);
            upload(0, yData, yStride, videoHeight);
            // In 4:2:0 the chroma planes are half the luma height, and both use uvStride as their
            // texture width.
            upload(1, uData, uvStride, videoHeight / 2);
            upload(2, vData, uvStride, videoHeight / 2);
            drawQuad();
            frameCount++;
        } finally {
            if (frameQueue != null) {
                frameQueue.release();
            }
        }
    }

    private void upload(int plane, byte[] data, int stride, int rows) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + plane);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[plane]);
        // Rows are packed byte to byte because strides need not be multiples of 4, the default
        // unpack alignment.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        // The texture is as wide as the stride, padding included; drawQuad crops that padding with
        // its right texture edge.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, stride, rows, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(data, 0, Math.min(data.length, stride * rows)));
        // Binds each sampler to the texture unit that matches its plane, 0 to 2.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, plane == 0 ? "y" : plane == 1 ? "u" : "v"), plane);
    }

    private void drawQuad() {
        // A positive aspectRatio wins over the pixel ratio; otherwise a 1280x720 frame gives
        // 1.778.
        float frameAspect = aspectRatio > 0 ? aspectRatio : (float) videoWidth / videoHeight;
        boolean quarterTurn = rotation % 180 != 0;
        // At 90 or 270 degrees the picture stands on its side, so the aspect to fit is inverted
        // and 1.778 becomes 0.5625.
        float shown = quarterTurn ? 1f / frameAspect : frameAspect;
        float surfaceAspect = (float) surfaceWidth / surfaceHeight;
        // Fits the picture inside the surface. With 1.778 on a 1080x1920 surface (0.5625), the
        // wider picture keeps sx 1 and gets sy 0.5625/1.778 = 0.316, leaving bars above and below.
        float sx = shown > surfaceAspect ? 1f : shown / surfaceAspect;
        float sy = shown > surfaceAspect ? surfaceAspect / shown : 1f;
        // Zoom past 1 pushes the quad beyond clip space, where GL cuts it off.
        sx *= zoom;
        sy *= zoom;
        // Pan in pixels becomes clip units, where the surface spans 2, so panX 108 on a 1080 width
        // moves 0.2. Y is negated because GL's y grows upward.
        float dx = 2f * panX / surfaceWidth;
        float dy = -2f * panY / surfaceHeight;
        float[] corners = { -1, -1, 1, -1, -1, 1, 1, 1 };
        double rad = Math.toRadians(rotation);
        float cos = (float) Math.cos(rad), sin = (float) Math.sin(rad);
        float[] pos = new float[8];
        for (int i = 0; i < 4; i++) {
            // Under a quarter turn the half-sizes are swapped before rotating, so the fitted width
            // lands on screen x after the turn.
            float x = corners[2 * i] * (quarterTurn ? sy : sx);
            float y = corners[2 * i + 1] * (quarterTurn ? sx : sy);
            // Rotation comes first and pan after, so panning follows the screen axes at any angle.
            pos[2 * i] = x * cos - y * sin + dx;
            pos[2 * i + 1] = x * sin + y * cos + dy;
        }
        // Crops the stride padding: a 1280-wide frame with stride 1344 samples only up to 0.952.
        float right = (float) videoWidth / yStride;
        // Strip order is bottom-left, bottom-right, top-left, top-right. Unflipped, the bottom
        // vertices get t=1, the last uploaded row, so the picture stands upright; flipped turns it
        // upside down.
        float[] tex = flipped ? new float[] { 0, 0, right, 0, 0, 1, right, 1 }
                : new float[] { 0, 1, right, 1, 0, 0, right, 0 };
        int aPos = GLES20.glGetAttribLocation(program, "aPos");
        int aTex = GLES20.glGetAttribLocation(program, "aTex");
        GLES20.glEnableVertexAttribArray(aPos);
        GLES20.glVertexAttribPointer(aPos, 2, GLES20.GL_FLOAT, false, 0, buffer(pos));
        GLES20.glEnableVertexAttribArray(aTex);
        GLES20.glVertexAttribPointer(aTex, 2, GLES20.GL_FLOAT, false, 0, buffer(tex));
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    private static FloatBuffer buffer(float[] values) {
        // GL reads vertex data from native memory, so it needs a direct buffer in native byte
        // order; a new one is made on each draw.
        FloatBuffer fb = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fb.put(values).position(0);
        return fb;
    }

    public void reset() {
        yData = uData = vData = null;
        videoWidth = videoHeight = 0;
        // The program check keeps a second reset from deleting again; the textures are deleted
        // only together with the program.
        if (program != 0) {
            GLES20.glDeleteTextures(3, textures, 0);
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }

    public void resetFrameCount() {
        frameCount = 0;
    }
}
