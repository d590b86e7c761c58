/*
 * Runs a one-shot video frame capture: the caller supplies a direct URL (plain or from a media
 * asset) or a vid, and a vid is first turned into a play URL through a CGI request on the play
 * manager. Once there is a URL, a muted software-decoding player is opened with RGB565 frame
 * output. Player events and CGI results are posted to a pooled handler thread, where WorkHandler
 * moves an AtomicInteger state from IDEL through CGIING, CGIED, PREPARING, PREPARED and RUNNING to
 * COMPLETE, or back to IDEL. Decoded frames reach frame-out listeners only while RUNNING. reset()
 * is the shared teardown that stops the player, releases the request and the handler thread, and
 * returns to IDEL.
 */
package com.tencent.qqlive.multimedia.tvkplayer.capture;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.ITVKPlayManager;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.TVKFactoryManager;
import com.tencent.qqlive.multimedia.tvkcommon.api.ITVKMediaAssert;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.multimedia.tvkcommon.utils.HandlerThreadPool;
import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.multimedia.tvkcommon.utils.ThreadPool;
import com.tencent.qqlive.multimedia.tvkcommon.utils.IntParser;
import com.tencent.qqlive.multimedia.tvkcommon.utils.NetworkUtils;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoFrameCapture;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.multimedia.tvkplayer.logic.ErrorCodeFormatter;
import com.tencent.qqlive.multimedia.tvkplayer.logic.PlayCallback;
import com.tencent.qqlive.multimedia.tvkplayer.logic.PlayInfoListener;
import com.tencent.qqlive.multimedia.tvkplayer.logic.TVKPlayerStrategy;
import com.tencent.qqlive.multimedia.tvkplayer.player.ITVKPlayerBase;
import com.tencent.qqlive.multimedia.tvkplayer.player.TVKPlayerBaseFactory;
import com.tencent.qqlive.multimedia.tvkplayer.vodcgi.TVKVideoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The public API runs on the caller's thread, while queued events and the stop and release
 * messages run on the work thread. Only the state is atomic; player, request and workHandler are
 * plain fields read and written from both sides.
 */
public class VideoFrameCapture implements ITVKVideoFrameCapture {

    private static final String TAG = "MediaPlayerMgr[TVKVideoFrameCapture.java]";

    /**
     * These values lie outside the player event codes the WorkHandler switch handles, so CGI
     * results and player events can share one handler without clashing.
     */
    private static final int REQUEST_INNER_DATA = 900004;
    private static final int REQUEST_INNER_ERROR = 900005;

    /**
     * Stop and release go through the same queue as player events, so they run after any events
     * already posted.
     */
    private static final int REQUEST_STOP = 1000001;
    private static final int REQUEST_RELEASE = 1000002;

    /**
     * The URL paths jump from IDEL straight to VIDEO_PREPARING. Only the vid path passes through
     * CGIING and CGIED first.
     */
    private static final int STATE_IDEL = 0;
    private static final int STATE_CGIING = 1;
    private static final int STATE_CGIED = 2;
    private static final int STATE_VIDEO_PREPARING = 3;
    private static final int STATE_PREPARED = 4;
    private static final int STATE_RUNNING = 5;
    private static final int STATE_COMPLETE = 6;
    private static final int STATE_RELEASED = 7;
    /**
     * Used only to make log lines readable. A state with no entry would print as null.
     */
    private Map<Integer, String> stateNames;

    /**
     * errorNames turns each of these codes into the message string handed to error listeners
     * together with the code.
     */
    private static final int ERROR_DEVICE_UNSUPPORT = 1;
    private static final int ERROR_CALLER_PARAM = 2;
    private static final int ERROR_CALLER_APIPATH = 3;
    private static final int ERROR_ENGINE_CGI = 4;
    private static final int ERROR_ENGINE_PLAYER = 5;
    private Map<Integer, String> errorNames;

    /**
     * Set again at every capture start and used by createPlayer() and processCgi(). Cleared to
     * null by release.
     */
    private Context appContext = null;

    /**
     * Starts at IDEL. Every entry point and handler checks this value first, because a late event
     * may arrive after stop or release has already moved it.
     */
    private AtomicInteger state = new AtomicInteger(STATE_IDEL);

    /**
     * Each list is its own lock. Adding, clearing and notifying all synchronize on it, and
     * callbacks run while that lock is held.
     */
    private List<OnCaptureFrameOutListener> frameOutListeners;
    private List<OnCapturePreparedListener> preparedListeners;
    private List<OnCaptureErrorListener> errorListeners;
    private List<OnCaptureBufferedListener> bufferedListeners;
    private List<OnCaptureSeekCompleteListener> seekCompleteListeners;
    private List<OnCaptureCompletionListener> completionListeners;

    /**
     * A new player is created for each capture attempt. reset() stops it and sets this field to
     * null.
     */
    private ITVKPlayerBase player = null;

    /**
     * Holds the parameters of the current capture and is null while idle. Handlers treat null as a
     * sign that stop or release has already run.
     */
    private VideoFrameCapture.CaptureRequest request = null;

    /**
     * Taken from HandlerThreadPool at each capture start and handed back in releaseWorkHandler().
     * It stays null if obtaining it failed.
     */
    private HandlerThread workThread = null;
    private WorkHandler workHandler = null;

    /**
     * Used only to format codes in log text. It is null after release.
     */
    private ErrorCodeFormatter errorFormatter = null;

    /**
     * initMaps() must run before setState(), because setState() looks up state names for its log
     * line. The listener lists must exist before any add method or parameter check can lock on
     * them.
     */
    public VideoFrameCapture() {
        Logger.info(TAG, "Create TVKVideoFrameCapture .");

        errorFormatter = new ErrorCodeFormatter();

        initMaps();
        initListeners();

        setState(STATE_IDEL);
    }

    /**
     * The asset's URL is captured from position 0 to 0, and width and height are handed to the
     * player. A null asset leaves url null, so the parameter check fails and listeners get
     * CAPTURE_PARAM_ERROR.
     */
    @Override
    public void captureVideoByMediaAssert(Context context, ITVKMediaAssert mediaAssert, int width, int height) {
        String url = null;
        if (mediaAssert != null) {
            url = mediaAssert.getUrl();
        }

        // Checks run before any state change. handleOnError() therefore finds IDEL, skips the
        // reset and only notifies.
        if (!checkUrlParams(context, url, 0)) {
            handleOnError(ERROR_CALLER_PARAM);
            return;
        }
        if (!isDeviceSupported(context)) {
            Logger.error(TAG, "captureVideoByMediaAssert , device unsupported !");
            handleOnError(ERROR_DEVICE_UNSUPPORT);
            return;
        }
        // After a completed capture, reset() has already set the state back to IDEL, so the same
        // instance can capture again. After release the state is RELEASED, and every capture call
        // is refused with CAPTURE_STATE_ERROR.
        if (state.get() != STATE_IDEL) {
            Logger.error(TAG,
                    "captureVideoByMediaAssert, state error , state :" + stateNames.get(state.get()));
            handleOnError(ERROR_CALLER_APIPATH);
            return;
        }

        Logger.info(TAG, "captureVideoByMediaAssert | start ");
        // The handler must exist before the player is created, because playerCallback only
        // forwards events when workHandler is non-null.
        createWorkHandler();
        appContext = context.getApplicationContext();
        request = new VideoFrameCapture.CaptureRequest(url, 0, 0);
        // PREPARING is set before the player opens, so the prepared event passes the state check
        // in handlePrepared().
        setState(STATE_VIDEO_PREPARING);
        // createPlayer() returns false only when the factory throws. That failure is reported to
        // listeners as an unsupported device.
        if (!createPlayer()){
            handleOnError(ERROR_DEVICE_UNSUPPORT);
            return;
        }
        try {
            // The capture size has to reach the player after it is created and before it is
            // opened.
            applyCaptureParams(width, height);
            Logger.info(TAG, "open player | url :" + url + " | start position : "
                    + request.getStartPosition()
                    + " | end position :" + request.getEndPosition());
            player.openPlayerByURL(
                    request.getUrl(), null, request.getStartPosition(), request.getEndPosition());
        } catch (Exception e) {
            Logger.error(TAG, "capture by url ,open error: " + e.toString());
            handleOnError(ERROR_ENGINE_PLAYER);
        }
    }

    @Override
    public void captureVideoByUrl(Context context, String url, long startPosition,
            long endPosition) {
        if (!checkUrlParams(context, url, startPosition)) {
            handleOnError(ERROR_CALLER_PARAM);
            return;
        }
        if (!isDeviceSupported(context)) {
            Logger.error(TAG, "capture by url , device unsupported !");
            handleOnError(ERROR_DEVICE_UNSUPPORT);
            return;
        }
        if (state.get() != STATE_IDEL) {
            Logger.error(TAG,
                    "capture by url , state error , state :" + stateNames.get(state.get()));
            handleOnError(ERROR_CALLER_APIPATH);
            return;
        }
        Logger.info(TAG, "capture by url | url :" + url + " | start position : " + startPosition
                + " | skip end position :" + endPosition);
        createWorkHandler();
        appContext = context;
        request = new VideoFrameCapture.CaptureRequest(url, startPosition,
                (endPosition <= 0 ? 0 : endPosition));
        setState(STATE_VIDEO_PREPARING);
        if (!createPlayer()){
            handleOnError(ERROR_DEVICE_UNSUPPORT);
            return;
        }
        try {
            Logger.info(TAG, "open player | url :" + url + " | start position : "
                    + request.getStartPosition()
                    + " | end position :" + request.getEndPosition());
            player.openPlayerByURL(
                    request.getUrl(), null, request.getStartPosition(), request.getEndPosition());
        } catch (Exception e) {
            Logger.error(TAG, "capture by url ,open error: " + e.toString());
            handleOnError(ERROR_ENGINE_PLAYER);
        }
    }

    @Override
    public void captureVideoByVid(Context context, TVKUserInfo userInfo,
            TVKPlayerVideoInfo videoInfo,
            String definition,
            long startPosition, long endPosition) {
        if (!checkVidParams(context, userInfo, videoInfo, definition, startPosition)) {
            handleOnError(ERROR_CALLER_PARAM);
            return;
        }
        if (!isDeviceSupported(context)) {
            Logger.error(TAG, "capture by vid , device unsupported !");
            handleOnError(ERROR_DEVICE_UNSUPPORT);
            return;
        }
        if (state.get() != STATE_IDEL) {
            Logger.error(TAG, "capture by url , state error , state :" + stateNames.get(state.get()));
            handleOnError(ERROR_CALLER_APIPATH);
            return;
        }
        createWorkHandler();
        appContext = context.getApplicationContext();
        // The constructor chooses the first format to try and pushes user credentials to the play
        // manager. It may leave the play manager null, and processCgi() reports that as a CGI
        // error.
        request = new VideoFrameCapture.CaptureRequest(appContext, userInfo, videoInfo, definition, startPosition, endPosition);
        String vid = request.getVideoInfo().getVid();
        Logger.info(TAG, "capture by vid , |  vid :" + vid
                + " | definition :" + definition + " | start position : " + startPosition
                + " | end position :" + endPosition);
        // CGIING must be set before processCgi(), which refuses any other state.
        setState(STATE_CGIING);
        processCgi();
    }

    /**
     * This is allowed only from PREPARED or RUNNING, so calling it again while running is
     * harmless. If player.start() throws, the player is stopped and a player error is reported.
     * The capture is then reset to IDEL.
     */
    @Override
    public void start() {
        // PREPARED is reached in handlePrepared(), either automatically when no prepared listener
        // is registered or through this call from a listener.
        if (state.get() != STATE_PREPARED && state.get() != STATE_RUNNING) {
            Logger.error(TAG, "start, error state: " + stateNames.get(state.get()));
            return;
        }
        if (player == null) {
            Logger.error(TAG, "start, mediaPlayer is null now !");
            return;
        }
        Logger.info(TAG, "Start , state :" + stateNames.get(state.get()));
        // RUNNING is set before player.start(), so frames delivered as soon as playback begins are
        // not dropped by the state check in onVideoFrame().
        setState(STATE_RUNNING);
        try {
            player.start();
        } catch (Exception e) {
            Logger.error(TAG, "start, exception happened: " + e.toString());
            try {
                // A failure here is ignored. handleOnError() below goes on to reset(), which calls
                // stopAsync() once more and drops the player.
                player.stopAsync();
            } catch (Exception e1) {

            }
            handleOnError(ERROR_ENGINE_PLAYER);
        }
    }

    @Override
    public void pause() {
        if (state.get() == STATE_IDEL || state.get() == STATE_COMPLETE
                || state.get() == STATE_RELEASED) {
            Logger.warn(TAG, "Pause, error state: " + stateNames.get(state.get()));
            return;
        }

        if (null == player) {
            Logger.warn(TAG, "Pause, mediaPlayer is null ");
            return;
        }

        Logger.info(TAG, "Pause , state :" + stateNames.get(state.get()));
        try {
            player.pause();
        } catch (Exception e) {
            Logger.warn(TAG, "Pause, exception happened : " + e.toString());
        }
    }

    @Override
    public void stop() {
        if (state.get() == STATE_IDEL || state.get() == STATE_COMPLETE
                || state.get() == STATE_RELEASED) {
            Logger.warn(TAG, "Stop, error state: " + stateNames.get(state.get()));
            return;
        }

        if (workHandler != null) {
            try {
                Logger.info(TAG,
                        "Stop , async , current state :" + stateNames.get(state.get()));
                Message msg = workHandler.obtainMessage(REQUEST_STOP);
                workHandler.sendMessage(msg);
            } catch (Exception e) {
                Logger.info(TAG, "stop ex :" + e.toString());
            }
        } else {
            Logger.info(TAG,
                    "Stop , sync,  current state :" + stateNames.get(state.get()));
            if (player == null) {
                Logger.warn(TAG, "Stop, mediaPlayer is null !!");
                // Even with no player, reset() still releases the request, which stops a CGI
                // request in flight, and returns to IDEL.
                reset();
                return;
            }
            try {
                player.stopAsync();
            } catch (Exception e) {
                Logger.error(TAG, "Stop, exception happened :" + e.toString());
            } finally {
                // reset() runs in finally, so the state returns to IDEL even if stopAsync()
                // throws.
                reset();
            }
        }
    }

    @Override
    public void release() {
        if (workHandler != null) {
            Logger.info(TAG, "Release | Async | listeners removed  | workHandler quit | params cleared |"
                    + " constants set null | capture can't be used !");
            Message msg = workHandler
                    .obtainMessage(REQUEST_RELEASE);
            workHandler.sendMessage(msg);
        } else {
            Logger.info(TAG, "Release | Sync | listeners removed  | workHandler quit | params "
                    + "cleared | constants set null | capture can't be used !");
            reset();
            setState(STATE_RELEASED);
            clearListeners();
            releaseWorkHandler();
            appContext = null;
            errorFormatter = null;
        }
    }

    @Override
    public void seekTo(int msec) {
        seekInternal(msec, false);
    }

    @Override
    public void seekToAccuratePos(int msec) {
        seekInternal(msec, true);
    }

    /**
     * Width goes in under key 504 and height under key 505, with no range check here. They are set
     * after the mode entry under key 3.
     */
    private void applyCaptureParams(int width, int height) {
        player.setExtraParameters(3, 9);
        player.setExtraParameters(504, width);
        player.setExtraParameters(505, height);
    }

    private void seekInternal(int msec, boolean isAccurate) {
        // Seeking needs an opened player, so it is accepted only in PREPARED or RUNNING. Calls in
        // any other state are logged and ignored.
        if (state.get() != STATE_RUNNING && state.get() != STATE_PREPARED) {
            Logger.warn(TAG,
                    "SeekTo, state error: " + stateNames.get(state.get()));
            return;
        } else {
            if (player == null) {
                Logger.warn(TAG, "SeekTo, mediaPlayer is null .");
                return;
            }
            Logger.info(TAG, "SeekTo | state: " + stateNames.get(state.get()) + " | position : " + msec
                    + " | isAccurate: " + isAccurate);
            try {
                // The flag picks 18 or 2 as the player's seek mode. Exceptions are logged and
                // otherwise swallowed.
                player.seekTo(msec, (isAccurate ? 18 : 2));
            } catch (Exception e) {
                Logger.warn(TAG, "SeekTo, Exception happened: " + e.toString());
            }
        }
    }

    @Override
    public boolean addOnCaptureFrameOutListener(OnCaptureFrameOutListener l) {
        if (l == null) {
            return false;
        }
        synchronized (frameOutListeners) {
            if (!frameOutListeners.contains(l)) {
                frameOutListeners.add(l);
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean addOnCapturePreparedListener(OnCapturePreparedListener l) {
        if (l == null) {
            return false;
        }
        synchronized (preparedListeners) {
            if (!preparedListeners.contains(l)) {
                preparedListeners.add(l);
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean addOnCaptureErrorListener(OnCaptureErrorListener l) {
        if (l == null) {
            return false;
        }
        synchronized (errorListeners) {
            if (!errorListeners.contains(l)) {
                errorListeners.add(l);
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean addOnCaptureBufferedListener(OnCaptureBufferedListener l) {
        if (l == null) {
            return false;
        }
        synchronized (bufferedListeners) {
            if (!bufferedListeners.contains(l)) {
                bufferedListeners.add(l);
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean addOnCaptureSeekCompleteListener(OnCaptureSeekCompleteListener l) {
        if (l == null) {
            return false;
        }
        synchronized (seekCompleteListeners) {
            if (!seekCompleteListeners.contains(l)) {
                seekCompleteListeners.add(l);
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean addOnCaptureCompletionListener(OnCaptureCompletionListener l) {
        if (l == null) {
            return false;
        }
        synchronized (completionListeners) {
            if (!completionListeners.contains(l)) {
                completionListeners.add(l);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Only release calls this, so listeners stay registered across stop, errors and completion and
     * are reused by the next capture.
     */
    private void clearListeners() {
        synchronized (completionListeners) {
            completionListeners.clear();
        }
        synchronized (frameOutListeners) {
            frameOutListeners.clear();
        }
        synchronized (preparedListeners) {
            preparedListeners.clear();
        }
        synchronized (seekCompleteListeners) {
            seekCompleteListeners.clear();
        }
        synchronized (bufferedListeners) {
            bufferedListeners.clear();
        }
        synchronized (errorListeners) {
            errorListeners.clear();
        }
    }

    /**
     * Called from handlePrepared() while it already holds the preparedListeners lock. Java
     * monitors are reentrant, so the nested synchronized does not block.
     */
    private void notifyCapturePrepared() {
        synchronized (preparedListeners) {
            for (OnCapturePreparedListener l : preparedListeners) {
                l.onCapturePrepared(this);
            }
        }
    }

    /**
     * Runs on whichever thread the player uses for avFrameCallback, not on the work handler, so
     * listeners must handle that thread themselves.
     */
    private void notifyFrameOut(byte[] data, int width, int height, int stride, int infoflags,
            long pts) {
        synchronized (frameOutListeners) {
            for (OnCaptureFrameOutListener l : frameOutListeners) {
                l.onVideoFrame(data, width, height, stride, infoflags, pts);
            }
        }
    }

    /**
     * Buffering start and end are reported only while RUNNING, as filtered in handleBuffering().
     */
    private void notifyStartBuffering() {
        synchronized (bufferedListeners) {
            for (OnCaptureBufferedListener l : bufferedListeners) {
                l.onStartBuffering(this);

            }
        }
    }

    private void notifyEndOfBuffering() {
        synchronized (bufferedListeners) {
            for (OnCaptureBufferedListener l : bufferedListeners) {
                l.onEndOfBuffering(this);
            }
        }
    }

    private void notifySeekComplete() {
        synchronized (seekCompleteListeners) {
            for (OnCaptureSeekCompleteListener l : seekCompleteListeners) {
                l.onCaptureSeekComplete(this);
            }
        }
    }


    /**
     * Reached only from handleComplete(), after reset() has already run.
     */
    private void notifyCaptureCompletion() {
        synchronized (completionListeners) {
            for (OnCaptureCompletionListener l : completionListeners) {
                l.onCaptureCompletion(this);
            }
        }
    }

    /**
     * Listeners receive the numeric code (1 to 5) together with its name from errorNames.
     */
    private void notifyError(int errorCode) {
        synchronized (errorListeners) {
            for (OnCaptureErrorListener l : errorListeners) {
                l.onError(this, errorCode, errorNames.get(errorCode));
            }
        }
    }

    /**
     * getAndSet returns the previous value, so the log shows the old and new state from a single
     * atomic step.
     */
    private void setState(int state) {
        if (this.state == null) {
            this.state = new AtomicInteger(state);
        }
        int old = this.state.getAndSet(state);
        Logger.info(TAG, "Set video capture state " + stateNames.get(old)
                + " | ----> | "
                + stateNames.get(this.state.get()));
    }

    /**
     * Plain ArrayLists. Thread safety comes only from the synchronized blocks around each use.
     */
    private void initListeners() {
        frameOutListeners = new ArrayList<OnCaptureFrameOutListener>();
        preparedListeners = new ArrayList<OnCapturePreparedListener>();
        errorListeners = new ArrayList<OnCaptureErrorListener>();
        bufferedListeners = new ArrayList<OnCaptureBufferedListener>();
        seekCompleteListeners = new ArrayList<OnCaptureSeekCompleteListener>();
        completionListeners = new ArrayList<OnCaptureCompletionListener>();
    }

    /**
     * The error names are part of what listeners see, while the state names are used only in logs.
     */
    private void initMaps() {
        stateNames = new HashMap<Integer, String>(7);
        stateNames.put(STATE_IDEL, "IDEL");
        stateNames.put(STATE_CGIING, "CGIING");
        stateNames.put(STATE_CGIED, "CGIED");
        stateNames.put(STATE_VIDEO_PREPARING, "PREPARING");
        stateNames.put(STATE_PREPARED, "PREPARED");
        stateNames.put(STATE_RUNNING, "RUNNING");
        stateNames.put(STATE_COMPLETE, "COMPLETE");
        stateNames.put(STATE_RELEASED, "RELEASED");

        errorNames = new HashMap<Integer, String>();
        errorNames.put(ERROR_DEVICE_UNSUPPORT, "CAPTURE_UNSUPPORT_ERROR");
        errorNames.put(ERROR_CALLER_PARAM, "CAPTURE_PARAM_ERROR");
        errorNames.put(ERROR_CALLER_APIPATH, "CAPTURE_STATE_ERROR");
        errorNames.put(ERROR_ENGINE_CGI, "CAPTURE_CGI_ERROR");
        errorNames.put(ERROR_ENGINE_PLAYER, "CAPTURE_PLAYER_ERROR");
    }

    /**
     * Forwards every player event unchanged as (what, arg1, arg2, obj) to the work handler, so all
     * state changes from player events happen on one thread. If there is no work handler, the
     * event is dropped.
     */
    private ITVKPlayerBase.IPlayerBaseCallBack playerCallback
            = new ITVKPlayerBase.IPlayerBaseCallBack() {
        @Override
        public void onEvent(int what, int arg1, int arg2, Object obj) {
            if(workHandler != null) {
                ThreadPool.sendMessage(workHandler, what, arg1, arg2, obj);
            }
        }
    };

    /**
     * Only onVideoFrame forwards anything. The YUV and audio variants do nothing here.
     */
    private ITVKPlayerBase.AVFrameOutCallBack avFrameCallback =
            new ITVKPlayerBase.AVFrameOutCallBack() {
                @Override
                public void onVideoFrame(byte[] data, int width, int height, int stride, long PTS) {
                    VideoFrameCapture.this.onVideoFrame(data, width, height, stride, PTS);
                }

                @Override
                public void onYuvFrame(byte[] data_y, byte[] data_u, byte[] data_v, int width,
                        int height, int stride, long PTS) {

                }

                @Override
                public void onAudioFrame(byte[] data, int size, int channels, long PTS) {

                }
            };

    /**
     * 创建带EventHandler的mediaPlayer
     */
    private boolean createPlayer() {
        // Only a failure in the factory call turns into false. Exceptions from the setters below
        // reach the caller, and the capture methods catch those around the open call only.
        try {
            player = TVKPlayerBaseFactory.CreateSelfDevelopedMediaPlayer(appContext);
        } catch (java.lang.Exception e) {
            Logger.error(TAG, "create soft self player fail, notify error !");
            return false;
        }
        player.setPlayerCallBack(playerCallback);
        player.setAVFrameOutCallBack(avFrameCallback);
        // Output is muted and frames come out as RGB565, which is the buffer format frame-out
        // listeners receive.
        player.setOutputMute(true);
        player.setVideoFrameOutput(ITVKPlayerBase.PLAYER_AVFRAME_TYPE
                .PLAYER_AVFRAME_OUTPUT_FORMAT_V_RGB565);
        //set soft decoder
        player.forcedToSoftwareDecoder();
        player.setExtraParameters(56, 1);
        // Timeout and buffering values from config are multiplied by 1000 before being passed. For
        // example, a config value of 10 becomes 10000.
        player.setExtraParameters(45,
                TVKMediaPlayerConfig.PlayerConfig.max_play_timeout.getValue() * 1000,
                TVKMediaPlayerConfig.PlayerConfig.max_retry_times.getValue(), 0L);
        player.setExtraParameters(1, 0,
                TVKMediaPlayerConfig.PlayerConfig.min_buffering_time.getValue() * 1000, 0L);
        player.setExtraParameters(2, 0,
                TVKMediaPlayerConfig.PlayerConfig.max_buffering_time.getValue() * 1000, 0L);
        player.setExtraParameters(6,
                TVKMediaPlayerConfig.PlayerConfig.primary_url_retry_times.getValue());
        player.setExtraParameters(7,
                TVKMediaPlayerConfig.PlayerConfig.bak_url_retry_times.getValue());
        player.setExtraParameters(8,
                TVKMediaPlayerConfig.PlayerConfig.max_retry_times_once.getValue());
        player.setExtraParameters(54, 1);
        player.setExtraParameters(55, 7);
        player.setExtraParameters(62, 0);
        player.setExtraParameters(75, 1);
        player.setExtraParameters(57, 0);
        // The remaining keys are set only when config enables them. The seek-buffer size is
        // applied only when it is positive.
        if (TVKMediaPlayerConfig.PlayerConfig.least_buffer_size_for_seeking.getValue() > 0) {
            player.setExtraParameters(21,
                    TVKMediaPlayerConfig.PlayerConfig.least_buffer_size_for_seeking.getValue());
        }
        if (TVKMediaPlayerConfig.PlayerConfig.hls_keep_alive.getValue()) {
            player.setExtraParameters(31, 1);
        }
        if (TVKMediaPlayerConfig.PlayerConfig.is_calculate_sample_diff.getValue()) {
            player.setExtraParameters(40,
                    1);
        }
        Logger.info(TAG, "create soft player success , set all params complete .");
        return true;
    }

    /**
     * Any previous handler is released first, so one capture owns at most one pooled thread. If
     * this fails, workHandler stays null: player events are dropped and stop and release take
     * their synchronous paths.
     */
    private void createWorkHandler() {
        Logger.info(TAG, "create new work handler , first release it");
        releaseWorkHandler();
        try {
            workThread = HandlerThreadPool.getInstance().obtain("TVK_VFrameCap");
            workHandler = new WorkHandler(workThread.getLooper());
        } catch (Exception e) {
            Logger.info(TAG, "createWorkHandler ex:" + e.toString());
        }
    }

    /**
     * Pending messages are removed before the thread goes back to the pool, so events and stop
     * messages still queued are discarded. reset() calls this too, which means nothing queued
     * survives a reset.
     */
    private void releaseWorkHandler() {
        Logger.info(TAG, "release work handler");

        if (null != workHandler) {
            workHandler.removeCallbacksAndMessages(null);
        }

        if (workThread != null) {
            HandlerThreadPool.getInstance().recycle(workThread, workHandler);
        }

        workHandler = null;
        workThread = null;
    }

    /**
     * The guards repeat checks the caller already made, because this method is also reached
     * indirectly. A missing play manager is reported as a CGI error, which resets the capture.
     */
    private void processCgi() {
        if (state.get() != STATE_CGIING) {
            Logger.warn(TAG, "processCGI  , error state :" + stateNames.get(state.get()));
            return;
        }

        if (this.request == null) {
            Logger
                    .warn(TAG, "processCGI , inner request param is null , may be released .");
            return;
        }
        if (this.request.getCaptureType() != VideoFrameCapture.CaptureRequest.TYPE_DEF_VID) {
            Logger
                    .warn(TAG, "processCGI , inner request param not vid type , may be changed .");
            return;
        }
        TVKUserInfo userInfo = request.getUserInfo();
        TVKPlayerVideoInfo videoInfo = request.getVideoInfo();
        ITVKPlayManager manager = request.getPlayManager();
        if (manager == null) {
            Logger.error(TAG, "processCGI, download proxy create failed !");
            handleOnError(ERROR_ENGINE_CGI);
            return;
        }

        // The start position goes to the proxy in whole seconds through long division. For
        // example, 65500 becomes "65".
        videoInfo.addProxyExtraMap("play_start_time",
                String.valueOf(request.getStartPosition() / 1000));

        // Only when the proxy is enabled in config are login data, the VIP flag and extra user
        // data pushed to the factory's play manager before the request.
        if (TVKMediaPlayerConfig.PlayerConfig.use_proxy.getValue() && TVKFactoryManager.getPlayManager() != null) {
            TVKFactoryManager.getPlayManager().setCookie(request.getUserInfo().getLoginCookie());
            TVKFactoryManager.getPlayManager().setOpenApi(request.getUserInfo().getOpenId(), userInfo.getAccessToken(),
                    userInfo.getOauthConsumeKey(), userInfo.getPf());
            TVKFactoryManager.getPlayManager().setIsVip(userInfo.isVip());
            TVKFactoryManager.getPlayManager().pushEvent(6);

            //设置 play_capacity_level 和 wx_open_id
            int playCapacityLevel = TVKMediaPlayerConfig.PlayerConfig.vod_device_level.getValue();
            // A configured level of zero or below falls back to the level NetworkUtils reports for
            // the device.
            if (playCapacityLevel <= 0) {
                playCapacityLevel = NetworkUtils.getDeviceLevel();
            }

            Logger.info(TAG,
                    "processCGI | wxOpenId:" + userInfo.getWxOpenID()
                            + " | playCapacityLevel: " + playCapacityLevel);

            Map<String, Object> userDataMap = new HashMap<String, Object>();
            // An empty or null WeChat open id is sent as "" rather than left out.
            userDataMap.put("wx_open_id", TextUtils.isEmpty(userInfo.getWxOpenID()) ? ""
                    : userInfo.getWxOpenID());
            userDataMap.put("pfversion", Build.VERSION.RELEASE);
            userDataMap.put("ckey_version", String.valueOf(TVKMediaPlayerConfig.PlayerConfig.encrypt_ver.getValue()));
            userDataMap.put("play_capacity_level", playCapacityLevel);
            userDataMap.put("play_hevc", 0);
            TVKFactoryManager.getPlayManager().setUserData(userDataMap);
        }

        // Results come back through playInfoCallback on the play manager's thread and are posted
        // to the work handler.
        PlayCallback playLis = new PlayCallback(playInfoCallback);

        String usercacheflag =
                videoInfo.getConfigMapValue("usecacheflag", "");
        // The cache flag comes from the video's config map as a string, parsed with 0 as the
        // fallback value.
        int usecacheflag = IntParser.parseInt(usercacheflag, 0);

        try {
            int dwid = manager.startOnlineOrOfflinePlay(appContext, request.getFormat(),
                    videoInfo.getCid(), videoInfo.getVid(), request.getDefinition(),
                    videoInfo.isNeedCharge(), false, usecacheflag, playLis,
                    videoInfo.getProxyExtraMap(), videoInfo.getExtraRequestParamsMap());
            // The returned id is kept so that CGI callbacks can be matched to this request and
            // request.release() can stop it.
            request.setPlayId(dwid);
            Logger
                    .info(TAG, "processCGI，send out request | vid=" + videoInfo.getVid()
                            + " | def=" + request.getDefinition() + " | type=" + errorFormatter
                            .format(4,
                                    request.getFormat()) + " | playDWID = " + dwid);
        } catch (Throwable e) {
            Logger.error(TAG, "processCGI, download start failed, " + e.toString());
            handleOnError(ERROR_ENGINE_CGI);
        }
    }

    /**
     * The checks run in order and stop at the first failure. A start position of 0 passes, and the
     * frame-out listener check is read under that list's lock.
     */
    private boolean checkUrlParams(Context context, String url, long startPosition) {
        if (context == null) {
            Logger.error(TAG, "capture by url , context can't be null !");
            return false;
        }
        if (TextUtils.isEmpty(url)) {
            Logger.error(TAG, "capture by url , url can't be null !");
            return false;
        }
        if (startPosition < 0) {
            Logger.error(TAG, "capture by url, start position can't less than 0L !");
            return false;
        }
        synchronized (frameOutListeners) {
            if (frameOutListeners.isEmpty()) {
                Logger.error(TAG, "capture by url , must set a onCaptureFrameOutListener !");
                return false;
            }
        }
        return true;
    }

    /**
     * userInfo and definition are not checked here, because CaptureRequest replaces a null
     * userInfo and normalizes the definition. Only play types 2 and 3 are accepted.
     */
    private boolean checkVidParams(Context context, TVKUserInfo userInfo,
            TVKPlayerVideoInfo videoInfo,
            String definition, long startPosition) {
        if (context == null) {
            Logger.error(TAG, "capture by vid , context can't be null !");
            return false;
        }
        if (videoInfo == null) {
            Logger.error(TAG, "capture by vid , videoInfo can't be null !");
            return false;
        }
        if (TextUtils.isEmpty(videoInfo.getVid())) {
            Logger.error(TAG, "capture by vid, vid can't be null !");
            return false;
        }
        if (videoInfo.getPlayType() != 2 &&
                videoInfo.getPlayType() != 3) {
            Logger.error(TAG, "capture by vid, only support player_type_online_vod !");
            return false;
        }
        if (startPosition < 0) {
            Logger.error(TAG, "capture by vid, start position can't less than 0L !");
            return false;
        }
        synchronized (frameOutListeners) {
            if (frameOutListeners.isEmpty()) {
                Logger.error(TAG, "capture by vid , must set a onCaptureFrameOutListener !");
                return false;
            }
        }
        return true;
    }

    /**
     * Runs on the work thread right after handlePlayInfoData() sets CGIED. The main and backup
     * URLs are built from the stored play id, and the format chosen from the info is used only for
     * logging.
     */
    private void handleCaptureInfo(TVKVideoInfo info) {
        if (state.get() != STATE_CGIED) {
            Logger.error(TAG,
                    "captureWithGetRet error state: " + stateNames.get(state.get()));
            return;
        }
        if (request == null) {
            Logger.warn(TAG,
                    "captureWithGetRet , request param is null now , maybe stop called or release called .");
            return;
        }
        if (request.getPlayManager() == null) {
            Logger.warn(TAG,
                    "captureWithGetRet , download proxy is null now , may be reset by stop or release called .");
            return;
        }
        String url = request
                .getPlayManager().buildPlayURLMP4(request.getPlayId(), false);
        String[] backupUrls = request
                .getPlayManager().buildPlayURLMP4Back(request.getPlayId());
        int format = TVKPlayerStrategy.getServerPreferredFormat(info);
        Logger.info(TAG, "captureWithGetRet, Open SelnoLin finally..."
                + "| format=" + errorFormatter
                .format(2, format)
                + " | definition :" + info.getCurDefinition().getDefnName()
                + " | startPos=" + request.getStartPosition()
                + " | ishevc=" + info.isHevc()
                + " | url=" + url);
        // An empty URL goes through the CGI error path. That path accepts CGIED as well as CGIING,
        // and its play id matches, so the capture is reset and listeners get CAPTURE_CGI_ERROR.
        if (TextUtils.isEmpty(url)) {
            handlePlayInfoError(request.getPlayId(), 10005, "");
            return;
        }
        // On the vid path the player is created only at this point, after the CGI result arrived,
        // and it opens with the backup URLs as well.
        setState(STATE_VIDEO_PREPARING);
        if (!createPlayer()){
            handleOnError(ERROR_DEVICE_UNSUPPORT);
            return;
        }
        try {
            player.openPlayerByURL(url, backupUrls,
                    request.getStartPosition(), request.getEndPosition());
        } catch (Exception e1) {
            Logger.error(TAG, "capture by vid ,open error: " + e1.toString());
            handleOnError(ERROR_ENGINE_PLAYER);
        }
    }

    /**
     * Accepted only from PREPARING, so a second prepared event after the state has moved on is
     * ignored.
     */
    private void handlePrepared() {
        if (state.get() != STATE_VIDEO_PREPARING) {
            Logger.error(TAG,
                    "handlePrepared, state error: " + stateNames.get(state.get()));
            return;
        }

        Logger.info(TAG, "handle prepared .");
        setState(STATE_PREPARED);

        // The lock is held while deciding, so a prepared listener added from another thread during
        // this step waits and does not change which branch runs.
        synchronized (preparedListeners) {
            if (preparedListeners.isEmpty()) {
                Logger.info(TAG, "handlePrepared, have no prepared listener , start directly . ");
                start();
            } else {
                notifyCapturePrepared();
            }
        }
    }

    /**
     * The state goes to COMPLETE and then back to IDEL through reset() before listeners are told.
     * A new capture call made from a completion callback therefore passes the state check.
     */
    private void handleComplete() {
        if (state.get() == STATE_IDEL || state.get() == STATE_COMPLETE
                || state.get() == STATE_RELEASED) {
            Logger.error(TAG,
                    "handleComplete, state error: " + stateNames.get(state.get()));
            return;
        }

        Logger.info(TAG, "handle complete .");
        setState(STATE_COMPLETE);
        reset();// 捕获任务结束后调停止
        notifyCaptureCompletion();
    }

    /**
     * Seek results arriving outside PREPARED or RUNNING, for example after stop, are dropped.
     */
    private void handleSeekComplete() {
        if (state.get() != STATE_PREPARED && state.get() != STATE_RUNNING) {
            Logger.error(TAG,
                    "handleSeekComplete, state error: " + stateNames.get(state.get()));
            return;
        }

        notifySeekComplete();
    }

    /**
     * Buffering events while only PREPARED are logged and dropped. Event 21 maps to start and 22
     * to end, and any other value does nothing.
     */
    private void handleBuffering(int action) {
        if (state.get() != STATE_RUNNING) {
            Logger.error(TAG,
                    "handleBuffering, state error: " + stateNames.get(state.get()));
            return;
        }

        if (action == 21) {
            Logger.info(TAG, "handleStartBuffering");
            notifyStartBuffering();
        } else if (action == 22) {
            Logger.info(TAG, "handleEndOfBuffering");
            notifyEndOfBuffering();
        }
    }

    /**
     * Each error kind gets its own teardown. A parameter or player error goes through handlePlayerError(),
     * which resets only outside IDEL, COMPLETE and RELEASED; parameter checks run before any state
     * change, so there this is normally only a notification. CGI errors always reset, and reset()
     * guards itself. Every other code only notifies listeners and leaves the player and state
     * unchanged.
     */
    private void handleOnError(int errorCode) {
        Logger.warn(TAG, "handleOnError, error : " + errorNames.get(errorCode));
        // Parameter errors take this branch too, but they occur before any state change, so
        // handlePlayerError() returns early and the call only notifies.
        if ((errorCode == ERROR_CALLER_PARAM) || (errorCode == ERROR_ENGINE_PLAYER)) {
            handlePlayerError();
            notifyError(errorCode);
        } else if (errorCode == ERROR_ENGINE_CGI) {
            reset();
            notifyError(errorCode);
        } else {
            notifyError(errorCode);
        }
    }

    /**
     * Frames are dropped unless RUNNING, including while PREPARED and waiting for start(). The
     * timestamp is divided by 1000 and the flags are always 0. For example, 40000 is passed on as
     * 40.
     */
    private void onVideoFrame(byte[] data, int width, int height, int stride, long pts) {
        if (state.get() != STATE_RUNNING) {
            return;
        }
        int infoFlags = 0;
        notifyFrameOut(data, width, height, stride, infoFlags, pts / 1000);
    }

    /**
     * Guarded like handleStop(), so a late player error after completion or release does not reset
     * a second time.
     */
    private void handlePlayerError() {
        if (state.get() == STATE_IDEL || state.get() == STATE_COMPLETE
                || state.get() == STATE_RELEASED) {
            Logger.error(TAG,
                    "handlePlayerError, state error: " + stateNames.get(state.get()));
            return;
        }

        Logger.info(TAG,
                "handlePlayerError , current mMgrState: " + stateNames.get(state.get()));
        reset();// 播放过程出错后需要调停止
    }

    /**
     * The checks are repeated here because stop or release may have run between posting and
     * handling. A play id that does not match the current request is a stale response and is
     * ignored.
     */
    private void handlePlayInfoData(int requestId, TVKVideoInfo data) {
        if (state.get() != STATE_CGIING) {
            Logger.warn(TAG,
                    "handleOnPlayInfoData , error state :" + stateNames.get(state.get())
                            + ", do nothing !");
            return;
        }

        if (this.request == null) {
            Logger.warn(TAG,
                    "handleOnPlayInfoData , request param is null now , maybe stop called or release called .");
            return;
        }
        if (this.request.getPlayId() != requestId) {
            Logger.warn(TAG, "handleOnPlayInfoData , CGI ID not equal , requestId:" + this.request
                    .getPlayId() + ",returnId:" + requestId);
            return;
        }
        // A null result is treated as a CGI failure with code 10005. The state is still CGIING, so
        // the error path accepts it.
        if (null == data) {
            Logger.error(TAG, "handleOnPlayInfoData , data is null , notify error .");
            handlePlayInfoError(requestId, 10005, "");
            return;
        }

        Logger.info(TAG,
                "process info data, state: " + stateNames.get(state.get()) + " playId: " + requestId
                        + ", data is null : " + (data == null));
        setState(STATE_CGIED);
        handleCaptureInfo(data);
    }

    /**
     * The incoming error code appears only in the log. Listeners always receive CAPTURE_CGI_ERROR.
     */
    private void handlePlayInfoError(int requestId, int errorCode, Object errorMsg) {
        Logger.error(TAG, "handleOnPlayInfoError (playId:" + requestId + ", errorCode:-" + errorCode
                + "-" + errorFormatter.format(
                5, errorCode) + ")");
        // CGIED is allowed because handleCaptureInfo() routes an empty URL here after the state
        // has already advanced.
        if (state.get() != STATE_CGIING && state.get() != STATE_CGIED) {
            Logger.error(TAG,
                    "handleOnPlayInfoError , error state :" + stateNames.get(state.get()));
            return;
        }

        if (this.request == null) {
            Logger.error(TAG,
                    "handleOnPlayInfoError , request params is null ,may be stop or release called .");
            return;
        }
        if (this.request.getPlayId() != requestId) {
            Logger.warn(TAG,
                    "handleOnPlayInfoError , CGI ID not equal , requestId:" + this.request
                            .getPlayId() + ",returnId:" + requestId);
            return;
        }
        handleOnError(ERROR_ENGINE_CGI);

    }

    /**
     * Runs on the play manager's thread. It only checks the state and posts to the work handler,
     * so all state changes stay on the work thread.
     */
    private PlayInfoListener playInfoCallback = new PlayInfoListener() {
        @Override
        public void onPlayInfoData(int playId, TVKVideoInfo videoInfo) {
            if (state.get() != STATE_CGIING) {
                Logger.warn(TAG,
                        "onPlayInfoData , state error :" + stateNames.get(state.get()));
                return;
            }
            if (workHandler == null) {
                Logger.warn(TAG, "onPlayInfoData , work handler is null .");
                return;
            }
            // The play id travels in arg1, so the handler can match it against the current
            // request.
            Message msg = workHandler
                    .obtainMessage(REQUEST_INNER_DATA);
            msg.arg1 = playId;
            msg.obj = videoInfo;
            workHandler.sendMessage(msg);
        }

        @Override
        public void onPlayInfoError(int playId, int errorCode, Object extraInfo) {
            if (state.get() != STATE_CGIING) {
                Logger.warn(TAG,
                        "onPlayInfoError , state error :" + stateNames.get(state.get()));
                return;
            }
            if (workHandler == null) {
                Logger.warn(TAG, "onPlayInfoData , work handler is null .");
                return;
            }
            // arg1 carries the play id and arg2 the CGI error code. extraInfo is passed along in
            // obj.
            Message msg = workHandler
                    .obtainMessage(REQUEST_INNER_ERROR);
            msg.arg1 = playId;
            msg.arg2 = errorCode;
            msg.obj = extraInfo;
            workHandler.sendMessage(msg);
        }
    };

    /**
     * Static, so callers can check support before creating a capture. Every capture entry point
     * also runs this check.
     */
    public static boolean isDeviceSupported(Context context) {
        return TVKPlayerStrategy.isSelfPlayerAvailable(context);
    }

    /**
     * Mirrors the synchronous branch of stop(), but runs on the work thread, which lets earlier
     * queued events finish first.
     */
    private void handleStop() {
        if (state.get() == STATE_IDEL || state.get() == STATE_COMPLETE
                || state.get() == STATE_RELEASED) {
            Logger.warn(TAG, "handle stop, error state: " + stateNames.get(state.get()));
            return;
        }

        if (player == null) {
            Logger.warn(TAG, "handle stop, mediaPlayer is null !!");
            reset();
            return;
        }

        Logger.info(TAG,
                "handle stop , current state :" + stateNames.get(state.get()));
        try {
            player.stopAsync();
        } catch (Exception e) {
            Logger.error(TAG, "handle stop, exception happened :" + e.toString());
        } finally {
            reset();
        }
    }

    /**
     * Same steps and order as the synchronous branch of release().
     */
    private void handleRelease() {
        Logger.info(TAG, "handleRelease");
        reset();
        setState(STATE_RELEASED);
        clearListeners();
        releaseWorkHandler();
        appContext = null;
        errorFormatter = null;
    }

    /**
     * Does nothing in IDEL or RELEASED, so a repeated stop or error cannot tear down twice.
     * COMPLETE passes, which lets handleComplete() call this. The player is stopped before the
     * request is released, and the work handler is released before the state returns to IDEL.
     */
    private void reset() {
        if (state.get() == STATE_IDEL || state.get() == STATE_RELEASED) {
            Logger.error(TAG, "Reset, state error  : " + stateNames.get(state.get()));
            return;
        }
        Logger.info(TAG,
                "Reset |  state :" + stateNames.get(state.get()) + " | player stop | request "
                        + "params released .");

        if (player != null) {
            try {
                player.stopAsync();
            } catch (Exception e) {
                Logger.error(TAG, "Reset , exception happened : " + e.toString());
            }
            player = null;
        }
        if (request != null) {
            // For a vid request this also stops the CGI play on the play manager and detaches its
            // listener.
            request.release();
            request = null;
        }

        releaseWorkHandler();
        setState(STATE_IDEL);
    }

    /**
     * Handles both raw player event codes forwarded by playerCallback and the internal request
     * codes, all on the pooled work thread.
     */
    private class WorkHandler extends Handler {

        public WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // This chain only logs stop and release arrivals. Dispatching happens in the switch
            // below.
            if (msg.what == REQUEST_STOP) {
                Logger.info(TAG, "capture, msg arrives: STOP");
            } else if (msg.what == REQUEST_RELEASE) {
                Logger.info(TAG, "capture, msg arrives: RELEASE");
            } else if (msg.what != 27) {

            }
            switch (msg.what) {
                // As routed here, event 0 ends the capture, 1 completes a seek, 2 means prepared,
                // and 21 and 22 are buffering start and end.
                case 0:
                    handleComplete();
                    break;
                case 1:
                    handleSeekComplete();
                    break;
                case 2:
                    handlePrepared();
                    break;
                case 21:
                case 22:
                    handleBuffering(msg.what);
                    break;
                // Every code in this group is reported the same way, as a player error that resets
                // the capture.
                case 112100:
                case 112101:
                case 112105:
                case 112106:
                case 112107:
                case 112111:
                case 112112:
                case 112113:
                case 112141:
                case 112142:
                    handleOnError(ERROR_ENGINE_PLAYER);
                    break;
                case REQUEST_INNER_DATA:
                    handlePlayInfoData(msg.arg1, (TVKVideoInfo) msg.obj);
                    break;
                case REQUEST_INNER_ERROR:
                    handlePlayInfoError(msg.arg1, msg.arg2, msg.obj);
                    break;
                case REQUEST_STOP:
                    handleStop();
                    break;
                case REQUEST_RELEASE:
                    handleRelease();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Holds the inputs for one capture, plus the play manager, chosen format and play id on the
     * vid path.
     */
    private static class CaptureRequest {

        private static final int TYPE_DEF_URL = 1;
        private static final int TYPE_DEF_VID = 2;
        /**
         * Defaults to URL. Only the vid constructor sets TYPE_DEF_VID, which processCgi()
         * requires.
         */
        private int type = TYPE_DEF_URL;
        // 请求处理
        private Context context;
        private TVKUserInfo userInfo;
        private TVKPlayerVideoInfo videoInfo;
        private ITVKPlayManager playManager;
        private String url;
        private String definition;
        private long startPosition;
        private long endPosition;
        private int playId;
        private int format;

        public CaptureRequest(Context context, TVKUserInfo userInfo,
                TVKPlayerVideoInfo videoInfo,
                String definition, long startPosition, long endPosition) {
            this.context = context;
            this.type = TYPE_DEF_VID;
            this.userInfo = userInfo;
            this.videoInfo = videoInfo;
            this.definition = definition;
            this.startPosition = startPosition;
            this.endPosition = endPosition;
            // An empty definition or "auto" in any case becomes "hd". For example, "AUTO" is
            // stored as "hd", while "shd" is kept.
            if (TextUtils.isEmpty(definition) || "auto"
                    .equalsIgnoreCase(definition)) {
                this.definition = "hd";
            }
            if (this.userInfo == null) {
                this.userInfo = new TVKUserInfo();
            }
            // Computed from the normalized definition, so "auto" never reaches the format choice.
            format = TVKPlayerStrategy
                    .getFirstTryFormatForVOD(this.context, videoInfo, this.definition);

            playManager = TVKFactoryManager.getPlayManager();
            // Without a play manager, construction stops here, and processCgi() later reports a
            // CGI error.
            if (playManager == null) {
                return;
            }
            playManager.setIsVip(this.userInfo.isVip());
            playManager.setCookie(this.userInfo.getLoginCookie());
            playManager
                    .setOpenApi(this.userInfo.getOpenId(), getUserInfo().getAccessToken(),
                            this.userInfo.getOauthConsumeKey(), this.userInfo.getPf());
        }

        /**
         * The URL path has no play manager, so format and playId stay 0 and release() only clears
         * the fields.
         */
        public CaptureRequest(String url, long startPosition, long endPosition) {
            this.type = TYPE_DEF_URL;
            this.url = url;
            this.startPosition = startPosition;
            this.endPosition = endPosition;
            this.userInfo = new TVKUserInfo();
        }

        public int getCaptureType() {
            return type;
        }

        public TVKUserInfo getUserInfo() {
            return userInfo;
        }

        public TVKPlayerVideoInfo getVideoInfo() {
            return videoInfo;
        }

        public String getUrl() {
            return url;
        }

        public String getDefinition() {
            return definition;
        }

        public long getStartPosition() {
            return startPosition;
        }

        public long getEndPosition() {
            return endPosition;
        }

        public int getFormat() {
            return format;
        }

        public ITVKPlayManager getPlayManager() {
            return playManager;
        }

        public void setPlayId(int playId) {
            this.playId = playId;
        }

        public int getPlayId() {
            return playId;
        }

        /**
         * Stops the CGI play by its id and detaches the listener before clearing the fields. Once
         * playManager is null, a second call does not reach the play manager again.
         */
        public void release() {
            if (playManager != null) {
                playManager.stopPlay(getPlayId());
                playManager.setPlayListener(null);
                playManager = null;
            }
            context = null;
            url = null;
            userInfo = null;
            videoInfo = null;
            definition = null;
            startPosition = 0;
            endPosition = 0;
            format = 0;
            playId = 0;
        }
    }
}
