package com.tencent.qqlive.multimedia.tvkplayer.newlogic;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.ITVKPlayManager;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.TVKCommParams;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKConfigProcess;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.multimedia.tvkcommon.utils.ThreadPool;
import com.tencent.qqlive.multimedia.tvkcommon.utils.NetworkUtils;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.multimedia.tvkplayer.logic.LiveCallbackAdapter;
import com.tencent.qqlive.multimedia.tvkplayer.logic.PlayerListener;
import com.tencent.qqlive.multimedia.tvkplayer.newvideoad.AdMgrFactory;
import com.tencent.qqlive.multimedia.tvkplayer.newvideoad.ITVKAdMgr;
import com.tencent.qqlive.multimedia.tvkplayer.plugin.PlayerEventListener;
import com.tencent.qqlive.multimedia.tvkplayer.plugin.PluginManager;
import com.tencent.qqlive.multimedia.tvkplayer.renderview.TVKPlayerVideoView;
import com.tencent.qqlive.multimedia.tvkplayer.report.TVKPlayerQualityReport;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.AdBreak;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.AdItem;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.LoopAdManager;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.MidAdManager;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.PostAdManager;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.PreAdManager;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.VideoAdFactory;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;

/**
 * Ties a SelnoLin to the pre-roll, post-roll, mid-roll and loop ad managers, with one state
 * field for each. The broadcast receiver below holds this manager only through a WeakReference.
 */
@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements ITVKMediaPlayer
{
    private String logTag = "MediaPlayerMgr[TVKTVKMediaPlayerManagerNew.java]";

    public static int ERROR_CODE_A = 300002;
    public static int ERROR_CODE_B = 300005;
    private ITVKAdMgr adMgr;
    private PreAdManager adManager;
    private PostAdManager adManager2;
    private MidAdManager midAd;
    private LoopAdManager adFourthModule;
    private int preAdState = 200001;
    private int postAdState = 200001;
    private int midAdState = 200001;
    private int loopAdState = 200001;
    private List<AdBreak> adList;
    private AdBreak currentAd;

    private boolean isAdPrepared = false;
    private List<AdItem> adInfoList = null;
    private ViewGroup adContainer = null;
    private int playerState = 100001;
    private boolean isPlayerStarted = false;
    private boolean isPlayerPaused = false;
    private boolean isPlayerStopped = false;
    private LiveCallbackAdapter liveCallbackAdapter = null;
    private TVKPlayerVideoInfo playerVideoInfo = null;

    private TVKPlayerVideoInfo lastPlayerVideoInfo = null;
    private TVKUserInfo userInfo = null;
    private int playId = -1;
    private ITVKPlayManager playManager = null;
    private PluginManager pluginManager;

    private int checkCounter = 0;

    private static int sessionCounter = 0;

    private boolean adReportSent = false;
    private SelnoLin selnoLin;
    private String definition = "";
    private long startPosition = 0L;
    private long endPosition = 0L;
    private long cachedDuration = 0L;
    private boolean isAdFinished = false;
    private boolean isOutputMute = false;
    private float audioGainRatio = 1.0f;
    private boolean isOfflineToOnline = false;

    private boolean definitionSwitchPending = false;
    private boolean isInnerSwitchDef = false;
    private boolean isDefinitionSwitchPending = false;
    private boolean isDolbyPreview = false;

    private Context context;
    private TVKPlayerVideoView videoView;
    private HandlerThread handlerThread = null;
    private PlayerHandler handler;
    private ITVKMediaPlayer.OnGetUserInfoListener userInfoListener;

    private PlayerListener playerListener;

    private int adMode = 0;

    /**
     * The player core and the receiver go first, so no network or headset callback reaches a
     * half-released manager. Event 1000 is dispatched while the plugin listeners still exist.
     * context is cleared last because unregisterReceiver needs it.
     */
    @Override
    public synchronized void release()
    {
        Logger.info(logTag, "release!");
        releaseSelnoLin();
        unregisterReceiver();

        dispatchEvent(1000, 0, 0, "", null);

        userInfoListener = null;
        if (liveCallbackAdapter != null)
        {
            liveCallbackAdapter.setCallback(null);
            liveCallbackAdapter = null;
        }
        if (null != playerListener)
        {
            playerListener.release();
            playerListener = null;
        }
        if (adContainer != null)
        {
            adContainer = null;
        }
        // release video ad manager
        if (adMgr != null)
        {
            if (pluginManager != null)
            {
                // Removed from the plugin listeners before its own release, so it gets no further
                // player events.
                pluginManager.removeListener((PlayerEventListener) adMgr);
            }
            adMgr.setListener((ITVKAdMgr.AdMgrListener) null);
            adMgr.release();
            adMgr = null;
            adMgrCallback = null;
        }

        if (handlerThread != null)
        {
            handlerThread.quit();
            handlerThread = null;
        }
        if (videoView != null)
        {
            // The callback is removed before the reference is dropped, so the view stops calling
            // into this manager.
            videoView.removeViewCallBack(surfaceCallback);
            videoView = null;
        }

        if (pluginManager != null)
        {
            pluginManager.clearListeners();
            pluginManager = null;
        }

        context = null;
    }

    /**
     * Acts only when the device is now on a connected mobile network, there is no free-flow key or
     * info, and playback went from offline to online. It then stops the online session and reports
     * error 200.
     */
    private void onMobileNetworkSwitch(Context context)
    {
        if ((context == null) || (!NetworkUtils.isMobileNetwork(context)))
        {
            return;
        }
        Logger.error(logTag, "Network switch to 3G, isOffline2Online: " + isOfflineToOnline);
        if (NetworkUtils.isNetworkConnected(context)
                && (TextUtils.isEmpty(TVKCommParams.freeFlowKey)
                        || (TVKCommParams.freeFlowInfo == null))
                && isOfflineToOnline)
        {
            Logger.error(logTag, "Network switch to 3G, and stop online player");
            try
            {
                selnoLin.resume();
            }
            catch (Exception e1)
            {
                Logger.printException(logTag, e1);
            }
            // Stays 0 if reading the value throws. It is read before stopSelnoLin so it belongs
            // to the session being stopped.
            int position = 0;
            try
            {
                position = (int) selnoLin.getDuration2();
                stopSelnoLin();
            }
            catch (Exception e1)
            {
                Logger.printException(logTag, e1);
                Logger.error(logTag, "stop exception(mPlayID=" + playId);
            }
            if ((playId > 0) && (playManager != null))
            {
                Logger.info(logTag, "FacadeFactory.getFacade().stopPlay(mPlayID=" + playId);
                playManager.stopPlay(playId);
                // Reset to -1 so a second switch does not call stopPlay for the same id again.
                playId = -1;
            }
            notifyError(200, 0, 0, position, "", null);
        }
    }

    /**
     * Static so it holds no implicit reference to the manager. Once the manager is collected,
     * every branch returns quietly.
     */
    static class PlayerEventReceiver extends BroadcastReceiver
    {
        private WeakReference<MediaPlayerManager> playerRef;

        public PlayerEventReceiver(MediaPlayerManager manager)
        {
            playerRef = new WeakReference<MediaPlayerManager>(manager);
        }

        @Override
        public void onReceive(final Context context, Intent intent)
        {
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction()))
            {
                try
                {
                    // The network state update runs on the thread pool, off the broadcast thread.
                    // If the task cannot be submitted for lack of memory, the error is logged and
                    // the manager is still notified.
                    ThreadPool.executor.execute(new Runnable() {
                        public void run()
                        {
                            try
                            {
                                // Failures here are dropped so the change notification below still
                                // goes out.
                                NetworkUtils.updateNetworkState(context);
                            }
                            catch (Exception e2)
                            {
                            }

                            Logger.info("mediaplayermgr", "Network type change.");
                            NetworkUtils.notifyNetworkChanged(context);
                        }
                    });
                }
                catch (OutOfMemoryError e1)
                {
                    Logger.error("MediaPlayerMgr", e1.toString());
                }
                // Runs on the receiver thread and may see the old network state, since the pooled
                // update can still be pending.
                MediaPlayerManager manager = playerRef.get();
                if (manager == null)
                {
                    return;
                }
                manager.onMobileNetworkSwitch(context);
            }
            else if ("android.media.AUDIO_BECOMING_NOISY".equals(intent.getAction()))
            {
                Logger.info("MediaPlayerMgr", "耳机拔出");
                MediaPlayerManager manager = playerRef.get();
                if (manager == null)
                {
                    return;
                }
                // Only this broadcast reports an unplug to the manager. A plug event with state 0
                // just logs.
                manager.onHeadsetStateChanged(false);

            }
            else if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()))
            {
                if (intent.hasExtra("state"))
                {
                    // A plug event without a "state" extra, or with a value other than 0 or 1, is
                    // ignored.
                    if (intent.getIntExtra("state", 0) == 0)
                    {
                        // 拔出
                        Logger.info("MediaPlayermgr", "耳机拔出");
                    }
                    else if (intent.getIntExtra("state", 0) == 1)
                    {
                        // 插入
                        Logger.info("Mediaplayermgr", "耳机连接");
                        MediaPlayerManager manager = playerRef.get();
                        if (manager == null)
                        {
                            return;
                        }
                        manager.onHeadsetStateChanged(true);
                    }

                }
            }
        }
    }

    private void onHeadsetStateChanged(boolean isLoop)
    {
        try
        {
            selnoLin.setLooping(isLoop);
        }
        catch (TVKPlayerException e)
        {
            Logger.printException(logTag, e);
        }
    }

    private PlayerEventReceiver playerEventReceiver = null;

    /**
     * Registers once. Further calls do nothing while a receiver is held. context must be set.
     */
    private void registerReceiver()
    {
        if (playerEventReceiver == null)
        {
            playerEventReceiver = new PlayerEventReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            filter.addAction("android.media.AUDIO_BECOMING_NOISY");
            filter.addAction(Intent.ACTION_HEADSET_PLUG);
            context.registerReceiver(playerEventReceiver, filter);
        }

    }

    private void unregisterReceiver()
    {
        if (playerEventReceiver != null)
        {
            try
            {
                // Any exception is swallowed. The field is cleared only after a successful
                // unregister, so a later call tries again.
                context.unregisterReceiver(playerEventReceiver);
                playerEventReceiver = null;
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * ui and vi are dereferenced without checks and must not be null. Their uin and report map are
     * written into the global TVKCommParams.
     */
    private void fillReportInfo(TVKPlayerQualityReport videoReport, TVKUserInfo ui,
            TVKPlayerVideoInfo vi, String definitionName)
    {
        TVKCommParams.setQQ(ui.getUin());
        TVKCommParams.setReportInfoMap(vi.getReportInfoMap());

        int loginType = 0;
        if (TVKUserInfo.LoginType.LOGIN_QQ == ui.getLoginType())
        {
            loginType = 1;
        }
        else if (TVKUserInfo.LoginType.LOGIN_WX == ui.getLoginType())
        {
            loginType = 2;
        }
        videoReport.setLoginType(loginType);// 登录类型，1：qq 2：微信
        videoReport.setVid(vi.getVid());
        videoReport.prepareReport();
        videoReport.setVideoInfo(vi);
        videoReport.setUserInfo(ui);
        videoReport.initCommonParams();
        if (isInnerSwitchDef && !isDefinitionSwitchPending)
        {
            videoReport.markInnerSwitchDefinition();
        }
        Logger.info(logTag, "mIsSwitchDef:" + definitionSwitchPending + ",mIsSuccessReportVV:"
                + adReportSent + ",mIsUserSwitchDef:" + isDefinitionSwitchPending
                + ", mIsInnerSwitchDef:" + isInnerSwitchDef);
        if (!isDolbyPreview)
        {
            videoReport.setDolbyFlag(0);
        }
        else
        {
            videoReport.setDolbyFlag(1);
        }
        // Maps play types 1→2, 2→1, 3 or 4→3 and 8→7. Any other type becomes 6 with the definition
        // when the name is valid, otherwise 4.
        if (1 == vi.getPlayType())
        {
            videoReport.setPlayType(2);
        }
        else if (2 == vi.getPlayType())
        {
            videoReport.setPlayType(1);
        }
        else if ((3 == vi.getPlayType())
                || (4 == vi.getPlayType()))
        {
            videoReport.setPlayType(3);
        }
        else if (8 == vi.getPlayType())
        {
            videoReport.setPlayType(7);
        }
        else if (com.tencent.qqlive.multimedia.tvkcommon.utils.StringUtils.isValid(definitionName))
        {
            videoReport.setPlayType(6);
            videoReport.setDefinition(definitionName);
        }
        else
        {
            videoReport.setPlayType(4);
        }

        // A new flow id is drawn unless all three switch flags are true. So only a switch that is
        // pending, inner and user-requested keeps the previous flow id.
        if (!definitionSwitchPending || !isInnerSwitchDef || !isDefinitionSwitchPending)
        {
            sessionCounter++;
            videoReport.setFlowId(UUID.randomUUID().toString());
        }

    }

    /**
     * Preloads the next video's ad once the time left reaches the configured lead. The lead is
     * read from config in seconds and stored in milliseconds: 10 gives 10000. It is read only
     * while checkCounter is 0, so a config value of 0 makes it re-read on every call.
     */
    private void tryLoadNextVideoAd(long curPosition)
    {
        if (0 == checkCounter)
        {
            TVKMediaPlayerConfig.AdConfig adConfig = TVKConfigProcess
                    .getAdConfig(playerVideoInfo.getCid());
            checkCounter = adConfig.preload_nextad_beforetimes * 1000;
        }
        // Time left is cachedDuration - curPosition - endPosition. For example, 600000 - 592000 -
        // 0 = 8000 ms, which is within a 10000 ms lead, so the preload runs. It also needs a
        // non-empty next_vid.
        if (TVKMediaPlayerConfig.PlayerConfig.is_ad_on.getValue().booleanValue()
                && (!isAdPrepared)
                && ((cachedDuration - curPosition - endPosition) <= checkCounter)
                && !TextUtils.isEmpty(playerVideoInfo
                        .getConfigMapValue("next_vid", "")))
        {
            // Set before the attempt, so a failed preload is not retried on later ticks.
            isAdPrepared = true;
            if (adManager == null)
            {
                adManager = AdMgrFactory.createPreAdManager(context, videoView, playerVideoInfo.getPlayType());
            }
            if (adManager != null)
            {
                try
                {
                    if (userInfoListener != null)
                    {
                        userInfo = userInfoListener.onGetUserInfo(this);
                    }
                    adManager.preloadAd(playerVideoInfo, definition, userInfo);
                    isAdPrepared = true;
                }
                catch (Exception e1)
                {
                    Logger.printException(logTag, e1);
                }
            }
        }
    }

    private void tryStartMidAd(long curPosition)
    {
        if (isMidAdNeeded(curPosition))
        {
            createMidAd(currentAd.adType, null, false);
        }
    }

    /**
     * midAdState is set before the task is posted. isMidAdNeeded refuses 200002, so later position
     * ticks cannot start a second mid ad while this one waits.
     */
    private void createMidAd(final int type, final Object adInfo, final boolean loop)
    {
        midAdState = 200002;
        ThreadPool.post(new Runnable() {
            @Override
            public void run()
            {
                try
                {
                    if (videoView == null)
                    {
                        Logger.error(logTag, "mid ad, view is null:");
                        // Going back to 200001 lets a later position check try again.
                        midAdState = 200001;
                        return;
                    }
                    Logger.info(logTag, "start create mid ad");
                    midAd = AdMgrFactory.createMidAdManager(context, videoView, loop, adMode);
                    if (midAd != null)
                    {
                        if (userInfoListener != null)
                        {
                            userInfo = userInfoListener.onGetUserInfo(MediaPlayerManager.this);
                        }
                        midAd.setCallback(midAdListener);
                        midAdState = 200002;

                        // Takes the mute flag stored by setOutputMute, so a mid ad created after
                        // that call still gets it.
                        midAd.setEnabled(MediaPlayerManager.this.isOutputMute);
                        midAd.loadAd(type, playerVideoInfo, definition, userInfo,
                                adInfo);
                    }
                    else
                    {
                        midAdState = 200001;
                    }
                }
                catch (Throwable e1)
                {
                    // A Throwable here leaves midAdState as it was.
                    Logger.printException(logTag, e1);
                }
            }
        });
    }

    /**
     * Loads with lastPlayerVideoInfo, not playerVideoInfo. Unlike the mid ad, the state only moves
     * to 200002 once a manager has been created on the pool thread.
     */
    private void createLoopAd()
    {

        if (TVKMediaPlayerConfig.PlayerConfig.is_ad_on.getValue().booleanValue())
        {
            ThreadPool.post(new Runnable() {
                @Override
                public void run()
                {
                    if (videoView == null)
                    {
                        loopAdState = 200001;
                        Logger.error(logTag, "loop ad, view is null:");
                        return;
                    }
                    try
                    {
                        Logger.info(logTag, "start create loop ad");
                        adFourthModule = VideoAdFactory.createLoopAdManager(context, videoView);
                        if (adFourthModule != null)
                        {
                            if (userInfoListener != null)
                            {
                                userInfo = userInfoListener.onGetUserInfo(MediaPlayerManager.this);
                            }
                            loopAdState = 200002;

                            adFourthModule.setCallback(loopAdListener);
                            adFourthModule.loadAd(lastPlayerVideoInfo, definition, userInfo);
                        }
                        else
                        {
                            loopAdState = 200001;
                        }
                    }
                    catch (Exception e1)
                    {
                        loopAdState = 200001;
                        Logger.error(logTag, "loop ad, e:" + e1.toString());
                    }

                }
            });
        }
    }

    /**
     * Compares the time left against getDuration(), not cachedDuration. The configured seconds
     * become milliseconds through 1000L. Play types 1, 4 and 5 and the gaotie_LAN play mode never
     * get a post-roll.
     */
    private void tryLoadPostrollAd(long curPosition)
    {
        TVKMediaPlayerConfig.AdConfig adConfig = TVKConfigProcess
                .getAdConfig(playerVideoInfo.getCid());
        if (((TVKMediaPlayerConfig.PlayerConfig.is_ad_on.getValue().booleanValue()
                && (preAdState == 200001) || (preAdState == 200006))
                && ((midAdState == 200001) || (midAdState == 200006))
                && (postAdState == 200001) && ((getDuration() - curPosition
                - endPosition) <= adConfig.get_postroll_ad_time * 1000L)
                && (1 != playerVideoInfo.getPlayType())
                && (4 != playerVideoInfo.getPlayType())
                && (5 != playerVideoInfo.getPlayType()) && !"gaotie_LAN"
                    .equals(playerVideoInfo.getConfigMapValue("playmode",
                            ""))))
        {
            Logger.info(logTag, "start load postrollAd ,mCurPosition = " + curPosition
                    + ", endPosition: " + endPosition + ",dura: " + getDuration());
            // Set before the message is sent, so later ticks see a state other than 200001 and do
            // not send it again.
            postAdState = 200002;
            handler.sendEmptyMessage(900001);
        }
    }

    /**
     * A break matches when it lies within plus or minus the active time of curPosition. With an
     * active time of 5 s, a break at 60000 matches positions from 55000 to 65000 inclusive.
     */
    private boolean isMidAdNeeded(long curPosition)
    {
        if (TVKMediaPlayerConfig.PlayerConfig.is_ad_on.getValue().booleanValue()
                && (null != adList) && !adList.isEmpty()
                && (midAdState != 200002) && (midAdState != 200003)
                && (midAdState != 200004) && (midAdState != 200005)
                && (playerState == 100006))
        {
            TVKMediaPlayerConfig.AdConfig adConfig = TVKConfigProcess
                    .getAdConfig(playerVideoInfo.getCid());
            long midPlayPosition = 0L;
            try
            {
                for (AdBreak item : adList)
                {
                    midPlayPosition = item.playPosition;

                    if (((curPosition + adConfig.get_mid_ad_active_time * 1000) >= midPlayPosition)
                            && ((curPosition - adConfig.get_mid_ad_active_time * 1000) <= midPlayPosition))
                    {
                        currentAd = item;
                        // Each break fires at most once. The loop must return right after this
                        // removal, because stepping a for-each on after changing its list can
                        // throw.
                        adList.remove(item);
                        Logger.info(logTag, "isNeedRequestMidAd ,mCurPosition = " + curPosition
                                + ", midPlayPosition: " + midPlayPosition);
                        return true;
                    }

                }
            }
            catch (Exception e)
            {
                Logger.printException(logTag, e);
            }
        }
        return false;
    }

    /**
     * The flag is stored first so ads created later pick it up. Only the first active manager,
     * checked in the order pre, post, mid, is updated. Returns false if anything throws.
     */
    @Override
    public boolean setOutputMute(boolean isMute)
    {
        this.isOutputMute = isMute;
        try
        {
            if ((preAdState != 200006) && (preAdState != 200001)
                    && (adManager != null))
            {
                adManager.setEnabled(isMute);
            }
            else if ((postAdState != 200006) && (postAdState != 200001)
                    && (adManager2 != null))
            {
                adManager2.setEnabled(isMute);
            }
            else if ((midAdState != 200006) && (midAdState != 200001)
                    && (midAd != null))
            {
                midAd.setEnabled(isMute);
            }
            return selnoLin.setSoundEnabled(isMute);
        }
        catch (Exception e)
        {
            Logger.error(logTag, e.toString());
        }
        return false;
    }

    /**
     * Stored before forwarding, with the same order of managers as setOutputMute.
     */
    @Override
    public void setAudioGainRatio(float ratio)
    {
        this.audioGainRatio = ratio;
        try
        {
            if ((preAdState != 200006) && (preAdState != 200001)
                    && (adManager != null))
            {
                adManager.setVolume(audioGainRatio);
            }
            else if ((postAdState != 200006) && (postAdState != 200001)
                    && (adManager2 != null))
            {
                adManager2.setVolume(audioGainRatio);
            }
            else if ((midAdState != 200006) && (midAdState != 200001)
                    && (midAd != null))
            {
                midAd.setVolume(audioGainRatio);
            }
            selnoLin.setSpeed(audioGainRatio);
        }
        catch (Exception e)
        {
            Logger.error(logTag, e.toString());
        }
    }

    @Override
    public boolean getOutputMute()
    {
        try
        {
            return selnoLin.isSeeking();
        }
        catch (TVKPlayerException e)
        {
            Logger.printException(logTag, e);
        }
        // The stored flag is returned only when the core call throws.
        return isOutputMute;
    }

    @Override
    public void setLoopback(boolean isLoopBack)
    {
        Logger.info(logTag, "setLoopback, isLoopback: " + isLoopBack);
        this.isAdFinished = isLoopBack;
        selnoLin.setLoopRange(isAdFinished, startPosition, endPosition);
    }

    @Override
    public boolean isLoopBack()
    {
        return isAdFinished;
    }

    /**
     * Fresh user info from the listener is preferred. The field takes the listener's answer even
     * when it is null, while ui then keeps the previous value.
     */
    @Override
    public void switchDefinition(String definition)
    {
        TVKUserInfo ui = userInfo;
        if (userInfoListener != null)
        {
            userInfo = userInfoListener.onGetUserInfo(this);
            if (userInfo != null)
            {
                ui = userInfo;
            }
        }
        switchDefinition(ui, playerVideoInfo, definition);
    }

    @Override
    public void switchDefinition(TVKUserInfo ui, TVKPlayerVideoInfo vi, String definition)
    {
        // Same as switchDefinitionWithReopen except that the reopen flag is false.
        switchDefinition2(ui, vi, definition, false,0);
    }

    @Override
    public void switchDefinitionWithReopen(TVKUserInfo ui, TVKPlayerVideoInfo vi, String definition)
    {
        switchDefinition2(ui, vi, definition, true,0);
    }

    private int retryCount = 0;
}
