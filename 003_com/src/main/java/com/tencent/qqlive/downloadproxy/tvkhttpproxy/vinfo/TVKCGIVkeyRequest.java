/*
 * Builds the POST parameters of one vkey request and routes its outcome. The outcome goes to the
 * callback when one was given; otherwise it goes to the download engine through setVKeyXml, which
 * gets the XML with code 0 on success and empty XML with the error code on failure. Engine errors
 * are only logged. Unlike the vinfo request, the cKey here does not use the server time, and
 * TVKCGIConfig's per-request extra parameters are not merged.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.vinfo;

import com.tencent.qqlive.ck.CKeyFacade;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.TVKProxyConfig;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils.TVKUtils;
import com.tencent.qqlive.downloadproxy.tvkp2pproxy.TVKDownloadFacade;

import org.w3c.dom.Document;

import java.util.HashMap;
import java.util.Map;

/**
 * The vkey CGI request: the keys of a video's clips (startClipNo to endClipNo) or of one file.
 * Its answer goes to the callback, or, without one, to the download engine
 * (TVKDownloadFacade.setVKeyXml).
 */
public class TVKCGIVkeyRequest extends TVKCGIRequestBase {
    private final int requestType;
    private final TVKVkeyRequestParams params;
    private final TVKCGIRequestCallback callback;
    private boolean useIpv6Dns = false;

    public TVKCGIVkeyRequest(int requestType, TVKVkeyRequestParams params) {
        this(requestType, params, null);
    }

    public TVKCGIVkeyRequest(int requestType, TVKVkeyRequestParams params, TVKCGIRequestCallback callback) {
        super(params.getRequestID());
        this.requestType = requestType;
        this.params = params;
        this.callback = callback;
    }

    /**
     * Read when the parameters are built, so a change applies from the next attempt sent.
     */
    public void setIsVkeyUseIpv6Dns(boolean useIpv6Dns) {
        this.useIpv6Dns = useIpv6Dns;
    }

    @Override
    protected String getUrl(boolean backup) {
        return TVKCGIConfig.getInstance().getVkeyUrl(backup);
    }

    @Override
    protected String getCookie() {
        return params.getLoginCookie();
    }

    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> map = new HashMap<>();
        String guid = TVKProxyConfig.getInstance().getStaGuid();
        map.put("vid", params.getVid());
        map.put("format", params.getFormat());
        map.put("vt", params.getVt());
        map.put("filename", params.getFileName());
        map.put("sdtfrom", params.getSdtFrom());
        map.put("charge", String.valueOf(params.getIsCharge()));
        map.put("vkeytype", String.valueOf(params.getVkeyType()));
        map.put("lnk", params.getLnk());
        map.put("guid", guid);
        map.put("requestid", requestID == null ? "" : requestID);
        map.put("ipv6dns", useIpv6Dns ? "1" : "0");
        // The clip range is sent only for a positive start clip; with 0 or less, neither clipstart
        // nor clipend is sent.
        if (params.getStartClipNo() > 0) {
            map.put("clipstart", String.valueOf(params.getStartClipNo()));
            map.put("clipend", String.valueOf(params.getEndClipNo()));
        }
        map.put("fd", params.getFd());
        // A negative task id leaves taskid out, while 0 is sent.
        if (params.getTaskID() >= 0) {
            map.put("taskid", String.valueOf(params.getTaskID()));
        }
        // The upc paths, IPs and ports are sent only together with a non-null upc.
        if (params.getUpc() != null) {
            map.put("upc", params.getUpc());
            map.put("upc_paths", params.getUpcPaths());
            map.put("upc_spip", params.getUpcSPIPs());
            map.put("upc_spport", params.getUpcSPPORTs());
        }
        // Set before the extras are merged, so an extra map holding cKey replaces this value.
        map.put("cKey", CKeyFacade.getCKey(params.getVid(), params.getFormat(), guid, TVKCGICheckTime.mRandKey));
        TVKCGIVInfoRequest.putAll(map, params.getExtraParamsMap());
        TVKCGIVInfoRequest.putAll(map, params.getCkeyExtraParamsMap());
        // Drops every entry whose value is null, whether a getter returned null or an extra map
        // held one, so only keys with a value are sent.
        map.values().removeIf(v -> v == null);
        return map;
    }

    @Override
    protected void onSuccess(String xml, Document document) {
        if (callback != null) {
            callback.OnVkeySuccess(requestID, xml, document);
            return;
        }
        try {
            // The last argument carries the error code: 0 here, and the failure code in onFailure.
            TVKDownloadFacade.setVKeyXml(requestID, xml, requestType, 0);
        } catch (Throwable e) {
            TVKUtils.printTag("TVKCGIVkeyRequest.java", 0, 6, "downloadProxy", "setVKeyXml: " + e);
        }
    }

    @Override
    protected void onFailure(String detail, int errorCode) {
        if (callback != null) {
            callback.OnVkeyFailure(requestID, detail, errorCode);
            return;
        }
        try {
            TVKDownloadFacade.setVKeyXml(requestID, "", requestType, errorCode);
        } catch (Throwable e) {
            TVKUtils.printTag("TVKCGIVkeyRequest.java", 0, 6, "downloadProxy", "setVKeyXml: " + e);
        }
    }
}
