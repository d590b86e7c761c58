package app.config;

import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.config.ITVKConfigUpdateListener;
import com.tencent.qqlive.tvkplayer.tools.config.TVKConfigUpdateNotifier;
import com.tencent.thumbplayer.api.TPNativeException;
import com.tencent.thumbplayer.api.TPPlayerMgr;
import com.tencent.thumbplayer.api.capability.TPACodecCapabilityForSet;
import com.tencent.thumbplayer.api.capability.TPCapability;
import com.tencent.thumbplayer.api.capability.TPHDRVersionRange;

import capability.CapabilityMgr;

import app.log.TvkLogger;

import compat.CompatChecker;

/**
 * ThumbPlayer配置监听器
 * 功能：动态更新ThumbPlayer配置，包括DRM、HDR等特性配置
 * 实现原理：根据配置中心的配置项动态设置播放器属性
 */
public class ThumbPlayerConfigListener implements ITVKConfigUpdateListener {
    
    /**
     * 更新ThumbPlayer配置
     * 包括DRM L1黑名单、HDR白名单、黑名单、Vivid支持、Dolby音频等配置
     */
    private void updateTPPConfig() {
        TvkLogger.info("TVKPlayer[TVKConfigChangedListener]", "[updateTPPConfig] Updating ThumbPlayer config.");
        CapabilityMgr.getInstance().start();
        if (CompatChecker.isDeviceInList(TVKMediaPlayerConfig.PlayerConfig.widevine_l1_model_black_list, "DRM L1 机型黑名单")) {
            // This method only adds entries. Nothing here removes entries added by an earlier
            // update.
            TPCapability.addDRMLevel1Blacklist(0);
        }
        TPHDRVersionRange cuvaHdrWhiteList = CompatChecker.getVersionRange(TVKMediaPlayerConfig.PlayerConfig.cuva_hdr_white_list, "CUVA HDR白名单");
        // A null range means nothing usable was read for this list, and the capability list is
        // left as it was.
        if (cuvaHdrWhiteList != null) {
            TPCapability.addHDRWhiteList(4, cuvaHdrWhiteList);
        }
        TPHDRVersionRange cuvaHdrBlackList = CompatChecker.getVersionRange(TVKMediaPlayerConfig.PlayerConfig.cuva_hdr_black_list, "CUVA HDR黑名单");
        if (cuvaHdrBlackList != null) {
            TPCapability.addHDRBlackList(4, cuvaHdrBlackList);
        }
        TPHDRVersionRange vividHdrHardWhiteList = CompatChecker.getVersionRange(TVKMediaPlayerConfig.PlayerConfig.hdrvivid_mediacodec_white_list, "HDRVivid 硬解白名单");
        if (vividHdrHardWhiteList != null) {
            // This uses the same first argument 4 as the CUVA lists. The hardware list (102) and
            // the software list (125, 101) differ only in the decoder-type argument.
            TPCapability.addHDRVideoDecoderTypeWhiteList(4, 102, vividHdrHardWhiteList);
        }
        TPHDRVersionRange vividHdrWhiteList = CompatChecker.getVersionRange(TVKMediaPlayerConfig.PlayerConfig.hdrvivid_ffmpeg_white_list, "HDRVivid 软解白名单");
        if (vividHdrWhiteList != null) {
            TPCapability.addHDRVideoDecoderTypeWhiteList(4, 101, vividHdrWhiteList);
        }
        if (!TVKMediaPlayerConfig.PlayerConfig.enable_dolby_audio_mediacodec) {
            try {
                // All three limits are Integer.MAX_VALUE. A native failure is only logged, and the
                // properties below are still applied.
                TPCapability.addACodecBlacklist(2, 5040, new TPACodecCapabilityForSet(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE));
            } catch (TPNativeException e) {
                TvkLogger.error("TVKPlayer[TVKConfigChangedListener]", "[updateTPPConfig] Fails to update mediacodec blacklist: " + e.toString());
            }
        }
        // Both report flags are written on every update, so config can also turn them off.
        // MediaDrm reuse and the provisioning URL are only ever set, so turning them off later
        // leaves the earlier value in place.
        TPPlayerMgr.setPropertyBool("PROPERTY_EnablePlayerReport", TVKMediaPlayerConfig.PlayerConfig.tp_player_report_enable);
        TPPlayerMgr.setPropertyBool("PROPERTY_EnableNewReport", TVKMediaPlayerConfig.PlayerConfig.is_thumbplayer_reportv2_on);
        if (TVKMediaPlayerConfig.PlayerConfig.mediadrm_reuse_pool_enable) {
            TPPlayerMgr.setPropertyBool("PROPERTY_MediaDrmReuse", true);
        }
        // A null or empty URL leaves the property untouched.
        if (!TextUtils.isEmpty(TVKMediaPlayerConfig.PlayerConfig.widevine_provision_url)) {
            TPPlayerMgr.setPropertyString("PROPERTY_WidevineProvisioningServerUrl", TVKMediaPlayerConfig.PlayerConfig.widevine_provision_url);
        }
    }

    @Override // com.tencent.qqlive.tvkplayer.tools.config.ITVKConfigUpdateListener
    public void onConfigUpdated() {
        updateTPPConfig();
        // Each call applies the config and then registers a new listener object with TVKConfigUpdateNotifier.getInstance(). That
        // listener's onConfigUpdated() stops the capability manager started here.
        TVKConfigUpdateNotifier.getInstance().addListener(new ITVKConfigUpdateListener() {

            @Override // com.tencent.qqlive.tvkplayer.tools.config.ITVKConfigUpdateListener
            public void onConfigUpdated() {
                CapabilityMgr.getInstance().stop();
            }
        });
    }
}
