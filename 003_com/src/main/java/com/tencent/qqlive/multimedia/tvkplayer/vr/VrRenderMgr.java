/*
 * Runs a VR video render loop on its own GL thread, drawing into a Surface taken from the caller's
 * Surface, SurfaceHolder or SurfaceTexture. The constructor resolves that Surface, builds the
 * texture and gyroscope listeners, starts the render thread and then the sensor. The thread sets
 * up EGL with up to five attempts and then blocks on lock until release() sets renderReady or
 * reset() stops it. When the renderer reports a texture through onPrepared, an output Surface
 * backed by a SurfaceTexture is built and handed through textureLock to any caller blocked in
 * getRenderView(). Each loop pass refreshes the texture, drains taskQueue, draws and swaps buffers
 * until reset() sets STATE_STOP, after which the thread tears down EGL and both surfaces.
 */
package com.tencent.qqlive.multimedia.tvkplayer.vr;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLUtils;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.multimedia.tvkplayer.renderview.ITVKRenderMgr;
import com.tencent.qqlive.multimedia.tvkplayer.vr.egl.EglConfigChooser;
import com.tencent.qqlive.multimedia.tvkplayer.vr.egl.EglConfigStrategy;
import com.tencent.qqlive.multimedia.tvkplayer.gl.RunnableQueue;
import com.tencent.qqlive.multimedia.tvkplayer.vr.render.TextureProvider;
import com.tencent.qqlive.multimedia.tvkplayer.vr.render.VrRender;
import com.tencent.qqlive.multimedia.tvkplayer.vr.sensor.GyroscopeSensor;
import com.tencent.qqlive.multimedia.tvkplayer.vr.sensor.RunnableExecutor;
import com.tencent.qqlive.multimedia.tvkplayer.viewconfig.ViewConfig;
import com.tencent.qqlive.multimedia.tvkplayer.vr.viewconfig.VrViewConfig;

import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/**
 * VR渲染器
 */
public class VrRenderMgr implements ITVKRenderMgr {

    private static final String TAG = "MediaPlayerMgr[TVKVrRenderMgr.java]";

    // 可能在渲染线程改变的状态
    private static final int STATE_RUNNING = 2;
    /**
     * Only the constructor sets STATE_RUNNING, and only when the surface is valid; reset() sets
     * STATE_STOP. Both render-thread loops run only while the state equals STATE_RUNNING, so the
     * initial value 1 lets neither of them run.
     */
    private static final int STATE_STOP = 3;

    /**
     * Caps how many exceptions from initGL the render thread tolerates; after the fifth it skips
     * the draw loop and goes straight to cleanup.
     */
    private final static int GL_INIT_RETRY_COUNT = 5;

    /**
     * initGL passes this object to eglCreateWindowSurface first and falls back to surface only if
     * that call throws.
     */
    private Object renderTarget = null; // Surface, SurfaceHolder or SurfaceTexture
    private Surface surface = null; // Never Change
    /**
     * Created in onPrepared from the renderer's texture id; the render thread releases it when it
     * exits.
     */
    private SurfaceTexture surfaceTexture = null;
    /**
     * Returned by getRenderView(); stays null until onPrepared receives a non-negative id, and
     * stays null below API 14.
     */
    private Surface outputSurface = null;

    /**
     * Volatile because reset() writes it on the caller's thread while the render thread reads it
     * on every loop pass.
     */
    private volatile int state = 1;

    private TextureProvider.TextureListener textureListener;

    private Context context; // Never Change

    private Thread renderThread = null;

    /**
     * Incremented only when initGL throws, never reset, so the limit counts failures across the
     * thread's lifetime.
     */
    private int glInitRetries = 0;
    private boolean glInitialized = false;

    private boolean textureReady = false;
    /**
     * Filled by the gyroscope executor and drained on the render thread through runPending() once
     * per frame.
     */
    private RunnableQueue taskQueue = new RunnableQueue();

    // 渲染线程等待渲染就绪的锁
    private Object lock = new Object();
    /**
     * The array serves as both monitor and flag: true means onPrepared has decided the output
     * surface, and getRenderView() clears it when it consumes the signal.
     */
    private boolean[] textureLock = {false};
    /**
     * Set by onPrepared and cleared by reset(); renderFrameIfReady() refreshes the texture only
     * while it is true.
     */
    private Boolean prepared = false;
    // 渲染是否就绪
    private boolean renderReady = false;

    /**
     * Current view size, used by initGL for onSurfaceChanged and by onPrepared for the
     * SurfaceTexture buffer size.
     */
    private int width, height;

    private EGL10 egl;
    /**
     * These sentinels mark "not created"; destroyGL restores the context and surface ones after
     * destroying them.
     */
    private EGLDisplay eglDisplay = EGL10.EGL_NO_DISPLAY;
    private EGLContext eglContext = EGL10.EGL_NO_CONTEXT;
    private EGLSurface eglSurface = EGL10.EGL_NO_SURFACE;

    // 用来渲染VR资源的渲染器
    private VrRender renderer;
    private GL gl;

    private VrViewConfig vrViewConfig = null;
    private ViewConfig configProvider = null;

    private GyroscopeSensor gyroscopeSensor = null;
    private int pendingCount = 0;

    public VrRenderMgr(Context context, Object renderTarget, final int width, final int height,
                           Map<String, String> vrRenderParams) {
        Logger.info(TAG, "--------TVKVrRenderMgr Constructor" + width + "x" + height + "-------");
        state = 1;
        this.context = context;
        this.width = width;
        this.height = height;

        // configProvider returns this same field, so later setRotation and setRenderParams calls
        // reach the renderer without rebuilding it.
        vrViewConfig = new VrViewConfig();

        vrViewConfig.setParams(vrRenderParams);
        configProvider = new ViewConfig() {
            @Override
            public VrViewConfig getSettings() {
                if (vrViewConfig == null) {
                    vrViewConfig = new VrViewConfig();
                }
                return vrViewConfig;
            }
        };

        // 传入的渲染类型可能是SurfaceTexture, Surface, SurfaceHolder
        this.renderTarget = renderTarget;

        // 根据上层传入的renderObject取得Surface
        if (renderTarget instanceof Surface) {
            // A SurfaceTexture target is wrapped in a new Surface below; SurfaceHolder and
            // SurfaceTexture are accepted only from API 14.
            surface = (Surface) renderTarget;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && renderTarget instanceof SurfaceHolder) {
            surface = ((SurfaceHolder) renderTarget).getSurface();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && renderTarget instanceof SurfaceTexture) {
            surface = new Surface((SurfaceTexture) renderTarget);
        } else {
            Logger.error(TAG, "--------TVKVrRenderMgr-------, render surface is null");
            // Returning here leaves state at 1, starts no thread and creates no listeners, so
            // gyroscopeSensor stays null.
            return;
        }
        // Must run before the thread starts, because RenderThread hands textureListener to the
        // VrRender it creates.
        setupListeners();

        // With an invalid surface no thread starts and state stays 1, but the sensor below is
        // still started.
        if (surface != null && surface.isValid()) {
            state = STATE_RUNNING;
            renderThread = new RenderThread("TVK_VRGLThread");
            renderThread.start();
        } else {
            Logger.error(TAG, "--------TVKVrRenderMgr-------, render surface not valid");
        }
        // Rotation callbacks from the sensor queue up in taskQueue and are applied only once the
        // render loop drains them.
        if (gyroscopeSensor.start()) {
            Logger.info(TAG, "prepareRender, start Gyroscope sensor success");
        } else {
            Logger.info(TAG, "prepareRender, start Gyroscope sensor error");
        }
        Logger.info(TAG, "--------TVKVrRenderMgr-------" + width + " " + height);

    }

    @Override
    public void setViewSize(final int width, final int height) {
        Logger.info(TAG, "--------onSurfaceSizeChanged-------" + width + " " + height);
        // Skips onSurfaceChanged when the size is unchanged.
        if (this.width == width && this.height == height) {
            return;
        }
        this.width = width;
        this.height = height;
        // renderer exists only after the render thread has started; before that the stored size
        // reaches it through initGL.
        if (renderer != null) {
            renderer.onSurfaceChanged((GL10) gl, width, height);
        }
    }

    /**
     * Called from the render loop and from the SurfaceTexture frame callback; it does nothing but
     * log unless the thread is running and onPrepared has fired.
     */
    private void renderFrameIfReady() {
        if (state == STATE_RUNNING && prepared) {
            renderer.refreshSphereTexture();
        } else {
            Logger.info(TAG, "Render not running or ready state: " + state + "Ready?:" + prepared);
        }
    }

    private class RenderThread extends Thread {

        public RenderThread(String name) {
            super(name);
        }

        @Override
        public void run() {
            Logger.info(TAG, "--------RenderThread start-------");
            // Created on this thread before initGL, which calls onSurfaceCreated and
            // onSurfaceChanged on it.
            renderer = new VrRender(textureListener, configProvider);
            // Ends when initGL succeeds or after five exceptions; for example three failures
            // followed by a success leave glInitRetries at 3 and break on the next pass.
            while (glInitRetries < GL_INIT_RETRY_COUNT) {
                try {
                    if (glInitialized) {
                        // GL is initialized, start to render
                        break;
                    } else {
                        initGL();
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "initGL failed: " + e.toString());
                    glInitRetries++;
                    // Releases whatever EGL state the failed attempt created, so the next attempt
                    // starts from scratch.
                    destroyGL();
                }
            }
            if (glInitRetries >= GL_INIT_RETRY_COUNT) {
                Logger.error(TAG, "--------GL init retry reach max-------");
            }
            Logger.info(TAG, "--------RenderThread, initGL finished-------");
            // surfaceTexture may still be null here if onPrepared has not fired yet.
            renderer.setSurfaceTexture(surfaceTexture);
            // Block the thread if render is not ready yet
            synchronized (lock) {
                // Waits until release() sets renderReady or reset() moves state off STATE_RUNNING;
                // the while loop re-checks after every wake-up.
                while (state == STATE_RUNNING && !renderReady) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        Logger.error(TAG, "VR sync exception" + e.toString());
                    }
                }
            }
            Logger.info(TAG, "--------RenderThread ready to render-------: state: " + state);

            // If every init attempt failed, the draw loop is skipped and only cleanup runs.
            if (glInitialized) {

                while (state == STATE_RUNNING) {
                    try {
                        renderFrameIfReady();
                        // Queued gyroscope rotations run after the texture refresh and before
                        // drawing, so they apply to this frame.
                        taskQueue.runPending();
                        if (surface == null || !surface.isValid()) {
                            Logger.error(TAG, "--------surface is invalid-------");
                            // Nothing is drawn while the surface is invalid; the loop keeps
                            // checking it on each pass until state changes.
                            continue;
                        }
                        // The GL object is fetched again from the context on every frame.
                        gl = eglContext.getGL();
                        renderer.onDrawFrame((GL10) gl);
                        egl.eglSwapBuffers(eglDisplay, eglSurface);
                    } catch (Exception e) {
                        // Exceptions are only logged, and the loop carries on with the next frame.
                        Logger.error(TAG, "Render exception, need restart " + e.toString());
                    }
                }
            } else {
                Logger.error(TAG, "RenderThread OpenGL not init , need restart ");
            }

            // Cleanup resets the renderer, destroys EGL, then releases the output surface before
            // the SurfaceTexture that feeds it.
            if (renderer != null) {
                renderer.reset();
            }
            destroyGL();
            if (outputSurface != null) {
                outputSurface.release();
            }
            if (surfaceTexture != null) {
                surfaceTexture.release();
            }
        }
    }

    @Override
    public void release() {
        Logger.info(TAG, "--------prepareRender-------");
        // Only wakes the render thread out of its wait by setting renderReady; it tears nothing
        // down.
        synchronized (lock) {
            renderReady = true;
            lock.notify();
        }
    }

    @Override
    public void reset() {

        Logger.info(TAG, "--------stopRender-------");

        // state is set before notify so the woken render thread sees STATE_STOP and leaves both
        // loops, then runs its cleanup.
        prepared = false;
        state = STATE_STOP;
        if (gyroscopeSensor != null) {
            gyroscopeSensor.stop();
        }
        synchronized (lock) {
            renderReady = false;
            lock.notify();
        }
    }

    @Override
    public void setRotation(int mode) {
        // Recreates the config if it is null; configProvider reads the same field, so the renderer
        // sees the new mode.
        if (vrViewConfig == null) {
            vrViewConfig = new VrViewConfig();
        }
        Logger.info(TAG, "changeVrViewType : " + mode);
        vrViewConfig.setMode(mode);
    }

    @Override
    public void setRenderParams(Map<String, String> params) {
        if (vrViewConfig == null) {
            vrViewConfig = new VrViewConfig();
        }
        Logger.info(TAG, "setVRConfig : ");
        vrViewConfig.setParams(params);
    }

    @Override
    public void setLogoPath(String logoPath) {

    }

    @Override
    public void setColorAdjust(float hue, float saturation, float contrast) {
        if (renderer != null) {
            renderer.applyRotation(hue, saturation, contrast);
        }
    }

    @Override
    public void setOpacity(float opacity, int mode) {

    }

    @Override
    public void setDisplayMode(int mode) {

    }

    private void destroyGL() {
        Logger.info(TAG, "destroyGL");
        // Cleared first so a retry in the render thread calls initGL again.
        glInitialized = false;
        if (egl != null) {
            // Unbinds the context and surface from the thread before destroying them; eglDisplay
            // is left as is, and initGL fetches it again.
            egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
                    EGL10.EGL_NO_CONTEXT);
            egl.eglDestroyContext(eglDisplay, eglContext);
            egl.eglDestroySurface(eglDisplay, eglSurface);
            eglContext = EGL10.EGL_NO_CONTEXT;
            eglSurface = EGL10.EGL_NO_SURFACE;
            // Clearing egl turns a second destroyGL call into a no-op apart from the log lines.
            egl = null;
        }

        Logger.info(TAG, "--------destroyGL-------");
    }

    private void setupListeners() {
        textureListener = new TextureProvider.TextureListener() {
            @Override
            public void onPrepared(int textureId) {
                prepared = true;
                Logger.info(TAG, "onPrepared, textureId = " + textureId);
                // With a negative id only prepared changes; textureLock is not signalled, so
                // getRenderView() keeps waiting.
                if (textureId >= 0) {
                    // 4.0的case
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        Logger.info(TAG, "setSurfaceTextureId, has got output surface");
                        // The SurfaceTexture wraps the renderer's GL texture, so frames written
                        // into outputSurface land in that texture.
                        surfaceTexture = new SurfaceTexture(textureId);
                        surfaceTexture
                                .setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                                    @Override
                                    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                                        renderFrameIfReady();
                                    }
                                });
                        // The buffer size comes from the current view size, for example 1920x1080
                        // if setViewSize last set that.
                        surfaceTexture.setDefaultBufferSize(width, height);
                        outputSurface = new Surface(surfaceTexture);
                        if (renderer != null) {
                            renderer.setRenderMode(1);
                        }
                        // Signalled only after outputSurface is assigned, so the woken
                        // getRenderView() returns a non-null surface.
                        synchronized (textureLock) {
                            textureLock[0] = true;
                            textureLock.notify();
                        }
                        textureReady = true;
                    } else {
                        // Below API 14 the waiter is still signalled, so getRenderView() returns
                        // null instead of blocking forever.
                        outputSurface = null;
                        surfaceTexture = null;
                        if (renderer != null) {
                            renderer.setRenderMode(0);
                        }
                        synchronized (textureLock) {
                            textureLock[0] = true;
                            textureLock.notify();
                        }
                    }
                }
            }
        };
        // The executor posts every sensor runnable onto taskQueue, so that work runs on the render
        // thread inside runPending().
        gyroscopeSensor = new GyroscopeSensor(this.context, new RunnableExecutor() {
            @Override
            public void execute(Runnable runnable) {
                taskQueue.post(runnable);
            }
        });
        gyroscopeSensor.setSamplePeriod(600);
        // The rotation steps reach the renderer on the GL thread, through taskQueue.
        gyroscopeSensor.setRotationListener((dx, dy, dz) -> {
            if (renderer != null) {
                renderer.applyRotation(dx, dy, dz);
            }
        });
    }

    private void initGL() throws Exception {
        Logger.info(TAG, "--------initGL start-------");

        // Steps run in a fixed order: display, initialize, config, context, window surface, make
        // current, renderer callbacks; any failing step throws, and the retry loop counts it.
        egl = (EGL10) EGLContext.getEGL();
        eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (eglDisplay == EGL10.EGL_NO_DISPLAY) {
            Logger.error(TAG, "--------initGL, eglGetdisplay failed-------");
            throw new Exception("eglGetdisplay failed : "
                    + getEglErrorMessage(egl.eglGetError()));
        }

        // eglInitialize writes the EGL major and minor version into this array.
        int versions[] = new int[2];
        if (!egl.eglInitialize(eglDisplay, versions)) {
            Logger.error(TAG, "--------initGL, eglInitialize failed-------");
            throw new Exception("eglInitialize failed : "
                    + getEglErrorMessage(egl.eglGetError()));
        }

        // Used only when both chooser strategies fail: an RGB 5-6-5 ES 2.0 window config with no
        // alpha.
        int eglConfigParam[] = new int[]{
                EGL10.EGL_BUFFER_SIZE, EGL10.EGL_DONT_CARE,
                EGL10.EGL_ALPHA_SIZE, 0,
                EGL10.EGL_BLUE_SIZE, 5,
                EGL10.EGL_GREEN_SIZE, 6,
                EGL10.EGL_RED_SIZE, 5,
                EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT,
                EGL10.EGL_NONE
        };

        // Select an EGL config
        EGLConfig eglConfig;
        EGLConfig[] eglConfigs = new EGLConfig[1];

        // Tries the "FASTEST" strategy, then "BEST", then plain eglChooseConfig; the first that
        // succeeds fills eglConfigs[0].
        EglConfigChooser chooser = new EglConfigChooser(new EglConfigStrategy("FASTEST"));
        if (!chooser.findConfig(egl, eglDisplay)) {
            Logger.error(TAG, "setEGLConfigChooser, unable to find fastest EGL config, need not set chooser");
            EglConfigChooser bestChooser = new EglConfigChooser(new EglConfigStrategy("BEST"));
            if (!bestChooser.findConfig(egl, eglDisplay)) {
                Logger.error(TAG, "setEGLConfigChooser, unable to find best EGL config, need not set chooser");
                int[] num_config = new int[1];
                if (!egl.eglChooseConfig(eglDisplay, eglConfigParam, eglConfigs, 1, num_config)) {
                    throw new Exception("eglChooseConfig failed : "
                            + getEglErrorMessage(egl.eglGetError()));
                }
            } else {
                eglConfig = bestChooser.getConfig();
                eglConfigs[0] = eglConfig;
            }
        } else {
            eglConfig = chooser.getConfig();
            eglConfigs[0] = eglConfig;
        }

        // Create an OpenGL ES context
        int contextAttrs[] = new int[]{
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL10.EGL_NONE
        };
        // The attributes request an OpenGL ES 2 context, matching the ES2 renderable type in the
        // fallback config.
        eglContext = egl.eglCreateContext(eglDisplay, eglConfigs[0], EGL10.EGL_NO_CONTEXT, contextAttrs);
        try {
            // renderTarget may be a SurfaceHolder, Surface or SurfaceTexture; if EGL throws on it,
            // the Surface resolved in the constructor is tried instead.
            eglSurface = egl.eglCreateWindowSurface(eglDisplay, eglConfigs[0], renderTarget, null);
        } catch (Throwable t) {
            Logger.error(TAG, "--------initGL start, error when createWindowSurface-------" + t.toString());
            eglSurface = egl.eglCreateWindowSurface(eglDisplay, eglConfigs[0], surface, null);
        }
        if (eglSurface == EGL10.EGL_NO_SURFACE || eglContext == EGL10.EGL_NO_CONTEXT) {
            // EGL_BAD_NATIVE_WINDOW gets its own message; any other failure reports the current
            // EGL error string.
            if (egl.eglGetError() == EGL10.EGL_BAD_NATIVE_WINDOW) {
                Logger.error(TAG, "--------initGL, eglCreateWindowSurface returned  EGL_BAD_NATIVE_WINDOW.-------");
                throw new Exception("eglCreateWindowSurface returned  EGL_BAD_NATIVE_WINDOW. ");
            }
            Logger.error(TAG, "--------initGL, eglCreateWindowSurface failed.-------");
            throw new Exception("eglCreateWindowSurface failed : "
                    + getEglErrorMessage(egl.eglGetError()));
        }
        if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            Logger.error(TAG, "--------initGL eglMakeCurrent failed -------");
            throw new Exception("eglMakeCurrent failed : " + getEglErrorMessage(egl.eglGetError()));
        }
        // Confirms the new context really is current on this thread before GL calls are made.
        if (!eglContext.equals(egl.eglGetCurrentContext())) {
            Logger.error(TAG, "--------initGL mEglContext not equal currentcontext -------");
            throw new Exception("mEglContext not equal currentcontext : "
                    + getEglErrorMessage(egl.eglGetError()));
        }
        gl = eglContext.getGL();
        renderer.onSurfaceCreated((GL10) gl, eglConfigs[0]);
        renderer.onSurfaceChanged((GL10) gl, width, height);

        // Set only after every step succeeds, so any exception above leaves it false and makes the
        // render thread retry.
        glInitialized = true;
        Logger.info(TAG, "--------initGL done-------");

    }

    @TargetApi(14)
    private String getEglErrorMessage(int errorCode) {
        // GLUtils.getEGLErrorString needs API 14; older devices get the raw code, for example
        // "err: 12297".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return GLUtils.getEGLErrorString(errorCode);
        } else {
            return "err: " + errorCode;
        }
    }

    /**
     * 返回输出用的Surface，尚未就绪时阻塞等待
     */
    @Override
    public Object getRenderView() {
        // Fast path: once the output surface exists it is returned without locking.
        if (outputSurface != null) {
            Logger.info(TAG, "getRenderObject, got it 1, " + outputSurface);
            return outputSurface;
        }
        synchronized (textureLock) {
            // Re-checked under the lock because onPrepared may have assigned it after the unlocked
            // check.
            if (outputSurface == null) { // check again in sync block
                while (!textureLock[0]) {
                    try {
                        // An interrupt is only logged; the loop keeps waiting until onPrepared
                        // sets the flag.
                        textureLock.wait();
                    } catch (InterruptedException e) {
                        Logger.printException(TAG, e);
                    }
                }
            }
            // Clears the signal; below API 14 outputSurface stays null, so a second call blocks
            // until onPrepared signals again.
            textureLock[0] = false;
        }

        Logger.info(TAG, "getRenderObject, got it, " + outputSurface);
        return outputSurface;
    }

}
