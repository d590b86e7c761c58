/*
 * Turns pre-roll ad callbacks from VideoAdHandler into changes on the shared MediaPlayerManager,
 * into quality and ad reports, and into calls on the player listener. The listener keeps no state
 * of its own: every callback reads and writes manager fields such as preAdState, adLogic,
 * skipCount, adReadyFlag and videoAdHandler. In the usual order, onAdListReceived moves the ad to
 * PREPARING and starts the prepared timer, and onAdPrepared moves it to PREPARED or drops it. Then
 * completion, play error, direct skip or info failure sets DONE and calls playVideoAfterAd. Frame
 * capture results are not handled here but are sent as Messages to manager.handler.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import com.tencent.httpproxy.api.FactoryManager;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.report.AdReportInfo;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds only the manager reference, so any number of callbacks act on the same manager instance
 * and see each other's field changes.
 */
class PreAdEventListener
  implements VideoAdHandler.VideoAdHandlerListener
{
  final MediaPlayerManager manager;

  PreAdEventListener(MediaPlayerManager mediaPlayerManager)
  {
    this.manager = mediaPlayerManager;
  }

  @Override
  public void onAdCompletion(int playTime)
  {
    this.manager.qualityReport.setAdPlayTime(playTime);
    this.manager.qualityReport.setAdPlayStep(60);
    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnAdCompletion ");
    // The ad state is set to done before the handler is released and before playVideoAfterAd
    // starts the main video.
    this.manager.preAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
    this.manager.adLogic.setStep(AdReportInfo.STEP_AD_PLAY_COMPLETE);
    this.manager.adLogic.setPlayTime(playTime);
    // For a completed ad the reported cost time is the play time itself, so both fields carry the
    // same value.
    this.manager.adLogic.setCostTime(playTime);
    this.manager.adLogic.setErrorCode(0);
    this.manager.qualityReport.reportAdEvent(this.manager.context, this.manager.adLogic, MediaPlayerManager.reportSeq);
    this.manager.reporter.onAdPlayed(playTime);
    // The null check is needed because other callbacks here (play error, direct skip, return
    // click, prepared while running) also release and null videoAdHandler.
    if (null != this.manager.videoAdHandler)
    {
      this.manager.videoAdHandler.release();
      this.manager.videoAdHandler = null;
    }
    // False is passed here and in the other end-of-ad paths; only onAdDownloadDone passes true,
    // when preloading is allowed.
    MediaPlayerManager.playVideoAfterAd(this.manager, false);
  }

  @Override
  public void onAdFailed(int errorCode, boolean isVip)
  {
    Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OnGetAdError pre ad: , error: " + errorCode + ", isvip: " + isVip);
    this.manager.qualityReport.setVip(isVip);
    this.manager.adLogic.setStep(AdReportInfo.STEP_GET_AD_INFO_ERROR);
    // Cost is measured from adPreparingStartTime, so a request started at 1000 ms that fails at
    // 1450 ms reports 450.
    this.manager.adLogic.setCostTime((int)(System.currentTimeMillis() - this.manager.adPreparingStartTime));
    this.manager.adLogic.setErrorCode(errorCode);
    this.manager.qualityReport.reportAdEvent(this.manager.context, this.manager.adLogic, MediaPlayerManager.reportSeq);
    Logger.printLog("MediaPlayerManager.java", 0, 10, "播放量上报", "获取广告信息结束上报播放量");
    // The current skipCount is reported and then forced to 1, so a later VV report from
    // onAdListReceived sends 1 unless other code changes it.
    this.manager.qualityReport.reportVV(this.manager.context, null, errorCode, 7, this.manager.skipCount, this.manager.fileIndex, MediaPlayerManager.reportSeq, this.manager.hotPointFlag, this.manager.videoInfo.getExtraParamsMap());
    this.manager.skipCount = 1;
    this.manager.preAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
    MediaPlayerManager.playVideoAfterAd(this.manager, false);
  }

  @Override
  public void onPlayAdError(int errorCode, int playTime)
  {
    int flag = 0;
    int step;
    // A play time of 0 means the ad never played and is reported as a failure; any other value,
    // such as 3000, is reported as an interruption.
    if (playTime == 0)
      step = AdReportInfo.STEP_AD_PLAY_FAILED;
    else
      step = AdReportInfo.STEP_AD_PLAY_INTERRUPTED;
    this.manager.adLogic.setStep(step);
    this.manager.adLogic.setPlayTime(playTime);
    this.manager.adLogic.setCostTime(playTime);
    this.manager.adLogic.setErrorCode(errorCode);
    this.manager.qualityReport.reportAdEvent(this.manager.context, this.manager.adLogic, MediaPlayerManager.reportSeq);
    this.manager.qualityReport.setAdPlayTime(playTime);
    Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OnPlayAdError error: " + errorCode);
    // Like completion, an ad play error still ends the ad phase and starts the main video rather
    // than stopping playback.
    this.manager.preAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
    if (null != this.manager.videoAdHandler)
    {
      this.manager.videoAdHandler.release();
      this.manager.videoAdHandler = null;
    }
    MediaPlayerManager.playVideoAfterAd(this.manager, false);
  }

  @Override
  public void onCaptureSucceed(int id, long timestamp, int width, int height, Bitmap bitmap, int extra)
  {
    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "ad onCaptureSucceed , width: " + width + " height: " + height);
    try
    {
      // The bitmap goes in obj and the id and size go in a Bundle, so the handler finds the image
      // and its metadata in one message.
      Message message = new Message();
      message.what = 900001;
      message.obj = bitmap;
      Bundle bundle = new Bundle();
      bundle.putInt("id", id);
      bundle.putInt("width", width);
      bundle.putInt("height", height);
      message.setData(bundle);
      this.manager.handler.sendMessage(message);
      return;
    }
    catch (OutOfMemoryError outOfMemoryError)
    {
      Message message = new Message();
      message.what = 900002;
      message.arg1 = id;
      message.arg2 = -2;
      this.manager.handler.sendMessage(message);
    }
  }

  @Override
  public void onAdBreaktimeReceived(List<Integer> breakTimes)
  {
    int i = 0;
    // The list is replaced on every call, so break times from an earlier call are dropped rather
    // than merged.
    this.manager.midAdBreaks = new ArrayList();
    String times = "";
    Iterator iterator = breakTimes.iterator();
    while (iterator.hasNext())
    {
      Integer value = (Integer)iterator.next();
      // OffsetPair is an inner class of the manager, so it must be created through the manager
      // instance.
      MediaPlayerManager.OffsetPair pair = this.manager.new OffsetPair();
      // Each pair stores its position in first and the break time in second; input [30, 60] gives
      // (0, 30) and (1, 60) and logs "30,60," with a trailing comma.
      pair.second = value;
      pair.first = i;
      this.manager.midAdBreaks.add(pair);
      i++;
      times = times + value.toString();
      times = times + ",";
    }
    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnReceivedMidAdBreakTime, breakTime: " + breakTimes.size() + ", times: " + times);
  }

  @Override
  public void onAdListReceived(List<String> adList, long adDuration)
  {
    // Two ad events are sent in a row: info done, timed from adPreparingStartTime, then load start
    // with a cost of 0.
    this.manager.adLogic.setStep(AdReportInfo.STEP_GET_AD_INFO_DONE);
    this.manager.adLogic.setAdDuration((int)adDuration);
    this.manager.adLogic.setCostTime((int)(System.currentTimeMillis() - this.manager.adPreparingStartTime));
    this.manager.adLogic.setErrorCode(0);
    this.manager.qualityReport.reportAdEvent(this.manager.context, this.manager.adLogic, MediaPlayerManager.reportSeq);
    this.manager.adLogic.setStep(AdReportInfo.STEP_AD_LOAD_START);
    this.manager.adLogic.setAdDuration((int)adDuration);
    this.manager.adLogic.setCostTime(0);
    this.manager.adLogic.setErrorCode(0);
    this.manager.qualityReport.reportAdEvent(this.manager.context, this.manager.adLogic, MediaPlayerManager.reportSeq);
    // This timestamp is the start point that onAdPrepared later subtracts to time buffering.
    this.manager.adPreparedStartTime = System.currentTimeMillis();
    Logger.printLog("MediaPlayerManager.java", 0, 10, "播放量上报", "获取广告信息结束上报播放量");
    // Error code 0 here, against the real error code in onAdFailed; both paths reset skipCount to
    // 1 afterwards.
    this.manager.qualityReport.reportVV(this.manager.context, null, 0, 7, this.manager.skipCount, this.manager.fileIndex, MediaPlayerManager.reportSeq, this.manager.hotPointFlag, this.manager.videoInfo.getExtraParamsMap());
    this.manager.skipCount = 1;
    this.manager.qualityReport.setAdTime((int)adDuration);
    this.manager.reporter.markWaitStart();
    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnReceivedAd, ");
    this.manager.preAdState = MediaPlayerManager.VideoAdState.AD_STATE_PREPARING;
  }

  @Override
  public boolean isNeedPlayAd()
  {
    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "IsNeedPlayAd, state: " + this.manager.mgrState);
    // An ad is wanted in every manager state except running.
    if (this.manager.mgrState == MediaPlayerManager.PlayerMgrState.STATE_RUNNING)
      return false;
    return true;
  }

  @Override
  public void onAdPrepared(long adDuration)
  {
    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnAdPrepared, mgrState: " + this.manager.mgrState);
    // If the main video is already running, the prepared ad is reported, then stopped and
    // released, and the player listener is not told about it.
    if (this.manager.mgrState == MediaPlayerManager.PlayerMgrState.STATE_RUNNING)
    {
      // Buffer-ready reports are sent only when the ad is not fully cached, so a cached ad
      // produces no buffer-ready event.
      if (false == this.manager.videoAdHandler.isAllAdCached())
      {
        this.manager.adLogic.setStep(AdReportInfo.STEP_AD_BUFFER_READY);
        this.manager.adLogic.setCostTime((int)(System.currentTimeMillis() - this.manager.adPreparedStartTime));
        this.manager.adLogic.setErrorCode(0);
        this.manager.qualityReport.reportAdEvent(this.manager.context, this.manager.adLogic, MediaPlayerManager.reportSeq);
        Logger.printLog("MediaPlayerManager.java", 0, 10, "播放量上报", "广告缓冲就绪上报播放量");
        // The current adReadyFlag is reported and then set to 1, the same pattern as skipCount.
        this.manager.qualityReport.reportVV(this.manager.context, null, 0, 9, this.manager.adReadyFlag, this.manager.fileIndex, MediaPlayerManager.reportSeq, this.manager.hotPointFlag, this.manager.videoInfo.getExtraParamsMap());
        this.manager.adReadyFlag = 1;
        this.manager.reporter.markBufferStart();
      }
      // the main video is already running, so the prepared ad is dropped
      this.manager.videoAdHandler.stopAd();
      this.manager.videoAdHandler.release();
      this.manager.videoAdHandler = null;
      this.manager.preAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
    }
    else
    {
      if (false == this.manager.videoAdHandler.isAllAdCached())
      {
        this.manager.adLogic.setStep(AdReportInfo.STEP_AD_BUFFER_READY);
        this.manager.adLogic.setCostTime((int)(System.currentTimeMillis() - this.manager.adPreparedStartTime));
        this.manager.adLogic.setErrorCode(0);
        this.manager.qualityReport.reportAdEvent(this.manager.context, this.manager.adLogic, MediaPlayerManager.reportSeq);
        Logger.printLog("MediaPlayerManager.java", 0, 10, "播放量上报", "广告缓冲就绪上报播放量");
        this.manager.qualityReport.reportVV(this.manager.context, null, 0, 9, this.manager.adReadyFlag, this.manager.fileIndex, MediaPlayerManager.reportSeq, this.manager.hotPointFlag, this.manager.videoInfo.getExtraParamsMap());
        this.manager.adReadyFlag = 1;
        this.manager.reporter.markBufferStart();
        // The quality report's own prepared hook is called only on this branch, not when the ad is
        // dropped.
        this.manager.qualityReport.onAdPrepared();
      }
      this.manager.preAdState = MediaPlayerManager.VideoAdState.AD_STATE_PREPARED;
      // The listener is told the prepared duration so it can start ad playback; without a listener
      // the ad stays in the prepared state.
      if (this.manager.playerListener != null)
        this.manager.playerListener.onPreAdPrepared(this.manager, adDuration);
    }
  }

  @Override
  public void onAdEnded()
  {
    // Only a flag is recorded; no state change or listener call follows the end of the ad.
    this.manager.qualityReport.setClickAdDetailFlag(1);
  }

  @Override
  public void onClickSkip(int playTime, boolean isSkipDirect, boolean isWarnerVideo)
  {
    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnClickSkip, isskipDirect: " + isSkipDirect + " isWarnerVideo: " + isWarnerVideo);
    // A direct skip ends the ad and starts the main video; otherwise the decision is passed to the
    // listener, and with no listener the ad just continues.
    if (isSkipDirect)
    {
      this.manager.qualityReport.setSkipAdFlag(1);
      this.manager.qualityReport.setAdPlayTime(playTime);
      if (null != this.manager.videoAdHandler)
      {
        this.manager.videoAdHandler.release();
        this.manager.videoAdHandler = null;
      }
      this.manager.preAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
      MediaPlayerManager.playVideoAfterAd(this.manager, false);
    }
    else if (this.manager.playerListener != null)
    {
      // On the delegated path the ad handler is kept and the state is left as is, so the listener
      // decides whether playback moves on.
      this.manager.qualityReport.setAdPlayTime(playTime);
      this.manager.playerListener.onAdSkipClick(this.manager, isWarnerVideo);
    }
    else
    {
      Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnClickSkip, skipClickListener is null, resume ad");
    }
  }

  @Override
  public void onReturnClick(int playTime)
  {
    // Return click abandons playback as a whole: it reports ad state, releases the ad, stops the
    // download session and resets the manager.
    this.manager.qualityReport.setAdStatR(1);
    this.manager.qualityReport.setAdPlayTime(playTime);
    this.manager.reportAdState(playTime);
    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnReturnClick ");
    this.manager.preAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
    if (null != this.manager.videoAdHandler)
    {
      this.manager.videoAdHandler.release();
      this.manager.videoAdHandler = null;
    }
    // Stopping happens only for a positive playId; setting it to -1 afterwards keeps a second
    // return click from stopping it again.
    if ((this.manager.playId > 0) && (FactoryManager.getPlayManager() != null))
    {
      Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnReturnClick FacadeFactory.getFacade(FacadeFactory.NONP2P).stopPlay(mPlayID=%d)", this.manager.playId);
      FactoryManager.getPlayManager().stopPlay(this.manager.playId);
      FactoryManager.getPlayManager().setPlayListener(null);
      this.manager.playId = -1;
    }
    // The manager is reset before the listener is notified, so the listener sees a cleared
    // manager.
    this.manager.reset();
    if (this.manager.playerListener != null)
      this.manager.playerListener.onAdReturnClick(this.manager);
  }

  @Override
  public void onCaptureFailed(int id, int errCode)
  {
    Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "ad onCaptureFailed , errCode: " + errCode);
    Message message = new Message();
    message.what = 900002;
    message.arg1 = id;
    message.arg2 = errCode;
    // Failure messages carry the capture id in arg1 and the error code in arg2.
    this.manager.handler.sendMessage(message);
  }

  @Override
  public void onFullScreenClick()
  {
    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnFullScreenClick ");
    if (this.manager.playerListener != null)
      this.manager.playerListener.onAdFullScreenClick(this.manager);
  }

  @Override
  public void onExitFullScreenClick()
  {
    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnExitFullScreenClick ");
    if (this.manager.playerListener != null)
      this.manager.playerListener.onAdExitFullScreenClick(this.manager);
  }

  @Override
  public void onAdDownloadDone()
  {
    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnAdDownloadDone, mMgrState: " + this.manager.mgrState);
    // First-frame tracking and buffer timing are restarted even when no play manager exists.
    this.manager.isFirstFrame = true;
    this.manager.reporter.onBufferStart();
    if (FactoryManager.getPlayManager() == null)
    {
      Logger.printLog("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr", "OnAdDownloadDone, download is null ,return");
      return;
    }
    // Download preparation runs only after the manager reaches STATE_CGIED; isLivePlaying works as
    // a guard, so prepareMP4 runs once until something clears it.
    if (this.manager.mgrState == MediaPlayerManager.PlayerMgrState.STATE_CGIED)
    {
      Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnAdDownloadDone, start prepared download, mIsPreparedDownload: " + this.manager.isLivePlaying);
      if (!this.manager.isLivePlaying)
      {
        this.manager.isLivePlaying = true;
        FactoryManager.getPlayManager().prepareMP4(this.manager.playId);
        // With preloading allowed the main video is started at once with the preload flag, while
        // the ad may still be playing.
        if (MediaPlayerConfig.PlayerConfig.isAllowPreloadVideo)
          MediaPlayerManager.playVideoAfterAd(this.manager, true);
      }
    }
  }

  @Override
  public void onWarnerTipClick()
  {
    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnWarnerTipClick");
    if (this.manager.playerListener != null)
      this.manager.playerListener.onAdWarnerTipClick(this.manager);
    else
      Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnWarnerTipClick, listener is null");
  }

  @Override
  public void onLandingViewClosed()
  {
    if (this.manager.handler != null)
    {
      // The listener call is posted to the manager's handler so it runs on that handler's thread;
      // with no handler the close is not reported.
      this.manager.handler.post(new Runnable()
      {
        @Override
        public void run()
        {
          if (null != PreAdEventListener.this.manager.playerListener)
            PreAdEventListener.this.manager.playerListener.onPreAdPageClosed(PreAdEventListener.this.manager);
        }
      });
    }
  }

  @Override
  public void onLandingViewWillPresent()
  {
    if (this.manager.playerListener != null)
      this.manager.playerListener.onAdDetailOpen(this.manager);
  }

  @Override
  public void onAdBreaktimeUpdated(List<Integer> breakTimes)
  {
    int i = 0;
    // Works like onAdBreaktimeReceived but fills the separate adBreakPoints list, keeping each
    // break time in end and its position in first.
    this.manager.adBreakPoints = new ArrayList();
    String times = "";
    Iterator iterator = breakTimes.iterator();
    while (iterator.hasNext())
    {
      Integer value = (Integer)iterator.next();
      MediaPlayerManager.AdBreakPoint breakPoint = this.manager.new AdBreakPoint();
      breakPoint.end = value;
      breakPoint.first = i;
      this.manager.adBreakPoints.add(breakPoint);
      i++;
      times = times + value.toString();
      times = times + ",";
    }
    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnReceivedIVBAdBreakTime, breakTime: " + breakTimes.size() + ", times: " + times);
  }
}
