/*
 * Describes an app promoted by an ad and turns it into launch parameters for a download. The
 * constructor stores package, version, channel, via and auto flags, and fills a Bundle when the
 * static downloader switch is on. init builds two parameter maps, one for a web page and one for
 * an app deep link. updateVia rewrites the via tag in the fields, maps and Bundle.
 * buildDownloadUrl needs init to have run first, since the maps are null until then.
 * queryAppStatus checks the installed version and the downloader package to choose how to proceed.
 */
package com.tencent.ads.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.ads.data.AdTypeConstants;
import com.tencent.ads.data.AppInfo;
import com.tencent.ads.utility.SLog;

import java.util.HashMap;
import java.util.Map.Entry;
import java.util.Set;

public class AdDownloader {

    /**
     * App与下载器的状态（标识）
     *
     */
    public static enum AppAndDownloaderStatus {
        AppReady, // app就绪了，已经可以启动了
        AppNotReady, // app没就绪，由于已开启下载功能，下载器状态未知，调用下载功能即可
        AppNotReadyDownloaderNotReady, // app没就绪，没开启下载功能，下载器没就绪，可以调用h5页面
        AppNotReadyDownloaderReady, // app没就绪，没开启下载功能，下载器就绪了，可以调用detail页面
    }

    public static enum DownloadWith {
        H5, APK
    }

    /**
     * When true, the constructor ignores the given package, version, channel and auto flags and
     * stores fixed values instead.
     */
    private static boolean weishiMode = false;

    /**
     * Shared by every instance. It decides whether the Bundle is built at construction or in
     * updateVia, and whether queryAppStatus stops at AppNotReady.
     */
    private static boolean downloaderEnabled = false;
    /**
     * A typed null, passed as rootVia and via; the eight-argument constructor turns it into an
     * empty string.
     */
    private final static String nullString = null;
    private Bundle bundle;

    private String hostPname;
    private int hostVersionCode;
    private String packageName;
    private int versionCode;
    private String channelId;
    private String rootVia;
    private String via;
    private boolean autoDownload;
    private boolean autoInstall;
    private String taskAppId;
    private String sngAppId;
    /**
     * Stays -2 until queryAppStatus runs. After that it holds the installed version, or -1 when
     * the package is absent.
     */
    private int currentVersionCode = -2;
    /**
     * Becomes false only when queryAppStatus finds the downloader package at version 1060000 or
     * later.
     */
    private boolean needDownloader = true;
    private String pageType;
    private HashMap<String, Object> h5Params;
    private HashMap<String, Object> apkParams;

    /**
     * An empty package with version -1. The Bundle and the APK map both write that version as 0.
     */
    public AdDownloader() {
        this("", -1, "", false, false);
    }

    public AdDownloader(AppInfo info) {
        this(info.getPackageName(),
                info.getVersionCode(),
                info.getChannelId(),
                info.isAutoDownload(),
                info.isAutoInstall());
    }

    public AdDownloader(String packageName, int versionCode, String channelId, boolean autoDownload, boolean autoInstall) {
        // The page type "detail" becomes a path segment of the H5 URL.
        this(nullString, "detail", packageName, versionCode, channelId, nullString, autoDownload, autoInstall);
    }

    public AdDownloader(String rootVia, String pageType, String packageName, int versionCode, String channelId, String via, boolean autoDownload,
            boolean autoInstall) {
        if (!weishiMode) {
            this.rootVia = nullToEmpty(rootVia);
            this.pageType = nullToEmpty(pageType);
            this.packageName = nullToEmpty(packageName);
            this.versionCode = versionCode;
            this.channelId = nullToEmpty(channelId);
            this.via = nullToEmpty(via);
            this.autoDownload = autoDownload;
            this.autoInstall = autoInstall;
        }
        else {
            this.rootVia = nullToEmpty(rootVia);
            this.pageType = nullToEmpty(pageType);
            this.packageName = "com.tencent.weishi";
            this.versionCode = 50;
            this.channelId = "";
            this.via = nullToEmpty(via);
            this.autoDownload = false;
            this.autoInstall = false;
        }
        this.taskAppId = "";
        this.sngAppId = "";
        // Without the switch the Bundle stays null here, and getBundle returns null until
        // updateVia runs with the switch on.
        if (downloaderEnabled) {
            fillBundle();
        }
    }

    /**
     * Each Bundle key comes from TMAssistantBase.getConstValue with indexes 1 to 8, one per value
     * as listed below. A negative version is written as 0.
     */
    private void fillBundle() {
        if (bundle == null) {
            bundle = new Bundle();
        }
        // getConstValue 的参数依次对应包名、版本号、渠道号、via、自动下载、自动安装、任务AppId、SNG AppId
        bundle.putString(TMAssistantBase.getInstance().getConstValue(1), packageName);
        if (versionCode < 0) {
            bundle.putInt(TMAssistantBase.getInstance().getConstValue(2), 0);
        }
        else {
            bundle.putInt(TMAssistantBase.getInstance().getConstValue(2), versionCode);
        }
        bundle.putString(TMAssistantBase.getInstance().getConstValue(3), channelId);
        bundle.putString(TMAssistantBase.getInstance().getConstValue(4), via);
        bundle.putBoolean(TMAssistantBase.getInstance().getConstValue(5), autoDownload);
        bundle.putBoolean(TMAssistantBase.getInstance().getConstValue(6), autoInstall);
        bundle.putString(TMAssistantBase.getInstance().getConstValue(7), taskAppId);
        bundle.putString(TMAssistantBase.getInstance().getConstValue(8), sngAppId);
    }

    /**
     * Must be called before buildDownloadUrl and before updateVia can update the maps. The host
     * name is always "" and the host version always -1 here. oplist is "" when autoDownload is
     * off, "1" when only autoDownload is on, and "1;2" when both flags are on; autodownload is "0"
     * or "1".
     */
    public void init(Context context) {
        try {
            this.hostPname = "";
            this.hostVersionCode = -1;
        } catch (Exception e) {
            SLog.v("AdDownloader", "" + e);
        }

        h5Params = new HashMap<String, Object>();
        h5Params.put("rootvia", rootVia);
        apkParams = new HashMap<String, Object>();
        apkParams.put("hostpname", hostPname);
        apkParams.put("hostversioncode", hostVersionCode);
        apkParams.put("pname", packageName);
        if (versionCode < 0) {
            apkParams.put("versioncode", 0);
        }
        else {
            apkParams.put("versioncode", versionCode);
        }

        if (!autoDownload) {
            apkParams.put("oplist", "");
            h5Params.put("autodownload", "0");
        }
        else {
            h5Params.put("autodownload", "1");
            if (!autoInstall) {
                apkParams.put("oplist", "1");
            }
            else {
                apkParams.put("oplist", "1;2");
            }
        }
        apkParams.put("via", via);
        apkParams.put("channelid", channelId);
    }

    public static void setDownloaderEnabled(boolean enabled) {
        downloaderEnabled = enabled;
    }

    public static boolean isDownloaderEnabled() {
        return downloaderEnabled;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Appends to via rather than replacing it, so each call extends the tag. Channel 1, 2 or 3
     * adds its constant, and any other channel adds nothing. Then "." is added, followed by
     * key-value pairs for oid, soid, target and loc, in HashMap order, which is not fixed. Keys
     * missing from the input still appear with an empty value. For example, "oid=12&target=a_b"
     * adds oid-12, target-a#b, soid- and loc-, each ending in "." and with the final "." trimmed.
     * rootVia is then set to the same value.
     */
    public void updateVia(final int channelId, String oidAndTargetUrl) {
        oidAndTargetUrl = nullToEmpty(oidAndTargetUrl);
        via += channelId == 1 ? AdTypeConstants.VIA_FIRST : channelId == 2 ? AdTypeConstants.VIA_PAUSE
                : channelId == 3 ? AdTypeConstants.VIA_SIDE : "";
        via += ".";
        HashMap<String, String> hashMap = parseParams(oidAndTargetUrl, "=", "&", "oid", "soid", "target", "loc");
        if (hashMap != null) {
            Set<Entry<String, String>> set = hashMap.entrySet();
            for (Entry<String, String> entry : set) {
                via = via + entry.getKey() + "-" + entry.getValue() + ".";
            }
        }
        via = trimTrailingChar(via);
        rootVia = via;
        if (h5Params != null) {
            h5Params.put("rootvia", rootVia);
        }
        if (apkParams != null) {
            apkParams.put("via", via);
        }
        if (downloaderEnabled) {
            // A Bundle that does not exist yet is built in full first, so the via put that follows
            // only repeats the value already written.
            if (bundle == null) {
                fillBundle();
            }
            bundle.putString(TMAssistantBase.getInstance().getConstValue(4), via);
        }
    }

    public Bundle getBundle() {
        return bundle;
    }

    public boolean isNeedDownloader() {
        return needDownloader;
    }

    /**
     * H5 builds a fixed web address with pageType and packageName as the path, and APK uses the
     * deep-link scheme. Each map entry is appended as key=value&, and the last character is then
     * trimmed. For example, with h5Params {rootvia=r, autodownload=1} the query ends
     * "rootvia=r&autodownload=1", in HashMap order. An empty map trims the "?" instead.
     */
    public String buildDownloadUrl(DownloadWith type) {
        String url = "";
        if (type.equals(DownloadWith.H5)) {
            url += "http://app.qq.com/" + pageType + "/" + packageName + "?";
            Set<Entry<String, Object>> set = h5Params.entrySet();
            for (Entry<String, Object> entry : set) {
                url += entry.getKey() + "=" + entry.getValue() + "&";
            }
            url = trimTrailingChar(url);
        }
        else if (type.equals(DownloadWith.APK)) {
            url += "tmast://appdetails?";
            Set<Entry<String, Object>> set = apkParams.entrySet();
            for (Entry<String, Object> entry : set) {
                url += entry.getKey() + "=" + entry.getValue() + "&";
            }
            url = trimTrailingChar(url);
        }
        return url;
    }

    /**
     * Returns AppReady only when the package is installed, versionCode is not 0, and the installed
     * version is at least versionCode; a requested version of 0 therefore never counts as ready.
     * Otherwise, when the switch is on, it returns AppNotReady. When the switch is off, it
     * compares the downloader package's version with 1060000.
     */
    public AppAndDownloaderStatus queryAppStatus(Context context) {
        boolean appReady = false;
        // app是否就绪检测
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            SLog.v("AdDownloader", "packageName: " + packageInfo.packageName + ", versionCode: " + packageInfo.versionCode);
            appReady = true;
            currentVersionCode = packageInfo.versionCode;
        }
        catch (NameNotFoundException nameNotFoundException) {
            SLog.v("AdDownloader", "" + nameNotFoundException);
        }
        if (appReady) {
            if (versionCode != 0 && currentVersionCode >= versionCode) {
                return AppAndDownloaderStatus.AppReady;
            }
        }
        else {
            // -1 records that the package is not installed; an installed but older package keeps
            // its real version.
            currentVersionCode = -1;
        }

        // 是否已开启下载功能
        if (downloaderEnabled) {
            return AppAndDownloaderStatus.AppNotReady;
        }

        // 腾讯下载器是否就绪检测
        boolean downloaderReady = false;
        int downloaderVersion = -1;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.tencent.android.qqdownloader", 0);
            SLog.v("AdDownloader", "packageName: " + packageInfo.packageName + ", versionCode: " + packageInfo.versionCode);
            downloaderReady = true;
            downloaderVersion = packageInfo.versionCode;
        }
        catch (NameNotFoundException nameNotFoundException) {
            SLog.v("AdDownloader", "" + nameNotFoundException);
        }
        if (downloaderReady && downloaderVersion >= 1060000) {
            // detail详情页
            needDownloader = false;
            return AppAndDownloaderStatus.AppNotReadyDownloaderReady;
        }
        else {
            // H5页面
            return AppAndDownloaderStatus.AppNotReadyDownloaderNotReady;
        }
    }

    public static String nullToEmpty(String target) {
        return target == null ? "" : target;
    }

    /**
     * Drops the last character whatever it is. It is used to remove a trailing "&" or "."; null or
     * "" gives "".
     */
    public static String trimTrailingChar(String url) {
        return url == null || url.equals("") ? "" : (String) url.subSequence(0, url.length() - 1);
    }

    /**
     * Returns null when either separator is empty or content is null. Empty keys are skipped. Each
     * other key maps to the text after "key=" up to the next separator, with "_" turned into "#",
     * or to "" when the key is absent. For example, "a=1&b=x_y" with keys b and c gives {b=x#y,
     * c=}.
     */
    public static HashMap<String, String> parseParams(String content, String keyValueDivision, String paramsDivision, String... keys) {
        keyValueDivision = nullToEmpty(keyValueDivision);
        paramsDivision = nullToEmpty(paramsDivision);
        if (keyValueDivision.equals("") || paramsDivision.equals("") || content == null) {
            return null;
        }
        // content is already known to be non-null at this point, so this call changes nothing.
        content = nullToEmpty(content);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        for (String key : keys) {
            key = nullToEmpty(key);
            if (key.equals("")) {
                continue;
            }
            if (!content.equals("")) {
                int index = findKeyIndex(content, key + keyValueDivision, paramsDivision);
                if (index != -1) {
                    String valueStr = content.substring(index + key.length() + keyValueDivision.length());
                    index = valueStr.indexOf(paramsDivision);
                    if (index != -1) {
                        valueStr = valueStr.substring(0, index);
                    }
                    hashMap.put(key, valueStr.replace('_', '#')); // 值中的下划线替换为#
                }
                else {
                    hashMap.put(key, "");
                }
            }
            else {
                hashMap.put(key, "");
            }
        }
        return hashMap;
    }

    /**
     * A match counts only at index 0 or right after the separator or a '?', so looking for "oid="
     * skips the inner part of "soid=". For example, in "soid=5&oid=7" the hit at 1 follows 's' and
     * is skipped, and the search returns 7. It returns -1 when there is no valid match.
     */
    private static int findKeyIndex(String content, String token, String paramsDivision) {
        int index = content.indexOf(token);
        while (index > 0 && !content.startsWith(paramsDivision, index - paramsDivision.length())
                && content.charAt(index - 1) != '?') {
            index = content.indexOf(token, index + 1);
        }
        return index;
    }

    /**
     * Starts TMAssistantBase on a new thread so the caller does not block.
     */
    public static void launchDetailPage(Bundle bundle, Context context) {
        DownloadLaunchTask task = new DownloadLaunchTask(bundle, context);
        new Thread(task).start();
    }

    public static class DownloadLaunchTask implements Runnable {
        Bundle bundle;
        Context mContext;

        public DownloadLaunchTask(Bundle bundle, Context context) {
            this.bundle = bundle;
            this.mContext = context;
        }

        @Override
        public void run() {
            // Gives the fresh thread its own Looper before TMAssistantBase is set up. Calling
            // prepare a second time on the same thread would throw, which a new thread avoids.
            Looper.prepare();
            TMAssistantBase.getInstance().init(mContext);
            // The result of start only chooses which line is logged; nothing else depends on it.
            if (TMAssistantBase.getInstance().start(bundle)) {
                SLog.v("AdDownloader", "call qqdownloader detail page");
            }
            else {
                SLog.v("AdDownloader", "call qqdownloader h5 page");
            }
        }
    }

    /**
     * Lists the descriptive fields; hostPname, pageType, the maps and the Bundle are not included.
     */
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("AdDownloader object[");
        builder.append("packageName").append("=").append(packageName).append(",");
        builder.append("versionCode").append("=").append(versionCode).append(",");
        builder.append("channelId").append("=").append(channelId).append(",");
        builder.append("rootvia").append("=").append(rootVia).append(",");
        builder.append("via").append("=").append(via).append(",");
        builder.append("autoDownload").append("=").append(autoDownload).append(",");
        builder.append("autoInstall").append("=").append(autoInstall).append(",");
        builder.append("currentVersionCode").append("=").append(currentVersionCode).append(",");
        builder.append("taskAppID").append("=").append(taskAppId).append(",");
        builder.append("sngAppID").append("=").append(sngAppId);
        builder.append("]");
        return builder.toString();
    }
}
