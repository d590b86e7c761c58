/*
 * Callbacks through which VideoAd hands the built ad list, ad request failures and ad view events
 * over to the player side.
 */
package com.tencent.videoad;

import com.tencent.ads.view.ErrorCode;

import java.util.ArrayList;

public abstract class AdDmProxyListener {
    public abstract void onsuccess(ArrayList<adInfo> mDwUrlList, int AdAllTime, int AdNum);
    
    public abstract void onfailure(ErrorCode mErrorCode);
    
    public abstract void onLandingViewWillPresent();
    
    public abstract void adGetTimeOut();
    
    public abstract void onReturnClicked(int playTime);
    
    //int 进度条时间，偏移的时间  Boolean 是否光线华纳
    public abstract void onSkipAdClicked(int playTime, boolean isCopyRightForWarner);
    
    public abstract void onFullScreenClick();
    
    public abstract void onLandingViewPresented();
    
    public abstract void onLandingViewClosed();
    
    /**
     * Queried by VideoAd.reportPlayPosition, which returns 0 instead when no listener is set.
     */
    public abstract int reportPlayPosition();

}
