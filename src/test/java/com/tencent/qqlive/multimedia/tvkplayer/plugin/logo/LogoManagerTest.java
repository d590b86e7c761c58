/*
 * Feeds a TVKVideoInfo with logos into LogoManager, and in one case LogoManager2, as event 0
 * through onEvent. It then watches a LoopbackServer for image requests and BitmapCache for decoded
 * bitmaps. Each server answers with a real 100x40 PNG from png(), or with a 404, and the tests
 * poll the main looper while the downloads finish on other threads. BitmapCache is a shared
 * singleton, so every test uses its own logo ids.
 */
package com.tencent.qqlive.multimedia.tvkplayer.plugin.logo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.tencent.qqlive.localserver.LoopbackServer;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.TVKCommParams;
import com.tencent.qqlive.multimedia.tvkcommon.utils.BitmapCache;
import com.tencent.qqlive.multimedia.tvkplayer.plugin.PlayerEventListener;
import com.tencent.qqlive.multimedia.tvkplayer.renderview.TVKPlayerVideoView;
import com.tencent.qqlive.multimedia.tvkplayer.vodcgi.TVKVideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

/** Logo overlay (job 14): the logos named in the video info are fetched and kept for drawing. */
@RunWith(RobolectricTestRunner.class)
public class LogoManagerTest {

    @Test
    public void logosOfTheVideoInfoAreDownloadedAndCached() throws Exception {
        Context context = context();
        // Routes /logo.png to a 200 answer carrying the PNG bytes.
        LoopbackServer server = new LoopbackServer().route("/logo.png", request -> new LoopbackServer.Response(200, png()));
        try {
            TVKVideoInfo info = new TVKVideoInfo();
            info.addLogo(logo("logo-7", server.url("/logo.png"), true));

            // Event 0 carrying the video info starts the logo downloads.
            new LogoManager(context).onEvent(0, 0, 0, "", info);

            // The expected cache file is named by the logo id, inside a logo folder of the app
            // cache dir.
            File cached = new File(new File(context.getCacheDir(), "logo"), "logo-7");
            // Up to 200 rounds of 20 ms, about 4 s.
            awaitBitmap("logo-7", 200);
            assertTrue(cached.length() > 0);
            assertNotNull(BitmapCache.getInstance().getBitmap("logo-7"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aPlainHttpLogoWhosePathNamesHttpsIsDownloaded() throws Exception {
        Context context = context();
        LoopbackServer server = new LoopbackServer().route("/", request -> new LoopbackServer.Response(200, png()));
        try {
            TVKVideoInfo info = new TVKVideoInfo();
            // Served over plain http on loopback; only the path contains https, and the download
            // still succeeds.
            info.addLogo(logo("logo-12", server.url("/https/logo.png"), true));

            new LogoManager(context).onEvent(0, 0, 0, "", info);

            awaitBitmap("logo-12", 200);
            assertNotNull(BitmapCache.getInstance().getBitmap("logo-12"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void hiddenLogosAreNotFetched() throws Exception {
        Context context = context();
        // Answers 404 with no body, so even a request would leave no bitmap; the request log is
        // what the test checks.
        LoopbackServer server = new LoopbackServer().route("/", request -> new LoopbackServer.Response(404, new byte[0]));
        try {
            TVKVideoInfo info = new TVKVideoInfo();
            info.addLogo(logo("logo-8", server.url("/hidden.png"), false));

            new LogoManager(context).onEvent(0, 0, 0, "", info);

            // Only 25 rounds, about 0.5 s, for a bitmap that should never come; the wait just
            // gives a stray request time to appear.
            awaitBitmap("logo-8", 25);
            assertTrue(server.requests.isEmpty());
        } finally {
            server.stop();
        }
    }

    @Test
    public void onlyTheShownLogosOfAListAreFetched() throws Exception {
        Context context = context();
        LoopbackServer server = new LoopbackServer().route("/", request -> new LoopbackServer.Response(200, png()));
        try {
            TVKVideoInfo info = new TVKVideoInfo();
            info.addLogo(logo("logo-10", server.url("/logo-10.png"), false));
            info.addLogo(logo("logo-11", server.url("/logo-11.png"), true));

            new LogoManager(context).onEvent(0, 0, 0, "", info);

            // the downloads run one after another, the hidden logo's first
            awaitBitmap("logo-11", 200);
            assertNotNull(BitmapCache.getInstance().getBitmap("logo-11"));
            assertTrue(server.requests.stream().noneMatch(request -> request.uri.contains("logo-10")));
        } finally {
            server.stop();
        }
    }

    /** A load that comes in after a stop but before the stop's main-thread part still shows its logos. */
    @Test
    public void aLoadRightAfterAStopStillShowsItsLogos() throws Exception {
        Context context = context();
        // The same scenario runs for both manager classes, each with its own id so their
        // BitmapCache entries do not mix.
        aLoadRightAfterAStopShowsItsLogos(new LogoManager2(context), "logo-20");
        aLoadRightAfterAStopShowsItsLogos(new LogoManager(context), "logo-22");
    }

    private static void aLoadRightAfterAStopShowsItsLogos(PlayerEventListener manager, String id) throws Exception {
        Context context = context();
        LoopbackServer server = new LoopbackServer().route("/", request -> new LoopbackServer.Response(200, png()));
        try {
            TVKVideoInfo info = new TVKVideoInfo();
            info.addLogo(logo(id, server.url("/" + id + ".png"), true));
            manager.onEvent(0, 0, 0, "", info);
            awaitBitmap(id, 200);
            // Event 510 is the stop; its main-thread part stays queued because the looper is not
            // run until after the next load.
            manager.onEvent(510, 0, 0, "", null);
            TVKVideoInfo next = new TVKVideoInfo();
            next.addLogo(logo(id + "-next", server.url("/" + id + "-next.png"), true));
            manager.onEvent(0, 0, 0, "", next);
            // Sleeps without running the main looper until the next logo has been requested, so
            // that load is under way before the stop's main-thread part runs.
            for (int i = 0; i < 200 && server.requests.stream().noneMatch(r -> r.uri.contains("-next")); i++) {
                Thread.sleep(20);
            }
            shadowOf(Looper.getMainLooper()).idle(); // the stop's part on the main thread, after the load
            TVKPlayerVideoView view = new TVKPlayerVideoView(context);
            // Lays the view out at 1280x720, the size also passed with event 3000; children
            // records the count before any logo view is added.
            view.layout(0, 0, 1280, 720);
            int children = view.getChildCount();

            manager.onEvent(3000, 1280, 720, "", view);

            // Up to 100 rounds of 20 ms for a child to be added.
            for (int i = 0; i < 100 && view.getChildCount() == children; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
            // More children than before means logo views were added for the load made after the
            // stop.
            assertTrue(view.getChildCount() > children);
        } finally {
            server.stop();
        }
    }

    private static Context context() {
        Context context = RuntimeEnvironment.getApplication();
        TVKCommParams.setApplicationContext(context);
        return context;
    }

    private static byte[] png() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 100x40 ARGB bitmap, the size that logo() declares, compressed to PNG bytes.
        Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /**
     * Builds a 100x40 logo with the given id, URL and show flag; the id is also the BitmapCache
     * key and the cache file name that the tests check.
     */
    private static TVKLogo logo(String id, String url, boolean show) {
        TVKLogo logo = new TVKLogo();
        logo.setId(id);
        logo.setUrl(url);
        logo.setShow(show);
        logo.setWidth(100);
        logo.setHeight(40);
        return logo;
    }

    /** Runs the main looper and waits, up to the given rounds of 20 ms, for the logo's bitmap. */
    private static void awaitBitmap(String id, int rounds) throws InterruptedException {
        // Stops as soon as the bitmap is in the cache and returns quietly on timeout, so callers
        // assert afterwards.
        for (int i = 0; i < rounds && BitmapCache.getInstance().getBitmap(id) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
