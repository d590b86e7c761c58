/*
 * Adapts the platform MediaPlayer to the IPlayerBase interface and keeps its own PlayerState
 * machine beside the player's internal one. Public calls mostly post numbered messages (1 open, 2
 * start, 4 seek, 5 stop, 6 end or error) to an EventHandler on a HandlerThread made by each
 * open(), where the player is driven and finally reset and released. MediaPlayer listeners update
 * the cached state, positions and duration, and forward events to the client Handler given to the
 * constructor. Several java.util.Timer watchdogs (prepare timeout, no-data check, a 400 ms
 * position and buffering poll, buffer timeout, stop fallback) share those fields and report
 * failures through message 6. The expected order is construct, optionally
 * setSurfaceHolder/setOption/setMuted, open, start once the client gets message 2, then stop,
 * which blocks until teardown.
 */
package com.tencent.qqlive.mediaplayer.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.SurfaceHolder;

import com.tencent.qqlive.mediaplayer.concurrent.SemaphoreLimiter;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.qqlive.mediaplayer.view.TVK_PlayerVideoView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class SystemMediaPlayer implements IPlayerBase {

    private final String TAG = "MediaPlayerMgr";
    private final String FILE_NAME = "SystemMediaPlayer.java";
    private SparseArray<String> extraParams;

    /**
     * Acts only in PREPARING, so a late or repeated callback (for example after the prepare
     * timeout has already torn the player down to STOPPED) is logged and dropped. It cancels the
     * prepare watchdog, caches the duration, applies the start seek and a pending mute, then tells
     * the client with message 2.
     */
    MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {
            if (PlayerState.PREPARING != state) {
                Logger.printLog(FILE_NAME, 0, 40, TAG,
                        "onPrepared() is called in a wrong situation, mState=" + state);
                return;
            }
            cancelPrepareCheckTimer();

            state = PlayerState.PREPARED;
            duration = mp.getDuration();
            if (null != videoView) {
                int videoWidth = mp.getVideoWidth();
                int videoHeight = mp.getVideoHeight();
                // View sizing is done only on the main looper; when the callback arrives on
                // another thread this is skipped and start() makes the same setFixedSize call
                // again under the same check.
                if ((videoWidth > 0 && videoHeight > 0) && (Looper.myLooper() == Looper.getMainLooper())) {
                    videoView.setFixedSize(videoWidth, videoHeight);
                }
            }

            // With a start position, for example 30000, the seek is issued here while the state is
            // still PREPARED; hasStartSeek, set in open(), makes onSeekComplete treat it as the
            // initial seek and skip client message 1, and getCurrentPosition() in PREPARED reports
            // 30000 meanwhile.
            if (startPosition > 0) {
                Logger.printLog(FILE_NAME, 0, 40, TAG,
                        "onPrepared(), and seekto:" + startPosition);
                mp.seekTo(startPosition);
                currentPosition = startPosition;
            }

            // A mute requested through setMuted() while no player existed only stored the flag, so
            // it is applied here on the newly prepared player.
            if (outputMuted) {
                mediaPlayer.setVolume(0.f, 0.f);
                outputMuted = true;
                Logger.printLog(FILE_NAME, 0, 40, TAG,
                        "onPrepared, setOutputMute, true");
            }

            if (null != clientHandler) {
                // open complete
                clientHandler.sendEmptyMessage(2);
            }
        }
    };

    /**
     * Only a completion during playback, pause or a seek from either counts; in any other state
     * the callback is logged and ignored, so no end is reported for a player that never started.
     */
    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            if (PlayerState.STARTED != state && PlayerState.PAUSED != state
                    && PlayerState.STARTED_SEEKING != state && PlayerState.PAUSED_SEEKING != state) {
                Logger.printLog(FILE_NAME, 0, 40, TAG,
                        "onCompletion() is called in a wrong situation, mState=" + state);
                return;
            }

            // pass a normal end to the reset-and-release path
            Message msg = Message.obtain(eventHandler);
            msg.what = 6;
            msg.obj = 0;
            msg.sendToTarget();
        }
    };

    /**
     * Reports the failure through message 6 with the position in arg1, the state ordinal at
     * failure time in arg2 and the mapped code in obj; returning true marks the error handled, so
     * the platform does not go on to call the completion listener.
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Logger.printLog(FILE_NAME, 0, 40, TAG,
                    "OnError: mState= " + state + " what = " + what + " extra = " + extra);

            // The buffer timeout is cancelled first so its task cannot post a second message 6
            // with 1009 for the same failure.
            cancelBufferCheckTimer();

            // The ordinal is taken before anything else, since handleResetAndRelease later moves
            // the state to STOPPED.
            int wherestate = state.ordinal();
            int actualError = 0;
            // Before playback the reported position is the requested start; afterwards the stored
            // position is taken only if it lies strictly inside (0, duration), otherwise the
            // earlier currentPosition stays. For example, an error at 45000 of 120000 reports arg1
            // 45000, and startPosition and hasStartSeek are set to match.
            if (state == PlayerState.PREPARING || state == PlayerState.PREPARED) {
                actualError = startPosition;
            } else {
                // getCurrentPosition() here returns the stored playback position, not the length.
                int position = (int) getCurrentPosition();
                if (position > 0 && position < duration) {
                    currentPosition = position;
                }
                startPosition = currentPosition;
                actualError = currentPosition;
            }
            hasStartSeek = (startPosition > 0);

            // The extra code is checked first; only when it is none of the listed values does the
            // what code decide. For example what MEDIA_ERROR_SERVER_DIED with extra 0 falls to the
            // inner switch and yields 1011, while any what with extra MEDIA_ERROR_IO yields 1009.
            int errorCode = 1000;
            switch (extra) {
                case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                    errorCode = 1007;
                    break;
                case MediaPlayer.MEDIA_ERROR_MALFORMED:
                    errorCode = 1006;
                    break;
                // The numeric extras -1005 and -1003 are grouped with the IO and timeout extras
                // and all map to 1009.
                case -1005:
                case MediaPlayer.MEDIA_ERROR_IO:
                case -1003:
                case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                    errorCode = 1009;
                    break;
                default:
                    switch (what) {
                        case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                            errorCode = 1000;
                            break;
                        case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                            errorCode = 1011;
                            break;
                        case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                            errorCode = 1008;
                            break;
                        default:
                            errorCode = 1000;
                            break;
                    }
                    break;
            }
            Message msg = Message.obtain(eventHandler);
            msg.what = 6;
            msg.arg1 = actualError;
            msg.arg2 = wherestate;
            // The code is stored boxed as an Integer, which handleResetAndRelease casts back
            // before using it as the client message's what.
            msg.obj = errorCode;
            msg.sendToTarget();

            return true;
        }
    };

    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // 20: none, 21: start of buffering, 22: end of buffering, 23: start rendering
            int callbackWhat = 20;
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    callbackWhat = 21;
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    callbackWhat = 22;
                    break;
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    callbackWhat = 23;
                    break;
                default:
                    callbackWhat = 20;
                    break;
            }

            // When timer-based buffering detection is disabled, the platform's buffering start and
            // end (21, 22) and rendering start (23) are all forwarded; when it is enabled,
            // buffering start and end come from the poll and seek logic instead, so only 23 passes
            // through here.
            if (null != clientHandler) {
                if (20 != callbackWhat) {
                    if (bufferEventsDisabled) {
                        clientHandler.sendEmptyMessage(callbackWhat);
                    } else {
                        if (23 == callbackWhat) {
                            clientHandler.sendEmptyMessage(callbackWhat);
                        }
                    }
                }
            }

            // Every info event is reported as handled, including the ones mapped to 20 and not
            // forwarded.
            return true;
        }
    };

    private MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            // After handleResetAndRelease has nulled the player, a late callback returns here
            // without touching state or positions.
            if (null == mediaPlayer) {
                return;
            }

            // The flag is copied before it is cleared below, so the final check can still tell the
            // initial seek from a user seek.
            boolean isCompleteOfStartFlag = hasStartSeek;

            // The initial seek sets the position to the start target; any other seek reads
            // getCurrentPosition(), which in a seeking state returns lastSeekPosition.
            if (hasStartSeek) {
                hasStartSeek = false;
                currentPosition = startPosition;
            } else {
                currentPosition = (int) getCurrentPosition();
            }

            // The initial seek completes while the state is still PREPARED or STARTED, so it
            // normally stops here after updating currentPosition.
            if (PlayerState.PAUSED_SEEKING != state && PlayerState.STARTED_SEEKING != state) {
                Logger.printLog(FILE_NAME, 0, 40, TAG,
                        "onSeekComplete() is called in a wrong situation, mState=" + state + ", position:" + getCurrentPosition());
                return;
            }

            Logger.printLog(FILE_NAME, 0, 40, TAG,
                    "onSeekComplete(), and position:" + getCurrentPosition());
            // A seek made while paused ends in PAUSED: the buffering started by the seek is closed
            // with message 22, its timeout is cancelled and the seek target becomes the baseline
            // for stall detection.
            if (PlayerState.PAUSED_SEEKING == state) {
                buffering = false;
                if (null != clientHandler) {
                    clientHandler.sendEmptyMessage(22);
                }
                cancelBufferCheckTimer();
                lastBufferPosition = getCurrentPosition();
                state = PlayerState.PAUSED;
            } else if (PlayerState.STARTED_SEEKING == state) {
                buffering = false;
                if (null != clientHandler) {
                    clientHandler.sendEmptyMessage(22);
                }
                cancelBufferCheckTimer();
                lastBufferPosition = getCurrentPosition();
                // Makes the next buffer-event check skip once, so a position still equal to the
                // baseline right after the seek is not read as a stall. This flag is per
                // instance.
                skipNextBufferCheck = true;
                state = PlayerState.STARTED;
            }

            // Client message 1 is sent only for seeks requested through seekTo(), never for the
            // initial seek made in onPrepared.
            if ((null != clientHandler) && (!isCompleteOfStartFlag)) {
                clientHandler.sendEmptyMessage(1);
            }
        }
    };

    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // Kept for getBufferedPercent(), which returns it unchanged. MediaPlayer reports it as 0 to
            // 100.
            bufferPercent = percent;
        }
    };

    private MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            // The view is resized only once the player has prepared, while it is not stopped, and
            // on the main looper; a zero width or height means the size is not known yet and
            // leaves the view alone.
            if (videoView != null && state != PlayerState.IDLE && state != PlayerState.INITIALIZED && state != PlayerState.PREPARING
                    && state != PlayerState.STOPPED && (Looper.myLooper() == Looper.getMainLooper())) {
                if (width != 0 && height != 0) {
                    Logger.printLog(FILE_NAME, 0, 40, TAG,
                            "onVideoSizeChanged" + width + ";heigth" + height);
                    videoView.setFixedSize(width, height);
                }

            }

            // Message 3 carries width in arg1 and height in arg2 and is sent even when either is
            // 0; a failure while sending is only logged.
            try {
                if (null != clientHandler) {
                    Message msg = new Message();
                    msg.what = 3;
                    msg.arg1 = width;
                    msg.arg2 = height;
                    clientHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                Logger.printLog(FILE_NAME, 0, 20, TAG, e.toString());
            }
        }
    };

    /**
     * The client handler is kept twice because stop and error paths set clientHandler to null to
     * silence further callbacks, and open() restores it from openHandler. A null handler is only
     * logged; every send checks clientHandler first. The player is created here and again in
     * open() whenever a teardown has released it.
     */
    public SystemMediaPlayer(Context context, Handler callbackHander, IVideoViewBase videoView) {
        if (null == callbackHander) {
            Logger.printLog(FILE_NAME, 0, 10, TAG, "SystemMediaPlayer handler is null");
        }
        state = PlayerState.IDLE;
        this.videoView = videoView;
        clientHandler = callbackHander;
        openHandler = callbackHander;
        this.context = context;
        mediaPlayer = new MediaPlayer();
    }

    /**
     * With a 400 ms poll and a divisor of 4, the buffering analysis in the event timer runs on
     * every fourth tick, about every 1600 ms, while the position refresh runs on every tick.
     */
    private static final int maxcheckcount = 4;
    private static final int checkBufferInterval = 400;
    private MediaPlayer mediaPlayer;
    private IVideoViewBase videoView;
    private Handler clientHandler = null;
    /**
     * The constructor's handler, given back to clientHandler by every open().
     */
    private Handler openHandler = null;
    private Context context = null;
    private int startPosition = 0;// start play in this position (millisecond)
    /**
     * Milliseconds to cut from the end of the video; the poll ends playback once the position is
     * within 100 ms of duration minus this value, and 0 turns the check off.
     */
    private long skipEndMs = 0;
    private String url;
    private HandlerThread handlerThread = null;
    /**
     * Replaced by each open(); messages posted by public methods land on the current handler
     * thread, and are dropped once handleResetAndRelease has quit it.
     */
    private EventHandler eventHandler = null;
    private int duration = 0;
    private int currentPosition = 0;
    /**
     * The value last returned by getCurrentPosition(), reused when the cached position exceeds a
     * known duration.
     */
    private int lastPosition = 0;
    /**
     * Counts poll ticks so the buffering analysis runs only when the count reaches maxcheckcount;
     * reset by open() and teardown.
     */
    private int bufferCheckCount = 0;
    private PlayerState state;
    /**
     * True while the seek to startPosition made in onPrepared is still pending; set by open() and
     * by the error listener, cleared by onSeekComplete.
     */
    private boolean hasStartSeek = false;
    /**
     * Holds the seek target that getCurrentPosition() reports while
     * seeking.
     */
    private long lastSeekPosition = 0;
    /**
     * A zero-permit semaphore. stop() blocks on it until the stop message or the 2500 ms fallback
     * timer releases it. A new one is made by every open().
     */
    private SemaphoreLimiter resourceReleaser = null;
    /**
     * Read and written under resourceReleaser's monitor by the stop handler and the 2500 ms
     * fallback task, so the fallback releases a permit only when the handler has not done so;
     * volatile because those run on different threads.
     */
    private volatile boolean released = false;
    private boolean outputMuted = false;

    /**
     * Each timer field has its own lock; the cancel methods and the timer tasks both take it, so a
     * task that fires after cancellation sees the null field and does nothing.
     */
    private Object prepareLock = new Object();
    private Object playCheckLock = new Object();
    private Object bufferLock = new Object();
    private Object bufferEventLock = new Object();
    private Object stopLock = new Object();
    /**
     * Becomes true once the poll sees a position different from startPosition; while false the
     * no-data watchdog may report 1002 and the poll skips position 0.
     */
    private boolean hasData = false;
    private int bufferPercent = 0;
    /**
     * Set by setOption category 6; when true, no no-data timer is armed, the poll only refreshes
     * the position and seeks do not report buffering.
     */
    private boolean bufferEventsDisabled = false;
    /**
     * setOption category 4 overwrites both the buffer and no-data timeouts; a new value affects
     * only timers scheduled after it.
     */
    private int bufferTimeoutMs = 12 * 1000;
    private int noDataTimeoutMs = 10 * 1000;
    private int prepareTimeoutMs = 15 * 1000;
    /**
     * Position captured when the buffer timeout was armed, or the new seek target while one is
     * already running; the timeout reports 1009 if the position still equals it.
     */
    private long bufferCheckPosition = 0;
    /**
     * True between a reported buffering start (21) and its end (22); the poll, seek handling,
     * onSeekComplete and the buffer timeout all update it.
     */
    private boolean buffering = false;

    private Timer playCheckTimer = null;

    private Timer prepareCheckTimer = null;

    private Timer bufferCheckTimer = null;
    private Timer bufferEventTimer;

    /**
     * Holds the last position seen by the buffer-event check,
     * used to spot a stalled position.
     */
    private long lastBufferPosition = 0;
    /**
     * Consumed by the poll: it suppresses exactly one stall detection after a seek finishes in
     * STARTED.
     */
    private boolean skipNextBufferCheck = false;

    /**
     * set video displayer
     */
    @Override
    public void setSurfaceHolder(SurfaceHolder sh) {
        // After a stop the player has been reset and released, so a holder is ignored until open()
        // moves the state to INITIALIZED.
        if (PlayerState.STOPPED == state) {
            Logger.printLog(FILE_NAME, 0, 40, TAG, "setDisplay in STOPPED, ignore");
            return;
        }

        // Only TVK_PlayerVideoView takes a holder here. The scroll view gets its Surface in
        // start().
        if (null != mediaPlayer && null != sh && videoView != null && videoView instanceof TVK_PlayerVideoView) {
            // setDisplay can throw if the player is in an unsuitable state; the exception is
            // logged and the holder is not kept, so start() sets the display again from the view.
            try {
                mediaPlayer.setDisplay(sh);
            } catch (Exception e) {
                Logger.printLog(FILE_NAME, 0, 20, TAG, "setDisplay:" + e.toString());
            }
        }
    }

    /**
     * open video source
     */
    @Override
    public void open(String playURL, String[] backPlayUrl, int playerType, int currentNum, long startPos, long skippedEnd, boolean skipUnusedTrailerHead) throws Exception {
        // open() is allowed only from IDLE or STOPPED; in any other state, and for a null or empty
        // URL, it throws and leaves every field as it was.
        if ((state != PlayerState.IDLE) && (state != PlayerState.STOPPED)) {
            Logger.printLog(FILE_NAME, 0, 20, TAG, "OpenPlayerByURL errPlayerState:" + state);
            throw new Exception("OpenPlayerByURL:player error state: " + state);
        }

        if (TextUtils.isEmpty(playURL)) {
            Logger.printLog(FILE_NAME, 0, 20, TAG, "OpenPlayerByURL url is null");
            throw new Exception("OpenPlayerByURL:emptyURL: " + playURL);
        }

        // The state changes on the calling thread before anything is posted, so a second open()
        // before teardown is rejected at once.
        state = PlayerState.INITIALIZED;
        this.url = playURL;
        this.startPosition = (int) startPos;
        skipEndMs = skippedEnd;
        hasStartSeek = (this.startPosition > 0);
        // Normally teardown has already quit and nulled the previous thread; this covers an open
        // after a stop whose teardown did not run.
        if (null != handlerThread) {
            handlerThread.quit();
            handlerThread = null;
        }
        handlerThread = new HandlerThread("SystemMediaPlayerThread");
        handlerThread.start();
        eventHandler = new EventHandler(handlerThread.getLooper());
        // Per-session counters and flags are reset here, but startPosition, skipEndMs and
        // hasStartSeek come from this call's arguments.
        duration = 0;
        currentPosition = 0;
        bufferCheckCount = 0;
        hasData = false;
        if (null == mediaPlayer) {
            mediaPlayer = new MediaPlayer();
        }
        // Restores callbacks that the previous stop or error had silenced by nulling
        // clientHandler.
        clientHandler = openHandler;
        // With zero permits, the first acquire() in stop() blocks until a release.
        resourceReleaser = new SemaphoreLimiter(0);
        released = false;

        // Data source setup and prepareAsync run on the handler thread, so open() returns before
        // preparation; success arrives as client message 2, failure as an error code message.
        Message msg = Message.obtain(eventHandler);
        msg.what = 1;
        msg.sendToTarget();
    }

    @Override
    public void pause() throws Exception {
        // Pause applies only to the two playing states; in any other state the call returns
        // silently. Unlike start, the player is paused directly on the calling thread.
        if ((state != PlayerState.STARTED) && (state != PlayerState.STARTED_SEEKING)) {
            return;
        }

        Logger.printLog(FILE_NAME, 0, 40, TAG, "pause");

        try {
            mediaPlayer.pause();
        } catch (Exception e) {
            Logger.printLog(FILE_NAME, 0, 10, TAG, "[handlPause] " + e.toString());
        }
        // The seeking flavour is kept, so a seek still in flight lands in PAUSED when
        // onSeekComplete runs.
        if (state == PlayerState.STARTED_SEEKING) {
            state = PlayerState.PAUSED_SEEKING;
        } else {
            state = PlayerState.PAUSED;
        }
    }

    @Override
    @TargetApi(14)
    public void start() throws Exception {

        // The first start from PREPARED attaches the display, posts message 2 and arms the no-data
        // watchdog and the position poll; a start from PAUSED or PAUSED_SEEKING only resumes; any
        // other state is ignored.
        if (state == PlayerState.PREPARED) {
            if (videoView != null) {
                // The scroll view variant is given display view 4 and every other view 1.
                if (videoView instanceof com.tencent.qqlive.mediaplayer.view.TVK_PlayerVideoView_Scroll) {
                    videoView.chooseDisplayView(4);
                } else {
                    videoView.chooseDisplayView(1);
                }
            }
            try {
                if (videoView != null && mediaPlayer != null) {
                    Logger.printLog(FILE_NAME, 0, 40, TAG, "start, set display or surface");
                    if (mediaPlayer.getVideoWidth() != 0 && mediaPlayer.getVideoHeight() != 0 && (Looper.myLooper() == Looper.getMainLooper())) {
                        videoView.setFixedSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
                    }

                    // The plain video view passes its SurfaceHolder; the scroll variant passes a
                    // Surface, and MediaPlayer.setSurface exists only from API level 14, hence the
                    // version check.
                    if (videoView instanceof com.tencent.qqlive.mediaplayer.view.TVK_PlayerVideoView) {
                        mediaPlayer.setDisplay(videoView.getSurfaceHolder());
                    } else if (Build.VERSION.SDK_INT >= 14) {
                        if (videoView instanceof com.tencent.qqlive.mediaplayer.view.TVK_PlayerVideoView_Scroll) {
                            mediaPlayer.setSurface(videoView.getSurface());
                        }
                    }
                } else {
                    Logger.printLog(FILE_NAME, 0, 40, TAG, "start Error");
                }
            } catch (IllegalStateException e) {
                Logger.printLog(FILE_NAME, 0, 20, TAG, "onPrepared(), " + e.toString());

            }
            // The player's start() runs on the handler thread while the state is set here, so the
            // state already reads STARTED before playback has actually begun.
            Message msg = Message.obtain(eventHandler);
            msg.what = 2;
            msg.sendToTarget();

            state = PlayerState.STARTED;
            hasData = false;
            // One-shot no-data check after noDataTimeoutMs (10000 by default). If the position
            // still equals startPosition, no data was seen and playback is not paused, it posts
            // 1002. For example, starting at 0 with no frame decoded in 10 s leaves the position
            // at 0 and reports the error.
            if (!bufferEventsDisabled) {
                synchronized (playCheckLock) {
                    // Only one such timer exists per session; cancelPlayCheckTimer in teardown
                    // clears the field so the next start can arm a new one.
                    if (playCheckTimer == null) {
                        playCheckTimer = new Timer(
                                "SystemMediaPlayer.startCheckPlayStatusTimer");

                        TimerTask checkPlayTask = new TimerTask() {

                            @Override
                            public void run() {
                                // getCurrentPosition() returns the stored playback position.
                                if (null != mediaPlayer && getCurrentPosition() == startPosition && !hasData && state != PlayerState.PAUSED) {
                                    Logger.printLog(FILE_NAME, 0, 10, TAG, "mCheckStatus, post PLAYER_SYSPLAYER_PREPARED_BUT_NODATA");
                                    Message msg = Message.obtain(eventHandler);
                                    msg.what = 6;
                                    msg.obj = 1002;
                                    msg.arg1 = startPosition;
                                    msg.arg2 = PlayerState.STARTED.ordinal();
                                    msg.sendToTarget();
                                }
                            }
                        };

                        playCheckTimer.schedule(checkPlayTask, noDataTimeoutMs);
                    }
                }
            }

            // One periodic timer per open, cancelled only in handleResetAndRelease. Every 400 ms
            // tick refreshes currentPosition from the player, even when buffer events are
            // disabled.
            synchronized (bufferEventLock) {
                if (null == bufferEventTimer) {
                    bufferEventTimer = new Timer(
                            "SystemMediaPlayer.startCheckBufferingEventTimer");
                    TimerTask checkEventTask = new TimerTask() {

                        @Override
                        public void run() {
                            // Refreshes the cached position on every tick, even with buffer events
                            // disabled; getSystemCurrentPosition keeps the old value when the
                            // player reports 0 or a value beyond the duration.
                            currentPosition = (int) getSystemCurrentPosition();

                            if (bufferEventsDisabled) {
                                return;
                            }

                            // For example, ticks one to three return here and the fourth resets
                            // the count to 0 and continues, so the analysis below sees positions
                            // about 1600 ms apart.
                            ++bufferCheckCount;
                            if (0 != bufferCheckCount % maxcheckcount) {
                                return;
                            }
                            bufferCheckCount = 0;

                            final long pos = getCurrentPosition();
                            // Before any data has been seen a position of 0 proves nothing, so the
                            // analysis waits.
                            if (null == mediaPlayer || (0 == pos && true != hasData)) {
                                return;
                            }

                            // process start/end play viewpoint
                            {
                                // if some end of the video is to be skipped, finish playback there
                                if (duration > 0 && skipEndMs > 0 && ((duration - pos - skipEndMs) <= 100)) {
                                    Logger.printLog(FILE_NAME, 0, 40, TAG, "checkBuffingEvent, skip end, times: " + skipEndMs);
                                    Message msg = Message.obtain(eventHandler);
                                    msg.what = 6;
                                    msg.obj = 0;
                                    msg.sendToTarget();
                                    return;
                                }

                                // mark that playback has moved past the start position
                                if (!hasData && pos != startPosition) {
                                    hasData = true;
                                }
                            }

                            // While buffering is reported: in non-playing states the buffering is
                            // simply closed, during a seek onSeekComplete closes it, and in
                            // STARTED it ends once the position has moved from lastBufferPosition.
                            if (buffering) {
                                if (state == PlayerState.IDLE
                                        || state == PlayerState.INITIALIZED
                                        || state == PlayerState.PREPARING
                                        || state == PlayerState.PREPARED
                                        || state == PlayerState.PAUSED
                                        || state == PlayerState.STOPPED) {
                                    cancelBufferCheckTimer();
                                    // This message 22 carries the position in arg1, unlike the
                                    // other buffering-end messages.
                                    lastBufferPosition = pos;
                                    buffering = false;
                                    if (null != clientHandler) {
                                        Message msg = new Message();
                                        msg.what = 22;
                                        msg.arg1 = (int) pos;
                                        clientHandler.sendMessage(msg);
                                    }

                                    Logger.printLog(FILE_NAME, 0, 40, TAG,
                                            "checkBuffing(): PLAYER_INFO_ENDOF_BUFFERING is sent in status "
                                                    + state);
                                } else if (state == PlayerState.PAUSED_SEEKING
                                        || state == PlayerState.STARTED_SEEKING) {
                                    Logger.printLog(
                                            FILE_NAME,
                                            0,
                                            40,
                                            TAG,
                                            "checkBuffing(): SEEKING's END_OF_BUFFERING will be sent in onSeekComplete, status "
                                                    + state);
                                } else if (state == PlayerState.STARTED) {
                                    if (lastBufferPosition != pos) {
                                        cancelBufferCheckTimer();
                                        lastBufferPosition = pos;
                                        buffering = false;
                                        if (null != clientHandler) {
                                            clientHandler.sendEmptyMessage(22);
                                        }

                                        Logger.printLog(
                                                FILE_NAME,
                                                0,
                                                40,
                                                TAG,
                                                "checkBuffing(): PLAYER_INFO_ENDOF_BUFFERING is sent because pos is changed.");
                                        return;
                                    }
                                } else {
                                    Logger.printLog(
                                            FILE_NAME,
                                            0,
                                            20,
                                            TAG,
                                            "checkBuffing(): We find a unproceeded status "
                                                    + state);
                                }
                            } else {
                                // When not buffering, only STARTED is checked for a stall; the
                                // other states leave the baseline unchanged.
                                if (state == PlayerState.IDLE
                                        || state == PlayerState.INITIALIZED
                                        || state == PlayerState.PREPARING
                                        || state == PlayerState.PREPARED
                                        || state == PlayerState.PAUSED
                                        || state == PlayerState.STOPPED
                                        || state == PlayerState.PAUSED_SEEKING
                                        || state == PlayerState.STARTED_SEEKING) {
                                    // nothing to do
                                } else if (state == PlayerState.STARTED) {
                                    // A stall is the same non-zero position on two analyses about
                                    // 1600 ms apart. The skip flag set after a seek absorbs one
                                    // such match, and a position equal to the duration is the end
                                    // of the video, not a stall.
                                    if (lastBufferPosition == pos && 0 != pos) {
                                        if (skipNextBufferCheck) {
                                            skipNextBufferCheck = false;
                                            return;
                                        }

                                        if (0 == duration) {
                                            duration = mediaPlayer.getDuration();
                                        }

                                        if (duration != pos) {
                                            buffering = true;
                                            if (null != clientHandler) {
                                                clientHandler.sendEmptyMessage(21);
                                            }
                                            // Arms the buffer timeout, which reports 1009 if the
                                            // position has still not moved after bufferTimeoutMs.
                                            startBufferCheckTimer();
                                        }
                                    } else {
                                        // A moved position becomes the new baseline for the next
                                        // analysis.
                                        lastBufferPosition = pos;
                                    }
                                } else {
                                    Logger.printLog(
                                            FILE_NAME,
                                            0,
                                            20,
                                            TAG,
                                            "checkBuffing(): We find a unproceeded status "
                                                    + state);
                                }
                            }
                        }
                    };
                    // Runs at once and then every 400 ms until teardown cancels it; the null check
                    // above keeps it to one poll per session.
                    bufferEventTimer.schedule(checkEventTask, 0,
                            checkBufferInterval);
                }
            }
        } else if (state == PlayerState.PAUSED || state == PlayerState.PAUSED_SEEKING) {
            Logger.printLog(FILE_NAME, 0, 40, TAG, "Resume");

            Message msg = Message.obtain(eventHandler);
            msg.what = 2;
            msg.sendToTarget();

            // Resuming keeps any seek in flight in its seeking flavour so onSeekComplete still
            // finishes it.
            if (state == PlayerState.PAUSED_SEEKING) {
                state = PlayerState.STARTED_SEEKING;
            } else {
                state = PlayerState.STARTED;
            }
        } else {
            return;
        }

    }

    /**
     * Blocks the caller until the handler thread has torn the player down or 2500 ms have passed.
     * resourceReleaser and eventHandler are created by open(), so stop() relies on an earlier
     * open().
     */
    @Override
    public void stop() throws Exception {
        synchronized (stopLock) {
            if (stopCheckTimer == null) {
                stopCheckTimer = new Timer("SystemMediaPlayer.startCheckStopTimer");
                TimerTask stopTask = new TimerTask() {

                    @Override
                    public void run() {
                        // The fallback releases a permit only if the stop handler has not set
                        // released, then cancels its own timer so a later stop() can arm a new
                        // one.
                        if (null != resourceReleaser) {
                            synchronized (resourceReleaser) {
                                if (!released) {
                                    Logger.printLog(FILE_NAME, 0, 40, TAG,
                                            "startCheckStopTimer.release");
                                    released = true;
                                    resourceReleaser.release();
                                }
                            }
                        }
                        cancelStopCheckTimer();
                    }
                };
                stopCheckTimer.schedule(stopTask, 2500);
            }
        }

        Message msg = Message.obtain(eventHandler);
        msg.what = 5;
        msg.sendToTarget();
        // The semaphore starts with zero permits, so this waits for a release from the stop
        // handler, from any message handled in STOPPED, or from the fallback.
        resourceReleaser.acquire();
    }

    /**
     * Posts a seek (message 4). mode 2 takes position in milliseconds, 4 as a percentage of the
     * duration.
     */
    @Override
    public void seekTo(int position, int mode) throws Exception {
        // Returns at once; the state check is made on the handler thread, so a seek before
        // playback has started is only logged and dropped.
        Message msg = Message.obtain(eventHandler);
        msg.what = 4;
        msg.arg1 = position;
        msg.arg2 = mode;
        msg.sendToTarget();
    }

    /**
     * get total play time in milliseconds
     */
    @Override
    public long getDuration() {
        // Until playback starts this returns the cached value set by onPrepared, or 0; afterwards
        // it asks the player once if the cache is still 0.
        if ((mediaPlayer == null) || (state == PlayerState.IDLE) || (state == PlayerState.INITIALIZED) || (state == PlayerState.PREPARING)
                || (state == PlayerState.PREPARED) || (state == PlayerState.STOPPED)) {
            return duration;
        }

        if (0 == duration) {
            duration = mediaPlayer.getDuration();
        }

        return duration;
    }

    /**
     * get current play position in milliseconds
     */
    @Override
    public long getCurrentPosition() {
        // The player is not queried here: PREPARED reports the start position, a seeking state
        // reports the seek target, and otherwise the value last refreshed by the poll is returned.
        if ((mediaPlayer != null) && (state != PlayerState.IDLE) && (state != PlayerState.INITIALIZED) && (state != PlayerState.PREPARING)
                && (state != PlayerState.STOPPED)) {
            if (state == PlayerState.PREPARED) {
                currentPosition = startPosition;
            } else if (state == PlayerState.STARTED_SEEKING || state == PlayerState.PAUSED_SEEKING) {
                currentPosition = (int) lastSeekPosition;
            }
        }

        // A position above a known duration is replaced by the previously returned one. For
        // example, duration 120000, currentPosition 121000 and lastPosition 119600 return 119600.
        if ((currentPosition > duration) && (duration > 0)) {
            Logger.printLog(FILE_NAME, 0, 40, TAG, "getCurrentPostion, position error , posi: " + currentPosition + ", lastPosi: "
                    + lastPosition + ", duration: " + duration);
            currentPosition = lastPosition;
        }

        lastPosition = currentPosition;
        return lastPosition;
    }

    @Override
    public long getBufferLength() {
        return 0;
    }

    @Override
    public int getVideoWidth() {
        // Width is 0 until the player has finished preparing and after a stop.
        if ((mediaPlayer == null) || (state == PlayerState.IDLE) || (state == PlayerState.INITIALIZED) || (state == PlayerState.PREPARING)
                || (state == PlayerState.STOPPED)) {
            Logger.printLog(FILE_NAME, 0, 40, TAG, "getVideoWidth() is called in improper situation: " + state);
            return 0;
        }

        /* get video width */
        return mediaPlayer.getVideoWidth();
    }



    @Override
    public int getDecoderType() {
        return 0;
    }

    @Override
    public int getCurrentDecoder() {
        return 0;
    }

    @Override
    public int getCurrentClipNo() {
        return 0;
    }

    @Override
    public int getPlayerDetail() {
        return 0;
    }

    @Override
    public void setScreenShotEnabled(boolean enable) {
    }

    @Override
    public int getVideoHeight() {
        if ((mediaPlayer == null) || (state == PlayerState.IDLE) || (state == PlayerState.INITIALIZED) || (state == PlayerState.PREPARING)
                || (state == PlayerState.STOPPED)) {
            Logger.printLog(FILE_NAME, 0, 40, TAG, "getVideoHeight() is called in improper situation: " + state);
            return 0;
        }

        /* get video height */
        return mediaPlayer.getVideoHeight();
    }

    @Override
    public int getStrategyCode() {
        return 0;
    }

    @Override
    public int getErrorCode() {
        return 0;
    }

    /**
     * Every option is stored in extraParams by category; only categories 4 and 6 change behaviour
     * here.
     */
    @Override
    public void setOption(int category, String content) {
        if (null == extraParams) {
            extraParams = new SparseArray<String>();
        }

        extraParams.append(category, content);

        // 4: buffer timeout, 6: disable buffer events
        if (4 == category) {
            try {
                Logger.printLog(FILE_NAME, 0, 40, TAG,
                        "setExtraParameters() PLAYER_BASE_KEY_BUFFER_TIMEOUT: " + content);
                // Content that is not an integer throws, is logged, and leaves both timeouts at
                // their previous values.
                bufferTimeoutMs = noDataTimeoutMs = Integer.valueOf(content);
            } catch (Exception e) {
                Logger.printLog(FILE_NAME, 0, 40, TAG, "setExtraParameters() PLAYER_BASE_KEY_BUFFER_TIMEOUT, exception");
            }

        } else if (6 == category) {
            // Only 1 disables; any other result enables timer-based buffering detection.
            // handleResetAndRelease resets the flag, so the setting lasts for one open.
            int disabled = Utils.getIntOrDefault(content, 2);
            // The no-data timer reads this flag only when start() runs from PREPARED, while the
            // poll and seeks read it each time, so setting it before start() covers all three.
            if (disabled == 1) {
                bufferEventsDisabled = true;
            } else {
                bufferEventsDisabled = false;
            }
        }
    }

    @Override
    public boolean isPlaying() {
        if (mediaPlayer == null) {
            Logger.printLog(FILE_NAME, 0, 40, TAG, "isPlaying() is called when mMediaPlayer is null!");
            return false;
        }

        /* whether in playing state */
        boolean bPlaying = false;
        // The player is asked only in states where it holds a prepared source; otherwise the
        // answer is false.
        if ((state == PlayerState.PREPARED) || (state == PlayerState.STARTED) || (state == PlayerState.PAUSED)
                || (state == PlayerState.STARTED_SEEKING) || (state == PlayerState.PAUSED_SEEKING)) {
            bPlaying = mediaPlayer.isPlaying();
        }

        return bPlaying;
    }

    @Override
    public int getBufferedPercent() {
        return bufferPercent;
    }

    @Override
    public boolean setExternalSubtitlePath(String path, String format) {
        return false;
    }

    @Override
    public boolean isPaused() {
        // A seek begun while paused still counts as paused.
        return (PlayerState.PAUSED == state || PlayerState.PAUSED_SEEKING == state);
    }

    @Override
    public void setForceSoftwareDecoder(boolean force) {

    }

    @Override
    public int getPlayerType() {
        return 1;
    }

    /**
     * All player calls that change its state (setDataSource, prepareAsync, start, seekTo, stop,
     * reset, release) run here on the session's handler thread in posting order.
     */
    private class EventHandler extends Handler {
        public EventHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {
            // Once stopped, every handled message releases a permit, waking a thread blocked in
            // stop().
            if (state == PlayerState.STOPPED) {
                resourceReleaser.release();
            }

            switch (msg.what) {
                // Listeners are set on every open because the player may be a new instance after
                // the previous teardown.
                case 1:
                    // open
                    Logger.printLog(FILE_NAME, 0, 40, TAG,
                            "eventHandler OPEN_MSG");
                    if (mediaPlayer == null) {
                        Logger.printLog(FILE_NAME, 0, 10, TAG,
                                "openAndPrepared() error, null pointer: ");
                        break;
                    } else {
                        Logger.printLog(FILE_NAME, 0, 40, TAG,
                                "openAndPrepared()");
                    }

                    // set listener
                    mediaPlayer.setOnPreparedListener(preparedListener);

                    mediaPlayer
                            .setOnCompletionListener(completionListener);
                    mediaPlayer.setOnErrorListener(errorListener);
                    mediaPlayer.setOnInfoListener(infoListener);
                    mediaPlayer
                            .setOnBufferingUpdateListener(bufferingUpdateListener);
                    mediaPlayer
                            .setOnSeekCompleteListener(seekCompleteListener);
                    mediaPlayer
                            .setOnVideoSizeChangedListener(videoSizeListener);

                    try {
                        mediaPlayer.setDataSource(context, Uri.parse(url));
                        mediaPlayer
                                .setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mediaPlayer.setScreenOnWhilePlaying(true);

                        // PREPARING is set before prepareAsync: onPrepared comes on the looper of
                        // the thread that made the player, which may run it before this returns.
                        state = PlayerState.PREPARING;
                        mediaPlayer.prepareAsync();

                        // One-shot prepare watchdog after prepareTimeoutMs (15000). The task
                        // rechecks the field under the lock so it does nothing once onPrepared or
                        // teardown has cancelled it; if still PREPARING it posts 1001 with the
                        // start position.
                        synchronized (prepareLock) {
                            if (prepareCheckTimer == null) {
                                prepareCheckTimer = new Timer(
                                        "SystemMediaPlayer.startCheckPreparingTimer");
                                TimerTask preTask = new TimerTask() {

                                    @Override
                                    public void run() {
                                        synchronized (prepareLock) {
                                            if (prepareCheckTimer == null) {
                                                return;
                                            }
                                        }
                                        if (state == PlayerState.PREPARING) {
                                            Logger.printLog(FILE_NAME, 0, 10, TAG, "mCheckPreparingStatus, post PLAYER_SYSPLAYER_PREPARE_TIMEOUT");
                                            Message msg = Message.obtain(eventHandler);
                                            msg.what = 6;
                                            msg.obj = 1001;
                                            msg.arg1 = startPosition;
                                            msg.arg2 = PlayerState.PREPARING.ordinal();
                                            msg.sendToTarget();
                                        }
                                    }
                                };

                                prepareCheckTimer.schedule(preTask, prepareTimeoutMs);
                            }
                        }
                    } catch (IllegalStateException e) {
                        cancelPrepareCheckTimer();
                        Logger.logThrowable(TAG, e);
                        Logger.printLog(FILE_NAME, 0, 40, TAG,
                                "OpenPlayerByURL() IllegalStateException: " + e.toString());
                        Message rmsg = Message.obtain(eventHandler);
                        rmsg.what = 6;
                        rmsg.obj = 1003;
                        rmsg.arg1 = startPosition;
                        rmsg.arg2 = PlayerState.PREPARING.ordinal();
                        rmsg.sendToTarget();
                        break;
                    } catch (IllegalArgumentException e) {
                        Logger.logThrowable(TAG, e);
                        Logger.printLog(FILE_NAME, 0, 40, TAG,
                                "OpenPlayerByURL() IllegalArgumentException: " + e.toString());
                        Message rmsg = Message.obtain(eventHandler);
                        rmsg.what = 6;
                        rmsg.obj = 1004;
                        rmsg.arg1 = startPosition;
                        rmsg.arg2 = PlayerState.PREPARING.ordinal();
                        rmsg.sendToTarget();
                        break;
                    } catch (SecurityException e) {
                        Logger.logThrowable(TAG, e);
                        Logger.printLog(FILE_NAME, 0, 40, TAG,
                                "OpenPlayerByURL() SecurityException: " + e.toString());

                        Message rmsg = Message.obtain(eventHandler);
                        rmsg.what = 6;
                        rmsg.obj = 1005;
                        rmsg.arg1 = startPosition;
                        rmsg.arg2 = PlayerState.PREPARING.ordinal();
                        rmsg.sendToTarget();
                        break;
                    } catch (IOException e) {
                        Logger.logThrowable(TAG, e);
                        Logger.printLog(FILE_NAME, 0, 40, TAG,
                                "OpenPlayerByURL() IOException: " + e.toString());

                        Message rmsg = Message.obtain(eventHandler);
                        rmsg.what = 6;
                        rmsg.obj = 1012;
                        rmsg.arg1 = startPosition;
                        rmsg.arg2 = PlayerState.PREPARING.ordinal();
                        rmsg.sendToTarget();
                        break;
                    } catch (Exception e) {
                        Logger.logThrowable(TAG, e);
                        Logger.printLog(FILE_NAME, 0, 40, TAG,
                                "OpenPlayerByURL() Exception: " + e.toString());

                        Message rmsg = Message.obtain(eventHandler);
                        rmsg.what = 6;
                        rmsg.obj = 1013;
                        rmsg.arg1 = startPosition;
                        rmsg.arg2 = PlayerState.PREPARING.ordinal();
                        rmsg.sendToTarget();
                        break;
                    }

                    break;
                case 2:
                    // start
                    mediaPlayer.start();

                    break;
                case 4:

                    // seek msg
                    int value = msg.arg1;
                    // arg1 is the target and arg2 the mode, as posted by seekTo.
                    int mode = msg.arg2;

                    // Seeks are taken only once playback has started. The seeking states make
                    // getCurrentPosition() report the target until onSeekComplete.
                    if ((state != PlayerState.STARTED) && (state != PlayerState.PAUSED)
                            && (state != PlayerState.STARTED_SEEKING) && (state != PlayerState.PAUSED_SEEKING)) {
                        Logger.printLog(FILE_NAME, 0, 20, TAG,
                                "SeekTo:error state:" + state);
                        break;
                    }

                    // The seeking flavour follows the current one, so a seek during a pause stays
                    // paused.
                    if ((state == PlayerState.STARTED) || (state == PlayerState.STARTED_SEEKING)) {
                        state = PlayerState.STARTED_SEEKING;
                    } else {
                        state = PlayerState.PAUSED_SEEKING;
                    }

                    Logger.printLog(FILE_NAME, 0, 40, TAG,
                            "In SysPlayer SeekTo: value= " + value + " mode= " + mode);

                    if (0 == duration) {
                        duration = mediaPlayer.getDuration();
                    }

                    // if seek near the end, send STREAM_END
                    if (!mediaPlayer.isLooping()
                            && ((mode == 2 && 0 != duration && (duration - value) < 3000)
                            || (mode == 4 && value == 100))) {
                        Logger.printLog(FILE_NAME, 0, 40, TAG,
                                "In SysPlayer SeekTo, near to end, value= " + value + " mode= " + mode);

                        Message rmsg = Message.obtain(eventHandler);
                        rmsg.what = 6;
                        rmsg.obj = 0;
                        rmsg.sendToTarget();
                        break;
                    }

                    // mediaplayer's seek
                    if (mode == 2) {
                        // getCurrentPosition() returns this until the seek completes.
                        lastSeekPosition = value;
                        mediaPlayer.seekTo(value);

                        // If a buffering timeout is already running, its baseline moves to the new
                        // target instead of starting a second timer.
                        if (buffering) {
                            bufferCheckPosition = value;
                        } else {
                            // With buffer events enabled a seek is reported as a buffering start
                            // (21) and guarded by the timeout; onSeekComplete later sends 22.
                            if (!bufferEventsDisabled) {
                                buffering = true;
                                if (null != clientHandler) {
                                    clientHandler
                                            .sendEmptyMessage(21);
                                }
                                startBufferCheckTimer();
                            }
                        }
                    } else if (mode == 4) {
                        if (0 == duration) {
                            duration = mediaPlayer.getDuration();
                        }
                        // For example duration 200000 and value 25 give 200000 * 25 / 100 = 50000
                        // ms.
                        int seekPoint = (int) (duration * value / 100);
                        lastSeekPosition = seekPoint;
                        mediaPlayer.seekTo((int) (seekPoint));

                        if (buffering) {
                            bufferCheckPosition = seekPoint;
                        } else {
                            if (!bufferEventsDisabled) {
                                buffering = true;
                                if (null != clientHandler) {
                                    clientHandler
                                            .sendEmptyMessage(21);
                                }
                                startBufferCheckTimer();
                            }
                        }
                    } else {
                        Logger.printLog(FILE_NAME, 0, 20, TAG,
                                "Wrong Seek Mode: " + mode);
                        break;
                    }

                    break;
                // Stop tears down with a null message, so no end or error code is reported, then
                // silences the client. An exception, such as the player already being null after
                // an error teardown, is only logged, and the waiting caller is still released
                // below.
                case 5:
                    // stop
                    if (state == PlayerState.STOPPED) {
                        Logger.printLog(FILE_NAME, 0, 20, TAG,
                                "Stop:error state: " + state);
                    }
                    state = PlayerState.STOPPED;

                    try {
                        Logger.printLog(FILE_NAME, 0, 40, TAG, "handleStop()");
                        mediaPlayer.stop();

                        handleResetAndRelease(null);
                        clientHandler = null;
                    } catch (Exception e) {
                        Logger.printLog(FILE_NAME, 0, 10, TAG,
                                "stop_Async exception: ");
                    }

                    cancelStopCheckTimer();

                    // Wakes the thread blocked in stop().
                    if (null != resourceReleaser) {
                        synchronized (resourceReleaser) {
                            if (!released) {
                                Logger.printLog(FILE_NAME, 0, 40, TAG, "handleResetAndRelease.release");
                                released = true;
                            }

                            resourceReleaser.release();
                        }
                    }

                    break;
                case 6:
                    // error or end: reset, release and report
                    handleResetAndRelease(msg);
                    break;
                default:
                    Logger.printLog(FILE_NAME, 0, 40, TAG,
                            "eventHandler unknow msg");
                    break;
            }

        }
    }

    /**
     * The method lock and the per-timer lock are both taken; the timer tasks check the same field
     * under the per-timer lock. Calling it with no timer does nothing.
     */
    private synchronized void cancelPlayCheckTimer() {
        synchronized (playCheckLock) {
            if (playCheckTimer != null) {
                playCheckTimer.cancel();
                playCheckTimer = null;
            }
        }
    }

    private synchronized void cancelPrepareCheckTimer() {
        synchronized (prepareLock) {
            if (prepareCheckTimer != null) {
                prepareCheckTimer.cancel();
                prepareCheckTimer = null;
            }
        }
    }

    /**
     * Captures the baseline position and arms a one-shot timeout. For example, a position of 0
     * falls back to startPosition. If a timer already exists, only the baseline and flag change.
     */
    private void startBufferCheckTimer() {
        Logger.printLog(FILE_NAME, 0, 40, TAG,
                "startCheckBufferTimer");

        bufferCheckPosition = getCurrentPosition();

        // fall back to the start position when no position is known yet
        if (0l == bufferCheckPosition) {
            bufferCheckPosition = startPosition;
        }

        buffering = true;

        synchronized (bufferLock) {
            if (bufferCheckTimer == null) {
                bufferCheckTimer = new Timer(
                        "SystemMediaPlayer.mCheckBufferTimeoutTimer");
                TimerTask bufTask = new TimerTask() {

                    @Override
                    public void run() {
                        synchronized (bufferLock) {
                            if (bufferCheckTimer == null) {
                                return;
                            }
                        }

                        // A moved position means buffering ended before the timeout; only the flag
                        // is cleared, as 22 is sent elsewhere.
                        if (bufferCheckPosition != getCurrentPosition()) {
                            Logger.printLog(FILE_NAME, 0, 40, TAG, "mCheckBufferStatus, position not equal");
                            buffering = false;
                        } else {
                            // No movement is expected while paused or merely prepared, so that is
                            // not a failure.
                            if (PlayerState.PAUSED == state || PlayerState.PREPARED == state) {
                                Logger.printLog(FILE_NAME, 0, 40, TAG, "mCheckBufferStatus, paused state");
                                buffering = false;
                            } else {
                                // Otherwise the stall is reported as 1009 with the baseline in
                                // arg1 and the current state ordinal in arg2.
                                Logger.printLog(FILE_NAME, 0, 40, TAG, "mCheckBufferStatus post error");
                                Message msg = Message.obtain(eventHandler);
                                msg.what = 6;
                                msg.obj = 1009;
                                msg.arg1 = (int) bufferCheckPosition;
                                msg.arg2 = state.ordinal();
                                msg.sendToTarget();
                                buffering = false;
                            }
                        }
                    }
                };

                bufferCheckTimer.schedule(bufTask, bufferTimeoutMs);
            }
        }
    }

    /**
     * Also clears the buffering flag, which callers rely on as part of ending a buffering period.
     */
    private synchronized void cancelBufferCheckTimer() {
        Logger.printLog(FILE_NAME, 0, 40, TAG,
                "destroyCheckBufferTimer");

        buffering = false;

        synchronized (bufferLock) {
            if (bufferCheckTimer != null) {
                bufferCheckTimer.cancel();
                bufferCheckTimer = null;
            }
        }
    }

    /**
     * Stops the 400 ms poll; purge drops cancelled tasks before the timer itself is cancelled.
     */
    private synchronized void cancelBufferEventTimer() {
        synchronized (bufferEventLock) {
            if (null != bufferEventTimer) {
                bufferEventTimer.purge();
                bufferEventTimer.cancel();
                bufferEventTimer = null;
            }
        }
    }

    /**
     * Fallback timer for stop(); it is created under stopLock and cleared both by its own task and
     * by the stop handler.
     */
    private Timer stopCheckTimer = null;

    private synchronized void cancelStopCheckTimer() {
        synchronized (stopLock) {
            if (stopCheckTimer != null) {
                stopCheckTimer.cancel();
                stopCheckTimer = null;
            }
        }
    }

    @Override
    public String getCurrentSubText() {
        return "";
    }

    @Override
    public String[] getSubtitleList() {
        return null;
    }

    @Override
    public String[] getAudioTrackList() {
        return null;
    }

    @Override
    public boolean setCurrentSubtitle(int index) {
        return false;
    }

    @Override
    public boolean setCurrentAudioTrack(int index) {
        return false;
    }

    /**
     * The state becomes STOPPED first so listeners and timer tasks that check it stop acting. The
     * player is detached, reset, released and nulled, and every watchdog but the stop fallback is
     * cancelled. Then the end or error code is forwarded, the handler thread is quit, and the
     * buffer-events option goes back to enabled for the next open.
     */
    private void handleResetAndRelease(Message msg) {
        state = PlayerState.STOPPED;

        Logger.printLog(FILE_NAME, 0, 40, TAG,
                "handleResetAndRelease()");
        if (null != msg && null != msg.obj) {
            Logger.printLog(FILE_NAME, 0, 40, TAG,
                    "msg.obj = " + msg.obj);
        }

        if (null != mediaPlayer) {
            mediaPlayer.setDisplay(null);
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        bufferCheckCount = 0;
        cancelPlayCheckTimer();
        cancelPrepareCheckTimer();

        cancelBufferCheckTimer();
        cancelBufferEventTimer();

        // handle error message
        if (null != msg && null != msg.obj && null != clientHandler) {
            // Every message 6 posted in this class carries an Integer in obj; it becomes the
            // client message's what with the position and state ordinal copied from arg1 and arg2,
            // and the client is then silenced.
            int error = (Integer) msg.obj;
            Message rmsg = Message.obtain();
            rmsg.what = error;
            rmsg.arg1 = msg.arg1;
            rmsg.arg2 = msg.arg2;
            clientHandler.sendMessage(rmsg);

            clientHandler = null;
        }

        // release handler thread
        if (null != handlerThread) {
            // This usually runs on the thread being quit; quit lets the current message finish and
            // discards any still queued.
            handlerThread.quit();
            handlerThread = null;
        }

        bufferEventsDisabled = false;
    }

    /**
     * The only place the player's own position is read: not-ready states return the cache,
     * PREPARED returns the start position, and a reading is kept only if it lies in (0, duration];
     * exceptions keep the cache.
     */
    private long getSystemCurrentPosition() {
        if ((mediaPlayer == null) || (state == PlayerState.IDLE) || (state == PlayerState.INITIALIZED) || (state == PlayerState.PREPARING)
                || (state == PlayerState.STOPPED)) {
            return currentPosition;
        }

        if (state == PlayerState.PREPARED) {
            return startPosition;
        }

        try {
            int position = mediaPlayer.getCurrentPosition();
            // getDuration() returns the length here, fetching it if it is still 0.
            if (position > 0 && (position <= getDuration())) {
                currentPosition = position;
            }
        } catch (Exception e) {
            Logger.printLog(FILE_NAME, 0, 40, TAG, "SystemMediaPlayer.getSystemCurrentPosition =" + e.toString());
        }

        return currentPosition;
    }

    @Override
    public boolean setMuted(boolean mute) {
        // With no player the request is only remembered and false is returned; onPrepared applies
        // a pending mute.
        if (null == mediaPlayer) {
            Logger.printLog(FILE_NAME, 0, 40, TAG, "setOutputMute, player is null");
            outputMuted = mute;
            return false;
        }

        try {
            if (mute) {
                mediaPlayer.setVolume(0.f, 0.f);
                outputMuted = true;
                Logger.printLog(FILE_NAME, 0, 40, TAG, "setOutputMute, true");
            } else {
                AudioManager audioManager =
                        (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                // Unmuting uses the ratio of the music stream's current to maximum volume, for
                // example 6 / 15 = 0.4; a ratio of 0 leaves the player volume unchanged.
                float volume =
                        (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                                / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                if (volume != 0.f) {
                    mediaPlayer.setVolume(volume, volume);
                }

                outputMuted = false;
                Logger.printLog(FILE_NAME, 0, 40, TAG,
                        "setOutputMute, false, volume: " + volume);
            }

            return true;
        } catch (Exception e) {
            Logger.printLog(FILE_NAME, 0, 40, TAG, "setOutputMute, Exception: " + e.toString());
            return false;
        }
    }

    @Override
    public void setTimecostInfo(int getvinfo, int getkey, int syncTime, int ts, int m3u8, int reserved) {

    }

    @Override
    public void setLooping(boolean loop) {
        Logger.printLog(FILE_NAME, 0, 40, TAG,
                "setLoopback : " + loop);
        // Has no effect while no player exists, such as after a stop and before the next open; a
        // looping player is never ended by a near-end seek.
        if (null != mediaPlayer) {
            mediaPlayer.setLooping(loop);
        }

    }

    @Override
    public boolean getOutputMute() {
        return outputMuted;
    }
}
