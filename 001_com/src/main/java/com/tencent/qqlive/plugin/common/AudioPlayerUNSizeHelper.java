/*
 * A lazily created, process-wide singleton that sizes the audio player panel as a fixed fraction
 * of the screen's short side, using a double-checked lock in getInstance.
 */
package com.tencent.qqlive.plugin.common;

import app.util.DisplayUtils;

public class AudioPlayerUNSizeHelper {

    private int mPlayerHeight;
    public static final int REGULAR_PADDING_TOP = DisplayUtils.dpToPx(10.0f);
    private static final float S_PLAYER_PANEL_RATIO = 0.56f;

    private static AudioPlayerUNSizeHelper mInstance;

    public static AudioPlayerUNSizeHelper getInstance(){
        if(null == mInstance) {
            synchronized (AudioPlayerUNSizeHelper.class) {
                if(mInstance == null){
                    mInstance = new AudioPlayerUNSizeHelper();
                }
            }
        }
        return mInstance;
    }


    public float getPlayerPanelDiameter(){
        // The ratio applies to the short side, so the size does not change on rotation; for
        // example, 1080 px × 0.56 = 604.8 px.
        return DisplayUtils.getScreenShortSide() * S_PLAYER_PANEL_RATIO;
    }


}
