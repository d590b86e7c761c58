/*
 * Player operations that SeekHandler needs: plain, accurate and live seeks, plus a completion
 * listener.
 */
package seek;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

public interface Seekable
{
    void seekTo(int pos);

    void seekToAccuratePos(int pos);

    void seekForLive(long pos);

    void setOnSeekCompleteListener(ITVKMediaPlayer.OnSeekCompleteListener listener);
}
