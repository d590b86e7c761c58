/*
 * Keeps the ad SDK's process-wide settings in static fields. initAdSetting turns a channel string
 * into CHID and an APP value, which getChid and getApp then read back. enableAdLog passes a log
 * switch on to SLog. Until initAdSetting runs, the channel stays 0 and the app stays VIDEO.
 */
package com.tencent.ads.utility;

public class AdSetting {

    public static String CLIENT_DOMAIN = "";

    public enum APP {
        VIDEO, MUSIC, NEWS, TV, WECHAT, WUTUOBANG, OTHER
    }
    private static int CHID = 0;
    public static APP CURRENT_APP = APP.VIDEO;
    public static final int CHID_TAIJIE = 100;

    public enum TV_LICENSE {
        NONE, TAIJIE, YINHE, CNTV
    }

    public static final String SDK_VERSION = "QVaPhoneV4.5.2";
    public static final String APP_VERSION_CODE = "190308";
    public static final boolean USE_DOWNLOADERSDK = true;

    /**
     * 代码中传进来的渠道号
     * @param chid
     */
    public static final void initAdSetting(String chid) {
        // When Utils.isNumeric rejects the string, CHID keeps its prior value and the mapping
        // below runs on that value again.
        if (Utils.isNumeric(chid)) {
            CHID = Integer.parseInt(chid);
        }
        // Channel 100 and every channel from 200 up map to TV before the switch is reached, so
        // "250" gives TV. Both "5" and "150" fall through to OTHER.
        if (CHID == CHID_TAIJIE || CHID >= 200) {
            CURRENT_APP = APP.TV;
        } else {
            switch (CHID) {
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

    public static int getChid() {
        return CHID;
    }

    public static final APP getApp() {
        return CURRENT_APP;
    }


    /**
     * 控制是否打开AdSDK log
     *
     * @param pEnable
     *            true代表打开；false代表关闭
     */
    public static final void enableAdLog(boolean pEnable) {
        SLog.setDebug(pEnable);
    }

}
