/*
 * Turns post-roll ad events into updates on the manager it was built with. postAdState moves to
 * PREPARING when the ad list arrives, then to PREPARED, then to PLAYING once the ad is ready and
 * the main video is complete. It moves to DONE on a return click, a play error, a direct skip or a
 * failed ad request. Reports reuse the manager's single reportHelper, so each call sets the fields
 * it needs before reportPostrollAdEvent sends it. Capture results travel as handler messages
 * 900001 and 900002, while click and landing page events are forwarded to playerListener.
 */
package com.tencent.qqlive.mediaplayer.logic;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import com.tencent.qqlive.mediaplayer.report.AdReportInfo;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdPlayer;

import java.util.List;

/**
 * Receives post-roll ad events from VideoAdPlayer. The ending paths release adController2 and then
 * call reset(). Unlike the pre-roll listener, none of them opens a video.
 */
class PostrollAdEventListener
  implements VideoAdPlayer.VideoAdPlayerListener
{
  /**
   * Every field this listener reads or writes lives on the manager. The listener keeps no state of
   * its own, so each event acts on the manager's current fields.
   */
  final MediaPlayerManager manager;

  PostrollAdEventListener(MediaPlayerManager mediaPlayerManager)
  {
    this.manager = mediaPlayerManager;
  }

  /**
   * handlePostAdReturn runs before the controller is released. Unlike the pre-roll return, no play
   * is stopped here.
   */
  @Override
  public void onReturnClick(int playTime)
  {
    // The return flag and play time go into the quality report before the state change, the
    // release and the reset below.
    this.manager.qualityReport.setAdStatR(1);
    this.manager.qualityReport.setAdPlayTime(playTime);
    MediaPlayerManager.reportPostrollAdEvent(this.manager, playTime);
    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnReturnClick post");
    // DONE is set before the player is released. This path ends with onAdReturnClick rather than
    // onPostAdComplete.
    this.manager.postAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
    if (null != this.manager.videoAdPlayer)
    {
      this.manager.videoAdPlayer.release();
      this.manager.videoAdPlayer = null;
    }
    // reset() runs before the host is told, so the host's onAdReturnClick sees a manager that is
    // already reset.
    this.manager.reset();
    if (this.manager.playerListener != null)
      this.manager.playerListener.onAdReturnClick(this.manager);
  }

  @Override
  public void onPlayAdError(int errorCode, int playTime)
  {
    int flag = 0;
    int step;
    // Example: playTime 0 reports STEP_AD_PLAY_FAILED with cost 0, while playTime 4200 reports
    // STEP_AD_PLAY_INTERRUPTED with cost 4200.
    if (playTime == 0)
      step = AdReportInfo.STEP_AD_PLAY_FAILED;
    else
      step = AdReportInfo.STEP_AD_PLAY_INTERRUPTED;
    this.manager.reportHelper.setStep(step);
    this.manager.reportHelper.setPlayTime(playTime);
    this.manager.reportHelper.setCostTime(playTime);
    this.manager.reportHelper.setErrorCode(errorCode);
    this.manager.qualityReport.reportPostrollAdEvent(this.manager.context, this.manager.reportHelper, MediaPlayerManager.reportSeq);
    // The play time is stored on the quality report only after the ad event has been sent.
    this.manager.qualityReport.setAdPlayTime(playTime);
    Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OnPlayAdError error: " + errorCode);
    this.manager.postAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
    if (null != this.manager.videoAdPlayer)
    {
      this.manager.videoAdPlayer.release();
      this.manager.videoAdPlayer = null;
    }
    // While the main player is still running, the method returns after the release. reset() and
    // onPostAdComplete are skipped.
    if (this.manager.mgrState == MediaPlayerManager.PlayerMgrState.STATE_RUNNING)
    {
      Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OnPlayAdError, player is running, so wait: mMgrState:" + this.manager.mgrState);
      return;
    }
    // When the main player is not running, the error ends like a normal completion: reset() and
    // then onPostAdComplete to the host.
    this.manager.reset();
    if (null != this.manager.playerListener)
      this.manager.playerListener.onPostAdComplete(this.manager);
  }

  @Override
  public void onCaptureSucceed(int id, long timestamp, int width, int height, Bitmap bitmap, int extra)
  {
    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "ad onCaptureSucceed , width: " + width + " height: " + height);
    // If building the message throws OutOfMemoryError, a 900002 message with -2 as the error code
    // is sent instead.
    try
    {
      // Success goes out as message 900001, with the bitmap in obj and id, width and height in the
      // bundle under those keys.
      Message message = new Message();
      message.what = 900001;
      message.obj = bitmap;
      Bundle bundle = new Bundle();
      bundle.putInt("id", id);
      bundle.putInt("width", width);
      bundle.putInt("height", height);
      message.setData(bundle);
      // The return keeps the fallback below from also sending a failure message after a successful
      // send.
      this.manager.handler.sendMessage(message);
      return;
    }
    catch (OutOfMemoryError outOfMemoryError)
    {
      // This fallback is shaped like onCaptureFailed's message, with the id in arg1 and the error
      // code in arg2.
      Message message = new Message();
      message.what = 900002;
      message.arg1 = id;
      message.arg2 = -2;
      this.manager.handler.sendMessage(message);
    }
  }

  /**
   * adDuration arrives as an int, so no cast is needed. Unlike the pre-roll, no play count is
   * reported and skipCount is left as is.
   */
  @Override
  public void onAdListReceived(List<String> adList, int adDuration)
  {
    // Info-done cost is the time since adPreparingStartTime. For example, a request stamped at
    // 1000 and answered at 1350 reports 350.
    this.manager.reportHelper.setStep(AdReportInfo.STEP_GET_AD_INFO_DONE);
    this.manager.reportHelper.setAdDuration(adDuration);
    this.manager.reportHelper.setCostTime((int)(System.currentTimeMillis() - this.manager.adPreparingStartTime));
    this.manager.reportHelper.setErrorCode(0);
    this.manager.qualityReport.reportPostrollAdEvent(this.manager.context, this.manager.reportHelper, MediaPlayerManager.reportSeq);
    // The load-start report follows at once on the same reportHelper, with cost 0 and error code
    // 0.
    this.manager.reportHelper.setStep(AdReportInfo.STEP_AD_LOAD_START);
    this.manager.reportHelper.setAdDuration(adDuration);
    this.manager.reportHelper.setCostTime(0);
    this.manager.reportHelper.setErrorCode(0);
    this.manager.qualityReport.reportPostrollAdEvent(this.manager.context, this.manager.reportHelper, MediaPlayerManager.reportSeq);
    // onAdPrepared measures buffer-ready cost from this time.
    this.manager.adPreparedStartTime = System.currentTimeMillis();
    // The ad length is stored on the quality report as well as in both step reports.
    this.manager.qualityReport.setAdTime(adDuration);
    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnReceivedAd, ");
    // PREPARING lasts until onAdPrepared. An onAdFailed or onPlayAdError in between moves it
    // straight to DONE.
    this.manager.postAdState = MediaPlayerManager.VideoAdState.AD_STATE_PREPARING;
  }

  @Override
  public void onClickSkip(int playTime, boolean isSkipDirect, boolean isWarnerVideo)
  {
    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnClickSkip, isskipDirect: " + isSkipDirect + " isWarnerVideo: " + isWarnerVideo);
    if (isSkipDirect)
    {
      // A direct skip ends the ad without sending an ad event report; only the skip flag and the
      // play time are recorded.
      this.manager.qualityReport.setSkipAdFlag(1);
      this.manager.qualityReport.setAdPlayTime(playTime);
      if (null != this.manager.videoAdPlayer)
      {
        this.manager.videoAdPlayer.release();
        this.manager.videoAdPlayer = null;
      }
      this.manager.postAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
      // Like completion, a direct skip ends with reset() and onPostAdComplete, so the host handles
      // both the same way.
      this.manager.reset();
      if (null != this.manager.playerListener)
        this.manager.playerListener.onPostAdComplete(this.manager);
    }
    else if (this.manager.playerListener != null)
    {
      // Unlike the pre-roll listener, a non-direct skip does not record the play time.
      this.manager.playerListener.onAdSkipClick(this.manager, isWarnerVideo);
    }
    else
    {
      // With neither a direct skip nor a listener, nothing is released and postAdState is left as
      // it was.
      Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OnClickSkip, lis is null, SkipAD");
    }
  }

  @Override
  public void onAdPrepared(long adDuration)
  {
    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnAdPrepared, mgrState: " + this.manager.mgrState);
    // PREPARED is set before the check. The post-roll starts only once the main video is
    // STATE_COMPLETE, and otherwise it stays PREPARED.
    this.manager.postAdState = MediaPlayerManager.VideoAdState.AD_STATE_PREPARED;
    // Only the buffer-ready step is reported here. No play count is sent and adReadyFlag is not
    // touched.
    if (false == MediaPlayerConfig.PlayerConfig.isAllowPreloadPostrollad)
    {
      // Cost is measured from the adPreparedStartTime set in onAdListReceived. For example,
      // stamped at 2000 and ready at 2600 gives 600.
      this.manager.reportHelper.setStep(AdReportInfo.STEP_AD_BUFFER_READY);
      this.manager.reportHelper.setCostTime((int)(System.currentTimeMillis() - this.manager.adPreparedStartTime));
      this.manager.reportHelper.setErrorCode(0);
      this.manager.qualityReport.reportPostrollAdEvent(this.manager.context, this.manager.reportHelper, MediaPlayerManager.reportSeq);
    }
    if (this.manager.mgrState == MediaPlayerManager.PlayerMgrState.STATE_COMPLETE)
    {
      // startAd() runs before postAdState becomes PLAYING and before the host hears
      // onPostAdPrepared with the ad length.
      this.manager.videoAdPlayer.startAd();
      this.manager.postAdState = MediaPlayerManager.VideoAdState.AD_STATE_PLAYING;
      if (null != this.manager.playerListener)
        this.manager.playerListener.onPostAdPrepared(this.manager, adDuration);
    }
  }

  @Override
  public void onFullScreenClick()
  {
    // Full screen events, entering and exiting, only forward to the host; ad state and reports are
    // unchanged.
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
  public void onAdEnded()
  {
    // Only the click-detail flag changes here; postAdState and videoAdPlayer stay as they are.
    this.manager.qualityReport.setClickAdDetailFlag(1);
  }

  @Override
  public void onAdFailed(int errorCode)
  {
    Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OnGetAdError post ad: , error: " + errorCode);
    // The cost is the time since adRequestTime. This path releases the controller but neither
    // resets nor notifies the listener.
    this.manager.reportHelper.setStep(AdReportInfo.STEP_GET_AD_INFO_ERROR);
    this.manager.reportHelper.setCostTime((int)(System.currentTimeMillis() - this.manager.adPreparingStartTime));
    this.manager.reportHelper.setErrorCode(errorCode);
    this.manager.qualityReport.reportPostrollAdEvent(this.manager.context, this.manager.reportHelper, MediaPlayerManager.reportSeq);
    // DONE is set before releasing, in the same order as the return, error and skip paths.
    this.manager.postAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
    if (null != this.manager.videoAdPlayer)
    {
      this.manager.videoAdPlayer.release();
      this.manager.videoAdPlayer = null;
    }
  }

  @Override
  public void onCaptureFailed(int id, int errCode)
  {
    Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "ad onCaptureFailed , errCode: " + errCode);
    // Failure goes to the handler directly with no bitmap, carrying id in arg1 and errCode in
    // arg2.
    Message message = new Message();
    message.what = 900002;
    message.arg1 = id;
    message.arg2 = errCode;
    this.manager.handler.sendMessage(message);
  }

  @Override
  public void onAdCompletion(int playTime)
  {
    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnAdCompletion post");
    this.manager.qualityReport.setAdPlayTime(playTime);
    this.manager.qualityReport.setAdPlayStep(60);
    this.manager.reportHelper.setStep(AdReportInfo.STEP_AD_PLAY_COMPLETE);
    this.manager.reportHelper.setPlayTime(playTime);
    // On completion, the cost time is the same as the play time.
    this.manager.reportHelper.setCostTime(playTime);
    this.manager.reportHelper.setErrorCode(0);
    this.manager.qualityReport.reportPostrollAdEvent(this.manager.context, this.manager.reportHelper, MediaPlayerManager.reportSeq);
    // This path neither sets postAdState nor releases videoAdPlayer before reset(); it goes
    // straight from the report to reset() and onPostAdComplete.
    this.manager.reset();
    if (null != this.manager.playerListener)
      this.manager.playerListener.onPostAdComplete(this.manager);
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
    // The listener call is posted to the handler, and playerListener is read again when it runs.
    // If handler is null, the event is dropped.
    if (this.manager.handler != null)
    {
      // Posting defers the host call to the handler's thread instead of running it inside the ad
      // player's callback.
      this.manager.handler.post(new Runnable()
      {
        @Override
        public void run()
        {
          if (null != PostrollAdEventListener.this.manager.playerListener)
            PostrollAdEventListener.this.manager.playerListener.onPostAdPageClosed(PostrollAdEventListener.this.manager);
        }
      });
    }
  }

  @Override
  public void onLandingViewWillPresent()
  {
    // Unlike onLandingViewClosed, this calls the host at once on the calling thread, with no hop
    // through the handler.
    if (this.manager.playerListener != null)
      this.manager.playerListener.onAdDetailOpen(this.manager);
  }
}
