/*
 * Static policy helpers that decide how a video is played: which player to use (1 system, 2
 * self-built, per the selectPlayer doc), which decoders to try and in what order, which format and
 * definition to request, and whether an error may be retried. getHardwareAccelerationStrategy
 * returns an ordered decoder list (1 software, 2 omx, 3 stagefright, 4 mediacodec, as
 * parseHardwareStrategy maps config tokens) and leaves the reason for any fallback in the static
 * strategyCode, so getStrategyCode is meaningful only after that call. The decision draws on
 * MediaPlayerConfig.PlayerConfig, the device model and SDK level, and crash counters kept in the
 * app's private SharedPreferences, which the non-forced path reads and rewrites. strategyCode,
 * cloudStrategy and versionName are static and shared by every caller.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.httpproxy.api.IGetvinfoResult;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.nativeinfo.NativeInfo;
import com.tencent.qqlive.mediaplayer.playernative.PlayerNative;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.SystemInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class PlayerStrategy {
    /**
     * Reason code left by the last hardware-strategy call: reset to 0 on entry, then set to 2
     * (format 99 without ad HA), 7 (formats 1 or 2 without live HA), 3 (empty list or a
     * software-only parse), 4 (HA off by user setting or crash backoff), 9 (SDK level mismatch), 5
     * (no local hardware path) or 1 (exception).
     */
    private static int strategyCode = 0;
    public static boolean softwareOnly = false;
    public static boolean hardwareDecodeAllowed = true;
    /** Whether the ad events are reported; the host may turn it off. */
    public static boolean reportEnabled = true;
    /**
     * When non-empty, getHardwareAccelerationStrategy hands the whole decision to
     * getCloudHardwareStrategy, which parses this string instead of haTestList.
     */
    private static String cloudStrategy = "";

    /**
     * @return 1 为系统播放器(ANDROID)，2 为自有播放器(FFMPEG)
     */
    public static int selectPlayer(Context context, TVK_PlayerVideoInfo info, String defn,
                                   int format) {
        // 2 is the result for every branch that does not overwrite it, including unknown play
        // types and an unrecognised live player setting.
        int playerType = 2;
        String debugInfo = "FFMPEG by default";

        // If the native player instance cannot be obtained, the system player is chosen whatever
        // the play type or config says.
        if (!isPlayerSupported(context)) {
            playerType = 1;
            debugInfo = "ANDROID, Force SysPlayer, selfpalyer not support";
        } else if (1 == info.getPlayType()) {
            // livePlayer is compared case-insensitively; a value other than system, self or auto
            // keeps the default 2.
            if (MediaPlayerConfig.PlayerConfig.livePlayer.equalsIgnoreCase("system")) {
                playerType = 1;
                debugInfo = "ANDROID for live config";
            } else if (MediaPlayerConfig.PlayerConfig.livePlayer.equalsIgnoreCase("self")) {
                playerType = 2;
                debugInfo = "FFMPEG for live config";
            } else if (MediaPlayerConfig.PlayerConfig.livePlayer.equalsIgnoreCase("auto")) {
                // Under auto both branches pick 2; only the logged reason differs.
                if (MediaPlayerConfig.PlayerConfig.liveFmt.equalsIgnoreCase("hls")) {
                    playerType = 2;
                    debugInfo = "FFMPEG for live hls";
                } else {
                    playerType = 2;
                    debugInfo = "FFMPEG for live flv";
                }
            }
        } else if ((2 == info.getPlayType()) || (3 == info.getPlayType())) {
            if (MediaPlayerConfig.PlayerConfig.vodPlayer.equalsIgnoreCase("system")) {
                playerType = 1;
                debugInfo = "ANDROID for vod config";
            } else if (MediaPlayerConfig.PlayerConfig.vodPlayer.equalsIgnoreCase("self")) {
                playerType = 2;
                debugInfo = "FFMPEG for vod config";
            } else {
                if ((info.isScreenShotPage()) || (info.isHotPointVideo())) {
                    playerType = 2;
                    debugInfo = "FFMPEG for ScreenShotPage or hot point";
                } else {
                    // Worked case: a 480x800 screen has a pixel diagonal near 933, not above 980,
                    // so with defn "shd" definitionStrategy is false and the self player is used;
                    // on 720x1280 (about 1469) the media format decides instead.
                    boolean highDefinition = isHighScreen(context);
                    boolean definitionStrategy = (highDefinition) || TextUtils.isEmpty(defn) || !(defn.equalsIgnoreCase("mp4")
                            || defn.equalsIgnoreCase("hd")
                            || defn.equalsIgnoreCase("shd")
                            || defn.equalsIgnoreCase("fhd"));
                    if (!definitionStrategy) {
                        debugInfo = "FFMPEG for HD with small screen";
                        Logger.printLog("PlayerStrategy.java", 0, 20,
                                "MediaPlayerMgr",
                                "screen too small to use ffmpegplayer");
                        playerType = 2;
                    } else {
                        // Order matters: the system player wins whenever it supports the format
                        // (6, or 5 on Android 4.0+), and only then is the self player tried.
                        if (isPlayerSupportFormat(1, format)) {
                            playerType = 1;
                            debugInfo = "ANDROID for mediaFormat:" + format;
                        } else if (isPlayerSupportFormat(2,
                                format)) {
                            playerType = 2;
                            debugInfo = "FFMPEG for mediaFormat:" + format;
                        } else {

                            Logger.printLog("PlayerStrategy.java", 0, 20,
                                    "MediaPlayerMgr",
                                    "None players support mediaFormat:" + format);
                        }
                    }
                }
            }
        } else if (4 == info.getPlayType()) {
            playerType = 2;
            debugInfo = "ANDROID for local files";
        } else if (5 == info.getPlayType()) {
            playerType = 2;
            debugInfo = "ANDROID for external url";
        } else {
            Logger.printLog("PlayerStrategy.java", 0, 20, "MediaPlayerMgr",
                    "Unknown playbackType:" + info.getPlayType());
        }
        Logger.printLog("PlayerStrategy.java", 0, 40, "MediaPlayerMgr",
                "[selectPlayer]:" + debugInfo + ", chip:" + Build.CPU_ABI);
        return playerType;
    }

    // 高分屏
    private static boolean isHighScreen(Context context) {
        // A null context counts as a high screen, which sends selectPlayer to the format check
        // rather than straight to the self player.
        boolean isHighScreen = true;
        if (null == context) {
            return isHighScreen;
        }
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        // The value is the screen diagonal in pixels, e.g. 1080x1920 gives about 2203, compared
        // against 980 below.
        double inch = Math.sqrt((width * width + height * height));

        if (inch > 980) {
            isHighScreen = true;
        } else {
            isHighScreen = false;
        }
        return isHighScreen;

    }

    /**
     * True only when Dolby is switched on in config, some device codec decodes E-AC3, and this is
     * not a retry; isEac3Supported is probed only when the config flag is on, because &&
     * short-circuits.
     */
    public static boolean isHardwareDecodeAllowed(boolean isRetry) {

        boolean ret = false;

        if (MediaPlayerConfig.PlayerConfig.isDolbyOn
                && isEac3Supported()) {

            if (!isRetry)
            {
                ret = true;
            }
        }
        return ret;
    }

    public static boolean isPlayerSupported(Context context) {
        // Support means the native layer returned a player instance for this context.
        if (null == PlayerNative.GetPlayerInstance(context)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 判断 s 与 prefix 的前 4 个字符是否相同，不区分大小写
     */
    public static boolean startsWithIgnoreCase(String s, String prefix) {

        if (TextUtils.isEmpty(s) || TextUtils.isEmpty(prefix)) {
            return false;
        }

        return s.regionMatches(true, 0, prefix, 0, 4);
    }

    public static int getStrategyCode() {
        return strategyCode;
    }

    public static ArrayList<Integer> getHardwareAccelerationStrategy(Context context, int mediaFormat) {

        // Reset first so getStrategyCode reports only this call; the cloud path below also starts
        // from this 0.
        strategyCode = 0;
        if (!TextUtils.isEmpty(cloudStrategy)) {// 云控回调 策略下发
            return getCloudHardwareStrategy(context, mediaFormat);
        }

        final String TAG = "PlayerStrategy.java";

        ArrayList<Integer> haStrategy = new ArrayList<Integer>();
        // The list starts as [1], so each early return below yields software decoding only.
        haStrategy.add(1);

        // Format 99 gets software only unless isAdUseHa is set; this check runs before the test
        // list and the user setting are looked at.
        if (99 == mediaFormat && !MediaPlayerConfig.PlayerConfig.isAdUseHa) {
            strategyCode = 2;
            return haStrategy;
        }
        if ((1 == mediaFormat || 2 == mediaFormat)
                && !MediaPlayerConfig.PlayerConfig.isLivestreamingUseHa) {
            strategyCode = 7;
            return haStrategy;
        }

        String HA_TEST_LIST = MediaPlayerConfig.PlayerConfig.haTestList;

        Logger.printLog(TAG, 0, 40, "MediaPlayerMgr",
                "[getHarewareAccelerationStrategy] HA_test_list: " + HA_TEST_LIST);

        // 配置云缓拿不到 默认为软解
        if (TextUtils.isEmpty(HA_TEST_LIST)) {
            strategyCode = 3;
            return haStrategy;
        }

        // 非强制硬解时检查用户设置与崩溃记录
        if (!MediaPlayerConfig.PlayerConfig.isForceHa) {
            boolean isEnabledHWDec = true;
            SharedPreferences sharedPref = getPlayerPreferences(context);
            // If the preferences cannot be opened, hardware decoding stays enabled and no counters
            // are read or written.
            if (null == sharedPref) {// 获取失败，默认开启硬解
                Logger.printLog(TAG, 0, 40, "MediaPlayerMgr",
                        "[isEnabledHWDec] Failed to get SharedPreferences");
            } else if (!sharedPref.getBoolean("hardware_accelerate_state",
                    true)) { // 是否开启硬解

                isEnabledHWDec = false;
                Logger.printLog(TAG, 0, 40, "MediaPlayerMgr",
                        "[isEnabledHWDec] HA user setting: false");
            } else {

                int nCrashRetrys = 0;
                boolean isCrash = sharedPref.getBoolean("hardware_accelerate_crash",
                        false); // 之前是否崩溃
                int nRetryCount = sharedPref.getInt("ha_turn_off_count",
                        0);
                int nCrashCount = sharedPref.getInt("ha_crash_count",
                        0); // 上次硬解崩溃次数
                // After a crash HA is held off for haCrashRetryInterval calls and the crash count
                // grows; once it exceeds haCrashRetryCount the user setting is written false, so
                // later calls stop at that check. E.g. interval 3, limit 2: the third crash
                // disables it; after an earlier crash the countdown is set to 3 with HA off, and
                // the next crash-free calls lower it to 2, 1 and 0, with HA back on only at 0.
                if (isCrash) { // 是否崩溃
                    nRetryCount = MediaPlayerConfig.PlayerConfig.haCrashRetryInterval;
                    nCrashCount++; // 崩溃统计+1

                    if (nCrashCount > MediaPlayerConfig.PlayerConfig.haCrashRetryCount) { // 崩溃大于阈值次置为false
                        isEnabledHWDec = false;
                        nCrashCount = 0;
                        nRetryCount = 0;
                        sharedPref.edit().putBoolean("hardware_accelerate_state",
                                false).commit();
                    } else if (nRetryCount <= 0) {
                        isEnabledHWDec = true;
                    } else {
                        isEnabledHWDec = false;
                    }

                    // The crash flag is cleared right away so the same crash is counted only once.
                    sharedPref.edit().putBoolean("hardware_accelerate_crash",
                            false).commit();
                } else { // 没有崩溃

                    // A crash-free call lowers the countdown; below zero it keeps falling as a
                    // clean-run tally, and when it would pass -6 both counters reset to 0. From 0
                    // that happens on the seventh crash-free call, which forgives earlier crashes.
                    if ((nRetryCount - 1) < -6) {

                        nCrashCount = 0;
                        nRetryCount = 0;
                    } else {
                        nRetryCount--;
                    }

                    if (nRetryCount <= 0) {
                        isEnabledHWDec = true;
                    } else {
                        isEnabledHWDec = false;
                    }
                }

                Logger.printLog(TAG, 0, 40, "MediaPlayerMgr",
                        "[isEnabledHWDec]isCrash:" + isCrash
                                + ", crashCount:" + nCrashCount
                                + ", turnOffCount:" + nRetryCount
                                + ", HA enabled:" + isEnabledHWDec
                                + ", ha_crash_retry_interval:"
                                + MediaPlayerConfig.PlayerConfig.haCrashRetryInterval
                                + ", ha_crash_retry_count:"
                                + MediaPlayerConfig.PlayerConfig.haCrashRetryCount);

                // save preference
                sharedPref.edit().putInt("ha_crash_count",
                        nCrashCount).commit();
                // Both counters are written back on every pass through this branch so the
                // countdown carries across calls and app restarts.
                sharedPref.edit().putInt("ha_turn_off_count",
                        nRetryCount).commit();
            }

            // HA turned off by the user or by the backoff gives software only with code 4.
            if (!isEnabledHWDec) {
                strategyCode = 4;
                return haStrategy;
            }
        }


        // A mismatch between the two SDK levels SystemInfo reports forces software with code 9.
        if (SystemInfo.getAndroidVersionLevel() != SystemInfo.getSdkLevel()) { //SDK类型版本与实际版本不一致
            strategyCode = 9;
            return haStrategy;
        }

        try {
            ArrayList<Integer> lstTemp = new ArrayList<Integer>();
            // An explicit token list from config is returned as parsed, even when no token matched
            // and it is empty; only the exact value ha_auto falls through to the local choice
            // below.
            boolean isLocalStrategy = parseHardwareStrategy(lstTemp, HA_TEST_LIST);
            if (!isLocalStrategy) // 云控策略
            {
                Logger.printLog(TAG, 0, 40, "MediaPlayerMgr",
                        "[getHarewareAccelerationStrategy] using cloud strategy");
                return lstTemp;
            }

            // Local choice: MediaCodec on SDK 16+ unless the model is blacklisted for it, else
            // stagefright on SDK 14+ if the native layer allows hardware decoding and the model is
            // not blacklisted, else software with code 5; software is always kept last as the
            // fallback.
            if (SystemInfo.getSdkLevel() >= 16
                    && !isInvolvedInBlacklist(4)) {
                Logger.printLog(TAG, 0, 40, "MediaPlayerMgr",
                        "[getHarewareAccelerationStrategy] local mediacodec");
                haStrategy.clear();
                haStrategy.add(4);
                haStrategy.add(1);
            } else if (SystemInfo.getSdkLevel() >= 14
                    && PlayerNative.isCanTryHwDec()
                    && !isInvolvedInBlacklist(3)) {
                Logger.printLog(TAG, 0, 40, "MediaPlayerMgr",
                        "[getHarewareAccelerationStrategy] local stagefright");
                haStrategy.clear();
                haStrategy.add(3);
                haStrategy.add(1);
            } else {
                Logger.printLog(TAG, 0, 40, "MediaPlayerMgr",
                        "[getHarewareAccelerationStrategy] unsupported OS");
                strategyCode = 5;
                haStrategy.clear();
                haStrategy.add(1);
            }
        } catch (Exception e) {
            com.tencent.qqlive.mediaplayer.utils.Logger.logThrowable("PlayerStrategy", e);
            strategyCode = 1;
            haStrategy.clear();
            haStrategy.add(1);
        }

        return haStrategy;
    }

    /**
     * Cached result of getVersionName, built on the first call.
     */
    private static String versionName;


    /**
     * Differs from the local path: only the format 99 check applies, regardless of isAdUseHa, with
     * no live, user-setting, crash-backoff, SDK-mismatch or blacklist checks, and the stagefright
     * branch returns [3, 2, 1] without an SDK 14 check.
     */
    public static ArrayList<Integer> getCloudHardwareStrategy(Context context, int mediaFormat) {


        ArrayList<Integer> haStrategy = new ArrayList<Integer>();
        haStrategy.add(1);

        if (99 == mediaFormat) { // 用户设置不影响 运营策略
            strategyCode = 2;
            return haStrategy;
        }

        // Empty-checked again because this method is public and can be called without going
        // through getHardwareAccelerationStrategy.
        String HA_TEST_LIST = cloudStrategy;

        // 配置云缓拿不到 默认为软解
        if (TextUtils.isEmpty(HA_TEST_LIST)) {
            strategyCode = 3;
            return haStrategy;
        }

        {   // 运营配置

            try {

                ArrayList<Integer> lstTemp = new ArrayList<Integer>();
                boolean isLocalStrategy = parseHardwareStrategy(lstTemp, HA_TEST_LIST);
                if (!isLocalStrategy) // 云控策略
                {
                    return lstTemp;
                }

                if (SystemInfo.getSdkLevel() >= 16) {
                    haStrategy.clear();
                    haStrategy.add(4);
                    haStrategy.add(1);
                } else if (PlayerNative.isCanTryHwDec()) {
                    haStrategy.clear();
                    haStrategy.add(3);
                    haStrategy.add(2);
                    haStrategy.add(1);
                } else {
                    strategyCode = 5;
                    haStrategy.clear();
                    haStrategy.add(1);
                }
            } catch (Exception e) {
                com.tencent.qqlive.mediaplayer.utils.Logger.logThrowable("PlayerStrategy", e);
                strategyCode = 1;
                haStrategy.clear();
                haStrategy.add(1);
            }

        }


        return haStrategy;
    }

    /**
     * Fills the caller's list and returns true only for the exact, case-sensitive value ha_auto,
     * which leaves the list empty for the caller to fill. Otherwise comma-separated tokens map
     * case-insensitively to 2 omx, 3 stagefright, 4 mediacodec and 1 software, in the given order,
     * with duplicates kept and unknown tokens dropped; tokens are not trimmed, so "ha_omx,
     * ha_software" yields [2].
     */
    private static boolean parseHardwareStrategy(ArrayList<Integer> haStrategy,
                                                 String HA_TEST_LIST) {
        haStrategy.clear();
        boolean isLocalStrategy = false;
        try {
            if (TextUtils.isEmpty(HA_TEST_LIST)) {
                haStrategy.add(1);
            } else if (TextUtils.equals("ha_auto",
                    HA_TEST_LIST)) {
                isLocalStrategy = true;
            } else {
                String[] tempList = HA_TEST_LIST.split(",");
                if (null == tempList) {
                    haStrategy.add(1);
                } else {
                    for (int i = 0; i < tempList.length; i++) {
                        if ("ha_omx"
                                .equalsIgnoreCase(tempList[i])) {
                            haStrategy.add(2);
                        } else if ("ha_stagefright"
                                .equalsIgnoreCase(tempList[i])) {
                            haStrategy.add(3);
                        } else if ("ha_mediacodec"
                                .equalsIgnoreCase(tempList[i])) {
                            haStrategy.add(4);
                        } else if ("ha_software"
                                .equalsIgnoreCase(tempList[i])) {
                            haStrategy.add(1);
                        }
                    }
                }
            }
        } catch (Exception e) {
            com.tencent.qqlive.mediaplayer.utils.Logger.logThrowable("PlayerStrategy", e);
            haStrategy.clear();
            haStrategy.add(1);
        }

        // A result of exactly [1] sets code 3, the same code an empty list gives in the callers.
        if (1 == haStrategy.size() && 1 == haStrategy.get(0)) {
            strategyCode = 3;
        }
        return isLocalStrategy;
    }

    /**
     * Looks up the comma-separated model blacklist for haType 2, 3 or 4; any other type has an
     * empty list and is never blacklisted. Build.MODEL must equal a token ignoring case, with no
     * trimming of spaces.
     */
    private static boolean isInvolvedInBlacklist(int haType) {

        String blacklist = ""; // 黑名单列表

        if (2 == haType) {
            blacklist = MediaPlayerConfig.PlayerConfig.haOmxBlacklist;
        } else if (3 == haType) {
            blacklist = MediaPlayerConfig.PlayerConfig.haStagefrightBlacklist;
        } else if (4 == haType) {
            blacklist = MediaPlayerConfig.PlayerConfig.haMediacodecBlacklist;
        }

        Logger.printLog("PlayerStrategy.java", 0, 40,
                "MediaPlayerMgr", "[isInvolvedInBlacklist] blacklist: " + blacklist);

        if (TextUtils.isEmpty(blacklist)) {
            return false;
        }

        boolean bRet = false;
        try {
            String[] tempList = blacklist.split(",");
            if (null == tempList) {
                bRet = false;
            } else {

                for (int i = 0; i < tempList.length; i++) {
                    if (android.os.Build.MODEL.equalsIgnoreCase(tempList[i])) {
                        bRet = true;
                        break;
                    }

                }

            }
        } catch (Exception e) {
            com.tencent.qqlive.mediaplayer.utils.Logger.logThrowable("PlayerStrategy", e);
            bRet = false;
        }

        return bRet;
    }

    /**
     * Only play type 1 can give 1: it needs a liveFmt other than hls, an available native player
     * and a livePlayer setting other than system; every other case, including non-live play types,
     * returns 2.
     */
    public static int getLivePlayerType(Context context, TVK_PlayerVideoInfo info) {
        int playerType = 2;

        if (1 == info.getPlayType()) {
            if (MediaPlayerConfig.PlayerConfig.liveFmt.equalsIgnoreCase("hls")
                    || !isPlayerSupported(context)
                    || MediaPlayerConfig.PlayerConfig.livePlayer
                    .equalsIgnoreCase("system")) {
                playerType = 2;
            } else {
                playerType = 1;
            }
        }
        return playerType;
    }

    /**
     * The lint suppression covers the locale-free toLowerCase below. Format strings map to codes
     * hls 3, mp4 1, 5min_mp4 4 and 20min_mp4 5; on the self-player path an unknown or empty vodFmt
     * gives 0, on the system path it gives 1, and hls there needs Android 4.0 or later.
     */
    @SuppressLint("DefaultLocale")
    public static int getVodPlayerType(Context context, TVK_PlayerVideoInfo info) {

        int playerType = 0;
        String debugInfo = "";

        debugInfo = "Phone information: " + "MODEL=" + android.os.Build.MODEL
                + " | MANUFACTURER=" + android.os.Build.MANUFACTURER
                + " | VERSION.RELEASE=" + android.os.Build.VERSION.RELEASE;
        Logger.printLog("PlayerStrategy.java", 0, 40,
                "MediaPlayerMgr", debugInfo);

        String vodFmt = MediaPlayerConfig.PlayerConfig.vodFmt;
        debugInfo = "player_config|vod_fmt=" + vodFmt;
        Logger.printLog("PlayerStrategy.java", 0, 40,
                "MediaPlayerMgr", debugInfo);

        if (!isPlayerSupported(context)
                || MediaPlayerConfig.PlayerConfig.vodPlayer
                .equalsIgnoreCase("system")) {
            if (!TextUtils.isEmpty(vodFmt)) {
                if (vodFmt.equalsIgnoreCase("hls") && isAndroidIcsOrLater()) {
                    playerType = 3;
                } else {
                    playerType = 1;
                }
            } else {
                // default format
                playerType = 1;
            }
        } else {
            // Hot-point videos return early by hotPointFmt; any other hotPointFmt value falls
            // through to the vodFmt mapping.
            if (null != info && info.isHotPointVideo()) {

                if (MediaPlayerConfig.PlayerConfig.hotPointFmt
                        .equalsIgnoreCase("mp4")) {
                    return 1;
                } else if (MediaPlayerConfig.PlayerConfig.hotPointFmt
                        .equalsIgnoreCase("hls")) {
                    return 3;
                } else if (MediaPlayerConfig.PlayerConfig.hotPointFmt
                        .equalsIgnoreCase("5min_mp4")) {

                    return 4;
                }
            }

            if (!TextUtils.isEmpty(vodFmt)) {
                vodFmt = vodFmt.toLowerCase();

                if (vodFmt.equalsIgnoreCase("hls")) {
                    playerType = 3;
                } else if (vodFmt.equalsIgnoreCase("mp4")) {
                    playerType = 1;
                } else if (vodFmt.equalsIgnoreCase("5min_mp4")) {
                    // 5min fixed
                    playerType = 4;
                } else if (vodFmt.equalsIgnoreCase("20min_mp4")) {
                    // 20min fixed
                    playerType = 5;
                }
            }
        }

        return playerType;
    }

    /**
     * Outside hot-point videos only "hd" is rewritten, to "mp4", and only for play type 2 when
     * getVodPlayerType returns 1; e.g. "hd" with vodFmt mp4 on the self player becomes "mp4". For
     * hot-point videos an empty defn is replaced by hotPointDef and a given defn is kept.
     */
    public static String resolveDefinition(Context context, TVK_PlayerVideoInfo info, String defn) {
        String prefDef = defn;

        if (!((null != info) && info.isHotPointVideo())) {
            if (!TextUtils.isEmpty(defn)) {
                if (defn.equalsIgnoreCase("hd")
                        && null != info
                        && info.getPlayType() == 2
                        && getVodPlayerType(context, info) == 1) {
                    prefDef = "mp4"; // hd --> mp4

                }
            }
        } else {
            if (TextUtils.isEmpty(defn)) // 热点短视频未指定清晰度时使用云控下发的清晰度
            {
                prefDef = MediaPlayerConfig.PlayerConfig.hotPointDef;
            }
        }
        return prefDef;
    }

    /**
     * 根据下载类型返回实际下载类型
     */
    public static int mapDownloadType(IGetvinfoResult result) {

        // Maps getDownloadType 3 to 5, 1 to 6, 4 to 7, 5 to 8 and anything else to 0; result must
        // not be null.
        int type = 0;

        if (3 == result.getDownloadType()) {
            type = 5;
        } else if (1 == result.getDownloadType()) {
            type = 6;
        } else if (4 == result.getDownloadType()) {
            type = 7;
        } else if (5 == result.getDownloadType()) {
            type = 8;
        } else {
            type = 0;  //默认下载类型
        }

        return type;
    }

    // OpenGL ES 版本检测
    public static int checkOpenGlVersion(Context context, int format) {
        // Returns format unchanged when the system player supports it or the device reports OpenGL
        // ES 2.0 or later; otherwise returns 6, a format isPlayerSupportFormat accepts for the
        // system player. context must be non-null on that path.
        int _format = format;
        if (!isPlayerSupportFormat(1, _format)) {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            ConfigurationInfo info = am.getDeviceConfigurationInfo();

            // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 is 2.0; a
            // null configuration counts as below 2.0.
            boolean is20 = (info == null) ? false : info.reqGlEsVersion >= 0x20000;
            if (!is20) {
                _format = 6;
            }
        }
        return _format;
    }

    private static boolean isAndroidIcsOrLater() {
        boolean isAndroidIcsOrLater = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            isAndroidIcsOrLater = true;
        }
        return isAndroidIcsOrLater;
    }

    /**
     * Player 1 accepts 6 always and 5 only on Android 4.0+, player 2 accepts every format, player
     * 3 accepts 7 and 8, and any other player type accepts nothing.
     */
    public static boolean isPlayerSupportFormat(int playerType, int format) {
        boolean isSupport = false;
        if (1 == playerType) {
            if (isAndroidIcsOrLater() && format == 5) {
                isSupport = true;
            } else if (6 == format) {
                isSupport = true;
            } else {
                isSupport = false;
            }

        } else if (2 == playerType) {
            isSupport = true;
        } else if (3 == playerType) {
            if (7 == format) {
                isSupport = true;
            } else if (8 == format) {
                isSupport = true;
            } else {
                isSupport = false;
            }
        } else {
            isSupport = false;
        }
        return isSupport;
    }

    /**
     * A plain membership test over a fixed set of codes; anything else, including 0, is not
     * retryable.
     */
    public static boolean isRetryableError(int extra) {
        boolean isRetryableError = false;
        if (-4 == extra
                || -6 == extra
                || -7 == extra
                || 50 == extra
                || 52 == extra
                || 60 == extra
                || 61 == extra
                || 62 == extra
                || 64 == extra
                || 66 == extra
                || 67 == extra
                || 68 == extra
                || 70 == extra
                || 81 == extra
                || 82 == extra
                || 83 == extra) {
            isRetryableError = true;
        }
        return isRetryableError;
    }


    /**
     * Turns null or empty native info into ""; for a non-empty result the native getter is called
     * a second time. The B, C and D variants below work the same way.
     */
    public static String getNativeInfoA() {
        if (TextUtils.isEmpty(NativeInfo.getInfoA())) {
            return "";
        }
        return NativeInfo.getInfoA();
    }

    public static String getNativeInfoB() {
        if (TextUtils.isEmpty(NativeInfo.getInfoB())) {
            return "";
        }
        return NativeInfo.getInfoB();
    }

    public static String getNativeInfoC() {
        if (TextUtils.isEmpty(NativeInfo.getInfoC())) {
            return "";
        }
        return NativeInfo.getInfoC();
    }

    public static String getNativeInfoD() {
        if (TextUtils.isEmpty(NativeInfo.getInfoD())) {
            return "";
        }
        return NativeInfo.getInfoD();
    }

    public static String getSecretKey() {
        return "YOUR_SECRET_KEY";
    }


    /**
     * Computed once and cached: the embedded four-part dotted string keeps its first, second and
     * fourth parts and takes getNativeInfoC as the third, e.g. A.B.C.D becomes A.B.<info C>.D; a
     * string without exactly four parts is used as is. An empty info C leaves two dots in a row,
     * and that result is still cached.
     */
    public static String getVersionName() {
        if (!TextUtils.isEmpty(versionName)) {
            return versionName;
        }
        String version = "V3.1.194.0709";
        String[] tempList = version.split("\\.");
        if (4 != tempList.length) {
            versionName = version;
        } else {
            versionName = tempList[0]
                    + "."
                    + tempList[1]
                    + "."
                    + PlayerStrategy.getNativeInfoC()
                    + "."
                    + tempList[3];
        }
        return versionName;
    }

    /**
     * Opens the app's private preferences file named after the package plus _preferences; returns
     * null if that throws, which getHardwareAccelerationStrategy treats as HA enabled.
     */
    public static SharedPreferences getPlayerPreferences(Context context) {

        SharedPreferences sharedPref = null;
        try {
            sharedPref = context.getSharedPreferences(
                    context.getPackageName() + "_preferences",
                    Context.MODE_PRIVATE);
        } catch (Exception e) {
            com.tencent.qqlive.mediaplayer.utils.Logger.logThrowable("MediaPlayerMgr", e);
            Logger.printLog("PlayerStrategy.java", 0, 40,
                    "MediaPlayerMgr",
                    "[getSharedPreferences] Failed to get SharedPreferences");
        }

        return sharedPref;

    }

    /**
     * get hardware error count
     */
    public static int getHardwareErrorCount(Context context) {
        // Any failure, including a null context, yields 0.
        int hwCount = 0;
        try {
            SharedPreferences sharedPref = context.getSharedPreferences(
                    context.getPackageName() + "_preferences",
                    Context.MODE_PRIVATE);

            hwCount = sharedPref.getInt("hardware_total_err_count",
                    0);
        } catch (Exception e) {
            com.tencent.qqlive.mediaplayer.utils.Logger.logThrowable("MediaPlayerMgr", e);
        }
        return hwCount;

    }

    public static void saveHardwareErrorCount(Context context, int count) {

        try {

            SharedPreferences sharedPref = context.getSharedPreferences(
                    context.getPackageName() + "_preferences",
                    Context.MODE_PRIVATE);

            // commit writes synchronously on the calling thread; any failure is logged and
            // swallowed.
            sharedPref.edit().putInt("hardware_total_err_count",
                    count).commit();


        } catch (Exception e) {
            com.tencent.qqlive.mediaplayer.utils.Logger.logThrowable("MediaPlayerMgr", e);

        }

    }



    // 检查 MediaCodec 是否支持 E-AC3 音频
    public static boolean isEac3Supported() {

        // Walks MediaCodecList through reflection and returns true at the first codec listing
        // audio/eac3 or audio/ec3, matched exactly and case-sensitively. Any reflection or
        // invocation failure, for instance where MediaCodecList does not exist, counts as
        // unsupported.
        boolean bret = false;

        try {

            Class<?> mediacodeclist = null;
            Class<?> mediacodecinfo = null;
            Object objInfo = null;
            Object objTypes = null;

            mediacodeclist = Class.forName("android.media.MediaCodecList");
            Method getcodeccount = mediacodeclist
                    .getDeclaredMethod("getCodecCount");
            Method getcodecinfoat = mediacodeclist.getDeclaredMethod(
                    "getCodecInfoAt", int.class);

            mediacodecinfo = Class.forName("android.media.MediaCodecInfo");
            Method getsupportedtypes = mediacodecinfo
                    .getDeclaredMethod("getSupportedTypes");

            Object count = getcodeccount.invoke(null);

            for (int i = 0; i < (Integer) count; i++) {
                // The outer loop stops once a match sets bret, since the inner break leaves only
                // the inner loop.
                if (bret)
                    break;

                objInfo = getcodecinfoat.invoke(null, i);
                objTypes = getsupportedtypes.invoke(objInfo);
                String[] strTypes = (String[]) objTypes;
                for (String string : strTypes) {
                    if (string.equals("audio/eac3") || string.equals("audio/ec3")) {
                        bret = true;
                        break;
                    }

                }
            }
        } catch (Exception e) {
            // 反射失败时视为不支持
        }

        return bret;
    }


    public static boolean isDolbyEnabled() {
        // Reads the dolby.ds.state system property through the hidden SystemProperties.get; any
        // non-blank value yields true whatever it says, and a reflection failure leaves ds null
        // and yields false.
        Class<?> c = null;
        Method management = null;
        String ds = null;
        try {
            c = Class.forName("android.os.SystemProperties");
            management = c.getMethod("get", String.class);
            ds = (String) management.invoke(c, "dolby.ds.state");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ds != null && !ds.trim().equals("")) {
            return true;
        }
        return false;
    }


}
