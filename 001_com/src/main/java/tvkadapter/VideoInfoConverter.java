/*
 * Builds TVKPlayerVideoInfo objects from a VMTVideoInfo. createUrlVideoInfo sets up the shared
 * base of play type, vid, cid, charge flag and four maps. The VOD and XML variants call it first,
 * then add the capture-mode flag or the XML asset.
 */
package tvkadapter;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;

import java.util.Map;

/**
 * Turns a VMTVideoInfo into the TVKPlayerVideoInfo the engine opens: by vid (VOD), by its XML
 * asset, or by URL.
 */
public class VideoInfoConverter {

    public static TVKPlayerVideoInfo createVodVideoInfo(boolean vrMode, VMTVideoInfo videoInfo, boolean videoCaptureMode) {
        TVKPlayerVideoInfo tvkVideoInfo = createUrlVideoInfo(videoInfo);
        tvkVideoInfo.setVideoCaptureMode(videoCaptureMode);
        return tvkVideoInfo;
    }

    public static TVKPlayerVideoInfo createXmlVideoInfo(VMTVideoInfo videoInfo) {
        TVKPlayerVideoInfo tvkVideoInfo = createUrlVideoInfo(videoInfo);
        // vmtAsset must be non-null here, or this line throws a NullPointerException.
        tvkVideoInfo.setAsset(videoInfo.vmtAsset.xmlAsset);
        return tvkVideoInfo;
    }

    public static TVKPlayerVideoInfo createUrlVideoInfo(VMTVideoInfo videoInfo) {
        // configMap, extraRequestParamsMap, proxyExtraMap and adReportInfoMap must all be
        // non-null, since entrySet is called on each.
        TVKPlayerVideoInfo tvkVideoInfo = new TVKPlayerVideoInfo(videoInfo.getPlayType(), videoInfo.getVid(), videoInfo.getCid());
        tvkVideoInfo.setNeedCharge(videoInfo.needCharge);
        for (Map.Entry<String, String> entry : videoInfo.configMap.entrySet()) {
            tvkVideoInfo.addConfigMap(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, String> entry : videoInfo.extraRequestParamsMap.entrySet()) {
            tvkVideoInfo.addExtraRequestParamsMap(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, String> entry : videoInfo.proxyExtraMap.entrySet()) {
            tvkVideoInfo.addProxyExtraMap(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, String> entry : videoInfo.adReportInfoMap.entrySet()) {
            tvkVideoInfo.addAdReportInfoMap(entry.getKey(), entry.getValue());
        }
        // Unlike the four maps above, adRequestParamMap is passed as a whole rather than copied
        // entry by entry.
        tvkVideoInfo.addAdRequestParamMap(videoInfo.adRequestParamMap);
        return tvkVideoInfo;
    }
}
