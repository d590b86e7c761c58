package com.tencent.qqlive.multimedia.tvkplayer.api;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.TVKPostProcessorParameters;
import com.tencent.qqlive.tvkplayer.api.ITVKDrawableContainer;

import java.util.Map;

/**
 * video view基类接口
 */
@SuppressWarnings("WeakerAccess")
public interface ITVKVideoViewBase extends ITVKDrawableContainer {

    // 后处理默认模式
    int EXT_RENDER_TYPE_NORMAL = 0;
    // VR模式
    int EXT_RENDER_TYPE_VR = 1;
    // 滤镜模式
    int EXT_RENDER_TYPE_VIDEO_FILTER = 2;

    /**
     * 设置后处理模式
     * @param renderType 目前仅提供三种状态
     *    EXT_RENDER_TYPE_NORMAL：默认模式
     *    EXT_RENDER_TYPE_VR：VR模式
     *    EXT_RENDER_TYPE_VIDEO_FILTER：滤镜特效
     */
    void setPostProcessingModel(int renderType);

    /**
     * Read alongside setPostProcessingModel, whose values are the EXT_RENDER_TYPE constants above.
     */
    int getCurrentRenderType();


    /**
     * VR settings as string key-value pairs.
     */
    void setVRConfig(Map<String, String> vrConfig);

    /**
     * Obtained through getFilterRenderProperties. The deprecated setFilterParams takes a numeric
     * blind type, while setColorBlindnessType takes a mode string.
     */
    interface IFilterRenderProperties {
        /**
         * 设置滤镜视效参数
         *
         * @param filterType 滤镜枚举
         */
        void changeFilter(TVKPostProcessorParameters.FilterType filterType);

        /**
         * 设置滤镜参数
         * @param intensity 滤镜的强度
         * @param blindType 色盲的类型
         */
        @Deprecated
        void setFilterParams(float intensity, int blindType);

        /**
         * 设置色盲类型
         * @param mode 色盲类型
         */
        void setColorBlindnessType(String mode);
    }


    /**
     * Surface lifecycle callbacks registered with addViewCallBack. The surface arrives as Object,
     * so receivers must cast it to the type they expect.
     */
    interface IVideoViewCallBack {

        void onSurfaceCreated(Object object);

        void onSurfaceDestroy(Object object);

        void onSurfaceChanged(Object object);
    }

    /**
     * 添加view生命周期回调
     *
     * @param callback 回调
     */
    void addViewCallBack(IVideoViewCallBack callback);

    /**
     * 移除一个已添加的callback
     *
     * @param callBack 回调
     */
    void removeViewCallBack(IVideoViewCallBack callBack);

    /**
     * 设置video缩放参数
     *
     * @param scaleParam 视频画面缩放数
     */
    void setScaleParam(float scaleParam);

    /**
     * 旋转画面
     *
     * @param degreeX x轴旋转角度
     * @param degreeY y轴旋转角度
     * @param degreeZ z轴旋转角度
     */
    void doRotate(float degreeX, float degreeY, float degreeZ);

    /**
     * 设置x, y, axis
     *
     * @param axis 控制VR旋转轴
     */
    void setXYaxis(int axis);


    /**
     * 设置VR视图显示模式
     *
     * @param vrMode 视图显示模式
     */
    void setVrViewPattern(int vrMode);

    /**
     * 重置画面
     *
     * @param isReplaceVideoViewContent 重置后是否替换显示内容
     */
    void resetView(boolean isReplaceVideoViewContent);

    /**
     * 设置弹窗
     *
     * @param view 要显示的view
     */
    void setMidLayout(View view);

    /**
     * 返回弹窗layout
     */
    ViewGroup getMidLayout();

    /**
     * 返回播放器内核实例对应的唯一编号
     *
     * @return 播放器内核实例对应的唯一编号
     */
    String getSerialNO();

    /**
     * 获取滤镜特效
     */
    IFilterRenderProperties getFilterRenderProperties();

    /**
     * Keeps the view's SurfaceTexture when the view is detached; true if one was kept.
     */
    boolean storeSurfaceTexture();

    /**
     * Puts a kept SurfaceTexture back on the view; true when the view has its texture again.
     */
    boolean resumeSurfaceTexture();

    /**
     * Releases a kept SurfaceTexture.
     */
    void releaseSurfaceTexture();

    /**
     * Scales the picture by scaleFactor around the focus point (view pixels).
     */
    void doScale(float focusX, float focusY, float scaleFactor);

    /**
     * Moves the picture by the given distance (view pixels).
     */
    void doTranslation(float distanceX, float distanceY);

    float getScale();

    Pair<Float, Float> getStartXY();

    Pair<Float, Float> getCurXY();

    void setMaxScale(float scale);

    void setMinScale(float scale);

    void setEnableDragging(boolean enableDragging);

    void setSensitivity(float sensitivity);
}
