/*
 * Declares the contract between a host player and the ad and proxy layer. The host asks for a play
 * URL, an ad list or a stop, and registers listener objects for clicks and URL results. It reports
 * playback milestones through the inform methods. The request methods return nothing, so their
 * results can only reach the host through the listeners, for example as a TVK_VideoUrlInfo or as
 * an error code and message.
 */
package com.tencent.dmproxy.api;

import android.content.Context;
import android.view.View;

public interface TVK_IDMProxy {
    /*内部参数，用于广告参数回传用*/
    public String getLocalHttpSvrAddr(String strReport);
    public void buildPlayUrlReqCGI(Context mContext, TVK_UserInfo userInfo, String vid, String cid, String definition, boolean useGuide, boolean isLiveURL);
    public void getAdList(Context mContext, String vid, String strVidOrg, TVK_UserInfo userInfo);
    public void buildStopPlayReqCGI(long mPlayID);
    
    public void setOnClickDetail(OnClickDetailListener listener);
    public void setOnClickSkip(OnClickSkipListener listener);
    public void setOnReturnClick(OnReturnClickListener listener);
    public void setOnFullScreenClick(OnFullScreenClickListener listener);
    public void setOnExitFullScreenClick(OnExitFullScreenClickListener listener);
    public void setOnGetRecieveUrl(OnGetRecieveUrlListener listener);
    public void setOnClickDetailExitListener(OnClickDetailExitListener listener);
    public void setOnReportPlayPositionListener(OnReportPlayPositionListener listener);
    public void onSkipAdResult(boolean bSkip);
    /**
     * Pairs with removeAdMidPagePresent: one queries the ad mid-page state and the other clears
     * it.
     */
    public boolean isAdMidPagePresent();
    public void removeAdMidPagePresent();
    public void adViewAttachTo(View backView);
    public void informAdPrepared();
    public void informVideoFinished();
    public void informVideoPlayed();
    public void informAdFinished();

    
    
    /*被集成者回调方法*/
       
    public interface OnClickDetailExitListener{
    	public void onClickDetailExit();
    }
    
    public interface OnClickDetailListener{
    	public void onClickDetail();
    }
    
    public interface OnClickSkipListener{
    	public void onClickSkip(int oldDuration, boolean isPreload);
    }
    
    public interface OnReturnClickListener{
    	public void onReturnClick(int oldDuration);
    }
    
    public interface OnFullScreenClickListener {
    	public void onFullScreenClick();
	}

	public interface OnExitFullScreenClickListener {
		public void onExitFullScreenClick();
	}

    public interface OnGetRecieveUrlListener{
    	public void onGetRecieveUrl(TVK_VideoUrlInfo tReceiveVideoInfo);
    	/**
    	 * The other outcome to onGetRecieveUrl, carrying a numeric error code and a message
    	 * instead of a TVK_VideoUrlInfo.
    	 */
    	public void onGetRecieveUrlError(int nErrCode, String szErrMsg);
    }
    
    public interface OnReportPlayPositionListener{
    	/**
    	 * The host returns the current play position as an int; this interface does not fix its
    	 * unit.
    	 */
    	public int onReportPlayPosition();
    }
    
}
