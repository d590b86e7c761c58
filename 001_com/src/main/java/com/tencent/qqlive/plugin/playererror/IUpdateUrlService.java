package com.tencent.qqlive.plugin.playererror;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTVideoInfo;

import util.PlayerProxy;

/**
 * The plugin treats a null or empty URL delivered to the proxy as failure.
 */
public interface IUpdateUrlService {
    /**
     * 获取可加载的播放器链接，如果获取成功，返回可播放链接
     * @param videoInfo 视频信息
     * @param playerProxy 用于返回链接的回调
     * @return 可以读取播放回调，返回true，不能读取回调返回false
     */
    boolean getValidUrl(VMTVideoInfo videoInfo, PlayerProxy<String> playerProxy);
}
