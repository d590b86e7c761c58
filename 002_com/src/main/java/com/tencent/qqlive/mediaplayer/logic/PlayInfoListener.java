/*
 * Handles results of the video info request made through the httpproxy play manager for a
 * MediaPlayerManager, and answers that manager's queries for position, buffer length, clip number
 * and remaining ad time. onPlayInfoData and onPlayInfoError run under tv.lock and act only for the
 * current tv.playId; onPlayInfoData also needs STATE_CGIING. On data, it fills the quality report
 * and reporter and picks a format the device supports, which may trigger a refetch. It then
 * reports a play view unless offline and starts playback through tv.onGetVInfoResult in a way that
 * depends on the pre-roll ad state. On error, it reports, stops the download and calls
 * tv.notifyError, and the clip callbacks forward to tv.reporter.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.os.Looper;

import com.tencent.httpproxy.api.FactoryManager;
import com.tencent.httpproxy.api.IGetvinfoResult;
import com.tencent.httpproxy.api.IPlayListener;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.logic.MediaPlayerManager.PlayerMgrState;
import com.tencent.qqlive.mediaplayer.logic.MediaPlayerManager.VideoAdState;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.Utils;

//-------------------------------------------------------------------------
// PlayInfoListener.
//-------------------------------------------------------------------------
class PlayInfoListener implements IPlayListener {
	
	/**
	 * Each callback reads and changes the manager's fields, so the manager given here must be
	 * non-null.
	 */
	PlayInfoListener(MediaPlayerManager tv) {
		this.tv = tv;
	}

	/**
	 * Download progress is accepted and ignored.
	 */
	@Override
	public void onPlayProgress(long totalDownloadSize, long totalSizeToDownload) 
	{
	}

	@Override
	public void onPlayInfoData(int returnID, IGetvinfoResult getVInfoResult) {
		// Both callback paths work under tv.lock. The result is stored only after the checks below, so
		// it is not kept when the state or id check rejects this callback.
		synchronized (tv.lock) {	
			// 1. check state.
			if (tv.mgrState != PlayerMgrState.STATE_CGIING){
				Logger.printLog("MediaPlayerManager.java", 0, 10, 
						"MediaPlayerMgr",
						"onPlayInfoData, state error: " + tv.mgrState + " playId: " + returnID + ", data is: " + (getVInfoResult == null));
				return;
			}

			// 1.2 check id.
			if (returnID != tv.playId) {
				Logger.printLog("MediaPlayerManager.java", 0, 10,
						"MediaPlayerMgr", "onPlayInfoData, id not equal error, returnID: " + returnID);
				return;
			}
			
			tv.getvinfoResult = getVInfoResult;
			Logger.printLog("MediaPlayerManager.java", 0, 40,
					"MediaPlayerMgr",
					"onPlayInfoData, adState: " + tv.preAdState + " playId: " + returnID + ", data is: " + (getVInfoResult == null));
			
			// update state.
			tv.mgrState = PlayerMgrState.STATE_CGIED;
			// The request is marked finished in both reports before the result is checked, so a
			// null result still ends the timing.
			tv.qualityReport.onGetVinfoEnd(0,0,0,0,0,0);
			
			tv.reporter.onGetVinfoResult(0, getVInfoResult);//getvinfo cgi 
			// 2.1 check error.
			if (null == getVInfoResult) {
				// A null result sets source 3 and format 6 and skips every report field. The pv
				// report and the playback dispatch below still run with the null result.
				tv.adReportSource = 3;
				tv.formatType = 6;
			} else {
				// 一次性回调播放器的外部对象，后台线程操作，需要使用handle
				if (null != tv.playerListener ) {
					// The listener is called on the handler thread when this runs off the main
					// thread, and directly otherwise. The posted Runnable reads this call's
					// argument, not tv.getvinfoResult.
					final IGetvinfoResult result = getVInfoResult;
					if (tv.handler != null && Looper.myLooper() != Looper.getMainLooper()) {
						tv.handler.post(new Runnable() {
							@Override
							public void run() {
								tv.playerListener.onInfo(tv, 26, Integer.valueOf(result.getDuration()));
							}
						});
					} else {
						tv.playerListener.onInfo(tv, 26, Integer.valueOf(tv.getvinfoResult.getDuration()));
					}
				}
				// 2.2. copy current getvinfo data to the quality report.
				tv.qualityReport.setVodType(getVInfoResult.getProgType());
				tv.qualityReport.setPayType(getVInfoResult.getPaych());
				tv.qualityReport.setVideoDuration(getVInfoResult.getDuration());
				tv.qualityReport.setMediaSize((int) getVInfoResult.getFileSize());
				tv.qualityReport.setVodFormatId(getVInfoResult.getVideoFormat());	
				// The CDN id arrives as a string and is converted with a default of 0, so a
				// missing or non-numeric id reports 0.
				int cdnId = Utils.getIntOrDefault(getVInfoResult.getCDNID(), 0);
				tv.qualityReport.setCdnId(cdnId);
				tv.qualityReport.setPlayUrl(getVInfoResult.getPlayURL());

				tv.reporter.setVideoUrl(getVInfoResult.getPlayURL());

				// Download type 4 is reported as 2, 3 as 3, and any other value as 1.
				if (4 == getVInfoResult.getDownloadType()) {
					tv.reporter.setDownloadType(2);
				} else if (3 == getVInfoResult.getDownloadType()) {
					tv.reporter.setDownloadType(3);
				} else {
					tv.reporter.setDownloadType(1);
				}
				
				if (tv.isOffline) {
					// When offline, the format held before this call is kept as the previous
					// format, before it is overwritten below.
					tv.reporter.setPreFormat(tv.reporter.getVideoFormat());
				}
				
				tv.reporter.setVideoFormat(getVInfoResult.getVideoFormat());
				
				tv.reporter.setPayType(getVInfoResult.getPaych());
				
				tv.adReportSource = 2;
							
				// The server's preferred format is checked against the device's OpenGL support.
				// When the two match, that format is used as is.
				int preferredFormat = PlayerStrategy.mapDownloadType(getVInfoResult);
				int deviceFormat = PlayerStrategy.checkOpenGlVersion(tv.context, preferredFormat);
				
				Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", 
						"onPlayInfoData(playId=%d) format=(Svr=%s, Dev=%s)",
						tv.playId, 
						tv.describeState(tv.formatNames, preferredFormat), 
						tv.describeState(tv.formatNames, deviceFormat) );
				// server format differs from the device format: refetch once with the device format.
				if ((preferredFormat != deviceFormat) && (!tv.isPaused)){
					Logger.printLog("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr",
							"onPlayInfoData, Different preferred format!! reFetch the format:%s",
							tv.describeState(tv.formatNames, deviceFormat));
					// After the message is sent, isPaused is set to true, so a later callback with
					// a mismatch skips this branch while isPaused stays set. The return skips the
					// pv report and playback, and the state stays STATE_CGIED.
					tv.formatType = deviceFormat;
					
					tv.handler.sendEmptyMessage(900006);					
					tv.isPaused = true;
					return;
				}	
				tv.formatType = deviceFormat;
			}
			// The source value is 2 for a usable result and 3 for a null one.
			tv.qualityReport.setSourceValue(tv.adReportSource);
		
			// 6. report pv.[离线不需要上报]
			if (false == tv.isOffline) {
                Logger.printLog("MediaPlayerManager.java", 0, 10, "播放量上报", "获取正片信息结束上报播放量");
				// The play view uses the ad report source and the value 8. skipCount is reset to 1
				// after each report.
				tv.qualityReport.reportVV(
						tv.context,
						null,
						tv.adReportSource,
						8,
						tv.skipCount,
						tv.fileIndex,
						MediaPlayerManager.reportSeq,
						tv.hotPointFlag,
                        tv.videoInfo.getExtraParamsMap());
				tv.skipCount = 1;							
			}

			// useTime and the timeout are both in milliseconds. For example, a timeout of 5000 and
			// a useTime of 1200 delay the start by 3800.
			long useTime = System.currentTimeMillis() - tv.lastSeekPosition;
			if (tv.preAdState == VideoAdState.AD_STATE_CGIING) {
				int timeOutValue = MediaPlayerConfig.PlayerConfig.bufferPoolHigSize*1000;
				
				Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",  "onPlayInfoData, ad cgiing, timeout: " + timeOutValue + ", use time: " + useTime);
				if (useTime < timeOutValue) {
					Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",  "onPlayInfoData vod cgi reach，need wait:" + (timeOutValue - useTime));
					// The delayed Runnable reads tv.getvinfoResult when it runs, not this call's
					// argument, and checks the state again because it may have changed during the
					// delay.
					tv.handler.postDelayed(
							new Runnable() {								
								@Override
								public void run() {
									try
									{
										if(tv.mgrState == PlayerMgrState.STATE_CGIED &&
												(VideoAdState.AD_STATE_CGIING == tv.preAdState || VideoAdState.AD_STATE_DONE == tv.preAdState || VideoAdState.AD_STATE_NONE == tv.preAdState))
										{
											Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onPlayInfoData vod timeout, need play video");
											// Notify the ad is done to enter video.
											if(null != tv.playerListener) 
												tv.playerListener.onPreAdFinished(tv);
											
											// destroy the ad player.
											if (VideoAdState.AD_STATE_CGIING == tv.preAdState && null != tv.videoAdHandler) {
												tv.videoAdHandler.stopAd();
												tv.videoAdHandler.release();
												tv.videoAdHandler = null;
											}
	
											tv.preAdState = VideoAdState.AD_STATE_DONE;
											tv.onGetVInfoResult(tv.getvinfoResult);
										} else if(tv.preAdState != VideoAdState.AD_STATE_PLAYING &&
												tv.preAdState != VideoAdState.AD_STATE_PREPARING &&
												tv.preAdState == VideoAdState.AD_STATE_PREPARED) {
										}
									}catch (Exception e) {
										Logger.logThrowable("MediaPlayerMgr", e);
									}
								}
							}, timeOutValue - useTime);
				} else {
					// destroy ad player.					
					if (VideoAdState.AD_STATE_CGIING == tv.preAdState && null != tv.videoAdHandler) {
						try {
							tv.videoAdHandler.stopAd();
							tv.videoAdHandler.release();
							tv.videoAdHandler = null;
						} catch (Exception e) {
							Logger.logThrowable("MediaPlayerMgr", e);
						}
					}
					tv.preAdState = VideoAdState.AD_STATE_DONE;
					// start media player.
					tv.onGetVInfoResult(getVInfoResult);
				}
			} else if (tv.preAdState != VideoAdState.AD_STATE_DONE &&
					tv.preAdState != VideoAdState.AD_STATE_NONE ) {				
				// While an ad is preparing, playing or in another active state, the result is only
				// stored. If the first frame has come, it starts a prepared download, at most
				// once, because isLivePlaying is set first. When preloading is allowed, it also
				// asks to play the video after the ad.
				tv.getvinfoResult = getVInfoResult;
				if (tv.isFirstFrame) {
					Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",  "onPlayInfoData, start prepared download ,getvinfo cig too late, mIsPreparedDownload: " + tv.isLivePlaying);
					
					if (!tv.isLivePlaying) {
						tv.isLivePlaying = true;
						FactoryManager.getPlayManager().prepareMP4(returnID);
						if (MediaPlayerConfig.PlayerConfig.isAllowPreloadVideo) {
							// The play call is posted to the handler when off the main thread; on
							// the main thread it runs directly.
							if (tv.handler != null && Looper.myLooper() != Looper.getMainLooper()) {
								tv.handler.post(new Runnable() {
									@Override
									public void run() {
										MediaPlayerManager.playVideoAfterAd(tv, true);
									}
								});
							} else {
								
								MediaPlayerManager.playVideoAfterAd(tv, true);
							}
						}
					}
				}
			} else {
				// With the ad DONE or NONE, playback starts at once under the lock;
				// onPreAdFinished is sent only for DONE.
				if(null != tv.playerListener && tv.preAdState == VideoAdState.AD_STATE_DONE ) {
					if (tv.handler != null && Looper.myLooper() != Looper.getMainLooper()) {
						tv.handler.post(new Runnable() {
							@Override
							public void run() {
								tv.playerListener.onPreAdFinished(tv);
							}
						});
					} else {						
						tv.playerListener.onPreAdFinished(tv);
					}
				}
				tv.onGetVInfoResult(getVInfoResult);
			}
		}
	}

	@Override
	public void onPlayInfoError(int returnID, int errorCode) {
		// There is no state check here, only the id check, so an error for the current id is
		// handled in any state.
		synchronized (tv.lock) {
			// 1.2 check id.
			if (returnID != tv.playId) {
				Logger.printLog("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr",
					"onPlayInfoError() downloadMgr handle differ!! mPlayID=" + tv.playId + ", playId=" + returnID);
				return;
			}
			
			// The pv report runs after the id check, so an error for a stale id is not counted.
			Logger.printLog("MediaPlayerManager.java", 0, 10, "播放量上报", "获取正片信息结束上报播放量");
			tv.qualityReport.reportVV(
					tv.context,
					null,
					errorCode,
					8,
					tv.skipCount, 
					tv.fileIndex,
					MediaPlayerManager.reportSeq,
					tv.hotPointFlag,
                    tv.videoInfo.getExtraParamsMap());
			tv.skipCount = 1;
			tv.qualityReport.onGetVinfoEnd(0,0,0,0,0,0);
			
			tv.reporter.onGetVinfoResult(errorCode, null);//getvinfo cgi fail
			// log msg.
			Logger.printLog(
					"MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
					"onPlayInfoError (playId:" + returnID + ", errorCode:" + 
					tv.describeState(tv.errorNames, errorCode) + ")");
			
			// The video info is read before stopPlay, so its XML is still available for the error
			// details.
			IGetvinfoResult getVInforet = FactoryManager.getPlayManager().getVideoInfo(returnID);
			int httpCode = 0;
			// Only a positive id has its error code read, its download stopped and the play
			// listener cleared. Otherwise httpCode stays 0.
			if (returnID > 0) {
				httpCode = FactoryManager.getPlayManager().getErrorCode(returnID);
				// stop the failed download and reset the listener.
				Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", 
						"FacadeFactory.getFacade().stopPlay(playId=%d), err:%d",
						returnID, httpCode);
				FactoryManager.getPlayManager().stopPlay(returnID);
				FactoryManager.getPlayManager().setPlayListener(null);
			}
			
			// 2.1 check error.
			if (10006 == errorCode) {
				if (null == getVInforet) {
					tv.notifyError(101, httpCode, httpCode, 0, "", null);
				} else {
					TVK_NetVideoInfo netVideoInfo = null;
					try {
						netVideoInfo = tv.parseVideoInfo(getVInforet.getXml());
					} catch (Exception e) {
						e.printStackTrace();
						Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", 
								"PlayVideoWithGetVInfoRet, parse error!");
					}
					if (null != getVInforet && null != getVInforet.getXml()
							&& getVInforet.getXml().contains("<?xml")) {
						tv.notifyError(101, httpCode, httpCode, 0, getVInforet.getXml(), netVideoInfo);
					} else {
						tv.notifyError(101, httpCode, httpCode, 0, null, netVideoInfo);
					}
				}
			}
			else {
				tv.notifyError(230, errorCode, httpCode, 0, "", null);	
			}		
		}
	}

	@Override
	public void onPlayError(int errorCode){
		
		// The value is only logged, and it is labelled as an id.
		Logger.printLog("MediaPlayerManager.java", 0, 10,
				"MediaPlayerMgr", "onPlayError id:" + errorCode);
	}

	@Override
	public long getCurrentPosition(){
		// The position comes straight from the manager.
		return tv.getCurrentPostion();
	}

	@Override
	public long getPlayerBufferLength()
	{
		// With no player, the buffer length is 0.
		if (null != tv.player) {
			return tv.player.getBufferLength();
		} else {
			return 0;
		}
	}

	@Override
	public int getCurrentPlayClipNo() 
	{
		// With no player, the clip number is 0.
		if (null != tv.player) {
			return tv.player.getCurrentClipNo();
		} else {
			return 0;
		}
	}
	@Override
	public long getAdvRemainTime() 
	{
		long remainTime = 0;

		// Remaining ad time is counted only while an ad plays and a handler exists. For example, a
		// duration of 15000 at position 4000 gives 11000; in any other state it is 0.
		if (null != tv.videoAdHandler && VideoAdState.AD_STATE_PLAYING == tv.preAdState) {
			remainTime = tv.videoAdHandler.getAdDuration() - tv.videoAdHandler.getAdPosition();
		}
		
		Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", 
				"getAdvRemainTime, remainTime: " + remainTime
				+ ", mPreAdState: " + tv.preAdState);
		return remainTime;
	}
	
	/**
	 * This field is shared with the manager; the callbacks here read and write its fields
	 * directly.
	 */
	MediaPlayerManager tv = null;

	@Override
	public void onCurrentPlayClipDownLoadFinish(int downloadFormat,
			int clipNo) {
		// The clip callbacks forward only when a reporter exists. A connect failure is recorded as
		// a clip switch start, and a connect success as a clip play start.
		if (null != tv.reporter) {
			tv.reporter.onClipDownloadFinish(downloadFormat,clipNo);
		}
	}

	@Override
	public void onCurrentPlayClipConnectFailed(int clipNo) 
	{
		if (null != tv.reporter) {
			tv.reporter.onClipSwitchStart(clipNo);
		}
	}

	@Override
	public void onCurrentPlayClipConnectSuccess(int clipNo) {
		if (null != tv.reporter) {
			tv.reporter.onClipPlayStart(clipNo);
		}
	}

	
}
