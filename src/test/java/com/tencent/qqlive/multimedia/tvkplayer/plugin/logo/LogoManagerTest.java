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
        Context context = RuntimeEnvironment.getApplication();
        TVKCommParams.setApplicationContext(context);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();
        LoopbackServer server = new LoopbackServer().route("/logo.png", request -> new LoopbackServer.Response(200, body));
        try {
            TVKLogo logo = new TVKLogo();
            logo.setId("logo-7");
            logo.setUrl(server.url("/logo.png"));
            logo.setShow(true);
            logo.setWidth(100);
            logo.setHeight(40);
            TVKVideoInfo info = new TVKVideoInfo();
            info.addLogo(logo);

            new LogoManager(context).onEvent(0, 0, 0, "", info);

            File cached = new File(new File(context.getCacheDir(), "logo"), "logo-7");
            for (int i = 0; i < 200 && BitmapCache.getInstance().getBitmap("logo-7") == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
            assertTrue(cached.length() > 0);
            assertNotNull(BitmapCache.getInstance().getBitmap("logo-7"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aPlainHttpLogoWhosePathNamesHttpsIsDownloaded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TVKCommParams.setApplicationContext(context);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();
        LoopbackServer server = new LoopbackServer().route("/", request -> new LoopbackServer.Response(200, body));
        try {
            TVKLogo logo = new TVKLogo();
            logo.setId("logo-12");
            logo.setUrl(server.url("/https/logo.png"));
            logo.setShow(true);
            logo.setWidth(100);
            logo.setHeight(40);
            TVKVideoInfo info = new TVKVideoInfo();
            info.addLogo(logo);

            new LogoManager(context).onEvent(0, 0, 0, "", info);

            for (int i = 0; i < 200 && BitmapCache.getInstance().getBitmap("logo-12") == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
            assertNotNull(BitmapCache.getInstance().getBitmap("logo-12"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void hiddenLogosAreNotFetched() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TVKCommParams.setApplicationContext(context);
        LoopbackServer server = new LoopbackServer().route("/", request -> new LoopbackServer.Response(404, new byte[0]));
        try {
            TVKLogo logo = new TVKLogo();
            logo.setId("logo-8");
            logo.setUrl(server.url("/hidden.png"));
            logo.setShow(false);
            logo.setWidth(100);
            logo.setHeight(40);
            TVKVideoInfo info = new TVKVideoInfo();
            info.addLogo(logo);

            new LogoManager(context).onEvent(0, 0, 0, "", info);

            for (int i = 0; i < 25; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
            assertTrue(server.requests.isEmpty());
        } finally {
            server.stop();
        }
    }

    @Test
    public void onlyTheShownLogosOfAListAreFetched() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TVKCommParams.setApplicationContext(context);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();
        LoopbackServer server = new LoopbackServer().route("/", request -> new LoopbackServer.Response(200, body));
        try {
            TVKVideoInfo info = new TVKVideoInfo();
            for (String id : new String[] {"logo-10", "logo-11"}) {
                TVKLogo logo = new TVKLogo();
                logo.setId(id);
                logo.setUrl(server.url("/" + id + ".png"));
                logo.setShow(id.equals("logo-11"));
                logo.setWidth(100);
                logo.setHeight(40);
                info.addLogo(logo);
            }

            new LogoManager(context).onEvent(0, 0, 0, "", info);

            // the downloads run one after another, the hidden logo's first
            for (int i = 0; i < 200 && BitmapCache.getInstance().getBitmap("logo-11") == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
            assertNotNull(BitmapCache.getInstance().getBitmap("logo-11"));
            assertTrue(server.requests.stream().noneMatch(request -> request.uri.contains("logo-10")));
        } finally {
            server.stop();
        }
    }
}
