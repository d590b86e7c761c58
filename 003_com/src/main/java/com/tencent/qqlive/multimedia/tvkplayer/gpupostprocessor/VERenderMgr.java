/*
 * Runs a dedicated GL thread that draws decoded video from a SurfaceTexture it creates, through a
 * PostProcessRenderer and FilterChain, onto the caller's window surface, or onto an offscreen
 * surface when no Surface can be obtained. The constructor resolves the output Surface and starts
 * RenderThread. The thread tries EGL setup up to five times, then blocks on renderLock until
 * release() sets prepared, and drains renderQueue until reset() moves renderState to STOP. The
 * texture listener builds the SurfaceTexture and wakes getRenderView, which blocks on frameReady;
 * each frame-available callback posts a drawFrame to renderQueue. setViewSize and setDisplayMode
 * also run through the queue, while filter settings go straight to FilterChain or the static
 * FilterConfig.
 */
package com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.tencent.qqlive.multimedia.tvkcommon.utils.IntParser;
import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.multimedia.tvkcommon.utils.NetworkUtils;
import com.tencent.qqlive.multimedia.tvkcommon.utils.TVKRectLayoutF;
import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.filter.FilterChain;
import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.filter.FilterConfig;
import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.grafika.gles.EglCore;
import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.grafika.gles.OffscreenSurface;
import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.grafika.gles.WindowSurface;
import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.render.PostProcessRenderer;
import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.render.VideoDataRender;
import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.view.GLContext;
import com.tencent.qqlive.multimedia.tvkplayer.renderview.ITVKRenderMgr;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

public class VERenderMgr implements ITVKRenderMgr {
    private static final String TAG = "MediaPlayerMgr[VERenderMgr.java]";

    private static final int RENDER_STATE_IDLE = 1;
    private static final int RENDER_STATE_RUNNING = 2;
    private static final int RENDER_STATE_STOP = 3;
    /**
     * Starts at 0 and becomes IDLE in the constructor. It stays IDLE when the surface is invalid
     * and no thread starts. It is RUNNING while RenderThread loops and STOP once reset() is
     * called, and it is read across threads without a lock.
     */
    private int renderState = 0;

    private boolean noSurface = false;
    /**
     * Set to false only when the constructor cannot obtain a Surface from the video object; all
     * later code then renders to the offscreen surface.
     */
    private boolean hasSurface = true;

    private Context context;
    private boolean glReady = false;
    /**
     * Counts initGL attempts that threw; RenderThread stops retrying after five and reports
     * texture -1.
     */
    private int initRetryCount = 0;

    private int width;
    private int height;
    /**
     * View size handed to the renderer for drawing, kept apart from width/height, which follow the
     * surface's own size.
     */
    private int viewWidth, viewHeight;
    /**
     * Set to null in initGL and passed as the GL10 argument to every renderer call.
     */
    private GL gl;

    private EglCore eglCore;
    private WindowSurface windowSurface;
    private OffscreenSurface offscreenSurface;
    private Object surfaceSource = null;
    private Surface surface = null;

    /**
     * Work posted from other threads; RenderThread drains it repeatedly while running.
     */
    private RunnableQueue renderQueue = new RunnableQueue();
    private Thread renderThread = null;
    private VideoDataRender.TextureListener textureListener;
    private PostProcessRenderer renderer;
    /**
     * Targets for the frame being drawn: filled by addTarget and emptied by flushTargets at the
     * end of every drawFrame.
     */
    private ArrayList<RenderTarget> renderTargets = new ArrayList<RenderTarget>();
    private List<RenderTarget> allTargets = new ArrayList<RenderTarget>();
    private FilterChain filterChain = null;
    private GLContext glContext;

    private static final int SURFACE_RENDER = 0;
    private static final int FBO_RENDER = 1;

    private int renderMode = SURFACE_RENDER;

    private SurfaceTexture surfaceTexture = null;
    private Surface outputSurface = null;
    private boolean textureReady = false;
    /**
     * Guards prepared; RenderThread waits on it after GL init until release() or reset() notifies.
     */
    private Object renderLock = new Object();
    /**
     * One-element array used both as monitor and as flag: the texture listener sets it and
     * notifies, getRenderView waits on it and clears it.
     */
    private boolean[] frameReady = {false};
    private Object stopLock = new Object();

    private static final int GL_INIT = 10000;
    private static final int GL_INIT_OK = 10001;
    private static final int GL_STOP = 10002;

    /**
     * Set by the texture listener and cleared by reset(); requestRender draws only while it is
     * true and the thread is running.
     */
    private Boolean ready = false;
    private boolean prepared = false;
    private Object pendingObject = null;
    private int glState = GL_INIT_OK;
    private List<RenderTarget> rootTargets = new ArrayList<RenderTarget>();

    public void setRendererViewSize(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    public VERenderMgr(Context context, Object video, int width, int height) {
        Logger.info(TAG, "--------VERenderMgr Constructor" + width + "x" + height+ "-------");
        renderState = RENDER_STATE_IDLE;
        this.context = context;
        this.width = width;
        this.height = height;
        // Must exist before the else branch below calls setOutputMode(1), which writes into it.
        filterChain = new FilterChain();
        // Gives the renderer access to this manager's filter chain, recreating it if it was
        // cleared.
        glContext = new GLContext() {
            @Override
            public FilterChain getFilterChain() {
                if (filterChain == null) {
                    filterChain = new FilterChain();
                }
                return VERenderMgr.this.filterChain;
            }
        };
        surfaceSource = video;
        // A Surface is used directly, a SurfaceHolder supplies its Surface and a SurfaceTexture is
        // wrapped in a new Surface, the last two only on API 14 and up.
        if (video instanceof Surface) {
            surface = (Surface) video;
        } else if (Build.VERSION.SDK_INT >= 14
                && video instanceof SurfaceHolder) {
            surface = ((SurfaceHolder) video).getSurface();
        } else if (Build.VERSION.SDK_INT >= 14
                && video instanceof SurfaceTexture) {
            surface = new Surface((SurfaceTexture) video);
        } else {
            Logger.error(TAG, "--------VERenderMgr-------, render surface is null");
            hasSurface = false;
            noSurface = true;
            // 1 is FBO_RENDER, so the output flags become (false, true).
            setOutputMode(1);
        }
        // The listener must exist before the check below, which may call it directly, and before
        // RenderThread passes it to the renderer.
        createTextureListener();
        // Only reached with hasSurface true; when no Surface was found the thread still starts and
        // renders offscreen.
        if (hasSurface && (surface == null || !surface.isValid())) {
            Logger.error(TAG, "--------VERenderMgr-------, render surface not valid");
            // No texture will come, so getRenderView returns null instead of waiting.
            textureListener.onTextureUpdated(-1);
        } else {
            renderState = RENDER_STATE_RUNNING;
            renderThread = new RenderThread("VEGLThread");
            renderThread.start();
        }
        Logger.info(TAG, "--------VERenderMgr-------" + width + " " + height);
    }

    @Override
    public void setViewSize(int width, int height) {
        Logger.info(TAG, "--------onSurfaceSizeChanged-------" + width + " " + height);
        final int newWidth = width;
        final int newHeight = height;
        renderQueue.post(new Runnable() {
            @Override
            public void run() {
                if (windowSurface != null) {
                    VERenderMgr.this.width = windowSurface.getWidth();
                    VERenderMgr.this.height = windowSurface.getHeight();
                } else {
                    VERenderMgr.this.width = newWidth;
                    VERenderMgr.this.height = newHeight;
                }

                if (renderer != null) {
                    renderer.onSurfaceChanged((GL10) gl, VERenderMgr.this.width, VERenderMgr.this.height);
                }
            }
        });
    }

    @Override
    public void setDisplayMode(int mode) {
        final int mode1 = mode;
        renderQueue.post(new Runnable() {
            @Override
            public void run() {
                renderer.setDisplayMode(mode1);
            }
        });
    }

    private RenderTarget rootTarget;
    private boolean drawn = false;

    /**
     * Runs on the render thread for each frame. It builds one root target with no filter over a
     * quad from a default TVKRectLayoutF, queues it and draws it. It draws to the window, or to
     * the offscreen surface when there is none, and then resets and clears the targets.
     */
    private void drawFrame() {
        // 作为根
        rootTarget = new RenderTarget();
        QuadAttribute quad = new QuadAttribute();
        QuadAttribute.QuadCoords quadCoord = QuadFactory.fromRect(new TVKRectLayoutF());
        rootTarget.setFilterType(TVKPostProcessorParameters.FilterType.NONE);
        quad.setQuad(quadCoord);
        rootTarget.init(null, quad);

        // Rebuilt every frame, so only this frame's root target is added.
        rootTargets.clear();
        rootTargets.add(rootTarget);

        for (RenderTarget t : rootTargets) {
            addTarget(t);
        }

        // Without a window surface the frame is drawn offscreen, and the targets are still flushed.
        if (hasSurface && (surface == null || !surface.isValid())) {
            Logger.error(TAG, "--------surface is invalid-------");
            flushTargets();
            return;

        } else if (hasSurface) {
            windowSurface.makeCurrent();
            int w = windowSurface.getWidth();
            int h = windowSurface.getHeight();
            // For example, a window rotated from 1280x720 to 720x1280 updates width/height and
            // informs the renderer before the draw.
            if (width != w || height != h) {
                width = w;
                height = h;
                renderer.onSurfaceChanged((GL10) gl, width, height);
            }

            renderer.setViewSize(viewWidth, viewHeight);
            // Draws with the view size, not the window size.
            renderer.drawFrame((GL10) gl, viewWidth, viewHeight, renderTargets);
            // Presents the frame; the offscreen path below has no swap.
            windowSurface.swapBuffers();
        } else {
            offscreenSurface.makeCurrent();
            renderer.setViewSize(viewWidth, viewHeight);
            renderer.drawFrame((GL10) gl, viewWidth, viewHeight, renderTargets);
        }

        flushTargets();
    }

    private class RenderThread extends Thread {
        public RenderThread(String name) {
            super(name);
        }

        public void run() {
            Logger.info(TAG, "--------RenderThread start-------");
            // Marks GL setup in progress; the exit code notifies stopLock only when this has
            // become GL_STOP.
            glState = GL_INIT;
            renderer = new PostProcessRenderer(textureListener, glContext);
            // Each thrown attempt increments the count; a success sets glReady, so the next pass
            // breaks. After five failures the thread still goes on to wait and loop.
            while (initRetryCount < 5) {
                try {
                    if (!glReady) {
                        initGL();
                    } else {
                        break;
                    }
                } catch (Throwable t) {
                    Logger.error(TAG, "initGL failed: " + t.toString());
                    ++initRetryCount;
                }
            }
            if (initRetryCount >= 5) {
                Logger.error(TAG, "--------GL init retry reach max-------");
                // No texture will come, so getRenderView returns null instead of waiting.
                textureListener.onTextureUpdated(-1);
            }
            Logger.info(TAG, "--------RenderThread, initGL finished-------");

            // May still be null here; the listener passes the SurfaceTexture to the renderer
            // itself once it creates it.
            renderer.setSurfaceTexture(surfaceTexture);

            // Waits only if still running and release() has not yet set prepared. reset() also
            // notifies, and the loop below is then skipped because renderState is STOP.
            synchronized (renderLock) {
                if (renderState == RENDER_STATE_RUNNING) {
                    if (!prepared) {
                        try {
                            renderLock.wait();
                        } catch (InterruptedException e) {
                            Logger.error(TAG, "VideoData sync exception" + e.toString());
                        }
                    }
                }
            }
            Logger.info(TAG, "--------RenderThread ready to render-------: state: " + renderState);

            // runAll returns as soon as the queue is empty and is called again at once, until
            // reset() changes renderState.
            while (renderState == RENDER_STATE_RUNNING) {
                renderQueue.runAll();
            }

            // From here posts are ignored, so no drawFrame can be queued after GL is torn down.
            renderQueue.release();

            if (renderer != null) {
                renderer.stop();
            }
            // Runs after renderer.stop(), on this thread, which owns the EGL context.
            destroyGL();

            synchronized (stopLock) {
                if (glState == GL_STOP) {
                    stopLock.notify();
                }
            }
        }
    }

    @Override
    public void release() {
        Logger.info(TAG, "--------prepareRender-------");
        synchronized (renderLock) {
            prepared = true;
            renderLock.notify();
        }
    }

    @Override
    public void reset() {
        Logger.info(TAG, "--------stopRender-------");
        ready = false;
        renderState = RENDER_STATE_STOP;

        try {
            synchronized (renderLock) {
                prepared = false;
                renderLock.notify();
            }
        } catch (Exception e) {
        }

        FilterConfig.cameraFace = 0;
    }

    private void destroyGL() {
        // Order: renderer resources first, then EGL surfaces and context, then the output Surface
        // and SurfaceTexture; glReady is cleared so state matches.
        Logger.info(TAG, "destroyGL");
        if (renderer != null) {
            renderer.release();
        }
        glReady = false;
        releaseEgl();
        if (outputSurface != null) {
            outputSurface.release();
            outputSurface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        Logger.info(TAG, "--------destroyGL-------");
    }

    /** Releases the window surface (made only with a surface), the offscreen surface and the EGL context. */
    private void releaseEgl() {
        if (windowSurface != null) {
            windowSurface.release();
            windowSurface = null;
        }
        if (offscreenSurface != null) {
            offscreenSurface.release();
            offscreenSurface = null;
        }
        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }
    }

    /**
     * The listener handles a texture id of 0 or more on API 14 and up by wrapping it in a
     * SurfaceTexture whose frame callbacks drive requestRender. It exposes that texture as
     * outputSurface and switches the renderer to input mode 1. Below API 14 it clears both and
     * uses mode 0. Every path, including id -1, sets ready and wakes getRenderView.
     */
    private void createTextureListener() {
        textureListener = new VideoDataRender.TextureListener() {
            @Override
            public void onTextureUpdated(int textureId) {
                ready = true;
                Logger.info(TAG, "onPrepared, textureId = " + textureId);
                if (textureId >= 0) {
                    if (Build.VERSION.SDK_INT >= 14) {
                        Logger.info(TAG, "setSurfaceTextureId, has got output surface");
                        surfaceTexture = new SurfaceTexture(textureId);
                        surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                                requestRender();
                            }
                        });  // 与requestRender相呼应
                        // Uses width/height as they are at this moment, which is the constructor's
                        // size or the window's size once initGL has run.
                        surfaceTexture.setDefaultBufferSize(width, height);
                        outputSurface = new Surface(surfaceTexture);
                        if (renderer != null) {
                            renderer.setInputMode(1);
                            renderer.setSurfaceTexture(surfaceTexture);
                        }

                        // Wakes a caller blocked in getRenderView.
                        synchronized (frameReady) {
                            frameReady[0] = true;
                            frameReady.notify();
                        }
                        textureReady = true;
                    } else {
                        outputSurface = null;
                        surfaceTexture = null;
                        if (renderer != null) {
                            renderer.setInputMode(0);
                        }
                        synchronized (frameReady) {
                            frameReady[0] = true;
                            frameReady.notify();
                        }
                    }
                } else {
                    // Without a texture, waiters are woken all the same and getRenderView returns
                    // null.
                    synchronized (frameReady) {
                        frameReady[0] = true;
                        frameReady.notify();
                    }
                }
            }
        };
    }

    /**
     * Called from the SurfaceTexture frame callback. It informs the renderer on the callback's
     * thread and queues the draw for the render thread; while stopped or not ready the frame is
     * only logged.
     */
    private void requestRender() {
        if (renderState == RENDER_STATE_RUNNING && ready) {
            renderer.onFrameAvailable();
            renderQueue.post(new Runnable() {
                @Override
                public void run() {
                    renderer.setInputMode(1);
                    drawFrame();
                }
            });
        } else {
            Log.i("devuser", "mIsRenderReady");
            Logger.info(TAG, "Render not running or ready state: " + renderState + "Ready?:" + ready);
        }
    }

    /**
     * Runs on the render thread, possibly several times. It picks a GL ES level for both EglCore
     * and FilterChain from the reported version, and creates a window surface when the Surface is
     * valid as well as an offscreen surface of width x height. It then makes one of them current
     * and reports creation and size to the renderer.
     */
    private void initGL() {
        Logger.info(TAG, "--------initGL start-------");
        // what a failed earlier attempt made
        releaseEgl();
        if (NetworkUtils.getGlEsVersion(context) >= 12288) {
            eglCore = new EglCore(null, 3);
            glContext.getFilterChain().setGlVersion(3);
        } else {
            eglCore = new EglCore(null, 1);
            glContext.getFilterChain().setGlVersion(2);
        }

        if (surface != null && surface.isValid() && hasSurface) {
            windowSurface = new WindowSurface(eglCore, surface);
            windowSurface.makeCurrent();
        }
        // Created on every attempt, even with a window surface; it is the drawing target when
        // hasSurface is false.
        offscreenSurface = new OffscreenSurface(eglCore, width, height);

        // With hasSurface true but no windowSurface made above, this call throws and RenderThread
        // counts the attempt as failed.
        if (hasSurface) {
            windowSurface.makeCurrent();
        } else {
            offscreenSurface.makeCurrent();
        }
        gl = null;

        renderer.onSurfaceCreated((GL10) gl, null);

        // Without a window surface the size given in the constructor is kept
        if (windowSurface != null) {
            width = windowSurface.getWidth();
            height = windowSurface.getHeight();
        }
        renderer.setViewSize(viewWidth, viewHeight);
        renderer.onSurfaceChanged((GL10) gl, width, height);

        // Ends the retry loop in RenderThread.
        glReady = true;
        Logger.info(TAG, "--------initGL done-------");
    }

    @Override
    public void setColorAdjust(float hue, float sat, float value) {

    }

    @Override
    public void setRotation(int degree) {

    }

    @Override
    public Object getRenderView() {
        if (outputSurface != null) {
            Logger.info(TAG, "getRenderObject, got it 1, " + outputSurface);
            return surfaceTexture;
        }
        synchronized (frameReady) {
            // Rechecked under the lock, since the listener may have set it between the first check
            // and here.
            if (outputSurface == null) {
                while (!frameReady[0]) {
                    try {
                        frameReady.wait();
                    } catch (InterruptedException e) {
                        Logger.printException(TAG,e);
                    }
                }
            }
            frameReady[0] = false;
        }
        Logger.info(TAG, "getRenderObject, got it, " + outputSurface);
        return surfaceTexture;
    }

    private void addTarget(RenderTarget target) {
        if (renderTargets == null) {
            renderTargets = new ArrayList<RenderTarget>();
        }
        renderTargets.add(target);
    }

    /**
     * Resets every target and empties the list so the next drawFrame starts from nothing.
     */
    private void flushTargets() {
        for (RenderTarget target : renderTargets) {
            target.reset();
        }
        renderTargets.clear();
    }

    /**
     * 0 (SURFACE_RENDER) sets output flags (true, false) and 1 (FBO_RENDER) sets (false, true);
     * any other value changes renderMode only.
     */
    public void setOutputMode(int mode) {
        renderMode = mode;
        if (renderMode == FBO_RENDER) {
            filterChain.setOutputFlags(false, true);
        } else if (renderMode == SURFACE_RENDER) {
            filterChain.setOutputFlags(true, false);
        }
    }


    @Override
    public void setOpacity(float v, int displayMode) {
        if (filterChain == null) {
            filterChain = new FilterChain();
        }
        Logger.info(TAG, "tint" + v);
        filterChain.setTint(v, displayMode);
    }

    @Override
    public void setLogoPath(String path) {
        if (filterChain == null) {
            filterChain = new FilterChain();
        }
        Logger.info(TAG, "setColorBlindnessType : " + path);
        filterChain.setColorBlindnessType(path);
    }

    @Override
    public void setRenderParams(Map<String, String> params) {
        if (params.containsKey("degree")) {
            FilterConfig.degree = Integer.valueOf(params.get("degree"));
        }
        if (params.containsKey("record")) {
            if ("true".equals(params.get("record"))) {
                FilterConfig.record = true;
            } else {
                FilterConfig.record = false;
            }
        }

        if (params.containsKey("beauty")) {
            if ("true".equals(params.get("beauty"))) {
                FilterConfig.beauty = true;
            } else {
                FilterConfig.beauty = false;
            }
        }

        if (params.containsKey("blur")) {
            FilterConfig.blur = IntParser.parseFloat(params.get("blur"), 0);
        }

        if (params.containsKey("camera_face")) {
            FilterConfig.cameraFace = IntParser.parseInt(params.get("camera_face"), 0);
        }

        if (params.containsKey("record_mode")) {
            FilterConfig.recordMode = IntParser.parseInt(params.get("record_mode"), 0);
        }
        if (params.containsKey("cover_mode")) {
            FilterConfig.coverMode = IntParser.parseInt(params.get("cover_mode"), 0);
        }
        if (params.containsKey("rosy")) {
            FilterConfig.rosy = IntParser.parseFloat(params.get("rosy"), 0);
        }
        if (params.containsKey("brightness")) {
            FilterConfig.brightness = IntParser.parseFloat(params.get("brightness"), 0);
        }
        if (params.containsKey("saturation")) {
            FilterConfig.saturation = IntParser.parseFloat(params.get("saturation"), 0);
        }
    }
}
