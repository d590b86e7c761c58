package com.tencent.ads.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/** A translucent dark layer laid over the ad video, under the ad controls. */
public class AdShadowView extends View {

    public AdShadowView(Context context) {
        super(context);
        setBackgroundColor(Color.argb(0x33, 0, 0, 0));
    }
}
