/*
 * Decompresses the body itself when the answer is gzip-encoded, and otherwise leaves parsing to
 * StringRequest.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.vinfo;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.tencent.qqlive.multimedia.tvkcommon.thirdparties.http.toolbox.StringRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;

/**
 * A CGI request whose answer may come gzip-compressed (Content-Encoding: gzip).
 */
public class TVKGZIPRequest extends StringRequest {
    public TVKGZIPRequest(int method, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // The header is looked up under this exact name, but its value is matched
        // case-insensitively, so "GZIP" also counts.
        String encoding = response.headers == null ? null : response.headers.get("Content-Encoding");
        if (encoding == null || !encoding.toLowerCase().contains("gzip")) {
            return super.parseNetworkResponse(response);
        }
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(response.data))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The unzipped bytes are decoded as UTF-8 whatever charset the headers name, and the
            // cache headers come from the original response.
            return Response.success(out.toString("UTF-8"), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // A corrupt or truncated gzip body becomes a ParseError for the error listener instead
            // of a success.
            return Response.error(new com.android.volley.ParseError(e));
        }
    }
}
