/*
 * Adapts an ITPPlayer to the MediaPlayerApi interface, forwarding most calls unchanged and routing
 * player events through one PlayerListenerForwarder to a single PlayerCallback2. The report state
 * given to setReportInfo feeds a logger context, which is rebuilt on each setDataSource call.
 * Listeners are attached only in prepareAsync, and events arriving while no callback is set
 * dereference a null field, so setCallback belongs before prepareAsync. Detail-info events and
 * stop() work together to watch MediaCodec initialisation time and update the static count in
 * MediaCodecTimeout: a finished init resets it, and an init still pending at stop either raises it
 * (past 2000 ms) or resets it.
 */
package player2;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.report.PlayerReportState;

import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.thumbplayer.api.ITPPlayer;
import com.tencent.thumbplayer.api.ITPPlayerListener;
import com.tencent.thumbplayer.api.TPAudioFrameBuffer;
import com.tencent.thumbplayer.api.TPCaptureCallBack;
import com.tencent.thumbplayer.api.TPCaptureParams;
import com.tencent.thumbplayer.api.TPOptionalParam;
import com.tencent.thumbplayer.api.TPPlayerDetailInfo;
import com.tencent.thumbplayer.api.TPPlayerFactory;
import com.tencent.thumbplayer.api.TPPostProcessFrameBuffer;
import com.tencent.thumbplayer.api.TPSubtitleData;
import com.tencent.thumbplayer.api.TPSubtitleFrameBuffer;
import com.tencent.thumbplayer.api.TPTrackInfo;
import com.tencent.thumbplayer.api.TPVideoFrameBuffer;
import com.tencent.thumbplayer.api.TPVideoInfo;
import com.tencent.thumbplayer.api.composition.ITPMediaAsset;
import com.tencent.thumbplayer.api.proxy.ITPPlayerProxy;
import com.tencent.thumbplayer.api.proxy.TPDownloadParamData;
import com.tencent.thumbplayer.api.report.ITPBusinessReportManager;
import com.tencent.thumbplayer.api.richmedia.ITPRichMediaSynchronizer;
import com.tencent.thumbplayer.log.TPLoggerContext;

import java.io.IOException;
import java.util.Map;

import app.log.TvkLogger;

import playerapi.MediaPlayerApi;

import codec.MediaCodecTimeout;

public class TPPlayerWrapper implements MediaPlayerApi {
    /**
     * Created once in the constructor and never replaced; every MediaPlayerApi call below
     * delegates to this instance.
     */
    private final ITPPlayer player;
    /**
     * Receives every event the forwarder relays; it stays null until setCallback is called.
     */
    private PlayerCallback2 callback;
    /**
     * Kept so each setDataSource overload can rebuild the logger context; it stays null until
     * setReportInfo is called.
     */
    private PlayerReportState dataSource;
    /**
     * True from the detail event that starts codec creation until the init-finished event arrives
     * or stop() consumes it, so each started init is judged at most once.
     */
    private boolean detectingInitTimeout = false;
    /**
     * Milliseconds since the epoch taken from the detail event, so it can be compared directly
     * with System.currentTimeMillis() in checkMediaCodecInitTimeout.
     */
    private long initStartTime = 0L;

    public TPPlayerWrapper(Context context, Looper looper) {
        // The config flag selects the factory overload; when it is set, the same looper is passed
        // for both looper arguments.
        if (TVKMediaPlayerConfig.PlayerConfig.is_support_tpplayer_callbackloop) {
            player = TPPlayerFactory.createTPPlayer(context, looper, looper, null);
        } else {
            player = TPPlayerFactory.createTPPlayer(context, looper);
        }
        // The forwarder must exist before prepareAsync and captureVideo, which hand it to the
        // player; the context argument is not used there.
        createListener(context);
    }

    private void createListener(Context context) {
        listener = new PlayerListenerForwarder();
    }

    private void updateLoggerContext(@Nullable PlayerReportState dataSource) {
        // Called from each setDataSource overload even if setReportInfo never ran, so a missing
        // report state just leaves the player's logger context unchanged.
        if (dataSource == null) {
            return;
        }
        // The instance id and report count are read again on every call, so the context reflects
        // the report state as it is at that moment.
        TPLoggerContext loggerContext
                = new TPLoggerContext("TVKPlayer", String.valueOf(dataSource.getInstanceId()),
                String.valueOf(dataSource.getReportCount()), "TVKTPPlayer");
        player.updateLoggerContext(loggerContext);
    }

    private void handleDetailInfo(TPPlayerDetailInfo tpPlayerDetailInfo) {
        // 11: mediacodec开始创建; 14: mediacodec初始化完成
        if (tpPlayerDetailInfo.type == 11) {
            // Marks the start of codec creation so a stop() before the finish event can measure
            // how long init has been running.
            detectingInitTimeout = true;
            initStartTime = tpPlayerDetailInfo.timeSince1970Ms;
        } else if (tpPlayerDetailInfo.type == 14) {
            // Init finished normally, so stop() must not count it and the shared
            // consecutive-timeout count goes back to zero.
            detectingInitTimeout = false;
            initStartTime = 0;
            MediaCodecTimeout.setCount(0);
            TvkLogger.info("TVKPlayer", "onDetailInfo, mediacodec init continuous timeout count: 0");
        }
    }

    private void checkMediaCodecInitTimeout() {
        // Only acts when codec init started but its finish event never came.
        if (detectingInitTimeout) {
            // Example: init started at 10000 ms and stop() runs at 12500 ms, so 2500 > 2000 and
            // the count rises; stopping at 11500 gives 1500, and the count is reset to 0 instead.
            if (System.currentTimeMillis() - initStartTime > 2000) {
                MediaCodecTimeout.increaseCount();
                TvkLogger.info("TVKPlayer", "dealMediaCodecInitTimeoutCount:" + MediaCodecTimeout.getCount());
            } else {
                MediaCodecTimeout.setCount(0);
            }
            // Clearing the flag keeps a second stop() from counting the same init again.
            detectingInitTimeout = false;
        }
    }

    @Override
    public void setReportInfo(@NonNull PlayerReportState reportInfo) {
        // Stored for the later setDataSource calls, and applied right away so the logger context
        // is current before any source is set.
        dataSource = reportInfo;
        updateLoggerContext(reportInfo);
    }


    @Override
    public void setPlayerOptionalParam(TPOptionalParam optionalParam) {
        player.setPlayerOptionalParam(optionalParam);
    }

    @Override
    public ITPPlayerProxy getPlayerProxy() {
        return player.getPlayerProxy();
    }


    @Override
    public ITPBusinessReportManager getReportManager() {
        return player.getReportManager();
    }

    @Override
    public void setCallback(PlayerCallback2 callback) {
        this.callback = callback;
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }


    @Override
    public void setDataSource(String url, Map<String, String> headers)
            throws IOException, IllegalArgumentException, SecurityException,
            IllegalStateException {
        // Refreshes the logger context from the latest report state before the player opens the
        // source.
        updateLoggerContext(dataSource);
        player.setDataSource(url, headers);
    }


    @Override
    public void setDataSource(ParcelFileDescriptor descriptor)
            throws IOException, IllegalArgumentException, SecurityException,
            IllegalStateException {
        updateLoggerContext(dataSource);
        player.setDataSource(descriptor);
    }


    @Override
    public void setDataSource(ITPMediaAsset mediaAsset)
            throws IOException, IllegalArgumentException, SecurityException,
            IllegalStateException {
        updateLoggerContext(dataSource);
        player.setDataSource(mediaAsset);
    }


    @Override
    public void setTPVideoInfo(TPVideoInfo videoInfo) {
        // Same player call as setVideoInfo; the two interface methods behave identically here.
        player.setVideoInfo(videoInfo);
    }


    @Override
    public void setVideoInfo(TPVideoInfo videoInfo) {
        player.setVideoInfo(videoInfo);
    }


    @Override
    public void addSubtitleSource(String[] urlList, String mimeType, String name) {
        // Only the first URL is passed on; any others are ignored, and an empty array throws
        // ArrayIndexOutOfBoundsException.
        player.addSubtitleSource(urlList[0], mimeType, name);
    }

    @Override
    public void addAudioTrackSource(String[] urlList, String mimeType, TPDownloadParamData paramData) {
        // As with subtitles, only urlList[0] reaches the player, so the array must not be empty.
        player.addAudioTrackSource(urlList[0], mimeType, paramData);
    }

    @Override
    public void pauseDownload() {
        player.pauseDownload();
    }

    @Override
    public void resumeDownload() {
        player.resumeDownload();
    }

    @Override
    public void selectTrack(int index, long timeoutMs) {
        player.selectTrack(index, timeoutMs);
    }

    @Override
    public void deselectTrack(int index, long timeoutMs) {
        player.deselectTrack(index, timeoutMs);
    }

    @Override
    public void prepareAsync() throws IllegalStateException, IOException {
        // The single forwarder is registered for every listener type just before preparing, so all
        // events from preparation onward reach the callback.
        player.setOnPreparedListener(listener);
        player.setOnCompletionListener(listener);
        player.setOnInfoListener(listener);
        player.setOnErrorListener(listener);
        player.setOnSeekCompleteListener(listener);
        player.setOnVideoSizeChangedListener(listener);
        player.setOnSubtitleDataListener(listener);
        player.setOnSubtitleFrameOutListener(listener);
        player.setOnVideoFrameOutListener(listener);
        player.setOnAudioFrameOutputListener(listener);
        player.setOnAudioProcessFrameOutputListener(listener);
        player.setOnVideoProcessFrameOutputListener(listener);
        player.setOnDetailInfoListener(listener);
        // Must follow the listener registration above; events raised before it would have no
        // listener.
        player.prepareAsync();
    }

    @Override
    public void start() throws IllegalStateException {
        player.start();
    }

    @Override
    public void pause() throws IllegalStateException {
        player.pause();
    }

    @Override
    public void stop() throws IllegalStateException {
        // Runs before the player stops, so an init that began but never finished is counted now,
        // while detectingInitTimeout and initStartTime still describe it.
        checkMediaCodecInitTimeout();
        player.stop();
    }

    @Override
    public void reset() throws IllegalStateException {
        player.reset();
    }

    @Override
    public void release() {
        player.release();
    }

    @Override
    public void seekTo(int msec, int mode) throws IllegalStateException {
        player.seekTo(msec, mode);
    }

    @Override
    public void setOutputMute(boolean isMute) {
        player.setOutputMute(isMute);
    }

    @Override
    public void setAudioGainRatio(float volume) {
        player.setAudioGainRatio(volume);
    }

    @Override
    public void setPlaySpeedRatio(float speedRatio) {
        player.setPlaySpeedRatio(speedRatio);
    }

    @Override
    public void setLoopback(boolean isLoop) {
        player.setLoopback(isLoop);
    }

    @Override
    public void setLoopback(boolean isLoop, long startPosMs, long endPosMs)
            throws IllegalStateException, IllegalArgumentException {
        player.setLoopback(isLoop, startPosMs, endPosMs);
    }

    @Override
    public void switchDefinition(String vid, long definition, TPVideoInfo previousRequest)
            throws IllegalStateException {
        player.switchDefinition(vid, definition, previousRequest);
    }


    @Override
    public long getPropertyLong(int id) throws IllegalStateException {
        return player.getPropertyLong(id);
    }

    @Override
    public String getPropertyString(int id) throws IllegalStateException {
        return player.getPropertyString(id);
    }

    @Override
    public long getDurationMs() {
        return player.getDurationMs();
    }

    @Override
    public long getCurrentPositionMs() {
        return player.getCurrentPositionMs();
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
    public TPTrackInfo[] getTrackInfo() {
        return player.getTrackInfo();
    }


    @Override
    public void captureVideo(TPCaptureParams params) {
        // The forwarder doubles as the capture callback, so the capture result comes back through
        // onCaptureVideoSuccess or onCaptureVideoFailed.
        player.captureVideo(params, listener);
    }

    @Override
    public void setRichMediaSynchronizer(ITPRichMediaSynchronizer synchronizer) {
        player.setRichMediaSynchronizer(synchronizer);
    }

    /**
     * Assigned once by createListener in the constructor and shared by the listener registrations
     * and captureVideo.
     */
    private PlayerListenerForwarder listener;

    /**
     * An inner class so its handlers can read the enclosing callback field and call
     * handleDetailInfo; each handler drops the ITPPlayer argument and passes only the payload on.
     */
    public class PlayerListenerForwarder implements ITPPlayerListener.IOnPreparedListener, ITPPlayerListener.IOnCompletionListener,
            ITPPlayerListener.IOnInfoListener,
            ITPPlayerListener.IOnErrorListener, ITPPlayerListener.IOnSeekCompleteListener,
            ITPPlayerListener.IOnVideoSizeChangedListener, ITPPlayerListener.IOnSubtitleDataListener, ITPPlayerListener.IOnSubtitleFrameOutListener,
            ITPPlayerListener.IOnVideoFrameOutListener, ITPPlayerListener.IOnAudioFrameOutputListener, ITPPlayerListener.IOnAudioProcessFrameOutputListener,
            ITPPlayerListener.IOnVideoProcessFrameOutputListener, ITPPlayerListener.IOnDetailInfoListener, TPCaptureCallBack {

        public PlayerListenerForwarder() {
        }

        @Override
        public void onPrepared(ITPPlayer itpPlayer) {
            callback.onPrepared();
        }

        @Override
        public void onCompletion(ITPPlayer itpPlayer) {
            callback.onCompletion();
        }

        @Override
        public void onInfo(ITPPlayer itpPlayer, int what, long arg1, long arg2, Object extraObject) {
            callback.onInfo(what, arg1, arg2, extraObject);
        }

        @Override
        public void onError(ITPPlayer itpPlayer, int errorType, int errorCode, long arg1, long arg2) {
            callback.onError(errorType, errorCode, arg1, arg2);
        }

        @Override
        public void onSeekComplete(ITPPlayer mediaPlayer) {
            callback.onSeekComplete();
        }

        @Override
        public void onVideoSizeChanged(ITPPlayer mediaPlayer, long width, long height) {
            callback.onVideoSizeChanged(width, height);
        }

        @Override
        public void onVideoFrameOut(ITPPlayer itpPlayer, TPVideoFrameBuffer videoFrame) {
            callback.onVideoFrameOut(videoFrame);
        }

        @Override
        public void onCaptureVideoSuccess(Bitmap bitmap) {
            callback.onCaptureVideoSuccess(bitmap);
        }

        @Override
        public void onCaptureVideoFailed(int result) {
            callback.onCaptureVideoFailed(result);
        }

        @Override
        public void onAudioFrameOut(ITPPlayer itpPlayer, TPAudioFrameBuffer audioFrameBuffer) {
            callback.onAudioFrameOut(audioFrameBuffer);
        }

        @Override
        public void onSubtitleData(ITPPlayer itpPlayer, TPSubtitleData subtitleData) {
            callback.onSubtitleData(subtitleData);
        }

        @Override
        public void onSubtitleFrameOut(ITPPlayer itpPlayer, TPSubtitleFrameBuffer subtitleFrameBuffer) {
            callback.onSubtitleFrameOut(subtitleFrameBuffer);
        }

        @Override
        public TPPostProcessFrameBuffer onVideoProcessFrameOut(ITPPlayer itpPlayer, TPPostProcessFrameBuffer tpPostProcessFrameBuffer) {
            // The callback's return value goes straight back to the player as the processed frame,
            // so the callback decides which buffer the player uses.
            return callback.onVideoProcessFrameOut(tpPostProcessFrameBuffer);
        }

        @Override
        public TPPostProcessFrameBuffer onAudioProcessFrameOut(ITPPlayer itpPlayer, TPPostProcessFrameBuffer tpPostProcessFrameBuffer) {
            // Same contract as the video case: the buffer returned by the callback is what the
            // player receives.
            return callback.onAudioProcessFrameOut(tpPostProcessFrameBuffer);
        }

        @Override
        public void onDetailInfo(ITPPlayer itpPlayer, TPPlayerDetailInfo tpPlayerDetailInfo) {
            TvkLogger.info("TVKPlayer", "onDetailInfo");
            // The callback sees the event before the init-timeout state is updated from it.
            callback.onDetailInfo(tpPlayerDetailInfo);
            handleDetailInfo(tpPlayerDetailInfo);
        }
    }

}
