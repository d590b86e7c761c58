/*
 * Builds a JCE vinfo request from a TVKVinfoRequestParams and a CGI parameter map, then hands it
 * to the network listener registered on TVKTencentDownloadProxy. request() fills three structures
 * in turn and sends them with the caller's listener. User info holds the ckey, encryption version,
 * random key, tag, network and carrier fields. App info holds capability values and
 * per-download-type play flags, and video info holds the vid, format and page data. genCkeyJce and
 * getCkeyTag derive the key from the clock offset kept in TVKCGICheckTime and from the config
 * singleton. A synchronized static map, keyed by request id, stores response listeners apart from
 * the request path.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.vinfo;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.qqlive.ck.CKeyFacade;
import com.tencent.qqlive.ck.RSAUtils;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.TVKProxyConfig;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.TVKUserDataManager;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.TVKTencentDownloadProxy;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils.TVKUtils;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils.TVKVcSystemInfo;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.ona.protocol.jce.TVK_AppInfo;
import com.tencent.qqlive.ona.protocol.jce.TVK_GetInfoRequest;
import com.tencent.qqlive.ona.protocol.jce.TVK_UserInfo;
import com.tencent.qqlive.ona.protocol.jce.TVK_VideoInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * ========================================
 * <p/>
 * 描 述： 构造JCE协议的vinfo请求类
 * <p/>
 * ========================================
 */
public class TVKVinfoRequestJCE {
    //vkey 加密版本
    private static final String ENCRYPT_VER_5 = "5.1";
    private static final String ENCRYPT_VER_4 = "4.1";
    private static final String ENCRYPT_VER_4_2 = "4.2";

    //回调缓冲
    private static Map<String, TVKSDKMgr.OnVinfoJceResponseListener> responseCallbackMap = new HashMap<>();
    //回调相关接口
    public static synchronized void addResponseCallBack(String requestId, TVKSDKMgr.OnVinfoJceResponseListener onVinfoJceResponseListener) {
        // Putting an id that is already present replaces its earlier listener. The map is static
        // and guarded by the class lock, which all three accessors share.
        responseCallbackMap.put(requestId, onVinfoJceResponseListener);
    }

    public static synchronized void deleteResponseCallBack(String requestId) {
        // Removing an id that is not in the map does nothing.
        responseCallbackMap.remove(requestId);
    }

    public static synchronized TVKSDKMgr.OnVinfoJceResponseListener getResponseCallBack(String requestId) {
        // Returns null for an id that was never added or has already been deleted.
        return responseCallbackMap.get(requestId);
    }

    /**
     * Precondition: pCgiParamMap and vinfoParams.getExtraParamsMap() must be non-null, because
     * both are read with get() directly. Missing numeric keys fall back to 0 through optInt, and
     * missing string keys stay null. A non-empty newVid changes only the vid used for the ckey,
     * while videoInfo.vid still takes vinfoParams.getVid().
     */
    public void request(TVKVinfoRequestParams vinfoParams, String newVid, String oauthOpenID, Map<String, String> pCgiParamMap,
                        TVKSDKMgr.OnVinfoJceResponseListener listener) {
        TVK_UserInfo userInfo = new TVK_UserInfo();

        // 生成ckey
        userInfo.ckey = genCkeyJce(vinfoParams, newVid);

        //加密code串版本
        String encryptVer;
        // Config value 65 selects "4.1" and 66 selects "4.2"; any other value falls through to
        // "5.1".
        if (65 == TVKProxyConfig.getInstance().getEncryptVer()) {
            encryptVer = ENCRYPT_VER_4;
        } else if (66 == TVKProxyConfig.getInstance().getEncryptVer()) {
            encryptVer = ENCRYPT_VER_4_2;
        } else {
            encryptVer = ENCRYPT_VER_5;
        }

        userInfo.encryptVer = encryptVer;
        // A missing or unparsable mRandKey becomes 0 through optLong. genCkeyJce passes this same
        // shared key into the longer CKeyFacade call.
        userInfo.randKey = TVKUtils.optLong(TVKCGICheckTime.mRandKey, 0L);

        userInfo.ckeyTag = getCkeyTag(vinfoParams);

        // 用户的OpenID
        userInfo.openId = oauthOpenID;
        userInfo.networkType = TVKVcSystemInfo.getNetworkClass(TVKTencentDownloadProxy
                .getApplicationContext());
        // Carrier fields are filled only when the network class is not 1; otherwise they keep
        // their defaults.
        if (userInfo.networkType != 1) { // 不是wifi是， 需要把有关运营商的值传给服务器
            TVKUtils.printTag("TVKVinfoRequestJCE", 0,6, "p2pproxy",
                    "is not wifi");
            Map<String, String> upcParas = new HashMap<String, String>();
            if (!TextUtils.isEmpty(vinfoParams.getUpc())) {
                TVKUtils.printTag("TVKVinfoRequestJCE", 0,6,
                        "p2pproxy", "upc:" + vinfoParams.getUpc());
                // upc is a query-style string. For example, "cmcc=abc&unicomtype=2" gives the
                // pairs cmcc->abc and unicomtype->2. A piece with no "=", or with a trailing "=",
                // maps its key to an empty string, and a piece with more than one "=" is skipped.
                String[] upc = vinfoParams.getUpc().contains("&") ? vinfoParams
                        .getUpc().split("&") : new String[]{vinfoParams.getUpc()};
                for (String v : upc) {
                    String[] pair = v.split("=");
                    if (pair.length == 2) {
                        upcParas.put(pair[0], pair[1]);
                    } else if (pair.length == 1) {
                        upcParas.put(pair[0], "");
                    }
                }
            }
            // Keys are checked in the fixed order cmcc, telcom, unicom, so only the first one
            // present sets the carrier. With none of them present, carrierType stays 0.
            userInfo.carrierType = 0;
            if (upcParas.containsKey("cmcc")) {
                userInfo.carrierType = 3;
                userInfo.carrierSubType = -1;
                userInfo.carrierParam = upcParas.get("cmcc");
            } else if (upcParas.containsKey("telcom")) {
                userInfo.carrierType = 1;
                userInfo.carrierSubType = -1;
                userInfo.carrierParam = upcParas.get("telcom");
            } else if (upcParas.containsKey("unicom")) {
                userInfo.carrierType = 2;
                // unicomtype is shifted up by one: an absent or unparsable value gives -1+1 = 0,
                // and "2" gives 3.
                userInfo.carrierSubType = TVKUtils.optInt(
                        upcParas.get("unicomtype"), -1) + 1;
                userInfo.carrierParam = upcParas.get("unicom");
            }
        }

        TVK_AppInfo appInfo = new TVK_AppInfo();

        appInfo.appVersion = TVKVcSystemInfo.getAppVersionName(TVKTencentDownloadProxy
                .getApplicationContext()); // 版本
        appInfo.platform = TVKProxyConfig.getInstance().getPlatform(); // 平台

        appInfo.incVer = TVKUtils.optInt(pCgiParamMap.get("incver"), 0);
        appInfo.playerCapacity = TVKUserDataManager.getInstance()
                .getPlayerCapacity();
        appInfo.hevcLevel = TVKUtils.optInt(pCgiParamMap.get("hevclv"), 0);
        appInfo.drm = vinfoParams.getDrm();
        appInfo.spWm = TVKUtils.optInt(pCgiParamMap.get("spwm"), 0);
        appInfo.spAudio = TVKUtils.optInt(pCgiParamMap.get("spaudio"), 0);
        appInfo.playFormat = 0;

        // playFormat always ends as 3, since it is reset to 0 just above and then OR-ed with 3.
        appInfo.playFormat |= 3;
        appInfo.spVideo = TVKUtils.optInt(pCgiParamMap.get("spvideo"), 0);
        // Only the exact string "5" adds bit 17, giving 4096 + 131072 = 135168. Any other value,
        // including null, leaves 4096.
        if ("5".equals(pCgiParamMap.get("defnpayver"))) {
            appInfo.defnPayVer = 4096 + (1 << 17);
        } else {
            appInfo.defnPayVer = 4096;
        }
        // spSrt keeps its default unless the key exists; a key that is present but unparsable
        // gives 0.
        if (pCgiParamMap.containsKey("spsrt")) {
            // 字幕格式请求包
            appInfo.spSrt = TVKUtils.optInt(pCgiParamMap.get("spsrt"), 0);
        }

        TVK_VideoInfo videoInfo = new TVK_VideoInfo();
        // String.format writes a null entry as the text "null", so with neither page key present
        // the result is "null/null".
        videoInfo.pageInfo = String.format("%s/%s", pCgiParamMap.get("pageId"), pCgiParamMap.get("refer_pageId"));
        videoInfo.vid = vinfoParams.getVid();
        videoInfo.prevVid = pCgiParamMap.get("previd");

        videoInfo.format = vinfoParams.getFormat();
        videoInfo.defnSrc = TVKUtils.optInt(pCgiParamMap.get("defnsrc"), 0);
        videoInfo.formatId = TVKUtils.optInt(vinfoParams.getExtraParamsMap()
                .get("formatId"), 0);
        videoInfo.linkVid = vinfoParams.getExtraParamsMap().get("linkVid");
        videoInfo.scene = vinfoParams.getExtraParamsMap().get("scene");

        // Every branch sets baseFlag to 1. dlType 4 and 5 clear normalPlayFlag, 1 clears both
        // normalPlayFlag and nonVodFlag, and 3 also sets offlineFlag. dlType 0 and any unlisted
        // value keep all three play flags at 1.
        int dlType = vinfoParams.getDlType();
        if (dlType == 0) {
            appInfo.normalPlayFlag = 1;
            appInfo.baseFlag = 1;
            appInfo.nonVodFlag = 1;
        } else if (dlType == 4) {
            appInfo.normalPlayFlag = 0;
            appInfo.baseFlag = 1;
            appInfo.nonVodFlag = 1;

        } else if (dlType == 5) {
            appInfo.normalPlayFlag = 0;
            appInfo.baseFlag = 1;
            appInfo.nonVodFlag = 1;
        } else if (dlType == 1) {
            appInfo.normalPlayFlag = 0;
            appInfo.baseFlag = 1;
            appInfo.nonVodFlag = 0;
        } else if (dlType == 3) {
            appInfo.normalPlayFlag = 1;
            appInfo.baseFlag = 1;
            appInfo.nonVodFlag = 1;
            appInfo.offlineFlag = 1;
        } else {
            appInfo.normalPlayFlag = 1;
            appInfo.baseFlag = 1;
            appInfo.nonVodFlag = 1;
        }

        if (!TextUtils.isEmpty(TVKUserDataManager.getInstance().getUserDataProjection())) {

        }

        //网络请求适配
        TVKTencentDownloadProxy.getJceNetWorkUtilsListener().requestVinfo(new TVK_GetInfoRequest("", // 预留字符串
                userInfo, appInfo, videoInfo), listener);
    }

    /**
     * 生成数据上报关键变量，服务器返回用来标识这个点播信息是从何而来
     *
     * @return 数据上报关键变量
     */
    private String getCkeyTag(TVKVinfoRequestParams vinfo) {
        // 需要在ckey tag中上报的信息
        // guid+stdfrom
        Uri.Builder builder = new Uri.Builder();
        // Uri.Builder percent-encodes each value, and with no scheme or path toString yields
        // "?guid=...&stdfrom=...". The final replace strips that leading "?", leaving a string
        // such as "guid=g&stdfrom=s&mode=0&toushe=0".
        builder.appendQueryParameter("guid",
                TVKProxyConfig.getInstance().getStaGuid());
        builder.appendQueryParameter("stdfrom", vinfo.getSdtFrom());

        Map<String, String> extraInfoMap = vinfo.getExtraParamsMap();
        // mode and toushe are added only when the extra map exists. Each becomes "1" if its key is
        // present at all, whatever its value.
        if (extraInfoMap != null) {
            if (extraInfoMap.containsKey("sptest")) {
                builder.appendQueryParameter("mode", "1");
            } else {
                builder.appendQueryParameter("mode", "0");
            }
            if (extraInfoMap.containsKey("toushe")) {
                builder.appendQueryParameter("toushe", "1");
            } else {
                builder.appendQueryParameter("toushe", "0");
            }
        }

        return builder.toString().replace("?", "");
    }

    /**
     * Versions up to 81 use the shorter CKeyFacade call. Higher versions also pass the random key,
     * fd and a hash of the ckey tag.
     */
    private String genCkeyJce(TVKVinfoRequestParams vinfo, String newVid) {
        String ckey;
        int encryptVer = TVKProxyConfig.getInstance().getEncryptVer();

        // Estimates the current server time in seconds by adding the whole seconds of elapsed
        // realtime since the last check to the saved server time. For example, mServerTime 1000
        // with 5500 ms elapsed gives 1005, because integer division drops the 500 ms.
        long serverTime = TVKCGICheckTime.mServerTime
                + (SystemClock.elapsedRealtime() - TVKCGICheckTime
                .mElapsedRealTime) / 1000;
        int pckVer = TVKUserDataManager.getInstance().getUserDataPlatform();
        String s = "";
        String vid = vinfo.getVid();
        // A non-empty newVid is converted through RSAUtils.getNewVid and used instead of the
        // request's vid.
        if (!TextUtils.isEmpty(newVid)) {
            //新规
            vid = RSAUtils.getNewVid(newVid);
        }
        if (encryptVer <= 81) {
            ckey = CKeyFacade.getCKey(encryptVer, serverTime, vid, pckVer, TVKVcSystemInfo
                    .getAppVersionName(TVKTencentDownloadProxy
                            .getApplicationContext()), s, TVKProxyConfig.getInstance().getStaGuid());
        } else {
            String tag = getCkeyTag(vinfo);
            // The tag's Java hashCode goes into the key as a decimal string that may be negative.
            // Any change to the tag's parameters, their values or their order therefore changes
            // the ckey.
            String tag_hash = Integer.toString(tag.hashCode());
            ckey = CKeyFacade.getCKey(encryptVer, serverTime, vid, pckVer, TVKVcSystemInfo
                    .getAppVersionName(TVKTencentDownloadProxy
                            .getApplicationContext()), TVKCGICheckTime.mRandKey, vinfo.getFd(), s, TVKProxyConfig.getInstance().getStaGuid(), tag_hash);
        }


        return ckey;
    }

     /**
      * Follows the same derivation as genCkeyJce, except for versions above 81. There the last
      * argument is "0" when requestType is 0 and "4" for any other value, instead of the tag hash.
      */
     private String genCkey(TVKVinfoRequestParams vinfo, String newVid) {
        String ckey;
        int encryptVer = TVKProxyConfig.getInstance().getEncryptVer();

        long serverTime = TVKCGICheckTime.mServerTime
                + (SystemClock.elapsedRealtime() - TVKCGICheckTime
                    .mElapsedRealTime) / 1000;
        int pckVer = TVKUserDataManager.getInstance().getUserDataPlatform();
        String s = "";
        String vid = vinfo.getVid();
        if (!TextUtils.isEmpty(newVid)) {
            //新规
            vid = RSAUtils.getNewVid(newVid);
        }
        if (encryptVer <= 81) {
            ckey = CKeyFacade.getCKey(encryptVer, serverTime, vid, pckVer, TVKVcSystemInfo
                    .getAppVersionName(TVKTencentDownloadProxy
                        .getApplicationContext()), s, TVKProxyConfig.getInstance().getStaGuid());
        } else {
            String tag = vinfo.getRequestType() == 0 ?
                "0" : "4";
            ckey = CKeyFacade.getCKey(encryptVer, serverTime, vid, pckVer, TVKVcSystemInfo
                .getAppVersionName(TVKTencentDownloadProxy
                    .getApplicationContext()), TVKCGICheckTime.mRandKey, vinfo.getFd(), s, TVKProxyConfig.getInstance().getStaGuid(), tag);
        }


        return ckey;
    }
}
