/*
 * Gives typed access to the host-supplied user data kept in TVKProxyConfig. One shared instance
 * reads the current value on every call, so later host changes are seen at once. A missing or
 * empty value falls back to the SDK default for that key.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy;

import android.text.TextUtils;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.TVKDownloadFacadeEnum;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils.TVKUtils;

/**
 * Typed view of the user data the host hands to the download proxy (TVKProxyConfig.setUserData),
 * with the SDK's defaults where the host gave nothing.
 */
public class TVKUserDataManager {
    private static final TVKUserDataManager instance = new TVKUserDataManager();

    public static TVKUserDataManager getInstance() {
        return instance;
    }

    /**
     * Non-string values are read through toString, so an Integer 3 becomes "3"; null or an empty
     * string gives defaultValue.
     */
    private String getString(String key, String defaultValue) {
        Object value = TVKProxyConfig.getInstance().getUserData(key);
        return value == null || TextUtils.isEmpty(value.toString()) ? defaultValue : value.toString();
    }

    public String getOnlineSdtfrom() {
        return getString(TVKDownloadFacadeEnum.USER_ONLINE_SDTFROM, TVKDownloadFacadeEnum.SDTFROM_PLAY);
    }

    public String getOnlineSdtfrom_2fd() {
        return getString(TVKDownloadFacadeEnum.USER_ONLINE_SDTFROM_2_FD, TVKDownloadFacadeEnum.SDTFROM_2_FD_PLAY);
    }

    public String getOfflineSdtfrom() {
        return getString(TVKDownloadFacadeEnum.USER_OFFLINE_SDTFROM, TVKDownloadFacadeEnum.SDTFROM_OFFLINE);
    }

    public String getOfflineSdtfrom_2fd() {
        return getString(TVKDownloadFacadeEnum.USER_OFFLINE_SDTFROM_2_FD, TVKDownloadFacadeEnum.SDTFROM_2_FD_OFFLINE);
    }

    public int getUserDataPlatform() {
        // The platform text is passed to TVKUtils.optInt with the phone-app platform constant as
        // its fallback.
        return TVKUtils.optInt(getString(TVKDownloadFacadeEnum.USER_PLATFORM, ""),
                TVKDownloadFacadeEnum.platForm_AndroidPhoneApp);
    }

    public String getUserDataUPC() {
        return getString(TVKDownloadFacadeEnum.USER_UPC, "");
    }

    public String getUserDataProjection() {
        return getString(TVKDownloadFacadeEnum.DLNA_PROJECTION, "");
    }

    /** The player abilities the host declares ("player_capacity"), 0 when none. */
    public int getPlayerCapacity() {
        // Reads the "player_capacity" text as an int through TVKUtils.optInt.
        return TVKUtils.optInt(getString("player_capacity", ""), 0);
    }
}
