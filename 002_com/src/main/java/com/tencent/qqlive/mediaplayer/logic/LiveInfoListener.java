/*
 * Takes the result of a live program info request for a MediaPlayerManager and moves the manager
 * from STATE_CGIING to its next step. On success it records report data, stores the program info,
 * works out isVodFinished, and hands the info to tv.onLiveCgiResult on the handler. That hand-off
 * happens at once or after waiting for a pre-roll ad request, up to a timeout. On failure it maps
 * the module and return code to an error pair and calls tv.notifyError. Both callbacks return at
 * once unless the state is still STATE_CGIING, so a callback after a reset or after an earlier
 * success is ignored.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.live.LiveController.LiveListener;
import com.tencent.qqlive.mediaplayer.live.LiveProgInfo;
import com.tencent.qqlive.mediaplayer.logic.MediaPlayerManager.PlayerMgrState;
import com.tencent.qqlive.mediaplayer.logic.MediaPlayerManager.VideoAdState;
import com.tencent.qqlive.mediaplayer.utils.Logger;

//-------------------------------------------------------------------------
// LiveInfoListener.
//-------------------------------------------------------------------------
class LiveInfoListener implements LiveListener {
	/**
	 * Every callback reads and writes the manager's fields directly, so the manager passed here
	 * must be non-null before the listener is used.
	 */
	LiveInfoListener(MediaPlayerManager tv) {
		this.tv = tv;
	}
	MediaPlayerManager tv = null;

	// --------------------------------------------------------
	// LiveListener override methods.
	// --------------------------------------------------------
	@Override
	public void onGetLiveInfoSucceed(LiveProgInfo liveProgInfo) {
		
		// check state if reset before play.
		if (tv.mgrState != PlayerMgrState.STATE_CGIING) {
			Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", 
					"onGetLiveInfoSucceed, state error: " + tv.mgrState);
			return ;
		}
		// Report info is forwarded only when it is non-empty and an ad stats helper exists;
		// otherwise the helper keeps whatever it had.
		if (liveProgInfo != null && !TextUtils.isEmpty(liveProgInfo.getReportInfo()) && tv.adStatsHelper != null){
			tv.adStatsHelper.setReportInfo(liveProgInfo.getReportInfo());
		}
		// A CDN id of 0 is not written, so an earlier id in the quality report is kept.
		if (0 !=  liveProgInfo.getCdnId())
			tv.qualityReport.setCdnId(liveProgInfo.getCdnId());	
		
		tv.qualityReport.onGetVinfoEnd(0,0,0,0,0,0);
		
		// The info is stored before any Runnable is posted, because the posted code reads
		// tv.liveProgInfo rather than this method's argument.
		tv.liveProgInfo = liveProgInfo;
		tv.mgrState = PlayerMgrState.STATE_CGIED;
		tv.reporter.markGetUrlEnd();
		tv.lastTimeMillis = System.currentTimeMillis();
		tv.timeoutSeconds = liveProgInfo.getTimeout();
		
		// isVodFinished is true only when all five hold: the remaining time is nonzero, the start
		// ad value is positive, the live type is not 1, isFinish is 1, and an end list exists. If
		// any one fails, it is false.
		if (0 == liveProgInfo.getRemainTime() ||
				0 >= liveProgInfo.getStartAd() ||
				1 == liveProgInfo.getLiveType() || 
				1 != liveProgInfo.getIsFinish() ||
				null == liveProgInfo.getEndList()){
			tv.isVodFinished = false;
		} else {		
			tv.isVodFinished = true;
		}
        // useTime is the time in milliseconds since tv.lastSeekPosition, and timeOutValue is in
        // milliseconds for postDelayed. For example, a pool size of 5 gives 5000; with useTime
        // 2000 the hand-off waits 3000 more.
        long useTime = System.currentTimeMillis() - tv.lastSeekPosition;
        // wait the ad to be done and then play the live. 
        int timeOutValue = MediaPlayerConfig.PlayerConfig.bufferPoolHigSize*1000;
        Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",  "onGetLiveInfoSucceed, ad cgiing, timeout: " + timeOutValue + ", use time: " + useTime);

        // If the ad state is none of CGIING, DONE or NONE, nothing is posted here and the info
        // waits in tv.liveProgInfo.
        if (tv.preAdState == VideoAdState.AD_STATE_CGIING) {
            if (useTime < timeOutValue) {
                Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",  "onGetLiveInfoSucceed, live cgi reach，need wait:" + (timeOutValue - useTime));
                tv.handler.postDelayed(
                        new Runnable() {                              
                                @Override
                                public void run() {
                                    try
                                    {
                                        // The state is checked again because it may change during
                                        // the delay. The hand-off runs only if the manager is
                                        // still STATE_CGIED and the ad state is CGIING, DONE or
                                        // NONE.
                                        if(tv.mgrState == PlayerMgrState.STATE_CGIED &&
                                                        (VideoAdState.AD_STATE_CGIING == tv.preAdState || VideoAdState.AD_STATE_DONE == tv.preAdState || VideoAdState.AD_STATE_NONE == tv.preAdState))
                                        {
                                                Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onGetLiveInfoSucceed live timeout, need play video");
                                                // Notify the ad is done to enter video.
                                                if(null != tv.playerListener) 
                                                        tv.playerListener.onPreAdFinished(tv);

                                                // destroy the ad player.
                                                if (VideoAdState.AD_STATE_CGIING == tv.preAdState && null != tv.videoAdHandler) {
                                                        tv.videoAdHandler.stopAd();
                                                        tv.videoAdHandler.release();
                                                        tv.videoAdHandler = null;
                                                }

                                                // The ad state is set to DONE before
                                                // onLiveCgiResult, so code reached from there sees
                                                // the ad as finished.
                                                tv.preAdState = VideoAdState.AD_STATE_DONE;
                                                tv.onLiveCgiResult(tv.liveProgInfo);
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
                // Once the timeout has passed, the ad player is released on the calling thread
                // before posting. An exception is logged so the state change and hand-off still
                // happen.
                if (VideoAdState.AD_STATE_CGIING == tv.preAdState) {
                    try {
                        if (null != tv.videoAdHandler) {
                                tv.videoAdHandler.stopAd();
                                tv.videoAdHandler.release();
                                tv.videoAdHandler = null;
                        }
                    } catch (Exception e) {                            
                            Logger.logThrowable("MediaPlayerMgr", e);
                    }
                }
                tv.preAdState = VideoAdState.AD_STATE_DONE;
                tv.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Notify the ad is done to enter live.
                                if(null != tv.playerListener) 
                                    tv.playerListener.onPreAdFinished(tv);

                                tv.onLiveCgiResult(tv.liveProgInfo);
                            }
                });
            }
        } else if (tv.preAdState == VideoAdState.AD_STATE_DONE ||
                        tv.preAdState == VideoAdState.AD_STATE_NONE) {
            // onPreAdFinished is sent only if the state is DONE when the Runnable runs, not NONE.
            // onLiveCgiResult runs in both cases.
            tv.handler.post(new Runnable() {
                    @Override
                    public void run() {                       
                        if(null != tv.playerListener && tv.preAdState == VideoAdState.AD_STATE_DONE ) {
                            tv.playerListener.onPreAdFinished(tv);
                        }
                        
                        tv.onLiveCgiResult(tv.liveProgInfo);
                    }
            });
        }
	}

	/**
	 * The failure path also needs STATE_CGIING but leaves the state unchanged; any later handling
	 * is left to notifyError.
	 */
	@Override
	public void onGetLiveInfoFailed(LiveProgInfo liveProgInfo) {
		// check state if reset before play.
		if (tv.mgrState != PlayerMgrState.STATE_CGIING) {
			Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "onGetLiveInfoFailed, state error: "
					+ tv.mgrState);
			return ;
		}
		Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onGetLiveInfoFailed, get live info failed, " +
				"module: " + liveProgInfo.getModule() + ", retCode: " + liveProgInfo.getRetCode());
		
		tv.reporter.markGetUrlEnd();
		tv.qualityReport.onGetVinfoEnd(0,0,0,0,0,0);

		// errMsg stays empty on both branches.
		String errMsg = "";
		int errCode = 0;
		int httpCode = 0;
		TVK_NetVideoInfo netVideoInfo = null;
		
		if (0 !=  liveProgInfo.getCdnId())
			tv.qualityReport.setCdnId(liveProgInfo.getCdnId());	
		// Module 10001 gives error 104, with the return code as the second value and the XML
		// parsed for details. Any other module gives 123 and 103.
		if (liveProgInfo.getModule() == 10001){
			// cgi error.
			errCode = 104;
			httpCode = liveProgInfo.getRetCode();
			// If parsing fails, netVideoInfo stays null and notifyError is still called.
			try {
				netVideoInfo = tv.parseProgramInfo(liveProgInfo.getXml());
				Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onGetLiveInfoFailed, cgi Error: ");
			}catch(Exception e) {
				e.printStackTrace();
				Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onGetLiveInfoFailed, parse live cgi exception!" + e.getMessage());
			}
		} else {
			// http error.
			errCode = 123;
			httpCode = 103;
		}
		
		tv.notifyError(errCode, httpCode, 0, 0, errMsg, netVideoInfo);		
		
	}
}
