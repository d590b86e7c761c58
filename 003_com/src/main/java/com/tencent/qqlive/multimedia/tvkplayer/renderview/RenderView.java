/*
 * Declares the control surface of a video render view, plus a callback for surface lifecycle
 * events.
 */
package com.tencent.qqlive.multimedia.tvkplayer.renderview;

public interface RenderView {
    void setXYaxis(int mode);

    void setScaleParam(float factor);

    void setVideoSize(int width, int height);

    void setRatio(int num, int den);

    boolean setRotationAngle(int angle);

    void setOpaqueInfo(boolean opaque);

    void setViewCallBack(ViewCallback callback);

    interface ViewCallback {
        /**
         * The surface is typed as Object; TextureRenderView passes its SurfaceTexture here.
         */
        void onSurfaceAvailable(Object surface, int w, int h);

        void onSurfaceSizeChanged(Object surface, int w, int h);

        void onSurfaceDestroyed(Object surface);
    }
}
