/*
 * Runs the SDK's player and effect handling under Robolectric. Before each test, startSdk points
 * both config URLs at a loopback server that answers "{}" and registers a fake HEVC decoder with
 * the Main10 profile. Only after that does it initialise the SDK. One test opens a vid and a URL
 * on a factory-made player and expects both opens to end in the same error code. The other test
 * drives colour, VR and audio effects through handlers bound to one MediaPlayerWrapper, then
 * checks what its processors hold.
 */
package com.tencent.qqlive.multimedia.tvkplayer.newlogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import app.audiofx.AudioFxHandler;
import com.tencent.qqlive.modules.vb.playerplugin.impl.MediaPlayerWrapper;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfoImpl;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.audio.ITVKAudioFx;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.audio.TVKAudioFxType;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.video.ITVKVRFx;
import com.tencent.qqlive.tvkplayer.postprocess.monet.TVKColorCorrectionFx;
import com.tencent.qqlive.tvkplayer.postprocess.monet.TVKMonetProcessorV2;
import effect.AlvoMexHandler;
import com.tencent.qqlive.localserver.LoopbackServer;
import com.tencent.qqlive.multimedia.tvkcommon.config.ServerConfigStore;
import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.TVKError;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** 003's player manager as a host gets it from TVKSDKMgr (jobs 2 and 3). */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerManagerTest {

    /**
     * The Robolectric application, used for SDK init and for every player, view and handler below.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startSdk() throws Exception {
        // Each test gets a fresh server; both config URLs set below point into it, and its one
        // route answers "{}".
        LoopbackServer config = new LoopbackServer();
        config.route("/", request -> new LoopbackServer.Response(200, "{}".getBytes()));
        ServerConfigStore.PLAYER_CONFIG_URL = config.url("/getmfomat");
        ServerConfigStore.AD_CONFIG_URL = config.url("/getadconfig");
        // the device decodes HEVC Main10 (HDR): the SDK init finds it, and original colour is allowed
        MediaCodecInfo.CodecProfileLevel main10 = new MediaCodecInfo.CodecProfileLevel();
        // Only the profile is set; the level keeps its default.
        main10.profile = MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.test.hevc")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat("video/hevc", 1920, 1080))
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[] {main10})
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build())
                .build());
        // Runs last so that the registered codec and the config URLs are already in place when the
        // init reads them.
        TVKSDKMgr.initSdk(context, "app-key");
    }

    @Test
    public void sdkPlayerAnswersAnOpenWithTheLicenceRefusal() throws Exception {
        // The view and the player both come from the proxy factory, as a host would get them,
        // rather than being constructed directly.
        ITVKVideoViewBase view = TVKSDKMgr.getProxyFactory().createVideoView(context, false, false);
        ITVKMediaPlayer player = TVKSDKMgr.getProxyFactory().createMediaPlayer(context, view);
        assertNotNull(player);
        List<TVKError> errors = new ArrayList<>();
        // The listener appends synchronously, and the size check follows the opens directly, so it
        // passes only if both errors arrive before openMediaPlayerByUrl returns.
        player.setOnErrorListener((mp, error) -> errors.add(error));

        player.openMediaPlayer(context, new TVKUserInfo(), new TVKPlayerVideoInfo(2, "vid1", "cid1"), "hd", 0, 0);
        // opening a URL meets the same check
        player.openMediaPlayerByUrl(context, "/sdcard/local.mp4", "", 0, 0);

        // Two opens give two errors with the same full code, listed in the order of the calls.
        assertEquals(2, errors.size());
        assertEquals("10200.111005", errors.get(0).getFullErrorCode());
        assertEquals("10200.111005", errors.get(1).getFullErrorCode());
        // Neither refusal leaves the player playing.
        assertFalse(player.isPlaying());
    }

    /** VR, original colour and audio effects reach the processors of the player that the wrapper runs. */
    @Test
    public void effectsGoToTheProcessorsOfTheRunningPlayer() {
        // The wrapper holds the video and audio processors both handlers reach; it is released at
        // the end.
        MediaPlayerWrapper wrapper = new MediaPlayerWrapper(context, null, true, false);
        // Shared by both handlers; its original-colour and VR flags are what the assertions read.
        VMTPlayerInfoImpl playerInfo = new VMTPlayerInfoImpl(null, null);
        AlvoMexHandler vr = new AlvoMexHandler();
        vr.onInit(context, null, null, wrapper, playerInfo);
        // original colour, on a flat video
        vr.setColorOriginalEffect(true);
        assertTrue(playerInfo.isOriginalColorMode().get());
        // The processor is fetched once and its effect list is reread after each change, so every
        // effect must land in this same instance.
        TVKMonetProcessorV2 monet = (TVKMonetProcessorV2) wrapper.getAlvoMexProcessor();
        assertTrue(monet.getVideoEffects().get(0) instanceof TVKColorCorrectionFx);
        // Turning original colour off empties the list, so the VR effect added next sits at index
        // 0.
        vr.setColorOriginalEffect(false);
        assertFalse(playerInfo.isOriginalColorMode().get());
        assertTrue(monet.getVideoEffects().isEmpty());
        vr.setVRMode(true);
        assertTrue(playerInfo.isVRMode().get());
        assertTrue(monet.getVideoEffects().get(0) instanceof ITVKVRFx);

        AudioFxHandler audio = new AudioFxHandler();
        audio.onInit(context, null, null, wrapper, playerInfo);
        // A surround effect from the factory, handed through the audio handler to the wrapper's
        // audio processor.
        ITVKAudioFx surround = TVKSDKMgr.getProxyFactory().createAudioFx(TVKAudioFxType.EFFECT_TYPE_SURROUND);
        List<Integer> results = new ArrayList<>();
        // results::add receives the handler's result code, and the test expects exactly one call,
        // with 1.
        audio.addAudioFx(surround, results::add);
        // the processor already holds it: the player handed on the same one
        assertFalse(wrapper.getAudioFxProcessor().addFxModel(surround));
        assertEquals(Collections.singletonList(1), results);
        // Releases the wrapper and the processors it holds.
        wrapper.release();
    }
}
