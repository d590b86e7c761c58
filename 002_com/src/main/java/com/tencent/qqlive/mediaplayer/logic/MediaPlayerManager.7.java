package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.httpproxy.api.FactoryManager;
import com.tencent.httpproxy.api.IGetvinfoResult;
import com.tencent.httpproxy.api.ITimecostReport;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.cache.preload.CacheManager;
import com.tencent.qqlive.mediaplayer.config.UIconfig;
import com.tencent.qqlive.mediaplayer.config.PlayerConfig;
import com.tencent.qqlive.mediaplayer.live.LiveController;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.player.PlayerFactory;
import com.tencent.qqlive.mediaplayer.report.PlayerQualityReport2;
import com.tencent.qqlive.mediaplayer.stats.ad.AdStatsHelper;
import com.tencent.qqlive.mediaplayer.utils.BatteryMonitor;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.SystemInfo;
import com.tencent.qqlive.mediaplayer.videoad.AdController;
import com.tencent.qqlive.mediaplayer.videoad.AdController2;
import com.tencent.qqlive.mediaplayer.videoad.AdController3;
import com.tencent.qqlive.mediaplayer.videoad.AdCountDownController;
import com.tencent.qqlive.mediaplayer.videoad.PreAdManager;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import java.lang.ref.WeakReference;
import java.util.Timer;

@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements TVK_IMediaPlayer
{
    private final int MSG_CODE_900002 = 900002;
    private final int MSG_CODE_900003 = 900003;
    private final int MSG_CODE_900004 = 900004;
    private final int MSG_CODE_900005 = 900005;
    private final int MSG_CODE_900006 = 900006;
    private final int MSG_CODE_900007 = 900007;

    Context context;
    IPlayerBase player;
    PreAdManager preAdManager;
    private AdController adController;
    AdController2 adController2;
    AdController3 adController3;
    private AdCountDownController adCountDownController;
    LiveController liveController = null;
    private IVideoViewBase videoView;
    private Timer progressTimer;
    EventHandler handler;
    CacheManager cacheManager;

    int playId = -1;
    TVK_PlayerVideoInfo videoInfo = null;// 播放视频信息
    TVK_UserInfo userInfo = null;

    int formatType = 0;

    long startPosition = 0L;
    long startPosition2 = 0L;
    /**
     * Static, so the sequence is shared by all manager instances.
     */
    static int reportSeq = 0;
    String definition = "";

    boolean isOffline = false;
    boolean isPaused = false;
    boolean continuePending = false;
    private PlayerMgrState mgrState = PlayerMgrState.STATE_IDLE;
    private IPlayerBase.PlayerState playerState = IPlayerBase.PlayerState.IDLE;

    private long lastCheckTime = 0L;

    long duration = 0L;

    private boolean isBuffering = false;/* 记录缓冲开始 */

    PlayerMgrState playerState2;
    PlayerMgrState previousState;
    VideoAdState preAdState = VideoAdState.AD_STATE_NONE;
    VideoAdState postAdState = VideoAdState.AD_STATE_NONE;
    VideoAdState midAdState = VideoAdState.AD_STATE_NONE;
    VideoAdState pauseAdState = VideoAdState.AD_STATE_NONE;
    private VideoAdState currentAdState = VideoAdState.AD_STATE_NONE;
    private boolean hasOpenedSession = false;
    boolean hasMidAd = false;
    boolean continueFlag = false;
    private boolean isCgiRequested = false;
    private int cgiRetryCount = 0;
    int seekCount = 0;
    private int adReportCount = 0;
    int skipCount = 0;
    int fileIndex = 0;
    int adReportSource = 1;
    boolean isAdLoading = false;
    AdEventData pendingError;
    IGetvinfoResult getvinfoResult;
    boolean isFirstFrame = false;
    boolean isLivePlaying = false;
    private boolean adRequested = false;
    private boolean isCaptureEnabled = false;
    private int errorRetryCount = 0;
    private int connectTimeOut = 0;
    private int customBufferSize = 0;
    boolean isAdCaptureEnabled = false;
    private boolean isLoopback = false;
    private boolean isHardwareDecode = false;
    boolean isAdSkipped = false;
    int currentOpenMode = 1;
    String playUrl = null;
    String[] backupUrls = null;
    String captureImageUrl = null;
    private int bufferPercent = 0;
    private int decodeErrors = 0;
    private SparseArray<String> audioNames;
    PlayerListenerProxy playerListener;
    PlayerQualityReport qualityReport;
    PlayerQualityReport2 reporter;

    private long lastRxBytes = 0L;

    private boolean bufferStarted = false;

    boolean bufferDone = false;

    private int bufferCounter = 0;

    private int bufferSampleA = 0;

    private int bufferSampleB = 0;

    private TVK_NetVideoInfo netVideoInfo = null;
    MediaStatInfo mediaUtil;

    long adPreparingStartTime = 0L;

    int hotPointFlag = 0;
    AdStatsHelper adStatsHelper;
    LoadStats loadStats;
    private PlayerTickTask statTimerTask = null;
    private NetworkChangeReceiver connectivityReceiver = null;
    private danmuState danmuStatus = danmuState.STATE_INIT;
    private AudioManager audioManager;
    private boolean hasAudioFocus = false;

    public enum danmuState
    {
        STATE_RUNNING,
        STATE_PAUSE,
        STATE_INIT
    }

    class IntPair
    {
        public int first;
        public int second;
    }

    class NumberPair
    {
        public int first;
        public int second;
    }

    /**
     * Holds the manager weakly, so a registered receiver does not keep it alive. The network state
     * is refreshed even after the manager is gone.
     */
    static class NetworkChangeReceiver extends BroadcastReceiver
    {
        private WeakReference<MediaPlayerManager> managerRef;

        public NetworkChangeReceiver(MediaPlayerManager manager)
        {
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            SystemInfo.refreshNetworkState(context);
            MediaPlayerManager manager = managerRef.get();
            if (manager == null)
            {
                return;
            }
            manager.handleNetworkChange(context);
        }
    }

    /**
     * Carries the error code that openOnlineVideo passes to notifyError as what.
     */
    public class InternException extends RuntimeException
    {
        private int errorCode = 0;
        private String errorMessage;

        public InternException(int errorCode, String errorMessage)
        {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        public int getErrorCode()
        {
            return errorCode;
        }

        public String getErrorMessage()
        {
            return errorMessage;
        }
    }

    /**
     * Error or event passed through the handler. what holds the model, and arg1 to arg3 hold what,
     * extra and extra2 as given to notifyError.
     */
    class AdEventData
    {
        int what;
        int arg1;
        int arg2;
        int arg3;
        String message;
        Object payload;
    }

    /**
     * count is the number of recorded speed samples, bufferCount their sum in bytes/s, and angle
     * the average in KB/s.
     */
    class LoadStats
    {
        int count;
        int bufferCount;
        int angle;
    }

    public enum VideoAdState
    {
        AD_STATE_NONE,
        AD_STATE_CGIING,
        AD_STATE_PREPARING,
        AD_STATE_PREPARED,
        AD_STATE_PLAYING,
        AD_STATE_DONE
    }

    public enum PlayerMgrState
    {
        STATE_IDLE,
        STATE_CGIING,
        STATE_CGIED,
        STATE_PREPARING,
        STATE_PREPARED,
        STATE_RUNNING,
        STATE_COMPLETE,
        STATE_ERROR,
        STATE_STOPPED_CAN_CONTINUE
    }

    /**
     * Does nothing when there is no player, no play manager or no timecost report for the id.
     */
    private void reportTimecost(int timecostId)
    {
        if (null != player && FactoryManager.getPlayManager() != null)
        {
            ITimecostReport timecostReport = FactoryManager.getComponentManager().getTimecostReport(timecostId);
            if (null == timecostReport)
            {
                return;
            }
            if (player != null)
            {
                player.setTimecostInfo(timecostReport.getvinfo(), timecostReport.getkey(), timecostReport.syncTime(),
                        timecostReport.getTS(0), timecostReport.getM3U8(), 0);
            }
            else
            {
                Logger.printLog("MediaPlayerManager.java", 1569, 20, "MediaPlayerMgr", "mMediaPlayer is NULL");
            }
        }
    }

    final void createPlayer(int playMode) throws InternException, Exception
    {
        currentOpenMode = playMode;

        // Mode 1 uses the plain factory. Any other mode uses the strict factory, whose failure
        // becomes InternException 106, and only that mode can enable screenshots. videoInfo and
        // userInfo must be set before this call.
        if (1 == playMode)
        {
            player = PlayerFactory.createPlayer(context, handler, this.videoView);
        }
        else
        {
            try
            {
                player = PlayerFactory.createPlayerStrict(context, handler, this.videoView);
            }
            catch (Exception e)
            {
                throw new InternException(106, e.toString());
            }

            // 设置下载封面图功能
            if (videoInfo.isScreenShotPage())
            {
                player.setScreenShotEnabled(true);
            }
        }

        // The custom values apply only when both are set (timeout above 0, buffer size 0 or more).
        // Otherwise the config is used, with maxPlayTimeout multiplied by 1000, for example 30
        // becomes "30000".
        if (connectTimeOut > 0 && customBufferSize >= 0)
        {
            player.setOption(2, String.valueOf(connectTimeOut));
            player.setOption(3, String.valueOf(customBufferSize));
        }
        else
        {
            player.setOption(2, String.valueOf(PlayerConfig.playerSettings.maxPlayTimeout * 1000));
            player.setOption(3, String.valueOf(PlayerConfig.playerSettings.maxRetryTimes));
        }
        player.setOption(1, userInfo.getUin());
        
        if (isLoopback)
        {
        	player.setLooping(isLoopback);
        }
        if (isHardwareDecode)
        {
        	player.setMuted(isHardwareDecode);
        }
        
        // Option 6 is set to "1" for every play type except 2.
        if (2 != videoInfo.getPlayType())
        {
        	player.setOption(6, String.valueOf(1));
        }

        Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                "To create: " + describeState(this.audioNames, playMode));
    }

    private void openOnlineVideo(int playMode, int format)
    {
        try
        {
            isCaptureEnabled = true;
            currentOpenMode = playMode;
            // Set before createPlayer, because a failure below calls notifyError, which would drop
            // the error if the state were still STATE_IDLE.
            playerState2 = PlayerMgrState.STATE_PREPARING;

            // createPlayer 可能会抛异常
            createPlayer(playMode);
            String imageUrl = "";

            String url;
            // formatType 6 builds an MP4 URL and a separate capture image URL. Format 7 takes the
            // clip XML from getvinfoResult and has no image URL, so the capture URL falls back to
            // the play URL.
            if (6 == formatType && null != FactoryManager.getPlayManager())
            { // MP4播放方式
                url = FactoryManager.getPlayManager().buildPlayURLMP4(playId, true);
                imageUrl = FactoryManager.getPlayManager().buildCaptureImageURLMP4(playId, true);
            }
            else if (7 == formatType && null != getvinfoResult)
            {
                url = getvinfoResult.getPlayClipXmlOnline();
            }
            else
            {
                Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                        "openLocalVideoByOnline, fmt error: " + formatType);
                // Error codes used on the failure paths: 100 for an unsupported formatType, 107
                // for an empty URL, the InternException code (106 from createPlayer), and 102 for
                // any other exception. Each path stops an open playId session first. Its error
                // code is read before stopPlay and passed as extra.
                int originalError = 0;
                if (playId > 0)
                {
                    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                            "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", playId);

                    originalError = FactoryManager.getPlayManager().getErrorCode(playId);
                    FactoryManager.getPlayManager().stopPlay(playId);
                    FactoryManager.getPlayManager().setPlayListener(null);
                }

                notifyError(123, 100, originalError, 0, "", null);
                return;
            }

            if (TextUtils.isEmpty(url))
            {
                Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                        "openLocalVideoByOnline, build url is null");
                int originalError = 0;
                if (playId > 0)
                {
                    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                            "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", playId);

                    originalError = FactoryManager.getPlayManager().getErrorCode(playId);
                    FactoryManager.getPlayManager().stopPlay(playId);
                    FactoryManager.getPlayManager().setPlayListener(null);
                }

                notifyError(123, 107, originalError, 0, "", null);
                return;
            }
            Logger.printLog("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr",
                    "openLocalVideoByOnline, mLastUrl: " + url);

            playUrl = url;
            if (TextUtils.isEmpty(imageUrl))
            {
                this.captureImageUrl = playUrl;
            }
            else
            {
                this.captureImageUrl = imageUrl;
            }
            // Play type 1 is passed as 1 and every other type as 2.
            player.open(playUrl, backupUrls, videoInfo.getPlayType() == 1 ? 1 : 2, formatType, format,
                    startPosition2, videoInfo.isOnlyAudio());
        }
        catch (InternException e)
        {
            Logger.logThrowable("MediaPlayerMgr", e);
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "openLocalVideoByOnline error: " + e.getErrorMessage());

            int originalError = 0;
            if (playId > 0)
            {
                Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                        "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", playId);

                originalError = FactoryManager.getPlayManager().getErrorCode(playId);
                FactoryManager.getPlayManager().stopPlay(playId);
                FactoryManager.getPlayManager().setPlayListener(null);
            }

            notifyError(123, e.getErrorCode(), originalError, 0, "", null);
        }
        catch (Exception e)
        {
            Logger.logThrowable("MediaPlayerMgr", e);
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "openLocalVideoByOnline,open error: " + e.toString());

            int originalError = 0;
            if (playId > 0)
            {
                Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                        "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", playId);

                originalError = FactoryManager.getPlayManager().getErrorCode(playId);
                FactoryManager.getPlayManager().stopPlay(playId);
                FactoryManager.getPlayManager().setPlayListener(null);
            }

            notifyError(123, 102, originalError, 0, "", null);
        }
    }

    /**
     * Only the first error of a session is reported: reset() sets playerState2 to STATE_IDLE, so
     * later calls return at this guard until a new open sets another state. While a pre-roll ad is
     * in any active state, the error is parked in pendingError and the state set to STATE_ERROR,
     * with no report and no reset.
     */
    final void notifyError(int model, int what, int extra, int extra2, String msg, Object remote)
    {
        if (playerState2 == PlayerMgrState.STATE_IDLE)
        {// 避免重复报错
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "callOnErrorCB, state error, "
                    + "model:" + model + "," + "what = " + what + "," + "extra= " + extra2);
            return;
        }

        if (preAdState == VideoAdState.AD_STATE_CGIING || preAdState == VideoAdState.AD_STATE_PLAYING
                || preAdState == VideoAdState.AD_STATE_PREPARING || preAdState == VideoAdState.AD_STATE_PREPARED)
        {
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "callOnErrorCB, preAd is running, so wait, " + "model:" + model + "," + "what = " + what + ","
                            + "extra= " + extra2);

            playerState2 = PlayerMgrState.STATE_ERROR;
            pendingError = new AdEventData();
            pendingError.what = model;
            pendingError.arg1 = what;
            pendingError.arg2 = extra;
            pendingError.arg3 = extra2;
            pendingError.message = msg;
            pendingError.payload = remote;
            return;
        }

        if (null != reporter)
        {
            reporter.reportError(model, what, extra, extra2, msg);
        }

        if (null != qualityReport)
        {
            this.qualityReport.setErrorCode(what);
            this.qualityReport.setOriginalErrorCode(extra);

            final long end = System.currentTimeMillis();

            if (this.isCgiRequested)
            {
                this.mediaUtil.setErrorCode(3);
                this.mediaUtil.setEndTime(end);
                this.qualityReport.reportMediaStat(context, mediaUtil, reportSeq);
            }
            
            // 上报新增字段
            if (null != player)
            {
            	qualityReport.setRotation(player.getRotation());// 视频旋转角度
            	qualityReport.setAudioSessionId(player.getAudioSessionId());// 音频流ID
            	qualityReport.setVideoFps(player.getVideoFps());// 视频真实帧率
            	qualityReport.setVideoFrameCount(player.getVideoFrameCount());// 累计解码帧数
            }
            
            reportPlayStatus(); // 强制上报

            resetPlayStats();// 只重置播放统计信息
        }

        Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "callOnErrorCB = " + model + ","
                + "what = " + what + "," + "extra= " + extra2);

        // 将底层错误码归并为上层错误码
        if (continuePending
                && (mgrState == PlayerMgrState.STATE_RUNNING || mgrState == PlayerMgrState.STATE_PREPARED))
        {
            if (2001 == what)
            {
                what = 202;
            }
            else if (1006 != what && 1007 != what)
            {
                what = 204;
            }
            else
            {
                what = 203;
            }
        }
        else if (2011 == what || 2012 == what || 2013 == what || 1001 == what || 1003 == what || 1004 == what
                || 1005 == what || 1012 == what || 1013 == what || 1008 == what)
        {
            what = 201;
        }
        else if (2041 == what || 2042 == what || 1009 == what || 1010 == what || 1002 == what || 1011 == what)
        {
            what = 204;
        }
        else if (1006 == what || 1007 == what || 2005 == what)
        {
            what = 203;
        }
        else if (2001 == what)
        {
            what = 202;
        }
        else if (2000 == what || 1000 == what)
        {
            what = 200;
        }

        // Player metrics are read into qualityReport before this point, because player is nulled
        // right after the reset.
        reset();
        resetPlayStats();
        this.player = null;

        // 在子线程中，通知异步
        if (Looper.myLooper() != Looper.getMainLooper())
        {
            AdEventData ad = new AdEventData();
            ad.what = model;
            ad.arg1 = what;
            ad.arg2 = extra;
            ad.arg3 = extra2;
            ad.message = msg;
            ad.payload = remote;

            Message msg2 = new Message();
            msg2.what = 900008;
            msg2.obj = ad;
            handler.sendMessage(msg2);
        }
        else
        {
            if (null != playerListener)
            {
                this.playerListener.onError(
                		MediaPlayerManager.this, 
    					  model, 
    					  what, 
    					  extra2,
    					  msg, 
    					  remote);
            }
        }
    }

    /**
     * Returns the manager to STATE_IDLE and releases audio focus, ad controllers, pending handler
     * messages, the network receiver and the battery monitor. startPosition2, playUrl, backupUrls,
     * videoInfo and userInfo are not touched and keep their values.
     */
    final void reset()
    {
        Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "reset, game over");

        if (null != this.audioManager)
        {
            this.audioManager.abandonAudioFocus(audioFocusListener);
        }
        this.hasAudioFocus = false;
        
        if (adStatsHelper != null)
        {
            danmuStatus = danmuState.STATE_INIT;
            adStatsHelper.stop();
        }

        this.playerState2 = PlayerMgrState.STATE_IDLE;
        this.preAdState = VideoAdState.AD_STATE_NONE;
        this.midAdState = VideoAdState.AD_STATE_NONE;
        this.postAdState = VideoAdState.AD_STATE_NONE;
        this.currentAdState = VideoAdState.AD_STATE_NONE;
        this.pauseAdState = VideoAdState.AD_STATE_NONE;
        this.previousState = PlayerMgrState.STATE_IDLE;
        this.mgrState = PlayerMgrState.STATE_IDLE;
        this.playerState = IPlayerBase.PlayerState.IDLE;
        this.isAdLoading = false;
        this.stopStatTimer();

        formatType = 0;
        continuePending = false;
        isPaused = false;
        decodeErrors = 0;
        bufferPercent = 0;

        startPosition = 0;
        this.duration = 0;

        definition = "";
        isOffline = false;

        hasMidAd = false;
        continueFlag = false;

        playId = -1;
        cgiRetryCount = 0;
        seekCount = 0;
        adReportCount = 0;
        skipCount = 0;
        fileIndex = 0;
        adReportSource = 1;

        isFirstFrame = false;
        adRequested = false;
        adPreparingStartTime = 0;

        isCaptureEnabled = false;
        errorRetryCount = 0;

        isLivePlaying = false;
        isCgiRequested = false;
        isAdCaptureEnabled = false;

        netVideoInfo = null;

        hasOpenedSession = false;
        isLoopback = false;
        isHardwareDecode = false;
        isAdSkipped = false;

        if (null != this.videoView)
        {
            // View work is posted to the main thread when reset runs elsewhere. The runnable
            // re-checks videoView because the field can change before it runs.
            if (Looper.myLooper() != Looper.getMainLooper()) //如果在非UI线程中，会抛到UI线程处理
            { 
                this.handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (MediaPlayerManager.this.videoView != null)
                        {
                            MediaPlayerManager.this.videoView.resetView();
                        }
                    }
                });
            }
            else
            {
                this.videoView.resetView();
            }
        }

        // Each listener is cleared before the controller is paused, skipped or released, so
        // teardown callbacks do not reach this manager.
        if (null != this.preAdManager)
        {
            this.preAdManager.setListener((PreAdManager.Listener) null);
            this.preAdManager.pauseAd();
            this.preAdManager = null;
        }
        if (null != this.adController3)
        {
            this.adController3.setListener((AdController3.Listener) null);
            this.adController3.skipAd();
            this.adController3 = null;
        }

        if (null != adController)
        {
            adController.setListener(null);
            adController.release();
            adController = null;
        }

        if (null != adCountDownController)
        {
            adCountDownController.setListener(null);
            adCountDownController.release();
            adCountDownController = null;
        }

        if (null != this.adController2)
        {
            this.adController2.setListener((AdController2.Listener) null);
            this.adController2.resumeAd();
            this.adController2 = null;
        }

        if (null != liveController)
        {
            liveController.setListener(null);
        }

        // Drops queued player events so that a stale event cannot act on the freshly reset state.
        if (null != handler)
        {
            handler.removeMessages(2);
            handler.removeMessages(0);
            handler.removeMessages(1);
            handler.removeMessages(3);
            handler.removeMessages(4);
            handler.removeMessages(21);
            handler.removeMessages(22);
            handler.removeMessages(23);
            handler.removeMessages(1000);
            handler.removeMessages(1001);
            handler.removeMessages(1002);
            handler.removeMessages(1003);
            handler.removeMessages(1004);
            handler.removeMessages(1005);
            handler.removeMessages(1006);
            handler.removeMessages(1007);
            handler.removeMessages(1008);
            handler.removeMessages(1009);
            handler.removeMessages(1010);
            handler.removeMessages(1011);
            handler.removeMessages(1012);
            handler.removeMessages(1013);
            handler.removeMessages(2011);
            handler.removeMessages(2012);
            handler.removeMessages(2013);
            handler.removeMessages(2041);
            handler.removeMessages(2042);
            handler.removeMessages(2005);
        }

        // 取消网络监听广播
        if (null != this.connectivityReceiver)
        {
            // unregisterReceiver throws if the receiver is not registered. The field is cleared
            // only on success.
            try
            {
                this.context.unregisterReceiver(this.connectivityReceiver);
                this.connectivityReceiver = null;
            }
            catch (Exception e)
            {
            }
        }

        if (BatteryMonitor.isRegistered())
        {
            BatteryMonitor.unregister();
        }
    }

    /**
     * Clears only the per-playback sampling state. The error path calls it inside the report block
     * and again after reset.
     */
    private void resetPlayStats()
    {
        lastRxBytes = 0;
        bufferStarted = false;
        bufferDone = false;
        bufferCounter = 0;
        this.bufferSampleA = 0;
        bufferSampleB = 0;
        isBuffering = false;
        lastCheckTime = 0;
        hotPointFlag = 0;
    }

    /**
     * SA must not be null. An id missing from SA is shown as "Unknown(id=N)".
     */
    private String describeState(SparseArray<String> SA, int what)
    {
        String name = "Unknown(id=" + what + ")";
        if (SA.indexOfKey(what) >= 0)
        {
            name = SA.get(what);
        }
        return name;
    }

    /**
     * Safe to call repeatedly: it creates the task and timer only when absent. The first tick runs
     * at once, then every 400 ms.
     */
    final void startStatTimer()
    {
        if (this.statTimerTask == null)
        {
            this.statTimerTask = new PlayerTickTask(this);
            this.statTimerTask.setRunning(true);
        }
        if (this.progressTimer == null)
        {
            this.progressTimer = new Timer("MediaPlayerManager.startStatTimer");
            this.progressTimer.scheduleAtFixedRate(this.statTimerTask, 0L, 400L);
        }
    }

    /**
     * A cancelled TimerTask or Timer cannot be scheduled again. Nulling both makes the next
     * startStatTimer create fresh ones.
     */
    final void stopStatTimer()
    {
        if (this.statTimerTask != null)
        {
            this.statTimerTask.setRunning(false);
            this.statTimerTask.cancel();
            this.statTimerTask = null;
        }
        if (null != this.progressTimer)
        {
            this.progressTimer.purge();
            this.progressTimer.cancel();
            this.progressTimer = null;
        }
    }

    protected void checkPreEnd()
    {
        // 播放进入最后 3 秒时通知缓存管理器
        if (!UIconfig.cacheConfig.isDisabled && cacheManager != null && this.getDuration() > 0
                && this.getCurrentPostion() > this.getDuration() - 3000L)
        {
            cacheManager.notifyNearEnd();
        }
    }

    /**
     * The rate assumes one call per 400 ms timer tick. For example, 204800 new bytes gives 204800
     * * 1000 / 400 = 512000 bytes/s.
     */
    protected void reportNetSpeed() 
    {
		long total = SystemInfo.getTotalRxBytes(context);
		long speed = (long) ((total - lastRxBytes) * 1e3 / 400.0);
        // Updated even when the sample is discarded, so the next sample covers only one tick.
        lastRxBytes = total;
        final long downloadSpeed = speed;
		// Negative samples and samples of 8 MiB/s (8388608 bytes/s) or more are not recorded.
		if (downloadSpeed >= 0 && downloadSpeed < 8388608)// 1024*1024* 8,超过 8M/s 的就不记录
		{
			qualityReport.addSpeedSample(speed);
			if (null != reporter)
			{
				reporter.setMaxSpeed((int) (speed / 1024L));
			}

			loadStats.count++;
			loadStats.bufferCount += speed;
			if (loadStats.count > 0)
			{
				// Running average in KB/s. For example, three samples summing to 1536000 give
				// 1536000 / 3 / 1024 = 500. The quality report gets it on samples 10, 20 and so
				// on, and the reporter on samples 1, 11, 21 and so on.
				loadStats.angle = loadStats.bufferCount / loadStats.count / 1024;// 平均速度,KB/S
				if (loadStats.count % 10 == 0)
				{
					qualityReport.setAverageSpeed(loadStats.angle);
				}
				if (loadStats.count % 10 == 1 && null != reporter)
				{
					reporter.setClSpeed(loadStats.angle);
				}
			}
		}
    }
}
