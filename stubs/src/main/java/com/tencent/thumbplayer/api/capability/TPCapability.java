// Stand-in for the closed ThumbPlayer SDK (com.tencent.thumbplayer); only the members the project calls.
package com.tencent.thumbplayer.api.capability;

import com.tencent.thumbplayer.api.TPNativeException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The player's device capability lists: DRM level-1 blacklist, HDR white and black lists by HDR
 * type (and decoder type), and audio codecs that must not use MediaCodec. They are kept; nothing
 * here decodes, so nothing reads them.
 */
public class TPCapability {

    private static final Set<Integer> DRM_LEVEL1_BLACKLIST = new HashSet<>();
    private static final Map<Integer, List<TPHDRVersionRange>> HDR_WHITE = new HashMap<>();
    private static final Map<Integer, List<TPHDRVersionRange>> HDR_BLACK = new HashMap<>();
    private static final Map<String, List<TPHDRVersionRange>> HDR_DECODER_WHITE = new HashMap<>();
    private static final Map<String, TPACodecCapabilityForSet> ACODEC_BLACK = new HashMap<>();

    public static synchronized void addDRMLevel1Blacklist(int drmType) {
        DRM_LEVEL1_BLACKLIST.add(drmType);
    }

    public static synchronized void addHDRWhiteList(int hdrType, TPHDRVersionRange range) {
        add(HDR_WHITE, hdrType, range);
    }

    public static synchronized void addHDRBlackList(int hdrType, TPHDRVersionRange range) {
        add(HDR_BLACK, hdrType, range);
    }

    public static synchronized void addHDRVideoDecoderTypeWhiteList(int hdrType, int decoderType, TPHDRVersionRange range) {
        String key = hdrType + "/" + decoderType;
        if (!HDR_DECODER_WHITE.containsKey(key)) {
            HDR_DECODER_WHITE.put(key, new ArrayList<>());
        }
        HDR_DECODER_WHITE.get(key).add(range);
    }

    public static synchronized void addACodecBlacklist(int decoderType, int codecId, TPACodecCapabilityForSet capability)
            throws TPNativeException {
        if (capability == null) {
            throw new TPNativeException("null capability");
        }
        ACODEC_BLACK.put(decoderType + "/" + codecId, capability);
    }

    private static void add(Map<Integer, List<TPHDRVersionRange>> map, int type, TPHDRVersionRange range) {
        if (!map.containsKey(type)) {
            map.put(type, new ArrayList<>());
        }
        map.get(type).add(range);
    }
}
