/*
 * Builds a UV sphere of radius 18 with 75 stacks and 150 slices and draws it with an external OES
 * texture that it creates itself and hands to a listener. Construction fills the position,
 * texture-coordinate and index buffers, then init sets up the shader program, generates and
 * configures the texture and reports its id through listener.onPrepared. After that, each draw
 * binds the program, the attributes, the camera parameters and the OES texture on unit 0 and
 * issues one indexed triangle draw. Because init issues GL calls, the constructor needs a current
 * GL context on the calling thread.
 */
package com.tencent.qqlive.multimedia.tvkplayer.vr.mesh;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.TVKCommParams;
import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.multimedia.tvkplayer.camera.Camera;
import com.tencent.qqlive.multimedia.tvkplayer.camera.ShaderProgram;
import com.tencent.qqlive.multimedia.tvkplayer.vr.render.TextureProvider;
import com.tencent.qqlive.multimedia.tvkplayer.viewconfig.ViewConfig;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * 球体
 */

public class TexturedSphereMesh implements Renderer {
    /**
     * 纹理状态
     */
    private boolean initialized = false;
    /**
     * shader对象
     */
    private ShaderProgram program;
    /**
     * mesh顶点缓存
     */
    FloatBuffer vertexBuffer;
    /**
     * mesh纹理坐标缓存
     */
    FloatBuffer texCoordBuffer;
    /**
     * mesh位置索引缓存
     */
    ShortBuffer indexBuffer;
    /**
     * 索引数量
     */
    private int indexCount;
    /**
     * 纹理id
     */
    private int textureId;

    /**
     * Receives the generated texture id at the end of init; may be null, in which case no one is
     * told.
     */
    private TextureProvider.TextureListener listener;

    /**
     * 创建一个纹理球
     */
    public TexturedSphereMesh(float distance, TextureProvider.TextureListener listener, ViewConfig viewConfig) {
        Logger.info("MediaPlayerMgr[VRTextureSphereFAST.java]", "TVKVrTextureSphere Construct, "
                + listener + "View type:"
                + viewConfig);
        this.listener = listener;
        //初始化顶点数据，球体半径固定为18
        buildSphere(18.0F, 75, 150);
        // Cleared right before init so the texture is created here; repeated init calls return
        // early.
        initialized = false;
        program = new ShaderProgram(0);
        init();
    }

    /**
     * Nothing to update on resize; draw passes the current size to the camera on every call.
     */
    @Override
    public void onSizeChanged(int w, int h) {
    }

    /**
     * 初始化纹理数据
     */
    public void init() {
        if (initialized) {
            return;
        }

        initialized = true;

        program.init(TVKCommParams.getApplicationContext());

        //创建纹理
        int[] textures = new int[1];
        // glGenTextures writes one new texture name into textures[0].
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // The first bind fixes this texture's target as GL_TEXTURE_EXTERNAL_OES, so draw must bind
        // it to the same target.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        describeGlError("glBindTexture");

        //设置纹理参数
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        // Minification is nearest and magnification linear; external OES textures take no mipmaps,
        // so only nearest or linear filtering applies.
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        describeGlError("glTexParameterf");

        // The listener learns the id only after the texture exists and its filters are set.
        if (listener != null) {
            listener.onPrepared(textureId);
        }
    }

    /**
     * 获取错误信息
     *
     * @param op 操作名字
     * @return 返回错误信息
     */
    private String describeGlError(String op) {
        String result = "";
        // glGetError returns and clears one stored error flag, so the message may stem from any GL
        // call since the last check, not only from op.
        int error = GLES20.glGetError();
        if (error == GLES20.GL_NO_ERROR) {
            result = "Render No ERROR in ";
        } else if (error == GLES20.GL_INVALID_ENUM) {
            result = "Render ERROR INVALID_ENUM in ";
        } else if (error == GLES20.GL_INVALID_VALUE) {
            result = "Render ERROR INVALID_VALUE in ";
        } else if (error == GLES20.GL_INVALID_OPERATION) {
            result = "Render ERROR INVALID_OPERATION in ";
        } else if (error == GLES20.GL_OUT_OF_MEMORY) {
            result = "Render ERROR OUT_OF_MEMORY in ";
        } else {
            result = "Unknown ERROR in ";
        }
        Logger.info("MediaPlayerMgr[VRTextureSphereFAST.java]", result + op);
        return result + op;

    }

    @Override
    public void draw(Camera camera, int width, int height, int infoMode) {
        // Width and height go to the camera on each call, so a size change takes effect on the
        // next draw.
        camera.setViewport(width, height);
        program.use();

        //位置
        int posAttr = program.getPositionHandle();
        GLES20.glVertexAttribPointer(posAttr, 3, GLES20.GL_FLOAT, false, 0,
                vertexBuffer);
        GLES20.glEnableVertexAttribArray(posAttr);

        //纹理
        int texAttr = program.getTexCoordHandle();
        // Stride 0: two tightly packed floats per vertex, exactly as buildSphere writes them.
        GLES20.glVertexAttribPointer(texAttr, 2, GLES20.GL_FLOAT, false, 0,
                texCoordBuffer);
        GLES20.glEnableVertexAttribArray(texAttr);

        //相机参数
        camera.draw(program);

        //纹理id
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Uses the same external target as init on unit 0.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        // Logs at info level on every frame, even when there is no error.
        describeGlError("glBindTexture  OES");

        //索引
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount,
                GLES20.GL_UNSIGNED_SHORT, indexBuffer);
    }

    /**
     * 构建球体，球体原点在0，0，0
     *
     * @param distance 半径
     * @param stacks   纬度份数
     * @param slices   经度份数
     */
    private void buildSphere(float distance, int stacks, int slices) {
        float M_PI = (float) Math.PI;
        float pi2 = M_PI * 2;
        float halfPi = M_PI / 2;
        // The steps turn indices into fractions from 0 to 1, used both as texture coordinates and
        // to scale phi and theta.
        float latStep = 1.0f / stacks;
        float lonStep = 1.0f / slices;

        //顶点个数，按照stacks和slices的份数定制足够的顶点
        int mVertexCount = (stacks + 1) * (slices + 1);

        float vertexArray[] = new float[mVertexCount * 3];//顶点x,y,z
        float texArray[] = new float[mVertexCount * 2];//纹理坐标u,v
        short indexArray[] = new short[mVertexCount * 6];//顶点索引

        int offset = 0;
        int offset2 = 0;

        for (short stackIdx = 0; stackIdx < stacks + 1; ++stackIdx) {
            float phi = M_PI * stackIdx * latStep;
            for (short segmentIdx = 0; segmentIdx < slices + 1; ++segmentIdx) {
                // theta reaches 2*pi on the last column, which duplicates the first column's
                // position with u = 1, so the texture's right edge meets its left edge at a seam.
                float theta = pi2 * segmentIdx * lonStep;
                float vx = (float) (Math.cos(theta) * Math.sin(phi));
                float vz = (float) (Math.sin(theta) * Math.sin(phi));
                // vy = -sin(phi - pi/2) equals cos(phi): stack 0 is the top pole at y = +18 and
                // stack 75 the bottom at y = -18.
                float vy = -(float) Math.sin(phi - M_PI / 2);
                texArray[offset2++] = segmentIdx * lonStep;
                texArray[offset2++] = stackIdx * latStep;

                vertexArray[offset++] = vx * distance;
                vertexArray[offset++] = vy * distance;
                vertexArray[offset++] = vz * distance;

            }
        }

        offset = 0;
        // Vertex (stack j, slice i) lives at j*N + i; with N = 151, the quad j = 0, i = 0 gives
        // triangles (0, 151, 1) and (1, 151, 152), both with the same winding.
        int N = slices + 1;
        for (short j = 0; j < stacks; j++) {
            for (short i = 0; i < slices; i++) {
                indexArray[offset++] = (short) (j * N + i);
                indexArray[offset++] = (short) ((j + 1) * N + i);
                indexArray[offset++] = (short) (j * N + i + 1);

                indexArray[offset++] = (short) (j * N + i + 1);
                indexArray[offset++] = (short) ((j + 1) * N + i);
                indexArray[offset++] = (short) ((j + 1) * N + i + 1);
            }
        }

        // Direct native-order buffers let GL read the arrays from client memory at draw time;
        // sizes are 4 bytes per float and 2 per short.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertexArray.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        vertexBuffer = byteBuffer.asFloatBuffer();
        vertexBuffer.put(vertexArray);
        // Rewinding matters because GL starts reading at the buffer's current position.
        vertexBuffer.position(0);

        byteBuffer = ByteBuffer.allocateDirect(texArray.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        texCoordBuffer = byteBuffer.asFloatBuffer();
        texCoordBuffer.put(texArray);
        texCoordBuffer.position(0);

        byteBuffer = ByteBuffer.allocateDirect(indexArray.length * 2);
        byteBuffer.order(ByteOrder.nativeOrder());
        indexBuffer = byteBuffer.asShortBuffer();
        indexBuffer.put(indexArray);
        indexBuffer.position(0);
        indexCount = indexArray.length;
    }

}
