package com.tencent.qqlive.multimedia.tvkplayer.plugin.logo;

import android.content.Context;

/** The same logo view as LogoView, under the name the dynamic logos use. */
public class LogoImageView extends LogoView {
    public LogoImageView(Context context) {
        super(context);
    }
}
