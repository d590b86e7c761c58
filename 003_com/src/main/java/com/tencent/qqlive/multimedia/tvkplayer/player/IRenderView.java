/*
 * Describes a view that video is drawn into: it hands out a render object, reports whether its
 * surface is ready, takes size, aspect, rotation and render mode, and notifies registered
 * listeners when the surface is created, changed or destroyed.
 */
package com.tencent.qqlive.multimedia.tvkplayer.player;

import android.view.View;

public interface IRenderView {

    Object getRenderObject();

    boolean isSurfaceReady();

    void readyRender();

    void setFixedSize(int w, int h);

    void setRadio(int w, int h);

    View getCurrentDisplayView();

    boolean setDegree(int mDegree);

    int getViewRenderMode();

    void addSurfaceCallBack(SurfaceCallBack callBack);

    void removeSurfaceCallBack(SurfaceCallBack callBack);

    interface SurfaceCallBack {
        void onSurfaceCreated(Object arg0);
        void onSurfaceChanged(Object arg0);
        void onSurfaceDestroyed(Object arg0);
    }
}
