/*
 * Holds the SDK's switches, the platform codes and two separate sets of format codes: the server's
 * svr_format values and the player's own values. It also wraps the AppKeyManager getters so that
 * callers get strings and never null. SdkUtil.formatSvr2Local and formartLocal2Svr translate
 * between the two format sets, so a value such as 3 must not be used where a player code is
 * expected.
 */
package com.tencent.dmproxy.logic;

import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.qqlive.sdk.AppKeyManager;

public class SdkConfig {
	public static final String DMPROXY_SDK_VERSION = "V2.0.101.0001";

	public static final boolean TAG_USE_AD = true;
	public static final boolean IS_USE_P2P_DOWNLOAD_LIB = true;

	// 是否只使用整片mp4格式下载以及离线播放
	public static final boolean IS_SDK_ONLY_USE_WHOLE_MP4 = false;
	public static final boolean IS_SDK_ONLY_USE_HLS = false;

	public static final int PLATFORM_IPAD_HTML5 = 0;
	public static final int PLATFORM_PC_FLASH = 1;
	public static final int PLATFORM_ANDROID_PHONE_APP = 10303;
	public static final int PLATFORM_IPAD_APP = 10103;
	public static final int PLATFORM_IPHONE_APP = 10403;
	public static final int PLATFORM_ANDROID_PAD_APP = 10503;

	public static final int PLATFORM_QQLIVE_PC = 6;

	public static final int PLATFORM_QQNEWS_IPHONE_APP = 7;

	// 获取getvinfo时,获取顶片格式
	public static final int SVR_FORMAT_VOD_AUTO = 0;
	/**
	 * Server codes are what formartLocal2Svr returns; any local format it does not match falls
	 * back to SVR_FORMAT_VOD_AUTO (0).
	 */
	public static final int SVR_FORMAT_VOD_WHOLE_MP4 = 1;
	public static final int SVR_FORMAT_VOD_HLS = 3;
	public static final int SVR_FORMAT_VOD_5MIN_MP4 = 4;
	public static final int SVR_FORMAT_VOD_20MIN_MP4 = 5;

	/***************************************************************
	 * 播放器音视频格式定义,值对应服务端svr_format定义
	 ***************************************************************/
	public static final int PLAYER_AV_FORMAT_UNKNOW = 0;
	/**
	 * These codes differ from the server ones. For example, server HLS 3 becomes player 5 in
	 * formatSvr2Local. The live codes 1 and 2 and the ad code 99 have no server match, so
	 * formartLocal2Svr turns them into 0.
	 */
	public static final int PLAYER_AV_FORMAT_LIVE_FLV = 1;
	public static final int PLAYER_AV_FORMAT_LIVE_HLS = 2;
	public static final int PLAYER_AV_FORMAT_VOD_HLS = 5;
	public static final int PLAYER_AV_FORMAT_VOD_WHOLE_MP4 = 6;
	public static final int PLAYER_AV_FORMAT_VOD_5MIN_MP4 = 7;
	public static final int PLAYER_AV_FORMAT_VOD_20MIN_MP4 = 8;
	public static final int PLAYER_AV_FORMAT_VOD_AD_MP4 = 99; // 广告片格式

	
	public static int getPlatform() {
		String platform = AppKeyManager.getPlatform();

		// -1 is the default passed to Utils.getIntOrDefault, and it matches none of the PLATFORM_
		// constants above.
		int result = Utils.getIntOrDefault(platform, -1);
		return result;
	}

	public static String getSdtfrom() {
		// TextUtils.isEmpty treats null and "" alike, so this getter and the three below return ""
		// instead of null.
		if(TextUtils.isEmpty(AppKeyManager.getSdtfrom())){
			return "";
		}else {
			return AppKeyManager.getSdtfrom();
		}
	}

	public static String getPlayerChannelId() {
		if(TextUtils.isEmpty(AppKeyManager.getChannelId())){
			return "";
		}else {
			return AppKeyManager.getChannelId();
		}
	}

	
	
	public static String getPlayerConfigId() {
		if(TextUtils.isEmpty(AppKeyManager.getConfigId())){
			return "";
		}else {
			return AppKeyManager.getConfigId();
		}
	}

	public static String getAdChId() {
		if(TextUtils.isEmpty(AppKeyManager.getAdChid())){
			return "";
		}else {
			return AppKeyManager.getAdChid();
		}
	}

}
