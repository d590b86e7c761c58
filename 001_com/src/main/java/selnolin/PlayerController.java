/*
 * Declares what a player controller offers: three ways to open media (video info with a URL, a URL
 * plus file, or a file descriptor), each taking start and end positions, then playback control,
 * listener registration, loop settings, real-time info changes, and storing, resuming or releasing
 * the surface texture.
 */
package selnolin;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

/**
 * playerController接口定义
 *
 */
public interface PlayerController {

    void openMediaPlayer(Context context, TVKUserInfo userInfo, TVKPlayerVideoInfo playerVideoInfo, String videoUrl,
            long currentPosition, long endPosition);

    void openMediaPlayerByUrl(Context context, String url, String file, long startPos, long endPos, TVKUserInfo userInfo,
            TVKPlayerVideoInfo playerVideoInfo);

    /**
     * Opening by file descriptor takes no user or video info, unlike the other two open methods.
     */
    void openMediaPlayerByPfd(Context context, ParcelFileDescriptor pfd, long startPos, long endPos);

    void refreshPlayer();

    void start();

    void pause();

    void stop();

    void release();

    boolean isPlaying();

    void onClickPause(final ViewGroup renderViewContainer);

    void setOnVideoPreparingListener(ITVKMediaPlayer.OnVideoPreparingListener preparingListener);

    void setOnVideoPreparedListener(ITVKMediaPlayer.OnVideoPreparedListener preparedListener);

    void setOnCompletionListener(ITVKMediaPlayer.OnCompletionListener completionListener);

    void setOnPermissionTimeoutListener(ITVKMediaPlayer.OnPermissionTimeoutListener permissionTimeoutListener);

    void setOnGetUserInfoListener(ITVKMediaPlayer.OnGetUserInfoListener getUserInfoListener);

    void setLoopback(boolean loopback);

    /**
     * Overload that also takes explicit loop start and end positions in milliseconds.
     */
    void setLoopback(boolean loopback, long loopStartPositionMs, long loopEndPositionMs);

    /**
     * The declared IllegalArgumentException lets implementations reject an info key or value.
     */
    void onRealTimeInfoChange(final int infoKey, Object infoValue) throws IllegalArgumentException;

    void setOnNetVideoInfoListener(ITVKMediaPlayer.OnNetVideoInfoListener netVideoInfoListener);

    void setOnInfoListener(ITVKMediaPlayer.OnInfoListener infoListener);

    /**
     * Storing and resuming the surface texture report success as a boolean, while releasing
     * returns nothing.
     */
    boolean storeSurfaceTexture();

    boolean resumeSurfaceTexture();

    void releaseSurfaceTexture();

    void updateVideoUrl(String playerUrl);
}
