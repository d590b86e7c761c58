/*
 * Drives video effects on the player's AlvoMex processor: VR, color-blind mode, original color and
 * blur. onVideoPrepared first aligns VR mode with the video, then reapplies color-blind and
 * original-color effects for non-VR playback. The VR effect is cached in vrFx while VR is on, and
 * dual vision and rotation act only while it exists. The color-blind mode lives in
 * ColorBlindHelper's static state, so it carries over between prepares.
 */
package effect;

import com.tencent.qqlive.modules.vb.playerplugin.impl.effect.TVKEffectHelper;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.extra.intent.RequestStretchModeEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.utils.VMTPlayerInfoUtils;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.api.postprocess.ITVKVideoFxProcessor;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.video.ITVKVRFx;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.video.TVKVideoFxType;

import com.tencent.qqlive.modules.vb.playerplugin.impl.core.PlayerPluginBase;
import utils.VrUtils;

/**
 * description: 视频特效插件（VR、色盲、原画、模糊播放）
 */
public class AlvoMexHandler extends PlayerPluginBase<AlvoMexHost> {
    /**
     * Created on the first VR enable, reused afterwards, and set back to null when VR is turned
     * off.
     */
    private ITVKVRFx vrFx;
    /**
     * Created lazily by tryApplyBlurFeature; until then clearMediaPlayerFx does nothing.
     */
    private BlurPlayFxHelper blurHelper;

    /**
     * 清理MediaPlayer效果
     */
    private void clearMediaPlayerFx() {
        if (blurHelper != null) {
            logInfo("VMTAlvoMexPlayerPluginHandler",
                                 "playInfo clearMediaPlayerFx vid=" + playerInfo.getVid()
                                         + " player=" + player.hashCode());
            // Passing a null processor makes the helper fetch it from the player itself.
            blurHelper.clearBlurFx(null, this.playerInfo);
        }
    }

    /**
     * 尝试应用模糊功能
     */
    private void tryApplyBlurFeature(HandlerBundle bundle) {
        if (blurHelper == null) {
            blurHelper = new BlurPlayFxHelper(player);
        }
        logInfo("VMTAlvoMexPlayerPluginHandler",
                          "playInfo tryApplyBlurPlayFeature vid=" + playerInfo.getVid() + " player=" + player.hashCode());

        if (blurHelper.disableBlur(bundle, playerInfo)) {
            postEvent(new RequestStretchModeEvent(1));
        }
    }

    /**
     * 设置原画效果
     *
     * @param isOriginalColorModeOpen 是否开启
     */
    public void setColorOriginalEffect(boolean isOriginalColorModeOpen) {
        boolean oldStatus = playerInfo.isOriginalColorMode().get();
        // An unchanged state returns early, so the player effect is not set again.
        if (oldStatus == isOriginalColorModeOpen) {
            new StringBuilder().append("setColorOriginalEffectState not changed open:").append(isOriginalColorModeOpen);
            return;
        }

        setColorOriginalEffectInternal(isOriginalColorModeOpen);
    }

    /**
     * 设置原画效果
     *
     * @param isOriginalColorModeOpen 是否开启
     */
    public void setColorOriginalEffectInternal(boolean isOriginalColorModeOpen) {
        new StringBuilder().append("setColorOriginalEffectStateInternal open:")
                .append(isOriginalColorModeOpen);

        // Only enabling is gated by the VR and definition check; disabling is always attempted.
        if (isOriginalColorModeOpen) {
            if (!TVKEffectHelper.canEnableOriginalEffect(
                    VMTPlayerInfoUtils.isVR(playerInfo),
                    playerInfo.getDefinition().get())) {
                return;
            }
        }

        boolean success = TVKEffectHelper.setOriginalEffect(player, isOriginalColorModeOpen);
        new StringBuilder().append("setColorOriginalEffectStateInternal setOriginalEffect is success:").append(success);
        // playerInfo changes only when the player accepted the effect, so the recorded mode
        // matches what was applied.
        if (success) {
            playerInfo.setOriginalEffect(isOriginalColorModeOpen);
        }
    }

    /**
     * 设置色彩模式
     *
     * @param blindColor 色盲模式
     */
    public void setColorBlindMode(String blindColor){
        // The effect is applied first and the mode stored afterwards. The mode is stored even if
        // applying failed, since the helper swallows exceptions.
        ColorBlindHelper.applyColorBlindMode(player, blindColor);
        ColorBlindHelper.setColorBlindMode(blindColor);
    }

    @Override
    public void onVideoPrepared() {
        boolean isVR = VMTPlayerInfoUtils.isVR(playerInfo);
        // VR模式状态不对
        if (playerInfo.isVRMode().get() != isVR) {
            new StringBuilder().append("onVideoPrepared update VR isVR:").append(isVR);
            setVRMode(isVR);
        }
        // Prepare ends any seek, so the seeking flag is cleared.
        playerInfo.setIsMediaPlayerSeeking(false);
        onPlayerReady();
    }

    private void onPlayerReady() {
        if (!playerInfo.isVRMode().get()) {
            // 非VR状态，需要重新设置色盲效果
            String playBlindColor = ColorBlindHelper.getColorBlindMode();
            // "DEFAULT" means no color-blind effect, so nothing is reapplied.
            if (!playBlindColor.equals("DEFAULT")) {
                new StringBuilder().append("onVideoPrepared update color blind mode playBlindColor:")
                          .append(playBlindColor);
                setColorBlindMode(playBlindColor);
            }
            if (playerInfo.isOriginalColorMode().get()) {
                // Calls the internal setter because the recorded mode is already true, and
                // setColorOriginalEffect would return early without touching the new player.
                setColorOriginalEffectInternal(true);
            }
        }
        playerInfo.setIsMediaPlayerSeeking(false);

        if (playerInfo.getCurrentVideoInfo() != null) {
            // After prepare, the last seek time is reset to the skip-start position.
            playerInfo.setLastSeekToTime(playerInfo.getFinalSkipStartMs());
        }
    }

    public void onDrmCheck() {
        if (playerInfo.isDRM()) {
            // For DRM content the color-blind effect is removed and the stored mode reset to
            // DEFAULT.
            setColorBlindMode("DEFAULT");
        }
    }

    /**
     * 设置VR状态
     *
     * @param isVR 是否VR
     */
    public void setVRMode(boolean isVR) {
        // Enabling VR on an unsupported device returns with nothing changed. Disabling is not
        // gated.
        if (isVR && !VrUtils.isVrSupported()) {
            return;
        }
        ITVKVideoFxProcessor alvoMexProcessor = player.getAlvoMexProcessor();
        if (alvoMexProcessor == null) {
            logInfo("VMTAlvoMexPlayerPluginHandler", "AlvoMexProcessor is null.");
            return;
        }
        if (isVR) {
            if (vrFx == null) {
                vrFx = (ITVKVRFx) TVKSDKMgr.getProxyFactory()
                        .createAlvoMex(TVKVideoFxType.EFFECT_VR);
            }
            alvoMexProcessor.addFxModel(vrFx);
            try {
                player.connectPostProcessor(alvoMexProcessor);
            } catch (IllegalStateException e) {
                logError("VMTAlvoMexPlayerPluginHandler", "setVRMode caught Exception", e);
                // On a connect failure, the method returns before playerInfo records VR mode, even
                // though vrFx was already added to the processor.
                return;
            }
        } else {
            if (vrFx != null) {
                alvoMexProcessor.removeFx(vrFx);
            }
            vrFx = null;
            try {
                player.disconnectPostProcessor(alvoMexProcessor);
            } catch (IllegalStateException e) {
                logError("VMTAlvoMexPlayerPluginHandler", "setVRMode caught Exception", e);
                return;
            }
        }
        // VR时将mediaVideoType设为1
        if (isVR) {
            // The media type is set to 1 only when enabling and is left as is when VR turns off.
            playerInfo.setMediaVideoType(1);
        }
        playerInfo.setVRMode(isVR);
    }

    /**
     * 应用模糊效果
     *
     * @param bundle 数据bundle
     */
    public void applyBlurFeature(HandlerBundle bundle) {
        // Acts as a toggle: blur playing is cleared, otherwise blur is attempted.
        if (playerInfo.isBlurPlaying()) {
            clearMediaPlayerFx();
        } else {
            tryApplyBlurFeature(bundle);
        }
    }

    /**
     * 设置双视，仅VR视频使用
     *
     * @param isEnable 是否开启
     */
    public void setVrDualVision(boolean isEnable) {
        if ((vrFx != null) && playerInfo.isVRMode().get()) {
            int unDualPattern = 1;
            int dualPattern = 2;
            // Picks pattern 2 for dual view and 1 for single view, so isEnable true gives 2.
            int pattern = isEnable ? dualPattern : unDualPattern;
            logInfo(
                    "VMTAlvoMexPlayerPluginHandler", " setVrDualVision = " + isEnable
                            + " pattern = " + pattern);
            vrFx.setVrViewPattern(pattern);
        }
        // The dual-vision flag is recorded even when no VR effect exists, and rotateVr relies on
        // it.
        playerInfo.setVRDualVision(isEnable);
    }

    /**
     * 旋转vr画面
     *
     * @param x x
     * @param y y
     */
    public void rotateVr(float x, float y) {
        // Rotation needs the VR effect, VR mode and dual vision all active; the third axis is
        // fixed at 0.
        if ((vrFx != null) && playerInfo.isVRMode().get() && playerInfo.isVRDualVision()) {
            vrFx.doRotate(x, y, 0);
        }
    }
}
