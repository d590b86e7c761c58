/*
 * Draws its input texture unchanged and, when the filter chain has recording enabled, copies each
 * rendered frame back to the CPU through two alternating pixel-pack buffers. onOutputSizeChanged
 * sizes the buffers and restarts recording. onDraw draws the quad and then onPostDraw calls
 * readPixels. readPixels starts a read of the current frame into one buffer, maps the other
 * buffer, which holds the previous frame, and passes it to PixelsReader. As a result each frame
 * reaches the reader one draw late, and the first recorded frame produces no callback.
 */
package com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.filters;

import android.opengl.GLES20;
import android.opengl.GLES30;

import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.tools.GLErrorChecker;
import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.tools.GlUtils;
import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.tools.PixelsReader;
import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.tools.TextureRotation;
import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.view.GLContext;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class PixelsRecorderFilter extends BaseFilter {
    /**
     * Built once from the unrotated, unflipped coordinates and used in place of the coordinates a
     * caller passes to onDraw.
     */
    private final FloatBuffer texCoordBuffer;

    // RGBA
    private final int bytesPerPixel = 4;

    /**
     * Names of the two pixel-pack buffers; null until allocatePbos runs and again after
     * releasePbos.
     */
    private IntBuffer pboIds;
    private int pboSize;
    private int rowBytes;

    private boolean hasFrame = false;

    private PixelsReader pixelsReader;

    /**
     * The write and read indices are always opposite, 0 and 1, and swap after every recorded
     * frame.
     */
    private int pboWriteIndex;
    private int pboReadIndex;
    /**
     * True between startRecording and stopRecording, and it makes repeated calls to either one a
     * no-op.
     */
    private boolean pboInitialized;
    private boolean firstFrame;

    private long timestamp;
    private float[] texMatrix;
    private int texMatrixLocation;


    public PixelsRecorderFilter(GLContext view) {
        Logger.info("MediaPlayerMgr[PixelsRecorderFilter.java]", "View type:" + view);

        context = view;
        String fs = "precision highp float;\n" +
                "\n" +
                "varying vec2 textureCoordinate;\n" +
                "\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "\n" +
                "const highp vec3 W = vec3(0.2125, 0.7154, 0.0721);\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "  lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "  float luminance = dot(textureColor.rgb, W);\n" +
                "\n" +
                "  gl_FragColor = textureColor;\n" +
                "}";
        String vs = "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "uniform mat4 stMatrix;" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = (inputTextureCoordinate).xy;\n" +
                "}";

        setShaders(vs, fs);
        pixelsReader = new PixelsReader();
        // The record listener is attached only if the context, its filter chain and the listener
        // all exist at construction time.
        if (context != null) {
            if (context.getFilterChain() != null) {
                if (context.getFilterChain().getRecordListener() != null) {
                    pixelsReader.setRecordListener(context.getFilterChain().getRecordListener());
                    Logger.info("MediaPlayerMgr[PixelsRecorderFilter.java]", "PixelsRecorderFilter set RecordListener success");
                }
            }
        }

        Rotation rot = Rotation.NORMAL;
        float[] TEXTURE_COORDS = TextureRotation.getRotation(rot, false, false);

        texCoordBuffer = ByteBuffer.allocateDirect(TEXTURE_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoordBuffer.put(TEXTURE_COORDS).position(0);

    }

    /**
     * Buffers are reallocated only when the size differs from the size they were allocated for. For
     * 1280x720, rowBytes is 5120 and each buffer holds 3,686,400 bytes.
     */
    public void allocatePbos(int width, int height) {
        // Both the row size and the total size are compared, so a change of height alone also
        // forces reallocation.
        if (pboIds != null && (rowBytes != width * bytesPerPixel || pboSize != width * bytesPerPixel * height)) {
            releasePbos();
        }

        if (pboIds != null) {
            return;
        }

        rowBytes = width * bytesPerPixel;
        pboSize = rowBytes * height;

        // Create PBO
        pboIds = IntBuffer.allocate(2);
        // A null data pointer only reserves pboSize bytes in each buffer for later readbacks.
        GLES30.glGenBuffers(2, pboIds);
        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, pboIds.get(0));
        GLES30.glBufferData(GLES30.GL_PIXEL_PACK_BUFFER, pboSize, null, GLES30.GL_STATIC_READ);
        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, pboIds.get(1));
        GLES30.glBufferData(GLES30.GL_PIXEL_PACK_BUFFER, pboSize, null, GLES30.GL_STATIC_READ);
        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0);

        // Restarting resets the indices and firstFrame, so the contents of freshly allocated
        // buffers are not handed to the reader.
        stopRecording();
        startRecording();
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        // In column-major order this matrix maps texture coordinate (s, t) to (1 - s, t), a
        // horizontal mirror.
        float[] texMatrix = new float[16];
        texMatrix[0] = -1f;
        texMatrix[1] = 0f;
        texMatrix[2] = 0f;
        texMatrix[3] = 0f;
        texMatrix[4] = 0f;
        texMatrix[5] = 1f;
        texMatrix[6] = 0f;
        texMatrix[7] = 0f;
        texMatrix[8] = 0f;
        texMatrix[9] = 0f;
        texMatrix[10] = 1;
        texMatrix[11] = 0f;
        texMatrix[12] = 1f;
        texMatrix[13] = 0f;
        texMatrix[14] = 0;
        texMatrix[15] = 1f;
        this.texMatrix = texMatrix;

        this.texMatrixLocation = GLES20.glGetUniformLocation(getProgram(), "stMatrix");

        setTexMatrix(texMatrix);
    }

    public void startRecording() {
        // A second start while recording does nothing, so it cannot reset the buffer indices in
        // the middle of a stream.
        if (pboInitialized) {
            return;
        }
        pboInitialized = true;
        firstFrame = true;

        pboWriteIndex = 0;
        pboReadIndex = 1;

        pixelsReader.start();
    }

    public void stopRecording() {
        if (!pboInitialized) {
            return;
        }
        pboInitialized = false;

        pixelsReader.stop();
    }

    private void readPixels() {
        // Requires allocatePbos to have run; while a pixel-pack buffer is bound, the read goes
        // into that buffer instead of client memory and can return before the copy finishes.
        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, pboIds.get(pboWriteIndex));
        // The width comes from rowBytes, the row size the buffers were allocated for; for example
        // 5120 / 4 = 1280.
        GlUtils.readPixels(0, 0, rowBytes / bytesPerPixel, outputHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE);

        // the first frame only fills a PBO, there is nothing to read back yet
        if (firstFrame) {
            swapPbo();
            firstFrame = false;
            return;
        }

        // The other buffer holds the previous frame. On the second frame, write is 1 and read is
        // 0, so frame one is mapped while frame two is still being copied into buffer 1.
        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, pboIds.get(pboReadIndex));
        ByteBuffer pixels = (ByteBuffer) GLES30.glMapBufferRange(GLES30.GL_PIXEL_PACK_BUFFER, 0, pboSize, GLES30.GL_MAP_READ_BIT);

        //得到拷贝的数据
        pixelsReader.onPixelsRead(pixels, outputWidth, outputHeight, bytesPerPixel, rowBytes, timestamp);

        // The mapping is released before this buffer is written again on the next frame.
        GLES30.glUnmapBuffer(GLES30.GL_PIXEL_PACK_BUFFER);
        swapPbo();
    }

    private void swapPbo() {
        // Unbinding restores normal client-memory pixel reads for other code.
        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0);
        pboWriteIndex = (pboWriteIndex + 1) % 2;
        pboReadIndex = (pboReadIndex + 1) % 2;
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        outputWidth = width;
        outputHeight = height;

        allocatePbos(width, height);
        hasFrame = true;
    }

    @Override
    protected void bindParams() {
    }

    @Override
    protected void onPostDraw() {
        // Requires a non-null context and filter chain; the check runs after every draw, so
        // recording can be turned on or off from one frame to the next.
        if (!context.getFilterChain().isRecordEnabled()) {
            return;
        }

        readPixels();
    }

    public void setTexMatrix(float[] texMatrix) {
        this.texMatrix = texMatrix;
        setUniformMatrix4f(texMatrixLocation, this.texMatrix);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Logger.info("MediaPlayerMgr[PixelsRecorderFilter.java]", "onDestory PixelsRecorderFilter");

        // Stops the reader before deleting the buffers it was fed from.
        stopRecording();
        releasePbos();
    }

    private void releasePbos() {
        if (pboIds != null) {
            GLES30.glDeleteBuffers(2, pboIds);
            pboIds = null;
        }
    }

    /**
     * Draws with this filter's own texture coordinates; the passed texture buffer is not used.
     */
    @Override
    public void onDraw(int textureName, int surfaceWidth, int surfaceHeight, FloatBuffer gLVertexBuffer, FloatBuffer gLTextureBuffer) {
        // Does nothing until the program has been built.
        if (!isInitialized) {
            return;
        }

        outputWidth = surfaceWidth;
        outputHeight = surfaceHeight;
        GLES20.glUseProgram(programId);
        runPendingOnDrawTasks();

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureName);
        GLES20.glUniform1i(uniformTexture, 0);
        GLErrorChecker.checkGlError("glBindTexture");

        gLVertexBuffer.position(0);
        GLES20.glVertexAttribPointer(attribPosition, 2, GLES20.GL_FLOAT, false, 0, gLVertexBuffer);
        GLES20.glEnableVertexAttribArray(attribPosition);
        texCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(attribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(attribTextureCoordinate);

        bindParams();
        // Four vertices drawn as a triangle strip, so the vertex buffer must hold four 2D
        // positions.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Readback runs right after the draw, while this filter's output is still in the bound
        // framebuffer.
        onPostDraw();

        GLES20.glDisableVertexAttribArray(attribPosition);
        GLES20.glDisableVertexAttribArray(attribTextureCoordinate);
    }

}
