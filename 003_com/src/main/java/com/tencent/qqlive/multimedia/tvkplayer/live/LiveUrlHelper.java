package com.tencent.qqlive.multimedia.tvkplayer.live;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.AppInfo;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The URLs of live play: the live-info CGI request for a program, and the stream URL the player
 * opens, which carries the player's guid and sdtfrom.
 */
public class LiveUrlHelper {
    /** The live-info CGI. */
    public static String liveServer = "http://cgi.live-service.example/getliveinfo";

    public static LiveController create(Context context) {
        return new LiveController();
    }

    /**
     * The live-info request of a program (the video info's vid): its definition, stream format,
     * Dolby audio wish, who asks (guid, platform, sdtfrom, qq) and the video info's extra request
     * parameters (e.g. playbacktime for a look-back).
     */
    public static String buildRequestUrl(TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String definition,
                                         int format, boolean dolby) {
        StringBuilder url = new StringBuilder(liveServer);
        url.append(liveServer.indexOf('?') < 0 ? '?' : '&');
        url.append("cnlid=").append(encode(videoInfo.getVid()));
        append(url, "defn", definition);
        append(url, "stream", String.valueOf(format));
        append(url, "dolby", dolby ? "1" : "0");
        append(url, "guid", TVKCommParams.getStaGuid());
        append(url, "platform", AppInfo.getPlatform());
        append(url, "sdtfrom", AppInfo.getSdtfrom());
        append(url, "qq", userInfo == null ? "" : userInfo.getUin());
        for (Map.Entry<String, String> entry : videoInfo.getExtraRequestParamsMap().entrySet()) {
            append(url, entry.getKey(), entry.getValue());
        }
        return url.toString();
    }

    /** Adds the player's guid and sdtfrom to a stream URL that lacks them. */
    public static String processUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        StringBuilder result = new StringBuilder(url);
        if (!hasParam(url, "guid")) {
            result.append(result.indexOf("?") < 0 ? '?' : '&').append("guid=").append(encode(TVKCommParams.getStaGuid()));
        }
        if (!hasParam(url, "sdtfrom")) {
            result.append(result.indexOf("?") < 0 ? '?' : '&').append("sdtfrom=").append(encode(AppInfo.getSdtfrom()));
        }
        return result.toString();
    }

    private static boolean hasParam(String url, String name) {
        int query = url.indexOf('?');
        return query >= 0 && ("&" + url.substring(query + 1)).contains("&" + name + "=");
    }

    private static void append(StringBuilder url, String key, String value) {
        url.append('&').append(encode(key)).append('=').append(encode(value));
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
