/*
 * Drives an OfflineSession attached to a bare FrameLayout under Robolectric and checks its
 * recommend view by counting the parent's children. The view appears only after notifyNearEnd and
 * a later informShowRecommend made while no ad is playing. Clicking it calls the listener's
 * onReplayClick and removes it, and setMinWindow(true) removes it too and clears
 * getRecommendState.
 */
package com.tencent.qqlive.mediaplayer.offline.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfflineSessionTest {

    @Test
    public void recommendViewShowsNearTheEndAndItsClickReplays() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        OfflineSession session = OfflineSessionFactory.create(RuntimeEnvironment.getApplication());
        session.attachToView(parent, null);
        // A one-element array lets the anonymous listener count calls, since a plain local int
        // could not be incremented from inside it.
        final int[] replays = new int[1];
        session.setOnControllerClickListener(new TVK_IMediaPlayer.OnControllerClickListener() {
            public void onReplayClick(TVK_IMediaPlayer mp) { replays[0]++; }
        });
        session.onSurfaceCreated();
        session.informShowRecommend();
        // Before notifyNearEnd the request adds nothing, even with the surface created.
        assertEquals(0, parent.getChildCount());

        session.notifyNearEnd();
        // While an ad plays the recommend state stays false; the test asks for the view again
        // after setAdPlaying(false) and only then expects one child.
        session.setAdPlaying(true);
        assertFalse(session.getRecommendState());
        session.setAdPlaying(false);
        session.informShowRecommend();
        assertEquals(1, parent.getChildCount());

        // performClick runs the view's click listener at once, so the replay count and the removal
        // can be checked on the next lines.
        parent.getChildAt(0).performClick();
        assertEquals(1, replays[0]);
        assertEquals(0, parent.getChildCount());
    }

    @Test
    public void smallWindowHidesTheRecommendView() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        OfflineSession session = OfflineSessionFactory.create(RuntimeEnvironment.getApplication());
        session.attachToView(parent, null);
        session.onSurfaceCreated();
        session.notifyNearEnd();
        session.informShowRecommend();
        assertTrue(parent.getChildCount() == 1);
        session.setMinWindow(true);
        assertEquals(0, parent.getChildCount());
        assertFalse(session.getRecommendState());
    }
}
