/*
 * Checks the order in which PlayerSelector offers player ids for a video by draining nextPlayer
 * into a string and comparing it with the expected sequence. Each case changes the static player
 * config. tearDown puts vod_player, live_player and is_use_mediacodec back to "auto", "auto" and
 * true, so one test's settings do not carry into the next.
 */
package com.tencent.qqlive.multimedia.tvkplayer.newlogic;

import static org.junit.Assert.assertEquals;

import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.TVKCommParams;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The order in which players are tried for a video. */
@RunWith(RobolectricTestRunner.class)
public class PlayerSelectorTest {
    /**
     * Video info whose first argument, 2, the tests treat as on-demand; the live case builds one
     * with 1 instead.
     */
    private final TVKPlayerVideoInfo vod = new TVKPlayerVideoInfo(2, "v", "c");

    @Before
    public void setUp() {
        // The common application context is set before any selector is built in a test.
        TVKCommParams.setApplicationContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        TVKMediaPlayerConfig.PlayerConfig.vod_player.setValue("auto");
        TVKMediaPlayerConfig.PlayerConfig.live_player.setValue("auto");
        TVKMediaPlayerConfig.PlayerConfig.is_use_mediacodec.setValue(true);
    }

    /**
     * Calls nextPlayer until it returns 0, which ends the list, and joins the ids in the order
     * given, so players 3, 2, 1 come out as "321".
     */
    private static String order(PlayerSelector selector) {
        StringBuilder sb = new StringBuilder();
        for (int id = selector.nextPlayer(); id != 0; id = selector.nextPlayer()) {
            sb.append(id);
        }
        return sb.toString();
    }

    @Test
    public void selfPlayersComeBeforeTheSystemOne() {
        // With the defaults ("auto" and MediaCodec on) all three ids come out, and the system
        // player 1 comes last.
        assertEquals("321", order(new PlayerSelector(vod, new TVKNetVideoInfo(), 0, "", 0)));
        // software decoding keeps the hardware-forced player out
        assertEquals("21", order(new PlayerSelector(vod, new TVKNetVideoInfo(), 0, "", 1)));
        // Turning MediaCodec off in the config drops player 3, with the same result as passing 1
        // as the last argument.
        TVKMediaPlayerConfig.PlayerConfig.is_use_mediacodec.setValue(false);
        assertEquals("21", order(new PlayerSelector(vod, new TVKNetVideoInfo(), 0, "", 0)));
    }

    @Test
    public void configuredAndForcedPlayersDecide() {
        // Under the "system" setting only player 1 is offered.
        TVKMediaPlayerConfig.PlayerConfig.vod_player.setValue("system");
        assertEquals("1", order(new PlayerSelector(vod, new TVKNetVideoInfo(), 0, "", 0)));
        // a player the host forces is tried first
        assertEquals("21", order(new PlayerSelector(vod, new TVKNetVideoInfo(), 2, "", 0)));
        // Under "self" the system player 1 is left out, and 3 still comes before 2.
        TVKMediaPlayerConfig.PlayerConfig.vod_player.setValue("self");
        assertEquals("32", order(new PlayerSelector(vod, new TVKNetVideoInfo(), 0, "", 0)));
    }

    @Test
    public void liveTakesTheLivePlayerSetting() {
        TVKMediaPlayerConfig.PlayerConfig.vod_player.setValue("system");
        TVKMediaPlayerConfig.PlayerConfig.live_player.setValue("self");
        // With live info (first argument 1) the selector follows live_player, so the "system" vod
        // setting has no effect and the self players are returned.
        TVKPlayerVideoInfo live = new TVKPlayerVideoInfo(1, "v", "c");
        assertEquals("32", order(new PlayerSelector(live, new TVKNetVideoInfo(), 0, "", 0)));
    }

    /**
     * A null net video info fails in the constructor with TVKPlayerListException, before any
     * nextPlayer call.
     */
    @Test(expected = TVKPlayerListException.class)
    public void noNetInfoIsRefused() {
        new PlayerSelector(vod, null, 0, "", 0);
    }
}
