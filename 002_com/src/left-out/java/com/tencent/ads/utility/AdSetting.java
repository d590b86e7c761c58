/*
 * Holds the process-wide channel id and the app kind derived from it, plus a switch for ad
 * logging. initAdSetting stores the id and maps it to an APP value. Until it is called, getChid
 * and getApp report the defaults "0" and VIDEO.
 */
package com.tencent.ads.utility;

public class AdSetting {

	private static String CHID = "0";

	public static final String CHID_XF = "12";
	public static final String CHID_TAIJIE = "100";
	public static final String CHID_BAIDU = "107";

	public static final String SDK_VERSION = "APP_AD_SDK";
	public static final String APP_VERSION_CODE = "150529";

	public enum APP {
		VIDEO, MUSIC, NEWS, TV, WECHAT, WUTUOBANG, OTHER
	}

	private static APP CURRENT_APP = APP.VIDEO;

	public static String CLIENT_DOMAIN = "";

	public static final boolean USE_DOWNLOADERSDK = false;

	// 初始化CHID
	public static final void initAdSetting(String chid) {
		CHID = chid;
		int chidValue = 0;
		if (AdUtils.isNumeric(CHID)) {
			chidValue = Integer.parseInt(CHID);
		}
		// A chid that AdUtils.isNumeric rejects leaves chidValue at 0, so it maps to VIDEO. 100 or
		// anything from 200 up maps to TV; for example "250" gives TV while "150" falls to OTHER.
		if (chidValue == 100 || chidValue >= 200) {
			CURRENT_APP = APP.TV;
		} else {
			switch (chidValue) {
			case 0:
				CURRENT_APP = APP.VIDEO;
				break;
			case 1:
				CURRENT_APP = APP.MUSIC;
				break;
			case 2:
				CURRENT_APP = APP.NEWS;
				break;
			case 3:
				CURRENT_APP = APP.WECHAT;
				break;
			case 4:
				CURRENT_APP = APP.WUTUOBANG;
				break;
			default:
				CURRENT_APP = APP.OTHER;
				break;
			}
		}
	}

	public static final String getChid() {
		return CHID;
	}

	public static final APP getApp() {
		return CURRENT_APP;
	}

	public static final void enableAdLog(boolean enabled) {
		// Sets the flag every SLog method checks, so this turns all SDK logging on or off at once.
		SLog.enabled = enabled;
	}

}
