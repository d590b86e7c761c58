package com.tencent.ads.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.tencent.ads.mraid2.MraidJsBridge;
import com.tencent.ads.mraid2.JsPromptClient;
import com.tencent.ads.utility.SLog;

public class AdWebView extends WebView {
	private final String TAG = "MraidAdView";

	public AdWebView(Context context, boolean fit, boolean support, MraidJsBridge jsbridge) {
		super(context);
		this.getSettings().setUseWideViewPort(true);
		if (fit) {
			this.getSettings().setLoadWithOverviewMode(true);
		}
		// JavaScript, storage and the prompt bridge are enabled only when support is true and a
		// bridge is given. Otherwise scripts stay disabled.
		if (support && jsbridge != null) {
			this.getSettings().setJavaScriptEnabled(true);
			this.getSettings().setDomStorageEnabled(true);
			this.getSettings().setDatabaseEnabled(true);
			// Below API 19, the database path is set explicitly under the app's data directory.
			if (Build.VERSION.SDK_INT < 19) {
				this.getSettings().setDatabasePath(
						"/data/data/" + this.getContext().getPackageName() + "/databases/");
			}
			this.setWebChromeClient(new JsPromptClient(jsbridge));
			jsbridge.setWebView(this);
		}
		if (Build.VERSION.SDK_INT >= 11) {
			// fix security bug that a Java to JavaScript command interface called searchBoxJavaBridge_ is
			// added by default, a malicious page can exploit this to execute arbitrary Java code on a
			// user's device.
			this.removeJavascriptInterface("searchBoxJavaBridge_");
		}
	}

	/**
	 * Inject javascript into the current web view
	 * @param script The javascript to be injected
	 */
	public void injectJavaScript(final String script) {
		final String url = "javascript:" + script;
		final Context context = this.getContext();
		// Runs only when the view was created with an Activity context. With any other context the
		// script is silently dropped. loadUrl is posted to the UI thread.
		if (context instanceof Activity) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						AdWebView.this.loadUrl(url);
						SLog.i(TAG, "injectScript:" + url);
					} catch (Throwable e) {
						SLog.i(TAG, "injectScript with error:" + e);
					}
				}
			});
		}
	}
}
