/*
 * Picks a RenderView implementation for the player.
 */
package com.tencent.qqlive.multimedia.tvkplayer.renderview;

import android.content.Context;

public class RenderViewFactory {
    public static RenderView create(Context context, boolean bool, boolean bool2, boolean backup, boolean simpleMeasure) {
        // TextureRenderView needs bool true and API level 14 or higher; otherwise bool2 and backup
        // go to FallbackRenderView.
        if(bool && android.os.Build.VERSION.SDK_INT >= 14)
            return new TextureRenderView(context, simpleMeasure);
        
        return new FallbackRenderView(context, bool2, backup, simpleMeasure);
    }
}
