package com.tencent.qqlive.multimedia.tvkplayer.vr.render;

import android.graphics.SurfaceTexture;

import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.multimedia.tvkplayer.camera.Camera;
import com.tencent.qqlive.multimedia.tvkplayer.viewconfig.ViewConfig;
import com.tencent.qqlive.multimedia.tvkplayer.vr.mesh.TexturedSphereMesh;

import javax.microedition.khronos.opengles.GL10;

/**
 * The sphere renderer: the video frames, which a SurfaceTexture latches into an external texture,
 * drawn on the inside of a sphere around the camera. Build it on the GL thread: the sphere creates
 * its texture at once and reports the id to the listener.
 */
public class TextureProvider extends BaseRender {
    private static final String TAG = "MediaPlayerMgr[TVKVrTextureProvider.java]";

    /**
     * Told the id of the external texture the frames go to, once it exists.
     */
    public interface TextureListener {
        void onPrepared(int textureId);
    }

    private final TexturedSphereMesh sphere;
    private SurfaceTexture surfaceTexture;

    public TextureProvider(TextureListener listener, ViewConfig viewConfig) {
        super(viewConfig);
        sphere = new TexturedSphereMesh(18.0f, listener, viewConfig);
    }

    public synchronized void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        this.surfaceTexture = surfaceTexture;
    }

    /**
     * Latches the newest video frame into the texture; must run on the GL thread.
     */
    public synchronized void updateTexture() {
        if (surfaceTexture == null) {
            return;
        }
        try {
            surfaceTexture.updateTexImage();
        } catch (Exception e) {
            Logger.error(TAG, "updateTexture, " + e);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);
        sphere.onSizeChanged(width, height);
    }

    /**
     * Draws view (eye) index infoMode, looking in the current direction.
     */
    public void draw(Camera camera, int width, int height, int infoMode) {
        applyRotation(camera);
        sphere.draw(camera, width, height, infoMode);
    }
}
