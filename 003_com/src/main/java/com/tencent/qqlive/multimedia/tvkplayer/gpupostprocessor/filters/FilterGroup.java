/*
 * Runs a list of filters as a chain in which each reads the texture the previous one wrote.
 * onOutputSizeChanged has to run on the GL thread before anything is drawn: it resizes every
 * member and builds one framebuffer with an RGBA texture for each member but the last, and until
 * it has run onDraw draws nothing. init builds the group's own program and initializes each
 * member, though members also initialize themselves on their first draw. destroy releases the
 * framebuffers and destroys each member.
 */
package com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.filters;

import static android.opengl.GLES20.*;

import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.tools.TextureRotation;
import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.view.GLContext;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Several filters drawn as one: each but the last draws into the group's own framebuffer, whose
 * texture the next one reads; the last draws into the framebuffer the group draws to
 * (outputFramebuffer).
 */
public class FilterGroup extends BaseFilter {
    /**
     * Full-screen quad in clip space, ordered for a triangle strip: bottom-left, bottom-right,
     * top-left, top-right.
     */
    private static final float[] CUBE = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    protected final List<BaseFilter> renderChain = new ArrayList<>();
    protected int[] framebuffers;
    protected int[] framebufferTextures;
    /**
     * Defaults to 0, the default framebuffer; it is bound again after each intermediate pass, so
     * the last member draws into it.
     */
    protected int outputFramebuffer;
    protected final FloatBuffer vertexBuffer;
    protected final FloatBuffer textureCoordBuffer;
    /**
     * Used only for the last member when the chain has an even length, as onDraw chooses.
     */
    protected final FloatBuffer rotatedTextureBuffer;

    public FilterGroup(GLContext context, List<BaseFilter> filters) {
        this.context = context;
        if (filters != null) {
            renderChain.addAll(filters);
        }
        vertexBuffer = asBuffer(CUBE);
        textureCoordBuffer = asBuffer(TextureRotation.TEXTURE_NORMAL);
        rotatedTextureBuffer = asBuffer(TextureRotation.getRotation(Rotation.NORMAL, false, true));
    }

    private static FloatBuffer asBuffer(float[] values) {
        // Direct, native-order storage, four bytes per float, as the GLES20 pointer calls need for
        // client arrays; rewound so reads start at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * A filter added later gets no size and counts toward the framebuffer count only at the next
     * onOutputSizeChanged.
     */
    public void addFilter(BaseFilter filter) {
        if (filter != null) {
            renderChain.add(filter);
        }
    }

    public void setOutputFramebuffer(int framebuffer) {
        outputFramebuffer = framebuffer;
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        for (BaseFilter filter : renderChain) {
            filter.init();
        }
    }

    @Override
    protected void onDestroy() {
        releaseFramebuffers();
        for (BaseFilter filter : renderChain) {
            filter.destroy();
        }
    }

    /**
     * Rebuilds the group's framebuffers for the new size; GL thread only.
     */
    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // The old framebuffers are released before new ones are made so a resize does not leak GL
        // objects.
        releaseFramebuffers();
        for (BaseFilter filter : renderChain) {
            filter.onOutputSizeChanged(width, height);
        }
        // One fewer than the members: 3 filters need 2 framebuffers, and an empty chain gets
        // zero-length arrays.
        int count = Math.max(0, renderChain.size() - 1);
        framebuffers = new int[count];
        framebufferTextures = new int[count];
        for (int i = 0; i < count; i++) {
            glGenFramebuffers(1, framebuffers, i);
            glGenTextures(1, framebufferTextures, i);
            glBindTexture(GL_TEXTURE_2D, framebufferTextures[i]);
            // Null data only allocates storage of the new size; each pass fills it.
            glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, width, height, 0, GL_RGBA, GL_UNSIGNED_BYTE, null);
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
            glBindFramebuffer(GL_FRAMEBUFFER, framebuffers[i]);
            glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, framebufferTextures[i], 0);
            // Unbinding stops later GL calls from changing this texture or drawing into this
            // framebuffer.
            glBindTexture(GL_TEXTURE_2D, 0);
            glBindFramebuffer(GL_FRAMEBUFFER, 0);
        }
    }

    private void releaseFramebuffers() {
        if (framebufferTextures != null) {
            glDeleteTextures(framebufferTextures.length, framebufferTextures, 0);
            framebufferTextures = null;
        }
        if (framebuffers != null) {
            glDeleteFramebuffers(framebuffers.length, framebuffers, 0);
            framebuffers = null;
        }
    }

    @Override
    public void onDraw(int textureId, int width, int height, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // Runs the group's own queued tasks; the group's program is never used for drawing here.
        runPendingOnDrawTasks();
        // The arrays are null before the first size change and after destroy, so the frame is
        // skipped.
        if (framebuffers == null || framebufferTextures == null) {
            return;
        }
        int size = renderChain.size();
        int previousTexture = textureId;
        for (int i = 0; i < size; i++) {
            BaseFilter filter = renderChain.get(i);
            boolean isNotLast = i < size - 1;
            if (isNotLast) {
                // Intermediate passes draw into the group's framebuffer i, whose texture the next
                // member reads.
                glBindFramebuffer(GL_FRAMEBUFFER, framebuffers[i]);
                glClearColor(0, 0, 0, 0);
            }
            if (i == 0) {
                // Only the first member gets the caller's vertex and texture buffers, so any turn
                // or crop in them is applied once; the others draw over the group's own full quad.
                filter.onDraw(previousTexture, outputWidth, outputHeight, cubeBuffer, textureBuffer);
            } else {
                // Members are given the group's output size, not the width and height passed in.
                // For 2 members the second uses the flipped coordinates; for 3 the last uses the
                // normal ones.
                filter.onDraw(previousTexture, outputWidth, outputHeight, vertexBuffer,
                        i == size - 1 && size % 2 == 0 ? rotatedTextureBuffer : textureCoordBuffer);
            }
            if (isNotLast) {
                glBindFramebuffer(GL_FRAMEBUFFER, outputFramebuffer);
                previousTexture = framebufferTextures[i];
            }
        }
    }
}
