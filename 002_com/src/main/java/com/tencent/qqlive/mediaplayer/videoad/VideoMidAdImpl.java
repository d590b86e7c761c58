/*
 * Plays a mid-roll ad over the main video and reports its progress to a VideoAdControllerListener.
 * The constructor adds a new player view to the container and creates the ad view and the
 * countdown view. loadAd sends an AdRequest through the ad view, and VideoMidAdListener answers by
 * filling singleUrl or adItemList and calling doPlayForJointPlay or doPlayForSinglePlay, which
 * open an IPlayerBase. Player events come back to MidAdMessageHandler on the main looper, where
 * prepared, completion and error messages move adState and call the listener; the caller then
 * drives playback with startAd, pauseAd and closeAd. MidAdCountDownTask counts down the skip time
 * in 200 ms steps, and surface loss stops the player and keeps its position so that recreation can
 * reopen it or load again.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.ads.view.AdCountView;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdServiceHandler;
import com.tencent.ads.view.AdView;
import com.tencent.httpproxy.api.FactoryManager;
import com.tencent.httpproxy.api.IDownloadRecord;
import com.tencent.omg.stat.StatConfig;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.capture.CaptureCallbacks;
import com.tencent.qqlive.mediaplayer.capture.CaptureFactory;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.player.PlayerFactory;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.qqlive.mediaplayer.view.TVK_PlayerVideoView;
import com.tencent.qqlive.mediaplayer.view.TVK_PlayerVideoView_Scroll;

import java.util.ArrayList;
import java.util.List;

/**
 * Most fields are package-private because VideoMidAdListener reads and writes them directly, so
 * both classes share one state and must run on the same thread to agree on it.
 */
public class VideoMidAdImpl
  implements VideoAdController
{
  /**
   * True plays every ad item from the one joined url in singleUrl. VideoMidAdListener sets it to
   * false when the self player is not usable or joint play is off, and the items then play one by
   * one from adItemList, indexed by currentItemIndex. Nothing in these files sets it back to true.
   */
  boolean singleUrlMode = true;
  AdView adView;
  Context context;
  IPlayerBase mediaPlayer;
  /**
   * Receives the player's messages and runs every posted task, including countdown ticks and view
   * removal, so on the main looper all state changes happen on the UI thread.
   */
  MidAdMessageHandler mEventHandler;
  private IVideoViewBase containerView;
  private IVideoViewBase playerView;
  private String requestId;
  private AdCountView countView;
  private int index;
  TVK_PlayerVideoInfo videoInfo;
  TVK_UserInfo userInfo;
  private String format;
  /**
   * Set when playback should go on by itself once a reload or reopen is done (surface recreation,
   * or a countdown that finished before surface creation). It is read through
   * isNeedStartAfterLoad, and startAd and the prepared message clear it.
   */
  private boolean needStartAfterLoad = false;
  private boolean isStarted = false;
  /**
   * Remaining skip countdown in milliseconds. loadAd sets it from config, and each tick of
   * MidAdCountDownTask takes 200 off it. A value of zero or less means the ad may be skipped.
   */
  private long countDownMs = 0L;
  /**
   * Stops countdown ticks without cancelling them. pauseCountDown and the controller's
   * onSurfaceDestroyed set it; resumeCountDown and onSurfaceCreated clear it.
   */
  private boolean isPaused = false;
  /**
   * Download tasks returned by the local proxy. resetAd stops each of them by its data id parsed
   * as an int.
   */
  ArrayList<VideoAdUtils.PlayInfo> p2pTaskList;
  List<VideoAdUtils.ClipItem> adItemList;
  /**
   * Clip-mode position in adItemList. The completion message advances it, and getAdPosition and
   * reportPlayPosition add up the durations of the clips before it.
   */
  int currentItemIndex;
  /**
   * Becomes true once onReceiveAd has items. Before that, a surface loss only marks
   * needRequestUrl, because there is no player to stop yet.
   */
  boolean hasAdData = false;
  /**
   * Set when the player becomes prepared while the surface is not ready. dealOnSurfaceCreate then
   * makes the onAdPrepared call and starts the countdown that were held back.
   */
  private boolean playOnSurfaceCreated = false;
  /**
   * Set by the surface callback. It blocks posted doPlay tasks, countdown ticks and
   * reportPlayPosition until loadAd or dealOnSurfaceCreate clears it.
   */
  boolean isSurfaceDestroyed = false;
  private boolean needRequestUrl = false;
  /**
   * Player position taken at surface loss while PLAYING. dealOnSurfaceCreate uses it as the start
   * position for the reopened stream.
   */
  private long lastPlayPosition;
  String singleUrl;
  /**
   * Sum of item durations from onReceiveAd. It is reported with onAdPrepared and reset by release.
   */
  long totalDuration = 0L;
  /**
   * Normal order: NONE, CGIING (loadAd), CGIED (onReceiveAd), PREPARING (doPlay or reopen),
   * PREPARED (prepared message), PLAYING (startAd, or automatic start of a later clip), then DONE
   * (resetAd or closeAd). Several paths check for DONE to drop late work.
   */
  AdState adState = AdState.AD_STATE_NONE;
  /**
   * Set by VideoMidAdListener.onFailed for error codes 101 and 200.
   */
  boolean hasError = false;
  /**
   * Set by onPauseAdApplied and cleared by onResumeAdApplied. While it is set, startAd moves the
   * state forward but does not call start on the player.
   */
  boolean isRequestPause = false;
  VideoAdController.VideoAdControllerListener playerCallback;
  /**
   * Both capture results go to the player listener. A failure is passed to onCaptureFailed with
   * the error code.
   */
  CaptureCallbacks.CaptureCallback captureCallback = new CaptureCallbacks.CaptureCallback()
  {
    @Override
    public void onCaptureImageSucceed(int id, int position, int width, int height, Bitmap bitmap, int extra)
    {
      Logger.printLog("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "onCaptureSucceed , width: " + width + " height: " + height);
      if (VideoMidAdImpl.this.playerCallback != null) {
        VideoMidAdImpl.this.playerCallback.onCaptureSucceed(id, position, width, height, bitmap, extra);
      }
    }
    
    @Override
    public void onCaptureImageFailed(int id, int errCode)
    {
      Logger.printLog("VideoMidAdImpl.java", 0, 10, "MediaPlayerMgr", "onCaptureFailed , errCode: " + errCode);
      if (VideoMidAdImpl.this.playerCallback != null) {
        VideoMidAdImpl.this.playerCallback.onCaptureFailed(id, errCode);
      }
    }
  };
  /**
   * Tracks only the player view this class created, not the container. Creation is handed to
   * dealOnSurfaceCreate. Destruction tears the player down, so the next creation has to reopen or
   * reload.
   */
  private IVideoViewBase.SurfaceCallback surfaceCallback = new IVideoViewBase.SurfaceCallback()
  {
    @Override
    public void onSurfaceCreated(SurfaceHolder holder)
    {
      VideoMidAdImpl.this.dealOnSurfaceCreate();
    }
    
    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder)
    {
      Logger.printLog("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "OnSurfaceDestory");
      // Set first, so that queued doPlay tasks and countdown ticks stop even when a step below
      // throws.
      VideoMidAdImpl.this.isSurfaceDestroyed = true;
      if (!VideoMidAdImpl.this.hasAdData)
      {
        // No ad list yet, so dealOnSurfaceCreate will call loadAd again instead of reopening a
        // player.
        VideoMidAdImpl.this.needRequestUrl = true;
        return;
      }
      try
      {
        VideoMidAdImpl.this.countView.close();
        if (VideoMidAdImpl.this.adState == AdState.AD_STATE_PLAYING) {
          // The position is taken only while PLAYING. In other states lastPlayPosition keeps its
          // earlier value.
          VideoMidAdImpl.this.lastPlayPosition = VideoMidAdImpl.this.mediaPlayer.getCurrentPosition();
        }
        Logger.printLog("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "CloseAdVideoBySurfaceDestroy， mLastPlayPosition: " + VideoMidAdImpl.this.lastPlayPosition);
        if (VideoMidAdImpl.this.mediaPlayer != null)
        {
          // pauseAd has to run before the field is cleared, because it does nothing when
          // mediaPlayer is null.
          VideoMidAdImpl.this.pauseAd();
          VideoMidAdImpl.this.mediaPlayer.stop();
          VideoMidAdImpl.this.mediaPlayer = null;
        }
      }
      catch (Exception e)
      {
        Logger.logThrowable("MediaPlayerMgr", e);
      }
    }
    
    @Override
    public void onSurfaceChanged(SurfaceHolder holder) {}
  };
  private AdListener adEventListener = new VideoMidAdListener(this);
  private Runnable countDownTask = new MidAdCountDownTask();
  
  /**
   * The player view is added to containerView straight away. adServiceHandler is cast to
   * AdServiceHandler; if the cast fails, the failure is logged and the ad view works without a
   * handler.
   */
  public VideoMidAdImpl(Context context, IVideoViewBase containerView, Object adServiceHandler)
  {
    this.context = context;
    this.containerView = containerView;
    // Below API 14 a TVK_PlayerVideoView is used, otherwise a TVK_PlayerVideoView_Scroll. startAd
    // and resetAd cast according to these two types.
    if (Build.VERSION.SDK_INT < 14)
    {
      this.playerView = new TVK_PlayerVideoView(this.context, false, true);
      ((TVK_PlayerVideoView)this.playerView).setFocusable(true);
      ((TVK_PlayerVideoView)this.playerView).requestFocus();
    }
    else
    {
      this.playerView = new TVK_PlayerVideoView_Scroll(this.context);
      ((TVK_PlayerVideoView_Scroll)this.playerView).setFocusable(true);
      ((TVK_PlayerVideoView_Scroll)this.playerView).requestFocus();
    }
    this.playerView.setViewCallBack(this.surfaceCallback);
    // -1 for both sizes is MATCH_PARENT, and gravity 17 is Gravity.CENTER, so the player view
    // fills the container and is centred in it.
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
    params.gravity = 17;
    ((ViewGroup)this.containerView).addView((View)this.playerView, params);
    Looper mainLooper = Looper.getMainLooper();
    if (mainLooper != null)
    {
      // The main looper is chosen, so player messages and posted tasks touch views on the UI
      // thread whatever thread builds this object.
      this.mEventHandler = new MidAdMessageHandler(mainLooper);
    }
    else
    {
      Looper looper = Looper.myLooper();
      if (looper != null)
      {
        Looper.prepare();
        this.mEventHandler = new MidAdMessageHandler(looper);
        Looper.loop();
      }
      else
      {
        Logger.printLog("VideoMidAdImpl.java", 0, 10, "MediaPlayerMgr", "VideoAdImpl, mEventHandler is NULL");
        this.mEventHandler = null;
      }
    }
    Context viewContext = this.context;
    if (this.playerView != null) {
      // The ad view is built with the context of the player view's root view, not with the
      // constructor context.
      viewContext = ((ViewGroup)this.playerView).getRootView().getContext();
    }
    this.adView = new AdView(viewContext);
    this.adView.setAdListener(this.adEventListener);
    try
    {
      this.adView.setAdServieHandler((AdServiceHandler)adServiceHandler);
    }
    catch (Exception e)
    {
      Logger.printLog("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "setAdServerHandler, error,: " + e.toString());
    }
    // The countdown view is not attached here. The prepared message attaches it to the container
    // when a countdown is left.
    this.countView = new AdCountView(context);
  }
  
  @Override
  public void setUserInfo(TVK_UserInfo userInfo)
  {
    // Only stores the info. It takes effect in the next loadAd, which builds the login cookie and
    // the pu level from it.
    this.userInfo = userInfo;
    Logger.printLog("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "updateUserInfo, uin: " + userInfo.getUin() + ", vip: " + userInfo.isVip());
  }
  
  /**
   * Also called again by dealOnSurfaceCreate with the stored arguments. The per-load flags are
   * reset first, so a reload does not inherit surface or start flags. The result arrives later in
   * VideoMidAdListener.onReceiveAd or onFailed.
   */
  @Override
  public void loadAd(int index, TVK_PlayerVideoInfo videoInfo, String format, TVK_UserInfo userInfo)
  {
    this.index = index;
    this.videoInfo = videoInfo;
    this.format = format;
    this.userInfo = userInfo;
    this.playOnSurfaceCreated = false;
    this.isSurfaceDestroyed = false;
    this.hasAdData = false;
    this.needRequestUrl = false;
    this.needStartAfterLoad = false;
    String vid = videoInfo.getVid();
    String cid = videoInfo.getCid();
    // An id repeated as cid is sent as an empty cid: vid "abc" with cid "abc" sends cid "". The
    // config lookup below still uses the original cid.
    if (null != vid && vid.equals(cid)) {
      cid = "";
    }
    MediaPlayerConfig.AdConfig adConfig = MediaPlayerConfig.getAdConfig(videoInfo.getCid());
    // The config is reset before countDownMs is read from it.
    adConfig.reset();
    Logger.printLog("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "loadMidAd, vid: " + vid + " cid: " + cid + ", index:" + index + ", uin: " + this.userInfo.getUin() + ", isVip: " + this.userInfo.isVip());
    this.adState = AdState.AD_STATE_CGIING;
    VideoAdUtils.applyAdConfig(videoInfo);
    // Seconds to milliseconds: a config value of 5 gives 5000 ms, which is 25 ticks of 200 ms.
    this.countDownMs = adConfig.playMidAdCountdownTime * 1000;
    AdRequest request = new AdRequest(vid, cid, 4);
    request.setZCIndex(this.index);
    request.setUin(this.userInfo.getUin());
    // With an access token, the cookie is openid, access_token, oauth_consumer_key and pf joined
    // by ";", with any login cookie added at the end. Without a token, only the login cookie is
    // sent.
    if (!TextUtils.isEmpty(this.userInfo.getAccessToken()))
    {
      String cookie = "openid=" + this.userInfo.getOpenId() + ";" + "access_token=" + this.userInfo.getAccessToken() + ";" + "oauth_consumer_key=" + this.userInfo.getOauthConsumeKey() + ";" + "pf=" + this.userInfo.getPf();
      if (!TextUtils.isEmpty(this.userInfo.getLoginCookie())) {
        cookie = cookie + ";" + this.userInfo.getLoginCookie();
      }
      request.setLoginCookie(cookie);
    }
    else
    {
      request.setLoginCookie(this.userInfo.getLoginCookie());
    }
    request.setFmt(format);
    request.setTypeId(videoInfo.getTypeID());
    request.setMid(StatConfig.getMid(this.context));
    request.setSdtfrom(PlayerStrategy.getNativeInfoB());
    request.setPlatform(PlayerStrategy.getNativeInfoA());
    request.setOtherInfoMap(videoInfo.getAdRequestParamMap());
    // Ads off in config gives PLAY_CLOSE_AD. Play type 1 only sets the live flag. Types 3 and 4
    // give PLAY_HOT_VIDEO or PLAY_CACHE, and every other type gives PLAY_HOT_VIDEO or PLAY_NORMAL.
    if (adConfig.useAd && adConfig.midAdOn)
    {
      if (1 == videoInfo.getPlayType())
      {
        request.setLive(1);
      }
      else if (3 != videoInfo.getPlayType() && 4 != videoInfo.getPlayType())
      {
        if (videoInfo.isHotPointVideo()) {
          request.setPlayMode(AdRequest.PLAY_HOT_VIDEO);
        } else {
          request.setPlayMode(AdRequest.PLAY_NORMAL);
        }
      }
      else if (videoInfo.isHotPointVideo())
      {
        request.setPlayMode(AdRequest.PLAY_HOT_VIDEO);
      }
      else
      {
        request.setPlayMode(AdRequest.PLAY_CACHE);
        // offline playback: the ad request carries the downloaded video's duration
        String recordId = vid + "." + format;
        // The record key is vid and format joined by a dot, for example "abc.hd". When no record
        // exists, no duration is sent.
        IDownloadRecord downloadRecord = FactoryManager.getDownloadManager().getDownloadRecord(recordId);
        if (downloadRecord != null) {
          request.setVideoDura(downloadRecord.getDuration());
        }
      }
    }
    else
    {
      request.setPlayMode(AdRequest.PLAY_CLOSE_AD);
    }
    // pu is 0 with neither access token nor login cookie, 2 for a logged-in VIP, and 1 for other
    // logged-in users.
    if (TextUtils.isEmpty(this.userInfo.getAccessToken()) && TextUtils.isEmpty(this.userInfo.getLoginCookie())) {
      request.setPu(0);
    } else if (this.userInfo.isVip()) {
      request.setPu(2);
    } else {
      request.setPu(1);
    }
    // release nulls adView, so a later load builds a new one here.
    if (this.adView == null)
    {
      Context viewContext = this.context;
      if (this.playerView != null) {
        viewContext = ((ViewGroup)this.playerView).getRootView().getContext();
      }
      this.adView = new AdView(viewContext);
      this.adView.setAdListener(this.adEventListener);
    }
    this.adView.setAdListener(this.adEventListener);
    // The mini-view flag is set on every load, so a reused ad view does not keep an earlier window
    // mode.
    if (videoInfo.isMiniWindow()) {
      this.adView.setMiniView(true);
    } else {
      this.adView.setMiniView(false);
    }
    this.adView.loadAd(request);
    this.requestId = request.getRequestId();
  }
  
  @Override
  public void setListener(VideoAdController.VideoAdControllerListener listener)
  {
    this.playerCallback = listener;
  }
  
  /**
   * Acts as start and resume. From PREPARED it moves to PLAYING, puts the ad view over the player
   * view and starts the player. From PLAYING it only resumes it. An open landing view
   * blocks both. While isRequestPause holds, the state still advances but the player is not
   * called.
   */
  @Override
  public void startAd()
  {
    Logger.printLog("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "startAd, mIsRequestPause: " + this.isRequestPause);
    // startAd needs a prepared state, an ad view and a player. Calls made before the prepared
    // message only log.
    if (this.adState == AdState.AD_STATE_PREPARED)
    {
      if ((null == this.adView) || (this.mediaPlayer == null))
      {
        Logger.printLog("VideoMidAdImpl.java", 0, 10, "MediaPlayerMgr", "startAd, mAdView or mMediaPlayer is null");
        return;
      }
      if (this.adView.hasLandingView())
      {
        Logger.printLog("VideoMidAdImpl.java", 0, 20, "MediaPlayerMgr", "startAd, have midPage, return");
        return;
      }
      if (this.needStartAfterLoad) {
        this.needStartAfterLoad = false;
      }
      // The state becomes PLAYING before the player starts. A start that throws leaves it PLAYING,
      // so a later startAd takes the resume branch and tries again.
      this.adState = AdState.AD_STATE_PLAYING;
      this.isStarted = true;
      if (null != this.adView)
      {
        if ((null != this.playerView) && (this.playerView instanceof TVK_PlayerVideoView))
        {
          // The ad view's overlay is attached on top of the player view, and the player view gets
          // an opaque black background (-16777216 is 0xFF000000).
          this.adView.attachTo((TVK_PlayerVideoView)this.playerView);
          ((TVK_PlayerVideoView)this.playerView).setBackgroundColor(-16777216);
        }
        else if ((null != this.playerView) && (this.playerView instanceof TVK_PlayerVideoView_Scroll))
        {
          this.adView.attachTo((TVK_PlayerVideoView_Scroll)this.playerView);
          ((TVK_PlayerVideoView_Scroll)this.playerView).setBackgroundColor(-16777216);
        }
        else
        {
          Logger.printLog("VideoMidAdImpl.java", 0, 10, "MediaPlayerMgr", "Dispview is error");
        }
      }
      if (null != this.mediaPlayer) {
        try
        {
          if (!this.isRequestPause) {
            this.mediaPlayer.start();
          }
        }
        catch (Exception e)
        {
          Logger.logThrowable("MediaPlayerMgr", e);
        }
      }
    }
    else if ((this.adState == AdState.AD_STATE_PLAYING) && (this.mediaPlayer != null))
    {
      Logger.printLog("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "resumeAd, mIsRequestPause:" + this.isRequestPause);
      if ((null != this.adView) && (!this.adView.hasLandingView()))
      {
        try
        {
          if (!this.isRequestPause) {
            this.mediaPlayer.start();
          }
        }
        catch (Exception e)
        {
          Logger.logThrowable("MediaPlayerMgr", e);
        }
      }
      else
      {
        Logger.printLog("VideoMidAdImpl.java", 0, 20, "MediaPlayerMgr", "resumeAd, have midPage, return");
      }
    }
    else
    {
      Logger.printLog("VideoMidAdImpl.java", 0, 20, "MediaPlayerMgr", "resumeAd, state error or mediaPlayer is null, state: " + this.adState);
    }
  }
  
  @Override
  public void pauseAd()
  {
    Logger.printLog("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "pauseAd");
    // Only a PLAYING ad with a player is paused. The countdown keeps going; pauseCountDown stops
    // it.
    if ((this.adState == AdState.AD_STATE_PLAYING) && (this.mediaPlayer != null))
    {
      try
      {
        this.mediaPlayer.pause();
      }
      catch (Exception e)
      {
        Logger.logThrowable("MediaPlayerMgr", e);
      }
      return;
    }
    Logger.printLog("VideoMidAdImpl.java", 0, 20, "MediaPlayerMgr", "pauseAd, state error or mediaPlayer is null");
  }
  
  /**
   * Detaches the ad view's listener, so late ad callbacks no longer reach this object, and drops
   * the caller's listener. The player and the views are left as they are; closeAd and resetAd deal
   * with those.
   */
  @Override
  public void release()
  {
    if (this.adView != null)
    {
      this.adView.setAdListener(null);
      this.adView = null;
    }
    this.totalDuration = 0L;
    this.playerCallback = null;
  }
  
  /**
   * Unlike the view callback, this pauses both the countdown (through isPaused) and the player. It
   * keeps the player and adState, so onSurfaceCreated can continue.
   */
  @Override
  public void onSurfaceDestroyed()
  {
    Logger.printLog("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "CloseAdVideoBySurfaceDestroy");
    try
    {
      this.isPaused = true;
      if (this.mediaPlayer == null) {
        return;
      }
      this.mediaPlayer.pause();
    }
    catch (Exception e)
    {
      Logger.printLog("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "CloseAdVideoBySurfaceDestroy， pause exception:" + e.toString());
    }
  }
  
  @Override
  public void closeAd()
  {
    Logger.printLog("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "CloseVideo");
    // Only an ad in progress is told it was skipped and gets its player stopped. resetAd below
    // runs in every state, and a second time after a failed stop; the repeat does no harm because
    // the view removal checks for a parent first.
    if ((this.adState != AdState.AD_STATE_DONE) && (this.adState != AdState.AD_STATE_NONE))
    {
      this.adState = AdState.AD_STATE_DONE;
      if (this.adView != null) {
        this.adView.informAdSkipped(AdView.SkipCause.USER_RETURN);
      }
      if (this.countView != null) {
        this.countView.close();
      }
      if (this.mediaPlayer == null)
      {
        Logger.printLog("VideoMidAdImpl.java", 0, 20, "MediaPlayerMgr", "CloseAd, mMediaPlayer is null");
      }
      else
      {
        try
        {
          this.mediaPlayer.stop();
          this.mediaPlayer = null;
        }
        catch (Exception e)
        {
          Logger.logThrowable("MediaPlayerMgr", e);
          resetAd();
        }
      }
    }
    resetAd();
  }
  
  /**
   * Acts only when a player exists and the view surface has not been destroyed. A finished
   * countdown is reported as prepared with 0 ms left followed by countdown completion; otherwise
   * the remaining time is reported and the ticks start again.
   */
  @Override
  public void onSurfaceCreated()
  {
    this.isPaused = false;
    if ((this.mediaPlayer != null) && (!this.isSurfaceDestroyed))
    {
      if (isCountDownDone())
      {
        Logger.printLog("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "OnSurfaceCreate, start mediaplayer directly");
        try
        {
          this.mEventHandler.post(new Runnable()
          {
            @Override
            public void run()
            {
              // Set inside the task, on the main thread, so the caller sees it together with the
              // callbacks that follow.
              VideoMidAdImpl.this.needStartAfterLoad = true;
              if (null != VideoMidAdImpl.this.playerCallback)
              {
                VideoMidAdImpl.this.playerCallback.onAdPrepared(0L, VideoMidAdImpl.this.totalDuration);
                VideoMidAdImpl.this.playerCallback.onAdCountDownCompletion();
              }
            }
          });
        }
        catch (Exception e)
        {
          Logger.printLog("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "OnSurfaceCreate, start exception");
        }
      }
      else
      {
        this.mEventHandler.post(new Runnable()
        {
          @Override
          public void run()
          {
            if (null != VideoMidAdImpl.this.playerCallback) {
              VideoMidAdImpl.this.playerCallback.onAdPrepared(VideoMidAdImpl.this.countDownMs, VideoMidAdImpl.this.totalDuration);
            }
          }
        });
        // Posted after the onAdPrepared task, so the first tick runs 200 ms after the listener has
        // heard the remaining time.
        scheduleCountDown();
      }
    }
  }
  
  @Override
  public boolean isMidPageShown()
  {
    if (null == this.adView)
    {
      Logger.printLog("VideoMidAdImpl.java", 0, 20, "MediaPlayerMgr", "Ad IsAdMidPagePresent adview is null");
      return false;
    }
    // Without an ad view, no landing page counts as shown.
    return this.adView.hasLandingView();
  }
  
  @Override
  public void removeMidPage()
  {
    if (null == this.adView)
    {
      Logger.printLog("VideoMidAdImpl.java", 0, 20, "MediaPlayerMgr", "Ad RemoveAdMidPage adview is null");
      return;
    }
    // Closing the landing view starts the player again; nothing happens when no landing view is
    // open.
    if (this.adView.hasLandingView())
    {
      this.adView.closeLandingView();
      try
      {
        if (this.mediaPlayer != null) {
          this.mediaPlayer.start();
        }
      }
      catch (Exception e)
      {
        Logger.logThrowable("MediaPlayerMgr", e);
      }
    }
  }
  
  @Override
  public boolean isNeedStartAfterLoad()
  {
    return this.needStartAfterLoad;
  }
  
  @Override
  public boolean isAdPlaying()
  {
    if (null == this.mediaPlayer) {
      return false;
    }
    return this.mediaPlayer.isPlaying();
  }
  
  @Override
  public boolean isAdPaused()
  {
    if (null == this.mediaPlayer) {
      return false;
    }
    return this.mediaPlayer.isPaused();
  }
  
  /**
   * In single-url mode the player position is returned unchanged. In clip mode the
   * durations of finished clips are added to it.
   */
  @Override
  public long getAdPosition()
  {
    long position = 0L;
    if (this.singleUrlMode)
    {
      if (null != this.mediaPlayer) {
        position = this.mediaPlayer.getCurrentPosition();
      }
    }
    else
    {
      // position over all clips: finished clips plus the current one
      int sum = 0;
      // Example: currentItemIndex 1, first clip 15000 ms, player at 3000 ms gives 18000. The sum
      // is kept in an int.
      for (int i = 0; i < this.currentItemIndex; i++) {
        sum = (int)(sum + this.adItemList.get(i).getDuration());
      }
      if (null != this.mediaPlayer) {
        sum += (int)this.mediaPlayer.getCurrentPosition();
      }
      position = sum;
    }
    return position;
  }
  
  @Override
  public int captureImage(int width, int height)
    throws IllegalStateException, IllegalArgumentException, IllegalAccessException
  {
    // Only a PLAYING ad with a player can be captured, otherwise IllegalStateException is thrown.
    // The result comes later through captureCallback, and the returned id is what the capture call
    // gave back.
    if ((this.adState == AdState.AD_STATE_PLAYING) && (this.mediaPlayer != null))
    {
      long position = this.mediaPlayer.getCurrentPosition();
      Logger.printLog("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "CaptureImageInTime, width:" + width + " height:" + height + " position: " + position);
      // A width or height of zero or less makes both use the video's own size.
      if ((width <= 0) || (height <= 0))
      {
        width = this.mediaPlayer.getVideoWidth();
        height = this.mediaPlayer.getVideoHeight();
      }
      String url;
      // The frame is taken from the url currently playing: the joined url, or the current clip's
      // url.
      if (this.singleUrlMode) {
        url = this.singleUrl;
      } else {
        url = this.adItemList.get(this.currentItemIndex).getUrl();
      }
      CaptureCallbacks capture = CaptureFactory.createCapture(this.context);
      if (null == capture) {
        throw new IllegalAccessException("Device not support");
      }
      int captureId = capture.captureImage(this.captureCallback, url, 99, position, width, height, MediaPlayerConfig.PlayerConfig.postSeekSearchRange);
      if (captureId < 0) {
        throw new IllegalAccessException("Create capture image class failed");
      }
      return captureId;
    }
    Logger.printLog("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "CaptureImageInTime, mediaplayer is not running");
    throw new IllegalStateException("ad mediaplayer is not running");
  }
  
  /**
   * Does not stop the media player; closeAd and the error paths stop, pause or drop it themselves.
   * adState becomes DONE straight away even when the view removal is posted, so posted doPlay
   * tasks that run later see DONE and return.
   */
  final void resetAd()
  {
    Logger.printLog("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "MidAd reset");
    if (this.p2pTaskList != null) {
      // Each download task the proxy started for this ad is stopped by its numeric data id.
      for (VideoAdUtils.PlayInfo playInfo : this.p2pTaskList) {
        FactoryManager.getPlayManager().stopPlay(Integer.parseInt(playInfo.getDataId()));
      }
    }
    // Off the main thread, the view removal is posted to mEventHandler, because views may only be
    // changed on the UI thread.
    if (Looper.myLooper() != Looper.getMainLooper())
    {
      this.mEventHandler.post(new Runnable()
      {
        @Override
        public void run()
        {
          if ((VideoMidAdImpl.this.playerView != null) && (((View)VideoMidAdImpl.this.playerView).getParent() != null))
          {
            // The surface callback is removed first, so detaching the view does not run the
            // destroy handling above.
            VideoMidAdImpl.this.playerView.setViewCallBack(null);
            ((ViewGroup)VideoMidAdImpl.this.playerView).removeAllViews();
            ((ViewGroup)((View)VideoMidAdImpl.this.playerView).getParent()).removeView((View)VideoMidAdImpl.this.playerView);
            VideoMidAdImpl.this.playerView = null;
          }
        }
      });
    }
    else if ((this.playerView != null) && (((View)this.playerView).getParent() != null))
    {
      this.playerView.setViewCallBack(null);
      ((ViewGroup)this.playerView).removeAllViews();
      ((ViewGroup)((View)this.playerView).getParent()).removeView((View)this.playerView);
      this.playerView = null;
    }
    this.adState = AdState.AD_STATE_DONE;
    this.isStarted = false;
    // Removes any pending countdown tick, so the countdown cannot fire after the ad ends.
    this.mEventHandler.removeCallbacks(this.countDownTask);
  }
  
  /**
   * Creates a new player for playerView and sends its messages to mEventHandler, then applies the
   * ad timeout and retry settings.
   */
  private void createPlayer()
    throws Exception
  {
    // The ternary gives 2 when the self player is configured and supported on this device, and 1
    // otherwise. Comparing with 1 therefore picks the system player whenever the self player
    // cannot be used.
    if (1 == (MediaPlayerConfig.getAdConfig(this.videoInfo.getCid()).useSelfPlayer && PlayerStrategy.isPlayerSupported(this.context) ? 2 : 1))
    {
      Logger.printLog("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "createPlayer, create system player");
      this.mediaPlayer = PlayerFactory.createPlayer(this.context, this.mEventHandler, this.playerView);
    }
    else
    {
      Logger.printLog("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "createPlayer, create self player");
      this.mediaPlayer = PlayerFactory.createPlayerStrict(this.context, this.mEventHandler, this.playerView);
    }
    MediaPlayerConfig.AdConfig adConfig = MediaPlayerConfig.getAdConfig(this.videoInfo.getCid());
    // Options 2 and 4 get the configured timeout turned from seconds to milliseconds, for example
    // 10 becomes "10000". Option 3 gets the retry count.
    this.mediaPlayer.setOption(2, String.valueOf(adConfig.maxAdplayTimeout * 1000));
    this.mediaPlayer.setOption(3, String.valueOf(adConfig.maxAdretryTimes));
    this.mediaPlayer.setOption(4, String.valueOf(adConfig.maxAdplayTimeout * 1000));
    // Software decoding is forced unless hardware decoding is enabled for mid ads.
    if (!MediaPlayerConfig.PlayerConfig.isMidAdUseHa) {
      this.mediaPlayer.setForceSoftwareDecoder(true);
    }
  }
  
  @Override
  public long getAdDuration()
  {
    return this.totalDuration;
  }
  
  /**
   * The pending tick is removed before posting, so at most one tick is ever queued.
   */
  private void scheduleCountDown()
  {
    this.mEventHandler.removeCallbacks(this.countDownTask);
    this.mEventHandler.postDelayed(this.countDownTask, 200L);
  }
  
  @Override
  public boolean isCountDownDone()
  {
    // A countdown configured as 0 counts as done from the start.
    return this.countDownMs <= 0L;
  }
  
  @Override
  public void resumeCountDown()
  {
    this.isPaused = false;
    // Ticks restart only while time is left. A finished countdown stays finished.
    if (this.countDownMs > 0L) {
      scheduleCountDown();
    }
  }
  
  @Override
  public void pauseCountDown()
  {
    this.isPaused = true;
  }
  
  @Override
  public void setMiniView(boolean miniView)
  {
    if (this.adView != null) {
      this.adView.setMiniView(miniView);
    }
  }
  
  /**
   * Handles three cases. A prepared message that arrived before the surface is answered now. A
   * surface lost before any ad data leads to a new load, and a surface lost during playback leads
   * to a reopen at lastPlayPosition. Any other surface creation does nothing.
   */
  private void dealOnSurfaceCreate()
  {
    if (this.playOnSurfaceCreated)
    {
      Logger.printLog("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "dealOnSurfaceCreate, NeedOpenPlayerOnCreated, doplay");
      this.playOnSurfaceCreated = false;
      if (this.playerCallback != null) {
        this.playerCallback.onAdPrepared(this.countDownMs, this.totalDuration);
      }
      scheduleCountDown();
    }
    else if (this.isSurfaceDestroyed)
    {
      this.isSurfaceDestroyed = false;
      // A new countdown view replaces the one the destroy handling closed.
      this.countView = new AdCountView(this.context);
      if (this.needRequestUrl)
      {
        Logger.printLog("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "dealOnSurfaceCreate, ContinuePlay, need get url");
        loadAd(this.index, this.videoInfo, this.format, this.userInfo);
        // Set after loadAd, because loadAd clears the flag.
        this.needStartAfterLoad = true;
      }
      else
      {
        Logger.printLog("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "dealOnSurfaceCreate, ContinuePlay, need continue play, startPosition: " + this.lastPlayPosition);
        this.needStartAfterLoad = true;
        // The reopen uses the same open arguments as doPlayForJointPlay or doPlayForSinglePlay,
        // except that it starts at lastPlayPosition instead of 0.
        this.adState = AdState.AD_STATE_PREPARING;
        try
        {
          createPlayer();
          if (this.singleUrlMode) {
            this.mediaPlayer.open(this.singleUrl, null, 2, 99, this.lastPlayPosition, 0L, false);
          } else {
            this.mediaPlayer.open(this.adItemList.get(this.currentItemIndex).getUrl(), null, 2, 6, this.lastPlayPosition, 0L, false);
          }
        }
        catch (Exception e)
        {
          Logger.logThrowable("MediaPlayerMgr", e);
          Logger.printLog("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "dealOnSurfaceCreate, ContinuePlay, exception happed " + e.toString());
          // Played duration is read before informAdSkipped, and the listener gets it with error
          // 2012 after the reset.
          int playedDuration = 0;
          if (null != this.adView)
          {
            playedDuration = this.adView.getAdPlayedDuration();
            this.adView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
          }
          resetAd();
          if (null != this.playerCallback) {
            this.playerCallback.onPlayAdError(2012, playedDuration);
          }
        }
      }
    }
    else
    {
      Logger.printLog("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "dealOnSurfaceCreate, ContinuePlay, do nothing");
    }
  }
  
  /**
   * Plays the joined url. adState is checked before posting and again inside the task, because
   * closeAd or an error can end the ad in between. Any failure inside is reported as a skip with
   * PLAY_FAILED, a reset and onPlayAdError 2012.
   */
  void doPlayForJointPlay()
  {
    if (this.adState == AdState.AD_STATE_DONE)
    {
      Logger.printLog("VideoMidAdImpl.java", 0, 10, "MediaPlayerMgr", "doPlayForJointPlay, is closed");
      return;
    }
    this.mEventHandler.post(new Runnable()
    {
      @Override
      public void run()
      {
        if (VideoMidAdImpl.this.adState == AdState.AD_STATE_DONE)
        {
          Logger.printLog("VideoMidAdImpl.java", 0, 10, "MediaPlayerMgr", "doPlayForJointPlay, is closed");
          return;
        }
        if (VideoMidAdImpl.this.isSurfaceDestroyed)
        {
          Logger.printLog("VideoMidAdImpl.java", 0, 10, "MediaPlayerMgr", "doPlayForJointPlay, surface destory, don't play");
          return;
        }
        try
        {
          Logger.printLog("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "doPlayForJointPlay, Ad doPlay");
          // PREPARING is set before the url check, so a failure here still goes through the error
          // path below.
          VideoMidAdImpl.this.adState = AdState.AD_STATE_PREPARING;
          if (TextUtils.isEmpty(VideoMidAdImpl.this.singleUrl)) {
            throw new Exception("url is NULL");
          }
          // Any earlier player is stopped and dropped first. Errors from it are ignored, so the new
          // open still happens.
          if (VideoMidAdImpl.this.mediaPlayer != null) {
            try
            {
              VideoMidAdImpl.this.mediaPlayer.stop();
              VideoMidAdImpl.this.mediaPlayer = null;
            }
            catch (Exception ignored) {}
          }
          VideoMidAdImpl.this.createPlayer();
          VideoMidAdImpl.this.mediaPlayer.open(VideoMidAdImpl.this.singleUrl, null, 2, 99, 0L, 0L, false);
        }
        catch (Exception e)
        {
          Logger.logThrowable("MediaPlayerMgr", e);
          Logger.printLog("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "doPlayForJointPlay, exception happed " + e.toString());
          int playedDuration = 0;
          if (null != VideoMidAdImpl.this.adView)
          {
            playedDuration = VideoMidAdImpl.this.adView.getAdPlayedDuration();
            VideoMidAdImpl.this.adView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
          }
          VideoMidAdImpl.this.resetAd();
          if (null != VideoMidAdImpl.this.playerCallback) {
            VideoMidAdImpl.this.playerCallback.onPlayAdError(2012, playedDuration);
          }
        }
      }
    });
  }
  
  /**
   * Plays adItemList at currentItemIndex, checking adState and the surface in the same way as
   * doPlayForJointPlay. An index past the end is handled like a failed open: with 3 items, index 3
   * resets and reports error 2012.
   */
  void doPlayForSinglePlay()
  {
    if (this.adState == AdState.AD_STATE_DONE)
    {
      Logger.printLog("VideoMidAdImpl.java", 0, 10, "MediaPlayerMgr", "doPlayForSinglePlay, is closed");
      return;
    }
    this.mEventHandler.post(new Runnable()
    {
      @Override
      public void run()
      {
        if (VideoMidAdImpl.this.adState == AdState.AD_STATE_DONE)
        {
          Logger.printLog("VideoMidAdImpl.java", 0, 10, "MediaPlayerMgr", "doPlayForSinglePlay, is closed");
          return;
        }
        if (VideoMidAdImpl.this.isSurfaceDestroyed)
        {
          Logger.printLog("VideoMidAdImpl.java", 0, 10, "MediaPlayerMgr", "doPlayForSinglePlay, surface destory, don't play");
          return;
        }
        if ((null != VideoMidAdImpl.this.adItemList) && (VideoMidAdImpl.this.currentItemIndex <= VideoMidAdImpl.this.adItemList.size() - 1))
        {
          try
          {
            Logger.printLog("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "doPlayForSinglePlay, Ad doPlay");
            VideoMidAdImpl.this.adState = AdState.AD_STATE_PREPARING;
            if (TextUtils.isEmpty(VideoMidAdImpl.this.adItemList.get(VideoMidAdImpl.this.currentItemIndex).getUrl())) {
              throw new Exception("url is NULL");
            }
            // As in joint play, a player still open is stopped and dropped first, and errors from
            // stopping it are ignored.
            if (VideoMidAdImpl.this.mediaPlayer != null) {
              try
              {
                VideoMidAdImpl.this.mediaPlayer.stop();
                VideoMidAdImpl.this.mediaPlayer = null;
              }
              catch (Exception ignored) {}
            }
            VideoMidAdImpl.this.createPlayer();
            VideoMidAdImpl.this.mediaPlayer.open(VideoMidAdImpl.this.adItemList.get(VideoMidAdImpl.this.currentItemIndex).getUrl(), null, 2, 6, 0L, 0L, false);
          }
          catch (Exception e)
          {
            Logger.logThrowable("MediaPlayerMgr", e);
            Logger.printLog("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "doPlayForSinglePlay, exception happed " + e.toString());
            int playedDuration = 0;
            if (null != VideoMidAdImpl.this.adView)
            {
              playedDuration = VideoMidAdImpl.this.adView.getAdPlayedDuration();
              VideoMidAdImpl.this.adView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
            }
            VideoMidAdImpl.this.resetAd();
            if (null != VideoMidAdImpl.this.playerCallback) {
              VideoMidAdImpl.this.playerCallback.onPlayAdError(2012, playedDuration);
            }
          }
          return;
        }
        Logger.printLog("VideoMidAdImpl.java", 0, 10, "MediaPlayerMgr", "doPlayForSinglePlay, index error, cur:" + VideoMidAdImpl.this.currentItemIndex);
        int playedDuration = 0;
        if (null != VideoMidAdImpl.this.adView)
        {
          playedDuration = VideoMidAdImpl.this.adView.getAdPlayedDuration();
          VideoMidAdImpl.this.adView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
        }
        VideoMidAdImpl.this.resetAd();
        if (null != VideoMidAdImpl.this.playerCallback) {
          VideoMidAdImpl.this.playerCallback.onPlayAdError(2012, playedDuration);
        }
      }
    });
  }
  
  // counts the skip countdown down in 200 ms steps while the surface is alive and not paused
  private class MidAdCountDownTask
    implements Runnable
  {
    /**
     * Example: 5000 ms falls to 4800 and the view shows 4800. At 200 ms it falls to 0, the
     * countdown view closes and completion is reported without a repost.
     */
    @Override
    public void run()
    {
      // With a destroyed surface or while paused, the tick ends without reposting.
      // resumeCountDown, onSurfaceCreated or a prepared message starts it again.
      if ((!VideoMidAdImpl.this.isSurfaceDestroyed) && (!VideoMidAdImpl.this.isPaused))
      {
        VideoMidAdImpl.this.countDownMs = VideoMidAdImpl.this.countDownMs - 200L;
        if (VideoMidAdImpl.this.countDownMs <= 0L)
        {
          VideoMidAdImpl.this.countView.close();
          if (null != VideoMidAdImpl.this.playerCallback) {
            VideoMidAdImpl.this.playerCallback.onAdCountDownCompletion();
          }
        }
        else
        {
          // Values under one second are shown as 1000, so the view never shows less than that
          // while time is left: 600 ms shows as 1000.
          VideoMidAdImpl.this.countView.setCountDown(VideoMidAdImpl.this.countDownMs < 1000L ? 1000 : (int)VideoMidAdImpl.this.countDownMs);
          VideoMidAdImpl.this.scheduleCountDown();
        }
      }
    }
  }
  
  /**
   * Runs on the looper given in the constructor. It handles completion, prepared and error codes;
   * the other codes listed are only logged.
   */
  @SuppressLint("HandlerLeak")
  class MidAdMessageHandler
    extends Handler
  {
    public MidAdMessageHandler(Looper looper)
    {
      super(looper);
    }
    
    public void handleMessage(Message message)
    {
      switch (message.what)
      {
      case 0:
      {
        Logger.printLog("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "Ad PLAYER_COMPLETE arrives: " + message.what);
        // In joined mode one completion ends the whole ad. The ad view is told it finished, state
        // is reset, and the played duration is reported.
        if (VideoMidAdImpl.this.singleUrlMode)
        {
          int playedDuration = 0;
          if (null != VideoMidAdImpl.this.adView)
          {
            playedDuration = VideoMidAdImpl.this.adView.getAdPlayedDuration();
            VideoMidAdImpl.this.adView.informAdFinished();
          }
          VideoMidAdImpl.this.resetAd();
          if (null != VideoMidAdImpl.this.playerCallback) {
            VideoMidAdImpl.this.playerCallback.onAdCompletion(playedDuration);
          }
          break;
        }
        // Example: with 3 clips, finishing the third makes the index 3, which equals the size, so
        // the ad finishes; otherwise the next clip opens.
        VideoMidAdImpl.this.currentItemIndex++;
        if (VideoMidAdImpl.this.currentItemIndex == VideoMidAdImpl.this.adItemList.size())
        {
          int playedDuration = 0;
          if (null != VideoMidAdImpl.this.adView)
          {
            playedDuration = VideoMidAdImpl.this.adView.getAdPlayedDuration();
            VideoMidAdImpl.this.adView.informAdFinished();
          }
          VideoMidAdImpl.this.resetAd();
          if (null != VideoMidAdImpl.this.playerCallback) {
            VideoMidAdImpl.this.playerCallback.onAdCompletion(playedDuration);
          }
          break;
        }
        VideoMidAdImpl.this.doPlayForSinglePlay();
        break;
      }
      case 1:
        Logger.printLog("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "Ad PLAYER_SEEK_COMPLETED arrives: " + message.what);
        break;
      case 2:
      {
        Logger.printLog("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "Ad PLAYER_PREPARED arrives: " + message.what);
        // After release nulls the ad view, a prepared message is ignored.
        if (null == VideoMidAdImpl.this.adView)
        {
          Logger.printLog("VideoMidAdImpl.java", 0, 10, "MediaPlayerMgr", "Ad PLAYER_PREPARED  adView is NULL");
          return;
        }
        if (VideoMidAdImpl.this.singleUrlMode)
        {
          VideoMidAdImpl.this.adView.informAdPrepared();
          // The countdown view is shown only while time is left, using the same one-second display
          // floor as the ticks.
          if (VideoMidAdImpl.this.countDownMs > 0L)
          {
            VideoMidAdImpl.this.needStartAfterLoad = false;
            VideoMidAdImpl.this.countView.setCountDown(VideoMidAdImpl.this.countDownMs < 1000L ? 1000 : (int)VideoMidAdImpl.this.countDownMs);
            if (VideoMidAdImpl.this.containerView instanceof TVK_PlayerVideoView) {
              VideoMidAdImpl.this.countView.attachTo((TVK_PlayerVideoView)VideoMidAdImpl.this.containerView);
            } else if (VideoMidAdImpl.this.containerView instanceof TVK_PlayerVideoView_Scroll) {
              VideoMidAdImpl.this.countView.attachTo((TVK_PlayerVideoView_Scroll)VideoMidAdImpl.this.containerView);
            }
          }
          VideoMidAdImpl.this.adState = AdState.AD_STATE_PREPARED;
          if (null != VideoMidAdImpl.this.playerCallback)
          {
            // A null player view counts as ready. When the surface is not ready, onAdPrepared and
            // the countdown wait for dealOnSurfaceCreate.
            if ((VideoMidAdImpl.this.playerView != null) && (!VideoMidAdImpl.this.playerView.isSurfaceReady()))
            {
              Logger.printLog("VideoMidAdImpl.java", 0, 20, "MediaPlayerMgr", "Ad PLAYER_PREPARED, surface not ready: ");
              VideoMidAdImpl.this.playOnSurfaceCreated = true;
              break;
            }
            VideoMidAdImpl.this.playerCallback.onAdPrepared(VideoMidAdImpl.this.countDownMs, VideoMidAdImpl.this.totalDuration);
            VideoMidAdImpl.this.scheduleCountDown();
          }
          break;
        }
        // A later clip with no pending start begins at once and skips the prepared report. The
        // first clip, or a reopen that sets needStartAfterLoad, takes the full prepared path
        // below.
        if ((VideoMidAdImpl.this.currentItemIndex != 0) && (!VideoMidAdImpl.this.needStartAfterLoad))
        {
          if (null != VideoMidAdImpl.this.mediaPlayer) {
            try
            {
              VideoMidAdImpl.this.mediaPlayer.start();
              VideoMidAdImpl.this.adState = AdState.AD_STATE_PLAYING;
            }
            catch (Exception e)
            {
              Logger.printLog("VideoMidAdImpl.java", 0, 10, "MediaPlayerMgr", "Ad start exception! " + e.toString());
              int playedDuration = 0;
              if (null != VideoMidAdImpl.this.adView)
              {
                playedDuration = VideoMidAdImpl.this.adView.getAdPlayedDuration();
                VideoMidAdImpl.this.adView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
              }
              VideoMidAdImpl.this.resetAd();
              if (null != VideoMidAdImpl.this.playerCallback) {
                VideoMidAdImpl.this.playerCallback.onPlayAdError(2012, playedDuration);
              }
            }
          }
          break;
        }
        VideoMidAdImpl.this.adView.informAdPrepared();
        if (VideoMidAdImpl.this.countDownMs > 0L)
        {
          VideoMidAdImpl.this.needStartAfterLoad = false;
          VideoMidAdImpl.this.countView.setCountDown(VideoMidAdImpl.this.countDownMs < 1000L ? 1000 : (int)VideoMidAdImpl.this.countDownMs);
          if (VideoMidAdImpl.this.containerView instanceof TVK_PlayerVideoView) {
            VideoMidAdImpl.this.countView.attachTo((TVK_PlayerVideoView)VideoMidAdImpl.this.containerView);
          } else if (VideoMidAdImpl.this.containerView instanceof TVK_PlayerVideoView_Scroll) {
            VideoMidAdImpl.this.countView.attachTo((TVK_PlayerVideoView_Scroll)VideoMidAdImpl.this.containerView);
          }
        }
        VideoMidAdImpl.this.adState = AdState.AD_STATE_PREPARED;
        if (null != VideoMidAdImpl.this.playerCallback)
        {
          if ((VideoMidAdImpl.this.playerView != null) && (!VideoMidAdImpl.this.playerView.isSurfaceReady()))
          {
            Logger.printLog("VideoMidAdImpl.java", 0, 20, "MediaPlayerMgr", "Ad PLAYER_PREPARED, surface not ready: ");
            VideoMidAdImpl.this.playOnSurfaceCreated = true;
            break;
          }
          VideoMidAdImpl.this.playerCallback.onAdPrepared(VideoMidAdImpl.this.countDownMs, VideoMidAdImpl.this.totalDuration);
          VideoMidAdImpl.this.scheduleCountDown();
        }
        break;
      }
      case 3:
        Logger.printLog("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "Ad PLAYER_SIZE_CHANGE arrives: " + message.what);
        break;
      case 4:
        Logger.printLog("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "Ad PLAYER_BASE_PERMISSION_TIMEOUT arrives: " + message.what);
        break;
      case 20:
      case 21:
      case 22:
      case 23:
        Logger.printLog("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "Ad Info arrives: " + message.what);
        break;
      case 26:
        Logger.printLog("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "Ad PLAYER_INFO_NOMORE_DATA arrive, ");
        break;
      case 1000:
      case 1001:
      case 1002:
      case 1003:
      case 1004:
      case 1005:
      case 1006:
      case 1007:
      case 1008:
      case 1009:
      case 1010:
      case 1011:
      case 1012:
      case 1013:
      case 2000:
      case 2001:
      case 2005:
      case 2006:
      case 2007:
      case 2011:
      case 2012:
      case 2013:
      case 2041:
      case 2042:
      {
        Logger.printLog("VideoMidAdImpl.java", 0, 10, "MediaPlayerMgr", "Ad Err arrives: " + message.what);
        // Without an ad view only the reset and the report are done. Played duration is reported
        // as 0.
        if (VideoMidAdImpl.this.adView == null)
        {
          Logger.printLog("VideoMidAdImpl.java", 0, 10, "MediaPlayerMgr", "Ad Err arrives: " + message.what + ", adView is null");
          VideoMidAdImpl.this.resetAd();
          if (null != VideoMidAdImpl.this.playerCallback)
          {
            int errorCode = 0;
            if (VideoMidAdImpl.this.mediaPlayer != null) {
              errorCode = VideoMidAdImpl.this.mediaPlayer.getErrorCode();
            }
            VideoMidAdImpl.this.playerCallback.onPlayAdError(errorCode, 0);
          }
          return;
        }
        // Read before informAdSkipped. Codes 2042, 2041, 1011, 1010 and 1009 are reported to the
        // ad view as PLAY_STUCK, and all others as PLAY_FAILED.
        int adPlayedDuration = VideoMidAdImpl.this.adView.getAdPlayedDuration();
        if ((2042 != message.what) && (2041 != message.what) && (1011 != message.what) && (1010 != message.what) && (1009 != message.what)) {
          VideoMidAdImpl.this.adView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
        } else {
          VideoMidAdImpl.this.adView.informAdSkipped(AdView.SkipCause.PLAY_STUCK);
        }
        VideoMidAdImpl.this.resetAd();
        if (null != VideoMidAdImpl.this.playerCallback)
        {
          int errorCode = 0;
          // resetAd leaves mediaPlayer set, so the player's own error code can still be read after
          // the reset; without a player 0 is reported.
          if (VideoMidAdImpl.this.mediaPlayer != null) {
            errorCode = VideoMidAdImpl.this.mediaPlayer.getErrorCode();
          }
          VideoMidAdImpl.this.playerCallback.onPlayAdError(errorCode, adPlayedDuration);
        }
        break;
      }
      default:
        Logger.printLog("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "Ad other msg arrives: " + message.what);
        break;
      }
    }
  }
  
  /**
   * Lifecycle stages of one ad load, in the order shown on the adState field.
   */
  public static enum AdState
  {
    AD_STATE_NONE,  AD_STATE_CGIING,  AD_STATE_CGIED,  AD_STATE_PREPARING,  AD_STATE_PREPARED,  AD_STATE_PLAYING,  AD_STATE_DONE;
  }
}
