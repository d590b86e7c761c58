/*
 * Builds the POST parameters of one vinfo request, including a cKey computed from the estimated
 * server time, and routes the outcome that TVKCGIRequestBase hands back. When a callback was
 * given, only the callback gets the success or failure. Otherwise the XML or the error code goes
 * to the download engine, and any Throwable from that call is logged rather than passed on. The
 * parameters are rebuilt for each attempt, so a retry recomputes the time and the cKey.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.vinfo;

import android.os.SystemClock;

import com.tencent.qqlive.ck.CKeyFacade;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.TVKProxyConfig;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.TVKTencentDownloadProxy;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils.TVKUtils;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils.TVKVcSystemInfo;
import com.tencent.qqlive.downloadproxy.tvkp2pproxy.TVKDownloadFacade;

import org.w3c.dom.Document;

import java.util.HashMap;
import java.util.Map;

/**
 * The video-info (vinfo) CGI request of one vid and format. Its answer goes to the callback, or,
 * without one, to the download engine (TVKDownloadFacade.setVInfoXml / setCgiErrorCode).
 */
public class TVKCGIVInfoRequest extends TVKCGIRequestBase {
    private final int requestType;
    private final TVKVinfoRequestParams params;
    private final TVKCGIRequestCallback callback;
    /**
     * Sent as ipv6dns "1" or "0"; read when the parameters are built, so a change applies from the
     * next attempt sent.
     */
    private boolean useIpv6Dns = false;

    public TVKCGIVInfoRequest(int requestType, TVKVinfoRequestParams params) {
        this(requestType, params, null);
    }

    public TVKCGIVInfoRequest(int requestType, TVKVinfoRequestParams params, TVKCGIRequestCallback callback) {
        super(params.getRequestID());
        this.requestType = requestType;
        this.params = params;
        this.callback = callback;
    }

    public void setIsVinfoUseIpv6Dns(boolean useIpv6Dns) {
        this.useIpv6Dns = useIpv6Dns;
    }

    @Override
    protected String getUrl(boolean backup) {
        return TVKCGIConfig.getInstance().getVinfoUrl(backup);
    }

    @Override
    protected String getCookie() {
        return params.getLoginCookie();
    }

    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> map = new HashMap<>();
        String guid = TVKProxyConfig.getInstance().getStaGuid();
        String appVer = TVKVcSystemInfo.getAppVersionName(TVKTencentDownloadProxy.getApplicationContext());
        int encryptVer = TVKProxyConfig.getInstance().getEncryptVer();
        // Estimates the server clock as the last reported server time plus the whole seconds
        // elapsed locally since then. For example, server time 1000 seen at elapsed 50000 ms, with
        // now at 62500 ms, gives 1000 + 12500/1000 = 1012.
        long serverTime = TVKCGICheckTime.mServerTime
                + (SystemClock.elapsedRealtime() - TVKCGICheckTime.mElapsedRealTime) / 1000;
        map.put("vid", params.getVid());
        map.put("defn", params.getFormat() == null ? "" : params.getFormat());
        map.put("dtype", String.valueOf(params.getDlType()));
        map.put("charge", String.valueOf(params.isCharge()));
        map.put("drm", String.valueOf(params.getDrm()));
        map.put("sdtfrom", params.getSdtFrom());
        map.put("platform", String.valueOf(TVKProxyConfig.getInstance().getPlatform()));
        map.put("appver", appVer == null ? "" : appVer);
        map.put("guid", guid);
        map.put("encryptVer", String.valueOf(encryptVer));
        map.put("cKey", CKeyFacade.getCKey(encryptVer, serverTime, params.getVid(), appVer, guid,
                TVKCGICheckTime.mRandKey));
        map.put("requestid", requestID == null ? "" : requestID);
        map.put("ipv6dns", useIpv6Dns ? "1" : "0");
        if (params.getUpc() != null) {
            map.put("upc", params.getUpc());
        }
        // Merged in order, and later maps win on a shared key: the params' extra map, then its
        // cKey extras, then TVKCGIConfig's entry for this request id. Any of them can replace a
        // computed value such as cKey, and a null map is skipped.
        putAll(map, params.getExtraParamsMap());
        putAll(map, params.getCkeyExtraParamsMap());
        putAll(map, TVKCGIConfig.getInstance().getRequestExtParam(requestID));
        return map;
    }

    /**
     * Package-level so the vkey request can share it.
     */
    static void putAll(Map<String, String> map, Map<String, String> extra) {
        if (extra != null) {
            map.putAll(extra);
        }
    }

    @Override
    protected void onSuccess(String xml, Document document) {
        if (callback != null) {
            callback.OnVinfoSuccess(requestID, xml, document);
            return;
        }
        // Without a callback, the engine gets the raw XML together with the request type.
        try {
            TVKDownloadFacade.setVInfoXml(requestID, xml, requestType);
        } catch (Throwable e) {
            TVKUtils.printTag("TVKCGIVInfoRequest.java", 0, 6, "downloadProxy", "setVInfoXml: " + e);
        }
    }

    @Override
    protected void onFailure(String detail, int errorCode) {
        if (callback != null) {
            callback.OnVinfoFailure(requestID, detail, errorCode);
            return;
        }
        try {
            // The request id is parsed as the engine's int id; a non-numeric id is reported under
            // 0.
            TVKDownloadFacade.instance().setCgiErrorCode(TVKUtils.optInt(requestID, 0),
                    TVKProxyConfig.getInstance().getStaGuid(), errorCode);
        } catch (Throwable e) {
            TVKUtils.printTag("TVKCGIVInfoRequest.java", 0, 6, "downloadProxy", "setCgiErrorCode: " + e);
        }
    }
}
