package com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.render;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.RenderTarget;
import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.filter.FilterChain;
import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.filters.BaseFilter;
import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.render.geometry.DrawTarget;
import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.view.GLContext;

import java.nio.FloatBuffer;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the video through the filter chain of its GL context into the current surface, once per
 * render target, each in its own region. The filters follow the chain's settings: when they
 * change, a new set is built and handed to the video renderer before the next frame. Display mode
 * 0 fits the video into the surface keeping its aspect ratio; any other mode fills the surface.
 * All methods but the setters run on the GL thread.
 */
public class PostProcessRenderer {
    public static final int DISPLAY_MODE_FIT = 0;

    private final VideoDataRender videoDataRender;
    private final GLContext context;
    private String appliedFilters;
    private volatile int displayMode = DISPLAY_MODE_FIT;
    private int surfaceWidth;
    private int surfaceHeight;
    private volatile int videoWidth;
    private volatile int videoHeight;

    public PostProcessRenderer(VideoDataRender.TextureListener listener, GLContext context) {
        this.context = context;
        videoDataRender = new VideoDataRender(listener, context);
    }

    /**
     * Draws a first, empty frame: that builds the source filter, which creates the texture the
     * frames will come to and reports it through the texture listener.
     */
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        videoDataRender.drawFrame(0, 0, 0, 0);
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        videoDataRender.onSizeChanged(gl, width, height);
    }

    /**
     * The video's own size, for fitting it into the surface; 0 means unknown (fill).
     */
    public void setViewSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
    }

    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        videoDataRender.setSurfaceTexture(surfaceTexture);
    }

    /**
     * 1: frames come through the SurfaceTexture; 0: as a plain texture.
     */
    public void setInputMode(int mode) {
        videoDataRender.setRenderMode(mode);
    }

    public void onFrameAvailable() {
        videoDataRender.markFrameAvailable();
    }

    public void drawFrame(GL10 gl, int viewWidth, int viewHeight, List<RenderTarget> targets) {
        applyFilterChain();
        FilterChain chain = context.getFilterChain();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (chain.getTint() < 1f) {
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendColor(0f, 0f, 0f, chain.getTint());
            GLES20.glBlendFunc(GLES20.GL_CONSTANT_ALPHA, GLES20.GL_ONE_MINUS_CONSTANT_ALPHA);
        }
        int[] area = videoArea(surfaceWidth, surfaceHeight, videoWidth, videoHeight, displayMode);
        for (RenderTarget target : targets) {
            int[] region = targetRegion(area, target.getDrawable());
            GLES20.glViewport(region[0], region[1], region[2], region[3]);
            videoDataRender.drawFrame(0, 0, 0, 0);
        }
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Builds and hands over a new filter set when the chain's settings changed since the last one.
     */
    private void applyFilterChain() {
        FilterChain chain = context.getFilterChain();
        String wanted = chain.getSignature();
        if (wanted.equals(appliedFilters)) {
            return;
        }
        appliedFilters = wanted;
        List<BaseFilter> filters = chain.createFilters(context);
        for (BaseFilter filter : filters) {
            filter.init();
        }
        videoDataRender.setFilters(filters, chain.getFilterType(), chain.getColorBlindnessType());
    }

    /**
     * The part of the surface {x, y, width, height} the video takes: the whole surface, or in fit
     * mode the largest centred area with the video's aspect ratio.
     */
    public static int[] videoArea(int surfaceWidth, int surfaceHeight, int videoWidth, int videoHeight, int mode) {
        if (mode != DISPLAY_MODE_FIT || videoWidth <= 0 || videoHeight <= 0 || surfaceWidth <= 0 || surfaceHeight <= 0) {
            return new int[]{0, 0, surfaceWidth, surfaceHeight};
        }
        int width = surfaceWidth;
        int height = (int) ((long) surfaceWidth * videoHeight / videoWidth);
        if (height > surfaceHeight) {
            height = surfaceHeight;
            width = (int) ((long) surfaceHeight * videoWidth / videoHeight);
        }
        return new int[]{(surfaceWidth - width) / 2, (surfaceHeight - height) / 2, width, height};
    }

    /**
     * The target's quad (clip-space corners) placed within the area.
     */
    private static int[] targetRegion(int[] area, DrawTarget drawable) {
        FloatBuffer corners = drawable == null ? null : drawable.getVertexBuffer(0);
        if (corners == null) {
            return area;
        }
        float minX = 1f, minY = 1f, maxX = -1f, maxY = -1f;
        for (int i = 0; i + 1 < corners.limit(); i += 2) {
            minX = Math.min(minX, corners.get(i));
            maxX = Math.max(maxX, corners.get(i));
            minY = Math.min(minY, corners.get(i + 1));
            maxY = Math.max(maxY, corners.get(i + 1));
        }
        int x = area[0] + Math.round((minX + 1f) / 2f * area[2]);
        int y = area[1] + Math.round((minY + 1f) / 2f * area[3]);
        return new int[]{x, y, Math.round((maxX - minX) / 2f * area[2]), Math.round((maxY - minY) / 2f * area[3])};
    }

    public void stop() {
        videoDataRender.clearFrameState();
    }

    public void release() {
        videoDataRender.release();
    }
}
