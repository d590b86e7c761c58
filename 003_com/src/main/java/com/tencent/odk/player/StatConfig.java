/*
 * Holds process-wide reporting settings in static fields: two report endpoints, a debug flag, and
 * limits for stored events, batch size and send retries. It also forwards app key, channel,
 * version, custom UID, report strategy and log callback to repository and logger classes. Each
 * validating setter logs an error and returns early on bad input, so the previous value stays in
 * effect. The class has no locking, and bossReportUrl is its only volatile field.
 */
package com.tencent.odk.player;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mid.storage.MidManager;
import com.tencent.odk.player.client.repository.UserRepository;
import com.tencent.odk.player.client.repository.SystemConfigRepository;
import com.tencent.odk.player.client.repository.vo.ReportStrategy;
import com.tencent.odk.player.client.storage.StatStore;
import com.tencent.odk.player.client.util.Logger;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * TA配置管理类
 */
public class StatConfig {

    /**
     * Endpoint returned by getStatReportUrl; only setStatReportUrl and setStatReportHost replace
     * it, and only after the new value parses as a URL.
     */
    private static String statReportUrl = "http://stat-report.example/mkvcollect";

    /**
     * 获取Mta 默认上报URL
     *
     * @return 上报URL
     */
    public static String getStatReportUrl() {
        return StatConfig.statReportUrl;
    }

    /**
     * 设置Mta服务器端上报地址
     *
     * @param url 上报地址
     */
    public static void setStatReportUrl(String url) {

        // TextUtils.isEmpty covers both null and "", so either case leaves the current URL
        // unchanged.
        if (TextUtils.isEmpty(url)) {
            Logger.error("statReportUrl cannot be null or empty.");
            return;
        }

        // Building a URL object serves only as a syntax check and the object is discarded; any
        // exception aborts the update.
        try {
            new URL(url);
        } catch (Exception e) {
            Logger.error("setStatReportUrl " + url + " " + e.toString());
            return;
        }

        // Reached only after both checks pass, so this path never stores an empty or unparseable
        // value.
        StatConfig.statReportUrl = url;
        Logger.debug("setStatReportUrl:" + StatConfig.statReportUrl);
    }

    /**
     * 设置MTA上报域名, 上报地址由该域名与 "mkvcollect" 拼接而成.
     *
     * @param host 上报域名
     */
    public static void setStatReportHost(String host) {
        if (TextUtils.isEmpty(host)) {
            Logger.error("setStatReportHost host cannot be null or empty.");
            return;
        }
        String url = buildUrl(host, "mkvcollect");

        try {
            // The assembled URL is validated, not the raw host, because buildUrl may have added
            // the scheme.
            new URL(url);
        } catch (MalformedURLException e) {
            Logger.error("setStatReportHost " + host + " " + e.toString());
            return;
        }

        statReportUrl = url;
        Logger.debug("setStatReportHost url:" + statReportUrl + ", host:" + host);
    }

    /**
     * 设置MTA 上报URL
     *
     * @param url URL地址
     */
    public static void setMtaReportUrl(String url) {
        // Delegates to StatStore; the statReportUrl field of this class is not touched here.
        StatStore.setStatReportUrl(url);
    }

    /**
     * 设置MTA 上报域名
     *
     * @param host 域名地址
     */
    public static void setMtaReportHost(String host) {
        // Also delegates to StatStore instead of buildUrl, so statReportUrl here is left as it
        // was.
        StatStore.setStatReportHost(host);
    }

    /**
     * Volatile, so a write from one thread is seen by readers on other threads; the other static
     * fields lack this.
     */
    private static volatile String bossReportUrl = "https://boss-report.example/kvcollect";

    /**
     * 设置BOSS服务器端上报URL, 末尾的 "/" 会被去掉
     *
     * @param url 上报URL
     */
    public static void setBossReportUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            Logger.error("setBossReportUrl host cannot be null or empty.");
            return;
        }

        if (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }

        try {
            new URL(url);
        } catch (MalformedURLException e) {
            Logger.error("setBossReportUrl " + url + e);
            return;
        }

        StatConfig.bossReportUrl = url;
        Logger.debug("setBossReportHost url:" + StatConfig.bossReportUrl);
    }


    /**
     * 设置BOSS服务器端上报Host, 上报地址由该域名与 "kvcollect" 拼接而成.
     *
     * @param host 上报域名
     */
    public static void setBossReportHost(String host) {
        if (TextUtils.isEmpty(host)) {
            Logger.error("setBossReportUrl host cannot be null or empty.");
            return;
        }

        String url = buildUrl(host, "kvcollect");
        try {
            new URL(url);
        } catch (MalformedURLException e) {
            Logger.error("setBossReportUrl setBossReportHost " + e);
            return;
        }

        bossReportUrl = url;
        Logger.debug("setBossReportUrl url:" + bossReportUrl + ", host:" + host);
    }

    public static String getBossReportUrl() {
        return bossReportUrl;
    }

    /**
     * 拼写URL, host没有协议头时补上 "http://"
     *
     * @param host     host地址
     * @param rootPath 根路劲, 如: mkvcollect
     * @return 拼接后的URL
     */
    private static String buildUrl(String host, String rootPath) {
        StringBuilder sb = new StringBuilder(host.length() + rootPath.length() + 10);
        if (!host.startsWith("http")) {
            sb.append("http://");
        }
        sb.append(host);
        // A slash is inserted only when neither the host's end nor the path's start supplies one.
        if (!host.endsWith("/") && !rootPath.startsWith("/")) {
            sb.append("/");
        }
        sb.append(rootPath);
        return sb.toString();
    }

    /**
     * 设置应用在TA上面平台上位移的id
     *
     * @param appKey appkey, 长度不超过256
     */
    public static void setAppKey(String appKey) {
        // Rejects null, empty, or keys longer than 256 characters; the stored key then stays
        // unchanged.
        if (TextUtils.isEmpty(appKey) || appKey.length() > 256) {
            Logger.error("appkey in StatConfig.setAppKey() is null or exceed 256 bytes");
            return;
        }

        // The key is kept by UserRepository, and getAppKey reads it back from there using a
        // Context.
        UserRepository.setAppKey(appKey);
    }

    /**
     * 获取设置的appkey
     *
     * @param context 上下文
     * @return 返回appKey
     */
    public static String getAppKey(Context context) {
        return UserRepository.getAppKey(context);
    }

    private static boolean debugEnable = false;

    /**
     * 检查TA是否开启debug
     */
    public static boolean isDebugEnable() {
        return debugEnable;
    }

    /**
     * 设置TA调试开关 : 默认是false
     *
     * @param debugEnable true为开启调试
     */
    public static void setDebugEnable(boolean debugEnable) {
        StatConfig.debugEnable = debugEnable;
    }

    /**
     * Default equals the upper bound of the range accepted by setMaxStoreEventCount.
     */
    private static int maxStoreEventCount = 100000;

    /**
     * 获取最大存储事件数量
     *
     * @return 最大存储事件数量
     */
    public static int getMaxStoreEventCount() {
        return maxStoreEventCount;
    }

    /**
     * MTA 存储事件的最大条数，取值范围：5K-10W, 默认值为10W
     *
     * @param count 最大存储事件数量
     */
    public static void setMaxStoreEventCount(int count) {
        // Both bounds are inclusive: 5000 and 100000 are accepted, 4999 is rejected and the old
        // value remains.
        if (count < 5000 || count > 100000) {
            //不在范围内
            Logger.error("setMaxStoreEventCount can not exceed the range of [5000, 100000].");
            return;
        }

        maxStoreEventCount = count;
    }

    /**
     * Default 30 lies inside the accepted range [2, 100].
     */
    private static int maxBatchReportCount = 30;

    /**
     * 获取最大批量上报数量
     *
     * @return 最大批量上报数量
     */
    public static int getMaxBatchReportCount() {
        return maxBatchReportCount;
    }

    /**
     * 设置最大批量上报数量, 取值范围：2-100
     *
     * @param count 最大批量上报数量
     */
    public static void setMaxBatchReportCount(int count) {
        // Inclusive bounds; 1 or 101 logs an error and keeps the current count.
        if (count < 2 || count > 100) {
            Logger.error("setMaxBatchReportCount can not exceed the range of [2,100].");
            return;
        }

        maxBatchReportCount = count;
    }

    /**
     * Default 10, inside the accepted range [1, 1000].
     */
    private static int maxSendRetryCount = 10;

    /**
     * 设置最大发送重试次数, 取值范围：1-1000
     *
     * @param count 重试次数
     */
    public static void setMaxSendRetryCount(int count) {
        // Zero and negative counts are rejected, so a stored count is always at least 1.
        if (count < 1 || count > 1000) {
            //不在范围内
            Logger.error("setMaxSendRetryCount can not exceed the range of [1,1000].");
            return;
        }

        maxSendRetryCount = count;
    }

    /**
     * 获取最大发送重置次数
     *
     * @return 重试次数
     */
    public static int getMaxSendRetryCount() {
        return maxSendRetryCount;
    }

    /**
     * 设置appkey的渠道信息
     *
     * @param installChannel 渠道信息, 长度不超过128
     */
    public static void setInstallChannel(String installChannel) {
        // Null or empty channels are ignored without logging, unlike overlong ones.
        if (TextUtils.isEmpty(installChannel)) {
            //NO OP
            return;
        }

        // Length is counted in characters; 129 or more is rejected and nothing is forwarded.
        if (installChannel.length() > 128) {
            Logger.error("the length of installChannel can not exceed the range of 128 bytes.");
            return;
        }

        UserRepository.setInstallChannel(installChannel);
    }

    /**
     * 获取自定义UID, 这里等效于 UserRepository.getCustomUid()
     *
     * @param context 上下文
     * @return UID
     */
    public static String getCustomUserId(Context context) {
        return UserRepository.getCustomUid(context);
    }

    /**
     * 设置用户的自定义UID
     *
     * @param context 上下文
     * @param uid     uid
     */
    public static void setCustomUserId(Context context, String uid) {
        // The context argument is not passed on; only the uid reaches UserRepository.
        UserRepository.setCustomUid(uid);
    }

    /**
     * 返回MTA服务器拉取策略 (数据发送策略).
     *
     * @param context 上下文
     * @return ReportStrategy类型
     */
    public static ReportStrategy getReportStrategy(Context context) {
        return SystemConfigRepository.getStrategy(context);
    }

    /**
     * 手动刷新策略, 修改MTA发送数据的策略.
     *
     * @param context      上线文
     * @param sendStrategy 数据发送策略
     */
    public static void setReportStrategy(Context context, int sendStrategy) {
        // The integer code is converted by ReportStrategy.fromCode, then the repository is
        // refreshed with it for this context.
        ReportStrategy strategy = ReportStrategy.fromCode(sendStrategy);
        SystemConfigRepository.refreshStrategy(context, strategy);
    }

    /**
     * 设置自定义App版本号(AppVersion)
     *
     * @param version App版本号
     */
    public static void setVersion(String version) {
        // The version is forwarded without any emptiness or length check, unlike the app key and
        // channel.
        UserRepository.setAppVersion(version);
    }

    /**
     * 获取设置的版本号. <br/>
     *
     * @param context 上下文
     * @return App版本号
     */
    public static String getVersion(Context context) {
        return UserRepository.getAppVersion(context);
    }

    /**
     * 设置Log回调，用户可以获取日志
     *
     * @param logCallback 日志回调接口
     */
    public static void setLogCallback(LogCallback logCallback) {
        // The callback is held by Logger, which emits the error and debug messages of the setters
        // above.
        Logger.setLogCallback(logCallback);
    }

    /**
     * 获取设备MID.
     *
     * @param context 上下文
     * @return mid
     */
    public static String getMid(Context context) {
        // Takes the MidManager instance for this context, then reads the mid string from the
        // object its getMid returns.
        return MidManager.getInstance(context).getMid().getMid();
    }
}
