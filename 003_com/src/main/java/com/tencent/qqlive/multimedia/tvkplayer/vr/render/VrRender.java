/*
 * Draws either a textured sphere or a plane once per view strip, optionally through the barrel
 * distortion pipe. renderMode picks the path: 1 uses the TextureProvider sphere, 0 the
 * PlaneRenderer, and anything else, including the initial -1, falls back to BaseRender. The
 * renderers and the distortion pipe are created only in onSurfaceCreated, so calls that reach them
 * earlier find null and do nothing. Each frame clears, starts the pipe, draws every view into its
 * viewport and then lets the pipe composite the eyes.
 */
package com.tencent.qqlive.multimedia.tvkplayer.vr.render;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.multimedia.tvkplayer.camera.Camera;
import com.tencent.qqlive.multimedia.tvkplayer.camera.CameraFactory;
import com.tencent.qqlive.multimedia.tvkplayer.viewconfig.ViewConfig;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VrRender extends BaseRender {
    /**
     * Stays -1 until setRenderMode is called, which leaves rotation and drawing to BaseRender.
     */
    private int renderMode = -1;

    private PlaneRenderer planeRenderer;
    private TextureProvider sphereRenderer;
    protected Camera frameRenderer;

    private TextureProvider.TextureListener listener;

    private BarrelDistortionPipe distortionPipe;

    private int viewCount;

    /**
     * 创建VR渲染器
     *
     * @param listener listener
     * @param view     view
     */
    public VrRender(TextureProvider.TextureListener listener, ViewConfig view) {
        super(view);
        Logger.info("MediaPlayerMgr[TVKVrRender.java]", "TVKVrRender construct, " + "listener "
                + listener);
        // No renderers exist yet, so only super.reset has an effect here.
        reset();
        this.listener = listener;
        // Perspective camera passed to sphereRenderer.draw for every view.
        frameRenderer = new CameraFactory.PerspectiveCameraFactory().create(0);
        viewCount = view.getSettings().getViewCount();
    }

    /**
     * 设置渲染模式
     *
     * @param renderMode renderMode
     */
    public void setRenderMode(int renderMode) {
        Logger.info("MediaPlayerMgr[TVKVrRender.java]", "setRenderMode, " + renderMode);
        this.renderMode = renderMode;
    }

    /**
     * 设置纹理
     *
     * @param surfaceTexture surfaceTexture
     */
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        Logger.info("MediaPlayerMgr[TVKVrRender.java]", "setSurfaceTexture, " + surfaceTexture);
        // Before onSurfaceCreated the sphere renderer is null and the texture is dropped, not
        // stored for later.
        if (sphereRenderer != null) {
            Logger.info("MediaPlayerMgr[TVKVrRender.java]", "setSurfaceTexture, set it");
            sphereRenderer.setSurfaceTexture(surfaceTexture);
        }
    }

    /**
     * 刷新球体纹理
     */
    public void refreshSphereTexture() {
        if (sphereRenderer == null) {
            return;
        }
        // Texture updates happen only in sphere mode.
        if (renderMode == 1) {
            sphereRenderer.updateTexture();
        }
    }

    /**
     * 旋转角速度比设置，球体与相机是相反的
     */
    @Override
    public void applyRotation(float wx, float wy, float wz) {
        switch (renderMode) {
            case 1: {
                if (sphereRenderer != null) {
                    // The sphere turns at half rate with x negated; the plane below turns at full
                    // rate with unchanged signs.
                    sphereRenderer.setRotationScale(0.5f);
                    sphereRenderer.applyRotation(-wx, wy, wz);
                }
            }
            break;
            case 0: {
                if (planeRenderer != null) {
                    planeRenderer.setRotationScale(1.0f);
                    planeRenderer.applyRotation(wx, wy, wz);
                }
            }
            break;
            default:
                // Any other mode leaves rotation to BaseRender.
                super.applyRotation(wx, wy, wz);
                break;
        }
    }

    @Override
    public void reset() {
        super.reset();
        Logger.info("MediaPlayerMgr[TVKVrRender.java]", "reset");
        if (planeRenderer != null) {
            planeRenderer.reset();
        }
        if (sphereRenderer != null) {
            sphereRenderer.reset();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Logger.info("MediaPlayerMgr[TVKVrRender.java]", "onSurfaceCreated");
        super.onSurfaceCreated(gl, config);

        // Fresh instances on every surface creation, replacing any earlier ones.
        planeRenderer = new PlaneRenderer(viewConfig);
        sphereRenderer = new TextureProvider(listener, viewConfig);
        distortionPipe = new BarrelDistortionPipe(viewConfig);

        // Renderer 的背景色
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

        // 启用背面剪裁
        GLES20.glEnable(GLES20.GL_CULL_FACE);
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int w, int h) {
        Logger.info("MediaPlayerMgr[TVKVrRender.java]", "onSurfaceChanged, size " + w + "x" + h);
        super.onSurfaceChanged(unused, w, h);

        if (sphereRenderer != null) {
            sphereRenderer.onSurfaceChanged(unused, w, h);
        }

        if (planeRenderer != null) {
            planeRenderer.onSurfaceChanged(unused, w, h);
        }
    }

    @Override
    public void onDrawFrame(GL10 unused) {

        // 视图数量
        viewCount = viewConfig.getSettings().getViewCount();

        // 每个眼睛渲染的宽和高
        int viewW = viewWidth / viewCount;
        // viewWidth and viewHeight come from BaseRender; with a width of 1920 and viewCount 2 each
        // view gets 960 pixels. viewW divides by viewCount, so viewCount must be at least 1.
        int viewH = viewHeight;

        //清除屏幕
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT
                | GLES20.GL_DEPTH_BUFFER_BIT);

        // 后期处理
        if (distortionPipe == null) {
            // Before onSurfaceCreated only the clear runs.
            return;
        }

        // init is guarded inside the pipe, so the mesh is built only on the first frame.
        distortionPipe.init();
        // When distortion is enabled, everything drawn below goes into the pipe's frame buffer
        // rather than straight to the screen.
        distortionPipe.beginFrame(viewWidth, viewHeight, viewCount);

        switch (renderMode) {
            case 1: {
                if (sphereRenderer == null) {
                    break;
                }

                for (int i = 0; i < viewCount; ++i) {
                    // Strip i starts at x = i*viewW; the scissor keeps each view's drawing inside
                    // its strip. The view index i is passed as the last draw argument.
                    GLES20.glViewport(i * viewW, 0, viewW, viewH);
                    GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
                    GLES20.glScissor(i * viewW, 0, viewW, viewH);

                    // 绘制图形
                    sphereRenderer.draw(frameRenderer, viewW, viewH, i);

                    GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
                }
            }
            break;
            case 0: {
                if (planeRenderer == null) {
                    break;
                }


                // The plane is drawn once per strip with the same call; only the viewport differs.
                for (int i = 0; i < viewCount; ++i) {
                    GLES20.glViewport(i * viewW, 0, viewW, viewH);
                    GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
                    GLES20.glScissor(i * viewW, 0, viewW, viewH);

                    // 绘制图形
                    planeRenderer.onDrawFrame(unused);

                    GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
                }
            }
            break;
            default:
                // Still runs between beginFrame and drawEyes, so it is distorted too when the pipe
                // is enabled.
                super.onDrawFrame(unused);
                break;
        }
        // Gets the same viewCount as beginFrame, keeping the pipe's eye split aligned with the
        // strips drawn above.
        distortionPipe.drawEyes(viewCount);
    }
}
