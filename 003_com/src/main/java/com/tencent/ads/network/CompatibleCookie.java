package com.tencent.ads.network;

import java.net.HttpCookie;
import java.util.Date;

/** A stored cookie with its absolute expiry, which HttpCookie (max-age only) does not keep. */
public class CompatibleCookie {

    private final HttpCookie cookie;
    private final Date expiredTime;

    public CompatibleCookie(HttpCookie cookie, Date expiredTime) {
        this.cookie = cookie;
        this.expiredTime = expiredTime;
    }

    public HttpCookie getCookie() { return cookie; }
    public Date getExpiredTime() { return expiredTime; }
}
