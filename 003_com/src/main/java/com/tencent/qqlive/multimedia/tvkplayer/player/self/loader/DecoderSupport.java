package com.tencent.qqlive.multimedia.tvkplayer.player.self.loader;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.text.TextUtils;
import android.view.View;

import com.tencent.qqlive.multimedia.tvkcommon.utils.NetworkUtils;

/** What the device can decode: hardware codecs by MIME type and size, and the software decoder's level. */
public class DecoderSupport {
    /** Hardware decoding needs a known type and a view to render into. */
    public static boolean isMediaCodecBlocked(Context context, String mime, View displayView) {
        return TextUtils.isEmpty(mime) || displayView == null;
    }

    public static boolean isSupported(String mime, boolean decoder, int width, int height) {
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
                if (info.isEncoder() == decoder) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (type.equalsIgnoreCase(mime)) {
                        MediaCodecInfo.VideoCapabilities caps = info.getCapabilitiesForType(type).getVideoCapabilities();
                        if (caps == null || width <= 0 || height <= 0 || caps.isSizeSupported(width, height)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /** The device's player level (TVKVcSystemInfo.PLAYER_LEVEL_*). */
    public static int getSoftDecodeLevel() {
        return NetworkUtils.getPlayerLevel();
    }

    /** The player level a picture size needs: 6 up to 480p, 11 up to 720p, 16 up to 1080p, else 21. */
    public static int getResolutionLevel(int width, int height) {
        long pixels = (long) width * height;
        if (pixels <= 854L * 480) {
            return 6;
        } else if (pixels <= 1280L * 720) {
            return 11;
        } else if (pixels <= 1920L * 1080) {
            return 16;
        }
        return 21;
    }
}
