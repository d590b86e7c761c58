/*
 * Owns the blur effect for one host. Both methods first mark blur playback off in player info.
 * clearBlurFx returns true when there is nothing to remove. It returns false when no processor can
 * be found or when removing the effect throws.
 */
package effect;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfoImpl;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.qqlive.tvkplayer.api.postprocess.ITVKVideoFxProcessor;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.video.ITVKVideoFx;

/**
 * 模糊处理工具类
 */
public class BlurPlayFxHelper {
    private final AlvoMexHost host;
    private ITVKVideoFx blurFx = null;

    public BlurPlayFxHelper(AlvoMexHost host) {
        this.host = host;
    }

    /**
     * 关闭模糊播放
     *
     * @param bundle 数据bundle
     *
     * @param videoInfo videoInfo
     * @return 是否需要调整画面拉伸模式
     */
    public boolean disableBlur(HandlerBundle bundle, VMTPlayerInfoImpl videoInfo) {
        videoInfo.setBlurPlaying(false);
        return false;
    }

    /**
     * 清除模糊播放资源
     *
     * @param process the process
     * @param videoInfo videoInfo
     *
     * @return 模糊效果状态
     */
    public boolean clearBlurFx(ITVKVideoFxProcessor process, VMTPlayerInfoImpl videoInfo) {
        videoInfo.setBlurPlaying(false);
        // A missing host or effect counts as already cleared.
        if (this.host == null || blurFx == null) {
            return true; // 插件未创建/fx对象为null
        }
        if (process == null) {
            // A null argument falls back to the host's own processor.
            process = this.host.getAlvoMexProcessor();
        }
        if (process == null) {
            VMTPlayerLogger.e("BlurPlayFxHelper",
                    "helper clearBlurPlayFx failed process is null player=" + this.host.hashCode());
            return false;
        }
        try {
            process.removeFx(blurFx);
            // blurFx is cleared before disconnecting, so if disconnecting throws, the effect is
            // not removed a second time.
            blurFx = null;
            host.disconnectPostProcessor(process);
            VMTPlayerLogger.i("BlurPlayFxHelper",
                    "helper removeFxModel+dicConnectProcess, player=" + this.host.hashCode());
        } catch (IllegalStateException e) {
            VMTPlayerLogger.e("BlurPlayFxHelper",
                          "helper clearBlurPlayFx Exception=" + e.getMessage());
            return false;
        }
        return true;
    }

}
