/*
 * Keeps the result of one ad load so a later request can be checked against it. It holds the
 * request, its response or error code, and the time the request was made. isValidAd compares the
 * stored request with a new one and checks the stored time against a ten-minute limit.
 */
package com.tencent.ads.data;

import com.tencent.ads.service.AdResponse;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.ErrorCode;

public class LoadAdItem {

    /**
     * 10 * 60 * 1000 is 600000 milliseconds, or ten minutes. It is compared with
     * System.currentTimeMillis differences, so requestTime must be in milliseconds too.
     */
    private static final long EXPIRED_TIME = 10 * 60 * 1000;

    private AdResponse adResponse;

    private ErrorCode errorCode;

    private AdRequest adRequest;

    private long requestTime;

    public AdResponse getAdResponse() {
        return adResponse;
    }

    public void setAdResponse(AdResponse response) {
        this.adResponse = response;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(ErrorCode code) {
        this.errorCode = code;
    }

    public AdRequest getAdRequest() {
        return adRequest;
    }

    public void setAdRequest(AdRequest request) {
        this.adRequest = request;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    /**
     * A match needs the same ad type, equal non-null vid and cid, equal pu, and an age below
     * EXPIRED_TIME. For example, with requestTime 1000 the item stays valid until the clock
     * reaches 601000. If requestTime was never set it stays 0, the age is the whole clock value,
     * and the item is never valid.
     */
    public boolean isValidAd(AdRequest request) {
        if (this.adRequest == null || request == null) {
            return false;
        }
        if (this.adRequest.getAdType() != request.getAdType()) {
            return false;
        }
        String vid = this.adRequest.getVid();
        String cid = this.adRequest.getCid();
        int pu = this.adRequest.getPu();
        long currentTime = System.currentTimeMillis();
        if (vid != null && vid.equals(request.getVid())
                && cid != null && cid.equals(request.getCid())
                && currentTime - this.requestTime < EXPIRED_TIME
                && pu == request.getPu()) {
            return true;
        }
        return false;
    }
}
