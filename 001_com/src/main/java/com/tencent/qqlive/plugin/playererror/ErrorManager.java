/*
 * Holds player error constants, model codes and what codes, plus stateless static helpers that
 * classify an error by its model and what pair. QMTPlayerErrorPlugin reads
 * PLAYER_OFFLINE_INTERVAL_10201 from here, and the helpers keep no state, so they can be called
 * from any thread or place.
 */
package com.tencent.qqlive.plugin.playererror;

import android.text.TextUtils;

import com.tencent.qqlive.modules.vb.playerplugin.impl.event.error.ErrorInfo;

import app.util.AppUtils;

public class ErrorManager {
    /**
     * model
     */
    private static final int PLAYER_LIVE_CGI_10104 = 10104;

    /** 客户端在线播放逻辑中定义的错误码 */
    private static final int PLAYER_ONLINE_INTERNAL_10200  = 10200;

    /** 内部逻辑导致的错误 */
    public static final int PLAYER_OFFLINE_INTERVAL_10201 = 10201;

    /** 腾讯视频云分发视频信息获取 */
    private static final int PLAYER_GET_V_INFO_10111 = 10111;
    /** 腾讯视频云分发视频vkey信息获取  */
    private static final int PLAYER_GET_VKEY_10112 = 10112;
    /** 腾讯视频云分发视频vbkey信息获取  */
    private static final int PLAYER_GET_VBKEY_10113 = 10113;

    /** P2P分发视频信息获取 */
    private static final int P2P_GET_V_INFO_VOD_10101 = 10101;
    /** 在线视频转离线视频，CGI返回错误码  */
    private static final int P2P_GET_V_INFO_OFFLINE_TO_ONLINE_10131 = 10131;
    /** P2P分发视频vkey信息获取  */
    private static final int P2P_GET_VKEY_VOD_10102 = 10102;
    /** 在线视频转离线视频，CGI返回错误码  */
    private static final int P2P_GET_VKEY_OFFLINE_TO_ONLINE_10132 = 10132;
    /** P2P分发视频vbkey信息获取  */
    private static final int P2P_GET_VBKEY_VOD_10103 = 10103;
    /** 在线视频转离线视频，CGI返回错误码  */
    private static final int P2P_GET_VBKEY_OFFLINE_TO_ONLINE_10133 = 10133;

    /** what */

    /** 对于任何视频，发现客户端IP是被禁止的，获取不到播放地址或者获取到的播放地址样式都是错的。  */
    public static final int ERROR_IP_FORBIDDEN = 1300080;

    /** 发现 SERIES_PAY或者SERIES_FREEPAY收费剧集付费校验失败之后有返回detail，code为002，access帐号校验失败  */
    public static final int ERROR_OP_FORBIDDEN_SUB_02 = 130008002;

    /** 发现 SERIES_PAY或者SERIES_FREEPAY收费剧集付费校验失败之后有返回detail，code为010，access帐号校验失败  */
    public static final int ERROR_OP_FORBIDDEN_SUB_03 = 130008010;

    /** 对于某些平台的视频，发现客户端IP是被禁止的，获取不到播放地址或者获取到的播放地址样式都是错的。  */
    private static final int ERROR_LIVE_IP_FORBIDDEN = 130005;

    /** 快看模式需要重启播放器  */
    public static final int ERROR_QUICK_NEED_REPLAYER = 1300061;

    /** 请求远端配置超时或者返回失败*/
    public static final int ERROR_REMOTE_CONFIG = 1300097;

    /** 未知错误，超时之内未处理任何回调*/
    public static final int ERROR_NOT_SUPPORT_TO_PLAY = 1300098;

    /** 体育版权地址 */
    private static final int ERROR_SPORT_COPYRIGHT = 1300099;

    /** 后台判帐失败 */
    private static final int ERROR_ACCOUNT_EXCEPTION = 1300094;


    /**
     * True only when the model is one of the three video-info models (10111, 10101, 10131) and the
     * code equals ERROR_IP_FORBIDDEN; for example model 10102 with code 1300080 gives false.
     */
    public static boolean isIpForbiddenError(int model, int errorCode){
        return (model == PLAYER_GET_V_INFO_10111 || model == P2P_GET_V_INFO_VOD_10101 || model == P2P_GET_V_INFO_OFFLINE_TO_ONLINE_10131)
                && errorCode == ERROR_IP_FORBIDDEN;
    }

    /**
     * Live variant: it needs model 10104 together with code 130005, and the same code under any
     * other model returns false.
     */
    public static boolean isLiveIpForbiddenError(int model, int errorCode){
        return model == PLAYER_LIVE_CGI_10104 && errorCode == ERROR_LIVE_IP_FORBIDDEN;
    }

    /**
     * Checks the what code alone; no model is consulted.
     */
    public static boolean isRemoteConfigError(int what) {
        return what == ERROR_REMOTE_CONFIG;
    }

    /**
     * Appends model and detail code in parentheses to the fixed message, so model 10201 with
     * detail 5 ends in (10201.5).
     */
    public static String getPlayerErrorTip(int model, int detailCode){
        return "视频加载失败，请稍后重试"
                + "(" + model + "." + detailCode + ")";
    }

    /**
     * Matches only when the what code equals errorInfo.getWhat() and the text parsed from the
     * detail info equals detailErrorCode.
     */
    public static boolean whatAndSubErrorCodeMatch(ErrorInfo errorInfo, int what, String detailErrorCode) {
        boolean whatMatches = what == errorInfo.getWhat();
        boolean detailMatches = false;
        final AppUtils.ExemInfo exemInfo = AppUtils.parseExemXml(errorInfo.getDetailInfo());
        // detailMatches stays false when the detail info fails to parse or yields empty text, so
        // an empty detailErrorCode can never match.
        if (exemInfo != null && !TextUtils.isEmpty(exemInfo.getText()))
            detailMatches = exemInfo.getText().equals(detailErrorCode);
        return whatMatches && detailMatches;
    }
}
