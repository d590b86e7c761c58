package com.tencent.qqlive.multimedia.tvkplayer.report;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.odk.player.StatService;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.TVKCommParams;
import com.android.volley.VolleyError;
import com.tencent.qqlive.multimedia.tvkcommon.utils.ErrorCodeUtils;
import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.multimedia.tvkcommon.utils.ReportParams;
import com.tencent.qqlive.multimedia.tvkcommon.utils.StatConfig2;

/**
 * 网络请求统计上报
 */
public class HttpReporter {

    /**
     * Comments and truncation rules below apply to every event sent from this class; no method
     * here lets an exception reach the caller.
     */
    private static final String TAG = "TVKHttpReporter[TVKHttpReporter.java]";

    /**
     * 上报网络请求的耗时时间
     *
     * @param moduleID 请求模块ID
     * @param url 请求的链接
     * @param connectTime 连接耗时时间
     * @param durationTime 请求耗时时间
     * @param retry_cout 请求重试次数
     * @param flowId 请求标识，可为null
     */
    public static void reportDuration(Context context, int moduleID, String url, int connectTime,
                                       int durationTime, int retry_cout, int flag, String flowId) {
        // Any Throwable from building or sending the event is caught and only logged at debug
        // level, so a failed report never disturbs the request path.
        try {
            // An empty or null url is replaced with fixed text. Only urls longer than 1002
            // characters are cut, and they are cut to 1000. For example, 1002 characters are kept
            // whole, while 1003 become 1000.
            if (TextUtils.isEmpty(url)) {
                url = "android exception  msg is null";
            } else if (url.length() > 1002) {
                url = url.substring(0, 1000);
            }

            ReportParams params = ReportParamsFactory.create();
            params.put("module_id", moduleID);
            params.put("conn_time", connectTime);
            params.put("req_duration", durationTime);
            params.put("req_url", url);
            params.put("retry_times", retry_cout);
            // flowId may be null; it is passed through as the "ckey" value.
            params.put("ckey", flowId);

            StatService.trackCustomKVEvent(TVKCommParams.getApplicationContext(), "boss_cgi_duration",
                    params.getProperties(), StatConfig2.getReportedInfo());

        } catch (Throwable tr) {
            Logger.d(TAG, "reportDuration(), " + tr.toString());
        }

    }

    /**
     * 上报网络请求的异常
     *
     * @param moduleID 请求模块ID
     * @param errorcode 请求错误码
     * @param url 请求的链接
     * @param msg 错误信息
     * @param throwable 异常对象
     * @param flowId 请求标识，可为null
     * @param retryCount 请求重试次数
     */
    private static void reportExceptionDetail(Context context, int moduleID, int errorcode, String url, String msg,
            Throwable throwable, boolean flag, String flowId, int retryCount) {
        try {

            // Same length rule as the url in reportDuration. An empty message becomes fixed text,
            // and over 1002 characters it is cut to 1000. The url is not truncated here.
            if (TextUtils.isEmpty(msg)) {
                msg = "android exception  msg is null";
            } else if (msg.length() > 1002) {
                msg = msg.substring(0, 1000);
            }

            ReportParams params = ReportParamsFactory.create();
            params.put("module_id", moduleID);
            params.put("err_code", errorcode);
            params.put("req_url", url);
            params.put("exception_desc", msg);
            params.put("ckey", flowId);
            params.put("retry_times", retryCount);

            StatService.trackCustomKVEvent(TVKCommParams.getApplicationContext(), "boss_cgi_exception",
                    params.getProperties(), StatConfig2.getReportedInfo());

        } catch (Throwable tr) {
            Logger.d(TAG, "reportException(), " + tr.toString());
        }
    }

    /**
     * 请求上报接口，内部会将异常转换为错误码
     *
     * @param moduleId 请求模块ID
     * @param url 请求的链接
     * @param e 异常信息
     * @param retryCount 请求重试次数
     */
    public static void reportException(int moduleId, String url, Throwable e, boolean isCDN, int retryCount) {
        // With a null exception errMsg stays empty, which reportExceptionDetail then replaces with
        // its fixed text.
        String errMsg = "";

        if (e != null) {
            errMsg = e.toString();
        }
        int errCode = ErrorCodeUtils.fromThrowable(e);

        // No flow id is carried on this path; reportExceptionWithTag is the variant that keeps
        // one.
        reportExceptionDetail(null, moduleId, errCode, url, errMsg, e, isCDN, null, retryCount);
    }

    /**
     * 上报网络请求的耗时时间，不带请求标识
     *
     * @param moduleId 请求模块ID
     * @param url 请求的链接
     * @param connectTime 连接耗时时间
     * @param durationTime 请求耗时时间
     * @param retry_cout 请求重试次数
     */
    public static void reportDuration(Context context, int moduleId, String url, int connectTime,
                                       int durationTime, int retry_cout, int flag) {
        // Same as reportDuration with a null flowId.
        reportDuration(context, moduleId, url, connectTime, durationTime, retry_cout, flag, null);
    }

    private static void reportExceptionWithTag(int moduleId, String url, Throwable e, boolean isCDN, String flowId,
            int retryCount) {
        String errMsg = "";
        if (null != e) {
            errMsg = e.toString();
        }
        int errCode = ErrorCodeUtils.fromThrowable(e);

        reportExceptionDetail(null, moduleId, errCode, url, errMsg, e, isCDN, flowId, retryCount);
    }

    /**
     * 请求上报接口，有网络响应时上报其状态码，否则上报异常原因
     *
     * @param moduleId 请求模块ID
     * @param url 请求的链接
     * @param e 网络请求错误
     * @param flowId 请求标识，可为null
     * @param retryCount 请求重试次数
     */
    public static void reportVolleyError(int moduleId, String url, VolleyError e, String flowId, int retryCount) {
        if (null != e) {
            // With an HTTP response, its status code is reported as the error code. The message is
            // null, so the fixed "msg is null" text is sent.
            if (null != e.networkResponse) {
                reportExceptionDetail(TVKCommParams.getApplicationContext(), moduleId, e.networkResponse.statusCode,
                        url, null, null, true, flowId, retryCount);
            } else {
                // Without a response, the error code and text come from the cause. A null cause
                // still produces a report, with empty text replaced by the fixed message. A null
                // VolleyError reports nothing.
                reportExceptionWithTag(moduleId, url, e.getCause(), true, flowId, retryCount);
            }
        }
    }

}
