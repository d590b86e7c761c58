package com.tencent.qqlive.multimedia.tvkplayer.logic;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.TVKDownloadFacadeEnum;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.ITVKPlayManager;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.TVKCommParams;
import com.tencent.qqlive.multimedia.tvkcommon.utils.IntParser;
import com.tencent.qqlive.multimedia.tvkplayer.player.self.loader.DecoderSupport;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Fills the parameters a play hands to the video-info request (extra request params) and to the
 * download proxy (proxy extra map) from what the host asked for.
 */
public class PlayParamsHelper {

    /** A play needs a context and the vid (or live program id) of what to play. */
    public static boolean isValidParams(Context context, TVKPlayerVideoInfo videoInfo) {
        return context != null && videoInfo != null && !TextUtils.isEmpty(videoInfo.getVid());
    }

    /**
     * The download flag of a request: the HEVC level asked of the CGI ("hevclv"), which is the
     * level this device decodes for the definition (checkHevcSupport, with the host's
     * "sysplayer_hevc_cap"); 0, and no "hevclv", when H.264 is forced or HEVC can't be decoded.
     */
    public static int getDownloadFlag(TVKPlayerVideoInfo videoInfo, String definition, boolean forceH264) {
        if (videoInfo == null) {
            return 0;
        }
        int hostLevel = IntParser.parseInt(videoInfo.getConfigMapValue("sysplayer_hevc_cap", ""), 0);
        if (hostLevel == 1) {
            hostLevel = 28;
        } else if (hostLevel == 2) {
            hostLevel = 33;
        }
        int level = forceH264 ? 0 : checkHevcSupport(definition, hostLevel);
        if (level > 0) {
            videoInfo.addExtraRequestParamsMap("hevclv", String.valueOf(level));
        } else {
            videoInfo.getExtraRequestParamsMap().remove("hevclv");
        }
        return level;
    }

    /**
     * The HEVC level at which the definition can be decoded, 0 when it can't: the player level its
     * picture needs (DecoderSupport.getResolutionLevel) is met by the system player's level the
     * host declares, or by a hardware HEVC decoder for that size.
     */
    public static int checkHevcSupport(String definition, int sysPlayerHevcLevel) {
        int[] size = pictureSize(definition);
        int needed = DecoderSupport.getResolutionLevel(size[0], size[1]);
        if (sysPlayerHevcLevel >= needed) {
            return sysPlayerHevcLevel;
        }
        return DecoderSupport.isSupported("video/hevc", true, size[0], size[1]) ? needed : 0;
    }

    private static int[] pictureSize(String definition) {
        if ("uhd".equalsIgnoreCase(definition)) {
            return new int[]{3840, 2160};
        } else if ("fhd".equalsIgnoreCase(definition)) {
            return new int[]{1920, 1080};
        } else if ("shd".equalsIgnoreCase(definition)) {
            return new int[]{1280, 720};
        }
        return new int[]{854, 480};
    }

    /** The audio track to request ("track") and where its audio starts ("atime", seconds); none without a track. */
    public static void applyAudioTrack(TVKPlayerVideoInfo videoInfo, String trackName, long startPositionMs) {
        if (videoInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(trackName)) {
            videoInfo.getExtraRequestParamsMap().remove("track");
            videoInfo.getExtraRequestParamsMap().remove("atime");
        } else {
            videoInfo.addExtraRequestParamsMap("track", trackName);
            videoInfo.addExtraRequestParamsMap("atime", String.valueOf(startPositionMs / 1000));
        }
    }

    /** Where the download proxy starts ("play_start_time", seconds) and the vid it resumes from, if any. */
    public static void applyStartPosition(TVKPlayerVideoInfo videoInfo, String historyVid, long startPositionMs) {
        if (videoInfo == null) {
            return;
        }
        videoInfo.addProxyExtraMap("play_start_time", String.valueOf(startPositionMs / 1000));
        if (!TextUtils.isEmpty(historyVid)) {
            videoInfo.addProxyExtraMap("play_history_vid", historyVid);
        }
    }

    /** Adds what the download proxy knows of the play (CDN URL, error code) to a report's params. */
    public static void collectPlayInfo(ITVKPlayManager manager, int playId, Map<String, Object> params) {
        if (manager == null || playId <= 0 || params == null) {
            return;
        }
        params.put("cdnurl", manager.getCurrentPlayCDNURL(playId));
        params.put("proxyerrcode", manager.getPlayErrorCodeStr(playId));
    }

    /** The user's account as the download proxy's user data. */
    public static Map<String, Object> toUserData(TVKUserInfo userInfo) {
        Map<String, Object> data = new HashMap<String, Object>();
        if (userInfo != null) {
            data.put(TVKDownloadFacadeEnum.USER_QQ, userInfo.getUin() == null ? "" : userInfo.getUin());
            data.put(TVKDownloadFacadeEnum.QQ_IS_VIP, userInfo.isVip() ? 1 : 0);
            data.put(TVKDownloadFacadeEnum.WX_OPEN_ID, userInfo.getWxOpenID() == null ? "" : userInfo.getWxOpenID());
        }
        data.put(TVKDownloadFacadeEnum.USER_UPC, TVKCommParams.upc == null ? "" : TVKCommParams.upc);
        return data;
    }
}
