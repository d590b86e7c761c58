/*
 * Classifies audio tracks by their numeric audio type and builds the list of tracks offered to the
 * user. parseAudioDefFromPlayerInfo first checks that the player info carries a non-empty track
 * list. getShowAudioTrackList then returns a default placeholder entry followed by at most the
 * first Dolby track it finds. Every type check returns false for a null track, and isSameAudio
 * compares tracks by their audio track string.
 */
package com.tencent.qqlive.qmtplayer.plugin.videodefinition;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 音轨帮助类，用于音轨的解析和判断
 */
public class AudioDefinitionHelper {

    /**
     * Audio type codes compared against getAudioType(); these four are the only ones recognised.
     */
    public static final int AAC = 1;
    public static final int DOLBY_SURROUND = 2;
    public static final int DOLBY_ATMOS = 3;
    public static final int DOLBY_2_0 = 4;

    /**
     * 音轨是否aac音效
     */
    public static boolean isAacAudioType(TVKNetVideoInfo.AudioTrackInfo audioTrackInfo) {
        return audioTrackInfo != null && audioTrackInfo.getAudioType() == AAC;
    }

    /**
     * 音轨是否杜比音效
     */
    public static boolean isDolbyAudioType(TVKNetVideoInfo.AudioTrackInfo audioTrackInfo) {
        // Dolby here means surround (types 2 and 4) or Atmos (type 3); AAC, type 1, never matches.
        return isDolbySurroundAudioType(audioTrackInfo) || isDolbyAtmosAudioType(audioTrackInfo);
    }

    /**
     * 音轨是否杜比环绕音效
     */
    public static boolean isDolbySurroundAudioType(TVKNetVideoInfo.AudioTrackInfo audioTrackInfo) {
        // Since && binds tighter than ||, this reads as (non-null and type 2) or Dolby 2.0, so
        // type 4 also counts as surround; the helper does its own null check.
        return audioTrackInfo != null && audioTrackInfo.getAudioType() == DOLBY_SURROUND || isDolby20AudioType(audioTrackInfo);
    }

    /**
     * 音轨是否杜比全景声音效
     */
    public static boolean isDolbyAtmosAudioType(TVKNetVideoInfo.AudioTrackInfo audioTrackInfo) {
        return audioTrackInfo != null && audioTrackInfo.getAudioType() == DOLBY_ATMOS;
    }

    /**
     * 音轨是否杜比2.0音效
     */
    private static boolean isDolby20AudioType(TVKNetVideoInfo.AudioTrackInfo audioTrackInfo) {
        return audioTrackInfo != null && audioTrackInfo.getAudioType() == DOLBY_2_0;
    }

    /**
     * 判断是不是同一个音轨
     */
    public static boolean isSameAudio(TVKNetVideoInfo.AudioTrackInfo curAudioDefinition,
                                      TVKNetVideoInfo.AudioTrackInfo audioDefinition) {
        // Two nulls count as the same track, while null against non-null does not. Otherwise the
        // getAudioTrack strings are compared with TextUtils.equals, which also treats two null
        // strings as equal.
        return (curAudioDefinition == null && audioDefinition == null) ||
                (curAudioDefinition != null && audioDefinition != null &&
                        TextUtils.equals(curAudioDefinition.getAudioTrack(), audioDefinition.getAudioTrack()));
    }

    /**
     * 从播放信息中获取音轨列表
     */
    public static List<TVKNetVideoInfo.AudioTrackInfo> parseAudioDefFromPlayerInfo(@Nullable VMTPlayerInfo playerInfo) {
        // Returns null, not an empty list, when there is no info or no tracks, so callers must
        // handle null.
        if (containAudioTrackList(playerInfo) && playerInfo != null) {
            TVKNetVideoInfo netVideo = playerInfo.getNetVideoInfo();
            return getShowAudioTrackList(netVideo.getAudioTrackList());
        }
        return null;
    }

    private static boolean containAudioTrackList(VMTPlayerInfo info) {
        if (info == null || info.getNetVideoInfo() == null) {
            return false;
        }
        List<TVKNetVideoInfo.AudioTrackInfo> list = info.getNetVideoInfo().getAudioTrackList();
        return list != null && !list.isEmpty();
    }

    /**
     * 获取音轨列表中支持显示的音轨信息，目前仅显示第一个杜比相关的音轨信息
     */
    private static List<TVKNetVideoInfo.AudioTrackInfo> getShowAudioTrackList(List<TVKNetVideoInfo.AudioTrackInfo> list) {
        // The result always has one or two items: a default entry for the off option, then the
        // first Dolby track. For example, tracks of types 1, 3, 2 give [off, the type-3 track].
        List<TVKNetVideoInfo.AudioTrackInfo> resultList = new ArrayList<>();
        // 列表第一个添加关闭音轨的选项
        resultList.add(new TVKNetVideoInfo.AudioTrackInfo());

        if(list != null){
            for(TVKNetVideoInfo.AudioTrackInfo audioTrackInfo : list){
                if(isDolbyAudioType(audioTrackInfo)){
                    resultList.add(audioTrackInfo);
                    // Stops at the first Dolby match, so later Dolby tracks are never offered.
                    break;
                }
            }
        }
        return resultList;
    }

}
