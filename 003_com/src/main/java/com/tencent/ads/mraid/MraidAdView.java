package com.tencent.ads.mraid;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.ads.plugin.BaseMraidAdView;
import com.tencent.ads.plugin.RichMediaCallback;
import com.tencent.ads.view.AdWebView;

/**
 * The rich-media ad view that MraidAdViewFactory loads by name: a web view filling the ad area
 * that loads the rich ad page and takes injected script.
 */
public class MraidAdView extends BaseMraidAdView {

    private final AdWebView webView;

    public MraidAdView(Context context, RichMediaCallback richMediaAdView, boolean fullscreen) {
        super(context, richMediaAdView);
        webView = new AdWebView(context, fullscreen, false, null);
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void loadRichAdUrl(String richAdUrl) {
        webView.loadUrl(richAdUrl);
    }

    @Override
    public void injectJavaScript(String js) {
        webView.injectJavaScript(js);
    }

    @Override
    public void destroy() {
        removeView(webView);
        webView.destroy();
    }
}
