package com.tencent.qqlive.multimedia.tvkplayer.newlogic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.ITVKPlayManager;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.multimedia.tvkcommon.utils.ReportParamBuilder;
import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.multimedia.tvkplayer.live.TVKLiveVideoInfo;
import com.tencent.qqlive.multimedia.tvkplayer.logic.TVKInternException;
import com.tencent.qqlive.multimedia.tvkplayer.logic.TVKPlayerStrategy;
import com.tencent.qqlive.multimedia.tvkplayer.logic.PlayerListener;
import com.tencent.qqlive.multimedia.tvkplayer.logic.ErrorCodeFormatter;
import com.tencent.qqlive.multimedia.tvkplayer.newvideoad.ITVKAdMgr;
import com.tencent.qqlive.multimedia.tvkplayer.report.TVKPlayerQualityReport;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.VideoAd;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.SinglePlayerAd;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.MidAd;
import com.tencent.qqlive.multimedia.tvkplayer.vodcgi.TVKVideoInfo;

@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements ITVKMediaPlayer {

    private String logTag = "MediaPlayerMgr[TVKTVKMediaPlayerManagerNew.java]";

    public static int ERROR_CODE_INNER_SDK = 300002;

    public static int ERROR_CODE_INNER_MODEL = 300005;

    // 广告播放控制器
    private ITVKAdMgr adMgr;

    private VideoAd adManager;

    private SinglePlayerAd postRollAd;

    private MidAd midAd;

    // 片头广告的播放状态
    private int preAdState = 200001;

    // 片尾广告的播放状态
    private int postAdState = 200001;

    // 中插广告的播放状态
    private int midAdState = 200001;

    private long adRemainTime = 0L;

    // PlayerManager的状态
    private int playerState = 100001;

    private boolean isLiveSwitched = false;
    private boolean isReleased = false;


    private TVKVideoInfo videoInfo;
    private TVKVideoInfo switchedVideoInfo;

    private TVKLiveVideoInfo liveVideoInfo;

    private String playUrl = null;
    private String[] backupUrls = null;
    private String captureUrl = null;
    private TVKNetVideoInfo netVideoInfo = null;
    private TVKPlayerVideoInfo playerVideoInfo = null;
    private TVKUserInfo userInfo = null;


    private int curPlayId = -1;

    private int playId = -1;
    private int livePlayId = -1;

    private ITVKPlayManager playManager = null;

    private boolean isPreparedDownload = false;

    // 缓冲百分比,0~100
    private int bufferPercent = 0;

    private TVKPlayerQualityReport qualityReport;
    private PlayerControl selnoLin;

    private String definition = "";
    private long startPosition = 0L;
    private long endPosition = 0L;
    private float playSpeed = -1.0F;

    // 最近一次有效的进度
    private long lastValidPosition = 0L;
    private long currentPosition = 0L;
    private long cachedDuration = 0L;

    private int streamFormat = 0;

    private boolean isBackPlaying = false;
    private boolean isFirstSeek = true;

    // 上一次播放的视频编码类型
    private int hevcSwitchMode = -1;

    // 切换的音轨的名字
    private String audioTrackName = null;
    private TVKVideoInfo cachedVideoInfo = null;

    private Context context;


    private OnGetUserInfoListener userInfoListener;

    private PlayerListener playerListener;

    private ErrorCodeFormatter formatHelper;

    private int adRetryCount = 0;

    private int adMode = 0;

    // 播放广告断点
    private long breakPosition = 0L;

    private int definitionSwitchMode = 0;

    @Override
    public void seekForLive(long positionMilSec) {
        Logger.info(logTag, "positionMilSec  == "
                + positionMilSec);

        // A zero position is ignored; no state check or reopen happens.
        if (0 == positionMilSec) {
            return;
        }

        // Live seeking is accepted only in states 100005, 100006 and 100012; any other state is
        // logged and left unchanged.
        if ((100006 != playerState)
                && (100005 != playerState)
                && (100012 != playerState)) {
            Logger.error(logTag, "SeekForLive, state error: " + playerState);
            return;
        }

        // 直播转点播|回看、再次回看、回到直播
        if ((null != playerVideoInfo) && (1 == playerVideoInfo.getPlayType())) {

            // If the request already carries "playbacktime", the first-seek branch is skipped, so
            // this seek goes straight to the back-to-live or in-window path.
            if (null != playerVideoInfo.getExtraRequestParamValue(
                    "playbacktime", null)) {
                Logger.info(logTag, "seekForLive playbacktime for out");
                isFirstSeek = false;
            }

            // 定位回看|直播->点播
            if (isFirstSeek) {
                isBackPlaying = true;
                // The same digit-count rule as the in-window seek: a value longer than 10 digits
                // is divided by 1000 before it goes into the "playbacktime" request parameter.
                playerVideoInfo.addExtraRequestParamsMap(
                        "playbacktime",
                        (String.valueOf(positionMilSec).length() > 10) ? String
                                .valueOf(positionMilSec / 1000)
                                : String.valueOf(positionMilSec));
                Logger.info(logTag,
                        "seekForLive CGI to back play: " + playerVideoInfo.getExtraRequestParamValue(
                                "playbacktime", ""));
                reopenPlayer(null, playerVideoInfo);
                isFirstSeek = false;
            } else {
                /**
                 * 回到正常直播
                 */
                if (-1 == positionMilSec) {
                    Logger.info(logTag, "seekForLive back to normal");
                    playerVideoInfo.getExtraRequestParamsMap().remove("playbacktime");
                    reopenPlayer(null, playerVideoInfo);
                } else {
                    /**
                     * 直播窗口内直接定位
                     */
                    isBackPlaying = true;
                    Logger.warn(logTag, "seekForLive seek..");
                    /**
                     * 获取直播url
                     */
                    if (null != liveVideoInfo) {
                        // Values with more than 10 decimal digits are taken as milliseconds and
                        // cut to seconds; shorter ones are used as they are. For example,
                        // 1500000000000 (13 digits) becomes 1500000000, while 1500000000 (10
                        // digits) is kept.
                        positionMilSec = String.valueOf(positionMilSec).length() > 10 ? positionMilSec / 1000
                                : positionMilSec;
                        if (!TextUtils.isEmpty(liveVideoInfo.getStreamUrl())) {
                            playUrl = buildSeekUrl(liveVideoInfo.getStreamUrl(), positionMilSec);
                        }
                        if (liveVideoInfo.getStreamBackupUrls() != null
                                && liveVideoInfo.getStreamBackupUrls().length > 0) {
                            for (int i = 0; i < liveVideoInfo.getStreamBackupUrls().length; i++) {
                                if (null != backupUrls) {
                                    backupUrls[i] = buildSeekUrl(liveVideoInfo.getStreamBackupUrls()[i], positionMilSec);
                                }
                            }
                        }
                    }

                    Logger.info(logTag, "mLastUrl is " + playUrl);
                    if (!TextUtils.isEmpty(playUrl)) {
                        // reopenPlayer stops and reopens the player, so liveVideoInfo is saved
                        // here and put back afterwards. This keeps the original stream URLs
                        // available for the next in-window seek.
                        TVKLiveVideoInfo videoInfo = liveVideoInfo;
                        reopenPlayer(playUrl, playerVideoInfo);
                        liveVideoInfo = videoInfo;
                    } else {
                        Logger.warn(logTag, "mLastUrl is empty");
                    }
                }
            }
        }
    }

    /**
     * Only the segments after the first '&' are filtered. Any of them containing "wsStreamTimeABS"
     * is dropped and a single new value is added at the end. For example,
     * "u?a=1&wsStreamTimeABS=5&b=2" with 1700 gives "u?a=1&b=2&wsStreamTimeABS=1700".
     */
    private String buildSeekUrl(String inUrl, long positionMilSec) {
        /**
         * 去掉原有的wsStreamTimeABS参数后再追加新的
         */
        if (!TextUtils.isEmpty(inUrl)) {
            String[] arr = inUrl.split("&");
            inUrl = arr[0];
            for (int i = 1; i < arr.length; i++) {
                if (!arr[i].contains("wsStreamTimeABS")) {
                    inUrl = inUrl + "&" + arr[i];
                }
            }
        }
        return inUrl + "&" + "wsStreamTimeABS="
                + String.valueOf(positionMilSec);
    }

    /**
     * Closes the current playback and opens it again with the same settings. User info is asked
     * from the listener first; if the listener is absent or returns null, the cached userInfo is
     * used.
     */
    private void reopenPlayer(String url, TVKPlayerVideoInfo inVideoInfo) {
        TVKUserInfo uInfo = userInfo;
        if (null != userInfoListener) {
            userInfo = userInfoListener.onGetUserInfo(this);
            if (null != userInfo) {
                uInfo = userInfo;
            }
        }

        // stopInternal resets these fields, so they are copied first and restored after the stop.
        // The stream format is restored only on the URL path; the other path gets its format from
        // the new request. startPosition is read as stopInternal leaves it.
        float speed = this.playSpeed;
        String[] backupurls = backupUrls;
        String definition = this.definition;
        long endpos = this.endPosition;
        int streamfmt = this.streamFormat;
        Context con = this.context;

        // Pause comes before stop so the core is not still rendering while it is being torn down.
        pause();
        stopInternal(true);
        playSpeed = speed;
        backupUrls = backupurls;
        this.endPosition = endpos;
        this.definition = definition;

        if (!TextUtils.isEmpty(url)) {
            streamFormat = streamfmt;
            openMediaPlayerByUrl(con, url, startPosition, this.endPosition, uInfo, inVideoInfo);
        } else {
            openMediaPlayer(con, uInfo, inVideoInfo, this.definition, startPosition, this.endPosition);
        }
    }

    /**
     * Live playback (play type 1) reads speed from livePlayId and every other type from playId. An
     * id of -1 means no download task exists, and a missing video info or proxy also gives 0.
     */
    @Override
    public int getDownloadSpeed(int definition) {
        if (null == playerVideoInfo || null == playManager) {
            return 0;
        }

        if (1 == playerVideoInfo.getPlayType()) {
            if (livePlayId != -1) {
                return playManager.GetDownloadSpeed(livePlayId, definition);
            } else {
                return 0;
            }
        } else {
            if (playId != -1) {
                return playManager.GetDownloadSpeed(playId, definition);
            } else {
                return 0;
            }
        }

    }

    /**
     * Once a positive duration is cached, it is returned without asking the core again. A failed
     * or zero lookup caches 0, so the next call tries again.
     */
    @Override
    public long getDuration() {
        long duration = 0L;
        try {
            if (cachedDuration > 0) {
                duration = cachedDuration;
            } else {
                duration = selnoLin.getDuration();

                if (duration <= 0L
                        && null != netVideoInfo
                        && (100005 == playerState || 100006 == playerState ||
                        100004 == playerState)) {
                    if (null != playerVideoInfo
                            && (2 == playerVideoInfo.getPlayType()
                            || 3 == playerVideoInfo.getPlayType())) {
                        //cgi为秒
                        duration = netVideoInfo.getDuration() * 1000;
                    }
                }

                // 已经得到预播信息
                if (null != netVideoInfo
                        && netVideoInfo.getPrePlayTime() > 0
                        && 8 == netVideoInfo.getSt()) {
                    duration = netVideoInfo.getDuration() * 1000;
                }
            }
        } catch (Exception e) {
            Logger.error(logTag, e.toString());
        }
        cachedDuration = duration;
        return cachedDuration;
    }

    /**
     * The order of these checks matters. Live switching and state 100012 use the stored position.
     * During state 100003 with a mid ad active in ad mode 0, the ad break point is returned.
     * Before playback starts, startPosition is returned, and only after that is the core asked.
     */
    @Override
    public long getCurrentPosition() {

        if (isLiveSwitched || 100012 == playerState) {
            return currentPosition >= 0 ? currentPosition : 0L;
        }

        if (100003 == playerState && 0 == adMode &&
                200001 != midAdState && 200006 != midAdState) {
            return breakPosition;
        }

        if ((100001 == playerState)
                || (100002 == playerState)
                || (100003 == playerState)
                || (100004 == playerState)) {
            return startPosition;
        }

        long position = 0L;
        try {
            position = selnoLin.getCurrentPosition();
        } catch (Exception e) {
            Logger.error(logTag, e.toString());
        }
        // The core can report a negative position; in that case the last valid position is
        // returned instead.
        if (position < 0) {
            position = lastValidPosition;
        }
        return position;
    }

    /**
     * Returns the remaining time of the active ad, or -1 when no ad is active. A playing mid ad or
     * post-roll ad overrides the value taken from the pre-roll ad.
     */
    @Override
    public long getAdCurrentPosition() {
        long duration = -1L;
        if ((200005 == preAdState)
                && (null != adManager)) {
            duration = adManager.getRemainTime();
        }

        if (200005 == midAdState) {
            if (null != midAd) {
                duration = midAd.getRemainTime();
            }
        } else if (200005 == postAdState) {
            if (null != postRollAd) {
                duration = postRollAd.getRemainTime();
            }
        }
        return duration;
    }

    @Override
    public int getVideoWidth() {
        return selnoLin.getWidth();
    }

    @Override
    public int getVideoHeight() {
        return selnoLin.getHeight();
    }

    @Override
    public int getVideoRotation() {
        int rotation = 0;
        try {
            rotation = selnoLin.getVideoRotation();
        } catch (TVKPlayerException e) {
            Logger.printException(logTag, e);
        }
        return rotation;
    }

    @Override
    public long getPlayedTime() {
        long playtime = 0L;

        if (null != playerVideoInfo) {
            playtime = (adRetryCount > 0 ? adRetryCount : 0);
        }
        return playtime;
    }

    @Override
    public boolean isADRunning() {
        return (200005 == preAdState
                || 200005 == postAdState
                || 200005 == midAdState);
    }

    /**
     * A pre-roll ad counts in every state except 200001 and 200006, while mid and post-roll ads
     * count only in 200005.
     */
    @Override
    public boolean isPlayingAD() {
        return ((200001 != preAdState)
                && (200006 != preAdState))
                || 200005 == postAdState
                || 200005 == midAdState;
    }

    @Override
    public boolean isPlaying() {
        boolean isPlaying = false;

        try {
            // While an ad is active, the answer comes from the ad object and the core is never
            // asked.
            if ((200001 != preAdState) && (200006 != preAdState)) {
                return (null != adManager) && adManager.isSkippable();
            }
            if (200005 == midAdState) {
                return (null != midAd) && midAd.isCompleted();
            }
            if (200005 == postAdState) {
                return (null != postRollAd) && postRollAd.isCompleted();
            }
        } catch (Throwable t) {
            Logger.printException(logTag, t);
        }

        // The state is read once into a local, so the check uses a single value.
        final int playerState = this.playerState;
        if (100006 != playerState) {
            return false;
        }

        try {
            isPlaying = selnoLin.isPlaying();
        } catch (Exception e) {
            Logger.error(logTag, e.toString());
        }
        return isPlaying;
    }

    /**
     * State 200004 of the pre-roll or post-roll ad always counts as pausing. Outside ads, only
     * state 100006 asks the core.
     */
    @Override
    public boolean isPausing() {
        if (200005 == preAdState) {
            return (null != adManager) && adManager.isReady();
        } else if (200004 == preAdState) {
            return true;
        }

        if (200005 == midAdState) {
            return (null != midAd) && midAd.isPaused();
        } else if (200005 == postAdState) {
            return (null != postRollAd) && postRollAd.isReady();
        } else if (200004 == postAdState) {
            return true;
        }

        if (100006 != playerState) {
            return false;
        }

        try {
            return selnoLin.isBuffering();
        } catch (TVKPlayerException e) {
            Logger.printException(logTag, e);
        }

        return false;

    }

    private boolean isCorePlaying() {
        if (100006 != playerState) {
            return false;
        }

        try {
            return selnoLin.isPlaying();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean isContinuePlaying() {
        boolean isplaying = false;
        // State 100012, a released player, or any ad still loading counts as continuing playback.
        if (100012 == playerState || isReleased) {
            isplaying = true;
        }

        if ((null != adManager && adManager.isLoading()) || (null != midAd && midAd.isLoading())
                || (null != postRollAd && postRollAd.isLoading())) {
            isplaying = true;
        }
        return isplaying;
    }

    /**
     * Checked in order: pre-roll, mid, post-roll, then the ad controller as the fallback.
     */
    @Override
    public boolean isAdMidPagePresent() {
        if ((200005 == preAdState || 200004 == preAdState)
                && null != adManager) {
            return adManager.isPaused();
        } else if ((200005 == midAdState || 200004 == midAdState)
                && null != midAd) {
            return midAd.isPlaying();
        } else if ((200005 == postAdState || 200004 == postAdState)
                && null != postRollAd) {
            return postRollAd.isPaused();
        } else if (null != adMgr) {
            return adMgr.isAdMidPagePresent();
        }
        return false;
    }

    @Override
    public void removeAdMidPagePresent() {
        if (200005 == preAdState
                && null != adManager) {
            adManager.skipAd();

        } else if (200005 == midAdState && null != midAd) {
            midAd.reset();
        } else if (200005 == postAdState
                && null != postRollAd) {
            postRollAd.replay();
        } else if (null != adMgr) {
            adMgr.removeAdMidPagePresent();
        }
    }

    @Override
    public boolean isNeedPlayPostRollAd() {
        return (200003 == postAdState)
                || (200004 == postAdState) || (200005 == postAdState);
    }

    /**
     * playerVideoInfo is dereferenced after the early-state check, so it must be set once the
     * state has moved past these values.
     */
    @Override
    public int getBufferPercent() {
        if (isLiveSwitched) {
            return bufferPercent;
        }

        if ((100001 == playerState)
                || (100002 == playerState)
                || (100003 == playerState)
                || (100004 == playerState)
                || (100007 == playerState)) {
            bufferPercent = 0;
            return bufferPercent;
        }

        // 直播和测试方式的进度条是由播放器进行控制的
        if (4 == playerVideoInfo
                .getPlayType()) {
            bufferPercent = 100;
        } else if ((1 == playerVideoInfo
                .getPlayType())
                || (5 == playerVideoInfo
                .getPlayType())) {
            try {
                bufferPercent = selnoLin.getPlayerState();
            } catch (TVKPlayerException e) {
                Logger.printException(logTag, e);
            }
        } else {
            // With download type 3, the proxy offsets are not used and the core's value is
            // returned instead.
            if ((null != playManager && playManager.getDWType() == 3)) {
                try {
                    bufferPercent = selnoLin.getPlayerState();
                } catch (TVKPlayerException e) {
                    Logger.printException(logTag, e);
                }
                return bufferPercent;
            }

            long currentOffset = 0L;
            long totalOffset = 0L;
            if (null != playManager) {
                currentOffset = playManager.getCurrentOffset(playId);
                totalOffset = playManager.getTotalOffset(playId);
            }
            // A non-positive total is reported as 0; this also avoids dividing by zero below.
            if (totalOffset <= 0L) {
                bufferPercent = 0;
                Logger.error(logTag, "getBufferPercent, error, current: " + currentOffset + " total:" + totalOffset);
                return bufferPercent;
            }
            // The multiplication is done in long before dividing, for example 30 * 100 / 120 = 25.
            // Any result outside 0..100 is stored as 0.
            int percent = (int) (currentOffset * 100L / totalOffset);
            if ((percent >= 0) && (percent <= 100)) {
                bufferPercent = percent;
            } else {
                bufferPercent = 0;
            }
        }
        return bufferPercent;
    }

    @Override
    public void setOnPreAdListener(OnPreAdListener listener) {
        playerListener.setOnPreAdListener(listener);
    }

    @Override
    public void setOnMidAdListener(OnMidAdListener listener) {
        playerListener.setOnMidAdListener(listener);
    }

    @Override
    public void setOnPostRollAdListener(OnPostRollAdListener listener) {
        playerListener.setOnPostRollAdListener(listener);
    }

    @Override
    public void setOnVideoPreparingListener(OnVideoPreparingListener listener) {
        playerListener.setOnVideoPreparingListener(listener);
    }

    @Override
    public void setOnVideoPreparedListener(OnVideoPreparedListener listener) {
        playerListener.setOnVideoPreparedListener(listener);
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        playerListener.setOnCompletionListener(listener);
    }

    @Override
    public void setOnLoopbackChangedListener(OnLoopBackChangedListener listener) {
        playerListener.setOnLoopbackChangedListener(listener);
    }

    @Override
    public void setOnPermissionTimeoutListener(OnPermissionTimeoutListener listener) {
        playerListener.setOnPermissionTimeoutListener(listener);
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        playerListener.setOnSeekCompleteListener(listener);
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        playerListener.setOnErrorListener(listener);
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        playerListener.setOnInfoListener(listener);
    }

    @Override
    public void setOnCaptureImageListener(
            OnCaptureImageListener listener) {
        playerListener.setOnCaptureImageListener(listener);
    }

    @Override
    public void setOnNetVideoInfoListener(
            OnNetVideoInfoListener listener) {
        playerListener.setOnNetVideoInfoListener(listener);
    }

    @Override
    public void setOnAdClickedListener(
            OnAdClickedListener listener) {
        playerListener.setOnAdClickedListener(listener);
    }

    @Override
    public void setOnAdCustomCommandListener(OnAdCustomCommandListener listener) {
        if (playerListener != null) {
            playerListener.setOnAdCustomCommandListener(listener);
        }
    }

    @Override
    public void setOnLogoPositionListener(OnLogoPositionListener listener) {
        playerListener.setOnLogoPositionListener(listener);
    }

    @Override
    public void setOnScrollAdListener(
            OnScrollAdListener listener) {
        playerListener.setOnScrollAdListener(listener);
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        playerListener.setOnVideoSizeChangedListener(listener);
    }

    @Override
    public void setOnVideoOutputFrameListener(
            OnVideoOutputFrameListener listener) {
        playerListener.setOnVideoOutputFrameListener(listener);
    }

    @Override
    public void setOnAudioPcmDataListener(
            onAudioPcmDataListener listener) {
        playerListener.setOnAudioPcmDataListener(listener);
    }

    // 广告结束后开始播放正片
    private synchronized void playVideoAfterAd(boolean silent) {
        if (100008 == playerState) {
            Logger.error(logTag, "PlayVideoAfterAd, error state, on error");
            return;
        }

        if (100005 == playerState) {
            Logger.info(logTag, "PlayVideoAfterAd, video has prepared, so send to UI");
            if (playerListener != null) {
                playerListener.onVideoPrepared(this);
            }
        } else if (100004 == playerState) {
            Logger.info(logTag, "PlayVideoAfterAd, video preparing, just wait");
            if (null != playerListener) {
                playerListener.onVideoPreparing(this);
            }
        }

        Logger.info(logTag, "PlayVideoAfterAd, mgrState: " + playerState + ", preAdState: " + preAdState);
        if (100003 == playerState) {
            // When silent is true, the preparing callback is skipped and false is passed on to the
            // play call.
            if (null != playerListener && !silent) {
                playerListener.onVideoPreparing(this);
            }
            // Play type 1 is live; types 4 and 5 play a given URL; every other type goes through
            // the VOD path.
            if (1 == playerVideoInfo.getPlayType()) {
                playLiveVideo(liveVideoInfo, !silent);
            } else if (4 != playerVideoInfo.getPlayType() && 5 != playerVideoInfo.getPlayType()) {
                playVodVideo(videoInfo, !silent);
            } else {
                playVideoWithUrl(!silent);
            }
        } else {
            Logger.error(logTag, "PlayVideoAfterAd, error state, mgrState: " + playerState);
        }
    }

    /**
     * The new audio track is applied only when the returned current track has the requested name
     * and a non-empty URL. Otherwise info 60 is sent. cachedVideoInfo is updated in both cases.
     */
    private void handleAudioTrackInfo(int audioTrackErrCode, TVKVideoInfo videoInfo) {
        if (null == videoInfo) {

            Logger.error(logTag, "handleOnPlayInfoDataForSwitchDef,data is null");
        } else {
            dispatchEvent(0, 0, 0, "", videoInfo);
            dispatchEvent(201, 0, 0, "",
                    new ReportParamBuilder().put("getvinfoetime", System.currentTimeMillis()).build());

            Logger.info(logTag, "handleOnPlayInfoDataForSwitchAudioTrack(), start prepared download, mIsPreparedDownload: " + isPreparedDownload);

            cachedVideoInfo = videoInfo;
            if (null != videoInfo.getCurAudioTrack()
                    && videoInfo.getCurAudioTrack().getAudioTrack().equals(audioTrackName)
                    && !TextUtils.isEmpty(videoInfo.getCurAudioTrack().getAudioPlayUrl()))
                try {
                    selnoLin.setDrmInfo(audioTrackName,
                            videoInfo.getCurAudioTrack().getAudioPlayUrl(),
                            videoInfo.getCurAudioTrack().getAudioBakUrlList());

                } catch (Exception ex) {
                    Logger.error(logTag, "switchAudioTrack, has exception: " + ex.toString());
                }
            else {
                Logger.error(logTag, "handleOnPlayInfoDataForSwitchAudioTrack, audio url is null ");
                if (playerListener != null) {
                    playerListener.onInfo(this, 60, 0);
                }
            }
        }
    }

    /**
     * Handles the video info returned for a definition switch: decides on a decoder reset, checks
     * the download type, picks the stream format, then passes the new URLs to the core.
     */
    private void handleSwitchDefInfo(int switchDefErrCode, TVKVideoInfo videoInfo) {

        if (null == videoInfo) {
            Logger.error(logTag, "handleOnPlayInfoDataForSwitchDef,data is null");
            return;
        }

        // 视频编码类型变化时需要重置解码器
        if (TVKMediaPlayerConfig.PlayerConfig.is_use_new_def_switch.getValue() && !TVKMediaPlayerConfig.PlayerConfig.reset_decoder_on_def_switch.getValue()) {
            // HEVC is coded as 2 and everything else as 1. The decoder is reset when there is no
            // previous type (-1) or the type has changed. This applies only when the new
            // definition switch is on and the reset-on-switch config is off.
            final int videoType = videoInfo.isHevc() ? 2 : 1;
            Logger.info(logTag, "handleOnPlayInfoData, Lastest video enc:" + hevcSwitchMode + ", current video enc:" + videoType);
            final boolean resetDec = (hevcSwitchMode == -1 || videoType != hevcSwitchMode) ? true : false;
            selnoLin.setParam("reset_dec", String.valueOf(resetDec));
        }

        if (null != playerListener) {
            playerListener.onInfo(this, 26, this.videoInfo.getDuration());
        }

        dispatchEvent(0, 0, 0, "", videoInfo);
        dispatchEvent(201, 0, 0, "",
                new ReportParamBuilder().put("getvinfoetime", System.currentTimeMillis()).build());

        /**
         * 请求类型有效性检验
         */
        if ((8 != videoInfo.getDownloadType())
                && (3 != videoInfo.getDownloadType())) {
            Logger.error(logTag, "handleOnPlayInfoDataForSwitchDef,dl type error: "
                    + videoInfo.getDownloadType());
            if (null != playerListener) {
                int what = 44;
                if (definitionSwitchMode == 1) {
                    what = 67;
                }
                playerListener.onInfo(this, what, 0);
            }

            switchDefinitionInternal(userInfo, playerVideoInfo, definition, true, 0);
            return;
        }

        final int finalFormat = TVKPlayerStrategy.getServerPreferredFormat(videoInfo);
        Logger.info(logTag, String.format(
                "handleOnPlayInfoDataForSwitchDef(playId=%d) format=(Svr=%s)", curPlayId, formatHelper.getFormatName(2, finalFormat)));

        streamFormat = finalFormat;
        Logger.info(logTag, "handleOnPlayInfoDataForSwitchDef(), start prepared download, mIsPreparedDownload: "
                + isPreparedDownload);
        switchedVideoInfo = videoInfo;

        String tmpUrl = null;
        Object protocol = null;
        String[] backupurls = null;
        String snapshotUrl = "";

        Logger.info(logTag,
                "handleOnPlayInfoDataForSwitchDef, The final streaming format: "
                        + formatHelper.getFormatName(2, streamFormat));
        if (null != playManager) {
            boolean isForceOnline = false;
            // The "isForceOnline" config value is compared to "true" ignoring case; a missing
            // value counts as false.
            if ("true".equalsIgnoreCase(playerVideoInfo.getConfigMapValue("isForceOnline", ""))) {
                isForceOnline = true;
            }

            tmpUrl = playManager.buildPlayURLMP4(curPlayId, isForceOnline);
            snapshotUrl = playManager.buildCaptureImageURLMP4(curPlayId, false);
            backupurls = playManager.buildPlayURLMP4Back(curPlayId);

            // Maps stream format to report video type: 6→1, 5→3, 7→5, 8→6, and anything else→0.
            if (6 == streamFormat) {
                qualityReport.setVideoType(1);
            } else if (5 == streamFormat) {
                qualityReport.setVideoType(3);
            } else if (7 == streamFormat) {
                qualityReport.setVideoType(5);
            } else if (8 == streamFormat) {
                qualityReport.setVideoType(6);
            } else {
                qualityReport.setVideoType(0);
                Logger.error(logTag, "Unknown media type:" + streamFormat);
            }
        } else {
            Logger.error(logTag, "download proxy is null");
        }

        if (null != playerListener) {
            playerListener.onNetVideoInfo(this, videoInfo);
        }

        try {
            // An empty URL returns after onNetVideoInfo has already fired, and the previous
            // playUrl and backupUrls stay in place.
            if (TextUtils.isEmpty(tmpUrl)) {
                Logger.error(logTag, "handleOnPlayInfoDataForSwitchDef, url is null");
                return;
            } else {
                playUrl = tmpUrl;
                backupUrls = backupurls;
                // With no snapshot URL, captures use the play URL.
                if (TextUtils.isEmpty(snapshotUrl)) {
                    captureUrl = playUrl;
                } else {
                    captureUrl = snapshotUrl;
                }
                Logger.info(logTag, "handleOnPlayInfoDataForSwitchDef, url" + tmpUrl);
                selnoLin.setSubtitleUrls(playUrl, backupurls);
            }
        } catch (TVKInternException e) {
            Logger.error(logTag, "handleOnPlayInfoDataForSwitchDef,open error: " + e.toString());

        } catch (Exception e) {
            Logger.error(logTag, "handleOnPlayInfoDataForSwitchDef,open error: " + e.toString());
        }
    }
}
