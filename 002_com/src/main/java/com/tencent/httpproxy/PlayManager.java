/*
 * Implements IPlayManager by forwarding play requests, keyed by an integer play ID, to a facade
 * obtained from FacadeFactory when the object is built. On TV builds (DownloadConfig.isTv),
 * startOnlineOrOfflinePlay instead creates a new TvPlayManager for each call. That manager's
 * listener hands the fetched video-info XML back to facade.startPlayTV and relays every other
 * callback to the listener registered here. Cookie and open-API credentials are cached in fields
 * because each new TvPlayManager must be given them again. URL building and preparation choose MP4
 * or HLS handling from the download type in the play's video info.
 */
package com.tencent.httpproxy;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.httpproxy.api.DownloadConfig;
import com.tencent.httpproxy.api.IAdvDownloadListener;
import com.tencent.httpproxy.api.IGetvinfoResult;
import com.tencent.httpproxy.api.IPlayListener;
import com.tencent.httpproxy.api.IPlayManager;
import com.tencent.httpproxy.api.IPrepareListener;
import com.tencent.httpproxy.api.ITimecostReport;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.tvdownload.TvPlayManager;
import com.tencent.qqlive.mediaplayer.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class PlayManager
  implements IPlayManager
{
  private IDownloadFacade facade = null;
  /**
   * Cached copies handed to each TvPlayManager; they stay empty until setCookie or setOpenApi
   * runs.
   */
  private String cookie = "";
  private String openApiAppId = "";
  private String openApiKey = "";
  private String openApiOpenId = "";
  private String openApiAccessToken = "";
  /**
   * The TV listener reads this when each callback fires, so a listener registered after playback
   * starts still takes effect. While it is null, forwarded events are dropped and the getters
   * return 0.
   */
  private IPlayListener playListener = null;
  
  /**
   * Initializes DownloadConfig, if it is not yet initialized, before the facade is obtained.
   */
  public PlayManager()
  {
    if (!DownloadConfig.IsInit()) {
      DownloadConfig.initDowload();
    }
    this.facade = FacadeFactory.getAutoFacade();
  }
  
  public void setPlayCapacity(int capacity)
  {
    this.facade.setPlayCapacity(capacity);
  }
  
  public int startOnlineOrOfflinePlay(final int playId, final String vid, final String format, final String xml, final boolean offline, boolean isLocalPlay, final String ReferPath, Map<String, String> params)
    throws Exception
  {
    // Throws a bare Exception with no message when the SDK is not authorized, before either
    // playback path runs.
    if (!TVK_SDKMgr.isAuthorized()) {
      throw new Exception();
    }
    if (DownloadConfig.isTv)
    {
      TvPlayManager tvdownload = new TvPlayManager();
      tvdownload.setPlayListener(new IPlayListener()
      {
        public void onPlayInfoData(int playID, IGetvinfoResult getvinfoResult)
        {
          // A null or empty XML is replaced by "" so startPlayTV never receives null.
          String tvXml = getvinfoResult.getXml();
          if (TextUtils.isEmpty(tvXml)) {
            tvXml = "";
          }
          PlayManager.this.facade.startPlayTV(playId, format, xml, offline, tvXml, playID);
        }
        
        public void onPlayError(int errorCode)
        {
          if (PlayManager.this.playListener != null) {
            PlayManager.this.playListener.onPlayError(errorCode);
          }
        }
        
        public void onCurrentPlayClipDownLoadFinish(int playID, int errorCode)
        {
          if (PlayManager.this.playListener != null) {
            PlayManager.this.playListener.onCurrentPlayClipDownLoadFinish(playID, errorCode);
          }
        }
        
        public void onCurrentPlayClipConnectSuccess(int responseTime)
        {
          if (PlayManager.this.playListener != null) {
            PlayManager.this.playListener.onCurrentPlayClipConnectSuccess(responseTime);
          }
        }
        
        public void onCurrentPlayClipConnectFailed(int errorCode)
        {
          if (PlayManager.this.playListener != null) {
            PlayManager.this.playListener.onCurrentPlayClipConnectFailed(errorCode);
          }
        }
        
        public long getPlayerBufferLength()
        {
          long bufferLength = 0L;
          if (PlayManager.this.playListener != null) {
            bufferLength = PlayManager.this.playListener.getPlayerBufferLength();
          }
          return bufferLength;
        }
        
        public long getCurrentPosition()
        {
          long currentPosition = 0L;
          if (PlayManager.this.playListener != null) {
            currentPosition = PlayManager.this.playListener.getCurrentPosition();
          }
          return currentPosition;
        }
        
        public int getCurrentPlayClipNo()
        {
          int currentPlayClipNo = 0;
          if (PlayManager.this.playListener != null) {
            currentPlayClipNo = PlayManager.this.playListener.getCurrentPlayClipNo();
          }
          return currentPlayClipNo;
        }
        
        public long getAdvRemainTime()
        {
          long advRemainTime = 0L;
          if (PlayManager.this.playListener != null) {
            advRemainTime = PlayManager.this.playListener.getAdvRemainTime();
          }
          return advRemainTime;
        }
        
        public void onPlayProgress(long current, long total)
        {
          if (PlayManager.this.playListener != null) {
            PlayManager.this.playListener.onPlayProgress(current, total);
          }
        }

        @Override
        public void onPlayInfoError(int error, int detail)
        {
          // The error is both forwarded and recorded through setErrorCode, which reaches the
          // facade on TV builds; with no listener set, neither happens.
          if (playListener != null)
          {
            playListener.onPlayInfoError(error, detail);
            PlayManager.this.setErrorCode(error, detail);
          }
        }
      });
      tvdownload.setCookie(this.cookie);
      tvdownload.setOpenApi(this.openApiAppId, this.openApiKey, this.openApiOpenId, this.openApiAccessToken);
      // The caller's map is changed in place: "otype" is set to "xml", replacing any existing
      // value. A null map is replaced by a new one.
      if (params == null) {
        params = new HashMap();
      }
      params.put("otype", "xml");
      return tvdownload.startOnlineOrOfflinePlay(playId, vid, format, xml, offline, isLocalPlay, ReferPath, params);
    }
    // The non-TV path passes every argument straight to the facade.
    return this.facade.startPlayEx_V5(playId, vid, format, xml, offline, isLocalPlay, ReferPath, params);
  }
  
  public String startAdvPlay(String config)
    throws Exception
  {
    // Same authorization check as startOnlineOrOfflinePlay.
    if (!TVK_SDKMgr.isAuthorized()) {
      throw new Exception();
    }
    return this.facade.startPlayMutliPlay(config);
  }
  
  public void stopPlay(int playId)
  {
    this.facade.stopPlay(playId);
  }
  
  /**
   * Does nothing when the facade has no video info for this play. Download types 1, 4 and 5 use
   * MP4 preparation, type 3 uses HLS, and any other type prepares nothing.
   */
  public void prepareMP4(int playId)
  {
    IGetvinfoResult info = this.facade.getVideoInfo(playId);
    if (info == null) {
      return;
    }
    switch (info.getDownloadType())
    {
    case 1: 
    case 4: 
    case 5: 
      this.facade.prepareMP4(playId);
      break;
    case 3: 
      this.facade.prepareHLS(playId);
    }
  }
  
  /**
   * Returns "" when the info is missing or the download type is not 1, 3, 4 or 5; httpsFlag
   * affects only the MP4 branch.
   */
  public String buildPlayURLMP4(int playId, boolean httpsFlag)
  {
    IGetvinfoResult info = this.facade.getVideoInfo(playId);
    if (info == null) {
      return "";
    }
    switch (info.getDownloadType())
    {
    case 1: 
    case 4: 
    case 5: 
      return this.facade.buildPlayURLMP4(playId, httpsFlag);
    case 3: 
      return this.facade.buildPlayURLHLS(playId);
    }
    return "";
  }
  
  public String buildCaptureImageURLMP4(int playId, boolean httpsFlag)
  {
    return this.facade.buildCaptureImageURLMP4(playId, httpsFlag);
  }
  
  /**
   * Same download-type rule as buildPlayURLMP4, but returns null instead of "" when the info or a
   * matching type is missing.
   */
  public String[] buildPlayURLMP4Back(int playId)
  {
    IGetvinfoResult info = this.facade.getVideoInfo(playId);
    if (info == null) {
      return null;
    }
    switch (info.getDownloadType())
    {
    case 1: 
    case 4: 
    case 5: 
      return this.facade.buildPlayURLMP4Back(playId);
    case 3: 
      return this.facade.buildPlayURLHLSBack(playId);
    }
    return null;
  }
  
  public int getErrorCode(int playId)
  {
    return this.facade.getErrorCode(playId);
  }
  
  public IGetvinfoResult getVideoInfo(int playId)
  {
    return this.facade.getVideoInfo(playId);
  }

  public boolean isLocalVideo(int playId)
  {
    return this.facade.isLocalVideo(playId);
  }

  public long getCurrentOffset(int playId)
  {
    return this.facade.getCurrentOffset(playId);
  }
  
  public long getTotalOffset(int playId)
  {
    return this.facade.getTotalOffset(playId);
  }
  
  public void setAdvDownloadListener(IAdvDownloadListener advDownloadListener)
  {
    this.facade.setAdvDownloadListener(advDownloadListener);
  }
  
  public void setPlayListener(IPlayListener playListener)
  {
    // Kept locally for the TV listener and also registered on the facade, so both paths report to
    // the same listener.
    this.playListener = playListener;
    this.facade.setPlayListener(playListener);
  }
  
  public void setPrepareListener(IPrepareListener prepareListener)
  {
    this.facade.setPrepareListener(prepareListener);
  }
  
  public ITimecostReport getTimecostReport(int playId)
  {
    return this.facade.getTimecostReport(playId);
  }
  
  public void setCookie(String cookie)
  {
    // Cached for later TvPlayManager instances as well as passed to the facade.
    this.cookie = cookie;
    this.facade.setCookie(cookie);
  }
  
  public void setOpenApi(String appId, String appKey, String openId, String accessToken)
  {
    this.openApiAppId = appId;
    this.openApiKey = appKey;
    this.openApiOpenId = openId;
    this.openApiAccessToken = accessToken;
    this.facade.setOpenApi(appId, appKey, openId, accessToken);
  }
  
  public int getDWType()
  {
    return this.facade.getDWType();
  }
  
  public int getDlnaUrl(int playId, String vid, String videoUrl, String currPosition, boolean useVersionDiffStrategy, boolean needVipAuth, String dlnaIP, Map<String, String> headers)
  {
    return 0;
  }
  
  public int setNextVid(Context context, String nextVid, String nextFormatId, boolean isQQLive, boolean isLocal)
  {
    Logger.printLog(null, 30, 40, "PlayManager", "PlayManager setNextVid:" + nextVid + "," + nextFormatId);
    // A throwaway video info marked as a hot-point video exists only so that PlayerStrategy can
    // choose the player type and resolve nextFormatId into a definition for the facade.
    TVK_PlayerVideoInfo tvk_PlayerVideoInfo = new TVK_PlayerVideoInfo();
    tvk_PlayerVideoInfo.setHotPointVideo(true);
    int playerType = PlayerStrategy.getVodPlayerType(context, tvk_PlayerVideoInfo);
    String defn = PlayerStrategy.resolveDefinition(context, tvk_PlayerVideoInfo, nextFormatId);
    return this.facade.setNextVid(playerType, nextVid, defn, isQQLive, isLocal);
  }
  
  public int setErrorCode(int playId, int errorCode)
  {
    // Forwarded only on TV builds; the return value is always 0.
    if (DownloadConfig.isTv) {
      this.facade.setErrorCode(playId, errorCode);
    }
    return 0;
  }
}
