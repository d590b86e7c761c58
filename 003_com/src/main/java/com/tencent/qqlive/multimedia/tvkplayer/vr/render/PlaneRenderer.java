package com.tencent.qqlive.multimedia.tvkplayer.vr.render;

import com.tencent.qqlive.multimedia.tvkplayer.camera.Camera;
import com.tencent.qqlive.multimedia.tvkplayer.camera.CameraFactory;
import com.tencent.qqlive.multimedia.tvkplayer.viewconfig.ViewConfig;
import com.tencent.qqlive.multimedia.tvkplayer.vr.mesh.SphereMesh;

import javax.microedition.khronos.opengles.GL10;

/**
 * The renderer used when frames cannot reach an external texture: a still panorama image (the
 * FILE_NAME extra of the view settings) on a sphere, drawn over the whole current viewport. Build
 * it on the GL thread.
 */
public class PlaneRenderer extends BaseRender {
    private final SphereMesh sphere;
    private final Camera camera;

    public PlaneRenderer(ViewConfig viewConfig) {
        super(viewConfig);
        sphere = new SphereMesh(18.0f, null, viewConfig);
        camera = new CameraFactory.PerspectiveCameraFactory().create(0);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        applyRotation(camera);
        sphere.draw(camera, viewWidth / Math.max(1, viewConfig.getSettings().getViewCount()), viewHeight, 0);
    }
}
