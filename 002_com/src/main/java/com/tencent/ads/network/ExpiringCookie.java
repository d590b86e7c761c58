/*
 * Pairs a cookie with the absolute time it stops being valid. The cookie store compares this date
 * with the current time to prune entries.
 */
package com.tencent.ads.network;

import java.net.HttpCookie;
import java.util.Date;

/**
 * 有到期时间的cookie
 *
 */
public class ExpiringCookie {

    private HttpCookie cookie;
    private Date expiryDate;

    public ExpiringCookie(HttpCookie cookie, Date expiryDate) {
        this.cookie = cookie;
        this.expiryDate = expiryDate;
    }

    public HttpCookie getCookie() {
        return cookie;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }
}
