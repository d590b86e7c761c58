/*
 * Post-processing stage that has the scene drawn into a FrameBufferTarget and then draws that
 * image back through a barrel-distorted grid, once per eye. beginFrame reads the distortion flag,
 * starts the frame buffer at the view size and clears; the caller then draws the scene; drawEyes
 * ends the frame buffer and, for each view strip, draws the warped 11x11 grid textured with the
 * frame buffer's texture. The grid and its three texture-coordinate sets are built once in init.
 * When distortion is disabled in the settings, beginFrame and drawEyes return at once and the
 * scene is drawn without this stage.
 */
package com.tencent.qqlive.multimedia.tvkplayer.vr.render;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.util.SparseArray;

import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.TVKCommParams;
import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.multimedia.tvkplayer.camera.Camera;
import com.tencent.qqlive.multimedia.tvkplayer.camera.CameraFactory;
import com.tencent.qqlive.multimedia.tvkplayer.camera.Position;
import com.tencent.qqlive.multimedia.tvkplayer.camera.ShaderProgram;
import com.tencent.qqlive.multimedia.tvkplayer.viewconfig.ViewConfig;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class BarrelDistortionPipe {
    /**
     * 当前view信息
     */
    private ViewConfig config;
    /**
     * 是否显示
     */
    private boolean enabled = false;
    private ShaderProgram program;

    private FrameBufferTarget frameBuffer;

    private FloatBuffer vertexBuffer;
    private FloatBuffer leftEyeCoords;
    private FloatBuffer rightEyeCoords;
    /**
     * Maps eye index 0 to the left-half coordinates and 1 to the right-half ones; filled by
     * buildMesh.
     */
    private SparseArray<FloatBuffer> eyeCoordsByMode = new SparseArray<>(2);
    private FloatBuffer flatCoords;
    private ShortBuffer indexBuffer;
    private int indexCount;

    // 当前view的宽和高
    private int viewWidth;
    private int viewHeight;

    /**
     * Orthographic camera; its parameters are applied with Position.origin on every eye draw.
     */
    private Camera renderer;
    /**
     * Set once init has built the mesh and shader, so later init calls do nothing.
     */
    private boolean initialized = false;

    /**
     * Number of views: first taken from the settings, then replaced by the mode argument of every
     * enabled beginFrame; selectEyeCoords reads it.
     */
    private int renderType;

    /**
     * 构造函数
     *
     * @param viewConfig View
     */
    public BarrelDistortionPipe(ViewConfig viewConfig) {
        Logger.info("MediaPlayerMgr[TVKVrBarrelDistortionLinePipe.java]",
                "TVKVrTextureSphere Construct, "
                        + "View type:"
                        + viewConfig);

        frameBuffer = new FrameBufferTarget();
        renderer = new CameraFactory.OrthoCameraFactory().create(0);
        program = new ShaderProgram(1);

        config = viewConfig;

        renderType = config.getSettings().getViewCount();
    }

    /**
     * 初始化
     */
    public void init() {
        // VrRender calls init every frame, so this flag limits the mesh build to the first call.
        if (initialized) {
            return;
        }
        buildMesh();
        program.init(TVKCommParams.getApplicationContext());
        initialized = true;
    }

    /**
     * 开始渲染
     *
     * @param w    w
     * @param h    h
     * @param mode 视图数量
     */
    public void beginFrame(int w, int h, int mode) {

        // Read every frame, so toggling distortion in the settings takes effect on the next
        // beginFrame without rebuilding anything.
        enabled = config.getSettings().isDistortionEnabled();
        if (!enabled) {
            return;
        }

        viewHeight = h;
        viewWidth = w;

        // The offscreen target gets the full view size, not one eye's width; drawEyes later
        // samples its left or right half per eye.
        frameBuffer.begin(w, h);
        renderer.setViewport(w, h);
        renderType = mode;

        // Runs after frameBuffer.begin, so it clears whatever target begin left bound.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT
                | GLES20.GL_DEPTH_BUFFER_BIT);
    }

    /**
     * 结束渲染
     */
    public void drawEyes(int renderType) {

        // enabled is only updated in beginFrame, so this must follow a beginFrame of the same
        // frame.
        if (!enabled) {
            return;
        }

        // The frame buffer is ended before the eye loop, which then samples its texture.
        frameBuffer.end();

        // The parameter, not the field, splits the width: with 1920 and 2 each eye is 960 pixels
        // wide, starting at x = 0 and x = 960. A value of 0 makes the integer division throw.
        int eyeW = viewWidth / renderType;
        int eyeH = viewHeight;
        for (int i = 0; i < renderType; ++i) {
            GLES20.glViewport(i * eyeW, 0, eyeW, eyeH);
            // The scissor matches the viewport so each eye's draw stays inside its own strip.
            GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
            GLES20.glScissor(i * eyeW, 0, eyeW, eyeH);

            drawEye(i);

            GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
        }
    }

    /**
     * Draws the whole grid once into the current viewport, sampling the captured image with the
     * coordinates chosen for this eye.
     */
    private void drawEye(int eye) {
        //使用shader
        program.use();

        //位置
        int posAttr = program.getPositionHandle();
        GLES20.glVertexAttribPointer(posAttr, 3, GLES20.GL_FLOAT, false, 0,
                vertexBuffer);
        GLES20.glEnableVertexAttribArray(posAttr);

        //纹理
        int texAttr = program.getTexCoordHandle();
        // Which coordinates apply depends on the field renderType from beginFrame, with eye used
        // as the index.
        FloatBuffer buffer = selectEyeCoords(eye);
        GLES20.glVertexAttribPointer(texAttr, 2, GLES20.GL_FLOAT, false, 0,
                buffer);
        GLES20.glEnableVertexAttribArray(texAttr);

        //相机参数
        renderer.draw(program, Position.origin);

        //纹理id
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // The image drawn between beginFrame and drawEyes is what appears warped on screen.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBuffer.getTextureId());

        //索引数组
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount,
                GLES20.GL_UNSIGNED_SHORT, indexBuffer);
    }

    /**
     * renderType 1 gives every eye the full-image coordinates; 2 maps eye 0 to the left half and
     * eye 1 to the right; any other value is logged and yields null.
     */
    private FloatBuffer selectEyeCoords(int eye) {
        if (renderType == 1){
            return flatCoords;
        }else if(renderType == 2){
            return eyeCoordsByMode.get(eye);
        }else{
            Logger.error("MediaPlayerMgr[TVKVrBarrelDistortionLinePipe.java]",
                    "VR render type error, can not render should be 1 or 2, now :" + renderType);
            return null;
        }
    }

    /**
     * 生成带索引的网格：顶点位置在[-1, 1]区域，全屏纹理坐标在[0, 1]，左眼纹理坐标在[0, 0.5]，右眼纹理坐标在[0.5, 1.0]。
     */
    private void buildMesh() {
        // 状态
        int W = 10;
        // W by H cells give 11*11 = 121 vertices; every vertex sits at z = -8.
        int H = 10;
        int vNum = (W + 1) * (H + 1);
        float zscale = -8;
        // Both steps are 0.1; rows use rgrid and columns cgrid for positions and texture
        // coordinates alike.
        float rgrid = 1f / W;
        float cgrid = 1f / H;

        float[] ver = new float[vNum * 3];
        float[] tex = new float[vNum * 2];
        float[] tex0 = new float[vNum * 2];
        float[] tex1 = new float[vNum * 2];
        short[] index = new short[vNum * 6];

        // 构建顶点
        int offtex = 0;
        int offver = 0;

        for (short r = 0; r < H + 1; r++) {
            for (short c = 0; c < W + 1; c++) {
                int offset0 = offtex++;
                int offset1 = offtex++;
                // 全屏坐标纹理
                tex[offset0] = c * cgrid;
                tex[offset1] = r * rgrid;

                // 左眼纹理，0-0.5
                tex0[offset0] = (c * cgrid) * 0.5f;
                tex0[offset1] = r * rgrid;

                // 右眼纹理，0.5-1.0
                tex1[offset0] = (c * cgrid) * 0.5f + 0.5f;
                tex1[offset1] = r * rgrid;

                //顶点
                ver[offver++] = c * cgrid * 2 - 1;
                ver[offver++] = r * rgrid * 2 - 1;
                ver[offver++] = zscale;
            }
        }

        // 渲染桶形畸变
        applyDistortion(vNum, ver);

        // 构建索引
        int ioff = 0;
        int N = W + 1;
        for (short r = 0; r < H; r++) {
            for (short c = 0; c < W; c++) {
                // Each cell yields triangles (r,c+1),(r+1,c),(r,c) and (r,c+1),(r+1,c+1),(r+1,c);
                // for r = 0, c = 0, N = 11 that is (1, 11, 0) and (1, 12, 11). VrRender enables
                // GL_CULL_FACE, so reversing a triple flips its winding and can get it culled.
                short a = (short) (r * N + (c + 1));

                short b = (short) ((r + 1) * N + c);
                short d = (short) (r * N + c);

                short p = (short) (r * N + (c + 1));
                short q = (short) ((r + 1) * N + (c + 1));
                short o = (short) ((r + 1) * N + c);

                index[ioff++] = a;
                index[ioff++] = b;
                index[ioff++] = d;

                index[ioff++] = p;
                index[ioff++] = q;
                index[ioff++] = o;
            }
        }

        // Direct buffers in native order let GL read them as client arrays at draw time.
        ByteBuffer bb = ByteBuffer.allocateDirect(ver.length * 4);
        bb.order(ByteOrder.nativeOrder());
        vertexBuffer = bb.asFloatBuffer();
        vertexBuffer.put(ver);
        vertexBuffer.position(0);

        bb = ByteBuffer.allocateDirect(tex.length * 4);
        bb.order(ByteOrder.nativeOrder());
        flatCoords = bb.asFloatBuffer();
        flatCoords.put(tex);
        flatCoords.position(0);

        bb = ByteBuffer.allocateDirect(tex0.length * 4);
        bb.order(ByteOrder.nativeOrder());
        leftEyeCoords = bb.asFloatBuffer();
        leftEyeCoords.put(tex0);
        leftEyeCoords.position(0);
        // Keys 0 and 1 are the eye indices drawEyes passes through to selectEyeCoords.
        eyeCoordsByMode.put(0, leftEyeCoords);

        bb = ByteBuffer.allocateDirect(tex1.length * 4);
        bb.order(ByteOrder.nativeOrder());
        rightEyeCoords = bb.asFloatBuffer();
        rightEyeCoords.put(tex1);
        rightEyeCoords.position(0);
        eyeCoordsByMode.put(1, rightEyeCoords);

        bb = ByteBuffer.allocateDirect(index.length * 2);
        bb.order(ByteOrder.nativeOrder());
        indexBuffer = bb.asShortBuffer();
        indexBuffer.put(index);
        indexBuffer.position(0);
        indexCount = index.length;

    }

    /**
     * 桶形失真网格，把每个顶点扭曲到正确的位置
     */
    private void applyDistortion(int vNum, float[] ver) {
        // Deform the effective vertex grid by the radial distortion.
        PointF tempVec = new PointF();
        // Only x and y change, each pushed through distort and then multiplied by distortionScale;
        // z stays at -8.
        for (int vidx = 0; vidx < vNum; vidx++) {
            // X and Y are the components we need to distort.
            int idx0 = vidx * 3;
            int idx1 = vidx * 3 + 1;

            tempVec.set(ver[idx0], ver[idx1]);
            distort(distortionK1, distortionK2, distortionK3, tempVec);

            ver[idx0] = tempVec.x * distortionScale;
            ver[idx1] = tempVec.y * distortionScale;
        }
    }

    // k1,k2,k3为畸变参数
    private double distortionK1 = -0.068;
    private double distortionK2 = 0.32;
    private double distortionK3 = -0.2;
    /**
     * 0.95 pulls every warped vertex slightly toward the centre. These field values are set during
     * construction, before init can call buildMesh.
     */
    private float distortionScale = 0.95f;

    /**
     * 应用畸变，中心是0,0，用系数K1 K2 K3按半径扭曲顶点。
     *
     * @param k1     k1
     * @param k2     k2
     * @param k3     k3
     * @param offset offset
     */
    public void distort(double k1, double k2, double k3, PointF offset) {
        // k0 makes k1 + k2 + k3 + k0 equal 1, so a point at radius 1 maps onto itself; with the
        // fields above k0 = 1 + 0.068 - 0.32 + 0.2 = 0.948.
        double k0 = 1 - k1 - k2 - k3;
        double r = 1F;
        double cX = 0F;
        double cY = 0F;

        // At the centre radius is 0, and radius / distort below would be 0/0.
        if (offset.x == cX && offset.y == cY) {
            // Skip the distortion if the coordinate is at the center, a
            // potential singularity.
            return;
        }

        // With r = 1 and centre (0, 0), radius is simply the point's distance from the origin.
        double radius = Math.sqrt(((offset.x - cX) / r) * ((offset.x - cX) / r)
                + ((offset.y - cY) / r) * ((offset.y - cY) / r));
        double distort = (k1 * radius * radius * radius + k2 * radius * radius
                + k3 * radius + k0)
                * radius;
        // distortR equals 1 / (k1 r^3 + k2 r^2 + k3 r + k0). At radius 0.5 the sum is 0.9195, so
        // distortR is about 1.088 and the point moves out to about 0.544; at a corner, radius
        // 1.414, the sum is about 1.113 and the point moves in to about 1.271. abs keeps the
        // point's direction if the sum turns negative.
        double distortR = Math.abs((radius / distort));
        offset.set((float) (cX + distortR * ((offset.x - cX) / r) * r),
                (float) (cY + distortR * ((offset.y - cY) / r) * r));
    }
}
