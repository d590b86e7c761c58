/*
 * Runs a fixed chain of two blur passes and an exposure pass as one group. Each pass but the last
 * renders into its own framebuffer texture, which the next pass reads. The last pass draws into
 * the group's output framebuffer and also receives the group's original input as a second texture.
 */
package com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.filters;

import static android.opengl.GLES20.*;

import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.view.GLContext;

import java.nio.FloatBuffer;

public class MultiPassFilterGroup extends FilterGroup {

    public MultiPassFilterGroup(GLContext view) {
        super(view, null);

        addFilter(new BlurPassFilter(4, 0));
        addFilter(new BlurPassFilter(4, 1));
        addFilter(new ExposureFilter(view));
    }

    @Override
    public void onDraw(final int textureId, final int width, final int height, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer) {
        runPendingOnDrawTasks();
        // Nothing is drawn until the group's framebuffers exist.
        if (framebuffers == null || framebufferTextures == null) {
            return;
        }
        if (renderChain != null) {
            int size = renderChain.size();

            //texture 的渲染与fbo相关联
            int previousTexture = textureId;
            boolean findBlurPassFilterFisrt = true;
            for (int i = 0; i < size; i++) {
                BaseFilter filter = renderChain.get(i);
                boolean isNotLast = i < size - 1;
                if (isNotLast) {
                    glBindFramebuffer(GL_FRAMEBUFFER, framebuffers[i]);
                    glClearColor(0, 0, 0, 0);
                }
                if (i == 0) {
                    // The flag stays true only when the chain opens with a non-blur filter; here
                    // index 0 is a blur, so the flag becomes false and index 1 reads
                    // framebufferTextures[0].
                    findBlurPassFilterFisrt = !(filter instanceof BlurPassFilter);
                    filter.onDraw(previousTexture, outputWidth, outputHeight, cubeBuffer, textureBuffer);
                } else if (i == size - 1) {
                    ((GpuFilterBase) filter).setSecondInputTexture(textureId);
                    // The cast requires the last filter to be a GpuFilterBase; with three filters
                    // the odd count selects textureCoordBuffer.
                    filter.onDraw(previousTexture, outputWidth, outputHeight, vertexBuffer, size % 2 == 0 ? rotatedTextureBuffer : textureCoordBuffer);
                } else if(filter instanceof BlurPassFilter) {
                    // the first blur pass reads the original input texture
                    if(findBlurPassFilterFisrt) {
                        findBlurPassFilterFisrt = false;
                        filter.onDraw(textureId, outputWidth, outputHeight, vertexBuffer, textureCoordBuffer);
                    } else {
                        filter.onDraw(previousTexture, outputWidth, outputHeight, vertexBuffer, textureCoordBuffer);
                    }

                } else {
                    filter.onDraw(previousTexture, outputWidth, outputHeight, vertexBuffer, textureCoordBuffer);
                }
                if (isNotLast) {
                    // Restores the group's output framebuffer, which the caller sets, before the
                    // next pass reads this pass's texture.
                    glBindFramebuffer(GL_FRAMEBUFFER, outputFramebuffer);
                    previousTexture = framebufferTextures[i];
                }
            }
        }
    }
}
