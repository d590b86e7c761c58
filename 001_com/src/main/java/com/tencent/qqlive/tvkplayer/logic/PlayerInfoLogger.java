/*
 * Dumps the string maps and report properties of a TVKPlayerVideoInfo to the TvkLogger info log,
 * and also passes message codes through to TVKAssetPlayerMsgMap for conversion. A null videoInfo
 * logs nothing. Each map becomes one string of the form tag([k]=[v]&...), or tag(null) when the
 * map is absent, and is logged in pieces so that no single line is longer than
 * LOG_PRINT_MAX_LENGTH.
 */
package com.tencent.qqlive.tvkplayer.logic;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKProperties;
import com.tencent.qqlive.tvkplayer.qqliveasset.player.message.TVKAssetPlayerMsgMap;

import java.util.Map;
import java.util.Set;

public class PlayerInfoLogger {
    /**
     * Upper bound, in characters, on each logged piece of a map dump.
     */
    private static final int LOG_PRINT_MAX_LENGTH = 1024;

    public static int toPlayerMsg(int msg) {
        return TVKAssetPlayerMsgMap.convertToPlayerMsg(msg);
    }

    public static void logVideoInfo(TVKPlayerVideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }
        logMap("### ConfigMap:", videoInfo.getConfigMap());
        logMap("### ExtraRequestParamsMap:", videoInfo.getExtraRequestParamsMap());
        logMap("### AdReportInfo:", videoInfo.getAdReportInfoMap());
        logMap("### ProxyExtra:", videoInfo.getProxyExtraMap());
        logMap("### AdRequestParamMap:", videoInfo.getAdRequestParamMap());
        logProperties("### ReportInfoProperties:", videoInfo.getReportInfoProperties());
    }

    private static void logMap(String tag, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(tag).append("(");
        if (params != null) {
            Set<Map.Entry<String, String>> entrys = params.entrySet();
            for (Map.Entry<String, String> entry : entrys) {
                // The '&' is appended after every entry, including the last, so a non-empty dump
                // ends with "&)".
                sb.append("[").append(entry.getKey()).append("]").append("=").append("[").append(entry.getValue()).append("]").append("&");
            }
        } else {
            sb.append("null");
        }
        sb.append(")");
        final int length = sb.length();
        // 按 LOG_PRINT_MAX_LENGTH 分段输出日志
        for (int i = 0; i < length / LOG_PRINT_MAX_LENGTH + 1; i++) {
            // The end index works out to min(start + 1024, length). For length 2500 the loop runs
            // three times and logs [0,1024), [1024,2048) and [2048,2500). For an exact multiple
            // such as 2048, it runs once more and the last piece is empty.
            app.log.TvkLogger.info("TVKPlayer[TVKPlayerManagerHelper]", sb.substring(LOG_PRINT_MAX_LENGTH * i, length - LOG_PRINT_MAX_LENGTH * i >= LOG_PRINT_MAX_LENGTH ? LOG_PRINT_MAX_LENGTH * i + LOG_PRINT_MAX_LENGTH : LOG_PRINT_MAX_LENGTH * i + length - LOG_PRINT_MAX_LENGTH * i));
        }
    }

    private static void logProperties(String tag, TVKProperties params) {
        // Properties are logged in one line without being split by LOG_PRINT_MAX_LENGTH.
        app.log.TvkLogger.info("TVKPlayer[TVKPlayerManagerHelper]", tag + " " + params.toString());
    }
}
