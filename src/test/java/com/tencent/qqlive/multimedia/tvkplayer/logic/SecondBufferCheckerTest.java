package com.tencent.qqlive.multimedia.tvkplayer.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.multimedia.tvkcommon.utils.ReportParamBuilder;
import com.tencent.qqlive.multimedia.tvkplayer.plugin.EventDispatcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Second-buffer detection: the plugins the player manager registers on its EventDispatcher. */
@RunWith(RobolectricTestRunner.class)
public class SecondBufferCheckerTest {
    private final List<String> calls = new ArrayList<>();
    private long position = 5000;
    private long duration = 60000;
    private EventDispatcher dispatcher;

    private final SecondBufferChecker.Listener listener = new SecondBufferChecker.Listener() {
        @Override
        public void onSecondBufferStart(long startTime, long bufPostion) {
            calls.add("second start " + startTime + " at " + bufPostion);
        }

        @Override
        public void onSecondBufferEnd(long bufPostion) {
            calls.add("second end at " + bufPostion);
        }

        @Override
        public void onSeekBufferStart(long startTime) {
            calls.add("seek start " + startTime);
        }

        @Override
        public void onSeekBufferEnd(long bufPostion) {
            calls.add("seek end at " + bufPostion);
        }

        @Override
        public long getDuration() {
            return duration;
        }

        @Override
        public long getCurrentPosition() {
            return position;
        }
    };

    @Before
    public void setUp() {
        dispatcher = new EventDispatcher();
        SecondBufferPlugin plugin = new SecondBufferPlugin();
        plugin.setListener(listener);
        dispatcher.addListener(plugin);
    }

    private void bufferStart(long time) {
        dispatcher.dispatchEvent(5310, 0, 0, null, new ReportParamBuilder().put("stime", time).build());
    }

    private void bufferEnd() {
        dispatcher.dispatchEvent(5311, 0, 0, null, new ReportParamBuilder().put("etime", 0L).build());
    }

    @Test
    public void stallWhilePlayingIsSecondBufferAndLoadingIsNot() {
        bufferStart(100);
        bufferEnd();
        dispatcher.dispatchEvent(103, 0, 0, "", null);
        bufferStart(200);
        position = 7000;
        bufferEnd();

        assertEquals("[second start 200 at 5000, second end at 7000]", calls.toString());
    }

    @Test
    public void bufferAfterSeekIsSeekBufferAndStallAtEndIsIgnored() {
        dispatcher.dispatchEvent(103, 0, 0, "", null);
        dispatcher.dispatchEvent(109, 0, 0, "", null);
        bufferStart(300);
        dispatcher.dispatchEvent(110, 0, 0, "", null);
        bufferEnd();
        bufferStart(400);
        bufferEnd();
        position = duration;
        bufferStart(500);
        bufferEnd();

        assertEquals("[seek start 300, seek end at 5000, second start 400 at 5000, second end at 5000]",
                calls.toString());
    }

    @Test
    public void stopEndsPlaybackAndReleasedListenerHearsNothing() {
        dispatcher.dispatchEvent(103, 0, 0, "", null);
        dispatcher.dispatchEvent(113, 0, 0, "", null);
        bufferStart(600);
        bufferEnd();
        assertTrue(calls.isEmpty());
    }

    /** The network plugin times a second buffer against the check time; a seek buffer is not timed. */
    @Test
    public void networkPluginReportsHowMuchOfTheCheckTimeAStallLasts() {
        final List<Integer> progress = new ArrayList<>();
        NetworkPlugin network = new NetworkPlugin();
        network.setListener(new SecondBufferTimer.Listener() {
            @Override
            public void onProgress(int percent) {
                progress.add(percent);
            }
        });
        dispatcher.addListener(network);
        long checkTime = TVKMediaPlayerConfig.PlayerConfig.secondbuffer_time_duration.getValue() * 1000L;

        dispatcher.dispatchEvent(5, 0, 0, "hd", null);
        dispatcher.dispatchEvent(103, 0, 0, "", null);
        dispatcher.dispatchEvent(109, 0, 0, "", null);
        bufferStart(1);
        ShadowLooper.idleMainLooper(checkTime, TimeUnit.MILLISECONDS);
        bufferEnd();
        assertTrue(progress.isEmpty());

        bufferStart(2);
        ShadowLooper.idleMainLooper(checkTime / 2, TimeUnit.MILLISECONDS);
        assertEquals(Integer.valueOf(50), progress.get(progress.size() - 1));
        bufferEnd();
        int heard = progress.size();
        ShadowLooper.idleMainLooper(checkTime, TimeUnit.MILLISECONDS);
        assertEquals(heard, progress.size());

        // fhd and uhd streams get twice the check time
        dispatcher.dispatchEvent(5, 0, 0, "fhd", null);
        bufferStart(3);
        ShadowLooper.idleMainLooper(checkTime, TimeUnit.MILLISECONDS);
        assertEquals(Integer.valueOf(50), progress.get(progress.size() - 1));
        network.release();
        ShadowLooper.idleMainLooper(checkTime, TimeUnit.MILLISECONDS);
        assertEquals(Integer.valueOf(50), progress.get(progress.size() - 1));
    }
}
