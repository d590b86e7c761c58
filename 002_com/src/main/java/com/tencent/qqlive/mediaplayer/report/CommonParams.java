/*
 * Builds a ReportParams filled with device, network, app, player and user identifiers, read from
 * SystemInfo and PlayerConfig at call time, for attaching to reports. Nothing is cached, so each
 * call reflects the current configuration and clock.
 */
package com.tencent.qqlive.mediaplayer.report;

import com.tencent.qqlive.mediaplayer.config.PlayerConfig;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.utils.SystemInfo;

public class CommonParams {
	/**
	 * Returns a new object on every call, so a caller may add its own keys without affecting other
	 * reports.
	 */
	public static ReportParams createCommonParams(){
		ReportParams params = new ReportParams();
		params.put("imei",SystemInfo.getDeviceId(PlayerConfig.getContext()));
		params.put("imsi",SystemInfo.getSubscriberId(PlayerConfig.getContext()));
 		params.put("mac",SystemInfo.getMacAddress(PlayerConfig.getContext()));
		params.put("mcc",String.valueOf(SystemInfo.getMcc(PlayerConfig.getContext())));
		params.put("mnc",String.valueOf(SystemInfo.getMnc(PlayerConfig.getContext())));
		params.put("app_ver",SystemInfo.getAppVersionName(PlayerConfig.getContext()));
		params.put("play_ver", PlayerStrategy.getVersionName());
		params.put("devid", SystemInfo.getAndroidId(PlayerConfig.getContext()));
		params.put("biz_type", PlayerStrategy.getNativeInfoC());
		params.put("qq", PlayerConfig.getQqLog());
		params.put("openid", PlayerConfig.getGuid());
		// devtype is a fixed 2, and current_time is the wall clock in milliseconds at the moment
		// of the call.
		params.put("devtype", 2);
		params.put("os_ver", SystemInfo.getOsVersion());
		params.put("os_ver_int", SystemInfo.getSdkLevel());
		params.put("current_time",System.currentTimeMillis());
		params.put("guid",PlayerConfig.getSelfGuid());
		params.put("extraInfo", PlayerConfig.getUserInfo());
		params.put("app_package", PlayerConfig.getPackageName());

		return params;
	}
}
