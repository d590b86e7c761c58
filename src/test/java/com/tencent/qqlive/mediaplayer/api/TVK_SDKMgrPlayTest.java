/*
 * Drives TVK_SDKMgr the way a host does, and asserts that the licence refusal leaves nothing
 * playing. setUp clears BatteryMonitor's static receiver before each test. One test opens a vid
 * and starts it, then idles the main looper and checks that no prepared or completion event
 * arrived. The other test expects screenshot capture to throw IllegalAccessException.
 */
package com.tencent.qqlive.mediaplayer.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.tencent.qqlive.mediaplayer.utils.BatteryMonitor;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 002's open → play as a host calls it: it stops at the licence check, which refuses. */
@RunWith(RobolectricTestRunner.class)
public class TVK_SDKMgrPlayTest {
    @Before
    public void setUp() throws Exception {
        // the battery receiver is kept in static fields, registered on an earlier test's application
        Field batteryReceiver = BatteryMonitor.class.getDeclaredField("receiver");
        batteryReceiver.setAccessible(true);
        batteryReceiver.set(null, null);
    }

    @Test
    public void openByVidMeetsTheLicenceRefusal() {
        Context context = RuntimeEnvironment.getApplication();
        TVK_SDKMgr.initSdk(context, "example-key", "10001");
        IVideoViewBase view = TVK_SDKMgr.createVideoView(context);
        TVK_IMediaPlayer player = TVK_SDKMgr.createMediaPlayer(context, view);
        // The listeners append to events, so an empty list means neither callback fired.
        List<String> events = new ArrayList<>();
        player.setOnVideoPreparedListener(mp -> events.add("prepared"));
        player.setOnCompletionListener(mp -> events.add("completion"));
        TVK_PlayerVideoInfo info = new TVK_PlayerVideoInfo();
        info.setVid("v0001");
        player.openMediaPlayer(context, new TVK_UserInfo(), info, "hd", 0, 0);
        player.start();
        // Runs the work that open and start posted, so the assertions see its outcome.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(TVK_SDKMgr.isAuthorized());
        assertTrue(events.isEmpty());
        assertFalse(player.isPlaying());
        player.release();
    }

    /**
     * Never calls initSdk; it relies on isAuthorized still being false.
     */
    @Test
    public void screenshotMeetsTheLicenceRefusal() {
        Context context = RuntimeEnvironment.getApplication();
        TVK_IMediaPlayer player = TVK_SDKMgr.createMediaPlayer(context, TVK_SDKMgr.createVideoView(context));
        try {
            player.captureImageInTime(320, 180);
            fail("captured without a licence");
        } catch (IllegalAccessException e) {
            assertFalse(TVK_SDKMgr.isAuthorized());
        } finally {
            // The player is released whether or not the capture throws.
            player.release();
        }
    }
}
