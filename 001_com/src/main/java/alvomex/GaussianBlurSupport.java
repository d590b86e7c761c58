/*
 * Decides globally whether the blur effect may be used, from a player config switch, a
 * comma-separated device model blacklist and the OS version; callers share one lazily created
 * instance through the synchronized getInstance.
 */
package alvomex;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;

import app.log.TvkLogger;
import util.DeviceInfo;

/**
 * 是否支持虚化的能力（全局的设置）
 *
 */
public class GaussianBlurSupport {
    private static GaussianBlurSupport instance;

    private GaussianBlurSupport() {

    }

    /**
     * 是否支持虚化
     */
    public boolean isGaussianBlurSupported() {
        try {
            if (!TVKMediaPlayerConfig.PlayerConfig.enable_gaussianblur_effect) {
                return false;
            }
            boolean hasBlackMobile = false;
            if (!TextUtils.isEmpty(TVKMediaPlayerConfig.PlayerConfig.gaussianblur_effect_blacklist)) {
                // Entries are split on commas without trimming, so an entry with surrounding
                // spaces does not match the device model.
                String[] blackLists = TVKMediaPlayerConfig.PlayerConfig.gaussianblur_effect_blacklist.split(",");
                String mobileModel = DeviceInfo.getDeviceModel();
                for (int i = 0; i < blackLists.length; i++) {
                    String backMobileModel = blackLists[i];
                    // Matching ignores case, and the loop keeps going after a hit, so every
                    // matching entry is logged.
                    if (mobileModel.equalsIgnoreCase(backMobileModel)) {
                        hasBlackMobile = true;
                        TvkLogger.info(TAG, "do not supportGaussianBlurVideoOverlayEffect" + mobileModel);
                    }
                }
            }
            if (hasBlackMobile) {
                return false;
            }
            // Once the switch and blacklist checks pass, only API level 27 and above report
            // support.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                return true;
            }
            return false;
        } catch (Exception e) {
            TvkLogger.info(TAG, "supportGaussianBlurVideoOverlayEffect：" + e.toString());
            return false;
        }
    }


    /**
     * 获取类实例对象
     */
    public static synchronized GaussianBlurSupport getInstance() {
        if (instance == null) {
            instance = new GaussianBlurSupport();
        }
        return instance;
    }

    private static final String TAG = "TVKMonet[TVKMonetCapibility]";
}
