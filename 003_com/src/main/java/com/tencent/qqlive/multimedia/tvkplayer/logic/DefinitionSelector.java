package com.tencent.qqlive.multimedia.tvkplayer.logic;

import com.tencent.qqlive.multimedia.tvkcommon.utils.IntParser;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo.DefnInfo;

import java.util.List;

/**
 * Which definition to fall back to when playback fails or the network is too slow for the current
 * one. Definitions rank msd < sd < hd < shd < fhd < uhd (IntParser.compareDefinition). An offline
 * video (play type 3) has only the downloaded definition, so it never switches.
 */
public class DefinitionSelector {

    /** The best definition of the list below the current one, or null when there is none. */
    public static String getLowerDefinition(DefnInfo current, List<DefnInfo> list, int playType) {
        return select(current, list, playType, Integer.MAX_VALUE, false);
    }

    /**
     * The best definition below the current one whose bit rate (video plus audio bandwidth, kbps)
     * the download speed (KB/s) carries; the lowest one below when none does. During a preview
     * (prePlayTime above 0) only the definitions a non-VIP may play are taken.
     */
    public static String getSwitchDefinitionBySpeed(int speedKBps, DefnInfo current, List<DefnInfo> list,
                                                    int playType, int prePlayTime) {
        String fitting = select(current, list, playType, speedKBps * 8, prePlayTime > 0);
        return fitting != null ? fitting : lowest(current, list, playType, prePlayTime > 0);
    }

    private static boolean isCandidate(DefnInfo current, DefnInfo item, int playType, boolean previewOnly) {
        return playType != 3 && item != null && item.getDefn() != null
                && IntParser.compareDefinition(item.getDefn(), current.getDefn()) < 0
                && !(previewOnly && item.isNeedVipCanPlay());
    }

    private static String select(DefnInfo current, List<DefnInfo> list, int playType, int maxKbps,
                                 boolean previewOnly) {
        if (current == null || list == null) {
            return null;
        }
        DefnInfo best = null;
        for (DefnInfo item : list) {
            if (isCandidate(current, item, playType, previewOnly)
                    && item.getVideoBandwidth() + item.getAudioBandwidth() <= maxKbps
                    && (best == null || IntParser.compareDefinition(item.getDefn(), best.getDefn()) > 0)) {
                best = item;
            }
        }
        return best == null ? null : best.getDefn();
    }

    private static String lowest(DefnInfo current, List<DefnInfo> list, int playType, boolean previewOnly) {
        if (current == null || list == null) {
            return null;
        }
        DefnInfo low = null;
        for (DefnInfo item : list) {
            if (isCandidate(current, item, playType, previewOnly)
                    && (low == null || IntParser.compareDefinition(item.getDefn(), low.getDefn()) < 0)) {
                low = item;
            }
        }
        return low == null ? null : low.getDefn();
    }
}
