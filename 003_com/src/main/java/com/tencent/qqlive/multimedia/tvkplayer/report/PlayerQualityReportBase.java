/*
 * Gathers quality data for one playback flow from player events passed to onEvent, and sends it as
 * custom KV events through StatService. Event 15 resets the per-flow state and sets the command
 * name. Event 16 caches a start snapshot in the shared ReportSender. Events 107, 108 and 113 drop
 * that snapshot and send one play-start report under eventName. Snapshots still held in the sender
 * are resent by the first instance built after the class loads. Sender reads and writes and the
 * sending itself run on ThreadPool.executor, while the state fields change on the caller's thread.
 */
package com.tencent.qqlive.multimedia.tvkplayer.report;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.odk.player.StatService;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.AppInfo;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.TVKCommParams;
import com.tencent.qqlive.multimedia.tvkcommon.utils.IntParser;
import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.multimedia.tvkcommon.utils.NetworkUtils;
import com.tencent.qqlive.multimedia.tvkcommon.utils.ReportParams;
import com.tencent.qqlive.multimedia.tvkcommon.utils.ReportSender;
import com.tencent.qqlive.multimedia.tvkcommon.utils.StatConfig2;
import com.tencent.qqlive.multimedia.tvkcommon.utils.ThreadPool;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.multimedia.tvkplayer.live.TVKLiveVideoInfo;
import com.tencent.qqlive.multimedia.tvkplayer.plugin.PlayerEventListener;

import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;

/**
 * Base Quality report.
 */
public abstract class PlayerQualityReportBase implements PlayerEventListener {
    /**
     * 一次播放流程中的上报状态
     */
    private static class ReportState {
        private boolean adCall;  // 广告数据的有效性
        private long adDuration;  // 广告时长
        private long adPlayDuration;  // 播放广告时长
        /**
         * Starts at 50 and becomes 60 when event 503 ends an ad; a reset brings it back to 50
         * through a new ReportState.
         */
        private int adPlayStep = 50;
        private int playStatus;  // 播放状态
        /**
         * 播放时长
         */
        private long playDuration;
        private int loginType;  // 登录态
        private String uin;  // qq号
        private String wxOpenId;  // 微信登录后拿到的openid
        private String vUserId;  // 微信登录后拿到的vuserid
        /**
         * Boxed, so it is null until event 11 arrives; fillCommonParams reports 1 only for
         * Boolean.TRUE, so null counts as 0.
         */
        private Boolean vip;  // 是否是vip用户
        private int payType;  // 支付方式
        private String cmdName;  // 命令名称
        private int hotPlayFlag;  // 突发视频标记
        private String album;  // 专辑id
    }

    /**
     * Replaced as a whole by resetState, which carries over only cmdName.
     */
    private ReportState state = new ReportState();
    /**
     * Limits reportPlayStart to one send per flow; only resetState clears it.
     */
    private boolean playStartReported = false;
    private Context context = null;
    /**
     * Static and created lazily under the class lock, so every instance shares one cache of start
     * snapshots keyed by command name.
     */
    private static ReportSender sender = null;
    private String eventName = null;

    /**
     * Static, so once the first instance has replayed the cache, later instances skip the replay.
     */
    private static boolean cachedFlushed = false;
    private Map<String, String> extraInfo = null;  // 传入的额外报送信息
    private long adStartTime = 0;  // 开始插广告的时间
    private long lastPlayTime = 0;  // 最后一次播放时间或者缓冲结束

    // 当前流程是否已经上报过Init埋点
    private boolean initReported = false;

    /**
     * 补报缓存的上报数据，只在首次构造对象后调用一次
     */
    private void sendCachedEvents(Context context) {
        // Runs on the executor under the class lock. A getAll failure is logged and ends the
        // replay, and null entries are skipped. Every entry is resent under this instance's
        // eventName, whatever command name it was cached under.
        ArrayList<Properties> events = null;
        try {
            events = (ArrayList<Properties>) sender.getAll();
        } catch (Exception e) {
            Logger.printException("TVKPlayerQualityReportBase[TVKPlayerQualityReportBase.java]", e);
            return;
        }

        if (null == events) {
            return;
        }

        for (int i = 0; i < events.size(); ++i) {
            Properties event = events.get(i);
            if (null == event) {
                continue;
            }

            trackEvent(context, eventName, event);
        }
    }

    public PlayerQualityReportBase(Context context, String eventName) {
        this.context = context;
        // 整个流程里只有一个sender
        synchronized (PlayerQualityReportBase.class) {
            // The class lock keeps two threads building instances at once from each creating a
            // sender.
            if (sender == null) {
                sender = new ReportSender(context, "TVKPlayerQualityReportBase");
            }
        }
        this.eventName = eventName;

        // The replay is queued, not run inline. The check and the flag update share one lock, so
        // only the first task to get the lock replays.
        ThreadPool.executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (PlayerQualityReportBase.class) {
                    if (!cachedFlushed) {
                        sendCachedEvents(PlayerQualityReportBase.this.context);
                        cachedFlushed = true;
                    }
                }
            }
        });
    }

    /**
     * 重置非累加的数据
     */
    protected void resetState() {
        // cmdName survives the reset, so cache puts and removals keep their key. initReported is
        // not cleared here; only event 901 clears it.
        String saveCmdName = state.cmdName;
        state = new ReportState();
        state.cmdName = saveCmdName;
        state.playDuration = 0;
        playStartReported = false;
        extraInfo = null;
        adStartTime = 0;
        lastPlayTime = 0;
    }

    /**
     * 完成公共参数的填充
     * @param params 上报实体
     */
    protected void fillCommonParams(ReportParams params) {
        // Runs on the caller's thread and reads the current state. Fields such as qq, openid and
        // vuserid are put as they stand, even before event 11 has set them.
        params.put("qq", state.uin);
        params.put("sta_guid", TVKCommParams.getStaGuid());
        if (null != NetworkUtils.getGuid(TVKCommParams.getApplicationContext())) {
            params.put("guid", NetworkUtils.getGuid(TVKCommParams.getApplicationContext()));
        }
        if (!TextUtils.isEmpty(AppInfo.getBizType())) {
            params.put("biz_type", AppInfo.getBizType());
        }
        params.put("app_ver", AppInfo.getPlayerVersion());
        params.put("th3_app", NetworkUtils.getThirdAppName(TVKCommParams.getApplicationContext()));
        params.put("player_ver", AppInfo.getPlayerVersion());
        if (!TextUtils.isEmpty(String.valueOf(NetworkUtils.getMarketId(TVKCommParams.getApplicationContext())))) {
            params.put("market_id", String.valueOf(NetworkUtils.getMarketId(TVKCommParams.getApplicationContext())));
        }

        params.put("hot_play_flag", state.hotPlayFlag);
        // album is set only by event 12, and only when the cid is non-empty and differs from the
        // vid.
        if (!TextUtils.isEmpty(state.album)) {
            params.put("ablum", state.album);
        }
        params.put("openid", state.wxOpenId);
        // play is left out until addPlayTime has built up a positive total.
        if (state.playDuration > 0) {
            params.put("play", state.playDuration);
        }
        params.put("play_status", state.playStatus);
        // 广告adcall值设置
        params.put("adcall", state.adCall ? 1 : 0);
        params.put("ad_time", state.adDuration);
        params.put("ad_play_time", state.adPlayDuration);
        params.put("ad_play_step", state.adPlayStep);
        params.put("vuserid", state.vUserId);
        // 设置vip标记的值
        params.put("is_vip", Boolean.TRUE.equals(state.vip) ? 1 : 0);
        params.put("pay_type", state.payType);
        // Wall-clock time. Ad durations are measured with elapsedRealtime instead.
        params.put("realEventTime", System.currentTimeMillis());
        params.put("main_login", state.loginType);
        // Caller-supplied entries are put after every common field; entries with a null key or
        // value are skipped.
        if (null != extraInfo && extraInfo.size() > 0) {
            for (Map.Entry<String, String> next : extraInfo.entrySet()) {
                String key = next.getKey();
                String value = next.getValue();
                if (null == key || null == value) {
                    continue;
                }
                params.put(key, value);
            }
        }
    }

    private void trackEvent(Context context, String cmd, Properties params) {
        // StatService failures are logged and swallowed, so a reporting error does not reach the
        // player's event path; the content is logged either way.
        try {
            StatService.trackCustomKVEvent(context, cmd, params, StatConfig2.getStatInfo());
        } catch (Exception e) {
            Logger.printException("TVKPlayerQualityReportBase[TVKPlayerQualityReportBase.java]", e);
        }
        Logger.info("TVKPlayerQualityReportBase[TVKPlayerQualityReportBase.java]",
                "PlayerQuality, Cmd:" + cmd + ", Msg Content =>{" + params.toString() + "}");
    }

    /**
     * fillCommonParams has already run on the caller's thread; the network and device fields are
     * added later on the executor, and then the event is sent.
     */
    private void reportWithDeviceInfo(final Context context, final ReportParams params, final String cmdName) {
        ThreadPool.executor.execute(new Runnable() {
            @Override
            public void run() {
                // 补充网络和设备信息
                params.put("net_type", NetworkUtils.getNetType(TVKCommParams.getApplicationContext()));
                params.put("network_type", NetworkUtils.getNetworkType(TVKCommParams.getApplicationContext()));
                params.put("os_ver", Build.VERSION.RELEASE);
                params.put("dev_model", Build.MODEL);

                trackEvent(context, cmdName, params.toProperties());
                Logger.info("TVKPlayerQualityReportBase[TVKPlayerQualityReportBase.java]",
                        "PlayerQuality, Cmd:" + cmdName + ", Msg Content =>{" + params.toString() + "}");

            }
        });
    }

    /**
     * Runs on the executor, like the put in reportStartInfo, not on the caller's thread.
     */
    private void removeCachedEvents(final String cmdName) {
        ThreadPool.executor.execute(new Runnable() {
            @Override
            public void run() {
                sender.remove(cmdName);
            }
        });
    }

    /**
     * 缓存起播数据
     */
    private void reportStartInfo() {
        // 获取参数
        final ReportParams params = new ReportParams();
        fillCommonParams(params);
        // Common fields and the command name are captured now, so a later reset or event 15 does
        // not change what gets cached.
        final String cmdName = state.cmdName;
        ThreadPool.executor.execute(new Runnable() {
            @Override
            public void run() {
                // 补充网络和设备信息
                params.put("net_type", NetworkUtils.getNetType(TVKCommParams.getApplicationContext()));
                params.put("network_type", NetworkUtils.getNetworkType(TVKCommParams.getApplicationContext()));
                params.put("os_ver", Build.VERSION.RELEASE);
                params.put("dev_model", Build.MODEL);

                // The snapshot is stored, not sent. It is sent only if it is still in the sender
                // when the first instance after a later class load replays the cache.
                sender.put(cmdName, params.toProperties());
            }
        });
    }

    /**
     * 报送开始播放的数据
     */
    private void reportPlayStart() {
        // One play-start report per flow, however many of 107, 108 and 113 arrive.
        if (!playStartReported) {
            playStartReported = true;
            final ReportParams params = new ReportParams();
            fillCommonParams(params);
            reportWithDeviceInfo(context, params, eventName);
        }
    }

    private void accumulateAdPlayTime() {
        // An adStartTime of 0 means no ad interval is open, so repeated end events add nothing.
        if (adStartTime <= 0) {
            return;
        }

        // Example: a start at 10000 and an end at 25000 add 15000 to adPlayDuration.
        long playTime = SystemClock.elapsedRealtime() - adStartTime;
        state.adPlayDuration += playTime;
        adStartTime = 0;
    }

    @Override
    public void onEvent(int event, int ext1, int ext2, String msg, Object obj) {
        Logger.info("TVKPlayerQualityReportBase[TVKPlayerQualityReportBase.java]", "MsgID:" + event);
        switch (event) {
        case 1:
            // 直播信息，计算支付方式
            if (obj instanceof TVKLiveVideoInfo) {
                TVKLiveVideoInfo liveInfo = (TVKLiveVideoInfo) obj;
                int isPay = liveInfo.getIsPay();
                int needPay = liveInfo.getNeedPay();
                int payType = 0;
                // isPay 0 with needPay 1 gives 1, both equal to 1 gives 2, and anything else gives
                // 0.
                if (0 == isPay && 1 == needPay) {
                    payType = 1;
                } else if (1 == isPay && 1 == needPay) {
                    payType = 2;
                }
                state.payType = payType;
            }
            break;
        case 5:
            if (obj != null && obj instanceof Map) {
                state.hotPlayFlag = IntParser.parse((Map) obj, "hotvideoflag", state.hotPlayFlag);
            }
            break;
        case 15:
            // A null obj leaves the current flow's state untouched.
            if (null != obj) {
                resetState();
                state.cmdName = (String) obj;
            }
            break;
        case 16:
            // Only one snapshot is cached until event 901 re-arms this.
            if (!initReported) {
                reportStartInfo();
                initReported = true;
            }
            break;
        case 11:
            if (obj instanceof TVKUserInfo) {
                TVKUserInfo userInfo = (TVKUserInfo) obj;
                state.uin = userInfo.getUin();
                state.vUserId = userInfo.getVUserId();
                state.wxOpenId = userInfo.getWxOpenID();
                state.vip = userInfo.isVip();

                // QQ login maps to 1, WeChat to 2, and anything else to 0.
                int loginState = 0;
                if (TVKUserInfo.LoginType.LOGIN_QQ == userInfo.getLoginType()) {
                    loginState = 1;
                } else if (TVKUserInfo.LoginType.LOGIN_WX == userInfo.getLoginType()) {
                    loginState = 2;
                }
                state.loginType = loginState;
            }
            break;
        case 12:
            if (obj instanceof TVKPlayerVideoInfo) {
                TVKPlayerVideoInfo videoInfo = (TVKPlayerVideoInfo) obj;
                if (!TextUtils.isEmpty(videoInfo.getCid()) && !videoInfo.getCid().equals(videoInfo.getVid())) {
                    state.album = videoInfo.getCid();
                }
                // Replaces any earlier map, including with whatever getReportInfoMap returns.
                this.extraInfo = videoInfo.getReportInfoMap();
            }
            break;

        case 300:
            state.adCall = true;
            break;
        case 301:
            // The previous adDuration is the fallback when the map gives no usable value.
            state.adDuration = IntParser.parse((Map) obj, "adduration", state.adDuration);
            break;
        case 502:
            // 开始播放广告
            adStartTime = SystemClock.elapsedRealtime();
            break;
        case 503:
            accumulateAdPlayTime();
            state.adPlayStep = 60;
            break;

        case 105:
            lastPlayTime = SystemClock.elapsedRealtime();
            break;
        case 103:
            // Both 103 and 105 stamp lastPlayTime; only 103 also updates playStatus.
            state.playStatus = IntParser.parse((Map) obj, "playstatus", state.playStatus);
            lastPlayTime = SystemClock.elapsedRealtime();
            break;

        case 201:
            state.payType = IntParser.parse((Map) obj, "paytype", state.payType);
            break;

        case 107:
            // 切换清晰度时不上报
            if (null != obj) {
                // A switchDefn value of "true", in any case, ends the event here; otherwise
                // control falls through into the 108/113 handling.
                Map<?, ?> msgData = (Map<?, ?>) obj;
                String switchEnd = (String) msgData.get("switchDefn");
                if (!TextUtils.isEmpty(switchEnd) && switchEnd.equalsIgnoreCase("true")) {
                    break;
                }
            }
        case 108:
        case 113:
            // Closes any open ad interval, drops the cached start snapshot, then sends the
            // play-start report.
            accumulateAdPlayTime();
            removeCachedEvents(state.cmdName);
            reportPlayStart();
            break;

        case 900:
            // Closes an open ad interval without sending anything.
            accumulateAdPlayTime();
            break;
        case 901:
            // Re-arms event 16 and drops the cached snapshot, so the next flow can cache a fresh
            // one.
            initReported = false;
            removeCachedEvents(state.cmdName);
            break;
        default:
            break;
        }
    }

    /**
     * The total builds up across the flow until resetState zeroes it; for example, adding 1500 and
     * then 2500 reports play as 4000.
     */
    public void addPlayTime(long deltaDuration) {
        state.playDuration += deltaDuration;
    }
}
