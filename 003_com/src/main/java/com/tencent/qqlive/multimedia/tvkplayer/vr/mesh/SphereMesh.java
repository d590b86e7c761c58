/*
 * Builds a UV sphere of radius 18 centred on the origin and draws it with a regular 2D texture
 * loaded from the file named by the "FILE_NAME" extra of the view settings. The constructor fills
 * direct NIO buffers with positions, two texture-coordinate sets and triangle indices, then runs
 * init to set up the shader program and load the texture. Each draw call binds the shader, points
 * its position and texture attributes at those buffers, lets the camera apply its parameters,
 * binds the texture and issues one indexed triangle draw. The mesh data stays in client memory and
 * is passed to GL on every draw.
 */
package com.tencent.qqlive.multimedia.tvkplayer.vr.mesh;

import android.opengl.GLES20;

import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.TVKCommParams;
import com.tencent.qqlive.multimedia.tvkcommon.utils.IntParser;
import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.multimedia.tvkplayer.camera.Camera;
import com.tencent.qqlive.multimedia.tvkplayer.camera.ShaderProgram;
import com.tencent.qqlive.multimedia.tvkplayer.vr.render.TextureProvider;
import com.tencent.qqlive.multimedia.tvkplayer.viewconfig.ViewConfig;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class SphereMesh {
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
     * 另一组纹理坐标缓存
     */
    FloatBuffer altTexCoordBuffer;
    /**
     * mesh位置索引缓存
     */
    ShortBuffer indexBuffer;
    /**
     * 索引数量
     */
    private int indexCount;
    /**
     * viewConfig
     */
    private ViewConfig viewConfig;
    /**
     * 纹理id
     */
    private int textureId;

    /**
     * 创建一个纹理球
     */
    public SphereMesh(float distance, TextureProvider.TextureListener listener, ViewConfig viewConfig) {
        Logger.info("MediaPlayerMgr[VRTextureSphereFAST.java]", "TVKVrTextureSphere Construct, "
                + listener + "View type:"
                + viewConfig);
        //初始化顶点数据，球体半径固定为18
        buildSphere(18.0F, 60, 60);
        // Cleared just before init so init does its work here; any later init call returns at
        // once.
        initialized = false;
        this.viewConfig = viewConfig;
        program = new ShaderProgram(1);
        init();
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

        // textureId keeps whatever IntParser.loadTexture returns, and draw treats zero or below as
        // no texture.
        textureId = IntParser.loadTexture(TVKCommParams.getApplicationContext(),
                (String) viewConfig.getSettings().getExtras().get(
                        "FILE_NAME"));
    }

    /**
     * 获取错误信息
     *
     * @param op 操作名字
     * @return 返回错误信息
     */
    private String describeGlError(String op) {
        String result = "";
        // glGetError returns and clears one stored error flag, so the message can come from any GL
        // call since the previous check, not only from the step named in op.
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
        // Logs at info level for every outcome, including no error; the callers here ignore the
        // returned string.
        return result + op;

    }

    public void draw(Camera camera, int width, int height, int infoMode) {
        // Nothing is drawn, and no GL state is touched, while textureId is zero or negative.
        if (textureId <= 0) {
            return;
        }

        // The view size goes to the camera first, before camera.draw applies its parameters to the
        // program.
        camera.setViewport(width, height);
        program.use();

        //位置
        int posAttr = program.getPositionHandle();
        // Stride 0 means tightly packed x,y,z floats, matching the three floats per vertex written
        // by buildSphere.
        GLES20.glVertexAttribPointer(posAttr, 3, GLES20.GL_FLOAT, false, 0,
                vertexBuffer);
        GLES20.glEnableVertexAttribArray(posAttr);

        //纹理
        int texAttr = program.getTexCoordHandle();
        // infoMode 1 selects altTexCoordBuffer and any other value texCoordBuffer; buildSphere
        // fills both with the same u,v values.
        if (infoMode == 1) {
            GLES20.glVertexAttribPointer(texAttr, 2, GLES20.GL_FLOAT, false, 0,
                    altTexCoordBuffer);
        } else {
            GLES20.glVertexAttribPointer(texAttr, 2, GLES20.GL_FLOAT, false, 0,
                    texCoordBuffer);
        }
        GLES20.glEnableVertexAttribArray(texAttr);

        //相机参数
        camera.draw(program);

        //纹理id
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Bound as a regular 2D texture on unit 0.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Only logs; a GL error does not stop the draw below.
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
        // The steps are fractions of the full range, so stackIdx*latStep and segmentIdx*lonStep
        // run from 0 to 1 and serve directly as v and u.
        float latStep = 1.0f / stacks;
        float lonStep = 1.0f / slices;

        //顶点个数，按照stacks和slices的份数定制足够的顶点
        int mVertexCount = (stacks + 1) * (slices + 1);

        float vertexArray[] = new float[mVertexCount * 3];//顶点x,y,z
        float texArray[] = new float[mVertexCount * 2];//纹理坐标u,v
        float altTexArray[] = new float[mVertexCount * 2];//纹理坐标u,v
        short indexArray[] = new short[mVertexCount * 6];//顶点索引

        int offset = 0;
        int offset2 = 0;

        for (short stackIdx = 0; stackIdx < stacks + 1; ++stackIdx) {
            float phi = M_PI * stackIdx * latStep;
            for (short segmentIdx = 0; segmentIdx < slices + 1; ++segmentIdx) {
                // theta reaches 2*pi on the last column, which repeats the first column's position
                // but with u = 1 instead of 0, so the texture meets itself at a seam without
                // wrapping back across the whole image.
                float theta = pi2 * segmentIdx * lonStep;
                float vx = (float) (Math.cos(theta) * Math.sin(phi));
                float vz = (float) (Math.sin(theta) * Math.sin(phi));
                // vy = -sin(phi - pi/2) equals cos(phi), so stack 0 is the top pole at y = +18 and
                // the last stack the bottom at y = -18.
                float vy = -(float) Math.sin(phi - M_PI / 2);
                texArray[offset2++] = segmentIdx * lonStep;
                texArray[offset2++] = stackIdx * latStep;

                // offset2 has already moved on by two, so these write the same slots just filled
                // in texArray.
                altTexArray[offset2 - 2] = segmentIdx * lonStep;
                altTexArray[offset2 - 1] = stackIdx * latStep;

                // Unit direction scaled by distance; for stack 30 of 60 (phi = pi/2) and slice 0
                // the vertex is (18, 0, 0) up to float rounding.
                vertexArray[offset++] = vx * distance;
                vertexArray[offset++] = vy * distance;
                vertexArray[offset++] = vz * distance;

            }
        }

        offset = 0;
        // N is the row width in vertices; vertex (stack j, slice i) sits at j*N + i, matching the
        // row-major order of the loop above.
        int N = slices + 1;
        for (short j = 0; j < stacks; j++) {
            for (short i = 0; i < slices; i++) {
                // Each quad becomes two triangles with the same winding; for j = 0, i = 0 and N =
                // 61 they are (0, 61, 1) and (1, 61, 62). The short casts hold because 3721
                // vertices fit in a 16-bit index.
                indexArray[offset++] = (short) (j * N + i);
                indexArray[offset++] = (short) ((j + 1) * N + i);
                indexArray[offset++] = (short) (j * N + i + 1);

                indexArray[offset++] = (short) (j * N + i + 1);
                indexArray[offset++] = (short) ((j + 1) * N + i);
                indexArray[offset++] = (short) ((j + 1) * N + i + 1);
            }
        }

        // GL reads client arrays only from direct buffers, and native byte order lets it read them
        // as is; each float takes 4 bytes and each short 2.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertexArray.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        vertexBuffer = byteBuffer.asFloatBuffer();
        vertexBuffer.put(vertexArray);
        // Rewound to 0 after put because GL starts reading at the buffer's current position.
        vertexBuffer.position(0);

        byteBuffer = ByteBuffer.allocateDirect(texArray.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        texCoordBuffer = byteBuffer.asFloatBuffer();
        texCoordBuffer.put(texArray);
        texCoordBuffer.position(0);

        byteBuffer = ByteBuffer.allocateDirect(altTexArray.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        altTexCoordBuffer = byteBuffer.asFloatBuffer();
        altTexCoordBuffer.put(altTexArray);
        altTexCoordBuffer.position(0);

        byteBuffer = ByteBuffer.allocateDirect(indexArray.length * 2);
        byteBuffer.order(ByteOrder.nativeOrder());
        indexBuffer = byteBuffer.asShortBuffer();
        indexBuffer.put(indexArray);
        indexBuffer.position(0);
        indexCount = indexArray.length;
    }

}
