package com.tencent.qqlive.multimedia.tvkplayer.camera;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    @Test
    public void perspectiveFrustumFollowsTheViewportAspect() {
        Camera camera = new CameraFactory.PerspectiveCameraFactory().create(0);

        camera.setViewport(1920, 1080);

        // near plane 0.7, half width 1920 / 1080 / 2, half height 0.5
        float[] projection = camera.getProjectionMatrix();
        assertEquals(1.4f / (1920f / 1080f), projection[0], 0.0001f);
        assertEquals(1.4f, projection[5], 0.0001f);
        assertEquals(-1f, projection[11], 0f);
    }

    @Test
    public void orthoCameraKeepsAUnitBoxWhateverTheAspect() {
        Camera camera = new CameraFactory.OrthoCameraFactory().create(0);

        camera.setViewport(1920, 1080);

        assertEquals(1f, camera.getProjectionMatrix()[0], 0f);
        assertEquals(1f, camera.getProjectionMatrix()[5], 0f);
    }
}
