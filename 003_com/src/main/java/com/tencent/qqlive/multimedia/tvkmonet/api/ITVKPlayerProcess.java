/*
 * Contract for player processing modules: adding or removing effects and loading resources or ST
 * sub-models, plus 0 and -1 status constants.
 */
package com.tencent.qqlive.multimedia.tvkmonet.api;

import java.util.Map;

/**
 * 播放流程中依赖各个模块的具体行为抽象接口
 */

public interface ITVKPlayerProcess {
    int WIDGET_OK = 0;
    int WIDGET_ERROR = -1;

    /**
     * 添加特效
     */
    void addEffect(TVKPlayerEffect effect);
    /**
     * 移除特效
     */
    void removeEffect(TVKPlayerEffect effect);

    /**
     * 加载模块所依赖的资源和算法模型
     */
    int prepare();

    /**
     * 加载ST子算法模型
     */
    int prepareSTModel(Map<String, String> config);
}
