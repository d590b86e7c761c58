package alvomex;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.tvkplayer.api.postprocess.ITVKVideoFxProcessor;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.video.ITVKVideoFx;

import java.util.ArrayList;

/**
 * @brief 播放器的视频后处理模块特效拓展接口
 */
public interface AlvoMexProcessor extends ITVKVideoFxProcessor {
    /**
     * @brief 获取纹理
     * @return 后处理使用的SurfaceTexture, 可能为空
     */
    @Nullable
    SurfaceTexture getSurfaceTexture();
    
    /**
     * @brief 后特效处理模块对外接口的功能拓展
     * @return 获取特效列表
     */
    ArrayList<ITVKVideoFx> getVideoEffects();
    
    /**
     * @brief 设置播放器视频后处理特效的输出Surface
     */
    void setOutputSurface(@Nullable Surface surface);

    /**
     * @brief 播放器视频后特效处理模块的资源释放逻辑
     */
    void destroy();

    /**
     * @brief 设置播放器视频特效处理模块的消息回调
     * @param listener 消息处理回调
     */
    void setErrorListener(@NonNull final AlvoMexListener listener);

}
