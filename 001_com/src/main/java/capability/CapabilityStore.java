/*
 * start scans the codec list for each mime type and caches the results; the getters read only that
 * cache, so they report nothing until start runs and again after stop. The four non-private
 * methods are synchronized on the instance, so readers wait while start scans, and the map handed
 * out is a copy.
 */
package capability;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.util.Range;

import java.util.HashMap;
import java.util.Map;

import app.log.TvkLogger;

/**
 * Reads the device's video decoders (MediaCodecList) when started and keeps, per format type
 * (1 HEVC, 2 AVS3, 4 VVC), the codec level the best decoder reaches: 1 no decoder, 2 below 720p,
 * 3 720p, 4 1080p, 5 1440p, 6 2160p, 7 2160p at 60 fps, 8 4320p.
 */
class CapabilityStore {

    private static final String TAG = "TVKCapabilityStore";
    /**
     * Same value as MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10.
     */
    private static final int PROFILE_HEVC_MAIN10 = 2;

    private final Map<Integer, Integer> codecLevels = new HashMap<>();
    private boolean started;
    private boolean hdrDecoding;

    synchronized void start() {
        codecLevels.clear();
        codecLevels.put(1, levelOf("video/hevc"));
        codecLevels.put(2, levelOf("video/avs3"));
        codecLevels.put(4, levelOf("video/vvc"));
        // HDR counts if any HEVC decoder lists Main10, or if any Dolby Vision decoder exists,
        // since a level above 1 means one was found.
        hdrDecoding = hasProfile("video/hevc", PROFILE_HEVC_MAIN10) || levelOf("video/dolby-vision") > 1;
        started = true;
        TvkLogger.info(TAG, "start, levels=" + codecLevels + ", hdr=" + hdrDecoding);
    }

    synchronized void stop() {
        started = false;
        codecLevels.clear();
    }

    /**
     * True once started on a device that decodes 10-bit (HDR) video in hardware.
     */
    synchronized boolean isSupported() {
        return started && hdrDecoding;
    }

    synchronized Map<Integer, Integer> getVideoCodecCapabilityMap() {
        return new HashMap<>(codecLevels);
    }

    private static int levelOf(String mime) {
        // Stays 1 when no decoder matches; each match can only raise it, so the strongest decoder
        // decides.
        int level = 1;
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (info.isEncoder() || !supports(info, mime)) {
                continue;
            }
            MediaCodecInfo.VideoCapabilities video = info.getCapabilitiesForType(mime).getVideoCapabilities();
            // A decoder without video capabilities still counts, at level 2.
            level = Math.max(level, video == null ? 2 : levelOf(video));
        }
        return level;
    }

    private static int levelOf(MediaCodecInfo.VideoCapabilities video) {
        int height = video.getSupportedHeights().getUpper();
        int width = video.getSupportedWidths().getUpper();
        // The shorter side sets the level, so portrait limits count too: a 1920x1088 maximum gives
        // 1088 lines, which is level 4.
        int lines = Math.min(height, width);
        if (lines >= 4320) {
            return 8;
        }
        if (lines >= 2160) {
            // 60 fps is checked at exactly 3840x2160; if that size is unsupported or its rate tops
            // out below 60, the level stays 6.
            Range<Double> rates = video.isSizeSupported(3840, 2160) ? video.getSupportedFrameRatesFor(3840, 2160) : null;
            return rates != null && rates.getUpper() >= 60 ? 7 : 6;
        }
        if (lines >= 1440) {
            return 5;
        }
        if (lines >= 1080) {
            return 4;
        }
        return lines >= 720 ? 3 : 2;
    }

    private static boolean hasProfile(String mime, int profile) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (info.isEncoder() || !supports(info, mime)) {
                continue;
            }
            for (MediaCodecInfo.CodecProfileLevel pl : info.getCapabilitiesForType(mime).profileLevels) {
                if (pl.profile == profile) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * MIME types compare ignoring case.
     */
    private static boolean supports(MediaCodecInfo info, String mime) {
        for (String type : info.getSupportedTypes()) {
            if (type.equalsIgnoreCase(mime)) {
                return true;
            }
        }
        return false;
    }
}
