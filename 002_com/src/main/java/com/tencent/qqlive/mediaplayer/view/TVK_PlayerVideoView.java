package com.tencent.qqlive.mediaplayer.view;

import android.content.Context;

/**
 * The player view drawing on a SurfaceView (types 1 and 2), or through GL for the software
 * decoder (type 3).
 */
public class TVK_PlayerVideoView extends VideoViewBase {


    public TVK_PlayerVideoView(Context context, boolean isOnTop, boolean isMediaOverlay) {
        super(context, isOnTop, isMediaOverlay, 1);
    }

    @Override
    int kindOf(int displayType) {
        return displayType == 3 ? 3 : 1;
    }
}
