/*
 * Callback interface that receives a core player's events once registered through
 * MediaPlayerApi.setCallback. Most methods only report lifecycle steps, errors, sizes, captures or
 * decoded frames. The two post-process methods return a frame buffer, so an implementation has to
 * hand one back to the caller.
 */
package player2;

import android.graphics.Bitmap;

import com.tencent.thumbplayer.api.TPAudioFrameBuffer;
import com.tencent.thumbplayer.api.TPPlayerDetailInfo;
import com.tencent.thumbplayer.api.TPPostProcessFrameBuffer;
import com.tencent.thumbplayer.api.TPSubtitleData;
import com.tencent.thumbplayer.api.TPSubtitleFrameBuffer;
import com.tencent.thumbplayer.api.TPVideoFrameBuffer;

/**
 * Receives the events of a core player (TPPlayerWrapper forwards ThumbPlayer's listeners here).
 */
public interface PlayerCallback2 {

    void onPrepared();

    void onCompletion();

    void onInfo(int what, long arg1, long arg2, Object extraObject);

    /**
     * Besides the type and code, two long arguments are passed on as they arrive; this interface
     * gives them no fixed meaning.
     */
    void onError(int errorType, int errorCode, long arg1, long arg2);

    void onSeekComplete();

    void onVideoSizeChanged(long width, long height);

    void onVideoFrameOut(TPVideoFrameBuffer videoFrame);

    void onCaptureVideoSuccess(Bitmap bitmap);

    void onCaptureVideoFailed(int errCode);

    void onAudioFrameOut(TPAudioFrameBuffer audioFrame);

    void onSubtitleData(TPSubtitleData subtitleData);

    void onSubtitleFrameOut(TPSubtitleFrameBuffer subtitleFrame);

    /**
     * Unlike the void callbacks, these two return a TPPostProcessFrameBuffer to the player, one
     * for video and one for audio.
     */
    TPPostProcessFrameBuffer onVideoProcessFrameOut(TPPostProcessFrameBuffer frame);

    TPPostProcessFrameBuffer onAudioProcessFrameOut(TPPostProcessFrameBuffer frame);

    void onDetailInfo(TPPlayerDetailInfo detailInfo);
}
