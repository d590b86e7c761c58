/*
 * Opens an ad landing page over a Robolectric activity and checks the listener callbacks it fires
 * and the URL its embedded web view loads. The page is attached to the activity before the URL is
 * loaded. The main looper is then idled so work posted by either step has run before the
 * assertions.
 */
package com.tencent.ads.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tencent.ads.view.AdViewTest.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The landing page of a clicked ad: shown over the activity, loading the ad's url in a web view. */
@RunWith(RobolectricTestRunner.class)
public class AdPageTest {
    /**
     * Records listener callbacks in call order, so one string comparison checks that presentation
     * fired exactly once and neither close callback did.
     */
    private final StringBuilder events = new StringBuilder();

    /**
     * Depth-first search for the first WebView in the tree, returning null when there is none, so
     * the test does not depend on where the page nests its web view.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void landingPageLoadsTheClickUrlOverTheActivity() throws Exception {
        String url = AdServer.start().url("/landing?oid=7001");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdPage page = new AdPage(activity, new AdPageListener() {
            public void onLandingViewWillPresent() { }
            public void onLandingViewPresented() { events.append("presented;"); }
            public void onLandingViewWillClose() { events.append("willClose;"); }
            public void onLandingViewClosed() { events.append("closed;"); }
            public void onCloseButtonClicked() { }
        }, false, false, null);
        page.attachToCurrentActivity();
        page.loadWebView(url);
        // Runs the work posted to the main looper, so the presented callback and the load have
        // happened before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("presented;", events.toString());
        assertTrue(page.hasLandingView());
        // The page is itself a view, so its tree is searched for the web view, whose last loaded
        // URL must equal the click URL unchanged.
        assertEquals(url, shadowOf(findWebView(page)).getLastLoadedUrl());
    }
}
