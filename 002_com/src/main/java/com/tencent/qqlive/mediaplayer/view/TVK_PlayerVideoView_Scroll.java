package com.tencent.qqlive.mediaplayer.view;

import android.content.Context;

/**
 * The player view for scrolling lists: it draws on a TextureView (types 4 and 5), or through GL
 * for the software decoder (type 6).
 */
public class TVK_PlayerVideoView_Scroll extends VideoViewBase {

    public TVK_PlayerVideoView_Scroll(Context context) {
        super(context, false, false, 4);
    }

    @Override
    int kindOf(int displayType) {
        return displayType == 6 ? 3 : 2;
    }
}
