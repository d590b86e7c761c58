/*
 * Renders decoded video frames through a configurable chain of GPU filters into a framebuffer the
 * caller passes in. Two chains are kept. activeFilters starts with a SourceFilter and is drawn in
 * render mode 1 after the newest SurfaceTexture frame is latched; outputFilters starts with a
 * PassthroughFilter and is drawn in mode 0. Both continue with the same user filters. Filter and
 * size changes are queued with postTask and run at the start of drawFrame, so chain edits happen
 * on the drawing thread. renderFilters passes images between filters through count - 1 offscreen
 * framebuffer textures, and the last filter draws straight into the target framebuffer.
 */
package com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.render;

import static android.opengl.GLES20.*;

import android.graphics.SurfaceTexture;
import android.text.TextUtils;

import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.TVKPostProcessorParameters.FilterType;
import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.filters.BaseFilter;
import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.filters.FilterGroup;
import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.filters.GpuFilterBase;
import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.filters.PassthroughFilter;
import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.filters.SourceFilter;
import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.filters.fixed.FixedSizeFilter;
import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.tools.TextureRotation;
import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.view.GLContext;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class VideoDataRender
{
    /**
     * Implemented by the caller and handed to the SourceFilter.
     */
    public interface TextureListener
    {
        void onTextureUpdated(int textureId);
    }

    private TextureListener listener;
    private int width;
    private int height;
    /**
     * A full-screen quad in GL_TRIANGLE_STRIP order, two floats per vertex.
     */
    static final float[] VERTEX_COORDS = new float[] {
            -1.0f, -1.0f,  // 0 bottom  left
            1.0f, -1.0f,  // 1 bottom  right
            -1.0f,  1.0f,  // 2 top     left
            1.0f,  1.0f,  // 3 top     right
    };
    private final FloatBuffer vertexBuffer;
    private final FloatBuffer textureBuffer;
    private final FloatBuffer flippedTextureBuffer;
    // for drawing video: 1 draws the SurfaceTexture source chain, 0 the passthrough chain
    private int renderMode = 1;
    /**
     * False after a filter-list change or a release, which makes renderFilters build framebuffers
     * for the current filter count before drawing.
     */
    private boolean fboReady = false;
    /**
     * Set by initFilters after a size change so the next render deletes and recreates the
     * framebuffers at the new size.
     */
    private boolean sizeChanged = false;
    /**
     * Guarded by this object's lock and set by markFrameAvailable.
     */
    private boolean frameAvailable = false;
    private SurfaceTexture surfaceTexture;
    private boolean released = false;
    private int[] framebufferIds;
    private int[] textureIds;
    /**
     * First-in, first-out queue of work for the drawing thread, guarded by its own lock.
     */
    private final LinkedList<Runnable> pendingTasks = new LinkedList();

    // filter
    private BaseFilter sourceFilter = null;
    /**
     * Fixed heads of the two chains; setFilters copies them to the front of activeFilters and
     * outputFilters.
     */
    private List<BaseFilter> sourceFilters = null;
    private final List<BaseFilter> activeFilters = new ArrayList();
    private BaseFilter passthroughFilter = null;
    private List<BaseFilter> passthroughFilters = null;
    private final List<BaseFilter> outputFilters = new ArrayList();

    /**
     * Starts as INIT so the constructor's request for NONE is not treated as a repeat.
     */
    private FilterType filterType = FilterType.INIT;
    private String filterParams = "";

    /**
     * The constructor only queues the initial NONE chain build; both chains stay empty until the
     * first drawFrame runs that task.
     */
    public VideoDataRender(TextureListener listener, GLContext context) {
        this.listener = listener;

        // prepare source filter
        sourceFilter = new SourceFilter(1, this.listener, context);
        frameAvailable = false;
        if (sourceFilters == null) {
            sourceFilters = new ArrayList();
        }
        sourceFilters.add(sourceFilter);

        // prepare none filter
        passthroughFilter = new PassthroughFilter(context);
        if (passthroughFilters == null) {
            passthroughFilters = new ArrayList();
        }
        passthroughFilters.add(passthroughFilter);

        // init to none filter
        setFilters(null, FilterType.NONE, "");

        // for others
        vertexBuffer = ByteBuffer.allocateDirect(VERTEX_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(VERTEX_COORDS).position(0);

        textureBuffer = ByteBuffer.allocateDirect(TextureRotation.TEXTURE_NORMAL.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        textureBuffer.put(TextureRotation.TEXTURE_NORMAL).position(0);

        flippedTextureBuffer = ByteBuffer.allocateDirect(TextureRotation.TEXTURE_FLIPPED.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        flippedTextureBuffer.put(TextureRotation.TEXTURE_FLIPPED).position(0);
    }

    public synchronized void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        Logger.info("MediaPlayerMgr[VideoDataRender.java]", "setSurfaceTexture, " + surfaceTexture);
        this.surfaceTexture = surfaceTexture;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void markFrameAvailable() {
        synchronized (this) {
            Logger.info("MediaPlayerMgr[VideoDataRender.java]", "drawFrame, updateSurface true");
            frameAvailable = true;
        }
    }

    /**
     * Returns the time the newest frame was latched, or the call time if no new frame was taken.
     */
    public long drawFrame(int defaultframebuffer, int updatesData, int videoInfoData, int playSpeedRatio) {
        long renderTime = System.currentTimeMillis();

        if (activeFilters == null && outputFilters == null) {
            return renderTime;
        }

        // -1 counts as no valid target, so nothing is drawn and no queued task runs.
        if (defaultframebuffer == -1) {
            Logger.error("MediaPlayerMgr[VideoDataRender.java]", "defaultframebuffer invalid");
            return renderTime;
        }

        // Queued filter and size changes are applied first, so this frame already uses the updated
        // chain.
        runPendingTasks();

        switch(renderMode) {
            case 1:
                if (activeFilters != null) {
                    // render to default frame buffer
                    synchronized (VideoDataRender.this) {
                        // Uses the same lock as markFrameAvailable, so a frame signalled during
                        // the update waits and then sets the flag again.
                        if (frameAvailable && surfaceTexture != null) {
                            try {
                                Logger.info("MediaPlayerMgr[VideoDataRender.java]", "really draw it");
                                surfaceTexture.updateTexImage();
                                // Cleared only after a successful update, so after an exception
                                // the next drawFrame retries.
                                frameAvailable = false;
                                renderTime = System.currentTimeMillis();
                            } catch (IllegalStateException e) {
                                Logger.error("MediaPlayerMgr[VideoDataRender.java]", "onDrawFrame, IllegalStateException in updateTextureImage");
                            } catch (Exception e) {
                                Logger.error("MediaPlayerMgr[VideoDataRender.java]", "onDrawFrame, updateTextureImage has exception:" + e.toString());
                            }
                        }
                    }

                    renderFilters(activeFilters, defaultframebuffer);
                }
                break;
            case 0:
                if (outputFilters != null) {
                    // render to default frame buffer
                    renderFilters(outputFilters, defaultframebuffer);
                }
                break;
            default:
                break;
        }
        return renderTime;
    }

    private void renderFilters(List<BaseFilter> filters, int defaultframebuffer) {
        if (released) {
            return;
        }
        int filtercount;
        // A size change deletes any existing framebuffers and creates new ones; for example 3
        // filters at 1920x1080 yield two 1920x1080 textures.
        if (sizeChanged) {
            if (this.fboReady) {
                releaseFramebuffers();
            }
            filtercount = filters.size();
            createFramebuffers(filtercount, this.width, this.height);
            this.fboReady = true;
            sizeChanged = false;
        }
        if (!fboReady) {
            filtercount = filters.size();
            createFramebuffers(filtercount, width, height);
            fboReady = true;
        }
        filtercount = filters.size();
        // The first filter is passed texture 0, not an intermediate texture.
        int gltexture = 0;
        glBindFramebuffer(GL_FRAMEBUFFER, defaultframebuffer);
        for(int i = 0; i < filtercount; ++i) {
            BaseFilter filter = (BaseFilter)filters.get(i);
            boolean isNotLast = i < filtercount - 1;
            if (isNotLast) {
                glBindFramebuffer(GL_FRAMEBUFFER, framebufferIds[i]);
            }

            // A group binds this target again between its inner passes, so it is told whether it
            // draws into an intermediate framebuffer or the final one.
            if (filter instanceof FilterGroup) {
                ((FilterGroup) filter).setOutputFramebuffer(isNotLast ? framebufferIds[i] : defaultframebuffer);
            }

            // The last filter gets flipped coordinates when the count is even and normal ones when
            // it is odd; two filters use flippedTextureBuffer, three use textureBuffer.
            if (i == filtercount - 1) {
                // Gives the last filter the first filter's output as a second input; this needs at
                // least two filters, since otherwise textureIds is empty.
                if (filter instanceof GpuFilterBase) {
                    ((GpuFilterBase) filter).setSecondInputTexture(textureIds[0]);
                    filter.onDraw(gltexture, this.width, this.height, vertexBuffer, filtercount % 2 == 0 ? flippedTextureBuffer : textureBuffer);
                } else {
                    filter.onDraw(gltexture, this.width, this.height, vertexBuffer, filtercount % 2 == 0 ? flippedTextureBuffer : textureBuffer);
                }
            } else {
                filter.onDraw(gltexture, this.width, this.height, vertexBuffer, textureBuffer);
            }

            if (isNotLast) {
                glBindFramebuffer(GL_FRAMEBUFFER, defaultframebuffer);
                // The next filter reads the texture this filter just rendered into.
                gltexture = textureIds[i];
            }
        }
    }

    /**
     * Also resets filterParams, so the next COLOR_BLINDNESS request is applied even if its params
     * equal the previous ones.
     */
    public void clearFrameState() {
        synchronized (this) {
            frameAvailable = false;
            this.filterParams = "";
        }
    }

    public void onSizeChanged(GL10 gl, int width, int height) {
        // An unchanged size queues nothing; otherwise the work runs on the drawing thread before
        // the next frame.
        if (this.width != width || this.height != height) {
            this.width = width;
            this.height = height;
            postTask(new Runnable() {
                public void run() {
                    initFilters(activeFilters);
                    initFilters(outputFilters);
                }
            });
        }
    }

    public void release() {
        // Set first, so any later renderFilters call returns without touching the deleted objects.
        released = true;
        destroyFilters(activeFilters);
        destroyFilters(outputFilters);
        releaseFramebuffers();
    }

    private void destroyFilters(List<BaseFilter> filters) {
        if (filters == null) {
            return;
        }

        for(int i = 0; i < filters.size(); ++i) {
            BaseFilter filter = (BaseFilter)filters.get(i);
            filter.destroy();
        }
    }

    private void initFilters(List<BaseFilter> filters) {
        if (filters == null) {
            return;
        }

        Iterator iter = filters.iterator();

        while(iter.hasNext()) {
            BaseFilter filter = (BaseFilter)iter.next();
            // Filters of this type keep their own size and are not told the output size.
            if (filter instanceof FixedSizeFilter) {
                continue;
            }
            filter.onOutputSizeChanged(width, height);
        }

        // Makes the next renderFilters rebuild the framebuffers at the new size.
        this.sizeChanged = true;
    }

    private void createFramebuffers(int count, int width, int height) {
        // One framebuffer and texture for each filter except the last, which draws to the caller's
        // framebuffer; each texture is width x height RGBA with no initial data.
        framebufferIds = new int[count - 1];
        textureIds = new int[count - 1];

        for(int i = 0; i < count - 1; ++i) {
            glGenFramebuffers(1, framebufferIds, i);
            glGenTextures(1, textureIds, i);
            glBindTexture(GL_TEXTURE_2D, textureIds[i]);
            glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, width, height, 0, GL_RGBA, GL_UNSIGNED_BYTE, (Buffer)null);
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, 9729.0F);
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, 9729.0F);
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, 33071.0F);
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, 33071.0F);
            glBindFramebuffer(GL_FRAMEBUFFER, framebufferIds[i]);
            glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, textureIds[i], 0);
            glBindTexture(GL_TEXTURE_2D, 0);
            // Leaves framebuffer 0 and no texture bound after each pair is built.
            glBindFramebuffer(GL_FRAMEBUFFER, 0);
        }

    }

    private void releaseFramebuffers() {
        if (textureIds != null) {
            glDeleteTextures(textureIds.length, textureIds, 0);
            textureIds = null;
        }

        if (framebufferIds != null) {
            glDeleteFramebuffers(framebufferIds.length, framebufferIds, 0);
            framebufferIds = null;
        }

        // Marks the framebuffers as missing so the next render creates them again.
        fboReady = false;
    }

    public void setFilters(final List<BaseFilter> newfilters, FilterType newfilterType, final String params) {
        // For COLOR_BLINDNESS a repeat is skipped only when the type and the non-empty params both
        // match, so new params rebuild the chain. For any other type a repeated type is skipped
        // whatever the params, so NONE followed by NONE does nothing.
        if (newfilterType == FilterType.COLOR_BLINDNESS) {
            if (newfilterType == this.filterType && !TextUtils.isEmpty(params) && this.filterParams.equals(params)) {
                return;
            }
        } else if (newfilterType == this.filterType) {
            return;
        }

        // Recorded at once, so an identical call made before the task runs is already skipped.
        this.filterParams = params;
        this.filterType = newfilterType;
        postTask(new Runnable() {
            public void run() {
                // remove
                if (activeFilters != null) {
                    if (activeFilters.size() > 0) {
                        // Index 0 is the shared source or passthrough filter; it is removed before
                        // the loop so it survives and is added back, and only the user filters
                        // after it are destroyed.
                        activeFilters.remove(0);
                    }
                    Iterator iter1 = activeFilters.iterator();
                    while(iter1.hasNext()) {
                        BaseFilter filter = (BaseFilter)iter1.next();
                        filter.destroy();
                    }
                }
                if (outputFilters != null) {
                    if (outputFilters.size() > 0) {
                        outputFilters.remove(0);
                    }
                    Iterator iter2 = outputFilters.iterator();
                    while(iter2.hasNext()) {
                        BaseFilter filter = (BaseFilter)iter2.next();
                        filter.destroy();
                    }
                }

                // add new filters
                activeFilters.clear();
                // Both chains receive the same user filter instances, and each instance is told
                // the current output size.
                for(int i = 0; i < sourceFilters.size(); ++i) {
                    activeFilters.add((BaseFilter)sourceFilters.get(i));
                }
                if (newfilters != null) {
                    for(int i = 0; i < newfilters.size(); ++i) {
                        BaseFilter filter = (BaseFilter)newfilters.get(i);
                        filter.onOutputSizeChanged(width, height);
                        activeFilters.add(filter);
                    }
                }
                // Forces the framebuffers to be rebuilt for the new filter count on the next
                // render.
                fboReady = false;

                outputFilters.clear();
                for(int i = 0; i < passthroughFilters.size(); ++i) {
                    outputFilters.add((BaseFilter)passthroughFilters.get(i));
                }
                if (newfilters != null) {
                    for(int i = 0; i < newfilters.size(); ++i) {
                        BaseFilter filter = (BaseFilter)newfilters.get(i);
                        filter.onOutputSizeChanged(width, height);
                        outputFilters.add(filter);
                    }
                }
                fboReady = false;
            }
        });
    }

    private void postTask(Runnable task) {
        synchronized (pendingTasks) {
            pendingTasks.addLast(task);
        }
    }

    /**
     * Tasks run while the queue lock is held, so a postTask from another thread waits until the
     * whole queue has drained.
     */
    private void runPendingTasks() {
        synchronized (pendingTasks) {
            while (!pendingTasks.isEmpty()) {
                ((Runnable)pendingTasks.removeFirst()).run();
            }
        }
    }
}
