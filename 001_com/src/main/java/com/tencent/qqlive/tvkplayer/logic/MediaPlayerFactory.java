/*
 * Hands out one shared factory that builds players by wrapping a new MediaPlayerManager in a
 * PlayerManagerProxy and returning the proxy's object cast to ITVKMediaPlayer, so callers receive
 * the proxy rather than the manager.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.content.Context;
import android.os.Looper;

import com.tencent.qqlive.tvkplayer.api.ITVKDrawableContainer;
import com.tencent.qqlive.multimedia.tvkplayer.newlogic.MediaPlayerManager;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

/**
 * 播放器工厂，用于创建对应的播放器
 *
 */
public class MediaPlayerFactory {
    private static MediaPlayerFactory instance = null;

    /**
     * 外部无法创建实例，需要 {@link #getInstance} 接口来获取实例
     */
    private MediaPlayerFactory() {
    }

    /**
     * 返回实例
     * 由于使用单例，instance 永远不为空
     */
    public static MediaPlayerFactory getInstance() {
        // The factory is created on the first call; every later call returns that same object.
        if (instance == null) {
            instance = new MediaPlayerFactory();
        }
        return instance;
    }

    /**
     * 创建TVKMediaPlayer对象
     *
     * @param context           应用上下文
     * @param drawableContainer TVK播放控件
     * @param looper            播放器运行的线程的消息队列
     * @return ITVKMediaPlayer player
     */
    public ITVKMediaPlayer createPlayer(Context context, ITVKDrawableContainer drawableContainer, Looper looper) {
        // 创建真正的播放器
        MediaPlayerManager realPlayer = new MediaPlayerManager(context, drawableContainer, looper);

        // 创建播放器的代理对象
        PlayerManagerProxy playerManagerProxy = new PlayerManagerProxy(realPlayer);

        // 返回播放器代理对象
        return (ITVKMediaPlayer)playerManagerProxy.createProxy();
    }
}
