package player.proxy;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

/**
 * @des 播放器代理的方法
 * @packgename x
 */
public interface MediaPlayerApi extends ITVKMediaPlayer {
}
