/*
 * Checks CapabilityMgr against decoders registered in Robolectric's ShadowMediaCodecList:
 * addDecoder registers one video decoder with a single profile at level 1 and a flexible YUV420
 * color format, start makes CapabilityMgr read the list, and the tests read levels and HDR support
 * back. tearDown drops any custom capability, stops the singleton and resets the static hevclv,
 * since all three outlive a test.
 */
package capability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.tencent.qqlive.tvkplayer.api.ITVKCustomizedCapability;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

@RunWith(RobolectricTestRunner.class)
public class CapabilityMgrTest {

    /**
     * The MediaFormat gives the decoder's size and the single CodecProfileLevel its profile; every
     * decoder added here has level 1 and is not an encoder.
     */
    private static void addDecoder(String name, String mime, int width, int height, int profile) {
        MediaCodecInfo.CodecProfileLevel pl = new MediaCodecInfo.CodecProfileLevel();
        pl.profile = profile;
        pl.level = 1;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName(name)
                .setIsEncoder(false)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(mime, width, height))
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[] {pl})
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .build())
                .build());
    }

    /**
     * The singleton and PlayerConfig are static, so clearing them here keeps one test's decoders
     * and settings from leaking into the next.
     */
    @After
    public void tearDown() {
        CapabilityMgr.getInstance().setCustomCapability(null);
        CapabilityMgr.getInstance().stop();
        PlayerConfig.hevclv = 0;
    }

    @Test
    public void hevcLevelFollowsTheDecodersOfTheDevice() {
        // Profile 2 is HEVCProfileMain10 in MediaCodecInfo.CodecProfileLevel, which is what the
        // HDR check below relies on.
        addDecoder("c2.test.hevc", "video/hevc", 1920, 1080, 2);
        CapabilityMgr.getInstance().start();

        // A 1920x1080 decoder yields level 4 here, while the 3840x2160 one in the next test yields
        // 6.
        assertEquals(4, CapabilityMgr.getInstance().getCodecLevel(1, true));
        // legacy HEVC level code of level 4
        assertEquals(16, CapabilityQueryImpl.getInstance().getHevcLv());
        // a Main10 HEVC decoder makes the device HDR capable
        assertTrue(CapabilityMgr.getInstance().isSupported());
        // no AVS3 decoder: level 1, no capability bits
        assertEquals(0, CapabilityMgr.getInstance().getVideoCodecPlayerLevel(2));
    }

    @Test
    public void levelRulesFromConfigAndCustomCapability() {
        // Profile 1 is HEVCProfileMain, with no Main10 support, so isSupported below is false.
        addDecoder("c2.test.hevc", "video/hevc", 3840, 2160, 1);
        CapabilityMgr.getInstance().start();

        assertEquals(6, CapabilityMgr.getInstance().getCodecLevel(1, true));
        assertFalse(CapabilityMgr.getInstance().isSupported());
        // the store is not used when the config does not allow the codec
        assertEquals(1, CapabilityMgr.getInstance().getCodecLevel(1, false));
        // a configured HEVC level overrides the detected one
        PlayerConfig.hevclv = 21;
        assertEquals(21, CapabilityMgr.getInstance().getVideoCodecPlayerLevel(1));
        // the host's own levels win over the device's
        CapabilityMgr.getInstance().setCustomCapability(new ITVKCustomizedCapability() {
            public java.util.Map<Integer, Integer> getVideoCodecCapabilityMap() {
                return Collections.singletonMap(2, 5);
            }
        });
        // The result is read as bits: 1 | 2 | 4 equals 7, against 0 for the same query in the
        // first test, where no custom capability was set.
        assertEquals(1 | 2 | 4, CapabilityMgr.getInstance().getVideoCodecPlayerLevel(2));
    }
}
