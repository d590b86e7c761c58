/*
 * Sets up a transparent MRAID WebView: it turns off scrolling and enables plugins and multiple
 * windows, and it applies rendering and autoplay settings that depend on the API level. On API 11
 * and above, the view installs a client that forwards page start, page finish, errors and URL
 * overrides to an optional Handler. That client also tracks whether the page has finished loading
 * and serves the mraid.js asset for script imports. loadFragment loads inline HTML against a base
 * URL, and isLoaded reports the state recorded by the client.
 */
package com.tencent.ads.mraid;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tencent.ads.mraid2.H5ResourceClient;
import com.tencent.ads.mraid2.MraidJsBridge;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.utility.AdUtils;
import com.tencent.ads.view.AdWebView;

import java.io.IOException;
import java.io.InputStream;

public class MraidWebView extends AdWebView {
    private Handler handler = null;
    /**
     * Reset on every page start and set on page finish. Below API 11 no client is installed, so it
     * stays false.
     */
    private boolean loaded = false;

    public MraidWebView(final Context context, boolean isInterstitial, MraidJsBridge bridge) {
        super(context, false, true, bridge);
        setScrollContainer(false);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        // The fully transparent background lets the content behind the ad show through.
        setBackgroundColor(0x00000000);
        getSettings().setSupportMultipleWindows(true);
        getSettings().setPluginState(WebSettings.PluginState.ON);
        //API 11~15 使用软件渲染
        if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 16)
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        if (Build.VERSION.SDK_INT >= 17) {
            // On API 17 and above, media can start playing without a user gesture.
            getSettings().setMediaPlaybackRequiresUserGesture(false);
        }


        if (Build.VERSION.SDK_INT >= 11) {
            MraidWebViewClient webViewClient = new MraidWebViewClient(bridge);
            // Interstitial ads skip the configured H5 resource list. All other ads receive it from
            // AdConfig.
            if (!isInterstitial) {
                webViewClient.setH5Resources(AdConfig.getInstance().getH5Resources());
            }
            setWebViewClient(webViewClient);

        }

    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The parent is blocked from intercepting touches from ACTION_DOWN until ACTION_UP or
        // ACTION_CANCEL, so scrolling containers do not steal the gesture from the ad.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //阻止父窗口消费touch事件
            requestDisallowInterceptTouchEvent(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            //允许父窗口消费touch事件
            requestDisallowInterceptTouchEvent(false);
        }
        return super.onTouchEvent(event);
    }

    public interface Handler {
        void webViewPageStarted(WebView view);

        void webViewPageFinished(WebView view);

        void webViewReceivedError(WebView view, int errorCode,
                                  String description, String failingUrl);

        boolean webViewShouldOverrideUrlLoading(WebView view, String url);
    }


    private class MraidWebViewClient extends H5ResourceClient {

        public MraidWebViewClient(MraidJsBridge jsBridge) {
            super(jsBridge);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each handler callback is skipped when no Handler has been set.
            loaded = false;
            if (handler != null)
                handler.webViewPageStarted(view);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loaded = true;
            if (handler != null)
                handler.webViewPageFinished(view);
            //使webview可获取焦点
            view.setFocusableInTouchMode(true);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (handler != null)
                handler.webViewReceivedError(view, errorCode, description,
                        failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // With no handler this returns false, so the WebView loads the URL itself.
            boolean result = false;
            if (handler != null) {
                result = handler.webViewShouldOverrideUrlLoading((MraidWebView) view,
                        url);
            }
            return result;
        }


        @Override
        public InputStream getImportJsStream(String importJs) {
            // Returns mraid.js for every import name, whatever importJs contains.
            return getMraidJs();
        }

    }


    public void loadFragment(String baseUrl, String html) {
        // The HTML is loaded as text/html in UTF-8, and relative links resolve against baseUrl.
        loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
    }

    public boolean isLoaded() {
        return loaded;
    }

    private InputStream getMraidJs() {
        // Returns null if the asset is missing. Otherwise the receiver must close the returned
        // stream.
        InputStream is = null;
        try {
            is = AdUtils.appContext.getAssets().open("js/mraid.js");
        } catch (IOException e) {
        }
        return is;
    }
}
