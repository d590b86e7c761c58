/*
 * Turns a caught failure into one of eight fixed report codes by testing its type in turn.
 * Anything that matches none of the tests, including null, gets ERR_UNKNOWN.
 */
package com.tencent.qqlive.multimedia.tvkcommon.utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

/** Maps a request failure to the report's error code. */
public class ErrorCodeUtils {
    public static final int ERR_UNKNOWN = 1000;
    public static final int ERR_TIMEOUT = 1001;
    public static final int ERR_UNKNOWN_HOST = 1002;
    public static final int ERR_CONNECT = 1003;
    public static final int ERR_IO = 1004;
    public static final int ERR_JSON = 1005;
    public static final int ERR_URL = 1006;
    public static final int ERR_NOT_FOUND = 1007;

    public static int fromThrowable(Throwable e) {
        // The order matters. The timeout, unknown-host, connect, URL and not-found exceptions are
        // all IOException subclasses, so each is tested before the IOException catch-all. A
        // SocketTimeoutException therefore gives 1001, not 1004. JSONException is not an
        // IOException and is tested last.
        if (e instanceof SocketTimeoutException) return ERR_TIMEOUT;
        if (e instanceof UnknownHostException) return ERR_UNKNOWN_HOST;
        if (e instanceof ConnectException) return ERR_CONNECT;
        if (e instanceof MalformedURLException) return ERR_URL;
        if (e instanceof FileNotFoundException) return ERR_NOT_FOUND;
        if (e instanceof IOException) return ERR_IO;
        if (e instanceof JSONException) return ERR_JSON;
        return ERR_UNKNOWN;
    }
}
