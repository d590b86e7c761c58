/*
 * Declares the player operations the presenter drives: download pause and resume, speed ratio,
 * user info refresh, size listener and alignment.
 */
package player;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

/**
 * VMTPlayer包含的MediaPlayer
 */
public interface PlayerControl {
    void pauseDownload();
    void resumeDownload();
    void setPlaySpeedRatio(float speed);
    void updateUserInfo(TVKUserInfo userInfo);
    void setOnVideoSizeChangedListener(ITVKMediaPlayer.OnVideoSizeChangedListener listener);
    void setAlignment(int alignment);
}
