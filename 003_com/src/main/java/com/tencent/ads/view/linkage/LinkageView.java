package com.tencent.ads.view.linkage;

import android.content.Context;
import android.widget.FrameLayout;

/** The companion view shown beside a linkage ad, handed to LinkageAdListener.onSwitchAd. */
public class LinkageView extends FrameLayout {

    public LinkageView(Context context) {
        super(context);
    }
}
