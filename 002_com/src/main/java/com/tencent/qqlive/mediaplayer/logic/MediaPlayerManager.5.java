package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.Context;

import com.tencent.httpproxy.api.FactoryManager;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.capture.CaptureCallbacks;
import com.tencent.qqlive.mediaplayer.cookie.vid.CookieSetter;
import com.tencent.qqlive.mediaplayer.live.LiveController;
import com.tencent.qqlive.mediaplayer.offline.session.OfflineSession;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.report.PlayerQualityReport2;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdController;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdHandler;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdPlayer;
import com.tencent.qqlive.mediaplayer.videoad.VideoIvbAd;
import com.tencent.qqlive.mediaplayer.videoad.VideoPauseAd;

/**
 * <pre>
 * 播放管理类:
 *      1.播放状态的控制
 *      2.广告播放的控制
 *      3.播放质量上报
 * </pre>
 */
@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements TVK_IMediaPlayer {
    private final int AD_CGI_ERROR_CODE = 900001;
    private final int AD_PREPARE_ERROR_CODE = 900002;
    private final int MSG_CODE_900003 = 900003;
    private final int AD_COMPLETE_CODE = 900004;
    private final int MID_AD_ERROR_CODE = 900007;
    private final int MSG_BUFFER_CHECK = 900008;
    
    /** 上下文引用 **/
    Context context;
    
    /** 播放器句柄 **/
    IPlayerBase player;
    
    /** 广告处理 **/
    VideoAdHandler preAdManager;
    private VideoPauseAd adController;
    VideoAdPlayer adController2;
    VideoAdController adController3;
    private VideoIvbAd adCountDownController;
    
    /** 直播管理器 **/
    LiveController liveController = null;
    CaptureCallbacks adCallback;
    /** 离线缓存管理 **/
    OfflineSession cacheManager;
 
    /** 播放ID **/
    int playId = -1;
    TVK_PlayerVideoInfo videoInfo = null;
    long startPosition = 0;          //播放的起始位置
    long startPosition2 = 0;
    static int reportSeq = 0;  //上报序号
    long cachedPosition = 0;
    long duration = 0;           //视频时长

    /** 播放器状态 **/
    PlayerMgrState playerState2;        //播放器的播放状态
    VideoAdState preAdState = VideoAdState.AD_STATE_NONE;  //片头广告状态
    VideoAdState postAdState = VideoAdState.AD_STATE_NONE; //片尾广告状态
    VideoAdState midAdState = VideoAdState.AD_STATE_NONE;  //中插广告状态
    private VideoAdState currentAdState = VideoAdState.AD_STATE_NONE;
    boolean hasMidAd = false;   //是否有中插广告
    boolean continueFlag = false;
    private boolean isCgiRequested = false;   //已发起拖动，其上报尚未结束
    
    class AdBreakPoint {
        public int first;
        public int end;
    }
    private AdBreakPoint currentAd;

    /** 播放地址 **/
    String playUrl = null;
    
    /** 播放状态变量 **/
    private int bufferPercent = 0;  //缓存的百分比
    private int decodeErrors = 0;   //最近一次计算出的缓存百分比
    
    /** 上报信息载体变量 **/
    PlayerListener playerListener;
    PlayerQualityReport qualityReport;
    PlayerQualityReport2 reporter;
    private boolean hasStarted = false;
    private TVK_NetVideoInfo netVideoInfo = null;
    
    /** 广告播放 **/
    AdPlayInfo adLogic;
    PlaybackState mediaUtil;
    
    //上报信息
    long adPreparingStartTime = 0;
    long adPreparedStartTime = 0;
    long playStartTime = 0;
    CookieSetter vidCookie;
    
    /**
     * 广告事件数据信息
     *
     */
    @SuppressWarnings("unused")
    class AdEventData {
        int what;
        int arg1;
        int arg2;
        int arg3;
        String message;
        Object payload;
    }

    /**
     * <br>ClassName: InternException</br>
     * 
     * <br>Description:内部异常</br>
     */
    public class InternException extends RuntimeException {
       
        /**     错误码**/
        private int errorCode = 0;
        /**   错误提示信息 **/
        private String errorMessage;

        /**
         * <br>Description:构造方法</br>
         * @param errorCode 错误码
         * @param errorMessage 错误提示信息
         */
        public InternException(int errorCode, String errorMessage) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        /**
         * <br>Description:获取错误码</br>
         * @return
         */
        public int getErrorCode2() {
            return errorCode;
        }

        /**
         * <br>Description:获取错误提示信息</br>
         * @return
         */
        public String getErrorMessage() {
            return errorMessage;
        }
    }

    /**
     * <br>ClassName: VideoAdState</br>
     * 
     * <br>Description:广告播放状况</br>
     */
    public enum VideoAdState {
        AD_STATE_NONE,        //普通状态
        AD_STATE_CGIING,      //广告请求中
        AD_STATE_PREPARING,   //广告准备中
        AD_STATE_PREPARED,    //广告准备成功
        AD_STATE_PLAYING,     //广告播放中
        AD_STATE_DONE,        //广告播放结束

    }
    
    /**
     * <br>ClassName: PlayerMgrState</br>
     * 
     * <br>Description:媒体播放状态</br>
     */
    public enum PlayerMgrState {
        STATE_IDLE,        //空闲状态，未播放
        STATE_CGIING,      //正在请求URL
        STATE_CGIED,       //URL已经获取完成
        STATE_PREPARING,   //准备准备中
        STATE_PREPARED,    //准备完成，可以开始播放
        STATE_RUNNING,     //播放中
        STATE_COMPLETE,    //播放完成，媒体播放完毕
        STATE_ERROR,       //播放错误
        STATE_STOPPED_CAN_CONTINUE,  //停止后可继续播放
    }

    /**
     * This reports the pre-roll step it was in when called. NONE and DONE only log. Cost times are
     * elapsed milliseconds cast to int.
     */
    private void reportAdState(int nResumePos) {
        switch (preAdState) {
        case AD_STATE_CGIING:
            adLogic.setStep(AdPlayInfo.STEP_AD_CGI);
            adLogic.setPlayPosition(0); 
            adLogic.setErrorCode(0); 
            qualityReport.reportAdEvent(context, adLogic, reportSeq);
            
            break;
        case AD_STATE_PREPARING:
            adLogic.setStep(AdPlayInfo.STEP_AD_PREPARING);
            adLogic.setPlayPosition(0); 
            adLogic.setCostTime((int) (System.currentTimeMillis() - adPreparingStartTime));
            adLogic.setErrorCode(0); 
            qualityReport.reportAdEvent(context, adLogic, reportSeq);
            
            break;
        case AD_STATE_PREPARED:
            adLogic.setStep(AdPlayInfo.STEP_AD_PREPARED);
            adLogic.setPlayPosition(0); 
            adLogic.setCostTime((int) (System.currentTimeMillis() - adPreparedStartTime));
            adLogic.setErrorCode(0); 
            qualityReport.reportAdEvent(context, adLogic, reportSeq);
            
            break;
        case AD_STATE_PLAYING:
            // Passing 0 uses the time since playStartTime as the position. Example: a start 10,000
            // ms ago reports position 10000 and cost 10000.
            if (nResumePos == 0) {
                nResumePos = (int) (System.currentTimeMillis() - playStartTime);
            }
            
            adLogic.setStep(AdPlayInfo.STEP_AD_PLAYING);
            adLogic.setPlayPosition(nResumePos);
            adLogic.setCostTime((int) (System.currentTimeMillis() - playStartTime));
            adLogic.setErrorCode(0);

            qualityReport.reportAdEvent(context, adLogic, reportSeq);
            
            break;
 
        default:
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "\u5e7f\u544a\u4e8b\u4ef6,\u5f53\u524d\u72b6\u6001=" + preAdState);
            break;
        }
    }
    
    /**
     * <br>Description:停止播放器</br>
     */
    @Override
    public void stop() {
        this.stop(false);
    }
    
    /**
     * 停止播放
     * @param: bContinue 是否支持无缝点播播放
     */
    @Override
    public void stop(boolean bContinue) {
        // The offline cache is stopped before the state check, so it is stopped even when the
        // manager is IDLE.
        if (cacheManager != null) {
            cacheManager.stop();
        }
        
        // 非法状态，返回
        if (playerState2 == PlayerMgrState.STATE_IDLE) {
            // In IDLE nothing else is released or reported.
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "Stop, state error: " + playerState2);
            return;
        }
        
        try {
            long tick = System.currentTimeMillis();
            
            // 1. 结束上一次拖动的上报
            if (isCgiRequested) {
                mediaUtil.setEndReason(3);
                mediaUtil.setEndTime(tick);
                qualityReport.reportPlaybackState(context, mediaUtil, reportSeq);
            }
            
            // The reporter hears every stop that follows a start, with the continue flag. The full
            // stop report is sent only when not continuing.
            if ((true == hasStarted) && (null != reporter)) {
                reporter.onStop(bContinue);
            }
            if ((false == bContinue) && (true == hasStarted)) {
                // Player figures are copied into qualityReport before reportPlayStatus, which must
                // stay ahead of line 350 where the player reference is dropped.
                if (null != player) {
                    qualityReport.setRotation(player.getRotation());
                    qualityReport.setAudioSessionId(player.getAudioSessionId());
                    qualityReport.setVideoFps(player.getVideoFps());
                    qualityReport.setVideoFrameCount(player.getVideoFrameCount());
                }
                //上报停止事件
                reportPlayStatus();
            }
            
            // Statistics survive a continuable stop and are cleared only on a full stop.
            if ((false == bContinue)) {
                resetPlayStats();
            }
            
            // 2. 上报片头广告状态
            reportAdState(0);
            
            // 3. 停止片头广告
            if (preAdManager != null) {
                Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "Stop, stop ad");
                preAdManager.startAdPlayback();
                preAdManager.skipAd();
            }
            
            // 4. 停止中插广告
            if (null != adController) {
                adController.closeAd();
            }
            
            if (null != adCountDownController) {
                adCountDownController.closeAd();
            }
            
            // 5. 停止片尾广告
            if (adController2 != null) {
                adController2.resetAd();
                adController2.showLandingView();
            }
            
            if (adController3 != null) {
                adController3.hideLandingView();
                adController3.skipAd();
                // adController3 and liveController are dropped after stopping, while the pause,
                // countdown and post-roll controllers keep their references.
                adController3 = null;
            }
            
            if (this.liveController != null) {
                this.liveController.stop();
                this.liveController = null;
            }

            // 6. 停止播放器
            if (null == player) {
                // Even without a player, the proxy play session is ended and reset() still runs.
                Logger.printLog("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr", "Stop, Pointer 'mMediaPlayer' is NullPointer!!");
                // A playId above 0 means a proxy session is held and -1 means none. The listener
                // is cleared so the proxy stops calling back.
                if (playId > 0) {
                    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", playId);
                    FactoryManager.getPlayManager().stopPlay(playId);
                    FactoryManager.getPlayManager().setPlayListener(null);
                    playId = -1;
                }
                // 重置播放器参数
                reset();
                return;
            }
            
            // 获取当前播放位置
            long position = player.getDuration();
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "Stop, position: " + position);

            if (adCallback != null) {
                adCallback.release();
            }
            
            // The player is paused and dropped before the proxy session ends. Afterwards the
            // getters that check for a player return 0 or false.
            player.pause();
            player = null;
            
            if (playId > 0) {
                Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", playId);
                FactoryManager.getPlayManager().stopPlay(playId);
                FactoryManager.getPlayManager().setPlayListener(null);
                playId = -1;
            }
            
            // 重置播放器参数
            reset();
        } catch (Exception e) {
            // Any exception in the stop sequence still ends in reset(), so the manager does not
            // stay in its old state.
            Logger.printLog("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr", "Stop, Exception happened: " + e.toString());
            Logger.logThrowable("MediaPlayerMgr", e);
            reset();
        }
    }
    
    /**
     *<p>Description:seek到指定的位置</p>
     * @param position seek的位置
     */
    @Override
    public void seekTo(int position) {
        // 非法状态，返回
        if (playerState2 != PlayerMgrState.STATE_RUNNING) {
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "SeekTo, state error: " + playerState2);
            return;
        }
        
        try {
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "SeekTo, position: " + position);
            /* 若该广告正在播放，需要结束广告播放 */
            if (null != adCountDownController && currentAdState != VideoAdState.AD_STATE_NONE && currentAdState != VideoAdState.AD_STATE_DONE) {
                currentAdState = VideoAdState.AD_STATE_DONE;
                adCountDownController.closeAd();
                adCountDownController = null;
            }
            currentAd = null;

            long tick = System.currentTimeMillis();
            // A seek whose record is still open is closed with end reason 2 before the new one
            // starts. Stop closes it with 3, so the two endings stay apart in the report.
            if (isCgiRequested) {
                mediaUtil.setEndReason(2);
                mediaUtil.setEndTime(tick);
                qualityReport.reportPlaybackState(context, mediaUtil, reportSeq);
            }
            // From here on the next seek or stop must close this record.
            isCgiRequested = true;

            // The start position is read before player.seekTo, so the record holds the position
            // the seek left from.
            mediaUtil.setStartPosition(getCurrentPostion());
            mediaUtil.setSeekPosition(position);
            mediaUtil.setStartTime(tick);
            
            player.seekTo(position, 2);
            if (vidCookie != null) {
                vidCookie.setPosition(position);
            }
            // 通知上报模块发生了拖动
            reporter.onSeek();
            qualityReport.onSeek();
        } catch (Exception e) {
            // Clearing the flag keeps stop and the next seek from closing a record for a seek that
            // failed.
            isCgiRequested = false;
            Logger.printLog("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr", "SeekTo, Exception happened: " + e.toString());
            Logger.logThrowable("MediaPlayerMgr", e);
        }
    }
    
    /**
     *<p>Description:获取视频总时长</p>
     * @return
     */
    @Override
    public long getDuration() {
        // Once positive, the duration is cached and never recomputed here. Values from
        // netVideoInfo are seconds times 1000, so 125 becomes 125000 ms. State 8 uses the preview
        // length.
        if (duration > 0) {
            // Duration已经设置,直接返回
        } else if ((null != player) 
                && ((playerState2 == PlayerMgrState.STATE_PREPARED) 
                    || (playerState2 == PlayerMgrState.STATE_RUNNING))) {
            duration = player.getCurrentPosition();
            // CGI后的时长
            if ((duration <= 0) && (null != netVideoInfo)) {
                if (8 == netVideoInfo.getState()) {
                    duration = netVideoInfo.getPreview() * 1000; // 取预览时长
                } else {
                    duration = netVideoInfo.getDuration() * 1000;
                }
            }
        } else if (((playerState2 == PlayerMgrState.STATE_CGIED) 
                || (playerState2 == PlayerMgrState.STATE_PREPARING)) 
                && (null != netVideoInfo)) {
            // CGI后的时长
            if (8 == netVideoInfo.getState()) {
                // In CGIED and PREPARING the duration is returned without being cached, so a later
                // value can replace it.
                return netVideoInfo.getPreview() * 1000; // 取预览时长
            } else {
                return netVideoInfo.getDuration() * 1000;
            }
        }
        return duration;
    }

    /**
     * <p>Description:获取当前的播放位置</p>
     * @return
     */
    @Override
    public long getCurrentPostion() {
        // 播放器未初始化
        if (null == player) {
            return 0;
        }

        // 中插广告期间返回记录的位置
        if (hasMidAd) {
            return cachedPosition;
        }
        return player.getDuration();
    }

    /**
     * <p>Description:获取广告的播放位置</p>
     * @return
     */
    @Override
    public long getAdCurrentPosition() {
        // -1 means no ad is playing. A playing mid-roll overrides a pre-roll value, and a
        // post-roll is checked only when no mid-roll is playing.
        long lRet = -1;
        // 片头广告正在播放
        if ((preAdState == VideoAdState.AD_STATE_PLAYING) && (null != preAdManager)) {
            lRet = preAdManager.getAdPosition();
        }
        
        // 中插广告正在播放
        if (midAdState == VideoAdState.AD_STATE_PLAYING) {
            if (null != adController3) {
                lRet = adController3.getAdPosition();
            }
        }
        // 片尾广告正在播放
        else if (postAdState == VideoAdState.AD_STATE_PLAYING) {
            if (null != adController2) {
                lRet = adController2.getAdPosition();
            }
        }

        return lRet;
    }
    
    /**
     *<p>Description:获取视频的宽度</p>
     * @return
     */
    @Override
    public int getVideoWidth() {
        // 播放器未初始化
        if (null == player) {
            return 0;
        }

        return player.getBufferedPercent();
    }
    
    /**
     *<p>Description:获取当前已经播放的总时间</p>
     * @return
     */
    @Override
    public long getPlayedTime() {
        if ((null != qualityReport) && (null != videoInfo)) {
            long lRet = -1;
            // Play type 1 reads the fast-play counter and all other types read the normal one. A
            // non-positive time is returned as 0.
            if (1 == videoInfo.getPlayType()) {
                lRet = qualityReport.getFastPlayedTime();
            }
            else {
                lRet = qualityReport.getNormalPlayedTime();
            }

            if (lRet > 0) {
                return lRet;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }
    
    /**
     *<p>Description:获取视频播放区域的高度</p>
     * @return
     */
    @Override
    public int getVideoHeight() {
        // 播放器未初始化
        if (null == player) {
            return 0;
        }
        return player.getCodecType();
    }
    
    /**
     *<p>Description:判断广告是否在播放</p>
     * @return boolean true:广告正在播放；false：广告未播放
     */
    @Override
    public boolean isADRunning() {
        if ((preAdState == VideoAdState.AD_STATE_PLAYING)
                || (postAdState == VideoAdState.AD_STATE_PLAYING)
                || (midAdState == VideoAdState.AD_STATE_PLAYING)
                ){
            return true;
        }
        return false;
    }

    /**
     *<p>Description:判断是否处于广告播放流程中</p>
     * @return boolean true:处于广告播放流程中
     */
    @Override
    public boolean isPlayingAD() {
        // This is false only when the pre-roll is NONE or DONE, the post-roll is not preparing,
        // prepared or playing, and the mid-roll is not playing. A pre-roll still in CGIING counts
        // as inside the ad flow.
        if ((((preAdState == VideoAdState.AD_STATE_NONE) || (preAdState == VideoAdState.AD_STATE_DONE)) 
                && (postAdState != VideoAdState.AD_STATE_PREPARING)
                && (postAdState != VideoAdState.AD_STATE_PREPARED)
                && (postAdState != VideoAdState.AD_STATE_PLAYING))  // 在播放片尾广告
                && (midAdState != VideoAdState.AD_STATE_PLAYING)) { // 在播放中插广告
            return false;
        }
        return true;
    }
    
    /**
     *<p>Description:判断视频是否正在播放</p>
     * @return boolean true:视频正在播放
     */
    @Override
    public boolean isPlaying() {
        // Ad states take priority over the main player. A pre-roll that is requesting, preparing
        // or prepared reports false.
        if ((preAdState == VideoAdState.AD_STATE_PLAYING)
                || (preAdState == VideoAdState.AD_STATE_CGIING)
                || (preAdState == VideoAdState.AD_STATE_PREPARING)
                || (preAdState == VideoAdState.AD_STATE_PREPARED)) {
            if (preAdState == VideoAdState.AD_STATE_PLAYING) {
                if(null == preAdManager)
                {
                    return false;
                }
                return preAdManager.isAdSkippable();
            } else {
                return false;
            }
        } else if (midAdState == VideoAdState.AD_STATE_PLAYING) {
            if (null == adController3) {
                return false;
            }
            return adController3.isAdCompleted();
        } else if (postAdState == VideoAdState.AD_STATE_PLAYING 
                || postAdState == VideoAdState.AD_STATE_PREPARING 
                || postAdState == VideoAdState.AD_STATE_PREPARED) {
            if (postAdState == VideoAdState.AD_STATE_PLAYING) {
                if (null == adController2) {
                    return false;
                }
                return adController2.isLandingViewShown();
            } else {
                return false;
            }
        }
        
        // The main player is consulted only in RUNNING, and any exception from it counts as false.
        if (playerState2 != PlayerMgrState.STATE_RUNNING) {
            return false;
        }
        
        try{
            return player.isBuffering();
        }catch(Exception exe){
            return false;
        }
    }
    
    /**
     *<p>Description:判断是否处于暂停状态</p>
     * @return boolean true:处于暂停状态
     */
    @Override
    public boolean isPauseing() {
        // 片头广告
        if (preAdState == VideoAdState.AD_STATE_PLAYING) {
            if(null == preAdManager)
            {
                return false;
            }
            return preAdManager.isAdCompleted();
        } else if (preAdState == VideoAdState.AD_STATE_PREPARED) {
            return true;
        }
        
        // 中插广告
        else if (midAdState == VideoAdState.AD_STATE_PLAYING) {
            if (null == adController3) {
                return false;
            }
            return adController3.isAdPaused();
        }
        
        // 片尾广告
        else if (postAdState == VideoAdState.AD_STATE_PLAYING) {
            if (null == adController2) {
                return false;
            }
            return adController2.isAdSkippable();
        } else if (postAdState == VideoAdState.AD_STATE_PREPARED) {
            return true;
        }
        
        // 视频播放暂停
        if (playerState2 != PlayerMgrState.STATE_RUNNING) {
            return false;
        }
        if(null == player)
        {
            return false;
        }
        return player.isPrepared();
    }
    
    // 判断是否在播放,在广告里,也可以暂停,这个函数不管广告
    private boolean isPlayerPlaying() {
        // This ignores ad states entirely, and any exception counts as not playing.
        if (playerState2 != PlayerMgrState.STATE_RUNNING) {
            return false;
        }

        boolean bPlaying = false;
        try {
            bPlaying = player.isBuffering();
        } catch (Exception e) {
            bPlaying = false;
        }
        return bPlaying;
    }
    
    /**
     *<p>Description:判断是否是可以继续播放的状态</p>
     * @return boolean true:可以继续播放
     */
    @Override
    public boolean isContinuePlaying() {
        // Either the continuable stop state or continueFlag alone makes this true.
        boolean lRet = false;
        if (playerState2 == PlayerMgrState.STATE_STOPPED_CAN_CONTINUE) {
            lRet = true;
        } 
        if (continueFlag == true) {
            lRet = true;
        } 
        return lRet;
    }
    
    /**
     *<p>Description:是否有广告中间页</p>
     * @return
     */
    @Override
    public boolean isAdMidPagePresent() {
        // 片头广告
        if (((preAdState == VideoAdState.AD_STATE_PLAYING) || (preAdState == VideoAdState.AD_STATE_PREPARED))
                && (preAdManager != null)) {
            return preAdManager.isAdLoaded();
        }
        // 中插广告
        else if (((midAdState == VideoAdState.AD_STATE_PLAYING) || (midAdState == VideoAdState.AD_STATE_PREPARED))
                && (adController3 != null)) {
            return adController3.isAdPlaying();
        }
        // 片尾广告
        else if (((postAdState == VideoAdState.AD_STATE_PLAYING) || (postAdState == VideoAdState.AD_STATE_PREPARED))
                && (adController2 != null)) {
            return adController2.isAdPlaying();
        } else if ((currentAdState == VideoAdState.AD_STATE_PLAYING)
                && (adCountDownController != null)) {
            return adCountDownController.isMidPageShown();
        } else if (adController != null) {
            return adController.isMidPageShown();
        }

        // Branches are tried in the order pre-roll, mid-roll, post-roll, countdown, pause ad. The
        // first match decides, even when its controller answers false.
        return false;
    }
    
    /**
     *<p>Description:删除广告中间页</p>
     */
    @Override
    public void removeAdMidPagePresent() {
        // 片头广告
        if ((preAdState == VideoAdState.AD_STATE_PLAYING) && (preAdManager != null)) {
            // Only the first matching ad in the same order is acted on.
            preAdManager.hideLandingView();
        }
        // 中插广告
        else if ((midAdState == VideoAdState.AD_STATE_PLAYING) && (adController3 != null)) {
            adController3.stopAd();
        }
        // 片尾广告
        else if ((postAdState == VideoAdState.AD_STATE_PLAYING) && (adController2 != null)) {
            adController2.stopAd();
        } 
        else if ((currentAdState == VideoAdState.AD_STATE_PLAYING) && (adCountDownController != null)){
            adCountDownController.removeMidPage();
        }else if (adController != null) {
            adController.removeMidPage();
        }
    }
    
    /**
     *<p>Description:获取缓存的百分比</p>
     * @return
     */
    @Override
    public int getBufferPercent() {
        // 中插广告期间返回上次的缓存百分比
        if (hasMidAd == true) {
            return bufferPercent;
        }
        
        // 1.1 尚未进入播放或已播放完成时返回0
        if ((playerState2 == PlayerMgrState.STATE_IDLE) 
                || (playerState2 == PlayerMgrState.STATE_CGIING) 
                || (playerState2 == PlayerMgrState.STATE_CGIED) 
                || (playerState2 == PlayerMgrState.STATE_PREPARING)
                || (playerState2 == PlayerMgrState.STATE_COMPLETE)) {
            bufferPercent = 0;
            return bufferPercent;
        }
        
        // 1.2 播放类型为4时返回100
        if (4 == videoInfo.getPlayType()) {
            bufferPercent = 100;
            return bufferPercent;
        }

        // 1.2.1 播放类型为1或5时取播放器的值
        if ((1 == videoInfo.getPlayType()) 
                || (5 == videoInfo.getPlayType())) {
            if (player != null) {
                bufferPercent = player.getBitrate();
                return bufferPercent;
            } else {
                bufferPercent = 0;
                return bufferPercent;
            }
            
        }
        // A download type of 3 is handled the same way as play types 1 and 5. Without a player
        // this yields 0.
        if (FactoryManager.getPlayManager().getDWType() == 3) {
            if (player != null) {
                bufferPercent = player.getBitrate();
                return bufferPercent;
            } else {
                bufferPercent = 0;
                return bufferPercent;
            }

        }
        
        // 1.3播放本地视频，返回缓存100%
        if (FactoryManager.getPlayManager().isLocalVideo(playId)) {
            bufferPercent = 100;
            return bufferPercent;
        }
        
        // 1.4 拖动后只沿用99~100的值，否则返回0
        if ((isCgiRequested == true) 
                && (!FactoryManager.getPlayManager().isLocalVideo(playId))) {
            // decodeErrors holds the percentage from the last full computation below. While a seek
            // record is open, that value is not recomputed, so 99 is returned as 99 and 98 comes
            // back as 0.
            if ((decodeErrors >= 99) && (decodeErrors <= 100)) {
                bufferPercent = decodeErrors;
                return bufferPercent;
            }
            bufferPercent = 0;
            return bufferPercent;
        }

        
        // 2.计算 当前下载位置占总时长的百分比
        long currentPos = FactoryManager.getPlayManager().getCurrentOffset(playId);
        long totalLength = FactoryManager.getPlayManager().getTotalOffset(playId);

        // 视频总长时0，则设置Buffer为0，外界取值为0
        if (totalLength <= 0) {
            decodeErrors = 0;
            bufferPercent = decodeErrors;
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "getBufferPercent, error, current: " + currentPos + " total:" + totalLength);
            return 0;
        }

        // 相乘可能溢出
        decodeErrors = (int) ((currentPos * 100) / totalLength);        //计算缓存的百分比
        bufferPercent = decodeErrors;
        if ((decodeErrors >= 0) && (decodeErrors <= 100)) {
            return decodeErrors;
        }
        bufferPercent = 0;
        return bufferPercent;
    }

    /**
     *<p>Description:设置前贴广告监听器</p>
     * @param listener
     */
    @Override
    public void setOnPreAdListener(OnPreAdListener listener) {
        playerListener.setOnPreAdListener(listener);
    }
    
    /**
     *<p>Description:设置中插广告监听器</p>
     * @param listener
     */
    @Override
    public void setOnMidAdListener(OnMidAdListener listener) {
        playerListener.setOnMidAdListener(listener);
    }
    
    /**
     *<p>Description:设置片尾广告监听器</p>
     * @param listener
     */
    @Override
    public void setOnPostrollAdListener(OnPostrollAdListener listener) {
        playerListener.setOnPostrollAdListener(listener);
    }
    
    /**
     *<p>Description:设置视频开始准备监听器</p>
     * @param listener
     */
    @Override
    public void setOnVideoPreparingListener(OnVideoPreparingListener listener) {
        playerListener.setOnVideoPreparingListener(listener);
    }
    
    /**
     *<p>Description:设置视频准备完成监听器</p>
     * @param listener
     */
    @Override
    public void setOnVideoPreparedListener(OnVideoPreparedListener listener) {
        playerListener.setOnVideoPreparedListener(listener);
    }
    
    /**
     *<p>Description:设置视频完成监听器</p>
     * @param listener
     */
    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        playerListener.setOnCompletionListener(listener);
    }
    
    /**
     *<p>Description:设置超时监听回调</p>
     * @param listener
     */
    @Override
    public void setOnPermissionTimeoutListener(
            OnPermissionTimeoutListener listener) {
        playerListener.setOnPermissionTimeoutListener(listener);
    }
    
    /**
     *<p>Description:设置Seek完成监听器</p>
     * @param listener
     */
    @Override
    public void setOnSeekCompleteListener(
            TVK_IMediaPlayer.OnSeekCompleteListener listener) {
        playerListener.setOnSeekCompleteListener(listener);
    }
    
    /**
     *<p>Description:设置视频播放错误监听器</p>
     * @param listener
     */
    @Override
    public void setOnErrorListener(
            TVK_IMediaPlayer.OnErrorListener listener) {
        playerListener.setOnErrorListener(listener);
    }
    
    /**
     *<p>Description:设置视频播放的信息监听器</p>
     * @param listener
     */
    @Override
    public void setOnInfoListener(TVK_IMediaPlayer.OnInfoListener listener) {
        playerListener.setOnInfoListener(listener);
    }
    
    /**
     *<p>Description:设置获取视频播放url的监听器</p>
     * @param listener
     */
    @Override
    public void setOnGetVideoPlayUrlListener(
            OnGetVideoPlayUrlListener listener) {
        playerListener.setOnGetVideoPlayUrlListener(listener);
    }

    /**
     *<p>Description:设置视频截图的监听器</p>
     * @param listener
     */
    @Override
    public void setOnCaptureImageListener(OnCaptureImageListener listener) {
        playerListener.setOnCaptureImageListener(listener);
    }
    
    /**
     *<p>Description:设置视频信息的监听器</p>
     * @param listener
     */
    @Override
    public void setOnNetVideoInfoListener(OnNetVideoInfoListener listener) {
        playerListener.setOnNetVideoInfoListener(listener);
    }
    
    /**
     *<p>Description:设置点击广告后的监听器</p>
     * @param listener
     */
    @Override
    public void setOnAdClickedListener(OnAdClickedListener listener) {
        playerListener.setOnAdClickedListener(listener);
    }
    
    /**
     *<p>Description:设置logo的监听器</p>
     * @param listener
     */
    @Override
    public void setOnLogoPositonlistener(OnLogoPositonlistener listener) {
        playerListener.setOnLogoPositonlistener(listener);
    }
    
    /**
     *<p>Description:设置视频大小的监听器</p>
     * @param listener
     */
    @Override
    public void setOnVideoSizeChangedListener(
            TVK_IMediaPlayer.OnVideoSizeChangedListener listener) {
        playerListener.setOnVideoSizeChangedListener(listener);
    }
    
    /**
     * <p>Description:打开播放器(内部函数)</p>
     */
    final void openMediaPlayerByUrl2() {
        try {
            // The state becomes PREPARING before the player is built, and a failure below leaves
            // it there after notifyError.
            playerState2 = PlayerMgrState.STATE_PREPARING;
            
            int type = choosePlayer();
            this.createPlayer(type);

            player.open(playUrl, null, 2, 0, this.startPosition, this.startPosition2, false);
        } catch (InternException e) {
            // InternException must stay caught before Exception, since it is a RuntimeException.
            // Its own error code is passed on, while all other failures report 102.
            Logger.logThrowable("MediaPlayerMgr", e);
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OpenMediaPlayerByUrl,open error: " + e.toString());
            this.notifyError(123, e.getErrorCode2(), 0, 0, "", null);
            return;
        } catch (Exception e) {
            Logger.logThrowable("MediaPlayerMgr", e);
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OpenMediaPlayerByUrl,open error: " + e.toString());
            this.notifyError(123, 102, 0, 0, "", null);
            return;
        }
    }
   
}
