package com.tencent.qqlive.mediaplayer.view;

import com.tencent.qqlive.mediaplayer.danmu.controller.DanmuController;

import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * The view a player draws into. chooseDisplayView picks what draws: 1 system player, 2 hardware
 * decoder, 3 software (GL) renderer on a SurfaceView view; 4, 5 and 6 the same on a TextureView one.
 */
public interface IVideoViewBase {

    /**
     * holder is null when the display is a TextureView; getSurface then gives the surface.
     */
    public interface SurfaceCallback {
        public void onSurfaceCreated(SurfaceHolder holder);

        public void onSurfaceChanged(SurfaceHolder holder);

        public void onSurfaceDestroyed(SurfaceHolder holder);
    }

    public void setViewCallBack(SurfaceCallback callback);

    public boolean isSurfaceReady();

    public void chooseDisplayView(int displayType);

    public void setFixedSize(int videoWidth, int videoHeight);

    public void setScaleParam(int videoWidth, int videoHeight, float scale);

    public void setXYaxis(int scaleMode);

    public void resetView();

    public Surface getSurface();

    public SurfaceHolder getSurfaceHolder();

    public int getViewWidth();

    public int getViewHeight();

    public int getViewGroupWidth();

    public int getViewGroupHeith();

    public void prepareRender();

    public void stopRender();

    public void drawFrame(byte[] yData, byte[] uData, byte[] vData, int yStride, int uvStride,
            int videoWidth, int videoHeight, float imageRatio, boolean flipped);

    /** The danmaku controller drawing over this view; it gets the view's touches first. */
    public void initDanma(DanmuController danmu);
}
