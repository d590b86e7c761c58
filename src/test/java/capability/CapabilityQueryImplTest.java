/*
 * Tests the capability query singleton against decoders registered in Robolectric's shadow codec
 * list. It checks which video format code is suggested for each play type, and when the blur
 * overlay effect is reported as supported. Tests that need decoders add them to the shadow list
 * before starting the capability manager. tearDown stops the manager and puts back the three
 * static player config fields the tests change, because those statics outlive a single test.
 */
package capability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;

import com.tencent.qqlive.tvkplayer.api.ITVKCapabilityQuery;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

/** Capability queries (job 19): the suggested format per decoder list, and blur support. */
@RunWith(RobolectricTestRunner.class)
public class CapabilityQueryImplTest {

    /**
     * Taken from a singleton, so the decoder scan and static config it reads are shared with every
     * other test in the process.
     */
    private final ITVKCapabilityQuery query = CapabilityQueryImpl.getInstance();

    /**
     * Registers one decoder advertising a single video format of the given MIME type and size,
     * with no profile levels and only the flexible YUV 420 color format; tests vary width and
     * height to land above or below 720p.
     */
    private static void addDecoder(String mime, int width, int height) {
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("c2.test." + mime)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(mime, width, height))
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0])
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .build())
                .build());
    }

    @After
    public void tearDown() {
        // Stopping here lets the next test's start run against that test's own decoders.
        CapabilityMgr.getInstance().stop();
        PlayerConfig.is_use_vvc = false;
        PlayerConfig.enable_gaussianblur_effect = true;
        PlayerConfig.gaussianblur_effect_blacklist = "";
    }

    @Test
    public void suggestedFormatFollowsDecodersConfigAndPlayType() {
        addDecoder("video/hevc", 1280, 720);
        addDecoder("video/vvc", 1920, 1080);
        CapabilityMgr.getInstance().start();

        // VVC is left out while the config does not allow it: HEVC for both play types
        assertEquals(1, query.getSuggestVideoFormat(2));
        // With the same two decoders, play type 1 gets 4 while type 2 gets 1, so the suggestion
        // depends on the play type and not only on the decoder list.
        assertEquals(4, query.getSuggestVideoFormat(1));
        PlayerConfig.is_use_vvc = true;
        // VVC for on-demand only; live stays on HEVC
        assertEquals(3, query.getSuggestVideoFormat(2));
        assertEquals(4, query.getSuggestVideoFormat(1));
        // Play type 3 gets no suggestion (0) even with both decoders present.
        assertEquals(0, query.getSuggestVideoFormat(3));
    }

    @Test
    public void noSuggestionWithoutADecoderOf720p() {
        // 960x540 is below 720p, so this HEVC decoder alone yields 0 for both play types.
        addDecoder("video/hevc", 960, 540);
        CapabilityMgr.getInstance().start();
        assertEquals(0, query.getSuggestVideoFormat(1));
        assertEquals(0, query.getSuggestVideoFormat(2));
    }

    @Test
    public void blurNeedsTheConfigSwitchAndAModelOffTheBlacklist() {
        assertTrue(query.isSuppportGaussianBlurVideoOverlayEffect());
        // The model is appended upper-cased as the second comma-separated entry, so a match past
        // the first entry must be enough to turn blur off.
        PlayerConfig.gaussianblur_effect_blacklist = "Pixel 2," + Build.MODEL.toUpperCase();
        assertFalse(query.isSuppportGaussianBlurVideoOverlayEffect());
        PlayerConfig.gaussianblur_effect_blacklist = "Pixel 2";
        // The model is off the blacklist again, so the config switch alone turns blur off here.
        PlayerConfig.enable_gaussianblur_effect = false;
        assertFalse(query.isSuppportGaussianBlurVideoOverlayEffect());
    }
}
