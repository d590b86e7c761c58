package com.tencent.qqlive.multimedia.tvkplayer.newlogic;

import android.annotation.SuppressLint;
import android.util.SparseArray;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.ITVKPlayManager;
import com.tencent.qqlive.multimedia.tvkcommon.api.ITVKVisionWidget;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.multimedia.tvkcommon.utils.ReportParamBuilder;
import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.multimedia.tvkcommon.utils.ThreadPool;
import com.tencent.qqlive.multimedia.tvkmonet.api.ITVKPlayerProcess;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.multimedia.tvkplayer.logic.SecondBufferChecker;
import com.tencent.qqlive.multimedia.tvkplayer.logic.SecondBufferTimer;
import com.tencent.qqlive.multimedia.tvkplayer.newvideoad.ITVKAdMgr;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.LoopAd;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.MidAd;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.SinglePlayerAd;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.VideoAd;
import java.util.Iterator;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements ITVKMediaPlayer {

    public static int ERROR_CODE_A = 300002;
    public static int ERROR_CODE_B = 300005;
    private String logTag = "MediaPlayerMgr[TVKTVKMediaPlayerManagerNew.java]";

    // 广告管理模块集合
    private ITVKAdMgr adMgr;
    private VideoAd adManager;
    private SinglePlayerAd adManager2;
    private MidAd midAd;
    private LoopAd adFourthModule;

    // 各广告模块的状态，初始值为200001
    private int preAdState = 200001;
    private int postAdState = 200001;
    private int midAdState = 200001;

    private TVKPlayerVideoInfo playerVideoInfo = null;
    private int playId = -1;

    // 预下载管控模块实例
    private ITVKPlayManager playManager = null;

    private SparseArray<Object> preloadInfoMap = null;

    private PlayerControl selnoLin;
    private String definition = "";
    private long startPosition = 0;
    private long endPosition = 0;


    /**
     * 按场景派发对应事件
     */
    private void reportScene(int scene) {
        int type = 0;
        ReportParamBuilder builder = new ReportParamBuilder();
        // Scenes 2 and 3 share event type 4001. Any other scene is logged and nothing is
        // dispatched.
        switch (scene) {
            case 1:
                type = 4000;
                builder.add("scene_type", Integer.valueOf(1));
                break;
            case 2:
            case 3:
                type = 4001;
                builder.add("action_type", Integer.valueOf(3));
                break;
            default:
                Logger.d(logTag, "### unknown scene.");
                return;
        }
        dispatchEvent(type, 0, 0, "", builder.build());
    }

    /**
     * 同步暂停状态到广告模块
     *
     * @param isPause 是否为暂停状态
     */
    private void setPaused(boolean isPause) {
        // Only the pre, mid and post ad modules get the pause state; the loop module is not told.
        if (adManager != null) {
            adManager.setPaused(isPause);
        }
        if (midAd != null) {
            midAd.setPaused(isPause);
        }
        if (adManager2 != null) {
            adManager2.setPaused(isPause);
        }
    }

    /**
     * 将值传至广告相关module
     */
    private void dispatchToAdModules(Map<String, Object> param) {
        // 传给第一个状态不是200006或200001的广告模块，都不是则传给最后一个
        if (200006 != preAdState && 200001 != preAdState) {
            if (adManager != null) {
                adManager.setPlayerParams(param);
            }
        } else if (200006 != postAdState && 200001 != postAdState) {
            if (adManager2 != null) {
                adManager2.setPlayerParams(param);
            }
        } else if (200006 != midAdState && 200001 != midAdState) {
            if (midAd != null) {
                midAd.setPlayerParams(param);
            }
        } else {
            if (adFourthModule != null) {
                adFourthModule.setPlayerParams(param);
            }
        }

        // adMgr always gets the params, whichever branch above ran.
        if (null != adMgr) {
            adMgr.setPlayerParams(param);
        }
    }

    /**
     * 根据预加载信息设置下载模块的播放状态
     *
     * @param dwId 下载任务id
     */
    private void setPreloadState(int dwId) {
        // Without a download manager, nothing is logged or set.
        if (playManager == null) {
            return;
        }
        if (preloadInfoMap != null) {
            // Only key 1 is read, and it must be a non-null Integer or an error is logged. 0 maps
            // to state 101 and 1 to state 100; any other value leaves the download state
            // unchanged.
            if ((preloadInfoMap.get(1, null) != null)
                    && (preloadInfoMap.get(1) instanceof Integer)) {
                int value = (Integer) (preloadInfoMap.get(1));

                Logger.i(logTag, "setPreloadInfo2Download, value is: " + value + ", dwID: "
                                + dwId);

                if (value == 0) {
                    playManager.setPlayingState(dwId,
                            101);
                }
                else if (value == 1) {
                    playManager.setPlayingState(dwId,
                            100);
                }
            } else {
                Logger.e(logTag, "setPreloadInfo2Download, value is null or not integer: ");
            }
        }
    }

    /**
     * 取key为1和2的时间（负值取0）交给播放器内核
     */
    private void setBufferTimes(Map<Integer, Long> timeMap) {
        // Keys other than 1 and 2 are ignored. A key that is absent keeps the position already
        // stored. Negative values clamp to 0, so {1: -500, 2: 3000} gives start 0 and end 3000.
        Iterator<Map.Entry<Integer, Long>> it = timeMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Long> item = it.next();
            if (item.getKey().intValue() == 1) {
                startPosition = item.getValue();
                startPosition = startPosition > 0 ? startPosition : 0;
            } else if (item.getKey().intValue() == 2) {
                endPosition = item.getValue();
                endPosition = endPosition > 0 ? endPosition : 0;
            }
        }
        // The positions are stored even when there is no core yet, but they are forwarded only
        // when one exists.
        if (null != selnoLin) {
            selnoLin.setStartEndPosition(startPosition, endPosition);
        }
    }

    private EventHandler handler;
    private boolean isAdReady = false;

    /**
     * 二次缓冲与seek缓冲的开始/结束回调：派发事件，并在开始二次缓冲时通知下载模块
     */
    private SecondBufferChecker.Listener secondBufferListener = new
            SecondBufferChecker.Listener() {
        @Override
        public void onSecondBufferStart(final long startTime, final long bufPostion) {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    int reasonType = 0;
                    // The reason is queried only when a play id above 0 is known; otherwise 0 is
                    // reported.
                    if (playManager != null && playId > 0) {
                        reasonType = playManager.getPlayPropertyInfo(playId,
                                1);
                    }
                    // For uhd and fhd the reported check time is doubled. A configured value of 5
                    // is reported as 10.
                    long checkTime = TVKMediaPlayerConfig.PlayerConfig.secondbuffer_time_duration.getValue
                            ().intValue();
                    if (definition.equals("uhd") || definition.equals("fhd")) {
                        checkTime = 2 * TVKMediaPlayerConfig.PlayerConfig.secondbuffer_time_duration
                                .getValue().intValue();
                    }
                    Logger.i(logTag, "secondbuffercheck, second buffer start.");

                    dispatchEvent(
                            111
                            , 0, 0, ""
                            , new ReportParamBuilder()
                                    .add("seconfbufferreason", Integer.valueOf(reasonType))
                                    .add("seconfbufferposition", Long.valueOf(bufPostion))
                                    .add("seconfbufferduration", Long.valueOf(getCurrentPosition()))
                                    .add("seconfbufferstime", Long.valueOf(startTime))
                                    .add("checktime", Long.valueOf(checkTime))
                                    .build());

                    if (playManager != null) {
                        playManager.setPlayingState(playId, 4);
                    }
                    // The flag is set inside the posted task, so it turns true only when the
                    // handler runs it. The end and seek callbacks below change it at once on the
                    // calling thread.
                    isAdReady = true;
                }
            });
        }

        @Override
        public void onSecondBufferEnd(final long bufPostion) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchEvent(
                            112
                            , 0, 0, ""
                            , new ReportParamBuilder()
                                    .add("seconfbufferetime", Long.valueOf(System
                                            .currentTimeMillis()))
                                    .build());
                }
            });
            Logger.i(logTag, "secondbuffercheck, second buffer stop.");
            isAdReady = false;
        }

        @Override
        public void onSeekBufferStart(final long startTime) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchEvent(
                            114
                            , 0, 0, ""
                            , null);
                }
            });
            Logger.i(logTag, "secondbuffercheck, seek buffer start.");
            isAdReady = true;
        }


        @Override
        public void onSeekBufferEnd(final long bufPostion) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchEvent(
                            115
                            , 0, 0, ""
                            , null);
                }
            });
            Logger.i(logTag, "secondbuffercheck, seek buffer stop.");
            isAdReady = false;
        }


        @Override
        public long getDuration() {
            // Any exception from the core, including a null core, is logged and reported as 0.
            try {
                return selnoLin.getDuration2();
            } catch (Exception e) {
                Logger.printException(logTag, e);
                return 0;
            }
        }

        @Override
        public long getCurrentPosition() {
            try {
                return selnoLin.getCurrentPosition();
            } catch (Exception e) {
                Logger.printException(logTag, e);
                return 0;
            }
        }
    };

    /**
     * Reacts to buffer timer progress by sending a network check message once the configured
     * percentage is reached.
     */
    private SecondBufferTimer.Listener secondBufferTimerListener = new
            SecondBufferTimer.Listener() {
        @Override
        public void onProgress(int percent) {
            Logger.i(logTag, "secondbufferTimer, percent:" + percent);

            // Both conditions must hold: percent at or above the configured threshold and the
            // network check enabled. Every qualifying progress call sends message 900010 again;
            // there is no once-only guard.
            if (percent >= TVKMediaPlayerConfig.PlayerConfig.secondbuffer_time_percent.getValue
                    ().intValue() &&
                    TVKMediaPlayerConfig.PlayerConfig.
                            secondbuffer_check_network_enable.getValue().booleanValue()) {
                ThreadPool.sendMessage(handler,
                        900010,
                        0,
                        0,
                        Integer.valueOf(0));
            }
        }
    };

    /**
     * 追加广告请求参数，并把视频信息交给广告管理模块
     */
    private void addAdRequestParams(Map<String, String> map) {
        // A null or empty map adds nothing. The current video info, which may be null, is still
        // handed to adMgr.
        if (null != map && map.size() > 0 && playerVideoInfo != null) {
            playerVideoInfo.addAdRequestParamMap(map);
        }

        if (null != adMgr) {
            adMgr.updateVideoInfo(playerVideoInfo);
        }
    }

    /**
     * 方法名称: getVisionWidget <br>
     * 返回值: null <br>
     */
    @Override
    public ITVKVisionWidget getVisionWidget() {
        // This always returns null.
        return null;
    }


    /**
     * 方法名称: getProcess <br>
     * 输入参数: 无参数 <br>
     *
     * @return 播放器内核的ITVKPlayerProcess
     */
    @Override
    public ITVKPlayerProcess getProcess() {
        return selnoLin.getPlayerProcess();
    }
}
