/*
 * Builds the media sources handed to the player. Plain URL, file-descriptor and high-rail sources
 * wrap their inputs directly. The other builders assemble ThumbPlayer composition assets: a clip
 * track from VOD sections, a single URL asset with preferred HLS video, audio and subtitle tracks,
 * or a DRM asset. On the VOD DRM path, the DRM settings are gathered in a DrmProperties holder;
 * the first non-NONE #EXT-X-KEY line is copied from the direct audio and video m3u8 text into it;
 * and a builder is then chosen by DRM type.
 */
package com.tencent.qqlive.tvkplayer.qqliveasset.player.source;

import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.tvkplayer.api.vinfo.TVKVodVideoInfo;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.thumbplayer.api.TPCommonEnum;
import com.tencent.thumbplayer.api.composition.ITPMediaAssetExtraParam;
import com.tencent.thumbplayer.api.composition.ITPMediaAssetOrderedMap;
import com.tencent.thumbplayer.api.composition.ITPMediaDRMAsset;
import com.tencent.thumbplayer.api.composition.ITPMediaTrack;
import com.tencent.thumbplayer.api.composition.ITPMediaTrackClip;
import com.tencent.thumbplayer.api.composition.ITPMediaUrlAsset;
import com.tencent.thumbplayer.api.composition.TPMediaCompositionFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import app.log.TvkLogger;

/**
 * MediaSource 工厂类
 */
public class TVKMediaSourceFactory {

    private static final String TAG = "TVKTPAssetMediaSourceFactory";
    private static final String ChinaDRMCacheDir = "chinadrm";
    /**
     * Text treated like an empty value by getVideoMediaAssetOrderedMap; the comparison ignores
     * case, so "null", "NULL" and "Null" are all skipped.
     */
    private static final String EMPTY_SPLIT = "null";
    private static final int M3U8_KEY_LENGTH = 3;

    @NonNull
    public static TVKUrlMediaSource createUrlMediaSource(@NonNull final String pUrl) {
        return new TVKUrlMediaSource(pUrl);
    }

    /**
     * An empty or null pFileID makes the source derive its file id from the URL, as the
     * one-argument overload does.
     */
    @NonNull
    public static TVKUrlMediaSource createUrlMediaSource(@NonNull final String pUrl, @Nullable final String pFileID) {
        return new TVKUrlMediaSource(pUrl, pFileID);
    }

    @NonNull
    public static TVKHighRailMediaSource createHighRailMediaSource(final String url, long block) {
        return new TVKHighRailMediaSource(url, block);
    }

    @NonNull
    public static TVKFDMediaSource createPfdMediaSource(@NonNull final ParcelFileDescriptor pfd) {
        return new TVKFDMediaSource(pfd);
    }

    /**
     * Clip片结构数组组成Track，时长必填
     *
     * @param logFlag   日志tag
     * @param vodVideoInfo 点播信息
     * @return TVKTPAssetMediaSource
     */
    @Nullable
    public static TVKTPAssetMediaSource createVodClipMediaSource(@NonNull final String logFlag,
            @NonNull final TVKVodVideoInfo vodVideoInfo) {
        //TPAsset相关
        final List<TVKVodVideoInfo.Section> sectionList = vodVideoInfo.getSectionList();
        // A null list and an empty list both give null, so callers must check the result before
        // use.
        if (sectionList == null) {
            TvkLogger.error(logFlag, "createTPAssetMediaSourceForClipVideo section is null");
            return null;
        } else if (sectionList.isEmpty()) {
            TvkLogger.error(logFlag, "createTPAssetMediaSourceForClipVideo section size is 0");
            return null;
        }

        final ITPMediaTrack mediaTrack = TPMediaCompositionFactory.createMediaTrack(1);
        int playableSize = 0;
        // Preview playback uses only the first getPreviewClipCount sections, while full playback
        // uses every section. For example, with 10 sections and a preview count of 3, the loop
        // adds clips for sections 0 to 2.
        if (vodVideoInfo.isPreview()) {
            playableSize = vodVideoInfo.getPreviewClipCount();
        } else {
            playableSize = vodVideoInfo.getSectionList().size();
        }
        // A preview with zero clips yields null instead of an empty track.
        if (playableSize == 0) {
            TvkLogger.error(logFlag, "createTPAssetMediaSourceForClipVideo previewClipCount is 0 ");
            return null;
        }

        TVKVodVideoInfo.Section section = null;
        for (int i = 0; i < playableSize; i++) {
            section = vodVideoInfo.getSectionList().get(i);
            // One section without a URL makes the whole build return null, and the clips already
            // created are discarded.
            if (TextUtils.isEmpty(section.getUrl())) {
                TvkLogger.info(logFlag, "createTPAssetMediaSourceForClipVideo section url is empty ");
                return null;
            }
            final ITPMediaTrackClip mediaTrackClip = TPMediaCompositionFactory.createMediaTrackClip(
                    section.getUrl(), 1,
                    0, 0);
            // Section durations are in seconds and the clip takes milliseconds. For example, 12.5
            // s gives 12500 ms, and the long cast drops any fraction of a millisecond.
            mediaTrackClip.setOriginalDurationMs((long) (section.getDuration() * 1000.0));
            mediaTrack.addTrackClip(mediaTrackClip);
        }

        // Clips are added in section-list order, which is the order the track plays them.
        return new TVKTPAssetMediaSource(mediaTrack);
    }

    /**
     * 点播DRM相关配置
     *
     * @param url            播放链接
     * @param widevineUrl    widevine链接地址
     * @param loginCookieStr 用户信息相关字符串
     * @return TVKTPAssetMediaSource
     */
    @NonNull
    public static TVKTPAssetMediaSource createVodDrmMediaSource(
            @TPCommonEnum.TP_DRM_TYPE int drmType,
            @NonNull String url,
            @NonNull String widevineUrl,
            String loginCookieStr,
            @NonNull TVKVodVideoInfo vodVideoInfo) {
        // 去除widevine url末尾字符
        final DrmProperties drmProperties = new DrmProperties(
                widevineUrl.substring(0, widevineUrl.length() - 1),
                TVKMediaPlayerConfig.PlayerConfig.vod_widevine_standard_enable);
        // A null cookie is stored as "", so the field is never null.
        drmProperties.loginCookie = (loginCookieStr != null ? loginCookieStr : "");

        // ExtXKeyTag properties
        final List<String> urlList = getDirectVideoAndAudioM3u8(vodVideoInfo);
        String extXKeyTag = parseExtXKeyTagFromM3u8(urlList);
        // When no key line is found, extXKey keeps its "" default and both DRM builders then skip
        // the ext-x-key property.
        if (!TextUtils.isEmpty(extXKeyTag)) {
            drmProperties.extXKey = extXKeyTag;
        }

        return createDrmMediaSource(drmType, url, drmProperties);
    }

    /**
     * 直播DRM相关配置
     *
     * @param url            播放链接
     * @param widevineUrl    widevine链接地址
     * @param loginCookieStr 用户信息相关字符串
     * @return TVKTPAssetMediaSource
     */
    @NonNull
    public static TVKTPAssetMediaSource createLiveDrmMediaSource(@TPCommonEnum.TP_DRM_TYPE int drmType,
            @NonNull String url,
            @NonNull String widevineUrl,
            String loginCookieStr) {
        // 去除widevine url末尾字符
        final DrmProperties drmProperties = new DrmProperties(
                widevineUrl.substring(0, widevineUrl.length() - 1), true);
        drmProperties.loginCookie = (loginCookieStr != null ? loginCookieStr : "");

        // The live path never sets extXKey and always enables license standardization, while the
        // VOD path takes standardization from TVKMediaPlayerConfig.
        return createDrmMediaSource(drmType, url, drmProperties);
    }

    /**
     * 播放单层套m3u8 av分离 的MediaSource
     *
     * @param vodVideoInfo 点播信息
     * @return TVKTPAssetMediaSource
     */
    public static TVKTPAssetMediaSource createNestM3u8AVSMediaSource(@NonNull final TVKVodVideoInfo vodVideoInfo) {
        // One extra-param object carries up to three independent track preferences; when none
        // applies, the asset gets a param with no extras.
        ITPMediaAssetExtraParam param = TPMediaCompositionFactory.createMediaAssetExtraParam();

        // 默认轨推荐
        // 视频轨
        if (vodVideoInfo.getCurDefinition() != null && vodVideoInfo.getCurDefinition().isAvsSeparate()) {
            param.setExtraObject("preferred_video", getVideoMediaAssetOrderedMap(
                    String.valueOf(vodVideoInfo.getCurDefinition().getVideoBandwidth()),
                    vodVideoInfo.getCurDefinition().getM3u8Resolution(),
                    String.valueOf(vodVideoInfo.getCurDefinition().getVfps())));
        }
        // 音频轨
        if (vodVideoInfo.getCurAudioTrack() != null && vodVideoInfo.getCurAudioTrack().isAvsSeparate()) {
            // Audio is matched by its display name under the same hls_track_name key that the
            // subtitle preference uses.
            String audioTrackName = vodVideoInfo.getCurAudioTrack().getAudioShowName();
            final ITPMediaAssetOrderedMap audioMap =
                    TPMediaCompositionFactory.createMediaAssetOrderedMap();
            audioMap.addKeyValue("hls_track_name", audioTrackName);
            param.setExtraObject("preferred_audio", audioMap);
        }
        // 字幕轨
        if (vodVideoInfo.getCurSubtitle() != null && vodVideoInfo.getCurSubtitle().isAvsSeparate()) {
            String subTitleTrackName = vodVideoInfo.getCurSubtitle().getName();
            final ITPMediaAssetOrderedMap subTitleMap =
                    TPMediaCompositionFactory.createMediaAssetOrderedMap();
            subTitleMap.addKeyValue("hls_track_name", subTitleTrackName);
            param.setExtraObject("preferred_subtitle", subTitleMap);
        }

        // The asset plays vodVideoInfo's play URL as one HLS source; track choice relies on the
        // preferences attached here.
        final ITPMediaUrlAsset urlAsset = TPMediaCompositionFactory.createMediaUrlAsset(
                vodVideoInfo.getPlayUrl());
        urlAsset.setExtraParam(param);
        return new TVKTPAssetMediaSource(urlAsset);
    }

    // 支持推荐轨道 视频参数
    private static ITPMediaAssetOrderedMap getVideoMediaAssetOrderedMap(String bitrate,
            String resolution, String fps) {
        // Each key is added only when its value is present and not the literal "null", so three
        // missing values give an empty map.
        ITPMediaAssetOrderedMap videoMap =
                TPMediaCompositionFactory.createMediaAssetOrderedMap();
        if (!TextUtils.isEmpty(bitrate) && !EMPTY_SPLIT.equalsIgnoreCase(bitrate)) {
            videoMap.addKeyValue("hls_track_bandwidth", bitrate);
        }
        if (!TextUtils.isEmpty(resolution) && !EMPTY_SPLIT.equalsIgnoreCase(resolution)) {
            videoMap.addKeyValue("hls_track_resolution", resolution);
        }
        if (!TextUtils.isEmpty(fps) && !EMPTY_SPLIT.equalsIgnoreCase(fps)) {
            videoMap.addKeyValue("hls_track_framerate", fps);
        }
        return videoMap;
    }

    @NonNull
    private static TVKTPAssetMediaSource createDrmMediaSource(
            @TPCommonEnum.TP_DRM_TYPE int drmType,
            @NonNull String url,
            @NonNull DrmProperties drmProperties) {
        // 创建抽象 ITPMediaDRMAsset 对象
        ITPMediaDRMAsset mediaDrmAsset = createDRMAsset(drmType, url, drmProperties);


        return new TVKTPAssetMediaSource(mediaDrmAsset);
    }

    @NonNull
    private static ITPMediaDRMAsset createDRMAsset(@TPCommonEnum.TP_DRM_TYPE int drmType,
            @NonNull String url, @NonNull DrmProperties drmProperties) {
        ITPMediaDRMAsset mediaDrmAsset;
        // DRM type 0 goes to the Widevine builder and type 3 to the ChinaDrm20 builder.
        switch (drmType) {
            case 0:
                mediaDrmAsset = createWidevineSystemDrmAsset(url, drmProperties);
                break;
            case 3:
                mediaDrmAsset = createChinaDrm20DrmAsset(url, drmProperties);
                break;
            default:
                // 不应该进入到此分支
                TvkLogger.info(TAG, "createDRMAsset, unhandled drm type=" + drmType);
                // Other types get a bare DRM asset with no properties set.
                mediaDrmAsset = TPMediaCompositionFactory.createMediaDRMAsset(drmType, url);
        }
        return mediaDrmAsset;
    }

    @NonNull
    private static ITPMediaDRMAsset createWidevineSystemDrmAsset(String url,
            @NonNull final DrmProperties drmProperties) {
        ITPMediaDRMAsset mediaDrmAsset =
                TPMediaCompositionFactory.createMediaDRMAsset(0,
                        url);
        // The license URL is the widevine URL minus its last character, trimmed by the public
        // factory methods, so widevineUrl must be non-empty.
        mediaDrmAsset.setDrmProperty("drm_property_license_url",
                drmProperties.licenseUrl);
        // The provision URL comes from global player config, not from drmProperties.
        mediaDrmAsset.setDrmProperty("drm_property_provision_url",
                TVKMediaPlayerConfig.PlayerConfig.widevine_provision_url);
        // The boolean flag is passed as the text "1" or "0".
        mediaDrmAsset.setDrmProperty("drm_property_license_standardization",
                drmProperties.licenseStandardization ? "1" : "0");
        // The ext-x-key property is added only when a key line was found.
        if (!TextUtils.isEmpty(drmProperties.extXKey)) {
            mediaDrmAsset.setDrmProperty("drm_property_ext_x_key",
                    drmProperties.extXKey);
        }


        return mediaDrmAsset;
    }

    @NonNull
    private static ITPMediaDRMAsset createChinaDrm20DrmAsset(String url,
            @NonNull DrmProperties drmProperties) {
        final ITPMediaDRMAsset mediaDrmAsset =
                TPMediaCompositionFactory.createMediaDRMAsset(3,
                        url);
		// ChinaDrm20 assets get only the license URL and the optional ext-x-key, with no provision
		// URL or standardization flag.
		mediaDrmAsset.setDrmProperty("drm_property_license_url", drmProperties.licenseUrl);
        if (!TextUtils.isEmpty(drmProperties.extXKey)) {
            mediaDrmAsset.setDrmProperty("drm_property_ext_x_key",
                    drmProperties.extXKey);
        }
        return mediaDrmAsset;
    }

    // 获取音视频m3u8
    @NonNull
    private static List<String> getDirectVideoAndAudioM3u8(TVKVodVideoInfo vodVideoInfo) {
        // Only the first entry of each list is used, and entries with empty content are left out,
        // so the result holds zero, one or two playlist texts.
        final List<String> list = new ArrayList<>();
        // 各取第一个
        if (!vodVideoInfo.getAudioM3u8List().isEmpty()) {
            TVKVodVideoInfo.DirectM3u8Info audioDirectm3u8 = vodVideoInfo.getAudioM3u8List()
                    .get(0);
            if (!TextUtils.isEmpty(audioDirectm3u8.getM3u8Content())) {
                list.add(audioDirectm3u8.getM3u8Content());
            }
        }
        if (!vodVideoInfo.getVideoM3u8List().isEmpty()) {
            TVKVodVideoInfo.DirectM3u8Info videoDirectm3u8 = vodVideoInfo.getVideoM3u8List()
                    .get(0);
            if (!TextUtils.isEmpty(videoDirectm3u8.getM3u8Content())) {
                list.add(videoDirectm3u8.getM3u8Content());
            }
        }
        return list;
    }

    @NonNull
    private static String parseExtXKeyTagFromM3u8(List<String> m3u8TextList) {
        // A null list gives "", the same result as finding no key line.
        if (m3u8TextList == null) {
            return "";
        }
        for (String m3u8Text : m3u8TextList) {
            if (TextUtils.isEmpty(m3u8Text)) {
                continue;
            }
            // Each playlist text is read line by line in memory, with no file or network access.
            final BufferedReader bufferedReader = new BufferedReader(new StringReader(m3u8Text));
            String line;
            try {
                while ((line = bufferedReader.readLine()) != null) {
                    if (!line.isEmpty()) {
                        // A line is kept only if it contains "#EXT-X-KEY:METHOD=" and does not say
                        // METHOD=NONE. For example, "#EXT-X-KEY:METHOD=NONE" is skipped, while a
                        // line with any other method is returned as is.
                        if (!line.contains("#EXT-X-KEY:METHOD=") ||
                                line.contains("METHOD=NONE")) {
                            continue;
                        }
                        TvkLogger.info(TAG, "parseExtXKeyTagFromM3u8, " + line);
                        return line;
                    }
                }
            } catch (IOException e) {
                // A read error is only logged, and the loop moves on to the next playlist text.
                TvkLogger.error(TAG, "parseExtXKeyTagFromM3u8 exception.");
            }
        }
        TvkLogger.info(TAG, "parseExtXKeyTagFromM3u8, #EXT-X-KEY tag not found.");
        // The empty result tells callers that no usable key line exists.
        return "";
    }

    /**
     * Holds the DRM settings gathered for one asset build. The license URL and standardization
     * flag are fixed at construction, while the cookie and ext-x-key start as "" and may be set
     * afterwards.
     */
    private static class DrmProperties {

        final String licenseUrl;
        final boolean licenseStandardization;
        String loginCookie;
        String extXKey;

        public DrmProperties(String licenseUrl, boolean licenseStandardization) {
            this.licenseUrl = licenseUrl;
            this.licenseStandardization = licenseStandardization;
            this.loginCookie = "";
            this.extXKey = "";
        }
    }
}
