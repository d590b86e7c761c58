/*
 * Collects the figures of one playback, such as timings, counts, device, network and ad facts, in
 * mutable fields and turns them into key/value reports. Player callbacks like onLoadingUrlStart,
 * onStartPlaying, the buffering, drag, pause and buffer-timer pairs stamp
 * System.currentTimeMillis() and add clamped durations, while plain setters store values the
 * caller already knows. Each report method fills a HashMap of params, mostly hands it to
 * Statistic.postReport, then copies the non-null entries together with addCommonProperties into a
 * Properties object for StatServiceImpl.trackCustomKVEvent under a boss_cmd_* tag. finishPlay
 * sends the end-of-play report chosen by playSourceType and then calls reset(), so the counters
 * describe one play at a time. Snapshot mode suppresses the ad, VV and finish reports but not
 * reportSnapshot or reportSeek.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.httpproxy.api.FactoryManager;
import com.tencent.omg.stat.StatServiceImpl;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.config.PlayerConfig;
import com.tencent.qqlive.mediaplayer.report.AdReportInfo;
import com.tencent.qqlive.mediaplayer.report.JniReport;
import com.tencent.qqlive.mediaplayer.report.Statistic;
import com.tencent.qqlive.mediaplayer.report.StatManager;
import com.tencent.qqlive.mediaplayer.utils.BatteryMonitor;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.ThreadPools;
import com.tencent.qqlive.mediaplayer.utils.SystemInfo;
import com.tencent.qqlive.mediaplayer.utils.Utils;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

/**
 * One instance is reused across plays: counters and timers run from generateReportId or
 * onLoadingUrlStart up to finishPlay, whose reset() clears them, while caller-set content fields
 * such as vid, albumId, cdnId, vodFormatId, playSourceType, playerType, videoType, openId,
 * extraInfo and upcDesc are kept for the next play.
 */
public class PlayerQualityReport {
    /** 播放器类型:1-系统播放器,2-自研播放器*/
    private int playerType = 1;
    
    /**
     * Sent as the mma key by finishPlay only; reset() returns it to 0 through setMma.
     */
    private int mma = 0;
    
    /**
     * Sent as video_type by the ad, snapshot, seek and VV reports; finishPlay's branch for sources
     * 1, 4, 5 and 6 adds it only when above zero, and reset() leaves it unchanged.
     */
    private int videoType = 0;
    
    /**
     * Sent as the ablum key when not empty; reset() does not clear it, so a play without an album
     * must set it again.
     */
    private String albumId;
    
    /** 视频大小*/
    private int mediaSize;

    /** 拖拽按钮拖动的频次*/
    private int dragNum;
    
    // 拖拽造成卡的时长变量, 单位ms
    private long seekBlockTime;
    
    // 拖拽造成卡的次数变量 
    private int seekBlockCount;

    public enum FetchUrlMode {
        defaultUrl,
        switchKey,
        switchUrl
    }

    public static enum ReportDefinition {
        MSD,
        SD,
        HD,
        HD540P,
        SHD,
        BD
    }

    private String subscriberId = "";
    private String webRowKey = "";
    private String macAddress = "";
    private String lastErrorInfo = "";

    /**
     * 拼凑后的hash值
     */
    private String reportId;

    /**
     * 电池初始电量
     */
    private int batteryStart;

    /**
     * 开始播放时间
     */
    private long playStartTime;

    /**
     * 播放时长
     */
    private long playDuration = 0;

    /**
     * 开始缓冲时间
     */
    private long bufferingStartTime;

    /**
     * 缓冲结束时间
     */
    private long bufferingEndTime;

    /**
     * 一次播放中的卡顿总次数
     */
    private int bufferingCount;

    private int pendingCount;

    /**
     * 第一次缓冲耗时
     */
    private long firstLoadingDuration;

    private int seekStatus;

    /**
     * 拖动进度时开始的时间戳
     */
    private long seekStartTime;

    /**
     * 拖动进度结束的时间戳
     */
    private long seekEndTime;

    /**
     * 当前拖动缓冲耗时
     */
    private long currentDragBufferingDuration;

    /**
     * 当前缓冲耗时
     */
    private long currentBufferingDuration;

    /**
     * Stored by setErrCode; reportSeek and the finishPlay branches for sources 2 and 3 send it
     * only when nonzero, while the branch for sources 1, 4, 5 and 6 always sends err_code, even 0.
     */
    private int errCode;
    // 此过程中,重连的总次数
    private int reconnectCount;
    /**
     * Written from outside through setBlockingCount and sent as blocking in the live report only
     * when above zero.
     */
    private int blockingCount;

    private FetchUrlMode fetchUrlMode;

    /**
     * The constructor's context; addCommonProperties reads network_type through it, while its
     * other device keys come from PlayerConfig.getContext().
     */
    Context context;
    /**
     * Shared instance from Statistic.getInstance; the reports post through it, and the buffering
     * and progress callbacks feed its JniReport with pause, resume, start and seek times and
     * per-stall records.
     */
    private Statistic statistic;

    private final int watchModeLocal = 1;
    private final int watchModeOnline = 2;
    private final int watchModeP2p = 3;
    private final int watchModeCache = 4;
    private final int watchModeOffline = 5;

    private int retryCount;
    /**
     * Sent as net_strength by reportSeek and by the finishPlay branches for sources 1, 4, 5, 6 and
     * 2.
     */
    private int netStrength;
    /**
     * Sent as net_type by reportSeek, reportVV and the finishPlay branches for sources 1, 4, 5, 6
     * and 2.
     */
    private int networkType;
    private int sourceValue;
    /**
     * Stays -1 only until the constructor runs; it then holds 10 when isDolbyEnabled() is true
     * plus 1 when isEac3Supported() is true, giving 0, 1, 10 or 11.
     */
    private int phoneDolbyLevel = -1;

    public long startTimeOverride = -1L;

    private int adDownSpeed = 0;
    private int adDingdongStatus = 0;
    private int adDingdongPeer = 0;
    private int adDingdongTcp = 0;
    private int adDingdongTime = 0;
    private int adLoadTime = 0;
    private int adBufferCount = 0;
    private int adBufferTime = 0;

    /**
     * 前贴片广告事件上报
     */
    public void reportAdEvent(Context context, AdReportInfo info, int serialNumber) {
        // PlayerStrategy.reportEnabled is a global switch checked before anything is built, so
        // when it is false no preroll ad event is sent at all.
        if (!PlayerStrategy.reportEnabled) {
            return;
        }
        // Snapshot sessions never send ad events; their only report is reportSnapshot.
        if (true == isSnapshotMode) {
            Logger.printLog("", 0, 40, "广告事件", "截图直接返回不上报");
            return;
        }
        // A null info returns silently, so callers need no guard of their own.
        if (null == info) {
            return;
        }
        // One map feeds both postReport and the stat event; cmd 32 is shared with the postroll
        // path, and ad_type 1 is what sets this event apart from postroll, which sends 2.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("video_type", Integer.toString(videoType));
        params.put("vid", getVid());
        params.put("cmd", Integer.toString(32));
        params.put("serial_number", Integer.toString(serialNumber));
        params.put("ad_type", Integer.toString(1));
        // upc is sent as 1 only together with a non-empty upc_desc; with no description neither
        // key appears.
        if (!TextUtils.isEmpty(getUpcDesc())) {
            params.put("upc", Integer.toString(1));
            params.put("upc_desc", getUpcDesc());
        }
        if (!TextUtils.isEmpty(PlayerStrategy.getNativeInfoC())) {
            params.put("biz_type", PlayerStrategy.getNativeInfoC());
        }
        // packageName is filled by the constructor from the context, so it is never empty once
        // constructed.
        params.put("sdk_package", packageName);
        params.put("ad_use_p2p", Integer.toString(info.isUseP2p() ? 1 : 0));
        if (!TextUtils.isEmpty(extraInfo)) {
            params.put("extraInfo", extraInfo);
        }
        if (!TextUtils.isEmpty(getPlaySerialNumber())) {
            params.put("play_serial_number", getPlaySerialNumber());
        }
        // Source codes 2 and 3 swap on the wire: an info source of 2 is sent as play_source 3 and
        // 3 as 2, while 1, 4 and 5 pass through and any other value, 6 included, becomes 1.
        int mode;
        switch (info.getPlaySource()) {
            case 1:
                mode = 1;
                break;
            case 2:
                mode = 3;
                break;
            case 3:
                mode = 2;
                break;
            case 4:
                mode = 4;
                break;
            case 5:
                mode = 5;
                break;
            default:
                mode = 1;
                break;
        }
        params.put("play_source", Integer.toString(mode));
        // Log labels indexed by report type minus one, so getReportType() must be between 1 and
        // 15; any other value throws ArrayIndexOutOfBoundsException on the next line before
        // anything is posted.
        String[] steps = {"1进入播放器",
                "2开始获取广告前返回", "3获取广告开始",
                "4获取广告成功", "5获取广告失败",
                "6获取中返回", "7开始缓冲广告",
                "8广告缓冲就绪", "9广告缓冲失败",
                "10缓冲中返回", "11缓冲完返回",
                "12点击开始播放", "13广告播放结束",
                "14播放中失败", "15播放中返回"};
        Logger.printLog("", 0, 30, "广告事件上报(MTA)", steps[info.getReportType() - 1]);
        params.put("report_type", Integer.toString(info.getReportType()));
        params.put("duration", Integer.toString(info.getDuration()));
        params.put("serial_number", Integer.toString(serialNumber));
        // A null play URL still goes into the HashMap; postReport receives it as null and the copy
        // loop below leaves the key out of the stat event.
        params.put("play_url", info.getPlayUrl());
        params.put("ad_time", Integer.toString(info.getAdTime()));
        params.put("ad_play_time", Integer.toString(info.getAdPlayTime()));
        params.put("errcode", Integer.toString(info.getErrCode()));
        Logger.printLog("", 0, 40, "广告事件", "开始上报");
        // postReport runs on params alone, before the Properties copy, so the posted map has none
        // of the common device keys that the stat event gets.
        statistic.postReport(params, JniReport.REPORT_HOST);
        Properties props = new Properties();
        // Common keys go in first and params are copied over them, so a params key with the same
        // name replaces the common value.
        addCommonProperties(props);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Properties is a Hashtable and throws on null keys or values, so null entries are
            // skipped instead of copied.
            if (key != null && value != null) {
                Logger.printLog("", 0, 40, "广告事件上报(MTA)", key + "=" + value);
                props.put(key, value);
            }
        }
        // Preroll and postroll events share the boss_cmd_adevent tag and are told apart by
        // ad_type.
        StatServiceImpl.trackCustomKVEvent(context, "boss_cmd_adevent", props, StatManager.getSpecifiedInfo());
    }

    /**
     * 后贴片广告事件上报
     */
    public void reportPostrollAdEvent(Context context, AdReportInfo info, int serialNumber) {
        // Same three gates as reportAdEvent: the global switch, snapshot mode and a null info each
        // return before any param is built.
        if (!PlayerStrategy.reportEnabled) {
            return;
        }
        if (true == isSnapshotMode) {
            Logger.printLog("", 0, 40, "广告事件", "截图直接返回不上报");
            return;
        }
        if (null == info) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("video_type", Integer.toString(videoType));
        params.put("vid", getVid());
        params.put("cmd", Integer.toString(32));
        params.put("serial_number", Integer.toString(serialNumber));
        // ad_type 2 marks postroll; the rest of the map is built exactly as in reportAdEvent.
        params.put("ad_type", Integer.toString(2));
        if (!TextUtils.isEmpty(getUpcDesc())) {
            params.put("upc", Integer.toString(1));
            params.put("upc_desc", getUpcDesc());
        }
        if (!TextUtils.isEmpty(PlayerStrategy.getNativeInfoC())) {
            params.put("biz_type", PlayerStrategy.getNativeInfoC());
        }
        params.put("sdk_package", packageName);
        params.put("ad_use_p2p", Integer.toString(info.isUseP2p() ? 1 : 0));
        if (!TextUtils.isEmpty(extraInfo)) {
            params.put("extraInfo", extraInfo);
        }
        if (!TextUtils.isEmpty(getPlaySerialNumber())) {
            params.put("play_serial_number", getPlaySerialNumber());
        }
        int mode;
        // Same source remapping as reportAdEvent: 2 and 3 swap, 1, 4 and 5 pass through, anything
        // else becomes 1.
        switch (info.getPlaySource()) {
            case 1:
                mode = 1;
                break;
            case 2:
                mode = 3;
                break;
            case 3:
                mode = 2;
                break;
            case 4:
                mode = 4;
                break;
            case 5:
                mode = 5;
                break;
            default:
                mode = 1;
                break;
        }
        params.put("play_source", Integer.toString(mode));
        String[] steps = {"1[后贴片]进入播放器",
                "2[后贴片]开始获取广告前返回",
                "3[后贴片]获取广告开始",
                "4[后贴片]获取广告成功",
                "5[后贴片]获取广告失败",
                "6[后贴片]获取中返回",
                "7[后贴片]开始缓冲广告",
                "8[后贴片]广告缓冲就绪",
                "9[后贴片]广告缓冲失败",
                "10[后贴片]缓冲中返回",
                "11[后贴片]缓冲完返回",
                "12[后贴片]点击开始播放",
                "13[后贴片]广告播放结束",
                "14[后贴片]播放中失败",
                "15[后贴片]播放中返回"};
        // Unlike the preroll path, an out-of-range report type only logs the exception here, and
        // the report is still posted with that report_type.
        try {
            Logger.printLog("", 0, 30, "后贴片广告事件上报(MTA)", steps[info.getReportType() - 1]);
        } catch (Exception e) {
            Logger.printLog("", 0, 20, "后贴片广告事件", "异常:" + e.toString());
        }
        params.put("report_type", Integer.toString(info.getReportType()));
        params.put("duration", Integer.toString(info.getDuration()));
        params.put("serial_number", Integer.toString(serialNumber));
        params.put("play_url", info.getPlayUrl());
        params.put("ad_time", Integer.toString(info.getAdTime()));
        params.put("ad_play_time", Integer.toString(info.getAdPlayTime()));
        params.put("errcode", Integer.toString(info.getErrCode()));
        Logger.printLog("", 0, 40, "后贴片广告事件", "开始上报");
        // Posted before the Properties copy, as in the preroll path, so postReport gets no common
        // keys.
        statistic.postReport(params, JniReport.REPORT_HOST);
        Properties props = new Properties();
        addCommonProperties(props);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (key != null && value != null) {
                Logger.printLog("", 0, 40, "后贴片广告事件上报(MTA)", key + "=" + value);
                props.put(key, value);
            }
        }
        StatServiceImpl.trackCustomKVEvent(context, "boss_cmd_adevent", props, StatManager.getSpecifiedInfo());
    }

    /**
     * 截图质量上报
     */
    public void reportSnapshot(Context context, PlayerEventInfo info) {
        // No reportEnabled or snapshot-mode check guards this method: it is the report snapshot
        // sessions use, with cmd 14 and the boss_cmd_snapshot tag.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("video_type", Integer.toString(videoType));
        params.put("cmd", Integer.toString(14));
        if (!TextUtils.isEmpty(getUpcDesc())) {
            params.put("upc", Integer.toString(1));
            params.put("upc_desc", getUpcDesc());
        }
        if (!TextUtils.isEmpty(PlayerStrategy.getNativeInfoC())) {
            params.put("biz_type", PlayerStrategy.getNativeInfoC());
        }
        if (!TextUtils.isEmpty(extraInfo)) {
            params.put("extraInfo", extraInfo);
        }
        if (!TextUtils.isEmpty(getPlaySerialNumber())) {
            params.put("play_serial_number", getPlaySerialNumber());
        }
        // With a null info only the shared keys are sent; otherwise getText, getKind and getArg1
        // to getArg5 fill the snap_* keys.
        if (info != null) {
            params.put("snap_format", info.getText());
            params.put("snap_width", Integer.toString(info.getKind()));
            params.put("snap_width", Integer.toString(info.getKind()));
            params.put("snap_errcode", Integer.toString(info.getArg1()));
            params.put("snap_duration", Integer.toString(info.getArg2()));
            params.put("snap_filesize", Integer.toString(info.getArg3()));
            params.put("snap_quality", Integer.toString(info.getArg4()));
            params.put("snap_source", Integer.toString(info.getArg5()));
        }
        // Posted before the Properties copy, so postReport sees only the snapshot params.
        statistic.postReport(params, JniReport.REPORT_HOST);
        Properties props = new Properties();
        addCommonProperties(props);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (key != null && value != null) {
                Logger.printLog("", 0, 40, "截图质量(MTA)", key + "=" + value);
                props.put(key, value);
            }
        }
        StatServiceImpl.trackCustomKVEvent(context, "boss_cmd_snapshot", props, StatManager.getSpecifiedInfo());
    }

    /**
     * 拖动事件上报
     */
    public void reportSeek(Context context, PlaybackState info, int serialNumber) {
        // Needs both the isAllowSeekReport config switch and a non-null info; the limits below are
        // kept on the PlaybackState, so they apply per state object and not per
        // PlayerQualityReport.
        if (MediaPlayerConfig.PlayerConfig.isAllowSeekReport && null != info) {
            // At most 10 seek reports per PlaybackState; the 11th and later calls return without
            // reporting.
            if (info.getReportCount() >= 10) {
                Logger.printLog("", 0, 40, "PlayerQualityReport",
                        "一次播放的拖拉上限上报次数超过设定值" + info.getReportCount());
                return;
            }
            // The difference is cast to int; an end before the start, for example end 1 000 and
            // start 1 500 giving -500, drops the report without touching the count or timestamp.
            int seekBufferTime = (int) (info.getBufferEndTime() - info.getBufferStartTime());
            if (seekBufferTime < 0) {
                Logger.printLog("", 0, 40, "PlayerQualityReport", "拖动缓冲时长" + seekBufferTime);
                return;
            }
            // Example: last report at 10 000 ms and now 10 150 ms gives 150, below 200, so the
            // seek is dropped and neither the timestamp nor the count changes.
            long lastReportTime = info.getLastReportTime();
            long currentTimeMillis = System.currentTimeMillis();
            // 两次上报间隔不足200ms时不上报
            if (currentTimeMillis - lastReportTime < 200L) {
                Logger.printLog("", 0, 40, "PlayerQualityReport",
                        "上报的时间间隔过小" + (currentTimeMillis - lastReportTime));
                return;
            }
            // The timestamp and count move only after all three checks pass, so rejected seeks do
            // not use up any of the ten slots.
            info.setLastReportTime(currentTimeMillis);
            info.increaseReportCount();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("seek_buffer_time", Integer.toString(seekBufferTime));
            params.put("seek_start_position", Integer.toString((int) info.getStartPosition()));
            params.put("seek_to_position", Integer.toString((int) info.getSeekToPosition()));
            params.put("seek_type", Integer.toString(info.getSeekType()));
            // downLastError is always sent, while errCode is added only when nonzero.
            params.put("down_last_error", Integer.toString(downLastError));
            if (errCode != 0) {
                params.put("err_code", Integer.toString(errCode));
            }
            if (!TextUtils.isEmpty(extraInfo)) {
                params.put("extraInfo", extraInfo);
            }
            params.put("serial_number", Integer.toString(serialNumber));
            if (!TextUtils.isEmpty(getUpcDesc())) {
                params.put("upc", Integer.toString(1));
                params.put("upc_desc", getUpcDesc());
            }
            if (!TextUtils.isEmpty(PlayerStrategy.getNativeInfoC())) {
                params.put("biz_type", PlayerStrategy.getNativeInfoC());
            }
            if (!TextUtils.isEmpty(getPlaySerialNumber())) {
                params.put("play_serial_number", getPlaySerialNumber());
            }
            // Same 2/3 swap as the ad reports, applied to the stored playSourceType; unknown
            // values become 1.
            int mode;
            switch (getPlaySourceType()) {
                case 1:
                    mode = 1;
                    break;
                case 2:
                    mode = 3;
                    break;
                case 3:
                    mode = 2;
                    break;
                case 4:
                    mode = 4;
                    break;
                case 5:
                    mode = 5;
                    break;
                default:
                    mode = 1;
                    break;
            }
            params.put("play_source", Integer.toString(mode));
            params.put("vodf", Integer.toString(vodFormatId));
            params.put("video_type", Integer.toString(videoType));
            // videoDurationMs is milliseconds and is sent as whole seconds, so 125 400 becomes
            // 125; 0 or less omits vtime.
            if (videoDurationMs > 0) {
                params.put("vtime", Integer.toString(videoDurationMs / 1000));
            }
            if (!TextUtils.isEmpty(getVid())) {
                params.put("vid", getVid());
            }
            if (!TextUtils.isEmpty(playUrl)) {
                params.put("play_url", playUrl);
            }
            if (cdnId > 0) {
                params.put("cdnid", Integer.toString(cdnId));
            }
            params.put("net_strength", Integer.toString(netStrength));
            params.put("net_type", Integer.toString(networkType));
            // Checked at report time rather than read from a field: 1 when connected, 2 otherwise.
            params.put("net_ok", Integer.toString(SystemInfo.isNetworkConnected(context) ? 1 : 2));
            params.put("down", Integer.toString(downloadSpeed));
            // player_type and proxy_ver come from the stored fields, so they reflect whatever
            // setPlayerType and setProxyVer last received.
            params.put("player_type", Integer.toString(getPlayerType()));
            params.put("proxy_ver", getProxyVer());
            params.put("play_status", Integer.toString(playStatus));
            params.put("seek_player_state", Integer.toString(info.getPlayerState()));
            Logger.printLog("", 0, 40, "拖动事件", "开始上报");
            // Unlike the other reports, no statistic.postReport call is made here; the seek only
            // goes out as the boss_cmd_seek stat event.
            Properties props = new Properties();
            addCommonProperties(props);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (key != null && value != null) {
                    Logger.printLog("", 0, 40, "拖动事件上报(MTA)", key + "=" + value);
                    props.put(key, value);
                }
            }
            StatServiceImpl.trackCustomKVEvent(context, "boss_cmd_seek", props, StatManager.getSpecifiedInfo());
            return;
        }
    }
    
    /**
     * 清理上次播放的数据
     */
    public void reset()
    {
        // Counters, timers, ad figures and sentinels return to their start values here; finishPlay
        // calls this last, and anything a caller sets through the content setters survives.
        seekBlockTime = 0;
        seekBlockCount = 0;
        blockTimeTotal = 0;
        playUrl = null;
        playSerialNumber = null;
        maxSpeed = 0;
        loadingStartTime = 0;
        playStartTime = 0;
        playDuration = 0;
        bufferingStartTime = 0;
        bufferingCount = 0;
        pendingCount = 0;
        totalBufferTime = 0;
        dragBufferTotal = 0;
        dragNum = 0;
        seekStatus = 0;
        totalBlockCount = 0;
        fetchUrlMode = FetchUrlMode.defaultUrl;
        dataSize = 0;
        firstLoadingDuration = 0;
        useDlna = 0;
        errCode = 0;
        // definitionSeq only ever grows through setDefinitionSeq, so it must be emptied here or
        // the next play would continue the previous digit sequence.
        definitionSeq = "";
        switchDefinitionCount = 0;
        dataSizeInt = 0;
        downloadSpeed = 0;
        maxSpeed = 0;
        retryCount = 0;
        averageSpeed = 0;
        videoDurationMs = 0;
        reconnectCount = 0;
        blockingCount = 0;
        vodType = 0;
        mediaSize = 0;
        skipCount = 0;
        preLoadFlag = 0;
        isSeekFlag = false;
        getVinfoDuration = 0;
        playerInnerError = 0;
        adDownSpeed = 0;
        adDingdongStatus = 0;
        adDingdongPeer = 0;
        adDingdongTcp = 0;
        adDingdongTime = 0;
        adLoadTime = 0;
        adBufferCount = 0;
        adBufferTime = 0;
        downLastError = 0;
        setMma(0);
        adCall = 0;
        // adPlayStep goes back to 50, its declared default, not to 0.
        adPlayStep = 50;
        adStatM = 0;
        adTime = 0;
        adPlayTime = 0;
        clickAdDetailFlag = 0;
        skipAdFlag = 0;
        adStatR = 0;
        playerInnerError = 0;
        // qq is cleared, so setQq has to run again before the next play's common properties carry
        // it; openId is not cleared.
        qq = null;
        setFlagM(false);
        unusedIndex = -1;
        // Snapshot mode is cleared, so every snapshot session has to call setSnapshotMode(true)
        // again.
        isSnapshotMode = false;
        blockTime = 0;
        blockCount = 0;
        seekStatus = 0;
        // getPlayTimeNet and the live report subtract pausedTime and blockTime from elapsed time,
        // so stale values would shrink the next play's net time.
        pausedTime = 0;
        bufferStartMillis = 0;
        pauseStartTime = 0;
        isPaused = false;
        isBuffering = false;
        // -1 is the unset marker that finishPlay checks before sending ckey_ver.
        ckeyVer = -1;
        lastErrorInfo = "";
        ssid = "";
        bssid = "";
        requestId = "";
        // These -1 values go out as they are when no setter ran, because finishPlay writes them
        // without a check.
        useOmxTemp = -1;
        useOmxRet = -1;
        blockTimeOne = -1;
        haErrorCode = -1;
        // phoneDolbyLevel and phonePlayerLevel are device levels, so reset computes them again
        // the same way the constructor does.
        phoneDolbyLevel = (PlayerStrategy.isDolbyEnabled() ? 10 : 0) + (PlayerStrategy.isEac3Supported() ? 1 : 0);
        phonePlayerLevel = SystemInfo.getCpuLevel();
        // enterPreparedTime of 0 re-arms both onAdPrepared and recordFirstLoadingDuration, which
        // only measure while it is 0.
        isAdPrepared = 0;
        enterPreparedTime = 0;
        isVip = false;
        retryType = 0;
        payType = 0;
        // The map is final and only cleared, so the next play's setters write into the same
        // instance.
        playFigures.clear();
    }
    
    /**
     * Reads the Android id and self guid once, registers the battery monitor if needed, and
     * computes the Dolby and CPU levels. reset() computes both levels again.
     */
    public PlayerQualityReport(Context context) {
          
        // The context is kept for addCommonProperties; statistic is the shared Statistic for this
        // context and must exist before any callback or report runs.
        this.context = context;
        statistic = Statistic.getInstance(context);
        
        // 获取数字设备标识
        androidId = Settings.System.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Read once per instance and sent as sta_guid only when not empty.
        selfGuid = PlayerConfig.getSelfGuid();
        
        // Sent as sdk_package by the ad, finish and VV reports.
        packageName = context.getPackageName();
        
        this.fetchUrlMode = FetchUrlMode.defaultUrl;
        
        // Registration is checked first; onLoadingUrlStart and finishPlay repeat the same check
        // before reading the battery percent.
        if(!BatteryMonitor.isRegistered())
        {
            BatteryMonitor.register();
        }
        
        // hw alone gives 1, sw alone 10, both 11, neither 0, the same values reset() computes by
        // adding 10 and 1.
        boolean hw = PlayerStrategy.isEac3Supported();
        boolean sw = PlayerStrategy.isDolbyEnabled();
        
        if (sw || hw)
        {
            if (hw && (!sw))
            {
                phoneDolbyLevel = 1;
            }
            else if ((!hw) && sw)
            {
                phoneDolbyLevel = 10;
            }
            else if (sw && hw)
            {
                phoneDolbyLevel = 11;
            }
        }
        else
        {
            phoneDolbyLevel = 0;
        }
        
        // finishPlay sends this level only when it is zero or more.
        setPhonePlayerLevel(SystemInfo.getCpuLevel());
    }

    /**
     * QQ号
     */
    private String qq;

    /**
     * Kept across reset(), unlike qq.
     */
    private String openId;

    /**
     * Null leaves the qq key out of the common properties.
     */
    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
    
    /**
     * Substitutes "0" for a null id, so addCommonProperties never hands Properties a null openid,
     * which would throw.
     */
    public String getOpenId() {
        return openId == null ? "0" : openId;
    }

    /** 当前播放的系列号*/
    private String playSerialNumber;
    
    /**
     * Read from the settings provider at construction; used as guid and devid in the common keys
     * and mixed into reportId. When null, those keys are left out and a log line is written.
     */
    private String androidId;
    private String selfGuid;
    /**
     * Null after reset until setPlaySerialNumber runs; each report checks it with
     * TextUtils.isEmpty before sending play_serial_number.
     */
    public String getPlaySerialNumber()
    {
        return playSerialNumber;
    }

    public void setPlaySerialNumber(String playSerialNumber)
    {
        this.playSerialNumber = playSerialNumber;
    }

    /**
     * 最高峰下载速度
     */
    private long maxSpeed;
    
    /**
     * 播放器的下载速度
     */
    private int downloadSpeed;

    /**
     * 视频的播放来源
     */
    private int playSourceType;
    
    /**
     * Empty only until the constructor fills it from the context.
     */
    private String packageName = "";


    /**
     * 设置最高下载速度,只记录更大的值
     * 
     * @param maxSpeed
     */
    public void setMaxSpeed(long maxSpeed) {
        // Keeps a running maximum: values of 0 or less are ignored, so calls with 300, 120 and 450
        // leave 450. Only the live report sends it, as max.
        if (maxSpeed > 0) {
            if (maxSpeed > this.maxSpeed) {
                this.maxSpeed = maxSpeed;
            }
        }
    }

    /**
     * 设置 下载速度
     * 
     * @param downloadSpeed
     */
    public void setDownloadSpeed(long downloadSpeed) {
        // Narrowed to int, so a long above Integer.MAX_VALUE wraps. reportSeek sends it always,
        // the live report only when positive.
        this.downloadSpeed = (int)downloadSpeed;
    }
    
    /**
     * Selects the finishPlay branch: 1, 4, 5 and 6 share one, 2 is live, 3 is the cmd 8 branch
     * with play_source 2, and any other value makes finishPlay return without a report. reset()
     * does not clear it.
     */
    public void setPlaySourceType(int playSourceType) {
        this.playSourceType = playSourceType;
    }

    public int getPlaySourceType() {
        return this.playSourceType;
    }

    /**
     * 生成一个id
     *
     * @param cGuid
     */
    public void generateReportId(String cGuid) {
        // reportId is the hex hashCode of cGuid, a millisecond timestamp and androidId joined
        // together; a null cGuid or androidId joins as the text "null", and equal hashes are
        // possible for different inputs.
        Date df = new Date();
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS").format(df);
        
        reportId = Integer.toHexString((cGuid + date + androidId).hashCode());
        // Also zeroes the per-play stall counters, so this belongs at the start of a play.
        bufferingCount = 0;
        pendingCount = 0;
        
    }

    /**
     * loading url之前调用
     */
    public void onLoadingUrlStart(int type, int PlayDefinition) {
        // Records the battery percent later sent as battery_start, and loadingStartTime, the base
        // recordFirstLoadingDuration subtracts from.
        if(!BatteryMonitor.isRegistered())
        {
            BatteryMonitor.register();
        }
        batteryStart = BatteryMonitor.getBatteryPercent();

        loadingStartTime = System.currentTimeMillis();
        Logger.printLog("", 0, 40, "PlayerQualityReport", "loadingUrlStartTime:" + loadingStartTime);
    }
    
    // 待播放的完整url
    private String playUrl;
    
    /**
     * A null or empty url is logged and ignored, so the previous url stays until reset() sets it
     * to null.
     */
    public void setPlayUrl(String playUrl) {
        if (!TextUtils.isEmpty(playUrl)) {
            this.playUrl = playUrl;
        } else {
            Logger.printLog("", 0, 40, "PlayerQualityReport", "url is empty,url=" + playUrl);
        }
    }
    
    public void startDraggingBuffer()
    {
        System.currentTimeMillis();
        // Sets the flag that lets onFinishDragBuffering treat the next drag buffer as a seek stall
        // even when onDragPlay was not called.
        isDraggingBuffering = true;
    }

    public void stopDraggingBuffer(boolean stutype) {
        // Clears the flag without recording anything; onFinishDragBuffering also clears it when it
        // handles a drag.
        isDraggingBuffering = false;
    }
    
    public void recordFirstLoadingDuration() {
        // 只记录开始播放后的第一次loading时间，结束播放后将被清除
        if (0 == firstLoadingDuration) {
            // Example: loading started at 5 000 and now is 7 300, giving 2 300 ms. Above 30 000 or
            // below 0, such as when loadingStartTime is still 0 and the result is the whole clock,
            // it is stored as 30 000.
            long startTime = loadingStartTime;
            long endTime = System.currentTimeMillis();
            firstLoadingDuration = endTime - startTime;
            Logger.printLog("", 0, 30, "PlayerQualityReport", "首次缓冲时长fistLoadingDuration=" +
                    firstLoadingDuration);
            if (firstLoadingDuration > 30000 || firstLoadingDuration < 0)
            {
                firstLoadingDuration = 30000;
            }
            
            // 记录从进入广告到播放的时间
            if (0 == enterPreparedTime) {
                // Measured from preparedStartTime only when onAdPrepared has not already set it; a
                // preparedStartTime of 0 yields a value over 60 000, stored as 60 000.
                enterPreparedTime = System.currentTimeMillis() - preparedStartTime;
                if (enterPreparedTime > 60000 || enterPreparedTime < 0) {
                    enterPreparedTime = 60000;
                }
                
                Logger.printLog("", 0, 50, "PlayerQualityReport", "从进入播放器到正片准备好的时长是" + enterPreparedTime);
            }
        }
    }
    
    /**
     * 开始播放视频
     */
    public void onStartPlaying(long videoTotalLength,Context context) {

        // playStartTime, stamped next, is the base for getPlayTimeElapsed and for the live
        // report's net play time.
        setDataSize(videoTotalLength);
        // 起播时间戳
        playStartTime = System.currentTimeMillis();
    }

    /**
     * Set by onLoadingUrlStart and read once per play by recordFirstLoadingDuration.
     */
    private long loadingStartTime;

    /**
     * 缓冲总次数
     */
    private int totalBlockCount = 0;

    /**
     * 卡顿总时间
     */
    private long totalBufferTime;

    /**
     * 拖动进度缓冲耗时
     */
    private long dragBufferTotal;

    /**
     * Set from outside and sent as skip by the branch for sources 1, 4, 5 and 6.
     */
    private int skipCount;
    private int preLoadFlag;
    
    public void setSkipCount(int skipCount)
    {
        this.skipCount = skipCount;
    }

    /**
     * 开始缓冲
     */
    public void onStartBuffering(int kind) {
        // kind is stored in extraValue; bufferingStartTime is shared with onStartDragBuffering, so
        // only one buffer can be timed at a time and a new start overwrites the old one.
        Logger.printLog("", 0, 40, "PlayerQualityReport", "开始缓冲时间点(startBuffering)=" + kind);
        setExtraValue(kind);
        bufferingStartTime = System.currentTimeMillis();
        Logger.printLog("", 0, 30, "PlayerQualityReport", "开始缓冲时间bufferingStartTime=" + bufferingStartTime);
        // The JniReport pause time is set to the buffer start and paired with setResumeTime in
        // onFinishBuffering.
        statistic.getJniReport().setPauseTime(bufferingStartTime);
    }

    /**
     * 结束缓冲
     */
    public void onFinishBuffering(int errCode, int mediaRate, int singPoint, int pendingNumber,
            int ssoRate)
    {
        // Must follow onStartBuffering; with bufferingStartTime still 0 the difference is the
        // whole clock value and is clamped to 30 000 below.
        bufferingEndTime = System.currentTimeMillis();
        statistic.getJniReport().setResumeTime(bufferingEndTime);

        currentBufferingDuration = bufferingEndTime - bufferingStartTime;

        Logger.printLog("", 0, 30, "PlayerQualityReport", "缓冲结束时间currentBufferingDuration=" +
                currentBufferingDuration);

        // Counted before clamping, so each call counts as one stall whatever its length.
        totalBlockCount++;
        bufferingCount++;

        Logger.printLog("", 0, 30, "PlayerQualityReport", "缓冲耗时finishBuffering=" +
                currentBufferingDuration);

        // Example: a 45 000 ms stall is counted as 30 000 in totalBufferTime, blockTimeTotal and
        // the JniReport record; a negative difference also becomes 30 000.
        if (currentBufferingDuration > 30000 || currentBufferingDuration < 0)
        {
            currentBufferingDuration = 30000;
        }

        totalBufferTime += currentBufferingDuration;

        // 用于统计卡顿信息
        statistic.getJniReport().addRecord(errCode,
                (int)currentBufferingDuration,
                mediaRate,
                singPoint,
                pendingNumber,
                ssoRate);
        
        // blockTimeTotal, sent as block_time by the branch for sources 1, 4, 5 and 6, counts only
        // these stalls; drag buffers go to dragBufferTotal and seekBlockTime.
        blockTimeTotal += currentBufferingDuration;
    }

    /**
     * 开始拖动进度缓冲
     */
    public void onStartDragBuffering(int kind) {
        // bufferingStartTime is shared with onStartBuffering and read by onFinishDragBuffering.
        setExtraValue(kind);
        bufferingStartTime = System.currentTimeMillis();
        Logger.printLog("", 0, 30, "PlayerQualityReport", "拖动缓冲开始时间bufferingStartTime=" +
                bufferingStartTime);

        // After onDragPlay has flagged a drag, the JniReport pause time is not set for this
        // buffer.
        if (!isDragged)
        {
            statistic.getJniReport().setPauseTime(bufferingStartTime);
        }
    }
    
    /**
     * 拖动进度后结束缓冲
     */
    public void onFinishDragBuffering(int errCode, int mediaRate, int singPoint, int pendingNumber, int ssoRate)
    {
        // Must follow onStartDragBuffering; the interval is clamped to 0..30 000 like a normal
        // stall.
        bufferingEndTime = System.currentTimeMillis();
        Logger.printLog("", 0, 30, "统计值", "拖动缓冲结束时间bufferingEndTime=" +
                bufferingEndTime);

        currentDragBufferingDuration = bufferingEndTime - bufferingStartTime;

        Logger.printLog("", 0, 30, "统计值", "拖动缓冲耗时finishBufferingAfterDrag=" +
                currentDragBufferingDuration + " isDraged=" + isDragged);

        if (currentDragBufferingDuration > 30000 || currentDragBufferingDuration < 0)
        {
            currentDragBufferingDuration = 30000;
        }

        // Drag time is added to dragBufferTotal and totalBufferTime but not to totalBlockCount or
        // blockTimeTotal.
        dragBufferTotal += currentDragBufferingDuration;

        totalBufferTime += currentDragBufferingDuration;
        
        // Only playSourceType 1 judges seek stalls; other sources leave isDragged set until
        // reset().
        switch (playSourceType) {
            case 1: {

                // A flagged drag buffer of 1 200 ms adds 1 200 to seekBlockTime and 1 to
                // seekBlockCount; one of 600 ms adds nothing, yet both flags are cleared either
                // way so the next buffer is not taken as a drag.
                if (isDragged || isDraggingBuffering) {
                    // 拖拽后超过800ms的缓冲记为拖拽卡顿
                    if (currentDragBufferingDuration > 800) {
                        // The current wall clock is stored as JniReport's seek time, or 0 when it
                        // is below JniReport's total time.
                        long totalPlayTimeInMs = System.currentTimeMillis();
                        if (totalPlayTimeInMs < statistic.getJniReport().getTotalTime()) {
                            totalPlayTimeInMs = 0;
                        }
                        statistic.getJniReport().setSeekTime(totalPlayTimeInMs);
                        seekBlockTime += currentDragBufferingDuration;
                        seekBlockCount += 1;
                        Logger.printLog("", 0, 30, "PlayerQualityReport", "duration="
                                + currentDragBufferingDuration + "ms,"
                                + "拖拽卡的总时长="
                                + seekBlockTime + "ms,"
                                + "拖拽造成卡的次数="
                                + seekBlockCount);
                    }
                    isDragged = false;
                    isDraggingBuffering = false;
                }
                break;
            }
            default:
                break;
        }
        
    }
    
    /**
     * Opens a pause interval that onResume or onExitPause closes by adding now minus this stamp to
     * pausedTime.
     */
    public void onPause() {
        pauseStartTime = System.currentTimeMillis();
        isPaused = true;
    }

    private long pauseStartTime;
    
    public boolean isPaused()
    {
        return isPaused;
    }
    
    /**
     * Must be paired with onPause: isPaused is not checked, so a call without one adds now minus
     * the old pauseStartTime, or minus 0 after reset, to pausedTime.
     */
    public void onResume() {
        long now = System.currentTimeMillis();
        pausedTime += (now - pauseStartTime);
        isPaused = false;
    }

    /**
     * 退出暂停
     */
    public void onExitPause()
    {

        // Same arithmetic and pairing rule as onResume.
        long now = System.currentTimeMillis();
        pausedTime += (now - pauseStartTime);
        isPaused = false;
    }
    
    private long lastProgressTime;
    
    /**
     * 记录播放进度的时间点
     * @param hasDone
     * @param mIsSeekInProgress
     */
    public void onProgressTick(boolean hasDone, boolean mIsSeekInProgress) {
        
        // Only ticks during normal playback, neither after completion nor during a seek, move
        // JniReport's start time.
        if ((false == hasDone) && (false == mIsSeekInProgress))
        {
            lastProgressTime = System.currentTimeMillis();
            statistic.getJniReport().setStartTime(lastProgressTime);
        }
    }

    /**
     * 得到播放时长
     * 
     * @return
     */
    public long getPlayDuration() {
        // Sum of the increments passed to addPlayDuration since the last reset.
        return playDuration;
    }

    /**
     * 播放完成后上报播放质量
     *
     * @param context
     * @param isNetworkOk 网络是否可用
     */
    public void finishPlay(Context context, boolean isNetworkOk, boolean playMode, int isHotPlay) {

        // Snapshot sessions return here before reset() runs, so their counters stay until the next
        // reset.
        if (true == isSnapshotMode)
        {
            Logger.printLog("", 0, 40, "PlayerQualityReport", "finishPlay() 截图直接返回不上报");
            return;
        }
        
        // tagName stays null until a branch sets it; the default branch returns before it is used.
        HashMap<String, String> params = new HashMap<String, String>();
        String tagName = null;

        // battery_start comes from onLoadingUrlStart and battery_stop is read now, so both must be
        // on the same percent scale.
        params.put("battery_start", Integer.toString(batteryStart));

        // 获取播放结束时的电池电量
        if (!BatteryMonitor.isRegistered())
            BatteryMonitor.register();
        int batteryStop = BatteryMonitor.getBatteryPercent();
        params.put("battery_stop", Integer.toString(batteryStop));
        
        params.put("mma", Integer.toString(mma));
        
        params.put("hot_play_flag", Integer.toString(isHotPlay));

        if (!TextUtils.isEmpty(getUpcDesc()))
        {
            params.put("upc", Integer.toString(1));
            params.put("upc_desc", getUpcDesc());
        }
        
        // sourceType -1 means unset and leaves source_type out.
        if (-1 != getSourceType())
        {
            params.put("source_type", Integer.toString(getSourceType()));
        }
        
        if (!TextUtils.isEmpty(PlayerStrategy.getNativeInfoC()))
        {
            params.put("biz_type", PlayerStrategy.getNativeInfoC());
        }
        
        if (!TextUtils.isEmpty(getPlaySerialNumber()))
        {
            params.put("play_serial_number", getPlaySerialNumber());
        }
        
        params.put("sdk_package", packageName);
        params.put("confid", String.valueOf(PlayerConfig.getSdkFlag()));
        params.put("player_confid", String.valueOf(PlayerConfig.getDeviceFlag()));
        
        if (!TextUtils.isEmpty(extraInfo)) {
            params.put("extraInfo", extraInfo);
        }
        
        params.put("is_ad_prepared", String.valueOf(isAdPrepared));
        // playFigures is merged before the branch, so a branch key of the same name would replace
        // it; the shown figure keys do not clash with branch keys.
        params.putAll(playFigures);

        // 广告准备好到正片准备好的时长
        if (enterPreparedTime > 0) {
            params.put("enter_prepared_t", String.valueOf(enterPreparedTime));
        }
        
        params.put("retry_type", String.valueOf(retryType));
        
        // Sources 1, 4, 5 and 6 send cmd 8 with seek stalls and stall records, 2 sends cmd 9 as
        // boss_cmd_live with net play time, 3 sends cmd 8 with play_source 2; any other value
        // returns without posting and without reset().
        switch (this.playSourceType) {
            case 1:
            case 4:
            case 5:
            case 6: {

                params.put("cmd", Integer.toString(8));

                tagName = "boss_cmd_vod";

                Logger.printLog("", 0, 40, "PlayerQualityReport", "播放时长=" + playDuration);

                // 视频播放总时长
                if (playDuration > 0) {
                    params.put("play", Integer.toString((int)playDuration));

                    // The reflective call reaches the AppLaunchReporter class when it is present;
                    // any Throwable, ClassNotFoundException included, is logged and the report
                    // carries on.
                    try {
                        Class<?> cls = Class
                                .forName("com.tencent.qqlive.ona.base.AppLaunchReporter");
                        Method mtd = cls.getMethod("increaseAppPlayTime", long.class);
                        mtd.invoke(null, new Long(playDuration));

                    } catch (Throwable ex) {
                        Logger.printLog("PlayerQualityReport.java", 0, 20, "PlayerQualityReport",
                                "increaseAppPlayTime :" + ex.toString());
                    }
                }
                
                Logger.printLog("", 0, 40, "PlayerQualityReport", "拖动缓冲次数=" + seekBlockCount);
                params.put("seek_count", Integer.toString(seekBlockCount));

                Logger.printLog("", 0, 40, "PlayerQualityReport", "拖动造成卡的总时长=" + seekBlockTime);
                params.put("seek_time", Integer.toString((int)seekBlockTime));

                // 卡顿信息列表
                Logger.printLog("", 0, 40, "PlayerQualityReport", "缓冲信息列表=" + statistic.getJniReport().joinRecords());
                // The records are read for the log and for block_d, then cleared, so the records
                // sent belong to this play only.
                params.put("block_d", statistic.getJniReport().joinRecords());
                statistic.getJniReport().clearRecords();
                // Sources 1 and 5 are both sent as play_source 1; 4 and 6 are sent as their own
                // value.
                if (1 != this.playSourceType && 5 != this.playSourceType)
                {
                    Logger.printLog("", 0, 40, "PlayerQualityReport", "观看模式=非vid视频");
                    int mode = this.playSourceType;
                    if (6 == this.playSourceType)
                    {
                        mode = 6;
                    }
                    else if (4 == this.playSourceType) {
                        mode = 4;
                    }

                    params.put("play_source", String.valueOf(mode));
                }
                else
                {
                    Logger.printLog("", 0, 40, "PlayerQualityReport", "观看模式=在线");
                    params.put("play_source", Integer.toString(1));
                }

                // 视频点播的播放地址
                Logger.printLog("", 0, 40, "PlayerQualityReport", "播放地址 =" + playUrl);
                // play_url may be null here; the copy loop leaves it out of the stat event.
                params.put("play_url", playUrl);

                if (!TextUtils.isEmpty(getVid())) {
                    Logger.printLog("", 0, 40, "PlayerQualityReport", "vid =" + getVid());
                    params.put("vid", getVid());
                } else {
                    Logger.printLog("", 0, 10, "PlayerQualityReport", "vid =无此项数据");
                }

                Logger.printLog("", 0, 40, "PlayerQualityReport", "总缓冲次数 =" + totalBlockCount);
                // 总的卡顿次数
                params.put("block_count", Integer.toString(totalBlockCount));

                Logger.printLog("", 0, 40, "PlayerQualityReport", "总缓冲时长 =" + blockTimeTotal);
                // 总的缓冲时间
                params.put("block_time", Integer.toString((int)blockTimeTotal));

                // 首次缓冲耗时
                if (firstLoadingDuration > 0) {
                    Logger.printLog("", 0, 40, "PlayerQualityReport", "首次缓冲耗时 =" + firstLoadingDuration);
                    params.put("ptick", Integer.toString((int)firstLoadingDuration));
                } else {
                    Logger.printLog("", 0, 40, "PlayerQualityReport", "首次缓冲耗时  =无此项数据");
                }

                // 此次播放getVinfo耗时
                if (getVinfoDuration > 0) {
                    Logger.printLog("", 0, 40, "PlayerQualityReport", "getVinfo耗时 =" + getVinfoDuration);
                    params.put("get_vinfo_t", Integer.toString((int)getVinfoDuration));
                } else {
                    Logger.printLog("", 0, 40, "PlayerQualityReport", "getVinfo耗时  =无此项数据");
                }

                // 视频时长
                if (videoDurationMs > 0) {
                    Logger.printLog("", 0, 40, "PlayerQualityReport", "视频时长 =" + videoDurationMs / 1000
                            + "秒");
                    params.put("vtime", Integer.toString(videoDurationMs / 1000));
                } else {
                    Logger.printLog("", 0, 40, "PlayerQualityReport", "视频时长  =无此项数据");
                }
                // 视频格式ID(区分多码率)
                if (vodFormatId > 0) {
                    Logger.printLog("", 0, 40, "PlayerQualityReport", "视频格式ID(区分多码率) =" + vodFormatId);
                    params.put("vodf", Integer.toString(vodFormatId));
                }
                if (videoType > 0) {
                    params.put("video_type", Integer.toString(videoType));
                }
                
                Logger.printLog("", 0, 40, "PlayerQualityReport", "是否是使用DLNA播放 =" + useDlna);
                params.put("use_dlna", Integer.toString(useDlna));
                
                if (cdnId > 0) {
                    params.put("cdnid", Integer.toString(cdnId));
                }
                
                // 播放错误码
                Logger.printLog("", 0, 40, "PlayerQualityReport", "播放错误码 =" + errCode);
                params.put("err_code", Integer.toString(errCode));
                
                if (!TextUtils.isEmpty(definitionSeq)) {
                    Logger.printLog("", 0, 40, "PlayerQualityReport", "definitionFlag =" + definitionSeq);
                    
                    params.put("def_switch_seq", definitionSeq);
                }

                if (switchDefinitionCount >= 0) {
                    Logger.printLog("", 0, 40, "PlayerQualityReport", "switchDefinitionNum ="
                            + switchDefinitionCount);
                    params.put("def_switch", Integer.toString(switchDefinitionCount));
                }
                
                if (dataSizeInt >= 0) {
                    params.put("d_data_size", Integer.toString(dataSizeInt));
                }
                
                if (vodType > 0) {
                    params.put("vod_type", Integer.toString(vodType));
                }
                params.put("media_size", Integer.toString(mediaSize));

                Logger.printLog("", 0, 40, "PlayerQualityReport", "vidSeq=" + vidSeq);
                params.put("playno", Integer.toString(vidSeq));
                
                params.put("net_strength", Integer.toString(netStrength));
                
                Logger.printLog("", 0, 40, "PlayerQualityReport", "networkType=" + networkType);
                
                params.put("net_type", Integer.toString(networkType));

                params.put("sd_card", Integer.toString(sdCardFlag ? 1 : 0));
                
                params.put("pay_status", Integer.toString(payStatus));
                Logger.printLog("", 0, 40, "PlayerQualityReport", "skipStartOrEnd=" + skipCount);
                params.put("skip", Integer.toString(skipCount));
                Logger.printLog("", 0, 40, "PlayerQualityReport", "usePreLoad=" + preLoadFlag);
                params.put("pre_load", Integer.toString(preLoadFlag));
                
                if (!TextUtils.isEmpty(albumId)) {
                    Logger.printLog("", 0, 40, "PlayerQualityReport", "专辑ID=" + albumId);
                    params.put("ablum", albumId);
                } else {
                    Logger.printLog("", 0, 20, "PlayerQualityReport",
                            "专辑ID  =无此项数据");
                }

                // getVinfo 访问的错误码
                params.put("getvinfo_errcode", Integer.toString(getVinfoErrCode));
                params.put("play_status", Integer.toString(playStatus));
                
                if (this.getPhonePlayerLevel() >= 0) {
                    params.put("phone_player_level", Integer.toString(this.getPhonePlayerLevel()));
                }

                // 广告请求次数
                params.put("adcall", Integer.toString(adCall));
                // 广告播放的那一步出错
                params.put("ad_play_step", Integer.toString(adPlayStep));
                // 最近一次广告的总时长
                params.put("ad_time", Integer.toString(adTime));
                // 最近一次广告的播放位置
                params.put("ad_play_time", Integer.toString(adPlayTime));
                // 是否跳过广告
                params.put("skip_ad_flag", Integer.toString(skipAdFlag));
                // 是否点击看详情
                params.put("click_ad_detail_flag", Integer.toString(clickAdDetailFlag));
                params.put("player_inner_error", Integer.toString(playerInnerError));
                
                // block_start is 0 until a buffer starts after reset, while block_end and the seek
                // stamps are not cleared by reset() and keep their last values.
                params.put("block_start", String.valueOf(bufferingStartTime));
                params.put("block_end", String.valueOf(bufferingEndTime));
                params.put("seek_start", String.valueOf(seekStartTime));
                params.put("seek_end", String.valueOf(seekEndTime));
                
                params.put("down_last_error", Integer.toString(downLastError));
                
                // Sent only once setCkeyVer has replaced the -1 marker.
                if (-1 != ckeyVer) {
                    params.put("ckey_ver", Integer.toString(ckeyVer));
                }

                params.put("use_omx", String.valueOf(useOmxTemp));
                params.put("use_omx_ret", String.valueOf(useOmxRet));
                params.put("blocktime_1", String.valueOf(blockTimeOne));
                params.put("HaPlayerErrorCode", String.valueOf(haErrorCode));

                // Computed from the two CPU stat strings at report time.
                params.put("averageCpuUsage", String.valueOf(getCpuUsage()));

                params.put("phone_dolby_level", String.valueOf(phoneDolbyLevel));
                
                params.put("is_vip", String.valueOf(isVip() ? 1 : 0));
                
                break;
            }

            case 2: {
                Logger.printLog("", 0, 40, "PlayerQualityReport", "上报命令字=9(直播)");
                params.put("cmd", Integer.toString(9));

                tagName = "boss_cmd_live";

                Logger.printLog("", 0, 40, "PlayerQualityReport", "上报类型=0:播放结束后上报播放质量");
                params.put("report_type", String.valueOf(0));

                if (maxSpeed > 0) {
                    Logger.printLog("", 0, 40, "PlayerQualityReport", "maxSpeed =" + maxSpeed);
                    params.put("max", Integer.toString((int)maxSpeed));
                }

                if (downloadSpeed > 0) {
                    Logger.printLog("", 0, 40, "PlayerQualityReport", "playerClspeed =" + downloadSpeed);
                    params.put("down", Integer.toString(downloadSpeed));
                }

                if (firstLoadingDuration > 0) {
                    Logger.printLog("", 0, 40, "PlayerQualityReport", "首次缓冲耗时 =" + firstLoadingDuration);
                    params.put("ptick", Integer.toString((int)firstLoadingDuration));
                }

                if (getVkeyDuration > 0) {
                    Logger.printLog("", 0, 40, "PlayerQualityReport", "连接服务器时间 =" + getVkeyDuration);
                    params.put("get_vkey_t", Integer.toString((int)getVkeyDuration));
                }

                if (!TextUtils.isEmpty(programId)) {
                    Logger.printLog("", 0, 40, "PlayerQualityReport", "programId =" + programId);
                    params.put("prog", programId);
                }

                if (!TextUtils.isEmpty(albumId)) {
                    Logger.printLog("", 0, 40, "PlayerQualityReport", "专辑ID=" + albumId);
                    params.put("ablum", albumId);
                } else {
                    Logger.printLog("", 0, 20, "PlayerQualityReport", "专辑ID  =无此项数据");
                }

                // The ad call count goes out twice in this branch, as ad and again as adcall.
                params.put("ad", String.valueOf(adCall));

                if (reconnectCount > 0) {
                    Logger.printLog("", 0, 40, "PlayerQualityReport", "重连次数=" + reconnectCount);
                    params.put("recnn", Integer.toString(reconnectCount));
                }

                if (blockingCount > 0) {
                    Logger.printLog("", 0, 40, "PlayerQualityReport", "重连次数=" + blockingCount);
                    params.put("blocking", Integer.toString(blockingCount));
                }

                if (errCode != 0) {
                    Logger.printLog("", 0, 40, "PlayerQualityReport", "播放错误码 =" + errCode);
                    params.put("err_code", Integer.toString(errCode));
                }

                if (cdnId > 0) {
                    params.put("cdnid", Integer.toString(cdnId));
                }

                if (!TextUtils.isEmpty(svrIp)) {
                    Logger.printLog("", 0, 40, "PlayerQualityReport", "服务器Ip=" + svrIp);
                    params.put("svr_ip", svrIp);
                }

                if (!TextUtils.isEmpty(playUrl)) {
                    Logger.printLog("", 0, 40, "PlayerQualityReport", "播放地址=" + playUrl);
                    params.put("play_url", playUrl);
                }

                // 实际播放时长,扣除暂停和缓冲时间
                long playTimeNet = getPlayTimeElapsed() - pausedTime - blockTime;
                Logger.printLog("", 0, 40, "PlayerQualityReport", "播放时长=" + playTimeNet);
                // Example: 600 000 ms since onStartPlaying minus 50 000 paused and 20 000 timed by
                // startBufferTimer/endBufferTimer gives 530 000; a zero or negative result leaves
                // play out.
                if (playTimeNet > 0) {
                    params.put("play", Integer.toString((int)playTimeNet));

                    try {
                        Class<?> cls = Class
                                .forName("com.tencent.qqlive.ona.base.AppLaunchReporter");
                        Method mtd = cls.getMethod("increaseAppPlayTime", long.class);
                        mtd.invoke(null, new Long(playTimeNet));

                    } catch (Throwable ex) {
                        Logger.printLog("PlayerQualityReport.java", 0, 20, "PlayerQualityReport",
                                "increaseAppPlayTime :" + ex.toString());
                    }
                }

                if (getVinfoDuration > 0) {
                    Logger.printLog("", 0, 40, "PlayerQualityReport", "getVinfo耗时 =" + getVinfoDuration);
                    params.put("get_vinfo_t", Integer.toString((int)getVinfoDuration));
                }

                if (this.getPhonePlayerLevel() >= 0) {
                    params.put("phone_player_level", Integer.toString(this.getPhonePlayerLevel()));
                }

                // The live counts come from startBufferTimer/endBufferTimer, not from
                // onFinishBuffering.
                Logger.printLog("", 0, 40, "PlayerQualityReport", "总缓冲次数 =" + blockCount);
                params.put("block_count", Integer.toString(blockCount));

                Logger.printLog("", 0, 40, "PlayerQualityReport", "总缓冲时长 =" + blockTime);
                params.put("block_time", Integer.toString((int)blockTime));

                Logger.printLog("", 0, 40, "PlayerQualityReport", "networkType=" + networkType);
                params.put("net_type", Integer.toString(networkType));
                params.put("net_strength", Integer.toString(netStrength));
                params.put("getvinfo_errcode", Integer.toString(getVinfoErrCode));
                params.put("play_status", Integer.toString(playStatus));
                params.put("adcall", Integer.toString(adCall));
                params.put("ad_time", Integer.toString(adTime));
                params.put("ad_play_time", Integer.toString(adPlayTime));
                params.put("skip_ad_flag", Integer.toString(skipAdFlag));
                params.put("click_ad_detail_flag", Integer.toString(clickAdDetailFlag));
                params.put("player_inner_error", Integer.toString(playerInnerError));
                params.put("down_last_error", Integer.toString(downLastError));
                params.put("phone_dolby_level", String.valueOf(phoneDolbyLevel));
                params.put("is_vip", String.valueOf(isVip() ? 1 : 0));
                break;
            }

            case 3: {
                Logger.printLog("", 0, 40, "PlayerQualityReport", "上报命令字=8(点播)");
                params.put("cmd", Integer.toString(8));

                tagName = "boss_cmd_vod";

                if (playDuration > 0) {
                    Logger.printLog("", 0, 40, "PlayerQualityReport", "播放总时长=" + playDuration + "ms");
                    params.put("play", Integer.toString((int)playDuration));

                    try {
                        Class<?> cls = Class
                                .forName("com.tencent.qqlive.ona.base.AppLaunchReporter");
                        Method mtd = cls.getMethod("increaseAppPlayTime", long.class);
                        mtd.invoke(null, new Long(playDuration));

                    } catch (Throwable ex) {
                        Logger.printLog("PlayerQualityReport.java", 0, 20, "PlayerQualityReport",
                                "increaseAppPlayTime :" + ex.toString());
                    }
                }

                // Here seek_time carries the drag count from onDragPlay, not a duration as in the
                // branch for sources 1, 4, 5 and 6.
                if (dragNum > 0) {
                    Logger.printLog("", 0, 40, "PlayerQualityReport", "totalDragNum=" + dragNum);
                    params.put("seek_time", Integer.toString(dragNum));
                }

                if (videoDurationMs > 0) {
                    Logger.printLog("", 0, 40, "PlayerQualityReport", "视频时长 =" + videoDurationMs / 1000
                            + "秒");
                    params.put("vtime", Integer.toString(videoDurationMs / 1000));
                } else {
                    Logger.printLog("", 0, 40, "PlayerQualityReport", "视频时长  =无此项数据");
                }

                if (errCode != 0) {
                    Logger.printLog("", 0, 40, "PlayerQualityReport", "错误码=" + errCode);
                    params.put("err_code", Integer.toString(errCode));
                }

                // This branch always reports play_source 2 whatever else is set.
                params.put("play_source", Integer.toString(2));

                if (!TextUtils.isEmpty(playUrl)) {
                    Logger.printLog("", 0, 40, "PlayerQualityReport", "播放地址=" + playUrl);
                    params.put("play_url", playUrl);
                }

                if (vodFormatId > 0) {
                    Logger.printLog("", 0, 40, "PlayerQualityReport", "视频格式ID(区分多码率) =" + vodFormatId);
                    params.put("vodf", Integer.toString(vodFormatId));
                }

                params.put("is_vip", String.valueOf(isVip() ? 1 : 0));
                params.put("sd_card", Integer.toString(sdCardFlag ? 1 : 0));
                params.put("getvinfo_errcode", Integer.toString(getVinfoErrCode));
                params.put("play_status", Integer.toString(playStatus));
                params.put("adcall", Integer.toString(adCall));
                params.put("ad_time", Integer.toString(adTime));
                params.put("ad_play_time", Integer.toString(adPlayTime));
                params.put("skip_ad_flag", Integer.toString(skipAdFlag));
                params.put("click_ad_detail_flag", Integer.toString(clickAdDetailFlag));
                params.put("player_inner_error", Integer.toString(playerInnerError));

                if (!TextUtils.isEmpty(getVid())) {
                    params.put("vid", getVid());
                } else {
                    Logger.printLog("", 0, 20, "PlayerQualityReport", "vid =无此项数据");
                }

                if (!TextUtils.isEmpty(albumId)) {
                    Logger.printLog("", 0, 40, "PlayerQualityReport", "专辑ID=" + albumId);
                    params.put("ablum", albumId);
                } else {
                    Logger.printLog("", 0, 40, "PlayerQualityReport", "专辑ID  =无此项数据");
                }

                params.put("down_last_error", Integer.toString(downLastError));

                if (-1 != ckeyVer) {
                    params.put("ckey_ver", Integer.toString(ckeyVer));
                }

                params.put("use_omx", String.valueOf(useOmxTemp));
                params.put("use_omx_ret", String.valueOf(useOmxRet));
                params.put("blocktime_1", String.valueOf(blockTimeOne));
                params.put("HaPlayerErrorCode", String.valueOf(haErrorCode));
                params.put("averageCpuUsage", String.valueOf(getCpuUsage()));
                params.put("phone_dolby_level", String.valueOf(phoneDolbyLevel));
                break;
            }

            // Unknown sources return here, skipping both the posts and reset().
            default:
                return;
        }

        // 网络情况
        params.put("net_ok", Integer.toString(isNetworkOk ? 1 : 2));
        // app选择自带的播放器时这个字段的值为2,否则为1
        params.put("player_type", Integer.toString(playerType));
        
        // Asked from the component manager at report time: 1 when it prefers P2P, else 0.
        params.put("use_p2p", Integer.toString(FactoryManager.getComponentManager().getMPreferP2P() ? 1 : 0));
        
        /* 保存CPU信息 */
        params.put("cpu", getCpuInfo());
        
        params.put("proxy_ver", getProxyVer());
        
        // stickTime is static, so every instance reports the same stamp, 0 until resetStickTime
        // runs.
        params.put("stick", String.valueOf(stickTime));
        
        // Posted before the Properties copy, so postReport gets no common keys.
        statistic.postReport(params, JniReport.REPORT_HOST);
        Properties props = new Properties();

        addCommonProperties(props);

        Logger.printLog("", 0, 30, "PlayerQualityReport", "finishPlay()");
        Set<Entry<String, String>> set = params.entrySet();
        Iterator<Entry<String, String>> it = set.iterator();
        while (it.hasNext()) {
            Entry<String, String> entry = it.next();

            String key = (String)entry.getKey();
            String value = (String)entry.getValue();

            if (key != null && value != null) {
                Logger.printLog("", 0, 30, "PlayerQualityReport", "finishPlay() " + key + "=" + value);
                props.put(key, value);
            }
        }
        
        StatServiceImpl.trackCustomKVEvent(context, tagName, props,
                StatManager.getSpecifiedInfo());

        // Runs last, so everything the branches read must be set before finishPlay; values set
        // after it belong to the next play.
        reset();
    }
    /**
     * Fills device, user and app keys shared by the stat events; callers pass a fresh Properties,
     * and every value put here must be non-null because Properties rejects nulls.
     */
    private void addCommonProperties(Properties props)
    {
        props.put("devtype", Integer.toString(2));
        if (null != qq)
        {
            props.put("qq", qq);
        }

        // getOpenId never returns null, so openid is always present.
        props.put("openid", getOpenId());
        if (null != PlayerConfig.getImei())
        {
            props.put("vuserid", PlayerConfig.getImei());
        }
        
        if (null != androidId)
        {
            props.put("guid", androidId);
            props.put("devid", androidId);
        }
        else
        {
            Logger.printLog("", 0, 10, "PlayerQualityReport", "guid is empty");
        }

        // String.valueOf never yields an empty string, a null becoming "null", so this check and
        // those for mcc and mnc always pass.
        if(! TextUtils.isEmpty( String.valueOf(SystemInfo.getChannelId(PlayerConfig.getContext())))){
            props.put("market_id", String.valueOf(SystemInfo.getChannelId(PlayerConfig.getContext())));
        }
        props.put("os_ver", Build.VERSION.RELEASE);
        props.put("dev_model", Build.MODEL);

        if(!TextUtils.isEmpty(selfGuid)){
            props.put("sta_guid", selfGuid);
        }
        else
        {
            Logger.printLog("", 0, 10, "PlayerQualityReport", "staguid is empty");
        }

        // The device id, subscriber id and MAC address are each fetched twice, once for the check
        // and once for the value.
        if(!TextUtils.isEmpty( SystemInfo.getDeviceId(PlayerConfig.getContext()))){
            props.put("imei", SystemInfo.getDeviceId(PlayerConfig.getContext()));
        }

        if(! TextUtils.isEmpty( SystemInfo.getSubscriberId(PlayerConfig.getContext()))){
            props.put("imsi", SystemInfo.getSubscriberId(PlayerConfig.getContext()));
        }

        if(! TextUtils.isEmpty( SystemInfo.getMacAddress(PlayerConfig.getContext()))){
            props.put("mac", SystemInfo.getMacAddress(PlayerConfig.getContext()));
        }

        if(! TextUtils.isEmpty( String.valueOf(SystemInfo.getMcc(PlayerConfig.getContext())))){
            props.put("mcc", String.valueOf(SystemInfo.getMcc(PlayerConfig.getContext())));
        }

        if(! TextUtils.isEmpty(String.valueOf(SystemInfo.getMnc(PlayerConfig.getContext())))){
            props.put("mnc", String.valueOf(SystemInfo.getMnc(PlayerConfig.getContext())));
        }

        // Width and height joined with an asterisk, for example 1080*1920.
        props.put("rslt", String.valueOf(SystemInfo.getScreenWidth(PlayerConfig.getContext())) + "*" + String.valueOf(SystemInfo.getScreenHeight(PlayerConfig.getContext())));
        props.put("app_ver", PlayerStrategy.getVersionName());
        props.put("th3_app", SystemInfo.getAppVersionName(PlayerConfig.getContext()));
        props.put("network_type", String.valueOf(SystemInfo.getNetworkGeneration(context)));
        // 增加当前系统时间上报
        props.put("current_time", System.currentTimeMillis());
        // 播放SDK的版本
        props.put("play_ver", PlayerStrategy.getVersionName());
        
        // retry_type and pay_type are read at call time, so they reflect the values set before the
        // report runs.
        props.put("retry_type", String.valueOf(retryType));
        props.put("pay_type", String.valueOf(payType));
        
        // app设置的额外上报信息
        Map<String, String> map = PlayerConfig.getExtraHeaders();
        // Extra headers are added last, so an app key can replace any common key of the same name.
        if (null != map) {
            Iterator<Entry<String, String>> it_prop = map.entrySet().iterator();
            while (it_prop.hasNext()) {
                Entry<String, String> entry = it_prop.next();

                String key = (String)entry.getKey();
                String value = (String)entry.getValue();

                if (key != null && value != null) {
                    Logger.printLog("", 0, 50, "PlayerQualityReport", "app report info:" + key + "=" + value);
                    props.put(key, value);
                    
                }
            }
        }
    }

    /**
     * 一般代表用户点击了拖动按钮
     */
    public void onDragPlay() {
        // Counts user drags and flags isDragged, which keeps the next onStartDragBuffering from
        // setting the pause time and makes the next onFinishDragBuffering judge a seek stall for
        // source 1.
        dragNum++;

        Logger.printLog("", 0, 40, "@@@-P2P统计-@@@", "拖动播放的次数=" + dragNum + "次");
        isDragged = true;
        seekStartTime = System.currentTimeMillis();
    }
    
    public void onSeekEnd() {
        // seekEndTime is sent as seek_end and, like seekStartTime, is not cleared by reset().
        seekEndTime = System.currentTimeMillis();
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public void setNetStrength(int netStrength) {
        this.netStrength = netStrength;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    /**
     * 是否为拖拽动作
     * 
     * @return true表明为拖拽动作, false表明非拖拽动作
     */
    public boolean isDragging() {
        // Set by onDragPlay and cleared only by onFinishDragBuffering for source 1 or by reset().
        return isDragged;
    }

    /**
     * 得到从播放开始，到现在的时长
     * 
     * @return
     */
    public long getPlayTimeElapsed() {
        // 0 before onStartPlaying and after reset, since playStartTime is 0 then.
        if (playStartTime != 0) {
            return System.currentTimeMillis() - playStartTime;
        }

        return 0;
    }
    
    /**
     * 得到实际播放时长
     * */
    public long getPlayTimeNet() {
        // Clamped at 0; the live finishPlay branch computes the same difference without the clamp
        // and checks it itself.
        long playTimeNet = getPlayTimeElapsed() - pausedTime - blockTime;
        
        if (playTimeNet > 0)
        {
            return playTimeNet;
        }
        return 0;
    }
    
    /**
     * 累加播放时长
     * 
     * @param bits
     */
    public void addPlayDuration(long bits) {
        // Callers pass increments, and the sum is sent as play by the finishPlay branches other
        // than live.
        playDuration += bits;
    }

    /**
     * Holds a start timestamp after onGetVinfoStart and a duration after onGetVinfoEnd.
     */
    private long getVinfoDuration;

    /**
     * getVinfo开始时间戳
     */
    public void onGetVinfoStart() {
        getVinfoDuration = System.currentTimeMillis();
    }
    
    /**
     * getVinfo结束,得到耗时
     */
    public long onGetVinfoEnd(int type, int playMode, int playViewMode, int videoEncodeType, int mediaType,
            int videoStreamType) {
        // Without a prior onGetVinfoStart the field stays 0 and 0 is returned; a second call
        // without a new start turns the stored duration into the clock minus that duration.
        if (getVinfoDuration > 0) {
            getVinfoDuration = System.currentTimeMillis() - getVinfoDuration;
        }

        return getVinfoDuration;
    }
    
    private long getVkeyDuration;

    public void setVodFormatId(int formatId) {
        // Sent as vodf by reportSeek always and by finishPlay only when positive; reset() keeps
        // it.
        this.vodFormatId = formatId;
    }
    public void setCdnId(int cdnId) {
        // Sent as cdnid only when above zero; reset() keeps it.
        this.cdnId = cdnId;
    }

    public void setVodType(int vodType) {
        this.vodType = vodType;
    }
    
    /**
     * getVinfo返回的错误码
     */
    private int getVinfoErrCode;

    /**
     * 设置value
     * 
     * @param retValue
     */
    public void setExtraValue(int retValue) {
        this.extraValue = retValue;
    }

    private int vodFormatId;
    private int cdnId;

    private int vodType;
    
    private int extraValue;
    private float averageSpeed;


    /**
     * 
     * 设置视频时长
     * 
     * @param videoDuration
     */
    public void setVideoDuration(int videoDuration) {
        // Expected in milliseconds; reports divide it by 1000.
        this.videoDurationMs = videoDuration;
    }

    private String definitionSeq = "";

    // 视频时长
    private int videoDurationMs;

    /**
     * 设置视频大小
     * 
     * @param mediaSize
     */
    public void setMediaSize(int mediaSize) {
        // Sent as media_size by the branch for sources 1, 4, 5 and 6, even when 0.
        this.mediaSize = mediaSize;
    }

    private String programId;

    /**
     * Sent as prog by the live report only, when not empty.
     */
    public void setProgramId(String programId) {
        this.programId = programId;
    }
    
    public void setBlockingCount(int blockingCount) {
        this.blockingCount=blockingCount;
    }
    
    private int vidSeq;
    // 是否是使用dlna播放
    private int useDlna;
    
    private long dataSize;
    public void setDataSize(long l) {
        this.dataSize = l;
    }
    
    /*上报VV*/
    public void reportVV(final Context context, final String clarity,
            final int status,
            final int reportType,
            final int adErrorCode,
            final int playMode,
            final int from,
            final int hotPlayFlg,
            final Map<String, String> chid_netid_map) {
        
        // Snapshot sessions send no VV event.
        if (true == isSnapshotMode)
        {
            Logger.printLog("", 0, 40, "PlayerQualityReport", "reportVV() 截图直接返回不上报");
            return;
        }
        
        // Final so the worker task can add net_ok to this same map after postReport.
        final HashMap<String, String> params = new HashMap<String, String>();
        
        if (!TextUtils.isEmpty(getUpcDesc())) {
            params.put("upc", Integer.toString(1));
            params.put("upc_desc", getUpcDesc());
        }
        
        // 来源
        if (-1 != getSourceType()) {
            params.put("source_type", Integer.toString(getSourceType()));
        }

        if (!TextUtils.isEmpty(PlayerStrategy.getNativeInfoC())) {
            params.put("biz_type", PlayerStrategy.getNativeInfoC());
        }

        params.put("sdk_package", packageName);

        if (!TextUtils.isEmpty(extraInfo)) {
            params.put("extraInfo", extraInfo);
        }
        // getSsid and getBssid return an empty string for null, so these keys are simply left out
        // when unset.
        if (!TextUtils.isEmpty(getSsid())) {
            params.put("ssid", getSsid());
        }
        if (!TextUtils.isEmpty(getBssid())) {
            params.put("bssid", getBssid());
        }
        
        // requestId is sent only by this report and cleared to empty by reset().
        if (!TextUtils.isEmpty(getRequestId())) {
            params.put("requestid", getRequestId());
        }

        if(!TextUtils.isEmpty(getPlaySerialNumber()))
        {
            params.put("play_serial_number", getPlaySerialNumber());
        }
        
        // 重试类型
        params.put("retry_type", String.valueOf(retryType));
        
        // 视频类型
        params.put("video_type", Integer.toString(videoType));

        // getVkey花费的时间
        if (getVkeyDuration > 0) {
            Logger.printLog("", 0, 40, "PlayerQualityReport", "reportVV() geturl cost =" + getVkeyDuration);
            params.put("get_vkey_t", Integer.toString((int)getVkeyDuration));
        }

        // 播放地址
        if (!TextUtils.isEmpty(playUrl)) {
            params.put("play_url", playUrl);
        }
        
        // Same 2/3 swap as the ad and seek reports, but 6 and unknown values pass through
        // unchanged instead of becoming 1.
        int mode;
        switch (playSourceType) {
            case 1:
                mode = 1;
                break;
            case 2:
                mode = 3;
                break;
            case 3:
                mode = 2;
                break;
            case 4:
                mode = 4;
                break;
            case 5:
                mode = 5;
                break;
            case 6:
                mode = 6;
                break;
            default:
                mode = playSourceType;
                break;
        }
        
        params.put("play_source", Integer.toString(mode));
        
        if (!TextUtils.isEmpty(getVid())) {
            params.put("vid", getVid());
        }

        if (cdnId > 0) {
            params.put("cdnid", Integer.toString(cdnId));
        }
        
        if (vodType > 0) {
            params.put("vod_type", Integer.toString(vodType));
        }

        if (!TextUtils.isEmpty(albumId)) {
            params.put("ablum", albumId);
        }
        
        // The status and playMode arguments go out as getvinfo_errcode and play_status here, not
        // the stored getVinfoErrCode and playStatus fields.
        params.put("report_type", Integer.toString(reportType));
        params.put("getvinfo_errcode", Integer.toString(status));
        params.put("ad_report_status", Integer.toString(adErrorCode));
        params.put("play_status", Integer.toString(playMode));
        params.put("is_vip", String.valueOf(isVip() ? 1 : 0));
        
        // Both branches send playerType unchanged; only the log text differs.
        if (playerType == 2) {
            Logger.printLog(Utils.getCurrentFileName(), Utils.getCurrentLineNumber(), 40,
                    "PlayerQualityReport",
                    "播放器类型=2(自研播放器)");
            params.put("player_type", Integer.toString(playerType));
        } else {
            Logger.printLog(Utils.getCurrentFileName(), Utils.getCurrentLineNumber(), 40,
                    "PlayerQualityReport",
                    "播放器类型=1(系统播放器)");
            params.put("player_type", Integer.toString(playerType));
        }
        
        // The from argument is sent as serial_number.
        params.put("serial_number", Integer.toString(from));
        // 网络类型
        params.put("net_type", Integer.toString(networkType));

        // Each of the four keys is optional and copied only when present in the map.
        if (null != chid_netid_map) {

            String chid = chid_netid_map.get("channelid");
            String netid = chid_netid_map.get("networkid");
            String deviceid = chid_netid_map.get("deviceid");
            String videoid = chid_netid_map.get("videoid");

            if (chid != null) {
                // 3rd渠道号
                params.put("th3_client_id", chid);
            }

            if (netid != null) {
                // 3rd网络ID
                params.put("th3_netid", netid);
            }

            if (deviceid != null) {
                // 3rd设备ID
                params.put("th3_devid", deviceid);
            }

            if (videoid != null) {
                // 3rd视频ID
                params.put("th3_vid", videoid);
            }

        }
        params.put("hot_play_flag", Integer.toString(hotPlayFlg));
        params.put("cmd", Integer.toString(13));
        
        statistic.postReport(params, JniReport.REPORT_HOST);
        
        // The stat event is built on a ThreadPools worker, but postReport above has already run on
        // the calling thread. Only this event gets net_ok, because it is added to params after
        // postReport. The common properties are read on the calling thread, so fields such as qq,
        // retryType and payType are taken as they are when reportVV is called.
        final Properties commonProps = new Properties();
        addCommonProperties(commonProps);
        ThreadPools.executor.execute(new Runnable() {
            @Override
            public void run() {

                Properties props = new Properties();

                boolean netok = SystemInfo.isNetworkConnected(context);
                /*上报网络状态*/
                params.put("net_ok", String.valueOf(netok ? 1 : 2));

                Set<Entry<String, String>> set = params.entrySet();
                Iterator<Entry<String, String>> it = set.iterator();
                while (it.hasNext()) {
                    Entry<String, String> entry = it.next();

                    String key = (String)entry.getKey();
                    String value = (String)entry.getValue();

                    if (key != null && value != null) {
                        Logger.printLog("", 0, 40, "PlayerQualityReport", "reportVV() " + key + "="
                                + value);
                        props.put(key, value);
                    }
                }

                /*统一填充属性*/
                props.putAll(commonProps);

                // Here commonProps are merged after params, the reverse of the other reports, so a
                // shared key such as retry_type takes the common value.
                StatServiceImpl.trackCustomKVEvent(
                        context,
                        "boss_cmd_vv",
                        props, StatManager.getSpecifiedInfo());
            }
        });
    }

    /**
     * 设置是否使用dlna
     * 
     * @param useDlna
     */
    public void setUseDlna(int useDlna) {
        // Sent as use_dlna by the branch for sources 1, 4, 5 and 6.
        this.useDlna = useDlna;
    }
    
    private int dataSizeInt; //上报的字段是 d_data_size
    /**
     * Sent as d_data_size only when zero or more.
     */
    public void setDataSizeInt(int size) {
        this.dataSizeInt = size;
    }

    private int switchDefinitionCount;

    /**
     * 记录切换清晰度标记
     * 
     * @param def 清晰度信息
     */
    public void setDefinitionSeq(String def) {
        // Appends one digit per call, case-insensitively: msd 1, sd 2, mp4 or hd 3, shd 4, fhd 5;
        // other names and null add nothing. Example: sd, shd, sd gives "242", sent as
        // def_switch_seq.
        if ("msd".equalsIgnoreCase(def)) {
            definitionSeq += 1;
        } else if ("sd".equalsIgnoreCase(def)) {
            definitionSeq += 2;
        } else if ("mp4".equalsIgnoreCase(def)
                || "hd".equalsIgnoreCase(def)) {
            definitionSeq += 3;
        } else if ("shd".equalsIgnoreCase(def)) {
            definitionSeq += 4;
        } else if ("fhd".equalsIgnoreCase(def)) {
            definitionSeq += 5;
        }
    }
    
    // 是否有SD卡
    private boolean sdCardFlag;
    //是否拖动卡 true/false
    private boolean isSeekFlag;
    
    /**
     * 设置SD卡状态变量
     * 
     * @param sdCard
     */
    public void setSdCardFlag(boolean sdCard) {
        // Sent as sd_card, 1 or 0, by the branches for sources 1, 4, 5, 6 and 3.
        this.sdCardFlag = sdCard;
    }
    
    /**
     * 设置专辑id
     */
    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }
    
    /**
     * 设置播放器的类型
     * 
     * @param playerType
     */
    public void setPlayerType(int playerType) {
        // reportVV logs 2 differently from the rest, but every value is sent unchanged as
        // player_type.
        this.playerType = playerType;
    }

    /**
     * 获取播放器类型
     * 
     * @return
     */
    public int getPlayerType()
    {
        return this.playerType;
    }
    
    /**
     * 设置视频类型
     * 
     * @param videoType
     */
    public void setVideoType(int videoType)
    {
        this.videoType = videoType;
    }
    /**
     * 设置getVinfo返回的错误码
     * 
     * @param errorCode
     */
    public void setGetVinfoErrCode(int errorCode) {
        // Sent as getvinfo_errcode by finishPlay; reportVV sends its own status argument under
        // that key instead.
        getVinfoErrCode = errorCode;
    }
    
    /**
     * 广告调用广告的次数
     */
    private int adCall = 0;
    private int adStatM = 0;

    /**
     * 设置广告CALL次数
     */
    public void setAdCall(int num) {
        // Sent as adcall, and by the live branch also as ad.
        adCall = num;
    }

    /**
     * Defaults to 50 and is restored to 50 by reset().
     */
    private int adPlayStep = 50;
    private int adTime = 0;
    private int adPlayTime = 0;
    private int clickAdDetailFlag = 0;
    private int skipAdFlag = 0;
    
    /**
     * 设置当前广告的总时间
     */
    public void setAdTime(int adTime) {
        this.adTime = adTime;
    }
    
    /**
     * 设置广告已播放的时间
     */
    public void setAdPlayTime(int adPlayTime) {
        this.adPlayTime = adPlayTime;
    }
    
    /**
     * 设置是否跳过广告
     */
    public void setSkipAdFlag(int flag) {
        skipAdFlag = flag;
    }

    /**
     * 设置是否点击看详情
     */
    public void setClickAdDetailFlag(int flag) {
        clickAdDetailFlag = flag;
    }
    
    private int adStatR = 0;

    public void setAdStatR(int adStatR) {
        this.adStatR = adStatR;
    }
    
    // 下载下一个url时，上一次的错误码
    private int downLastError = 0;

    /**
     * Sent by reportSeek and every finishPlay branch, 0 when never set.
     */
    public void setDownLastError(int downLastError) {
        this.downLastError = downLastError;
    }
    
    private int playerInnerError = 0;

    public void setPlayerInnerError(int playerInnerError) {
        this.playerInnerError = playerInnerError;
    }

    public void setAdPlayStep(int adStep) {
        this.adPlayStep = adStep;
    }

    private String vid;

    /**
     * Not cleared by reset(), so it must be set for each play; ad events put it without a check,
     * other reports only when not empty.
     */
    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }
    private int unusedFlag;
    private boolean flagM = false;
    private int unusedIndex =-1;
    public void setUnusedFlag(int flag)
    {
        unusedFlag = flag;
    }

    public void setFlagM(boolean flag) {
        flagM = flag;
    }
    
    private int playStatus;
    
    private int payStatus;
    
    /**
     * Sent as play_status by reportSeek and finishPlay.
     */
    public void setPlayStatus(int status) {
        playStatus = status;
    }

    public void setSourceValue(int ret) {
        sourceValue = ret;
    }

    public void setPayStatus(int status) {
        payStatus = status;
    }

    private String cpuInfo;

    /**
     * Sent as cpu by every finishPlay report; a null value is dropped by the copy loop.
     */
    public void setCpuInfo(String cpuinfo) {
        cpuInfo = cpuinfo;
    }

    public String getCpuInfo() {
        return cpuInfo;
    }

    public void setMma(int mma) {
        this.mma = mma;
    }

    /*是否是截图为true */
    private boolean isSnapshotMode = false;
    
    /**
     * 当前是否是截图模式
     * 
     * @param isSnapshotMode 是否是截图模式
     */
    public void setSnapshotMode(boolean isSnapshotMode)
    {
        // Gates finishPlay, reportVV and both ad events; reset() clears it.
        this.isSnapshotMode = isSnapshotMode;
    }
    
    /**
     * An empty default means no upc keys; reset() does not clear it.
     */
    private String upcDesc = "";
    /**
     * 设置uu上报视频内容数据分类描述码
     * @param desc  视频内容描述码
     */
    public void setUpcDesc(String desc)
    {
        upcDesc = desc;
    }

    /**
     * 获取UU上报的码值
     * 
     * @return 上报描述码
     */
    public String getUpcDesc()
    {
        return upcDesc;
    }

    // 视频源平台
    private int sourceType = -1;
    
    /**
     * -1 means unset; finishPlay and reportVV send source_type only for other values.
     */
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
    
    public int getSourceType() {
        return this.sourceType;
    }
    //钥匙版本,默认-1
    private int ckeyVer = -1;
    
    /**
     * 设置钥匙版本号，-1表示未设置
     * @param ckeyVer 钥匙版本号
     */
    public void setCkeyVer(int ckeyVer) {
        // Any value other than -1 is sent as ckey_ver.
        this.ckeyVer = ckeyVer;
    }
    
    /**
     * 设置下载的服务器ip
     * @param svrIp 服务器ip
     */
    public void setSvrIp(String svrIp) {
        // Sent as svr_ip by the live report only, when not empty; reset() keeps it.
        this.svrIp = svrIp;
    }

    private String svrIp = "";
    
    private long bufferStartMillis;

    /**
     * A second stall timer, separate from onStartBuffering; its totals blockTime and blockCount
     * feed the live report and net play time.
     */
    public void startBufferTimer()
    {
        bufferStartMillis = System.currentTimeMillis();
        isBuffering = true;
    }

    public void endBufferTimer()
    {
        // Example: a stall of 1 500 ms adds 1 500 to blockTime; 40 000 or a negative difference
        // adds 30 000. Each call adds one to blockCount.
        long duration = System.currentTimeMillis() - bufferStartMillis;
        Logger.printLog("", 0, 30, "PlayerQualityReport", "缓冲耗时finishBuffering=" + duration);

        if (duration > 30000 || duration < 0)
        {
            duration = 30000;
        }
        blockTime += duration;
        blockCount++;

        isBuffering = false;
    }

    /**
     * Sum of clamped non-drag stall durations, sent as block_time for sources 1, 4, 5 and 6.
     */
    private long blockTimeTotal;
    private boolean isDraggingBuffering = false;
    private int blockCount;
    private long pausedTime;
    private long blockTime;
    /**
     * Flagged by onDragPlay; steers onStartDragBuffering and onFinishDragBuffering.
     */
    private boolean isDragged; // 是否是拖动开始
    private boolean isBuffering;
    private boolean isPaused=false;

    public boolean isBuffering()
    {
        return isBuffering;
    }
    
    private int useOmxTemp = -1;

    public void setUseOmx(int useOmx)
    {
        this.useOmxTemp = useOmx;
    }

    private int useOmxRet = -1;
    public void setUseOmxRet(int useOmxRet)
    {
        this.useOmxRet = useOmxRet;
    }

    private int blockTimeOne = -1;
    public void setBlockTimeOne(int dur)
    {
        this.blockTimeOne = dur;
    }

    private int haErrorCode = -1;
    public void setHaErrorCode(int err)
    {
        this.haErrorCode = err;
    }
    
    private String ssid = "";
    private String bssid = "";
    
    public String getSsid()
    {
        if (TextUtils.isEmpty(ssid))
        {
            return "";
        }
        return ssid;
    }
    
    /**
     * 设置上报时使用的wifissid名称
     * 
     * @param ssid
     */
    public void setSsid(String ssid)
    {
        // A null or empty input keeps the previous ssid; longer input is cut to its first 64
        // characters, so a 70-character name keeps 64.
        if (TextUtils.isEmpty(ssid))
        {
            return;
        }
        if (ssid.length() > 64)
        {
            try
            {
                ssid = ssid.substring(0, 64);
            } catch (Exception e)
            {
                ssid = "";
            }
        }
        this.ssid = ssid;
    }
    
    public String getBssid()
    {
        if (TextUtils.isEmpty(bssid))
        {
            return "";
        }
        return bssid;
    }
    
    /**
     * 设置上报时使用的bssid
     * 
     * @param bssid
     */
    public void setBssid(String bssid)
    {
        // Same rule as setSsid with a 32-character limit.
        if (TextUtils.isEmpty(bssid))
        {
            return;
        }
        if (bssid.length() > 32)
        {
            try
            {
                bssid = bssid.substring(0, 32);
            } catch (Exception e)
            {
                bssid = "";
            }
        }
        this.bssid = bssid;
    }

    public void setStartTimeOverride(long startTime)
    {
        startTimeOverride = startTime;
    }

    private String cpuStatBefore = null;
    private String cpuStatAfter = null; 

    /**
     * These two snapshots are passed to SystemInfo.calculateCpuUsage when finishPlay builds
     * averageCpuUsage; both start as null.
     */
    public void setCpuStatBefore(String stat)
    {
        cpuStatBefore = stat;
    }

    public void setCpuStatAfter(String stat)
    {
        cpuStatAfter = stat;
    }
    
    private String extraInfo = "";
    /**
     * 
     * 设置额外信息参数,超过1024个字符时截断
     * 
     * @param extraInfo
     */
    public void setExtraInfo(String extraInfo) {
        // Null or empty input keeps the previous value; longer input is cut to 1024 characters.
        // Every report sends it as extraInfo, and reset() does not clear it.
        if (TextUtils.isEmpty(extraInfo)) {
            return;
        }
        if (extraInfo.length() > 1024) {
            try {
                extraInfo = extraInfo.substring(0, 1024);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.extraInfo = extraInfo;
    }
    
    private String requestId = "";
    /**
     * 设置每次请求Play服务的唯一标识
     * 
     * @param requestId
     */
    public void setRequestId(String requestId)
    {
        this.requestId = requestId;
    }
    
    public String getRequestId()
    {
        return requestId;
    }

    private int phonePlayerLevel = -1;
    /**
     * 设置手机播放等级
     * @param phonePlayerLevel
     */
    public void setPhonePlayerLevel(int phonePlayerLevel) {
        // finishPlay sends this level only when it is zero or more; the constructor and reset()
        // overwrite it from SystemInfo.getCpuLevel().
        this.phonePlayerLevel = phonePlayerLevel;

    }

    public int getPhonePlayerLevel() {
        return phonePlayerLevel;
    }

    
    private int retryType;
    
    public void setRetryType(int retryType)
    {
        // Read into the common keys and into finishPlay and reportVV params; reset() sets it to 0.
        this.retryType = retryType;
    }

    private String proxyVer = "";
    public void setProxyVer(String proxyVer)
    {
        // Sent as proxy_ver by reportSeek and finishPlay.
        this.proxyVer = proxyVer;
    }
    
    public String getProxyVer()
    {
        return this.proxyVer;
    }
    
    private boolean isVip;
    
    /**
     * 是否是VIP用户
     * 
     * @return true为VIP
     */
    public boolean isVip() {
        return isVip;
    }
    
    /**
     * 设置是否是VIP用户
     * 
     * @param isVip 是否是VIP用户
     */
    public void setVip(boolean isVip) {
        this.isVip = isVip;
    }
    
    private int payType;
    
    /**
     * @param paytype
     */
    public void setPayType(int paytype) {
        // Sent only through the common keys, as pay_type.
        this.payType = paytype;
    }

    // 0表示未准备, 1表示已准备
    private int isAdPrepared = 0;
    /**
     * Start of the interval measured by onAdPrepared or, failing that, recordFirstLoadingDuration.
     */
    private long preparedStartTime = 0;
    
    // 广告到正片准备好的时长
    private long enterPreparedTime = 0;
    
    /**
     * Must run before onAdPrepared or recordFirstLoadingDuration for enter_prepared_t to be
     * meaningful.
     */
    public void onAdPrepareStart() {
        this.preparedStartTime = System.currentTimeMillis();
    }
    
    public void onAdPrepared() {
        // Only the first call after reset counts: it marks isAdPrepared and stores the clamped
        // interval, which then stops recordFirstLoadingDuration from replacing it. Example: 2 500
        // ms since onAdPrepareStart gives 2 500, while 75 000 is stored as 60 000.
        if (0 == enterPreparedTime) {
            isAdPrepared = 1;
            enterPreparedTime = System.currentTimeMillis() - preparedStartTime;
            if (enterPreparedTime > 60000 || enterPreparedTime < 0) {
                enterPreparedTime = 60000;
            }
        }
        
    }

    /**
     * 计算cpu平均使用率
     * @return 
     */
    private long getCpuUsage() {
        // The result comes straight from SystemInfo.calculateCpuUsage on the before and after stat
        // strings, which may still be null if their setters never ran.
        long usage = -1;
        
        String start = cpuStatBefore;
        String end = cpuStatAfter;
        
        usage = SystemInfo.calculateCpuUsage(start, end);
        return usage;
    }
    
    
    private static long stickTime=0;

    /**
     * Static, so one call sets the stick stamp for every instance at once.
     */
    public static void resetStickTime()
    {
        stickTime = System.currentTimeMillis();
    }

    // Figures the manager copies in from the ad and the play; finishPlay sends them, reset() clears them.
    private final Map<String, String> playFigures = new HashMap<String, String>();

    /**
     * String.valueOf turns a null adType into the text "null", so the key is always present.
     */
    public void setAdType(String adType) { playFigures.put("ad_type", String.valueOf(adType)); }
    public void setAdStartFlag(int flag) { playFigures.put("ad_start_flag", String.valueOf(flag)); }
    public void setStartPosition(long position) { playFigures.put("start_position", String.valueOf(position)); }
    public void setFileIndex(int fileIndex) { playFigures.put("file_index", String.valueOf(fileIndex)); }
    /**
     * Also keeps the value in averageSpeed, which reset() zeroes along with the map.
     */
    public void setAverageSpeed(int speed) { averageSpeed = speed; playFigures.put("average_speed", String.valueOf(speed)); }
    public void setNetworkSubType(int subType) { playFigures.put("network_sub_type", String.valueOf(subType)); }
}
