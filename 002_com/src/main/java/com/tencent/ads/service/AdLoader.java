/*
 * Loads one ad request: it maps the request's video to ad ids, fetches the ad items, and gives
 * each item a playable video source or, for pause ads, a downloaded image, recording timings and
 * cache hits in the request's AdStatistics along the way. The mode comes from the adaptor in
 * AdConfig: 0 uses two lookups (AidInfo, then VideoInfo), and any other value uses one VideoInfo
 * call. fetchAd is the entry point. It hands type 2 to handlePauseAd, and it hands types 1 and 3
 * to fetchOidVideos when VideoInfo brought neither an m3u8 nor merged data. Failures are thrown as
 * AdException carrying an ErrorCode, and cancel() makes fetchAd return null at its checkpoints.
 */
package com.tencent.ads.service;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.data.AidInfo;
import com.tencent.ads.data.CacheHit;
import com.tencent.ads.data.VideoInfo;
import com.tencent.ads.data.VidUrlFetcher;
import com.tencent.ads.utility.AdUtils;
import com.tencent.ads.utility.AdVideoCache;
import com.tencent.ads.utility.ImageCacheManager;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.ErrorCode;

import java.util.ArrayList;

/**
 * 广告加载类
 */
public class AdLoader {

    private String vid;
    private String cid;
    private int type;
    private AdRequest request;
    private AidInfo aidInfo;
    private AdRequestCallback listener;
    /**
     * Set by cancel(). fetchAd reads it only after the aid lookup and after the ad items arrive,
     * so a network call already running is not interrupted.
     */
    private boolean canceled;
    /**
     * Taken from the request's ad monitor; every timing, id and cache hit fetchAd records goes
     * here.
     */
    private AdStatistics statistics;

    /**
     * The ad type is copied once here, so fetchAd branches on the type the request had when the
     * loader was built.
     */
    public AdLoader(AdRequest request) {
        canceled = false;
        aidInfo = null;
        this.request = request;
        this.vid = request.getVid();
        this.cid = request.getCid();
        this.type = request.getAdType();
        this.statistics = request.getAdMonitor();
    }

    /**
     * 加载广告
     */
    public AdResponse fetchAd() {
        // 判断广告加载的模式
        int adaptor = AdConfig.getInstance().getAdaptor();

        // 通过视频id获取原生广告参数
        String aid = null;
        String oid = null;
        String durationInSecond = null;
        String isvip = null;
        String adfree = null;
        AidInfo aidInfo = null;
        VideoInfo videoInfo = null;
        long start = 0;
        long end = 0;

        // 设置requester
        request.setAdaptor(adaptor);
        statistics.setAdaptor(adaptor);
        statistics.setMvid(request.getVid());

        // adaptor 0 is the traditional mode, where AidInfo resolves aid and oid and VideoInfo is
        // built later with them. Any other value lets one VideoInfo call return ids and ad items
        // together.
        boolean useVideoInfo = adaptor != 0;
        String tpid = null;
        if (!useVideoInfo) {// 传统模式
            // -1 marks vid2aid as unset; it is overwritten later only if the lookup returned a
            // non-empty aid.
            statistics.setVidToAidCost(-1);

            // start/end bracket the constructor because AidInfo does its lookup while being built.
            start = System.currentTimeMillis();
            aidInfo = new AidInfo(request);
            end = System.currentTimeMillis();

            aid = aidInfo.getAid();
            oid = aidInfo.getOid();
            durationInSecond = aidInfo.getDuration();
            isvip = aidInfo.getIsVip();
            adfree = aidInfo.getAdFlag();
            tpid = aidInfo.getTpid();
        } else {// 极速模式

            // 建立参数关系
            request.setLviewRequested(true);
            // Fast mode has no separate aid-to-oid step, so that cost stays -1 here.
            statistics.setAidToOidCost(-1);

            start = System.currentTimeMillis();
            videoInfo = new VideoInfo(request, adaptor);
            end = System.currentTimeMillis();

            aid = videoInfo.getAid();
            oid = videoInfo.getOaid();
            durationInSecond = videoInfo.getDuration();
            isvip = videoInfo.getIsVip();
            adfree = videoInfo.getAdFlag();
            tpid = videoInfo.getTpid();
        }
        // The response is built and stored on the request before any error can be thrown, so it is
        // attached to the request even when an AdException follows.
        AdResponse adResponse = new AdResponse(request, aid, oid, type);
        request.setAdResponse(adResponse);
        // The request's own tpid is the default; a non-empty tpid from the lookup replaces it on
        // the request, the statistics and the response.
        adResponse.setTpid(request.getTpid());
        adResponse.setIsVip(isvip);
        adResponse.setAdFlag(adfree);
        if (!TextUtils.isEmpty(tpid)) {
            request.setTpid(tpid);
            statistics.setTpid(tpid);
            adResponse.setTpid(tpid);
        }
        request.setAid(aid);
        statistics.setAid(aid);

        // 用户是vip,或者付费用户
        ErrorCode errorCode = null;
        // uservip is true when the lookup returned neither aid nor oid. With pu 2 or 6 this yields
        // error 200. Traditional mode throws at once, while fast mode only keeps the error so the
        // ad items below are still read and stored before it is thrown.
        boolean uservip = TextUtils.isEmpty(aid) && TextUtils.isEmpty(oid);
        boolean payuser = request != null
                && (request.getPu() == 2 || request.getPu() == 6);
        if (uservip && payuser) {
            errorCode = new ErrorCode(200, "User is vip.");
            if (!useVideoInfo) {
                throw new AdException(errorCode);
            }
        } else if (uservip) {
            if (useVideoInfo) {
                errorCode = new ErrorCode(201,
                        "transform adid from video vid failed.");
            }
        }

        // videoDuration < minVideoDurationForAd
        // 不播放广告
        int videoDuration = 0;
        int minVideoDurationForAd = AppAdConfig.getInstance()
                .getMinVideoDurationForAd();
        SLog.d("MinVideoDuration: " + minVideoDurationForAd);
        // A missing or non-numeric duration leaves videoDuration at 0, which also skips the
        // minimum-duration check below.
        if (AdUtils.isNumeric(durationInSecond)) {
            videoDuration = Integer.parseInt(durationInSecond);
        }
        adResponse.setVideoDuration(videoDuration);
        statistics.setVideoDuration(videoDuration);

        // Only types 1 and 3 are checked, and only when the configured minimum is not -99.
        // Example: a 30-second video with a minimum of 60 throws 605 at once in traditional mode.
        // In fast mode, 605 is kept only if no 200 or 201 error is already pending.
        if (type == 1 || type == 3) {
            if (minVideoDurationForAd != -99) {
                if (videoDuration > 0) {
                    if (videoDuration < minVideoDurationForAd) {
                        if (!useVideoInfo) {
                            throw new AdException(
                                    new ErrorCode(
                                            605,
                                            "The duration of current video is shorter than the MinVideoDurationForAd."));
                        } else {
                            if (errorCode == null) {
                                errorCode = new ErrorCode(605,
                                        "The duration of current video is shorter than the MinVideoDurationForAd.");
                            }
                        }
                    }
                }
            }
        }

        // 传统模式，会请求两次，先tran aid,再fetch oid
        if (!useVideoInfo) {

            // 重置aid2oid耗时
            statistics.setAidToOidCost(-1);

            // An empty aid is replaced by the fixed value "21" so the VideoInfo call still has
            // one. vid2aid is recorded only when the lookup really produced an aid.
            if (TextUtils.isEmpty(aid)) {
                aid = "21";
            } else {
                statistics.setVidToAidCost(end - start);
            }

            if (isCanceled()) {
                return null;
            }

            // 获取原生广告 item
            request.setLviewRequested(true);
            start = System.currentTimeMillis();
            // Second network step of traditional mode; start/end now bracket this call and later
            // become aid2oid.
            videoInfo = new VideoInfo(request, aid, oid, durationInSecond);
            end = System.currentTimeMillis();
        } else {// 极速模式

            // In fast mode VideoInfo reports its own vid-to-aid time as a string. It is used only
            // when numeric and the aid is not "21".
            if (!"21".equals(aid)
                    && AdUtils.isNumeric(videoInfo.getVid2aid())) {
                statistics.setVidToAidCost(Long.parseLong(videoInfo
                        .getVid2aid()));
            }
        }

        // adItems are stored on the response before either throw, so the response holds them even
        // on failure. A null array gives error 202, which takes precedence over any pending error
        // from above.
        AdItem[] adItems = videoInfo.getAdItem();
        adResponse.setAdItemArray(adItems);
        if (adItems == null) {
            throw new AdException(new ErrorCode(202,
                    "transform oid from adid failed."));
        }
        if (errorCode != null) {
            adResponse.setAdItemArray(adItems);
            throw new AdException(errorCode);
        }

        if (isCanceled()) {
            return null;
        }

        // In fast mode start/end still hold the duration of the single VideoInfo call, so aid2oid
        // receives that whole time.
        statistics.setAidToOidCost(end - start);
        statistics.setMergedOids(String.valueOf(videoInfo.getMerged()));

        // Type 2 goes to handlePauseAd, types 1 and 3 go on to resolve videos, and any other type
        // returns null.
        if (type == 2) {
            // 暂停广告item.length个数为1
            return handlePauseAd(adResponse, adItems);
        } else if (type == 1 || type == 3) {

            // With no m3u8 and merged not equal to 1, URLs must be fetched per vid through
            // fetchOidVideos. Otherwise VideoInfo already carries them. In that case its reported
            // oid2url time is used when numeric, else 0 for adaptor 3 and -1 for any other
            // adaptor.
            if (TextUtils.isEmpty(videoInfo.getM3u8())
                    && videoInfo.getMerged() != 1) {
                // 如果没有m3u8数据,改用oid2url接口
                return fetchOidVideos(durationInSecond, adResponse, adItems);
            } else {
                if (AdUtils.isNumeric(videoInfo.getOid2url())) {
                    statistics.setOidToUrlCost(Long.parseLong(videoInfo
                            .getOid2url()));
                } else {
                    if (adaptor == 3) {
                        statistics.setOidToUrlCost(0);
                    } else {
                        statistics.setOidToUrlCost(-1);
                    }
                }
            }

            String fmt = request.getFmt();
            int index = 0;
            /* 是否开启视频缓存 */
            boolean enableCache = AdConfig.getInstance().isOpenCache();
            String codeFormatstr = videoInfo.getId();
            String codeRatestr = videoInfo.getBr();
            // Non-numeric format or rate strings leave 0 in every video item.
            int codeFormat = 0;
            int codeRate = 0;
            if (AdUtils.isNumeric(codeFormatstr)) {
                codeFormat = Integer.parseInt(codeFormatstr);
            }
            if (AdUtils.isNumeric(codeRatestr)) {
                codeRate = Integer.parseInt(codeRatestr);
            }
            // A non-empty m3u8 makes every item play from the same single-element list holding it,
            // and the cache lookup result is ignored.
            boolean isLiveStreaming = !TextUtils.isEmpty(videoInfo.getM3u8());
            ArrayList<String> m3u8 = new ArrayList<String>();
            m3u8.add(videoInfo.getM3u8());

            /* 处理返回的广告信息 */
            for (AdItem adItem : adItems) {
                // Null items and items without a vid are skipped, so they get neither a video item
                // nor a cache-hit record.
                if (adItem == null) {
                    continue;
                }
                String avid = adItem.getVid();
                if (avid == null) {
                    continue;
                }
                boolean cached = false;
                String cachedFilePath = AdVideoCache.findCachedVideo(avid, fmt);
                AdVideoItem videoItem = new AdVideoItem(avid, fmt);
                videoItem.setDuration(adItem.getDuration());
                // A cached file is used only when not streaming and caching is enabled; the item
                // then plays from that local path alone.
                if (!isLiveStreaming && enableCache && cachedFilePath != null) {
                    /* 没有使用M3U8文件时，检测是否有缓存 */
                    cached = true;
                    videoItem.setSavePath(cachedFilePath);
                    ArrayList<String> cachedList = new ArrayList<String>();
                    cachedList.add(cachedFilePath);
                    videoItem.setUrlList(cachedList);
                    videoItem.setIsCache(true);
                } else {
                    /* 使用M3U8文件或没有缓存，需要从网络获取视频。 */
                    String cachedFileName = AdVideoCache.getVideoFilePath(avid,
                            fmt);
                    String fileSize = String.valueOf(adItem.getFileSize());
                    // The file size is set only when its string form is numeric; otherwise the
                    // item keeps its default.
                    if (AdUtils.isNumeric(fileSize)) {
                        videoItem.setFileSize(Long.parseLong(fileSize));
                    }
                    videoItem.setSavePath(cachedFileName);
                    videoItem.setUrlList(isLiveStreaming ? m3u8
                            : adItem.getUrlList());
                    videoItem.setCodeFormat(codeFormat);
                    videoItem.setCodeRate(codeRate);
                    videoItem.setIsCache(false);
                    videoItem.setIsStreaming(isLiveStreaming);
                }
                adItem.setVideoItem(videoItem);

                /* 添加视频是否有缓存的统计信息 */
                CacheHit hit = new CacheHit(avid, fmt, cached);
                statistics.getCacheInfo().addCacheHit(hit);
            }

            return adResponse;
        }
        return null;

    }

    /**
     * A first pass serves cached vids from their local files and collects the rest. The rest are
     * joined with "|" into one VidUrlFetcher call, and each returned entry is matched back to
     * items by vid. Example: vids a, b, c with b cached give one request for "a|c". If the fetch
     * returns no entries, error 203 is thrown unless at least one item was served from cache. In
     * that case the uncached items are left without a video item.
     */
    public AdResponse fetchOidVideos(String durationInSecond,
            AdResponse adResponse, AdItem[] adItems) {

        int length = adItems.length;

        ArrayList<String> toFetch = new ArrayList<String>();
        String fmt = request.getFmt();
        boolean hasCached = false;
        String avid = null;
        int index = 0;
        /* 是否开启视频缓存 */
        boolean enableCache = AdConfig.getInstance().isOpenCache();

        // 处理返回的广告信息
        AdItem adItem = null;
        for (index = 0; index < length; index++) {
            adItem = adItems[index];
            avid = adItem.getVid();
            if (avid == null) {
                continue;
            }

            /* 组织需要传递参数fetch视频URL的列表 */
            // 检查是否已经被缓存
            String cachedFilePath = AdVideoCache.findCachedVideo(avid, fmt);
            boolean cached = false;
            // Unlike fetchAd, this path has no m3u8, so only the cache switch and the file lookup
            // decide.
            if (enableCache && cachedFilePath != null) {
                hasCached = true;
                cached = true;
                AdVideoItem videoItem = new AdVideoItem(avid, fmt);
                videoItem.setDuration(adItem.getDuration());
                videoItem.setSavePath(cachedFilePath);
                ArrayList<String> cachedList = new ArrayList<String>();
                cachedList.add(cachedFilePath);
                videoItem.setUrlList(cachedList);
                videoItem.setIsCache(true);
                adItem.setVideoItem(videoItem);
            } else {
                toFetch.add(avid);
            }

            /* 添加视频是否有缓存的统计信息 */
            CacheHit hit = new CacheHit(avid, fmt, cached);
            statistics.getCacheInfo().addCacheHit(hit);
        }

        if (toFetch.size() > 0) {

            String codeFormat = null;
            String codeRate = null;
            int format = 0;
            int rate = 0;
            // oid2url stays -1 unless entries come back. start/end bracket the constructor, which
            // performs the fetch.
            statistics.setOidToUrlCost(-1);
            ArrayList<VidUrlFetcher.VidUrlEntry> entries = null;
            long start = System.currentTimeMillis();
            String vids = TextUtils.join("|", toFetch);
            VidUrlFetcher fetcher = new VidUrlFetcher(request, vids);
            long end = System.currentTimeMillis();
            entries = fetcher.getEntries();
            if (entries != null && entries.size() != 0) {
                statistics.setOidToUrlCost(end - start);
                codeFormat = fetcher.getCodeFormat();
                codeRate = fetcher.getCodeRate();
                // Non-numeric format or rate strings from the fetcher leave 0.
                if (AdUtils.isNumeric(codeFormat)) {
                    format = Integer.parseInt(codeFormat);
                }
                if (AdUtils.isNumeric(codeRate)) {
                    rate = Integer.parseInt(codeRate);
                }

                // For each item, the first entry whose vid equals the item's vid supplies its
                // URLs; items with no matching entry keep whatever video item they had.
                for (index = 0; index < length; index++) {
                    adItem = adItems[index];
                    avid = adItem.getVid();
                    for (VidUrlFetcher.VidUrlEntry entry : entries) {
                        if (entry.getVid().equals(avid)) {
                            VidUrlFetcher.VidUrlEntry vidUrl = entry;
                            AdVideoItem videoItem = new AdVideoItem(avid, fmt);
                            // The value read into duration is the entry's file size, set only when
                            // numeric.
                            String duration = vidUrl.getFileSize();
                            if (AdUtils.isNumeric(duration)) {
                                videoItem
                                .setFileSize(Long.parseLong(duration));
                            }
                            videoItem.setSavePath(AdVideoCache
                                    .getVideoFilePath(avid, fmt));
                            videoItem.setUrlList(vidUrl.getUrlList());
                            videoItem.setCodeFormat(format);
                            videoItem.setCodeRate(rate);
                            videoItem.setDuration(adItem.getDuration());
                            videoItem.setIsCache(false);
                            adItem.setVideoItem(videoItem);
                            break;
                        }
                    }
                }
            } else {
                if (!hasCached) {
                    throw new AdException(
                            new ErrorCode(
                                    203,
                                    "transform ad video vid from oid failed."));
                }
            }
        }

        adResponse.setAdItemArray(adItems);

        return adResponse;
    }

    /**
     * 从oid映射图片地址
     */
    public AdResponse handlePauseAd(AdResponse ret, AdItem[] adItems) {
        long start, end;

        AdItem adItem = adItems[0];
        if (adItem.getOid() == 1) {
            AdReporter.reportItemUrl(ret, adItem);
            statistics.appendOid("1");
            throw new AdException(new ErrorCode(101, "no ad for this vid."));
        }

        // 统计oid2img
        statistics.setOidToImgCost(-1);
        start = System.currentTimeMillis();

        ArrayList<String> imageUrls = adItem.getUrlList();
        if (imageUrls != null && imageUrls.size() > 0) {
            String mainUrl = imageUrls.get(0);
            // 在线获取图片
            Bitmap image = ImageCacheManager.getBitmapValidated(mainUrl,
                    adItem.getImageCheckCode());

            // 统计oid2img
            end = System.currentTimeMillis();

            if (image != null) {
                statistics.setOidToImgCost(end - start);
                adItem.setImage(image);
                ret.setAdItemArray(adItems);
                return ret;
            }
        }


        // 无法获取有效图片，抛出异常
        throw new AdException(new ErrorCode(220,
                "Convert pause ad image failed."));
    }

    public AdRequestCallback getListener() {
        return listener;
    }

    public void setListener(AdRequestCallback listener) {
        this.listener = listener;
    }

    /**
     * Only sets the flag; fetchAd reads it at its checkpoints and returns null there.
     */
    public void cancel() {
        this.canceled = true;
    }

    public boolean isCanceled() {
        return this.canceled;
    }

    public AdRequest getRequest() {
        return request;
    }

}
