/*
 * Compiles one GLSL program and draws a single textured full-screen quad with it; subclasses swap
 * the fragment shader and add their own uniforms. Construction does no GL work: init, called
 * directly or by the first onDraw, runs onInitialized to compile the program and look up
 * locations, and destroy deletes the program and then calls onDestroy. Uniform setters only queue
 * Runnables under a lock, so any thread may call them. onDraw drains that queue right after
 * glUseProgram, so each value lands on this filter's program; it then binds geometry and the input
 * texture on unit 0, calls bindParams, draws, calls onPostDraw and unbinds.
 */
package com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.filters;

import android.opengl.GLES20;

import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.tools.GlUtils;
import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.view.GLContext;

import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 * One shader pass: draws an input texture over the full-screen strip into the bound framebuffer.
 * Building a filter does no GL work; init (or the first draw) compiles the program on the GL
 * thread. Subclasses set their shaders, look up their uniforms in onInitialized and set them in
 * bindParams; uniform setters made before init wait for the next draw.
 */
public class BaseFilter {
    /**
     * Passes the position through unchanged and copies the xy of the texture coordinate into the
     * varying; subclasses that change only the colour math reuse it.
     */
    public static final String NO_FILTER_VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";
    public static final String NO_FILTER_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main()\n"
            + "{\n"
            + "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";

    protected GLContext context;
    /**
     * Pending uniform writes, run oldest first, so when one uniform is set twice before a draw the
     * later value wins; its own monitor guards it because setters may run off the GL thread.
     */
    private final LinkedList<Runnable> runOnDraw = new LinkedList<>();
    /**
     * Defaults until setShaders; onInitialized compiles whatever these hold at that moment, so
     * setShaders must come before init to take effect.
     */
    private String vertexShader = NO_FILTER_VERTEX_SHADER;
    private String fragmentShader = NO_FILTER_FRAGMENT_SHADER;
    protected int programId;
    protected int attribPosition;
    protected int uniformTexture;
    protected int attribTextureCoordinate;
    /**
     * Stored only; the base draw never reads them, but FilterGroup passes them on to its members.
     */
    protected int outputWidth;
    protected int outputHeight;
    /**
     * Set by init and cleared by destroy; onDraw tests it, so a destroyed filter rebuilds its
     * program on its next draw.
     */
    protected boolean isInitialized;

    public BaseFilter() {
    }

    protected void setShaders(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    /**
     * The flag is set only after onInitialized returns, so if it throws, the next draw tries init
     * again.
     */
    public final void init() {
        onInitialized();
        isInitialized = true;
    }

    /**
     * Builds the program and finds the standard attributes; subclasses call this first.
     */
    protected void onInitialized() {
        programId = GlUtils.loadProgram(vertexShader, fragmentShader);
        attribPosition = GLES20.glGetAttribLocation(programId, "position");
        uniformTexture = GLES20.glGetUniformLocation(programId, "inputImageTexture");
        attribTextureCoordinate = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
    }

    public int getProgram() {
        return programId;
    }

    /**
     * The flag is cleared first so a later draw recompiles rather than using the deleted program
     * id.
     */
    public final void destroy() {
        isInitialized = false;
        GLES20.glDeleteProgram(programId);
        onDestroy();
    }

    protected void onDestroy() {
    }

    public void onOutputSizeChanged(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    /**
     * Sets this filter's own uniforms before the draw call.
     */
    protected void bindParams() {
    }

    /**
     * Runs right after the draw call, with the output still bound.
     */
    protected void onPostDraw() {
    }

    protected int getTextureTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    /**
     * The width and height arguments are not used by this base draw.
     */
    public void onDraw(int textureId, int width, int height, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        if (!isInitialized) {
            init();
        }
        GLES20.glUseProgram(programId);
        // Runs after glUseProgram because glUniform writes to the program in use; run earlier, the
        // values would land on whatever program was current before.
        runPendingOnDrawTasks();
        // glVertexAttribPointer reads from the buffer's current position, so both buffers are
        // rewound; each must hold at least 8 floats, two per vertex for the four vertices drawn.
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(attribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(attribPosition);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(attribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(attribTextureCoordinate);
        // The input always goes to unit 0; filters with extra samplers use unit 3 so they do not
        // replace it.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(getTextureTarget(), textureId);
        GLES20.glUniform1i(uniformTexture, 0);
        bindParams();
        // Four vertices as a triangle strip form two triangles covering the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        onPostDraw();
        // Attributes are disabled again so the next filter, with other locations, does not read
        // these arrays.
        GLES20.glDisableVertexAttribArray(attribPosition);
        GLES20.glDisableVertexAttribArray(attribTextureCoordinate);
        GLES20.glBindTexture(getTextureTarget(), 0);
    }

    protected void runPendingOnDrawTasks() {
        synchronized (runOnDraw) {
            while (!runOnDraw.isEmpty()) {
                // Java monitors are reentrant, so a task that queues another task on this filter
                // sees it run in the same drain.
                runOnDraw.removeFirst().run();
            }
        }
    }

    protected void runOnDraw(Runnable runnable) {
        synchronized (runOnDraw) {
            runOnDraw.addLast(runnable);
        }
    }

    /**
     * The location is captured at call time; if this runs before init it may be -1, which
     * glUniform ignores.
     */
    protected void setFloat(final int location, final float value) {
        runOnDraw(() -> GLES20.glUniform1f(location, value));
    }

    /**
     * The array is captured by reference, not copied, so changes made to it before the next draw
     * are what gets uploaded.
     */
    protected void setFloatVec2(final int location, final float[] value) {
        runOnDraw(() -> GLES20.glUniform2fv(location, 1, value, 0));
    }

    protected void setUniformMatrix4f(final int location, final float[] matrix) {
        runOnDraw(() -> GLES20.glUniformMatrix4fv(location, 1, false, matrix, 0));
    }

    protected void setUniformMatrix3f(final int location, final float[] matrix) {
        // Transpose is false, so the matrix must already be column-major.
        runOnDraw(() -> GLES20.glUniformMatrix3fv(location, 1, false, matrix, 0));
    }
}
