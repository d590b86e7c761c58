package com.tencent.odk.player;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.odk.player.client.exception.ExceptionReportManager;
import com.tencent.odk.player.client.service.core.SelnoLin;
import com.tencent.odk.player.client.statistics.StatisticsManager;
import com.tencent.odk.player.client.util.Logger;

import java.util.Properties;

/**
 * 腾讯移动分析平台流量变现SDK对外接口类
 */
public class StatService {


    /**
     * 流量变现：上报自定义事件
     *
     * @param context        上下文
     * @param eventId        事件ID
     * @param properties     事件属性
     * @param statReportedVo 第三方参数
     */
    public static void trackCustomKVEvent(Context context, String eventId,
                                          Properties properties,
                                          OdkStatReportedInfo statReportedVo) {
        // Checked first, so an empty id neither applies statReportedVo's settings nor counts the
        // event.
        if (TextUtils.isEmpty(eventId)) {
            Logger.error("trackCustomEndEvent event_id can not be null!");
            return;
        }

        // Each setter validates on its own; a rejected field is skipped while the others still
        // apply.
        if (statReportedVo != null) {
            // 设置appKey
            StatConfig.setAppKey(statReportedVo.getAppKey());
            // 设置渠道ID
            StatConfig.setInstallChannel(statReportedVo.getInstallChannel());
            // 版本号
            StatConfig.setVersion(statReportedVo.getVersion());
        }

        // Runs before SelnoLin is obtained, so the event is counted even when the context is
        // rejected below.
        StatisticsManager.onEvent(context, eventId);

        SelnoLin selnoLin = null;
        try {
            selnoLin = SelnoLin.getInstance(context);
        } catch (IllegalArgumentException e) {
            Logger.error("trackCustomKVEvent The Context can not be null!");
            return;
        }

        selnoLin.trackCustomEndEvent(context, eventId, null, properties);
    }

    /**
     * 捕获异常, 使用默认错误级别 8001
     *
     * @param ctx 上下文
     * @param t   捕捉到的异常类
     */
    public static void reportException(Context ctx, Throwable t) {
        // Uses a null errorId and level 8001.
        reportException(ctx, null, t, 8001);
    }

    /**
     * 捕获错误码
     *
     * @param context 上下文
     * @param errorId 错误ID
     * @param t       捕捉到的异常类
     * @param level   错误级别
     */
    public static void reportException(Context context, String errorId, Throwable t, int level) {
        // Never throws to the caller: IllegalArgumentException is swallowed silently, and anything
        // else is logged.
        try {
            ExceptionReportManager exceptionReportManager =
                    ExceptionReportManager.getInstance(context);
            exceptionReportManager.reportError(t, level, errorId);
        } catch (IllegalArgumentException e) {
            //捕捉掉参数非法的相关异常

        } catch (Throwable e) {
            //捕捉其它异常
            Logger.error("reportException", e);
        }
    }

}
