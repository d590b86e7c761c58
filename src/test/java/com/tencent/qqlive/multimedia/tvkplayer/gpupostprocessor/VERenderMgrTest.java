package com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.render.PostProcessRenderer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The GPU post-processor as the player creates it. Robolectric's EGL and GL hand out ids and draw
 * nothing, so this goes as far as the decoder's input.
 */
@RunWith(RobolectricTestRunner.class)
public class VERenderMgrTest {
    @Test
    public void offscreenPostProcessorHandsTheDecoderATextureToDecodeInto() throws Exception {
        VERenderMgr renderMgr = new VERenderMgr(RuntimeEnvironment.getApplication(), "no window", 640, 360);
        ExecutorService caller = Executors.newSingleThreadExecutor();
        try {
            Future<Object> renderView = caller.submit(renderMgr::getRenderView);

            assertTrue(renderView.get(10, TimeUnit.SECONDS) instanceof SurfaceTexture);
        } finally {
            renderMgr.reset();
            caller.shutdownNow();
        }
    }

    @Test
    public void aSurfaceThatIsNotValidGivesNoRenderViewRatherThanAWaitForever() throws Exception {
        Surface released = new Surface(new SurfaceTexture(0));
        released.release();
        VERenderMgr renderMgr = new VERenderMgr(RuntimeEnvironment.getApplication(), released, 640, 360);
        ExecutorService caller = Executors.newSingleThreadExecutor();
        try {
            assertNull(caller.submit(renderMgr::getRenderView).get(10, TimeUnit.SECONDS));
        } finally {
            caller.shutdownNow();
        }
    }

    @Test
    public void fitModeLetterboxesTheVideoIntoTheSurface() {
        assertArrayEquals(new int[]{240, 0, 1440, 1080},
                PostProcessRenderer.videoArea(1920, 1080, 640, 480, PostProcessRenderer.DISPLAY_MODE_FIT));
        assertArrayEquals(new int[]{0, 60, 1080, 1800},
                PostProcessRenderer.videoArea(1080, 1920, 1920, 3200, PostProcessRenderer.DISPLAY_MODE_FIT));
        assertArrayEquals(new int[]{0, 0, 1920, 1080}, PostProcessRenderer.videoArea(1920, 1080, 640, 480, 1));
    }
}
