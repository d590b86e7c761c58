/*
 * Callbacks a host implements to receive ads, load errors, skip and click events, landing-page
 * lifecycle, pause/resume requests, mid-roll and IVB break times, and to answer queries for play
 * position and device type.
 */
package com.tencent.ads.view;

import com.tencent.ads.data.AdVideoItem;

import java.util.List;

public interface AdListener {
	
	public void onReceiveAd(AdVideoItem[] item, int playType);

    /** 广告加载错误(Error) */
	public void onFailed(ErrorCode err);

    public int reportPlayPosition();  
    
	/** skip跳过广告事件 */
	public void onSkipAdClicked();

    /** 广告跳转事件 */
	public void onWarnerTipClick();

	/** 落地页/Lview即将显示 */
	public void onLandingViewWillPresent();

	/** 前贴落地页/L浮层已经显示 */
	public void onLandingViewPresented();

	/** 前贴落地页/L浮层已经关闭 */
	public void onLandingViewClosed();

	/** 前贴落地页中返回事件 */
	public void onReturnClicked();

	/** 前贴落地页中全屏化单击事件，主要视频内容需要回到全屏状态 */
	public void onFullScreenClicked();

	/** 返回广告主数字所代表的终端类型  */
	public int getDevice();

    /** 暂停广告，继续正片播放 */
	public void onPauseAdApplied();

    /** 重新播放广告，暂停正片 */
	public void onResumeAdApplied();

	/** 返回中贴点 */
	public void onGetBreaktime(List<Integer> l);

    /** IVB广告 */
	public void onGetIvbBreaktime(List<Integer> l);
	
	public void onIvbDestoryed();	
}
