/*
 * Turns a VOD video-info record and request settings into TPDownloadParamData entries for the
 * download proxy. buildTPDownloadParamDataListForVod chooses a mode from the download type. Types
 * 3 or 8 give one HLS entry with dlType 3. Types 4 or 5 give one entry per section with dlType 2.
 * Any other type gives one single-file entry with dlType 1. Every entry starts from
 * buildCommonParamDataForVod, which copies shared fields, derives the file id through
 * buildFileIdForDLProxy, and adds m3u8, definition and PCDN data. The caller fills a
 * TVKBuildDownloadParams first; nothing is kept between calls.
 */
package com.tencent.qqlive.tvkplayer.qqliveasset.common;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.api.vinfo.TVKVodVideoInfo;
import com.tencent.thumbplayer.api.proxy.TPDownloadParamData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.log.TvkLogger;

/**
 * description: Convert TVK object parameters to tpdownloadparamdata
 */
public class TVKTPDownloadParamDataBuilder {
    /**
     * Keys of each map in the secondary m3u8 list; every map holds exactly these two entries.
     */
    private static final String DOWNLOAD_PARAM_KEY_M3U8 = "m3u8";
    private static final String DOWNLOAD_PARAM_KEY_KEY_ID = "keyid";
    private static final int BYTE_TO_BIT = 8;

    /**
     * Build tpdownload paramdata list object for vod
     *
     * @param downloadParams download parameter object
     * @return ArrayList
     */
    public static ArrayList<TPDownloadParamData> buildTPDownloadParamDataListForVod(@NonNull final TVKBuildDownloadParams downloadParams) {
        // vodVideoInfo is dereferenced without a null check, so callers must set it before
        // calling.
        TVKVodVideoInfo vodVideoInfo = downloadParams.vodVideoInfo;
        String definition = downloadParams.definition;
        long startPositionMs = downloadParams.startPositionMs;
        long skipEndPositionMs = downloadParams.skipEndPositionMs;
        ArrayList<TPDownloadParamData> tpDlParamDataList = new ArrayList<>();

        // hls download mode
        if (3 == vodVideoInfo.getDownloadType() || 8 == vodVideoInfo.getDownloadType()) {
            // HLS modes 3 and 8 produce a single entry whose URL list is the whole CDN list rather
            // than per-section URLs.
            TPDownloadParamData downloadParamData = buildCommonParamDataForVod(downloadParams);
            downloadParamData.setDlType(3);
            downloadParamData.setUrlCdnidList(vodVideoInfo.getCdnUrlList());
            downloadParamData.setPlayDefinition(definition);
            // Positions are narrowed from long to int, so only values within int range (about 24.8
            // days in ms) pass through unchanged.
            downloadParamData.setStarTimeMS((int) startPositionMs);
            downloadParamData.setEndTimeMS((int) skipEndPositionMs);
            tpDlParamDataList.add(downloadParamData);
            return tpDlParamDataList;
        }

        // http download mode
        if (4 == vodVideoInfo.getDownloadType() || 5 == vodVideoInfo.getDownloadType()) {
            // Every section entry carries the same clip count; an empty section list returns an
            // empty list rather than falling back to single mode.
            int clipCount = vodVideoInfo.getSectionList().size();
            for (TVKVodVideoInfo.Section section : vodVideoInfo.getSectionList()) {
                // Each section gets a fresh common object, so the setters below overwrite the
                // common file size, duration and file id with per-section values.
                TPDownloadParamData downloadParamData = buildCommonParamDataForVod(downloadParams);
                downloadParamData.setDlType(2);
                downloadParamData.setPlayDefinition(definition);
                downloadParamData.setFileSize(section.getSize());
                // section duration is second, should convert to ms
                downloadParamData.setFileDuration((long) (1000 * section.getDuration()));
                downloadParamData.setClipNo(section.getIdx());
                downloadParamData.setClipCount(clipCount);
                downloadParamData.setFileMD5(section.getCmd5());
                downloadParamData.setUrlCdnidList(section.getUrlList());
                // The section's vbkey id replaces the id that buildFileIdForDLProxy put in the
                // common data.
                downloadParamData.setDownloadFileID(section.getVbkeyId());
                downloadParamData.setStarTimeMS((int) startPositionMs);
                downloadParamData.setEndTimeMS((int) skipEndPositionMs);
                tpDlParamDataList.add(downloadParamData);
            }
            return tpDlParamDataList;
        }

        // default http single mode which is single file no shards
        TPDownloadParamData downloadParamData = buildCommonParamDataForVod(downloadParams);
        downloadParamData.setDlType(1);
        downloadParamData.setUrlCdnidList(vodVideoInfo.getCdnUrlList());
        downloadParamData.setPlayDefinition(definition);
        downloadParamData.setStarTimeMS((int) startPositionMs);
        downloadParamData.setEndTimeMS((int) skipEndPositionMs);
        tpDlParamDataList.add(downloadParamData);
        return tpDlParamDataList;
    }

    /**
     * Fills the fields shared by all three modes; callers then set the mode-specific fields on the
     * returned object.
     */
    private static TPDownloadParamData buildCommonParamDataForVod(@NonNull final TVKBuildDownloadParams downloadParams) {
        TVKVodVideoInfo vodVideoInfo = downloadParams.vodVideoInfo;
        String definition = downloadParams.definition;
        TPDownloadParamData downloadParamData = new TPDownloadParamData();
        downloadParamData.setCurrentFormat(vodVideoInfo.getSelectedDefn());
        downloadParamData.setCurrentFormatID(vodVideoInfo.getSelectedDefnId());
        downloadParamData.setDownloadFileID(buildFileIdForDLProxy(vodVideoInfo, definition));
        downloadParamData.setVid(vodVideoInfo.getVid());
        downloadParamData.setFileSize(vodVideoInfo.getSelectedFileSize());
        // Video duration is in seconds; the 1000L literal keeps the product in long, so 90 seconds
        // becomes 90000 ms.
        downloadParamData.setFileDuration(vodVideoInfo.getDuration() * 1000L);
        downloadParamData.setUrlExpireTime(vodVideoInfo.getCt());
        // The extra parameter is true exactly when the URL is not a free-net-flow URL.
        downloadParamData.setExtraParam(!vodVideoInfo.isFreeNetFlowUrl());
        downloadParamData.setBase(vodVideoInfo.getBase());

        TvkLogger.debug("TVKPlayer", "m3u8:" + vodVideoInfo.getM3u8());
        // This plain m3u8 is kept only when no master m3u8 exists; otherwise it is overwritten
        // below.
        downloadParamData.setM3u8(vodVideoInfo.getM3u8());
        downloadParamData.setLinkVid(vodVideoInfo.getLnk());
        downloadParamData.setFp2p(vodVideoInfo.getFp2p());
        downloadParamData.setTestid(vodVideoInfo.getTestId());
        downloadParamData.setTm(vodVideoInfo.getTm());
        downloadParamData.setBandwidthLevel(vodVideoInfo.getBandwidthLevel());
        // With a master playlist, its content becomes the m3u8 and the video, audio and subtitle
        // playlists go into the secondary list.
        if (vodVideoInfo.getMasterM3u8Info() != null) {
            downloadParamData.setM3u8(vodVideoInfo.getMasterM3u8Info().getM3u8Content());
            downloadParamData.setSecondaryM3u8List(convertToDownloadParamsWithSecondaryM3u8(vodVideoInfo));
        }
        // Definition list entries depend on the user's VIP status, so userInfo decides which
        // definitions are offered.
        fillDefInfoIntoDownloadParamData(downloadParams.userInfo, vodVideoInfo, downloadParamData);

        // flowid
        downloadParamData.setFlowId(downloadParams.flowId);
        // The two PCDN lists are built in parallel, so index i in each list comes from the same
        // PCDN entry; nothing is set when there are no entries.
        if (vodVideoInfo.getPcdnInfos() != null && !vodVideoInfo.getPcdnInfos().isEmpty()) {
            ArrayList<Integer> pcdnVtList = new ArrayList<>();
            ArrayList<String> pcdnUrlList = new ArrayList<>();
            for (TVKVodVideoInfo.TVKVideoPcdnInfo videoPcdnInfo : vodVideoInfo.getPcdnInfos()) {
                pcdnVtList.add(videoPcdnInfo.getVt());
                pcdnUrlList.add(videoPcdnInfo.getUrl());
            }
            downloadParamData.setPcdnVtList(pcdnVtList);
            downloadParamData.setPcdnUrlList(pcdnUrlList);
        }

        return downloadParamData;
    }

    /**
     * 传入用户的下载信息
     *
     * @param userInfo            用户信息vip信息
     * @param netVideoInfo        视频信息netvideoinfo
     * @param downloadParamData   清晰度列表写入的对象
     */
    private static void fillDefInfoIntoDownloadParamData(TVKUserInfo userInfo, TVKNetVideoInfo netVideoInfo,
                                                         TPDownloadParamData downloadParamData) {
        // The same list instance is handed to the param data, so later additions show up in what
        // was already set.
        List<Map<String, String>> defListMap = new ArrayList<>();
        // A non-positive duration or a missing user gives an explicitly empty definition list.
        if (netVideoInfo.getDuration() <= 0 || userInfo == null) {
            downloadParamData.setDefInfoList(defListMap);
            return;
        }
        for (TVKNetVideoInfo.DefnInfo defnInfo : netVideoInfo.getDefinitionList()) {
            // Skips definitions with an empty name, the audio-only definition, and VIP-only
            // definitions for non-VIP users.
            if (TextUtils.isEmpty(defnInfo.getDefn()) || "audio".equalsIgnoreCase(defnInfo.getDefn())
                    || (defnInfo.isNeedVipCanPlay() && !userInfo.isVip())) {
                continue;
            }
            Map<String, String> defMap = new HashMap<>();
            defMap.put("dl_param_name", defnInfo.getDefn());
            // Bitrate is the sum of video and audio bandwidth, for example 1800 plus 128 gives
            // "1928".
            defMap.put("dl_param_bitrate", String.valueOf(defnInfo.getVideoBandwidth() + defnInfo.getAudioBandwidth()));
            defListMap.add(defMap);
            // Called on every kept definition; if every definition is skipped, setDefInfoList is
            // not called on this path.
            downloadParamData.setDefInfoList(defListMap);
        }

    }

    /**
     * Concatenates video, then audio, then subtitle playlists in that order, each as a key id and
     * m3u8 content map.
     */
    private static List<Map<String, String>> convertToDownloadParamsWithSecondaryM3u8(TVKVodVideoInfo vodVideoInfo) {
        List<Map<String, String>> secondM3u8DlParamList = new ArrayList<>();
        for (TVKVodVideoInfo.DirectM3u8Info m3u8Info : vodVideoInfo.getVideoM3u8List()) {
            Map<String, String> item = new HashMap<>();
            item.put(DOWNLOAD_PARAM_KEY_KEY_ID, m3u8Info.getKeyId());
            item.put(DOWNLOAD_PARAM_KEY_M3U8, m3u8Info.getM3u8Content());
            secondM3u8DlParamList.add(item);
        }
        for (TVKVodVideoInfo.DirectM3u8Info m3u8Info : vodVideoInfo.getAudioM3u8List()) {
            Map<String, String> item = new HashMap<>();
            item.put(DOWNLOAD_PARAM_KEY_KEY_ID, m3u8Info.getKeyId());
            item.put(DOWNLOAD_PARAM_KEY_M3U8, m3u8Info.getM3u8Content());
            secondM3u8DlParamList.add(item);
        }
        for (TVKVodVideoInfo.DirectM3u8Info m3u8Info : vodVideoInfo.getSubTitleM3u8List()) {
            Map<String, String> item = new HashMap<>();
            item.put(DOWNLOAD_PARAM_KEY_KEY_ID, m3u8Info.getKeyId());
            item.put(DOWNLOAD_PARAM_KEY_M3U8, m3u8Info.getM3u8Content());
            secondM3u8DlParamList.add(item);
        }
        return secondM3u8DlParamList;
    }

    /**
     * build file id for download proxy
     *
     * @param vodVideoInfo
     * @param selectDefinition
     * @return String
     */
    public static String buildFileIdForDLProxy(TVKVodVideoInfo vodVideoInfo, String selectDefinition) {
        // Type 5 matches neither branch and gets the default id; for vid "abc" and definition id
        // 10 that is "abc.10".
        if (3 == vodVideoInfo.getDownloadType() || 8 == vodVideoInfo.getDownloadType()) {
            return buildHlsProxyResId(vodVideoInfo);
        } else if (1 == vodVideoInfo.getDownloadType() || 4 == vodVideoInfo.getDownloadType()) {
            return buildHttpProxyResId(vodVideoInfo, selectDefinition);
        }
        return vodVideoInfo.getVid() + "." + vodVideoInfo.getSelectedDefnId();
    }

    /**
     * Sectioned videos always use the selected definition; unsectioned ones prefer the caller's
     * definition and fall back to the selected one.
     */
    private static String buildHttpProxyResId(TVKVodVideoInfo vodVideoInfo, String selectDefinition) {
        StringBuilder resIdBuilder = new StringBuilder();
        if (vodVideoInfo.getSectionNum() > 0) {
            resIdBuilder.append(vodVideoInfo.getVid()).append(".").append(vodVideoInfo.getSelectedDefn());
        } else {
            resIdBuilder.append(vodVideoInfo.getVid()).append(".");
            if (TextUtils.isEmpty(selectDefinition)) {
                resIdBuilder.append(vodVideoInfo.getSelectedDefn());
            } else {
                resIdBuilder.append(selectDefinition);
            }
            if (vodVideoInfo.isPreview()) {//试看 加上当前时间的时间戳
                // Because of the timestamp, a preview video gets a different resource id on each
                // call.
                resIdBuilder.append(".").append(System.currentTimeMillis());
            }
        }
        return resIdBuilder.toString();
    }

    /**
     * Prefers the master playlist key id, then the video key id plus ".hls", then vid, definition
     * id and ".hls", such as "abc.10.hls".
     */
    private static String buildHlsProxyResId(TVKVodVideoInfo vodVideoInfo) {
        StringBuilder resIdBuilder = new StringBuilder();
        if (vodVideoInfo.getMasterM3u8Info() != null) {
            resIdBuilder.append(vodVideoInfo.getMasterM3u8Info().getKeyId());
        } else {
            if (TextUtils.isEmpty(vodVideoInfo.getKeyid())) {
                resIdBuilder.append(vodVideoInfo.getVid()).append(".").append(vodVideoInfo.getSelectedDefnId()).append(".hls");
            } else {
                resIdBuilder.append(vodVideoInfo.getKeyid()).append(".hls");
            }
        }
        return resIdBuilder.toString();
    }

    /**
     * description: build download params
     */
    public static class TVKBuildDownloadParams {
        /**
         * Holds the inputs for one build call; fields are public and set directly by the caller.
         */
        public TVKVodVideoInfo vodVideoInfo;
        public TVKUserInfo userInfo;
        public String definition;
        public TVKPlayerVideoInfo playerVideoInfo;
        public String flowId;
        /**
         * Passed to every entry as the start time in ms.
         */
        public long startPositionMs;
        /**
         * Passed to every entry as the end time in ms.
         */
        public long skipEndPositionMs;
        public boolean enableMultiNetworkCard;
    }
}
