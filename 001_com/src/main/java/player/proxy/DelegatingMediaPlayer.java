/*
 * Wraps an ITVKMediaPlayer and implements MediaPlayerApi by forwarding each call to it with the
 * same arguments and returning its result unchanged. The section banners group methods into
 * lifecycle, playback control, data getters, setters and callbacks, and a last undecided group;
 * the grouping has no effect on behaviour. captureImageInTime is the only method that changes the
 * flow: it turns any thrown Exception into -1. The class keeps no state besides the wrapped
 * player, so call order, threading and validity rules are whatever that player enforces.
 */
package player.proxy;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.tencent.qqlive.tvkplayer.api.ITVKDrawableContainer;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.ITVKPlayerEventListener;
import com.tencent.qqlive.tvkplayer.api.ITVKReportEventListener;
import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKProperties;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.api.postprocess.ITVKAudioFxProcessor;
import com.tencent.qqlive.tvkplayer.api.postprocess.ITVKPostProcessor;
import com.tencent.qqlive.tvkplayer.api.postprocess.ITVKVideoFxProcessor;
import com.tencent.qqlive.tvkplayer.api.richmedia.sync.ITVKRichMediaSynchronizer;

/**
 * Public and non-final with non-final methods, so a subclass can override single calls and leave
 * the rest forwarding to the wrapped player.
 */
public class DelegatingMediaPlayer implements MediaPlayerApi {

    /**
     * Final and set once in the constructor, so every call goes to the same instance; using a
     * different player means building a new wrapper.
     */
    private final ITVKMediaPlayer player;

    /**
     * No null check here: a null player is accepted, and the NullPointerException only appears on
     * the first forwarded call.
     */
    public DelegatingMediaPlayer(ITVKMediaPlayer player) {
        this.player = player;
    }

    /*
    /*-------------------------------------- Lifecycle Related Methods ---------------------------------------*/
    /*---------------------------------------- 生命周期相关方法 ---------------------------------------*/


    @Override
    public void updateVideoUrl(String m3u8Data) {
        // The m3u8 text is passed on as given, with no parsing or validation in the wrapper.
        player.updateVideoUrl(m3u8Data);
    }

    @Override
    public void openMediaPlayer(
            Context context,
            TVKUserInfo userInfo,
            TVKPlayerVideoInfo playerVideoInfo,
            String fmt,
            long startPositionMs,
            long nextStartPositionMs) {
        // Both start positions pass through unchanged, so any range or ordering rule between them
        // is applied by the player, not here.
        player.openMediaPlayer(context, userInfo, playerVideoInfo, fmt, startPositionMs, nextStartPositionMs);
    }

    @Override
    public void openMediaPlayerByUrl(
            Context context,
            String url,
            String fmt,
            long startPositionMs,
            long nextStartPositionMs) {
        // Calls the player's matching five-argument overload rather than the longer one with
        // nulls, so the player's own defaults for missing user and video info still apply.
        player.openMediaPlayerByUrl(context, url, fmt, startPositionMs, nextStartPositionMs);
    }

    @Override
    public void openMediaPlayerByUrl(
            Context context,
            String url,
            String fmt,
            long startPositionMs,
            long nextStartPositionMs,
            TVKUserInfo userInfo,
            TVKPlayerVideoInfo playerVideoInfo) {
        // Argument order is kept exactly, with userInfo and playerVideoInfo last, matching the
        // seven-argument overload on the player.
        player.openMediaPlayerByUrl(context, url, fmt, startPositionMs, nextStartPositionMs, userInfo, playerVideoInfo);
    }

    @Override
    public void openMediaPlayerByPfd(
            Context context,
            ParcelFileDescriptor pfd,
            long startPositionMs,
            long nextStartPositionMs) {
        // The file descriptor is handed over without being closed or duplicated here, so its
        // ownership stays with the caller or the player.
        player.openMediaPlayerByPfd(context, pfd, startPositionMs, nextStartPositionMs);
    }

    @Override
    public void refreshPlayerWithReopen() {
        // The reopen and plain refresh variants map one-to-one to the player's methods; the
        // wrapper never picks between them.
        player.refreshPlayerWithReopen();
    }

    @Override
    public void refreshPlayer() {
        player.refreshPlayer();
    }

    @Override
    public void updatePlayerVideoView(ITVKDrawableContainer container) {
        player.updatePlayerVideoView(container);
    }

    @Override
    public void updateUserInfo(TVKUserInfo userInfo) {
        player.updateUserInfo(userInfo);
    }

    @Override
    public void updateReportParam(TVKProperties property) {
        player.updateReportParam(property);
    }

    @Override
    public void updateVrReportParam(TVKProperties property) {
        player.updateVrReportParam(property);
    }

    @Override
    public void setVideoScaleParam(float scaleParam) {
        // Numeric view settings such as this scale, the axis, the alignment and the speed ratio
        // are forwarded without clamping or range checks.
        player.setVideoScaleParam(scaleParam);
    }

    @Override
    public void setXYaxis(int xyaxis) {
        player.setXYaxis(xyaxis);
    }

    @Override
    public void setAlignment(int alignment) {
        player.setAlignment(alignment);
    }

    @Override
    public void setPlaySpeedRatio(float speedRatio) {
        player.setPlaySpeedRatio(speedRatio);
    }

    /*
    /*-------------------------------------- Lifecycle Related Methods ---------------------------------------*/


    /*
    /*-------------------------------------- Playback Control Related Methods ---------------------------------------*/
    /*---------------------------------------- 播放控制相关方法 ---------------------------------------*/

    @Override
    public ITVKDrawableContainer getTVKVideoView() {
        // Returns whatever container reference the player gives; the wrapper adds no copy or
        // caching.
        return player.getTVKVideoView();
    }

    @Override
    public void onClickPause() {
        player.onClickPause();
    }

    @Override
    public void onClickPause(ViewGroup viewGroup) {
        // The ViewGroup overload goes to the player's matching overload, not to the no-argument
        // onClickPause.
        player.onClickPause(viewGroup);
    }

    @Override
    public void start() {
        // No play state is tracked here, so isPlaying and isPausing report only what the player
        // itself knows after start, pause or stop.
        player.start();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public void addTrack(int trackType, String trackName, String url) {
        // There are two addTrack overloads, one taking a url string and one taking
        // TVKPlayerVideoInfo; each forwards to the same overload on the player.
        player.addTrack(trackType, trackName, url);
    }

    @Override
    public void addTrack(int trackType, String trackName, TVKPlayerVideoInfo tvkPlayerVideoInfo) {
        player.addTrack(trackType, trackName, tvkPlayerVideoInfo);
    }

    @Override
    public void removeTrack(TVKTrackInfo tvkTrackInfo) {
        player.removeTrack(tvkTrackInfo);
    }

    @Override
    public TVKTrackInfo[] getTrackInfo() {
        // The array comes straight from the player and is not copied, so changes to it are not
        // isolated by the wrapper.
        return player.getTrackInfo();
    }

    @Override
    public void selectTrack(int trackId) {
        player.selectTrack(trackId);
    }

    @Override
    @Deprecated
    public void selectTrack(TVKTrackInfo tvkTrackInfo) {
        // The deprecated TVKTrackInfo overloads of selectTrack and deselectTrack still forward, so
        // existing callers behave as on the raw player; the int trackId overloads are the
        // non-deprecated path.
        player.selectTrack(tvkTrackInfo);
    }

    @Override
    public int getSelectedTrack(int trackType) {
        return player.getSelectedTrack(trackType);
    }

    @Override
    public void deselectTrack(int trackId) {
        player.deselectTrack(trackId);
    }

    @Override
    @Deprecated
    public void deselectTrack(TVKTrackInfo tvkTrackInfo) {
        player.deselectTrack(tvkTrackInfo);
    }

    @Override
    public void switchDefinition(String definition) {
        // Three definition-switch variants stay distinct. In particular,
        // switchDefinitionWithReopen reaches the player's reopen method rather than a plain
        // switch.
        player.switchDefinition(definition);
    }

    @Override
    public void switchDefinition(TVKUserInfo userInfo, TVKPlayerVideoInfo playerVideoInfo, String definition) {
        player.switchDefinition(userInfo, playerVideoInfo, definition);
    }

    @Override
    public void switchDefinitionWithReopen(TVKUserInfo userInfo, TVKPlayerVideoInfo playerVideoInfo, String definition) {
        player.switchDefinitionWithReopen(userInfo, playerVideoInfo, definition);
    }

    @Override
    public void release() {
        // The wrapper keeps its reference after release, so later calls still reach the released
        // player and any failure comes from the player.
        player.release();
    }

    @Override
    public void skipAd() {
        player.skipAd();
    }

    @Override
    public void seekTo(int ms) {
        // The seekTo variants take an int, while seekForLive takes a long, matching the player's
        // signatures; the wrapper converts no units or types.
        player.seekTo(ms);
    }

    @Override
    public void seekToAccuratePos(int ms) {
        player.seekToAccuratePos(ms);
    }

    @Override
    public void seekToAccuratePosFast(int ms) {
        player.seekToAccuratePosFast(ms);
    }

    @Override
    public void seekForLive(long ms) {
        player.seekForLive(ms);
    }

    @Override
    public boolean setOutputMute(boolean isOutputMute) {
        // The boolean from the player is returned as-is; the wrapper keeps no mute flag of its
        // own, so getOutputMute also asks the player.
        return player.setOutputMute(isOutputMute);
    }

    @Override
    public boolean getOutputMute() {
        return player.getOutputMute();
    }

    @Override
    public void setLoopback(boolean isLoopback) {
        player.setLoopback(isLoopback);
    }

    @Override
    public void setLoopback(boolean isLoopBack, long startPositionMs, long endPositionMs) {
        // The range overload passes both ends untouched; the wrapper does not check that
        // startPositionMs is less than endPositionMs.
        player.setLoopback(isLoopBack, startPositionMs, endPositionMs);
    }

    @Override
    public boolean isLoopBack() {
        return player.isLoopBack();
    }

    @Override
    public void setAudioGainRatio(float ratio) {
        player.setAudioGainRatio(ratio);
    }

    @Override
    public void onSkipAdResult(boolean success) {
        player.onSkipAdResult(success);
    }

    @Override
    public int captureImageInTime(int imageSaveMode, int imageNum) {
        try {
            // Any Exception from the player becomes -1. For example, an IllegalStateException
            // thrown during capture reaches the caller as the value -1, not as a throw. Errors are
            // not caught. A -1 returned by the player itself looks the same to the caller.
            return player.captureImageInTime(imageSaveMode, imageNum);
        } catch (Exception e) {
            return -1;
        }
    }
    /*
    /*-------------------------------------- Playback Control Related Methods ---------------------------------------*/


    /*
    /*-------------------------------------- Data Obtaining Related Methods ---------------------------------------*/
    /*---------------------------------------- 数据获取相关方法 ---------------------------------------*/

    @Override
    public void pauseDownload() {
        // The download pause and resume calls are forwarded separately; the wrapper does not track
        // whether downloading is paused.
        player.pauseDownload();
    }

    @Override
    public void resumeDownload() {
        player.resumeDownload();
    }

    @Override
    public int getBufferPercent() {
        // The percentage is returned as the player reports it, with no clamping to a 0 to 100
        // range here.
        return player.getBufferPercent();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public int getDownloadSpeed(int timeIntervalMs) {
        // The interval is passed through, so the window the speed is measured over is set entirely
        // by the caller's value.
        return player.getDownloadSpeed(timeIntervalMs);
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public String getHlsTagInfo(String tagName) {
        // The tag name is forwarded unchanged, and the player's answer, including a null one, is
        // returned unchanged.
        return player.getHlsTagInfo(tagName);
    }

    @Override
    public long getAdCurrentPosition() {
        return player.getAdCurrentPosition();
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public int getVideoRotation() {
        return player.getVideoRotation();
    }

    @Override
    public long getPlayedTime() {
        return player.getPlayedTime();
    }

    @Override
    public TVKNetVideoInfo getCurNetVideoInfo() {
        return player.getCurNetVideoInfo();
    }

    @Override
    public ITVKVideoViewBase getVideoView() {
        return player.getVideoView();
    }

    /**
     * The Nullable annotations on this method and getRichMediaSynchronizer mark that null can come
     * back; the wrapper passes it on without substituting anything.
     */
    @Nullable
    @Override
    public Object getAdStatus() {
        return player.getAdStatus();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public boolean isPausing() {
        return player.isPausing();
    }

    @Override
    public String getStreamDumpInfo() {
        // The dump string comes straight from the player; nothing is formatted or trimmed here.
        return player.getStreamDumpInfo();
    }


    @Nullable
    @Override
    public ITVKRichMediaSynchronizer getRichMediaSynchronizer() {
        return player.getRichMediaSynchronizer();
    }

    /*
    /*-------------------------------------- Data Obtaining Related Methods ---------------------------------------*/


    /*
    /*-------------------------------------- Setters and Callback Methods ---------------------------------------*/
    /*---------------------------------------- Setter及回调方法 ---------------------------------------*/

    @Override
    public void saveReport() {
        // Forwarded as a single call, with no report data held by the wrapper.
        player.saveReport();
    }

    @Override
    public boolean onTouchEvent(View view, MotionEvent motionEvent) {
        // The consumed flag from the player is returned unchanged, so the caller's view event
        // handling sees the player's decision.
        return player.onTouchEvent(view, motionEvent);
    }

    @Override
    public boolean onKeyEvent(KeyEvent keyEvent) {
        // Key events follow the same rule as touch events: the player's boolean result decides
        // whether the event counts as handled.
        return player.onKeyEvent(keyEvent);
    }

    @Override
    public void setOnPreAdListener(ITVKMediaPlayer.OnPreAdListener onPreAdListener) {
        // Each listener setter hands the listener straight to the player without wrapping or
        // storing it, so callbacks come from the player directly. A null argument is forwarded as
        // null.
        player.setOnPreAdListener(onPreAdListener);
    }

    @Override
    public void setOnMidAdListener(ITVKMediaPlayer.OnMidAdListener onMidAdListener) {
        player.setOnMidAdListener(onMidAdListener);
    }

    @Override
    public void setOnPostRollAdListener(ITVKMediaPlayer.OnPostRollAdListener onPostRollAdListener) {
        player.setOnPostRollAdListener(onPostRollAdListener);
    }

    @Override
    public void setOnAdClickedListener(ITVKMediaPlayer.OnAdClickedListener onAdClickedListener) {
        player.setOnAdClickedListener(onAdClickedListener);
    }

    @Override
    public void setOnVideoPreparingListener(ITVKMediaPlayer.OnVideoPreparingListener onVideoPreparingListener) {
        player.setOnVideoPreparingListener(onVideoPreparingListener);
    }

    @Override
    public void setOnVideoPreparedListener(ITVKMediaPlayer.OnVideoPreparedListener onVideoPreparedListener) {
        player.setOnVideoPreparedListener(onVideoPreparedListener);
    }

    @Override
    public void setOnNetVideoInfoListener(ITVKMediaPlayer.OnNetVideoInfoListener onNetVideoInfoListener) {
        player.setOnNetVideoInfoListener(onNetVideoInfoListener);
    }

    @Override
    public void setOnCompletionListener(ITVKMediaPlayer.OnCompletionListener onCompletionListener) {
        // Because the wrapper keeps no listener copy, setting a new completion listener replaces
        // only what the player replaces.
        player.setOnCompletionListener(onCompletionListener);
    }

    @Override
    public void setOnLoopbackChangedListener(ITVKMediaPlayer.OnLoopBackChangedListener onLoopBackChangedListener) {
        player.setOnLoopbackChangedListener(onLoopBackChangedListener);
    }

    @Override
    public void setOnPermissionTimeoutListener(ITVKMediaPlayer.OnPermissionTimeoutListener onPermissionTimeoutListener) {
        player.setOnPermissionTimeoutListener(onPermissionTimeoutListener);
    }

    @Override
    public void setOnSeekCompleteListener(ITVKMediaPlayer.OnSeekCompleteListener onSeekCompleteListener) {
        player.setOnSeekCompleteListener(onSeekCompleteListener);
    }

    @Override
    public void setOnCaptureImageListener(ITVKMediaPlayer.OnCaptureImageListener onCaptureImageListener) {
        player.setOnCaptureImageListener(onCaptureImageListener);
    }

    @Override
    public void setOnErrorListener(ITVKMediaPlayer.OnErrorListener onErrorListener) {
        // Error callbacks are not intercepted here, so an error reported this way does not pass
        // through captureImageInTime's -1 mapping.
        player.setOnErrorListener(onErrorListener);
    }

    @Override
    public void setOnInfoListener(ITVKMediaPlayer.OnInfoListener onInfoListener) {
        player.setOnInfoListener(onInfoListener);
    }

    @Override
    public void setOnGetUserInfoListener(ITVKMediaPlayer.OnGetUserInfoListener onGetUserInfoListener) {
        player.setOnGetUserInfoListener(onGetUserInfoListener);
    }

    @Override
    public void setOnLogoPositionListener(ITVKMediaPlayer.OnLogoPositionListener onLogoPositionListener) {
        player.setOnLogoPositionListener(onLogoPositionListener);
    }

    @Override
    public void setOnVideoSizeChangedListener(ITVKMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener) {
        player.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
    }

    @Override
    public void setOnScrollAdListener(ITVKMediaPlayer.OnScrollAdListener onScrollAdListener) {
        player.setOnScrollAdListener(onScrollAdListener);
    }

    @Override
    public void setOnAdCustomCommandListener(ITVKMediaPlayer.OnAdCustomCommandListener onAdCustomCommandListener) {
        player.setOnAdCustomCommandListener(onAdCustomCommandListener);
    }

    @Override
    public void setOnVideoOutputFrameListener(ITVKMediaPlayer.OnVideoOutputFrameListener onVideoOutputFrameListener) {
        // The frame and PCM data listeners are registered directly on the player, so their
        // callbacks run on whatever thread the player uses.
        player.setOnVideoOutputFrameListener(onVideoOutputFrameListener);
    }

    @Override
    public void setOnAudioPcmDataListener(ITVKMediaPlayer.OnAudioPcmDataListener onAudioPcmDataListener) {
        player.setOnAudioPcmDataListener(onAudioPcmDataListener);
    }

    @Override
    public void addPlayerEventListener(ITVKPlayerEventListener iTVKPlayerEventListener) {
        // The wrapper does no mapping of listeners, so the instance later given to
        // removePlayerEventListener is exactly the one the player sees.
        player.addPlayerEventListener(iTVKPlayerEventListener);
    }

    @Override
    public void removePlayerEventListener(ITVKPlayerEventListener iTVKPlayerEventListener) {
        player.removePlayerEventListener(iTVKPlayerEventListener);
    }

    /*
    /*-------------------------------------- Setters and Callback Methods ---------------------------------------*/


    /*
    /*-------------------------------------- Undecided Methods ---------------------------------------*/
    /*---------------------------------------- 待定方法 ---------------------------------------*/

    @Override
    public void addReportEventListener(ITVKReportEventListener iTVKReportEventListener) {
        // Report listeners are added and removed on the player in the same way as player event
        // listeners, using the same object identity.
        player.addReportEventListener(iTVKReportEventListener);
    }

    @Override
    public void removeReportEventListener(ITVKReportEventListener iTVKReportEventListener) {
        player.removeReportEventListener(iTVKReportEventListener);
    }

    @Override
    public void setNextLoopVideoInfo(TVKPlayerVideoInfo tvkPlayerVideoInfo, String definition) {
        // The next-loop video info and its definition string are forwarded together in one call.
        player.setNextLoopVideoInfo(tvkPlayerVideoInfo, definition);
    }

    @Override
    public void onRealTimeInfoChange(int key, Object value) {
        // The key and the untyped value are forwarded without any type check, so any check that
        // value matches key is done by the player.
        player.onRealTimeInfoChange(key, value);
    }

    @Override
    public void setNextPlayerVideoInfo(TVKPlayerVideoInfo tvkPlayerVideoInfo) {
        // Forwards the next video info with no definition argument; setNextLoopVideoInfo is the
        // separate call that also takes a definition.
        player.setNextPlayerVideoInfo(tvkPlayerVideoInfo);
    }

    @Override
    public ITVKAudioFxProcessor getAudioFxProcessor() {
        // Processor getters return the player's objects directly, so effects configured on them
        // act on the wrapped player.
        return player.getAudioFxProcessor();
    }

    @Override
    public ITVKVideoFxProcessor getAlvoMexProcessor() {
        return player.getAlvoMexProcessor();
    }

    @Override
    public void connectPostProcessor(ITVKPostProcessor iTvkPostProcessor) {
        // Connect and disconnect are forwarded separately and the wrapper keeps no list of
        // processors, so pairing them is up to the caller.
        player.connectPostProcessor(iTvkPostProcessor);
    }

    @Override
    public void disconnectPostProcessor(ITVKPostProcessor iTvkPostProcessor) {
        player.disconnectPostProcessor(iTvkPostProcessor);
    }

    /*
    /*-------------------------------------- Undecided Methods ---------------------------------------*/
}
