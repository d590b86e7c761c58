/*
 * Runs one ad request for a video. It times the construction of a VideoInfo from the request, then
 * copies ids, the VIP flag, the duration and the server tpid into an AdResponse already attached
 * to the request, and records costs and ids on the request's statistics monitor. Failures throw
 * AdException with an ErrorCode, while cancellation and ad types other than 1 or 3 return null.
 * For requests that get through, each ad item gets an AdVideoItem describing where its video is
 * played from.
 */
package com.tencent.ads.service;

import android.text.TextUtils;

import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.data.VideoInfo;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.ErrorCode;

import java.util.ArrayList;

public class AdLoad {
    private AdRequestListener requestListener;
    private boolean canceledStatus = false;
    /**
     * When true, empty ids raise no error and cancel() has no effect.
     */
    private boolean isOffLineCPD;

    /**
     * Recorded as the aid-to-oid cost until the real time is known, so a run that stops early, on
     * an ad error or a cancel, reports -1.
     */
    private static final long ERROR_TIME = -1;
    private String vid;
    private String cid;
    private int type;

    private AdRequest req;

    private AdStatistics monitor;

    public AdLoad(AdRequest req) {
        this.req = req;
        this.vid = req.getVid();
        this.cid = req.getCid();
        this.type = req.getAdType();
        this.monitor = req.getAdMonitor();
    }

    /**
     * doRequest declares no throws clause, so AdException is unchecked and reaches the caller
     * directly. By then the response is attached to req with whatever fields were already set.
     */
    public AdResponse doRequest() {
        String vreqResponseXml = null;
        String soid = null;
        String aid = null;
        String oaid = null;
        AdItem[] ais = null;
        String videoDuration = null;

        // 初始化 monitor
        monitor.setMvid(req.getVid());
        // Created with all-null data so the request holds a response even when a later step
        // throws.
        AdResponse adResponse = new AdResponse(req, vreqResponseXml, soid, type);
        req.setAdResponse(adResponse);
        req.setLviewRequested(true);

        monitor.setAidToOidCost(ERROR_TIME);

        // The measured time spans only the VideoInfo construction.
        long aid2oidStartTime = System.currentTimeMillis();
        VideoInfo videoInfo = new VideoInfo(req);
        long aid2oidEndTime = System.currentTimeMillis();
        if (videoInfo.getErrorCode() != null) {
            monitor.setAidToOidCost(aid2oidEndTime - aid2oidStartTime);
            adResponse.setTpid(req.getTpid());
            throw new AdException(videoInfo.getErrorCode());
        }

        aid = videoInfo.getAid();
        oaid = videoInfo.getOaid();
        videoDuration = videoInfo.getVideoDuration();

        // VIP字段
        String isVIP = videoInfo.isVip();

        String adFlag = videoInfo.getAdFlag();

        // 服务端预取tpid
        String tpidFromServer = videoInfo.getTpid();
        ErrorCode errcode = null;

        adResponse.setAid(aid);
        adResponse.setOaid(oaid);
        adResponse.setTpid(req.getTpid());
        adResponse.setIsVip(isVIP);
        adResponse.setAdFlag(adFlag);

        // A tpid from the server overrides the request's own on the request, the monitor and the
        // response.
        if (!TextUtils.isEmpty(tpidFromServer)) {
            req.setTpid(tpidFromServer);
            monitor.setTpid(tpidFromServer);
            adResponse.setTpid(tpidFromServer);
        }

        req.setAid(aid);
        monitor.setAid(aid);

        // True only when both aid and oaid are empty; either one alone is enough to go on.
        boolean isAidOrOaidEmpty = TextUtils.isEmpty(aid) && TextUtils.isEmpty(oaid);
        if (!isOffLineCPD && isAidOrOaidEmpty) {
            // AID为空
            if (isVip()) {
                errcode = new ErrorCode(200, "");
            } else {
                errcode = new ErrorCode(201, "");
            }
        }

        int videoDurationInt = 0;
        int minVideoDuration = AppAdConfig.getInstance()
                .getMinVideoDurationForAd();

        SLog.d("MinVideoDuration: " + minVideoDuration);

        if (Utils.isNumeric(videoDuration)) {
            videoDurationInt = Integer.parseInt(videoDuration);
        }
        adResponse.setVideoDuration(videoDurationInt);
        monitor.setVideoDuration(videoDurationInt);

        // A minimum of -99 turns this check off. A non-numeric or zero duration skips it, and an
        // earlier id error takes precedence. With a minimum of 60 and a duration of 30, a type 1
        // request gets EC605.
        if (type == 1
                && minVideoDuration != -99
                && videoDurationInt > 0
                && videoDurationInt < minVideoDuration && errcode == null) {
            // 视频时长小于最小时长，则不需要拿广告
            errcode = new ErrorCode(ErrorCode.EC605, "");
        }

        // For any aid other than "21", a numeric vid2aid value from VideoInfo is recorded as the
        // vid-to-aid cost.
        if (!"21".equals(aid)) {
            if (Utils.isNumeric(videoInfo.getVid2aid())) {
                long validTimeInMilliSeconds = Long
                        .parseLong(videoInfo.getVid2aid());
                monitor.setVidToAidCost(validTimeInMilliSeconds);
            }
        }

        ais = videoInfo.getAdItem();

        adResponse.setAdItemArray(ais);

        // A missing item array raises its own error, EC202, ahead of the id and duration errors
        // found above.
        if (ais == null) {
            throw new AdException(new ErrorCode(ErrorCode.EC202, ""));
        }

        // The items are already on the response, so a caller catching the exception can still read
        // them.
        if (errcode != null) {
            // 将广告存入 AdResponse，用于后续逻辑的处理
            adResponse.setAdItemArray(ais);

            throw new AdException(errcode);
        }

        // Cancellation is checked only here; a cancel arriving later does not stop the method.
        if (isCanceled()) {
            SLog.d("cancel after Lview");
            return null;
        }

        // The real aid-to-oid cost replaces -1 only for requests that get this far.
        monitor.setAidToOidCost(aid2oidEndTime - aid2oidStartTime);
        monitor.setMergedOids(String.valueOf(videoInfo.getMerged()));
        // soid is the "soid" query value in the first item's report URL. With no items it stays
        // null.
        if (ais.length > 0) {
            soid = Utils.getValueFromLink(ais[0].getReportItem().getUrl(), "soid");
            monitor.setSoid(soid);
        }

        // Types other than 1 (pre-roll) and 3 (post-roll) return null after the monitor is filled,
        // the same result as a cancel.
        if (type != 1 && type != 3) {
            return null;
        }

        // Without a numeric value from VideoInfo, the oid-to-url cost is 0 under adaptor 3 and -1
        // otherwise.
        if (Utils.isNumeric(videoInfo.getOid2url())) {
            long oid2url = Long.parseLong(videoInfo.getOid2url());
            monitor.setOidToUrlCost(oid2url);
        } else {
            if (AdConfig.getInstance().getAdaptor() == 3) {
                monitor.setOidToUrlCost(0);
            } else {
                monitor.setOidToUrlCost(-1);
            }
        }

        int codeFormat = 0;
        int codeRate = 0;

        String fmt = req.getFmt();
        String id = videoInfo.getId();
        String br = videoInfo.getBr();

        // The format id and bitrate default to 0 when missing or non-numeric.
        if (Utils.isNumeric(id)) {
            codeFormat = Integer.parseInt(id);
        }

        if (Utils.isNumeric(br)) {
            codeRate = Integer.parseInt(br);
        }

        // A non-empty HLS URL switches every item to streaming, and all of them share one list
        // holding just that URL. Otherwise each item keeps its own URL list.
        boolean isStreaming = !TextUtils.isEmpty(videoInfo.getHlsUrl());
        ArrayList<String> hlsUrl = new ArrayList<String>();
        hlsUrl.add(videoInfo.getHlsUrl());

        // Null items and items without a vid get no AdVideoItem. Every video item built gets an
        // empty save path and is marked not cached.
        for (AdItem item : ais) {
            if (item == null) {
                continue;
            }
            String vid = item.getVid();
            if (vid == null) {
                continue;
            }
            AdVideoItem adVideoItem = new AdVideoItem(vid, fmt);
            adVideoItem.setDuration(item.getDuration());
            String filePath = "";
            if (isStreaming) {
                // LiveStreaming
                adVideoItem.setFileSize(item.getFileSize());
                adVideoItem.setSavePath(filePath);
                adVideoItem.setUrlList(hlsUrl);
            } else {
                adVideoItem.setFileSize(item.getFileSize());
                adVideoItem.setSavePath(filePath);
                adVideoItem.setUrlList(item.getUrlList());
            }

            adVideoItem.setCodeFormat(codeFormat);
            adVideoItem.setCodeRate(codeRate);
            adVideoItem.setIsCache(false);
            adVideoItem.setIsStreaming(isStreaming);
            item.setAdVideoItem(adVideoItem);
        }

        return adResponse;
    }

    /**
     * 判断当前是不是VIP用户
     *
     * @return 是否是VIP用户
     */
    private boolean isVip() {

        boolean isVip = false;

        if (req != null) {
            int pu = req.getPu();
            isVip = (pu == 2 || pu == 6);
        }

        return isVip;
    }

    public AdRequestListener getAdRequestListener() {
        return requestListener;
    }

    public void setRequestListener(AdRequestListener requestListener) {
        this.requestListener = requestListener;
    }

    /**
     * Ignored for offline CPD loads. doRequest reads the flag only once, after the ad items are
     * in.
     */
    public void cancel() {
        if (!isOffLineCPD) {
            canceledStatus = true;
        }
    }

    public boolean isCanceled() {
        return canceledStatus;
    }

    public String getVid() {
        return vid;
    }

    public String getCid() {
        return cid;
    }

    public int getType() {
        return type;
    }

    public AdRequest getAdRequest() {
        return this.req;
    }
}
