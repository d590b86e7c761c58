/*
 * Routes every JavaScript prompt() from the page to the bridge, whose JSON reply becomes
 * prompt()'s return value for the injected script to parse.
 */
package com.tencent.ads.mraid2;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.tencent.ads.utility.SLog;

public class JsPromptClient extends WebChromeClient  {

    private final String TAG = "MraidAdView";

    private MraidJsBridge bridge;

    public JsPromptClient(MraidJsBridge bridge){
        this.bridge = bridge;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, JsPromptResult result) {

        SLog.i(TAG, "request:" + message);
        String resultValue = bridge.invokeJavascriptInterface(message);
        SLog.i(TAG, "response:" + resultValue);

        result.confirm(resultValue);

        // Returning true after confirm means the page shows no prompt dialog.
        return true;
    }
}
