package com.tencent.qqlive.multimedia.tvkplayer.newlogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.tencent.qqlive.localserver.LoopbackServer;
import com.tencent.qqlive.multimedia.tvkcommon.config.ServerConfigStore;
import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.TVKError;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** 003's player manager as a host gets it from TVKSDKMgr (jobs 2 and 3). */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerManagerTest {

    @Test
    public void sdkPlayerAnswersAnOpenWithTheLicenceRefusal() throws Exception {
        LoopbackServer config = new LoopbackServer();
        config.route("/", request -> new LoopbackServer.Response(200, "{}".getBytes()));
        ServerConfigStore.PLAYER_CONFIG_URL = config.url("/getmfomat");
        ServerConfigStore.AD_CONFIG_URL = config.url("/getadconfig");
        Context context = RuntimeEnvironment.getApplication();
        TVKSDKMgr.initSdk(context, "app-key");

        ITVKVideoViewBase view = TVKSDKMgr.getProxyFactory().createVideoView(context, false, false);
        ITVKMediaPlayer player = TVKSDKMgr.getProxyFactory().createMediaPlayer(context, view);
        assertNotNull(player);
        List<TVKError> errors = new ArrayList<>();
        player.setOnErrorListener((mp, error) -> errors.add(error));

        player.openMediaPlayer(context, new TVKUserInfo(), new TVKPlayerVideoInfo(2, "vid1", "cid1"), "hd", 0, 0);
        // opening a URL meets the same check
        player.openMediaPlayerByUrl(context, "/sdcard/local.mp4", "", 0, 0);

        assertEquals(2, errors.size());
        assertEquals("10200.111005", errors.get(0).getFullErrorCode());
        assertEquals("10200.111005", errors.get(1).getFullErrorCode());
        assertFalse(player.isPlaying());
    }
}
