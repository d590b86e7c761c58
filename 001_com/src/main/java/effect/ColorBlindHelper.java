/*
 * Keeps color-blind state in statics shared by every caller. One effect instance is cached and
 * reconfigured for each mode, and the last mode is remembered so AlvoMexHandler can reapply it
 * after prepare. "DEFAULT" removes the effect.
 */
package effect;

import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.api.postprocess.ITVKVideoFxProcessor;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.video.ITVKColorBlindnessFx;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.video.ITVKVideoFx;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.video.TVKVideoFxType;

public class ColorBlindHelper {
    /**
     * Starts as "DEFAULT"; getColorBlindMode also maps null or empty to "DEFAULT".
     */
    private static String colorBlindMode = "DEFAULT";
    private static ITVKVideoFx colorBlindFx;

    /**
     * 应用指定的色盲模式到视频
     *
     * @param processor 视频处理承载对象
     * @param colorBlindModeType 色盲模式类型
     */
    public static void applyColorBlindMode(AlvoMexHost processor, String colorBlindModeType) {
        if (processor != null) {
            try {
                ITVKVideoFxProcessor alvoMexProcessor = processor.getAlvoMexProcessor();
                if (alvoMexProcessor != null) {
                    new StringBuilder().append("switchColorBlindMode colorType:").append(colorBlindModeType);
                    // A null mode throws here and is swallowed by the catch below. A non-default
                    // mode adds the configured effect and connects the processor.
                    if (colorBlindModeType.equals("DEFAULT")) {
                        alvoMexProcessor.removeFx(colorBlindFx);
                    } else {
                        alvoMexProcessor.addFxModel(createColorBlindFx(colorBlindModeType));
                        // 连接后处理器以确保效果生效
                        processor.connectPostProcessor(alvoMexProcessor);
                    }
                }
            } catch (Exception e) {
                // Any failure, including from connectPostProcessor, is printed and swallowed.
                e.printStackTrace();
                new StringBuilder().append("switchColorBlindMode Exception=").append(e.getMessage());
            }
        }
    }

    /**
     * 获取色盲效果实例
     */
    private static ITVKVideoFx createColorBlindFx(String colorBlindMode) {
        // Created once and reused. The mode is set only if the proxy implements
        // ITVKColorBlindnessFx.
        if (colorBlindFx == null) {
            colorBlindFx = TVKSDKMgr.getProxyFactory()
                    .createAlvoMex(TVKVideoFxType.EFFECT_COLOR_BLINDNESS);
        }
        if (colorBlindFx instanceof ITVKColorBlindnessFx) {
            ((ITVKColorBlindnessFx) colorBlindFx).setColorBlindMode(colorBlindMode);
        }
        return colorBlindFx;
    }

    /**
     * 获取当前色盲模式
     */
    public static String getColorBlindMode() {
        return TextUtils.isEmpty(colorBlindMode) ? "DEFAULT" : colorBlindMode;
    }

    /**
     * 设置当前色盲模式
     */
    public static void setColorBlindMode(String mode) {
        colorBlindMode = mode;
    }
}
