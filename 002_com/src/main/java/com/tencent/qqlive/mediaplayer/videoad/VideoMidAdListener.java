/*
 * Receives the ad view's callbacks for a VideoMidAdImpl and acts on them by writing that object's
 * package fields and calling its methods. onReceiveAd adds up the items, chooses joined or clip
 * playback, routes uncached items through the local download proxy when one exists, and then
 * starts the matching doPlay method. The landing-page, pause and resume callbacks pause or start
 * the player, while return and skip clicks end the ad and report how long it played. Failures and
 * empty results reset the ad and notify the controller's listener.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.text.TextUtils;

import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdView;
import com.tencent.ads.view.ErrorCode;
import com.tencent.httpproxy.api.FactoryManager;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.SystemInfo;

import java.util.ArrayList;
import java.util.List;

class VideoMidAdListener
  implements AdListener
{
  /**
   * The ad controller whose fields this listener reads and changes; set once in the constructor.
   */
  final VideoMidAdImpl impl;
  
  VideoMidAdListener(VideoMidAdImpl impl)
  {
    this.impl = impl;
  }
  
  @Override
  public void onReceiveAd(AdVideoItem[] items, int type)
  {
    // A null array means there is no ad. The ad view is closed and told OTHER_REASON, the ad is
    // reset, and completion with 0 played is posted to the handler.
    if (null == items)
    {
      Logger.printLog("VideoMidAdImpl.java", 0, 10, "MediaPlayerMgr", "onReceiveAd, array is null");
      if (null != this.impl.adView)
      {
        this.impl.adView.close();
        this.impl.adView.informAdSkipped(AdView.SkipCause.OTHER_REASON);
      }
      this.impl.resetAd();
      this.impl.mEventHandler.post(new Runnable()
      {
        @Override
        public void run()
        {
          if (null != VideoMidAdListener.this.impl.playerCallback) {
            VideoMidAdListener.this.impl.playerCallback.onAdCompletion(0);
          }
        }
      });
      return;
    }
    Logger.printLog("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "onReceiveAd, type: " + type + ", itmes: " + items.length + ", isWarner: " + this.impl.adView.isWarnerVideo());
    // hasAdData now makes a surface loss stop and reopen the player instead of loading again.
    this.impl.hasAdData = true;
    this.impl.totalDuration = 0L;
    List urlList = new ArrayList();
    // Stays 1 only when every item is cached. A single uncached item sets it to 0 and makes the
    // proxy path possible.
    int allCached = 1;
    for (int i = 0; i < items.length; i++)
    {
      this.impl.totalDuration += (long)items[i].getDuration();
      // Only the first url of each item goes into the list given to the listener.
      urlList.add(items[i].getUrlList().get(0));
      if (!items[i].isCache()) {
        allCached = 0;
      }
    }
    MediaPlayerConfig.AdConfig adConfig = MediaPlayerConfig.getAdConfig(this.impl.videoInfo.getCid());
    // Joined mode needs the self player to be configured, supported and allowed joint play.
    // Missing any one of these switches to clip mode.
    if ((!adConfig.useSelfPlayer) || (!PlayerStrategy.isPlayerSupported(this.impl.context)) || (!adConfig.useJointPlay)) {
      this.impl.singleUrlMode = false;
    }
    if (null != this.impl.playerCallback) {
      // The listener gets the url list and total duration before any player is opened.
      this.impl.playerCallback.onAdListReceived(urlList, this.impl.totalDuration);
    }
    this.impl.adState = VideoMidAdImpl.AdState.AD_STATE_CGIED;
    // Errors while building urls or starting the proxy land in the catch below, which reports
    // error 999.
    try
    {
      // uncached ads go through the local P2P download proxy when it is available
      if ((allCached == 0) && (adConfig.isUseDownload) && (FactoryManager.getComponentManager().isExistP2P()))
      {
        Logger.printLog("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "use download local proxy ");
        FactoryManager.getComponentManager().setCookie(this.impl.userInfo.getLoginCookie());
        FactoryManager.getComponentManager().pushEvent(101, 6);
        String playInfoXml = VideoAdUtils.buildPlayInfoXml(items);
        String playResult = FactoryManager.getPlayManager().startAdvPlay(playInfoXml);
        // An empty proxy result leaves the plain item urls in use. A non-empty result is parsed
        // into p2pTaskList, which both feeds the urls and is stopped later by resetAd.
        if (this.impl.singleUrlMode)
        {
          if (TextUtils.isEmpty(playResult))
          {
            this.impl.singleUrl = VideoAdUtils.buildClipXml(items);
            this.impl.doPlayForJointPlay();
          }
          else
          {
            this.impl.p2pTaskList = VideoAdUtils.parsePlayInfoXml(playResult);
            this.impl.singleUrl = VideoAdUtils.buildClipXmlWithPlayInfo(items, this.impl.p2pTaskList);
            this.impl.doPlayForJointPlay();
          }
        }
        else if (TextUtils.isEmpty(playResult))
        {
          this.impl.adItemList = VideoAdUtils.toClipItems(items);
          this.impl.doPlayForSinglePlay();
        }
        else
        {
          this.impl.p2pTaskList = VideoAdUtils.parsePlayInfoXml(playResult);
          this.impl.adItemList = VideoAdUtils.toClipItemsWithPlayInfo(items, this.impl.p2pTaskList);
          this.impl.doPlayForSinglePlay();
        }
      }
      else if (this.impl.singleUrlMode)
      {
        this.impl.singleUrl = VideoAdUtils.buildClipXml(items);
        this.impl.doPlayForJointPlay();
      }
      else
      {
        this.impl.adItemList = VideoAdUtils.toClipItems(items);
        this.impl.doPlayForSinglePlay();
      }
    }
    catch (Exception e)
    {
      Logger.printLog("VideoMidAdImpl.java", 0, 10, "MediaPlayerMgr", "onReceiveAd, pack Exception");
      // Here the listener is told of the error before the reset, not after it.
      if (null != this.impl.adView) {
        this.impl.adView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
      }
      if (null != this.impl.playerCallback) {
        this.impl.playerCallback.onPlayAdError(999, 0);
      }
      this.impl.resetAd();
    }
  }
  
  @Override
  public int getDevice()
  {
    return SystemInfo.getCpuLevel();
  }
  
  @Override
  public void onFailed(ErrorCode errorCode)
  {
    Logger.printLog("VideoMidAdImpl.java", 0, 10, "MediaPlayerMgr", "onFailed, errcode: " + errorCode.getCode() + " msg: " + errorCode.getMsg());
    // Both codes 101 and 200 set hasError. The second argument of onAdFailed is true only for 200.
    if ((errorCode.getCode() == 101) || (errorCode.getCode() == 200)) {
      this.impl.hasError = true;
    }
    this.impl.resetAd();
    if (this.impl.playerCallback != null) {
      this.impl.playerCallback.onAdFailed(errorCode.getCode(), errorCode.getCode() == 200);
    }
  }
  
  @Override
  public void onFullScreenClicked()
  {
    Logger.printLog("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "onFullScreenClicked");
    if (this.impl.playerCallback != null) {
      this.impl.playerCallback.onFullScreenClick();
    }
  }
  
  @Override
  public void onGetBreaktime(List<Integer> list) {}
  
  /**
   * After the landing view closes, playback resumes through start and the listener gets
   * onAdLoaded.
   */
  @Override
  public void onLandingViewClosed()
  {
    // Without a player, neither a restart nor a notification happens.
    if (this.impl.mediaPlayer == null)
    {
      Logger.printLog("VideoMidAdImpl.java", 0, 20, "MediaPlayerMgr", "onLandingViewClosed, mediaPlayer is null");
      return;
    }
    Logger.printLog("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "onLandingViewClosed,");
    try
    {
      this.impl.mediaPlayer.start();
    }
    catch (Exception e)
    {
      Logger.logThrowable("MediaPlayerMgr", e);
    }
    if (this.impl.playerCallback != null) {
      this.impl.playerCallback.onLandingViewClosed();
    }
  }
  
  @Override
  public void onLandingViewPresented() {}
  
  @Override
  public void onLandingViewWillPresent()
  {
    // The listener hears of the landing page before the player pauses, and hears of it even when
    // there is no player.
    if (this.impl.playerCallback != null) {
      this.impl.playerCallback.onLandingViewWillPresent();
    }
    if (this.impl.mediaPlayer == null)
    {
      Logger.printLog("VideoMidAdImpl.java", 0, 20, "MediaPlayerMgr", "onLandingViewWillPresent, mediaPlayer is null");
      return;
    }
    Logger.printLog("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "onLandingViewWillPresent,");
    try
    {
      this.impl.mediaPlayer.pause();
    }
    catch (Exception e)
    {
      Logger.logThrowable("MediaPlayerMgr", e);
    }
  }
  
  /**
   * isRequestPause keeps closeAd from calling start until onResumeAdApplied clears it.
   */
  @Override
  public void onPauseAdApplied()
  {
    Logger.printLog("VideoMidAdImpl.java", 0, 10, "MediaPlayerMgr", "onPauseAdApplied ");
    // startAd stops calling start on the player until onResumeAdApplied clears the flag.
    this.impl.isRequestPause = true;
    if (this.impl.mediaPlayer != null) {
      try
      {
        this.impl.mediaPlayer.pause();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
  
  @Override
  public void onResumeAdApplied()
  {
    Logger.printLog("VideoMidAdImpl.java", 0, 10, "MediaPlayerMgr", "onResumeAdApplied ");
    // Clears the flag and starts the player at once, whatever adState is.
    this.impl.isRequestPause = false;
    if (this.impl.mediaPlayer != null) {
      try
      {
        this.impl.mediaPlayer.start();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
  
  @Override
  public void onReturnClicked()
  {
    // Orientation 2 is ORIENTATION_LANDSCAPE. Landscape only leaves full screen and the ad keeps
    // playing.
    if (this.impl.context.getResources().getConfiguration().orientation == 2)
    {
      Logger.printLog("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "onReturnClicked ORIENTATION_LANDSCAPE, exit fullscreen");
      if (this.impl.playerCallback != null) {
        this.impl.playerCallback.onExitFullScreenClick();
      }
    }
    else
    {
      Logger.printLog("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "onReturnClicked, return");
      // In portrait the ad ends. The finally block resets it and reports the played duration even
      // when a step above throws, and a step that throws skips the steps after it.
      int playedDuration = 0;
      try
      {
        playedDuration = this.impl.adView.getAdPlayedDuration();
        this.impl.mediaPlayer.pause();
        this.impl.mediaPlayer = null;
        this.impl.adView.close();
        this.impl.adView.informAdSkipped(AdView.SkipCause.USER_RETURN);
      }
      catch (Exception e)
      {
        Logger.logThrowable("MediaPlayerMgr", e);
      }
      finally
      {
        this.impl.resetAd();
        if (this.impl.playerCallback != null) {
          this.impl.playerCallback.onReturnClick(playedDuration);
        }
      }
    }
  }
  
  @Override
  public void onSkipAdClicked()
  {
    if (null == this.impl.adView)
    {
      Logger.printLog("VideoMidAdImpl.java", 0, 10, "MediaPlayerMgr", "onSkipAdClicked adview is null");
      return;
    }
    MediaPlayerConfig.AdConfig adConfig = MediaPlayerConfig.getAdConfig(this.impl.videoInfo.getCid());
    if (adConfig == null)
    {
      Logger.printLog("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "onSkipAdClicked, config is null ");
      return;
    }
    int videoDuration = this.impl.adView.getVideoDuration();
    Logger.printLog("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "onSkipAdClicked, videoDuration: " + videoDuration + " isWarnerVideo: " + this.impl.adView.isWarnerVideo() + "minvideosize_skip: " + adConfig.minVideoSizeForCanSkipVideo);
    int adPlayedDuration = this.impl.adView.getAdPlayedDuration();
    // Skipping is allowed only when the video duration is below the configured minimum. Example:
    // minimum 60 and duration 30 skips the ad; duration 90 only reports false. A warner video with
    // special handling configured also reports false without skipping.
    if (videoDuration < adConfig.minVideoSizeForCanSkipVideo)
    {
      if ((this.impl.adView.isWarnerVideo()) && (adConfig.isSpecielDealForSkipWarner))
      {
        if (null != this.impl.playerCallback) {
          this.impl.playerCallback.onClickSkip(adPlayedDuration, false, this.impl.adView.isWarnerVideo());
        }
      }
      else
      {
        this.impl.adView.informAdSkipped(AdView.SkipCause.USER_SKIP);
        try
        {
          // The player is paused and dropped here; resetAd below removes the view and ends the
          // countdown.
          this.impl.mediaPlayer.pause();
          this.impl.mediaPlayer = null;
        }
        catch (Exception e)
        {
          Logger.logThrowable("MediaPlayerMgr", e);
        }
        finally
        {
          this.impl.resetAd();
          if (null != this.impl.playerCallback) {
            this.impl.playerCallback.onClickSkip(adPlayedDuration, true, this.impl.adView.isWarnerVideo());
          }
        }
      }
    }
    else if (null != this.impl.playerCallback)
    {
      this.impl.playerCallback.onClickSkip(adPlayedDuration, false, this.impl.adView.isWarnerVideo());
    }
  }
  
  @Override
  public void onWarnerTipClick()
  {
    Logger.printLog("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "onWarnerTipClick ");
    if (this.impl.playerCallback != null) {
      this.impl.playerCallback.onWarnerTipClick();
    }
  }
  
  @Override
  public int reportPlayPosition()
  {
    // Gives the same total as getAdPosition, but reports 0 once the ad is done or the surface is
    // destroyed, so the ad view does not get stale positions.
    if ((this.impl.adState != VideoMidAdImpl.AdState.AD_STATE_DONE) && (!this.impl.isSurfaceDestroyed))
    {
      if (this.impl.singleUrlMode)
      {
        if (null == this.impl.mediaPlayer) {
          return 0;
        }
        return (int)this.impl.mediaPlayer.getCurrentPosition();
      }
      int position = 0;
      for (int i = 0; i < this.impl.currentItemIndex; i++) {
        position = (int)(position + this.impl.adItemList.get(i).getDuration());
      }
      if (null != this.impl.mediaPlayer) {
        position += (int)this.impl.mediaPlayer.getCurrentPosition();
      }
      return position;
    }
    return 0;
  }
  
  @Override
  public void onGetIvbBreaktime(List<Integer> list) {}
  
  @Override
  public void onIvbDestoryed() {}
}
