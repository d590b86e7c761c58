package com.tencent.qqlive.multimedia.tvkplayer.logic;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.multimedia.tvkcommon.utils.IntParser;
import com.tencent.qqlive.multimedia.tvkplayer.live.TVKLiveVideoInfo;
import com.tencent.qqlive.multimedia.tvkplayer.vodcgi.TVKVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;

import java.util.ArrayList;

/**
 * Which player, format and definition to try for a video. Player ids: 1 the system player
 * (android.media.MediaPlayer), 2 the self-developed player, 3 the self-developed player with
 * hardware decoding forced. Format 0 lets the server choose.
 */
public class TVKPlayerStrategy {
    public static final int PLAYER_SYSTEM = 1;
    public static final int PLAYER_SELF = 2;
    public static final int PLAYER_SELF_HW = 3;

    /** The self-developed player runs unless the config names the system player. */
    public static boolean isSelfPlayerAvailable(Context context) {
        return context != null && !"system".equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.vod_player.getValue());
    }

    public static boolean isEnabledHWDec(Context context) {
        return Build.VERSION.SDK_INT >= 16 && TVKMediaPlayerConfig.PlayerConfig.is_use_mediacodec.getValue();
    }

    public static boolean isNeedPlayDolbyForLive(Context context, boolean dolbyEnabled) {
        return dolbyEnabled && TVKMediaPlayerConfig.PlayerConfig.live_dolbyaudio_enable.getValue();
    }

    /** The format the host asks for ("format" in the config map), else 0. */
    public static int getFirstTryFormatForVOD(Context context, TVKPlayerVideoInfo videoInfo, String definition) {
        return videoInfo == null ? 0 : IntParser.parseInt(videoInfo.getConfigMapValue("format", ""), 0);
    }

    public static int getLiveStreamingFormat(Context context, TVKPlayerVideoInfo videoInfo) {
        return videoInfo == null ? 0 : IntParser.parseInt(videoInfo.getConfigMapValue("live_format", ""), 0);
    }

    public static int getServerPreferredFormat(TVKVideoInfo videoInfo) {
        return videoInfo == null ? 0 : videoInfo.getDownloadType();
    }

    public static int getServerLiveFormat(TVKLiveVideoInfo videoInfo) {
        return videoInfo == null ? 0 : videoInfo.getStream();
    }

    /** The definition to request: the host's, else the configured forced one. */
    public static String getPlayerDef(Context context, TVKPlayerVideoInfo videoInfo, String definition) {
        if (!TextUtils.isEmpty(definition)) {
            return definition;
        }
        return TVKMediaPlayerConfig.PlayerConfig.force_definition.getValue();
    }

    /**
     * The players to try, in order. A player the host forces (fakePlayerId 1-3) comes first. The
     * configured player ("system", "self", or "auto") decides the rest: "system" tries only the
     * system player, "self" only the self-developed ones, "auto" the self-developed player before
     * the system one. A software decode mode (1), or HEVC without hardware decoding, keeps the
     * hardware-forced self player out.
     */
    public static ArrayList<Integer> getPlayerTryList(Context context, TVKPlayerVideoInfo videoInfo, String definition,
                                                      int decodeMode, boolean isHevc, int fakePlayerId,
                                                      StringBuilder log, boolean cachedCodecSupported,
                                                      boolean dvrCachedCodecSupported, String playerDefn) {
        ArrayList<Integer> list = new ArrayList<Integer>();
        String configured = videoInfo != null && videoInfo.getPlayType() == 1
                ? TVKMediaPlayerConfig.PlayerConfig.live_player.getValue()
                : TVKMediaPlayerConfig.PlayerConfig.vod_player.getValue();
        boolean hardware = decodeMode != 1 && isEnabledHWDec(context);
        if (fakePlayerId >= PLAYER_SYSTEM && fakePlayerId <= PLAYER_SELF_HW) {
            list.add(fakePlayerId);
        }
        if (!"system".equalsIgnoreCase(configured) && context != null) {
            if (hardware && !list.contains(PLAYER_SELF_HW)) {
                list.add(PLAYER_SELF_HW);
            }
            if (!list.contains(PLAYER_SELF)) {
                list.add(PLAYER_SELF);
            }
        }
        if (!"self".equalsIgnoreCase(configured) && !list.contains(PLAYER_SYSTEM)) {
            list.add(PLAYER_SYSTEM);
        }
        if (log != null) {
            log.append("players: ").append(list).append(", configured: ").append(configured);
        }
        return list;
    }
}
