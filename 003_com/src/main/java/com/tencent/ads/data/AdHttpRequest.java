/*
 * Holds the settings for one GET. The url is fixed when the object is built. The query data,
 * flags, request id, timeout and user agent are read back through getters. AidInfo and
 * VidUrlFetcher each fill one of these and pass it to InternetService.httpGetXml.
 */
package com.tencent.ads.data;

import java.util.Map;

/** One GET to the ad server: url, query data, encryption/retry flags, timeout and user agent. */
public class AdHttpRequest {

    /**
     * Final, so an instance always targets the url passed to the constructor; only the other
     * settings can change afterwards.
     */
    private final String url;
    /**
     * Stays null until setDataMap is called, and the caller's map is held by reference, so later
     * changes to it show through getDataMap.
     */
    private Map<String, String> dataMap;
    private boolean needEncryptData;
    private boolean needRetryParam;
    /**
     * Callers in this document fill this from AdRequest.getRequestId().
     */
    private String reqId;
    private int timeout;
    private String ua;

    public AdHttpRequest(String url) {
        this.url = url;
    }

    public String getUrl() { return url; }
    public Map<String, String> getDataMap() { return dataMap; }
    public void setDataMap(Map<String, String> dataMap) { this.dataMap = dataMap; }
    public boolean isNeedEncryptData() { return needEncryptData; }
    public void setNeedEncryptData(boolean b) { this.needEncryptData = b; }
    public boolean isNeedRetryParam() { return needRetryParam; }
    public void setNeedRetryParam(boolean b) { this.needRetryParam = b; }
    public String getReqId() { return reqId; }
    public void setReqId(String reqId) { this.reqId = reqId; }
    /** Milliseconds; 0 takes the configured per-request timeout. */
    public int getTimeout() { return timeout; }
    public String getUa() { return ua; }
}
