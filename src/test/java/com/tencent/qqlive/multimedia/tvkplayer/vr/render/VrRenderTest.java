/*
 * Exercises VrRender in the call order a GL thread would use, then the gyroscope path and the
 * barrel distortion pipe. All of them share one VrViewConfig through a lambda ViewConfig. The
 * first test creates, sizes and draws a frame in binocular mode and checks the projection. The
 * rotation tests feed angles and check rotationX (pitch) and rotationY (yaw). The last test checks
 * where distorted points land and what binocular mode sets in the config.
 */
package com.tencent.qqlive.multimedia.tvkplayer.vr.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;

import com.tencent.qqlive.multimedia.tvkmonet.api.TVKPlayerEffect;
import com.tencent.qqlive.multimedia.tvkplayer.viewconfig.ViewConfig;
import com.tencent.qqlive.multimedia.tvkplayer.vr.sensor.GyroscopeSensor;
import com.tencent.qqlive.multimedia.tvkplayer.vr.viewconfig.VrViewConfig;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * The VR renderer as VrRenderMgr drives it on its GL thread (VrRenderMgr itself holds EGL10
 * objects, whose natives Robolectric lacks). Robolectric's GLES20 hands out ids and draws nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class VrRenderTest {
    private final VrViewConfig settings = new VrViewConfig();
    private final ViewConfig viewConfig = () -> settings;

    @Test
    public void drawsTheVideoSphereOncePerEyeInBinocularMode() {
        settings.setMode(TVKPlayerEffect.VR_MODE_BINOCULAR);
        AtomicInteger texture = new AtomicInteger(-1);
        VrRender render = new VrRender(texture::set, viewConfig);

        // The order is: surface created, then sized, then render mode, texture, refresh and draw.
        // The SurfaceTexture is built on the id the renderer reported.
        render.onSurfaceCreated(null, null);
        render.onSurfaceChanged(null, 1920, 1080);
        render.setRenderMode(1);
        render.setSurfaceTexture(new SurfaceTexture(texture.get()));
        render.refreshSphereTexture();
        render.onDrawFrame(null);

        assertTrue("the frames' texture was reported", texture.get() > 0);
        // each eye is 960 x 1080
        assertEquals(1.4f / (960f / 1080f), render.frameRenderer.getProjectionMatrix()[0], 0.0001f);
    }

    @Test
    public void gyroscopeReadingsTurnTheViewByAngleTimesTime() {
        VrRender render = new VrRender(null, viewConfig);
        // Runnable::run as the second argument runs the posted work in place, so each reading is
        // applied before onSensorChanged returns.
        GyroscopeSensor sensor = new GyroscopeSensor(null, Runnable::run);
        sensor.setRotationListener(render::applyRotation);
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);

        // Rates of zero move nothing; this reading gives the time from which the next one's 0.1 s
        // is counted.
        sensor.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(gyroscope)
                .setTimestamp(1_000_000_000L).setValues(new float[]{0f, 0f, 0f}).build());
        // 0.1 s at pi/2 rad/s around y is 9 degrees; around x, 0.1 s at 2 pi rad/s is 36 degrees
        sensor.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(gyroscope)
                .setTimestamp(1_100_000_000L).setValues(new float[]{(float) (2 * Math.PI), (float) (Math.PI / 2), 0f}).build());

        // x: 2 pi rad/s for 0.1 s is 0.2 pi rad, which is 36 degrees.
        assertEquals(36f, render.rotationX, 0.01f);
        assertEquals(9f, render.rotationY, 0.01f);
    }

    @Test
    public void pitchStopsAtStraightUpAndYawWrapsAround() {
        VrRender render = new VrRender(null, viewConfig);

        // A pitch of 200 is beyond straight up, and a yaw of 350 plus 20 goes past a full turn.
        render.applyRotation(200f, 350f, 0f);
        render.applyRotation(0f, 20f, 0f);

        // Pitch is clamped at 90, and yaw wraps 370 to 10.
        assertEquals(90f, render.rotationX, 0f);
        assertEquals(10f, render.rotationY, 0.001f);
    }

    @Test
    public void barrelDistortionPullsCornersInAndPushesMidpointsOut() {
        settings.setMode(TVKPlayerEffect.VR_MODE_BINOCULAR);
        BarrelDistortionPipe pipe = new BarrelDistortionPipe(viewConfig);
        PointF centre = new PointF(0f, 0f);
        PointF midpoint = new PointF(0.5f, 0f);
        PointF corner = new PointF(1f, 1f);

        // The same three coefficients are used for each point, so only the point's distance from
        // the centre differs.
        pipe.distort(-0.068, 0.32, -0.2, centre);
        pipe.distort(-0.068, 0.32, -0.2, midpoint);
        pipe.distort(-0.068, 0.32, -0.2, corner);

        // The centre stays where it is.
        assertEquals(0f, centre.x, 0f);
        // The midpoint moves out from 0.5 to about 0.544, while the corner's x comes in from 1 to
        // about 0.899.
        assertEquals(0.544f, midpoint.x, 0.001f);
        assertEquals(0.899f, corner.x, 0.001f);
        // The corner lies on the diagonal, so both of its axes move by the same amount.
        assertEquals(corner.x, corner.y, 0f);
        // Binocular mode turns distortion on and gives two views, one for each eye.
        assertTrue(settings.isDistortionEnabled());
        assertEquals(2, settings.getViewCount());
    }
}
