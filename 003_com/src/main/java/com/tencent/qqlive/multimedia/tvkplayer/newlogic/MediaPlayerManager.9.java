package com.tencent.qqlive.multimedia.tvkplayer.newlogic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.ITVKPlayManager;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.multimedia.tvkcommon.utils.IntParser;
import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.multimedia.tvkcommon.utils.ReportParamBuilder;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.multimedia.tvkplayer.live.TVKLiveVideoInfo;
import com.tencent.qqlive.multimedia.tvkplayer.logic.DefinitionSelector;
import com.tencent.qqlive.multimedia.tvkplayer.logic.ErrorCodeFormatter;
import com.tencent.qqlive.multimedia.tvkplayer.logic.PlayParamsHelper;
import com.tencent.qqlive.multimedia.tvkplayer.logic.PlayerListener;
import com.tencent.qqlive.multimedia.tvkplayer.newvideoad.AdMgrFactory;
import com.tencent.qqlive.multimedia.tvkplayer.renderview.TVKPlayerVideoView;
import com.tencent.qqlive.multimedia.tvkplayer.report.TVKPlayerQualityReport;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.AdBreak;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.AdItem;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.MidAd;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.SinglePlayerAd;
import com.tencent.qqlive.multimedia.tvkplayer.vodcgi.TVKVideoInfo;
import java.util.List;

/**
 * Media player manager coordinating ads, video info requests and playback state.
 */
@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements ITVKMediaPlayer
{
    /**
     * Every log line from this class uses this tag, including those written from the handler
     * thread.
     */
    private String logTag = "MediaPlayerMgr[TVKTVKMediaPlayerManagerNew.java]";

    // Player states
    public static int PLAYER_STATE_PREPARING = 300002;
    public static int PLAYER_STATE_PREPARED = 300004;
    public static int PLAYER_STATE_PAUSED = 300005;
    public static int PLAYER_STATE_ERROR = 300006;

    private Context context;
    private PlayerControl selnoLin;
    private TVKPlayerVideoView videoView; // Video view (playback window)
    private ITVKPlayManager playManager = null;

    private boolean isAdDownloadDone = false;
    private long cgiStartTime;
    private boolean isAdPrepared = false;
    private boolean isAdPlaying = false;
    // Mid-roll ad remaining countdown time
    private long midAdCountdown = 0L;

    // Playback status
    private int mgrState = 100001;
    private boolean isLiveSwitched = false;
    private boolean isReleased = false; // Whether already released
    /**
     * Volatile because the definition-switch path raises this value and handlePrepared reads it to
     * decide which state to restore after the player is prepared again.
     */
    private volatile int mgrStateBeforeSwitchPlayer = 100001;
    private volatile int playerStateBeforeSwitchPlayer = MediaPlayerManager.PLAYER_STATE_IDLE;

    // Video info
    private TVKLiveVideoInfo liveVideoInfo;
    private String playUrl = null; // Playback source
    private TVKNetVideoInfo netVideoInfo = null; // Video CGI output
    private TVKPlayerVideoInfo playerVideoInfo = null; // Video input (vid, pid, etc.)
    private TVKUserInfo userInfo = null; // User info

    private ITVKMediaPlayer.OnGetUserInfoListener userInfoListener; // externally set getuserinfo callback
    private PlayerListener playerListener; // External player callback
    private SinglePlayerAd adManager2; // Post-roll ad manager
    private MidAd midAd;

    private ErrorCodeFormatter formatHelper;

    /**
     * A value above 0 marks an open session with playManager. Each stop resets it to 0, so every
     * "playId > 0" check fails until a new session is assigned.
     */
    private int playId = -1; // Playback session ID
    /**
     * Static, so one counter is shared by every manager instance in the process and passed along
     * with each play-count report.
     */
    private static int sessionCounter = 0;

    private int errorCount = 0;
    private int adReportIndex = 0;
    private String errorCodeDetail = "";
    private TVKPlayerQualityReport qualityReport;

    private String definition = ""; // Current definition
    private long cachedDuration = 0L;
    private boolean isDolbyPreview = false;
    private int videoHeight = -1; // Video actual height
    private int videoWidth = -1; // Video actual width
    private String audioCodecInfo = ""; // Audio codec

    private boolean isHevcFallback = false;

    private long bufferEndLength = 0L;

    private boolean definitionSwitchPending = false;
    private boolean isInnerSwitchDef = false;

    private boolean isPermissionLimited = false;  // To indicate whether it is a permission limited video.
    private List<AdBreak> adList;
    private AdBreak currentAd;
    /**
     * Ad states as the code uses them: 200002 loading, 200003 preparing, 200004 ready to play,
     * 200005 playing. 200001 and 200006 both count as "no ad in progress" when deciding whether to
     * report onVideoPrepared.
     */
    private int preAdState = 200001; // Pre-roll ad status
    private int postAdState = 200001; // Post-roll ad status
    private int midAdState = 200001; // Mid-roll ad status
    private int captureState = 200001;
    private int loopAdState = 200001;

    private List<AdItem> adInfoList = null;

    /**
     * Every message below is handled on the looper passed to the constructor, so the handlers run
     * one at a time on that thread.
     */
    @SuppressLint("HandlerLeak")
    private class PlayerHandler extends Handler
    {
        public PlayerHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            // formatHelper is dereferenced for every message, so it must be set before the first
            // message is posted.
            Logger.i(logTag, "SelnoLin msg arrives: " + formatHelper.getMessageName(1, msg.what) + ", value: " + msg.what + ", arg1: " + msg.arg1 + ", arg2: " + msg.arg2);
            switch (msg.what)
            {
                case 900001:
                    // The post-roll ad manager is created fresh on this message. A null factory
                    // result leaves postAdState at 200001, so completion never waits for a
                    // post-roll ad.
                    adManager2 = AdMgrFactory.createAdManager(context, videoView);
                    try
                    {
                        if (null != adManager2) {
                            adManager2.setAdListener(postRollCallback);
                            if (userInfoListener != null) {
                                // User info is refreshed from the external listener right before
                                // the ad request, so the ad is loaded with the current user.
                                userInfo = userInfoListener.onGetUserInfo(MediaPlayerManager.this);
                            }
                            postAdState = 200002;
                            adManager2.setDolbyPreview(isDolbyPreview);
                            adManager2.loadAd(playerVideoInfo, definition, userInfo);
                        } else {
                            postAdState = 200001;
                        }
                    } catch (Exception e)
                    {
                        Logger.e(logTag, e.toString());
                    }
                    break;
                case 900004:
                    handleVideoInfoResult(msg.arg1, (TVKVideoInfo) msg.obj);
                    break;
                case 900005:
                    // A null payload is replaced by an empty string so handlePlayFail never
                    // receives null as its detail.
                    if (msg.obj != null)
                    {
                        handlePlayFail(msg.arg1, msg.arg2, msg.obj);
                    }
                    else
                    {
                        handlePlayFail(msg.arg1, msg.arg2, "");
                    }
                    break;
                case 900006:
                    handleLiveInfoSucceed((TVKLiveVideoInfo) msg.obj);
                    break;
                case 900007:
                    handleLiveInfoFailed((TVKLiveVideoInfo) msg.obj);
                    break;
                case 900008:
                    playVideoAfterAd(msg.arg1 == 1);
                    break;
                case 900010:
                    // The error state is stored in arg2 because retryPlay passes msg.arg2 as the
                    // error code when there is no lower definition and no proxy error code.
                    msg.arg2 = PLAYER_STATE_ERROR;
                    try {
                        if (false) {
                            throw (TVKPlayerException) null;
                        }
                        // arg1 is overwritten with the current position, which handleRetryMessage
                        // then passes as the retry position. If reading the position fails, arg1
                        // keeps whatever the sender put there.
                        msg.arg1 = (int) selnoLin.getPlayPosition();
                    } catch (TVKPlayerException ex) {
                        Logger.printException(logTag, ex);
                    }
                    handleRetryMessage(msg);
                    break;
                case 900011:
                    // Payloads that are not a String are dropped without any callback.
                    if (msg.obj instanceof String) {
                        onMediaInfoError(msg.arg1, msg.arg2, (String) msg.obj);
                    }
                    break;
                default:
                    Logger.w(logTag, "TVKTVKMediaPlayerManagerNew.handleMessage() doesn't handle this msg!!");
                    break;
            }
        }
    }

    /**
     * With play == false, a failure that leaves no definition to switch to returns before any
     * error is dispatched.
     */
    private synchronized void handleRetryMessage(Message msg) {
        retryPlay(msg, msg.arg1, false);
    }

    // Switches to a lower definition after a playback failure, or reports the error when none is left
    private void retryPlay(Message msg, long currentPositionMs, boolean play)
    {
        String autoSwitchDef = null;
        if (null != playerVideoInfo && null != netVideoInfo) {
            // Setting the config key "decrease_def" to "false" (any case) turns off automatic
            // lowering of the definition. A missing key defaults to "true".
            String strValue = playerVideoInfo.getConfigMapValue("decrease_def", "true");
            if (!TextUtils.isEmpty(strValue) && strValue.equalsIgnoreCase("false"))
            {
                autoSwitchDef = null;
            } else if (TVKMediaPlayerConfig.PlayerConfig.switch_def_strategy_optimize.getValue())
            {
                int downloadSpeed = getDownloadSpeed(3);
                Logger.i(logTag, "switchDefinition ready, get download speed:" + downloadSpeed);
                autoSwitchDef = DefinitionSelector.getSwitchDefinitionBySpeed(downloadSpeed, netVideoInfo.getCurDefinition(), netVideoInfo.getDefinitionList(), playerVideoInfo.getPlayType(), netVideoInfo.getPrePlayTime());
            }  else {
                autoSwitchDef = DefinitionSelector.getLowerDefinition(netVideoInfo.getCurDefinition(), netVideoInfo.getDefinitionList(), playerVideoInfo.getPlayType());
            }
        }

        // This early return runs before the HEVC check below. A definition cleared by that check
        // therefore leads to an error report, not a silent return.
        if (autoSwitchDef == null && !play) {
            return;
        }

        if (!TVKMediaPlayerConfig.PlayerConfig.hevc_to_h264_to_sd.getValue())
        {
            try {
                // After an HEVC fallback has already dropped to a non-HEVC "hd" stream, no further
                // switch is made, so the failure is reported as an error. A null current
                // definition throws here; it is logged and the chosen definition is kept.
                if (netVideoInfo != null && netVideoInfo.getCurDefinition().getDefn().equalsIgnoreCase("hd")
                        && !netVideoInfo.isHevc() && isHevcFallback)
                {
                    autoSwitchDef = null;
                }
            } catch (Exception e)
            {
                Logger.e(logTag, e.toString());
            }
        }

        int errorCodeVal = 0;
        int errorCode1 = 0;
        // The proxy error code is read before stopPlay because playId is zeroed right after the
        // stop.
        if (playId > 0 && playManager != null)
        {
            Logger.i(logTag, "playRetry, FacadeFactory.getFacade().stopPlay(mPlayID=" + playId);
            String strErrorCode = playManager.getPlayErrorCodeStr(playId);
            Logger.i(logTag, "playRetry, FacadeFactory.getFacade().stopPlay mPlayID=" + playId + ", errorcode: " +  strErrorCode);
            if ( !TextUtils.isEmpty(strErrorCode)) {
                // The expected format is "<code>;<detail>", with an optional ".suffix" on the
                // detail. For example, "12;345.6" gives errorCode1 = 12, errorCodeVal = 345 and
                // errorCodeDetail "345.6". Unparsable parts become 0, and a string with fewer than
                // two parts leaves both codes at 0.
                String [] strErrorcodes = strErrorCode.split(";");
                if (strErrorcodes.length >= 2) {
                    errorCode1 = IntParser.parseInt(strErrorcodes[0], 0);
                    errorCodeDetail = strErrorcodes[1];
                    if (TextUtils.isEmpty(strErrorcodes[1]) || !strErrorcodes[1].contains(".")) {
                        errorCodeVal = IntParser.parseInt(strErrorcodes[1], 0);
                    } else {
                        String[] errorCodeNodes = strErrorcodes[1].split("[.]");
                        errorCodeVal = IntParser.parseInt(errorCodeNodes[0], 0);
                    }
                }
            }
            // The playing state is set to 3 before stopPlay, so it is recorded while the session
            // still exists.
            playManager.setPlayingState(playId, 3);
            playManager.stopPlay(playId);
            playId = 0; // playID set to 0 after stopping
        }

        if (autoSwitchDef == null) {
            // With no proxy code, the error is reported under model 200 with the code from
            // msg.arg2. Otherwise the proxy's own pair of codes is reported.
            if (errorCode1 == 0) {
                dispatchErrorEvent(200, msg.arg2, 0, (int) currentPositionMs, String.valueOf(errorCodeVal), null);
            } else {
                dispatchErrorEvent(errorCode1, errorCodeVal, 0, (int) currentPositionMs, String.valueOf(errorCodeVal), null);
            }
            return;
        }

        // The value is only ever raised here. The switch must not lower the state that
        // handlePrepared will later restore, which relies on the numeric order of the 1000xx
        // states.
        if (mgrStateBeforeSwitchPlayer < mgrState) {
            mgrStateBeforeSwitchPlayer = mgrState;
        }
        // The retry reason recorded is the message code that triggered the retry.
        qualityReport.setRetryReason(String.valueOf(msg.what));
        switchDefinitionInner(autoSwitchDef, currentPositionMs);
    }

    /**
     * Calls retryPlay with play == true, so an error is dispatched even when no lower definition
     * exists.
     */
    private void retryPlayWithMessage(Message msg, long currentPositionMs) {
        if (msg == null) {
            Logger.i(logTag, "playRetyr, msg=null");
            return;
        }
        retryPlay(msg, currentPositionMs, true);
    }

    /**
     * Whether the start position lies within 10 seconds of the end of the preview part of a VOD video.
     */
    private boolean isInDolbyPreviewRange(long mBgnPlaytime) {
        // playerVideoInfo is dereferenced without a null check, so it must be set before this is
        // called. The preview end positions are in seconds and are multiplied by 1000 to compare
        // with the start in milliseconds. For example, prePlayTime 360 with a start of 352000
        // gives 360000 - 352000 = 8000, which is under 10000, so the result is true. A start past
        // the end gives a negative difference, which also counts as in range.
        if (TVKMediaPlayerConfig.PlayerConfig.enable_dolby_preview.getValue()) {
            if ((playerVideoInfo.getPlayType() == 2 || playerVideoInfo.getPlayType() == 3)
                    && netVideoInfo != null && (netVideoInfo.getExem() > 0 || netVideoInfo.getSt() != 2)
                    && mBgnPlaytime >= 0
                    && ((netVideoInfo.getPrePlayEndPos() >= 0 && (netVideoInfo.getPrePlayEndPos() * 1000 - mBgnPlaytime) < 10000L)
                    || (netVideoInfo.getPrePlayTime() >= 0 && (netVideoInfo.getPrePlayTime() * 1000 - mBgnPlaytime) < 10000L))) {
                return true;
            }
        }
        else {
            if ((playerVideoInfo.getPlayType() == 2 || playerVideoInfo.getPlayType() == 3)
                    && netVideoInfo != null && netVideoInfo.getSt() != 2
                    && mBgnPlaytime >= 0
                    && netVideoInfo.getPrePlayTime() >= 0 && (netVideoInfo.getPrePlayTime() * 1000 - mBgnPlaytime) < 10000L) {
                return true;
            }
        }

        return false;
    }

    private void handlePermissionTimeout() {
        if (mgrState == 100001
                || mgrState == 100012
                || mgrState == 100007) {
            Logger.e(logTag, "ITVKPlayerBase.PLAYER_BASE_PERMISSION_TIMEOUT, state error: " + mgrState);
            return;
        }

        // The state is set before any callback so that a re-entrant timeout or completion hits the
        // guard above.
        mgrState = 100007;

        ReportParamBuilder builder = new ReportParamBuilder<>();
        // Play info is collected while playId is still valid, because the stop below zeroes it.
        PlayParamsHelper.collectPlayInfo(playManager, playId, builder.build());

        if (playId > 0 && playManager != null) {
            Logger.i(logTag, "FacadeFactory.getFacade().stopPlay(mPlayID=" + playId);
            playManager.stopPlay(playId);
            playId = 0; // playID set to 0 after stopping
        }

        dispatchEvent(113, 0, 0, "", builder.put("currentposition", getCurrentPosition()).toEventInfo());

        finishReport();
        resetPlayState();
        if (null != adManager2)
        {
            adManager2.notifyVideoComplete();
        }
        if (null != adManager2 && adManager2.hasAd())
        {
            // When the post-roll ad is ready it is played immediately. onPostrollAdPrepared and
            // event 510 fire only when a post-roll listener is registered, but the ad plays either
            // way.
            if (200004 == postAdState)
            {
                adManager2.playAd();
                postAdState = 200005;
                if (null != playerListener && playerListener.hasPostrollAdListener())
                {
                    playerListener.onPostrollAdPrepared(this, adManager2.getAdDuration());
                    dispatchEvent(510, 0 , 0, "", null);
                }
            }
            else
            {
                // Post-roll ad not ready yet: request it
                postAdState = 200003;
                if (null != playerListener)
                {
                    playerListener.onPostrollAdPreparing(this);
                }

                adManager2.prepareAd();
            }
        }
        else
        {
            // With no post-roll ad, the player is reset before the listener is notified. Without a
            // permission-timeout listener, onCompletion is called instead.
            reset();

            if (null != playerListener)
            {
                if (playerListener.hasPermissionTimeoutListener())
                {
                    playerListener.onPermissionTimeout(this);
                }
                else
                {
                    playerListener.onCompletion(this);
                }
            }
        }
    }

    /**
     * Handles the prepared callback after an inner definition switch.
     */
    private void handlePrepared(boolean isDolby) {
        if (null != playerListener) {
            // Info 41 carries the new definition, and info 22 follows it.
            playerListener.onInfo(this, 41, definition);
            playerListener.onInfo(this, 22, null);
        }

        // The flag is cleared first so the next prepared callback takes the normal path in
        // onPrepared.
        isInnerSwitchDef = false;
        Logger.i(logTag, "onPrepared, mgrState before switch player : " +  mgrStateBeforeSwitchPlayer + ", playerState before switch player" +  playerStateBeforeSwitchPlayer);
        // 100006 restarts playback with start2. The paused branch only sets the state to 100005
        // and does not start.
        if (mgrStateBeforeSwitchPlayer == 100006) {
            if (playerStateBeforeSwitchPlayer == PLAYER_STATE_PAUSED) {
                Logger.i(logTag, "switch onPrepared, last state is pause");
                mgrState = 100005;
            } else {
                Logger.i(logTag, "switch onPrepared, last state is running");
                try {
                    Logger.i(logTag, "PLAYER_PREPARED, switchpalyer, start auto");
                    mgrState = 100006;
                    selnoLin.start2();
                } catch (Exception ex) {
                    Logger.w(logTag, "StartVideo, Exception happened: " + ex.toString());
                    Logger.printException(logTag, ex);
                }
            }
        } else if (mgrStateBeforeSwitchPlayer == 100005) {
            Logger.i(logTag, "switch onPrepared, last state is prepared");
            if (null != playerListener) {
                playerListener.onVideoPrepared(this);
            }
        } else if (mgrStateBeforeSwitchPlayer == 100004
                || mgrStateBeforeSwitchPlayer == 100002
                || mgrStateBeforeSwitchPlayer == 100003) {
            Logger.i(logTag, "switch onPrepared, last state is preparing");
            if (playId > 0) {
                dispatchEvent(14, 0, 0, "", playManager == null ? null : playManager.getCurrentPlayCDNURL(playId));
            }

            // The prepared report and play count are sent only when this is neither a live switch
            // nor a pending definition switch. errorCount is then set to 1 for later reports.
            if (!isLiveSwitched && !definitionSwitchPending) {
                ReportParamBuilder builder = new ReportParamBuilder<>();
                boolean isVR = false;
                if (null != videoView && videoView.getCurrentRenderType() == 1) {
                    isVR = true;
                }
                if (null != liveVideoInfo) {
                    builder.put("encformat", liveVideoInfo.isHevc() ? 1 : 0);
                }
                long readheaderTime = 0;
                try
                {
                    readheaderTime = selnoLin.getDownloadSize();
                }
                catch (TVKPlayerException ex)
                {
                    Logger.printException(logTag, ex);
                }
                reportPlayAction(playManager, playId, 102, builder.put("readheadertime", String.valueOf(readheaderTime)).put("vr", isVR).put("dolby", isDolby).put("videoloadingetime", System.currentTimeMillis()).put("duration", getDuration()).build());
                bufferEndLength = SystemClock.elapsedRealtime();

                Logger.e("播放量上报", "正片缓冲就绪上报播放量");
                qualityReport.reportPlayCount(context, playUrl, 0, 10, errorCount, adReportIndex, sessionCounter);
                errorCount = 1;
            }

            // onVideoPrepared is held while a pre-roll ad is active or while the surface is not
            // ready.
            if (preAdState == 200001
                    || preAdState == 200006) {
                if (playerListener != null) {
                    if (null != videoView && !videoView.isSurfaceReady()) {
                        Logger.w(logTag, "PLAYER_PREPARED, switch player, surface not ready:, wait surface create");
                    } else {
                        playerListener.onVideoPrepared(this);
                    }
                }
            } else {
                Logger.i(logTag, "PLAYER_PREPARED, ad is playing, so wait");
            }
        } else if (mgrStateBeforeSwitchPlayer == 100012) {
            // After a stop that can continue, prepared is reported only if no mid-roll, pre-roll
            // or post-roll ad is in progress.
            if ((midAdState == 200001
                || midAdState == 200006)
                && (preAdState == 200001
                || preAdState == 200006)
                && (postAdState == 200001
                || postAdState == 200006))
            {
                Logger.i(logTag, "PLAYER_PREPARED, last state is STATE_STOPPED_CAN_CONTINUE");
                if (null != playerListener)
                {
                    playerListener.onVideoPrepared(this);
                }
            }
        } else {
            Logger.i(logTag, "PLAYER_PREPARED, must something is wrong, mMgrStateBeforeSwitchPlayer = " + mgrStateBeforeSwitchPlayer);
        }
    }

    private synchronized void onPrepared() {
        // A new prepare clears the released flag before any state is touched.
        isReleased = false;
        mgrState = 100005;
        playerStateBeforeSwitchPlayer = PLAYER_STATE_PREPARED;
        videoWidth = selnoLin.getVideoWidth();
        videoHeight = selnoLin.getVideoHeight();
        if (cachedDuration == 0L) {
            getDuration();
        }

        // Detect Dolby audio from the stream info
        boolean isDolby = false;
        // The stream info is read only while audioCodecInfo is empty. Once it has been filled,
        // later prepares leave isDolby false.
        if (TextUtils.isEmpty(audioCodecInfo)) {
            try {
                audioCodecInfo = selnoLin.getStreamInfo();
            } catch (TVKPlayerException ex) {
                Logger.printException(logTag, ex);
            }
            // Only these four exact spellings are recognised as Dolby. Other casings do not match.
            if (!TextUtils.isEmpty(audioCodecInfo) && (audioCodecInfo.contains("AudioCodec=ac3") || audioCodecInfo.contains("AudioCodec=AC3")
                    || audioCodecInfo.contains("AudioCodec=EAC3") || audioCodecInfo.contains("AudioCodec=eac3"))) {
                isDolby = true;
            }
        }

        Logger.i(logTag, "onPrepared, mIsInnerSwitchDef : " + isInnerSwitchDef);
        if (isInnerSwitchDef) {
            handlePrepared(isDolby);
        } else {
            if (playId > 0) {
                dispatchEvent(14, 0, 0, "", playManager == null ? null : playManager.getCurrentPlayCDNURL(playId));
            }
            if (!isLiveSwitched && !definitionSwitchPending) {
                long readheaderTime = 0;
                try
                {
                    readheaderTime = selnoLin.getDownloadSize();
                }
                catch (TVKPlayerException ex)
                {
                    Logger.printException(logTag, ex);
                }
                boolean isVR = false;
                if (null != videoView && videoView.getCurrentRenderType() == 1) {
                    isVR = true;
                }
                reportPlayAction(playManager, playId, 102, new ReportParamBuilder().put("readheadertime", String.valueOf(readheaderTime)).put("vr", isVR).put("dolby", isDolby).put("videoloadingetime", System.currentTimeMillis()).put("duration", getDuration()).build());
                bufferEndLength = SystemClock.elapsedRealtime();

                Logger.e("播放量上报", "正片缓冲就绪上报播放量");
                qualityReport.reportPlayCount(context, playUrl, 0, 10, errorCount, adReportIndex, sessionCounter);
                errorCount = 1;
            }

            // Checked in priority order: an active pre-roll ad, then a mid-roll ad that is
            // playing, then a mid-roll ad that is ready with its countdown finished. Only after
            // these is onVideoPrepared considered.
            if (preAdState != 200001 && preAdState != 200006) {
                Logger.i(logTag, "PLAYER_PREPARED, pre ad is playing, so wait, state: " + preAdState);
            } else if (isLiveSwitched && (captureState == 200005 || midAdState == 200005)) {
                Logger.i(logTag, "PLAYER_PREPARED, mid ad is playing, so wait, midad state: " + midAdState);
            } else if (isLiveSwitched && midAd != null && midAdCountdown <= 0L && (captureState == 200004 || midAdState == 200004)) {
                Logger.i(logTag, "PLAYER_PREPARED, mid ad is playing, so wait, midad state: " + midAdState);
                if (playerListener != null) {
                    // The countdown has reached 0 while the mid-roll ad is ready, so the listener
                    // is told the ad's remaining time instead of being told the video is prepared.
                    playerListener.onMidAdEndCountdown(this, midAd.getRemainingTime());
                }
            } else if (playerListener != null) {
                if (null != videoView && !videoView.isSurfaceReady()) {
                    Logger.w(logTag, "PLAYER_PREPARED, surface have not create, wait surface create");
                } else {
                    playerListener.onVideoPrepared(this);
                }
            }
        }

        if (definitionSwitchPending) {
            // Definition-switch report 801. The position is converted from milliseconds to
            // seconds.
            reportPlayAction(playManager, playId, 801, new ReportParamBuilder().put("switchdefpetime", getCurrentPosition() / 1000L).put("seconfbufferetime", System.currentTimeMillis()).build());
        }
    }

    private void onCompletion() {
        if (mgrState == 100001 || mgrState == 100012 || mgrState == 100007) {
            Logger.e(logTag, "handleComplete, state error: " + mgrState);
            return;
        }
        // Play type 8 restarts from the beginning instead of completing
        if (null != playerVideoInfo && 8 == playerVideoInfo.getPlayType()) {
            if (mgrStateBeforeSwitchPlayer < mgrState) {
                mgrStateBeforeSwitchPlayer = mgrState;
            }
            restartPlay(0L, true);
            return;
        }
        mgrState = 100007;
        ReportParamBuilder builder = new ReportParamBuilder<>();
        PlayParamsHelper.collectPlayInfo(playManager, playId, builder.build());
        try {
            if (playId > 0 && playManager != null) {
                Logger.i(logTag, "handleComplete,FacadeFactory.getFacade().stopPlay(mPlayID=" + playId);
                playManager.stopPlay(playId);
                playId = 0;
            }
        } catch (Exception ex) {
            Logger.printException(logTag, ex);
        }
        dispatchEvent(113, 0, 0, "", builder.put("currentposition", getCurrentPosition()).toEventInfo());
        finishReport();
        resetPlayState();
        try {
            if (null != adManager2) {
                adManager2.notifyVideoComplete();
            }
            if (null != adManager2 && adManager2.hasAd()) {
                try {
                    if (200004 == postAdState) {
                        adManager2.playAd();
                        postAdState = 200005;
                        if (null != playerListener && playerListener.hasPostrollAdListener()) {
                            playerListener.onPostrollAdPrepared(this, adManager2.getAdDuration());
                            dispatchEvent(510, 0, 0, "", null);
                        }
                    } else {
                        postAdState = 200003;
                        if (null != playerListener) {
                            playerListener.onPostrollAdPreparing(this);
                        }
                        adManager2.prepareAd();
                    }
                } catch (Throwable ex) {
                    // If post-roll handling throws, playback falls back to a plain reset and
                    // onCompletion.
                    Logger.printException(logTag, ex);
                    reset();
                    if (null != playerListener) {
                        playerListener.onCompletion(this);
                    }
                }
            } else {
                try {
                    if (null != adManager2) {
                        adManager2.closeAd();
                    }
                    long prePlayTime = 0L;
                    int st = 2;
                    int exem = 0;
                    if (netVideoInfo != null) {
                        prePlayTime = netVideoInfo.getPrePlayTime();
                        st = netVideoInfo.getSt();
                        exem = netVideoInfo.getExem();
                    }
                    // A preview-limited video (prePlayTime > 0, play type 1) ends through the
                    // permission-timeout path.
                    if (prePlayTime > 0L && null != playerVideoInfo && playerVideoInfo.getPlayType() == 1) {
                        if (null != playerListener) {
                            isPermissionLimited = false;
                            reset();
                            if (playerListener.hasPermissionTimeoutListener()) {
                                playerListener.onPermissionTimeout(this);
                            } else {
                                Logger.i(logTag, "In Play limited!mOnPermissionTimeoutListener is null!" + playId);
                                playerListener.onCompletion(this);
                            }
                        }
                    } else if (8 != st && exem <= 0 || null == playerVideoInfo || playerVideoInfo.getPlayType() != 2 && playerVideoInfo.getPlayType() != 3) {
                        reset();
                        if (null != playerListener) {
                            playerListener.onCompletion(this);
                        }
                    } else if (null != playerListener) {
                        isPermissionLimited = false;
                        reset();
                        if (playerListener.hasPermissionTimeoutListener()) {
                            playerListener.onPermissionTimeout(this);
                        } else {
                            Logger.i(logTag, "In Play limited!mOnPermissionTimeoutListener is null!" + playId);
                            playerListener.onCompletion(this);
                        }
                    }
                } catch (Throwable ex) {
                    Logger.printException(logTag, ex);
                }
            }
        } catch (Exception ex) {
            Logger.printException(logTag, ex);
        }
    }

    private void handleABLoopChanged() {
        if (mgrState == 100001 || mgrState == 100012 || mgrState == 100007) {
            Logger.e(logTag, "handleABLoopChanged, state error: " + mgrState);
            return;
        }
        if (playerListener != null) {
            Logger.i(logTag, "handleABLoopChanged");
            playerListener.onLoopBackChanged(this);
        }
    }

    private void handleOneLoopComplete() {
        if (mgrState == 100001 || mgrState == 100012 || mgrState == 100007) {
            Logger.e(logTag, "handleOneLoopComplete, state error: " + mgrState);
            return;
        }
        if (playerListener != null) {
            playerListener.onInfo(this, 55, null);
        }
    }

    private void handleOneLoopStart() {
        if (mgrState == 100001 || mgrState == 100012 || mgrState == 100007) {
            Logger.e(logTag, "handleOneLoopStart, state error: " + mgrState);
            return;
        }
        if (playerListener != null) {
            playerListener.onInfo(this, 56, null);
        }
    }

    private void reportPlayerCreateStart() {
        dispatchEvent(100, 0, 0, "", null);
    }

    private void reportPlayerCreated(int playerType, int errorCode, long elapsedMs) {
        ReportParamBuilder builder = new ReportParamBuilder<>();
        if (errorCode != 0) {
            // The two values are joined as text, giving "200111006", not their numeric sum.
            builder.put("detailcode", String.valueOf(200) + String.valueOf(111006));
        }
        dispatchEvent(101, 0, 0, "",
                builder.put("createplayertype", playerType == 1 ? 0 : 1).put("detailetime", elapsedMs)
                .put("usesysreason", "").toEventInfo());
    }
}
