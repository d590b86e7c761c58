package com.tencent.ads.view.linkage;

import android.content.Context;

import com.tencent.ads.view.AdView;

/** The pre-roll ad view whose listener (a LinkageAdListener) also hears of linkage-ad switches. */
public class LinkageAdView extends AdView {

    public LinkageAdView(Context context) {
        super(context);
    }
}
