package com.tencent.qqlive.multimedia.tvkplayer.vr.mesh;

import com.tencent.qqlive.multimedia.tvkplayer.camera.Camera;

/**
 * A mesh that draws one view through a camera.
 */
public interface Renderer {
    void onSizeChanged(int width, int height);

    /**
     * @param infoMode the index of the view (eye) being drawn
     */
    void draw(Camera camera, int width, int height, int infoMode);
}
