/*
 * Wraps one replaceable ITVKPlayerBase in a state machine of nine integer states, guarded by a
 * shared read/write lock. The normal call order is prepare, then openUrls, then the prepared
 * event, then start, pause and seekTo, then stop, and release last. Events from the underlying
 * player are posted to a Handler and processed on that handler's looper, where they move the state
 * and call the listener fields. On a player error the next candidate from the PlayerSelector is
 * built and reopened at the saved position. When the render surface is destroyed the player is
 * stopped, and it is rebuilt when a surface is created again. Settings are cached in fields and
 * replayed by setPlayerParams onto every newly created player.
 */
package com.tencent.qqlive.multimedia.tvkplayer.newlogic;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.multimedia.tvkcommon.utils.IntParser;
import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.multimedia.tvkcommon.utils.TVKReadWriteLock;
import com.tencent.qqlive.multimedia.tvkmonet.a.MonetFactory;
import com.tencent.qqlive.multimedia.tvkmonet.a.MonetProcess;
import com.tencent.qqlive.multimedia.tvkmonet.api.ITVKPlayerProcess;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerMsg;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.multimedia.tvkplayer.logic.TVKInternException;
import com.tencent.qqlive.multimedia.tvkplayer.logic.TVKPlayerStrategy;
import com.tencent.qqlive.multimedia.tvkplayer.player.IRenderView;
import com.tencent.qqlive.multimedia.tvkplayer.player.ITVKPlayerBase;
import com.tencent.qqlive.multimedia.tvkplayer.player.TVKPlayerBaseFactory;
import com.tencent.qqlive.multimedia.tvkplayer.vodcgi.TVKVideoInfo;

import java.util.Map;

/**
 * State fields are read and written under lock, while listener fields are plain references read
 * without it. Listener calls are made after the lock is released, so a listener can call back into
 * this object without blocking on the lock.
 */
public class TVKMediaPlayerImpl implements PlayerControl {
    private static final String TAG = "MediaPlayerMgr[TVKMediaPlayerImpl.java]";

    // 播放器状态
    private static final int PLAYER_STATE_UPINIT = 0;
    /**
     * The numeric order matters because many checks use < or >. For example, playState <
     * PLAYER_STATE_PREPARED covers only UPINIT, INITED and PREPARING. ERROR (7) and SUSPEND (8)
     * sit above START, so a check such as "< START" does not exclude them, and methods test for
     * them separately.
     */
    private static final int PLAYER_STATE_INITED = 1;
    private static final int PLAYER_STATE_PREPARING = 2;
    private static final int PLAYER_STATE_PREPARED = 3;
    private static final int PLAYER_STATE_START = 4;
    private static final int PLAYER_STATE_PAUSE = 5;
    private static final int PLAYER_STATE_COMPLETE = 6;
    private static final int PLAYER_STATE_ERROR = 7;
    private static final int PLAYER_STATE_SUSPEND = 8;

    // surface 事件消息
    private static final int PLAYER_SURFACE_CREATED = -2147483640;
    /**
     * These sit just above Integer.MIN_VALUE, so they cannot clash with the player event codes
     * (0-40, 112xxx, 113xxx) that share the same handler switch.
     */
    private static final int PLAYER_SURFACE_CHANGED = -2147483639;
    private static final int PLAYER_SURFACE_DESTROYED = -2147483638;

    /**
     * Null after an error, a surface loss or stop until a replacement is assigned, which is why
     * most methods refuse to touch it in UPINIT, ERROR and SUSPEND.
     */
    private ITVKPlayerBase playerBase = null;
    /**
     * Gives the candidate player ids in order. nextPlayer() returning 0 means no candidates are
     * left, and getCurrentPlayer() names the id now in use for rebuilds.
     */
    private PlayerSelector playerBackupList = null;
    private TVKPlayerVideoInfo videoInfo = null;
    private TVKNetVideoInfo netVideoInfo = null;
    private Context context = null;
    private boolean loopbackEnabled = false;
    private long loopbackStartMs = 0;
    private long loopbackEndMs = 0;
    private boolean outputMuted = false;
    private float audioGainRatio = 1.0f;
    /**
     * Computed once in prepare from the net video info and reused for every backup or rebuilt
     * player.
     */
    private int serverFormat = 0;
    private String audioTrackName = "";
    /**
     * A negative value means "never set": setPlayerParams forwards the ratio only when it is above
     * 0.
     */
    private float playSpeedRatio = -1.0f;
    /**
     * Zero means "not fetched yet". getDuration fills it lazily, and setPlayerParams reads it for
     * the accurate-start option.
     */
    private long durationMs = 0;
    /**
     * Set by openUrls, forced to 0 for play types 1 and 8. It is the fallback resume point
     * whenever no positive current position is known.
     */
    private long startPositionMs = 0;
    private long extraParam = 0;
    /**
     * url and urlArray are what createAndOpenPlayer opens on every rebuilt or backup player;
     * switchDefinition overwrites them, so a rebuild opens the newest definition.
     */
    private String url = null;
    private String[] urlArray = null;
    private boolean useP2p = false;
    private boolean resetDecoder = false;
    /**
     * Position at which a rebuilt or backup player is opened. It is written on error and on
     * surface loss, and getCurrentPosition reports it while no live player exists.
     */
    private long resumePositionMs = 0;
    private int videoWidth = 0;
    private int videoHeight = 0;
    private long startPosition = 0;
    private long endPosition = 0;
    /**
     * Only when this is true is the range replayed onto new players, so a range of 0..0 set by
     * setPlayRange is still applied.
     */
    private boolean startEndPositionSet = false;
    private Map<String, String> httpHeaders = null;

    private int playState = PLAYER_STATE_UPINIT;
    /**
     * State to restore once a backup or rebuilt player is ready. It is written on error and on
     * surface loss, and by start/pause while a restart is pending.
     */
    private int pendingState = PLAYER_STATE_UPINIT;
    /**
     * True from a successful backup switch until that backup reports prepared. While it is set,
     * start/pause only record the wanted state, and handlePrepared routes through handleStart.
     */
    private boolean restartPending = false;
    /**
     * Written by the stop worker thread under the write lock, then polled by stop() between waits.
     */
    private boolean stopCompleted = false;
    /**
     * Guards against a second stop() while one is already waiting for its worker thread.
     */
    private boolean stopping = false;
    /**
     * Set when prepared arrives before the render surface is ready. handleSurfaceCreate then
     * delivers the held-back onPrepared.
     */
    private boolean preparedWaitingSurface = false;
    /**
     * A seek requested before PREPARED is kept here with its mode and replayed on prepared. Only
     * the last request survives, and a value of 0 counts as "none", so a pending seek to 0 is not
     * replayed.
     */
    private int pendingSeekMs = 0;
    private int pendingSeekExtra = 0;
    /**
     * Bound to the looper chosen in prepare. release sets it to null, which makes the event and
     * surface callbacks drop their messages.
     */
    private PlayerHandler handler = null;
    private IRenderView renderSurface = null;
    /**
     * Created lazily by getPlayerProcess, attached to each new player in setPlayerParams, and
     * released in release.
     */
    private MonetProcess monetProcess = null;

    private TVKReadWriteLock lock = new TVKReadWriteLock();

    /**
     * No player or handler exists yet; both are made by prepare, and the state stays UPINIT until
     * then.
     */
    public TVKMediaPlayerImpl(@NonNull Context context, @NonNull IRenderView renderSurface) {
        this.context = context;
        this.renderSurface = renderSurface;
    }

    private String stateName(int state) {
        String stateName = "";

        switch (state) {
            case PLAYER_STATE_UPINIT:
                stateName = "Uninit";
                break;
            case PLAYER_STATE_INITED:
                stateName = "Inited";
                break;
            case PLAYER_STATE_PREPARING:
                stateName = "Preparing";
                break;
            case PLAYER_STATE_PREPARED:
                stateName = "Prepared";
                break;
            case PLAYER_STATE_START:
                stateName = "Start";
                break;
            case PLAYER_STATE_PAUSE:
                stateName = "Pause";
                break;
            case PLAYER_STATE_COMPLETE:
                stateName = "Completed";
                break;
            case PLAYER_STATE_ERROR:
                stateName = "Error";
                break;
            case PLAYER_STATE_SUSPEND:
                stateName = "Suspend";
                break;
        }

        return stateName;
    }

    /**
     * Ids 1-3 match the cases in createPlayer; any other id is logged as "unknown".
     */
    private static String playerName(int playerId) {
        String name = "unknown";

        switch (playerId) {
            case 1:
                name = "Android MediaPlayer";
                break;
            case 2:
                name = "Self MediaPlayer";
                break;
            case 3:
                name = "Self MediaPlayer HW";
                break;
        }

        return name;
    }

    /**
     * Builds the player for one selector id. Id 1 is the system player tied to the render view, id
     * 2 the self-developed player, and id 3 the same player forced to hardware decoding. Factory
     * failures become error 111006 and unknown ids become 111001. The callbacks installed below
     * read the listener fields at call time, so listeners set after creation still take effect on
     * this player.
     */
    private ITVKPlayerBase createPlayer(int playerId) {
        ITVKPlayerBase player;

        switch (playerId) {
            case 1: {
                player = TVKPlayerBaseFactory.CreateSystemMediaPlayer(context, renderSurface);
                break;
            }
            case 2: {
                try {
                    player = TVKPlayerBaseFactory.CreateSelfDevelopedMediaPlayer(context);
                } catch (Exception err) {
                    throw new TVKInternException(111006, err.toString());
                }
                break;
            }
            case 3: {
                try {
                    player = TVKPlayerBaseFactory.CreateSelfDevelopedMediaPlayer(context);
                } catch (Exception err) {
                    throw new TVKInternException(111006, err.toString());
                }
                // setPlayerParams runs after this and may still call forcedToSoftwareDecoder on
                // the same player.
                player.forcedToHardareDecoder();
                break;
            }
            default:
                throw new TVKInternException(111001, "unknown player id.");
        }

        // Player events are not handled on the thread that raises them. They are posted to the
        // handler, so all state changes driven by events happen on the handler's looper.
        player.setPlayerCallBack(new ITVKPlayerBase.IPlayerBaseCallBack() {
            @Override
            public void onEvent(int what, int arg1, int arg2, Object obj) {
                // The read lock keeps the state and handler checks consistent with writers such as
                // handlePlayerError and stop, which change them under the write lock.
                lock.readLock();

                // Events are dropped in ERROR and SUSPEND, because they come from a player that is
                // being stopped or replaced. They are also dropped once release has cleared the
                // handler.
                if (handler != null && playState != PLAYER_STATE_ERROR && playState != PLAYER_STATE_SUSPEND) {
                    IntParser.sendMessage(handler, what, arg1, arg2, obj);
                }

                lock.readUnlock();
            }
        });

        // Decoded frames are handed to frameListener unchanged; with no listener they are dropped.
        player.setAVFrameOutCallBack(new ITVKPlayerBase.AVFrameOutCallBack() {
            @Override
            public void onVideoFrame(byte[] rgb, int width, int height, int size, long ptsMs) {
                // Copied to a local because release may null the field from another thread between
                // the check and the call.
                SampleCallback callback = frameListener;
                if (callback != null) {
                    callback.onVideoFrame(rgb, width, height, size, ptsMs);
                }
            }

            @Override
            public void onYuvFrame(byte[] y, byte[] u, byte[] v, int width, int height, int size, long ptsMs) {
                SampleCallback callback = frameListener;
                if (callback != null) {
                    callback.onYuvFrame(y, u, v, width, height, size, ptsMs);
                }
            }

            @Override
            public void onAudioFrame(byte[] data, int sampleRate, int channelCount, long ptsMs) {
                SampleCallback callback = frameListener;
                if (callback != null) {
                    callback.onAudioFrame(data, sampleRate, channelCount, ptsMs);
                }
            }
        });

        player.setIOReaderCallBack(new ITVKPlayerBase.IOReaderCallBack() {
            @Override
            public long open(String url) {
                // With no FileHandler set, open, read, getFileSize and close all report 0.
                FileHandler handler = ioReaderListener;
                return handler != null ? handler.open(url) : 0;
            }

            @Override
            public long read(String url, byte[] buffer, int bufferSize, long offset) {
                FileHandler handler = ioReaderListener;
                return handler != null ? handler.read(url, buffer, bufferSize, offset) : 0;
            }

            @Override
            public long getFileSize(String url) {
                FileHandler handler = ioReaderListener;
                return handler != null ? handler.getFileSize(url) : 0;
            }

            @Override
            public long close(String url) {
                FileHandler handler = ioReaderListener;
                return handler != null ? handler.close(url) : 0;
            }
        });

        // Capture results from captureImageInTime arrive here and go to captureListener. With none
        // set, they are dropped.
        player.setVideoCaptureCallBack(new ITVKPlayerBase.VideoCaptureCallBack() {
            @Override
            public void onCaptureImage(int retCode, long reqTag, int flag, int frames, Bitmap bitmap, long ptsMs) {
                FrameCallback callbackListener = captureListener;
                if (callbackListener != null) {
                    callbackListener.onCaptureSucceed(retCode, reqTag, flag, frames, bitmap, ptsMs);
                }
            }

            @Override
            public void onCaptureError(int retCode, int flag) {
                FrameCallback callbackListener = captureListener;
                if (callbackListener != null) {
                    callbackListener.onCaptureFailed(retCode, flag);
                }
            }
        });

        Logger.info(TAG, "To create: " + playerName(playerId));

        return player;
    }

    /**
     * 根据播放信息和当前设置配置播放器参数
     */
    private void setPlayerParams(int playerId, ITVKPlayerBase player, TVKPlayerVideoInfo videoInfo,
                                 TVKNetVideoInfo netVideoInfo, int serverFormat, boolean isSeekNewDecoder,
                                 Map<String, String> httpHeaders) {
        // Runs for every new player, whether from prepare, a surface rebuild or a backup switch,
        // so cached settings survive replacement. Later calls can overwrite an earlier one for the
        // same key: key 3 is first set to serverFormat, then can become 2 (play type 8 on player
        // 1) or 9 (video_composition). Live type "QAGame" picks the _dati config variants here and
        // below, and the timeout config is scaled by 1000, so a value of 30 is sent as 30000.
        if (videoInfo != null && "QAGame".equals(videoInfo.getConfigMapValue("live_type", ""))) {
            player.setExtraParameters(45,
                    TVKMediaPlayerConfig.PlayerConfig.max_play_timeout_dati.getValue() * 1000,
                    TVKMediaPlayerConfig.PlayerConfig.max_retry_times_dati.getValue(),
                    0L);
        } else {
            player.setExtraParameters(45,
                    TVKMediaPlayerConfig.PlayerConfig.max_play_timeout.getValue() * 1000,
                    TVKMediaPlayerConfig.PlayerConfig.max_retry_times.getValue(),
                    0L);
        }

        // 服务器优先格式
        player.setExtraParameters(3, serverFormat);

        // Overrides the server format just set, only for play type 8 on the system player (id 1).
        if (null != videoInfo
                && videoInfo.getPlayType() == 8
                && playerId == 1) {
            player.setExtraParameters(3, 2);
        }

        // Only a loop that is switched on is sent, because a new player starts without one.
        // Disabling a loop is done live by setLoopRange.
        if (loopbackEnabled) {
            player.setLoopback(true, loopbackStartMs, loopbackEndMs);
        }

        if (outputMuted) {
            player.setOutputMute(true);
        }

        // 1.0 is the default gain, so only a changed ratio is pushed to the new player.
        if (audioGainRatio != 1.0f) {
            player.setAudioGainRatio(audioGainRatio);
        }

        if (monetProcess != null) {
            player.setMonetProcess(monetProcess);
            // A process that already has effects (status above 0) is prepared again for the new
            // player.
            if (monetProcess.getStatus() > 0) {
                Logger.info(TAG, "setPlayerParams, current effect size > 0, now prepare monet process ");
                monetProcess.prepare();
            }
        }

        // Only the track name is cached. The URLs are looked up again from the net info, and the
        // player keeps its default track if that name has no track or no play URL.
        if (!TextUtils.isEmpty(audioTrackName) && netVideoInfo != null) {
            TVKNetVideoInfo.AudioTrackInfo audioTrack = netVideoInfo.getAudioTrackByTrackName(audioTrackName);
            if (audioTrack != null && audioTrack.getAudioPlayUrl() != null) {
                player.switchAudioTrackForURL(audioTrackName, audioTrack.getAudioPlayUrl(),
                        audioTrack.getAudioBakUrlList());
            }
        }

        if (playSpeedRatio > 0) {
            player.setPlaySpeedRatio(playSpeedRatio);
        }

        if (videoInfo != null && (3 == videoInfo.getPlayType()
                || 4 == videoInfo.getPlayType())) {
            player.setConfigMap("offline", "true");
        }

        // For play types 2 and 3 the CGI duration is converted to milliseconds, so a reported 120
        // becomes setCgiDurationMs(120000). A non-positive duration sends nothing.
        if (videoInfo != null
                && (2 == videoInfo.getPlayType()
                        || 3 == videoInfo.getPlayType())
                && netVideoInfo != null && netVideoInfo.getDuration() > 0) {
            // 传入CGI的时长
            player.setCgiDurationMs(netVideoInfo.getDuration() * 1000);
        }

        // When the strategy disallows hardware decoding for this device, software decoding is
        // forced, overriding the hardware forcing of player id 3.
        if (!TVKPlayerStrategy.isEnabledHWDec(context)) {
            player.forcedToSoftwareDecoder();
        }

        // The "video_frame_output" config is compared, ignoring case, with the decimal string of
        // each format constant. Either frame format forces software decoding before the output
        // type is set.
        if (videoInfo != null && Integer.toString(TVKPlayerMsg.PLAYER_VIDEO_FRAME_OUTPUT_FORMAT_RGB)
                .equalsIgnoreCase(videoInfo.getConfigMapValue("video_frame_output", ""))) {
            player.forcedToSoftwareDecoder();
            player.setVideoFrameOutput(ITVKPlayerBase.PLAYER_AVFRAME_TYPE.PLAYER_AVFRAME_OUTPUT_FORMAT_V_RGB565);
        } else if (videoInfo != null && Integer.toString(TVKPlayerMsg.PLAYER_VIDEO_FRAME_OUTPUT_FORMAT_YUV)
                .equalsIgnoreCase(videoInfo.getConfigMapValue("video_frame_output", ""))) {
            player.forcedToSoftwareDecoder();
            player.setVideoFrameOutput(ITVKPlayerBase.PLAYER_AVFRAME_TYPE.PLAYER_AVFRAME_OUTPUT_FORMAT_V_YUV);
        }

        // Headers are sent only when the map is non-null and has at least one entry.
        if (httpHeaders != null && httpHeaders.size() > 0) {
            player.setHttpHeader(httpHeaders);
        }

        if (videoInfo != null && 1 == videoInfo.getPlayType()) {
            player.setExtraParameters(13,
                    TVKMediaPlayerConfig.PlayerConfig.preload_buffer_size_livestreaming.getValue());
        } else {
            player.setExtraParameters(13,
                    TVKMediaPlayerConfig.PlayerConfig.preload_buffer_size_vod.getValue());
        }

        // Key 71 is sent only when the proxy config is on; useP2p then chooses 1 or 0.
        if (TVKMediaPlayerConfig.PlayerConfig.use_proxy.getValue()) {
            player.setExtraParameters(71,
                    useP2p ? 1 : 0);
        }

        // Key 14 takes the first matching rule. Rule one is min_buffer_mode "1". Rule two is live
        // play type 1, which picks the QAGame or normal pool. Rule three is server format 7 or 8.
        // Otherwise the average size is used. For example, a VOD item with server format 8 and no
        // min_buffer_mode gets buffer_pool_higSize.
        if (videoInfo != null && 1 == IntParser.parseInt(
                videoInfo.getConfigMapValue("min_buffer_mode", ""), 0)) {
            player.setExtraParameters(14,
                    TVKMediaPlayerConfig.PlayerConfig.player_buffer_min_size.getValue());
        } else if (videoInfo != null
                && 1 == videoInfo.getPlayType()) {
            if ("QAGame".equals(videoInfo.getConfigMapValue("live_type", ""))) {
                player.setExtraParameters(14,
                        TVKMediaPlayerConfig.PlayerConfig.buffer_pool_livestreaming_dati.getValue());
            } else {
                player.setExtraParameters(14,
                        TVKMediaPlayerConfig.PlayerConfig.buffer_pool_liveStreaming.getValue());
            }
        } else if (serverFormat == 7
                || serverFormat == 8) {
            player.setExtraParameters(14,
                    TVKMediaPlayerConfig.PlayerConfig.buffer_pool_higSize.getValue());
        } else {
            player.setExtraParameters(14,
                    TVKMediaPlayerConfig.PlayerConfig.buffer_pool_avgSize.getValue());
        }

        // Both buffering times are config values scaled by 1000 before being sent as the middle
        // argument.
        player.setExtraParameters(1, 0,
                TVKMediaPlayerConfig.PlayerConfig.min_buffering_time.getValue() * 1000, 0L);
        player.setExtraParameters(2, 0,
                TVKMediaPlayerConfig.PlayerConfig.max_buffering_time.getValue() * 1000, 0L);
        if (videoInfo != null && "QAGame".equals(videoInfo.getConfigMapValue("live_type", ""))) {
            player.setExtraParameters(6,
                    TVKMediaPlayerConfig.PlayerConfig.primary_url_retry_times_dati.getValue());
            player.setExtraParameters(7,
                    TVKMediaPlayerConfig.PlayerConfig.bak_url_retry_times_dati.getValue());
            player.setExtraParameters(8,
                    TVKMediaPlayerConfig.PlayerConfig.max_retry_times_once_dati.getValue());
        } else {
            player.setExtraParameters(6,
                    TVKMediaPlayerConfig.PlayerConfig.primary_url_retry_times.getValue());
            player.setExtraParameters(7,
                    TVKMediaPlayerConfig.PlayerConfig.bak_url_retry_times.getValue());
            player.setExtraParameters(8,
                    TVKMediaPlayerConfig.PlayerConfig.max_retry_times_once.getValue());
        }

        // Sent only when the configured size is positive; otherwise the player keeps its own
        // default.
        if (TVKMediaPlayerConfig.PlayerConfig.least_buffer_size_for_seeking.getValue() > 0) {
            player.setExtraParameters(21,
                    TVKMediaPlayerConfig.PlayerConfig.least_buffer_size_for_seeking.getValue());
        }
        if (TVKMediaPlayerConfig.PlayerConfig.hls_keep_alive.getValue()) {
            player.setExtraParameters(31, 1);
        }
        if (TVKMediaPlayerConfig.PlayerConfig.is_calculate_sample_diff.getValue()) {
            player.setExtraParameters(40, 1);
        }
        // Unlike the flags above, keys 73, 600 and 86 are always sent, either as 1 or as 0.
        player.setExtraParameters(73,
                TVKMediaPlayerConfig.PlayerConfig.reset_decoder_on_def_switch.getValue() ? 1 : 0, 0L, 0L);
        //音画同步延迟补偿
        if (TVKMediaPlayerConfig.PlayerConfig.enable_avsync_latency_compensation.getValue()) {
            player.setExtraParameters(600, 1);
        } else {
            player.setExtraParameters(600, 0);
        }

        // In video_composition mode key 3 becomes 9. Every entry of the edit map is then sent as a
        // raw key/value pair, which can overwrite any key set earlier. "software_play" defaults to
        // "true", so software decoding is forced unless that config says otherwise.
        if (videoInfo != null && "video_composition".equals(
                videoInfo.getConfigMapValue("playmode", ""))) {
            player.setExtraParameters(3, 9);
            Map<Integer, Integer> videoEditParams = videoInfo.getVideoEditParametersMap();
            if (videoEditParams != null) {
                for (Map.Entry<Integer, Integer> entry : videoEditParams.entrySet()) {
                    player.setExtraParameters(entry.getKey(), entry.getValue());
                    Logger.info(TAG, "moka player config : " + entry.getKey() + " - " + entry.getValue());
                }
            }
            if (Boolean.valueOf(videoInfo.getConfigMapValue(
                    "software_play", "true"))) {
                player.forcedToSoftwareDecoder();
            }
        }

        // Live play only. def is 1 when the current definition's codec is 22, and key 101 is sent
        // only when that holds and the config flag is on.
        if (videoInfo != null && netVideoInfo != null && netVideoInfo.getCurDefinition() != null
                && 1 == videoInfo.getPlayType()) {
            int def = netVideoInfo.getCurDefinition().getVideoCodec()
                    == 22 ? 1 : 0;
            if (TVKMediaPlayerConfig.PlayerConfig.live_dolbyvision_enable.getValue() && def > 0) {
                player.setExtraParameters(
                        101, def, 0L, 0L);
            }
        }

        // The duration must already be known and shorter than the configured threshold. For
        // example, a threshold of 600000 and a duration of 300000 enables key 82, while a duration
        // of 0 never does.
        if (isSeekNewDecoder && 0 != durationMs
                && TVKMediaPlayerConfig.PlayerConfig.enable_accurate_startpos.getValue()
                && TVKMediaPlayerConfig.PlayerConfig.duration_of_accurate_startpos.getValue() > durationMs) {
            player.setExtraParameters(82, 1);
        }

        if (TVKMediaPlayerConfig.PlayerConfig.enable_audio_resample_use_neon.getValue()) {
            player.setExtraParameters(86, 1);
        } else {
            player.setExtraParameters(86, 0);
        }

        // Replays a play range set by setPlayRange, including one set before this player existed.
        if (startEndPositionSet) {
            player.setStartAndEndPosition(startPosition, endPosition);
        }
    }

    /**
     * Valid only from UPINIT. Each failure path releases the write lock itself before throwing, so
     * the lock is never left held. The steps are: build the selector, create its first player,
     * pick the handler looper, register the surface callback, apply the parameters, and optionally
     * bind the surface. The selector, player and infos are stored only after the player has been
     * created and configured, and the state becomes INITED last.
     */
    @Override
    public void prepare(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo, int playerType, String option,
                        Map<String, String> httpHeaders, boolean setSurface) {
        try {
            lock.writeLock();
            // Only valid from UPINIT. A second prepare needs stop first, which resets the state.
            if (playState != PLAYER_STATE_UPINIT) {
                lock.writeUnlock();
                throw new TVKPlayerException("initPlayer, current state is: " + stateName(playState));
            }

            // A missing net info is replaced by an empty instance, so the selector and the stored
            // field never see null.
            if ((netVideoInfo == null)) {
                netVideoInfo = new TVKNetVideoInfo();
            }

            if (videoInfo == null) {
                lock.writeUnlock();
                throw new TVKPlayerException("initPlayer, invalid argument");
            }

            // Only a TVKVideoInfo carries a server-preferred format; any other net info leaves it
            // at 0.
            int serverFormat = 0;
            if (netVideoInfo instanceof TVKVideoInfo) {
                serverFormat = TVKPlayerStrategy.getServerPreferredFormat((TVKVideoInfo) netVideoInfo);
            }

            PlayerSelector selector;
            try {
                selector = new PlayerSelector(videoInfo, netVideoInfo, playerType, option, serverFormat);
            } catch (TVKPlayerListException err) {
                lock.writeUnlock();
                throw new TVKPlayerException("initPlayer, player backup err.");
            }

            // The selector's first candidate. Later candidates are taken only by
            // switchToBackupPlayer.
            int playerId = selector.nextPlayer();
            ITVKPlayerBase player;
            try {
                player = createPlayer(playerId);
            } catch (RuntimeException err) {
                lock.writeUnlock();
                throw err;
            }

            // Events are handled on the calling thread's looper when it has one, and on the main
            // looper otherwise.
            Looper looper;
            if ((looper = Looper.myLooper()) != null) {
                handler = new PlayerHandler(this, looper);
            } else if ((looper = Looper.getMainLooper()) != null) {
                handler = new PlayerHandler(this, looper);
            } else {
                handler = null;
            }

            if (renderSurface != null) {
                renderSurface.addSurfaceCallBack(surfaceCallBack);
            }

            setPlayerParams(playerId, player, videoInfo, netVideoInfo, serverFormat, false, httpHeaders);
            // When setSurface is false, the view is bound later by start(), which always calls
            // updateRenderSurface first.
            if (setSurface) {
                player.updateRenderSurface(renderSurface);
            }

            this.serverFormat = serverFormat;
            playerBackupList = selector;
            playerBase = player;
            this.videoInfo = videoInfo;
            this.netVideoInfo = netVideoInfo;
            this.httpHeaders = httpHeaders;

            playState = PLAYER_STATE_INITED;
            lock.writeUnlock();
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the original throwable unchanged, so callers receive
            // TVKPlayerException or the runtime error itself, without a wrapper.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Surface events are posted to the front of the queue, so they are handled before any player
     * events already waiting.
     */
    private IRenderView.SurfaceCallBack surfaceCallBack = new IRenderView.SurfaceCallBack() {
        @Override
        public void onSurfaceCreated(Object surface) {
            // Copied to a local because release can null the field concurrently.
            PlayerHandler looper = handler;
            if (looper != null) {
                Message msg = Message.obtain();
                msg.what = PLAYER_SURFACE_CREATED;
                msg.obj = surface;
                looper.sendMessageAtFrontOfQueue(msg);
            }
        }

        @Override
        public void onSurfaceChanged(Object surface) {
            PlayerHandler looper = handler;
            if (looper != null) {
                Message msg = Message.obtain();
                // The changed message carries no surface because handleSurfaceChange only logs.
                msg.what = PLAYER_SURFACE_CHANGED;
                looper.sendMessageAtFrontOfQueue(msg);
            }
        }

        @Override
        public void onSurfaceDestroyed(Object surface) {
            PlayerHandler looper = handler;
            if (looper != null) {
                Message msg = Message.obtain();
                msg.what = PLAYER_SURFACE_DESTROYED;
                msg.obj = surface;
                looper.sendMessageAtFrontOfQueue(msg);
            }
        }
    };

    /**
     * Holds the impl and routes by code: 0-39 go to player events, the three surface codes go to
     * surface handling, 112xxx go to notice errors, and 113xxx go to errors. Any other code is
     * only logged.
     */
    private class PlayerHandler extends Handler {
        private TVKMediaPlayerImpl player;

        public PlayerHandler(TVKMediaPlayerImpl p, Looper looper) {
            super(looper);
            player = p;
        }

        public void handleMessage(Message msg) {
            Logger.info(TAG, "msg id:" + msg.what);
            // Codes 14-19, 25 and 40 are not listed here, so they reach the default branch and are
            // only logged.
            switch (msg.what) {
                // 播放器事件消息
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                    // These are the event codes that dispatchMessage splits into complete, seek,
                    // prepared, size and info handling.
                    TVKMediaPlayerImpl.this.dispatchMessage(player, msg);
                    break;
                case PLAYER_SURFACE_CREATED:
                    handleSurfaceCreate(player, msg.obj);
                    break;
                case PLAYER_SURFACE_CHANGED:
                    handleSurfaceChange(player, msg.obj);
                    break;
                case PLAYER_SURFACE_DESTROYED:
                    handleSurfaceDestroy(player);
                    break;
                case 112100:
                case 112101:
                case 112105:
                case 112106:
                case 112107:
                case 112108:
                case 112111:
                case 112112:
                case 112113:
                case 112141:
                case 112142:
                case 112160:
                case 112161:
                case 112162:
                case 112163:
                    dispatchNoticeMessage(player, msg);
                    break;
                case 113000:
                case 113001:
                case 113002:
                case 113003:
                case 113004:
                case 113005:
                case 113006:
                case 113007:
                case 113008:
                case 113009:
                case 113010:
                case 113011:
                case 113012:
                case 113013:
                case 113014:
                case 113015:
                case 113016:
                case 113017:
                    dispatchErrorMessage(player, msg);
                    break;
                default:
                    Logger.warn(TAG, "TVKMediaPlayerImpl, unknown msg type.");
                    break;
            }
        }
    }

    /**
     * Code 0 is completion, 1 seek complete, 2 prepared and 3 video size. Every other listed code
     * is passed on as a request with its code mapped by mapErrorCode.
     */
    private void dispatchMessage(TVKMediaPlayerImpl player, Message msg) {
        switch (msg.what) {
            case 0:
                handleComplete(player, msg);
                break;
            case 1:
                handleSeekCompleted(player, msg);
                break;
            case 2:
                handlePrepared(player, msg);
                break;
            case 3:
                handleVideoSizeChange(player, msg);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
                handleInfoMessage(player, msg);
                break;
        }
    }

    /**
     * 切换播放器后，按切换前的状态恢复播放
     *
     * @param player，当前播放器
     */
    private void handleStart(TVKMediaPlayerImpl player) {
        // Runs with the write lock held, when the backup player reports prepared. The chosen path
        // depends on the state saved before the failure, or on a later start/pause request.
        switch (pendingState) {
            // The failure came before the first prepared, so the backup's prepared is reported as
            // a normal prepared.
            case PLAYER_STATE_PREPARING: {
                playState = PLAYER_STATE_PREPARED;
                PreparedListener listener = preparedListener;
                if (listener != null) {
                    listener.onPrepared(player);
                }
                break;
            }
            // The player is not started here: the saved state is kept, so a later start/pause
            // starts it. start() is called only when the saved state was START.
            case PLAYER_STATE_PREPARED:
            // PREPARED and PAUSE restore the state without playing. A later start() is then
            // accepted, because both states are valid for start.
            case PLAYER_STATE_PAUSE:
                playState = pendingState;
                break;
            case PLAYER_STATE_START:
                // The backup was built without the view, so it gets it here as start() gives it.
                playerBase.updateRenderSurface(renderSurface);
                try {
                    playerBase.start();
                } catch (Exception err) {
                    Logger.printException(TAG, err);
                }
                playState = PLAYER_STATE_START;
                break;
            // Any other saved state, for example INITED, is reported as error -1000. playState
            // stays PREPARED, because handlePrepared set it before calling here.
            default:
                EventListener listener = errorListener;
                if (listener != null) {
                    listener.onEvent(player, -1000, Message.obtain());
                }
        }
    }

    /**
     * Only a player in PREPARING can be prepared. A stale prepared event, for example one arriving
     * after stop, is logged and dropped.
     */
    private void handlePrepared(TVKMediaPlayerImpl player, Message msg) {
        lock.writeLock();
        if (playState != PLAYER_STATE_PREPARING) {
            lock.writeUnlock();
            Logger.error(TAG, "_handleOnPrepared state error, state:" + stateName(playState));
            return;
        }

        playState = PLAYER_STATE_PREPARED;

        // 是否有缓存seek指令
        if (pendingSeekMs > 0) {
            try {
                playerBase.seekTo(pendingSeekMs, pendingSeekExtra);
            } catch (Exception err) {
                Logger.printException(TAG, err);
            }
            pendingSeekMs = 0;
            pendingSeekExtra = 0;
        }

        // 切换备用播放器后，按之前的状态恢复
        if (restartPending) {
            restartPending = false;
            handleStart(player);
            lock.writeUnlock();
            // 回调信息消息
            RequestListener listener = requestListener;
            if (listener != null) {
                listener.onRequest(player, 3002, Message.obtain());
            }
        } else {
            // A render view whose surface is not ready yet holds back onPrepared until
            // handleSurfaceCreate. With no render view at all, onPrepared is sent at once.
            if (renderSurface != null && !renderSurface.isSurfaceReady()) {
                preparedWaitingSurface = true;
                lock.writeUnlock();
                return;
            }

            lock.writeUnlock();
            Logger.info(TAG, "handleOnPrepared.");

            // prepared回调
            PreparedListener listener = preparedListener;
            if (listener != null) {
                listener.onPrepared(player);
            }
        }
    }

    /**
     * Accepted from PREPARING onward, except in COMPLETE and ERROR. The stored size is what
     * getWidth and getHeight return before they ever query the player.
     */
    private void handleVideoSizeChange(TVKMediaPlayerImpl player, Message msg) {
        lock.writeLock();
        if (playState < PLAYER_STATE_PREPARING || playState == PLAYER_STATE_COMPLETE
                || playState == PLAYER_STATE_ERROR) {
            lock.writeUnlock();
            Logger.warn(TAG, "_handleVideoSizeChange state error, state:" + stateName(playState));
            return;
        }

        videoWidth = msg.arg1;
        videoHeight = msg.arg2;

        lock.writeUnlock();

        // 回调宽高信息
        VideoSizeChangedListener listener = videoSizeListener;
        if (listener != null) {
            listener.onVideoSizeChanged(player, msg.arg1, msg.arg2);
        }
    }

    /**
     * Only a started or paused player can complete, and a repeated completion is dropped because
     * the state is already COMPLETE.
     */
    private void handleComplete(TVKMediaPlayerImpl player, Message msg) {
        lock.writeLock();
        if (playState < PLAYER_STATE_START || playState == PLAYER_STATE_COMPLETE
                || playState == PLAYER_STATE_ERROR) {
            lock.writeUnlock();
            Logger.error(TAG, "_handleComplete state error, state:" + stateName(playState));
            return;
        }

        playState = PLAYER_STATE_COMPLETE;

        lock.writeUnlock();

        CompletionListener listener = completionListener;
        if (listener != null) {
            listener.onCompletion(player);
        }
    }

    /**
     * A read lock suffices because nothing is written; the listener is called after unlocking.
     */
    private void handleSeekCompleted(TVKMediaPlayerImpl player, Message msg) {
        lock.readLock();
        if (playState < PLAYER_STATE_PREPARED || playState == PLAYER_STATE_COMPLETE
                || playState == PLAYER_STATE_ERROR) {
            lock.readUnlock();
            Logger.warn(TAG, "_handleSeekCompleted state error, state:" + stateName(playState));
            return;
        }
        lock.readUnlock();

        SeekCompleteListener listener = seekCompleteListener;
        if (listener != null) {
            listener.onSeekComplete(player);
        }
    }

    /**
     * Codes are translated before delivery; for example event 5 arrives as request 1001 and event
     * 20 as 2020.
     */
    private void handleInfoMessage(TVKMediaPlayerImpl player, Message msg) {
        lock.readLock();
        if (playState < PLAYER_STATE_PREPARING
                || playState == PLAYER_STATE_COMPLETE || playState == PLAYER_STATE_ERROR) {
            lock.readUnlock();
            Logger.warn(TAG, "_handleVideoSizeChange state error, state:" + stateName(playState));
            return;
        }
        lock.readUnlock();

        RequestListener listener = requestListener;
        if (listener != null) {
            listener.onRequest(player, mapErrorCode(msg.what), msg);
        }
    }

    /**
     * Every listed notice code is treated as a player failure, exactly like the 113xxx errors.
     */
    private void dispatchNoticeMessage(TVKMediaPlayerImpl player, Message msg) {
        switch (msg.what) {
            case 112100:
            case 112101:
            case 112105:
            case 112106:
            case 112107:
            case 112108:
            case 112111:
            case 112112:
            case 112113:
            case 112141:
            case 112142:
            case 112160:
            case 112161:
            case 112162:
            case 112163:
                handlePlayerError(player, msg);
                break;
        }
    }

    private void dispatchErrorMessage(TVKMediaPlayerImpl player, Message msg) {
        switch (msg.what) {
            case 113000:
            case 113001:
            case 113002:
            case 113003:
            case 113004:
            case 113005:
            case 113006:
            case 113007:
            case 113008:
            case 113009:
            case 113010:
            case 113011:
            case 113012:
            case 113013:
            case 113014:
            case 113015:
            case 113016:
            case 113017:
                handlePlayerError(player, msg);
                break;
        }
    }

    /**
     * Handles two cases. The first is a prepared player that held back onPrepared for the surface.
     * The second is a suspended player that must be rebuilt. Any other state is only logged.
     */
    private void handleSurfaceCreate(TVKMediaPlayerImpl player, Object surface) {
        Logger.info(TAG, "handleSurfaceCreate.");
        lock.writeLock();

        if (playState == PLAYER_STATE_PREPARED && preparedWaitingSurface) {
            preparedWaitingSurface = false;

            lock.writeUnlock();

            PreparedListener listener = preparedListener;
            if (listener != null) {
                listener.onPrepared(player);
            }
        } else if (playState == PLAYER_STATE_SUSPEND) {
            ITVKPlayerBase restore = null;
            try {
                restore = createAndOpenPlayer(playerBackupList.getCurrentPlayer(), resumePositionMs, false);
            } catch (Exception err) {
                Logger.printException(TAG, err);
            }

            // A rebuild that failed to create or open leaves the object in ERROR and reports
            // -1000.
            if (null == restore) {
                playState = PLAYER_STATE_ERROR;
                lock.writeUnlock();
                EventListener listener = errorListener;
                if (listener != null) {
                    listener.onEvent(player, -1000, Message.obtain());
                }
            } else {
                playerBase = restore;
                playState = PLAYER_STATE_PREPARING;

                lock.writeUnlock();
            }
        } else {
            int state = playState;
            lock.writeUnlock();
            Logger.warn(TAG, "handleSurfaceCreate state error, state:" + stateName(state));
        }
    }

    private void handleSurfaceChange(TVKMediaPlayerImpl player, Object surface) {
        Logger.info(TAG, "handleSurfaceChange.");
    }

    /**
     * A surface lost in UPINIT, COMPLETE, ERROR or SUSPEND is ignored. Otherwise the player is
     * detached under the lock and stopped outside it, and the state becomes SUSPEND until a new
     * surface arrives.
     */
    private void handleSurfaceDestroy(TVKMediaPlayerImpl player) {
        Logger.info(TAG, "handleSurfaceDestroy.");
        lock.writeLock();
        if (playState == PLAYER_STATE_UPINIT || playState == PLAYER_STATE_COMPLETE
                || playState == PLAYER_STATE_ERROR || playState == PLAYER_STATE_SUSPEND) {
            lock.writeUnlock();
            return;
        }

        // 记录最新播放位置，便于恢复时起始播放
        long currentMs = playerBase.getCurrentPositionMs();
        // A non-positive position falls back to the opening position. For example, losing the
        // surface at 0 after openUrls(…, 30000, …) resumes at 30000.
        resumePositionMs = currentMs > 0 ? currentMs : startPositionMs;

        // The state before suspension is kept so that start/pause can update it and the rebuild
        // can use it.
        pendingState = playState;
        ITVKPlayerBase calling = playerBase;
        playerBase = null;
        playState = PLAYER_STATE_SUSPEND;

        lock.writeUnlock();

        try {
            calling.stop();
        } catch (Exception err) {
            Logger.printException(TAG, err);
        }
    }

    /**
     * Used for both rebuilds and backups: create, configure from the cached fields, then open the
     * stored URLs at the given position. Creation or open failures are thrown to the caller; the
     * open failure is logged first.
     */
    private ITVKPlayerBase createAndOpenPlayer(int playerId, long startPositionMs, boolean seekToNewDecoder) {
        ITVKPlayerBase player;

        player = createPlayer(playerId);

        setPlayerParams(playerId, player, videoInfo, netVideoInfo, serverFormat, seekToNewDecoder, httpHeaders);

        try {
            player.openPlayerByURL(this.url, this.urlArray, startPositionMs, extraParam);
        } catch (Exception err) {
            Logger.printException(TAG, err);
            throw err;
        }

        return player;
    }

    /**
     * Must be called with the write lock held. Candidates are tried in selector order, and one
     * that fails to create or open is skipped. For example, with candidates 2 then 3, if 2 throws
     * on open, 3 is tried. If it succeeds it becomes the player in PREPARING; when nextPlayer()
     * gives 0, false is returned.
     */
    private boolean switchToBackupPlayer(long startPositionMs) {
        ITVKPlayerBase backup = null;

        while (true) {
            int nextPlayer = playerBackupList.nextPlayer();
            if (nextPlayer == 0) {
                return false;
            }

            try {
                backup = createAndOpenPlayer(nextPlayer, startPositionMs, false);
            } catch (Exception err) {
                continue;
            }

            playerBase = backup;
            playState = PLAYER_STATE_PREPARING;

            return true;
        }
    }

    /**
     * Event 4 becomes -1002 and events 5-13 become 1001-1009. Events 20-40 become 2000 plus the
     * code, so 27 becomes 2027. Notices 112107, 112108 and 112112 become -1004, -1001 and -1003.
     * Any other code is returned as is, so 113005 is reported as 113005.
     */
    private int mapErrorCode(int what) {
        int code = what;
        switch (what) {
            case 4:
                code = -1002;
                break;
            case 5:
                code = 1001;
                break;
            case 6:
                code = 1002;
                break;
            case 7:
                code = 1003;
                break;
            case 8:
                code = 1004;
                break;
            case 9:
                code = 1005;
                break;
            case 10:
                code = 1006;
                break;
            case 11:
                code = 1007;
                break;
            case 12:
                code = 1008;
                break;
            case 13:
                code = 1009;
                break;
            case 20:
                code = 2020;
                break;
            case 21:
                code = 2021;
                break;
            case 22:
                code = 2022;
                break;
            case 23:
                code = 2023;
                break;
            case 24:
                code = 2024;
                break;
            case 26:
                code = 2026;
                break;
            case 27:
                code = 2027;
                break;
            case 28:
                code = 2028;
                break;
            case 29:
                code = 2029;
                break;
            case 30:
                code = 2030;
                break;
            case 31:
                code = 2031;
                break;
            case 32:
                code = 2032;
                break;
            case 33:
                code = 2033;
                break;
            case 34:
                code = 2034;
                break;
            case 35:
                code = 2035;
                break;
            case 36:
                code = 2036;
                break;
            case 37:
                code = 2037;
                break;
            case 38:
                code = 2038;
                break;
            case 39:
                code = 2039;
                break;
            case 40:
                code = 2040;
                break;
            case 112107:
                code = -1004;
                break;
            case 112108:
                code = -1001;
                break;
            case 112112:
                code = -1003;
                break;
        }

        return code;
    }

    /**
     * 播放器错误处理，如果有备份播放器则尝试打开备份播放器，否则回调错误
     *
     * @param player，当前播放器
     */
    private void handlePlayerError(TVKMediaPlayerImpl player, Message msg) {
        // Accepted only in INITED, PREPARING, PREPARED, START and PAUSE. Errors arriving while
        // already in ERROR, SUSPEND or COMPLETE are dropped, so a failing player cannot start a
        // second recovery.
        lock.writeLock();
        if (playState < PLAYER_STATE_INITED
                || playState == PLAYER_STATE_COMPLETE || playState == PLAYER_STATE_ERROR
                || playState == PLAYER_STATE_SUSPEND) {
            lock.writeUnlock();
            Logger.error(TAG, "_handleVideoSizeChange state error, state:" + stateName(playState));
            return;
        }

        // 记录出错前的状态和当前位置
        pendingState = playState;
        // arg1 carries the failing player's position. A non-positive value falls back to the
        // opening position, so arg1 = 0 after opening at 30000 resumes at 30000.
        resumePositionMs = msg.arg1 > 0 ? msg.arg1 : startPositionMs;
        playState = PLAYER_STATE_ERROR;

        // The player is detached and ERROR set before unlocking, so other methods see no player
        // while it is being stopped outside the lock.
        ITVKPlayerBase ex = playerBase;
        playerBase = null;

        lock.writeUnlock();

        if (ex != null) {
            try {
                ex.stop();
            } catch (Exception err) {
                Logger.printException(TAG, err);
            }
        }

        // State is checked again because stop may have reset it to UPINIT while the lock was
        // released.
        lock.writeLock();
        if (playState != PLAYER_STATE_ERROR) {
            lock.writeUnlock();
            Logger.error(TAG, "handlePlayerError state error, state:" + stateName(playState));
            return;
        }

        // With a backup now in PREPARING, restartPending makes its prepared go through
        // handleStart, and request 3001 tells the listener a reload is under way. With no backup
        // left, the error is reported with its mapped code and the state stays ERROR.
        if (switchToBackupPlayer(resumePositionMs)) {
            restartPending = true;
            lock.writeUnlock();
            // 已切换到备用播放器，回调重新加载信息消息
            RequestListener listener = requestListener;
            if (listener != null) {
                listener.onRequest(player,
                        3001,
                        Message.obtain());
            }
        } else {
            lock.writeUnlock();
            // 回调错误信息
            EventListener listener = errorListener;
            if (listener != null) {
                listener.onEvent(player, mapErrorCode(msg.what), msg);
            }
        }
    }

    /**
     * Valid only in INITED. On failure the state stays INITED. The URLs, start position and extra
     * value are stored only after a successful open, because every later rebuild reopens with
     * them.
     */
    @Override
    public void openUrls(String url, String[] urlArray, long startMs, long extra) throws TVKPlayerException {
        lock.writeLock();
        if (playState != PLAYER_STATE_INITED) {
            lock.writeUnlock();
            throw new TVKPlayerException("openPlayerByUrl, state err, state: " + stateName(playState));
        }

        // 播放类型为1或8时不设置起播位置
        if (videoInfo.getPlayType() == 1
                || videoInfo.getPlayType() == 8) {
            startMs = 0;
        }

        try {
            playerBase.openPlayerByURL(url, urlArray, startMs, extra);
        } catch (Exception err) {
            lock.writeUnlock();
            throw new TVKPlayerException("openPlayerByURL err. state:" + stateName(playState));
        }

        this.url = url;
        this.urlArray = urlArray;
        startPositionMs = startMs;
        extraParam = extra;

        playState = PLAYER_STATE_PREPARING;

        lock.writeUnlock();
    }

    /**
     * 参数设置
     *
     * @param key 参数key
     * @param val 参数val
     */
    @Override
    public void setParam(String key, String val) {
        // An empty key or null value is ignored, and so is an unknown key. "use_p2p" can only be
        // turned on here, because a value other than "true" leaves it unchanged. It is read only
        // when setPlayerParams configures a new player. "read_pack_pause" is sent to the current
        // player at once as key 51.
        if (TextUtils.isEmpty(key) || null == val) {
            return;
        }

        lock.writeLock();

        if (key.equalsIgnoreCase("use_p2p")) {
            if (val.equalsIgnoreCase("true")) {
                useP2p = true;
            }
        } else if (key.equalsIgnoreCase("reset_dec")) {
            resetDecoder = val.equalsIgnoreCase("true");

            if (playState == PLAYER_STATE_UPINIT || playState == PLAYER_STATE_COMPLETE
                    || playState == PLAYER_STATE_ERROR || playState == PLAYER_STATE_SUSPEND) {
                lock.writeUnlock();
                return;
            }
        } else if (key.equalsIgnoreCase("read_pack_pause")) {
            boolean pause = val.equalsIgnoreCase("true");

            if (playState == PLAYER_STATE_UPINIT || playState == PLAYER_STATE_COMPLETE
                    || playState == PLAYER_STATE_ERROR || playState == PLAYER_STATE_SUSPEND) {
                lock.writeUnlock();
                return;
            }

            if (playerBase != null) {
                playerBase.setExtraParameters(51, pause ? 1 : 0);
            }
        }

        lock.writeUnlock();
    }

    //开始视频播放
    @Override
    public void start() throws TVKPlayerException {
        // During a pending restart or while suspended, start only records START as the wanted
        // state, and the backup or rebuilt player applies it. Otherwise it is valid only from
        // PREPARED or PAUSE.
        lock.writeLock();

        if (restartPending || playState == PLAYER_STATE_SUSPEND) {
            pendingState = PLAYER_STATE_START;
            lock.writeUnlock();
            return;
        }

        if (playState != PLAYER_STATE_PREPARED && playState != PLAYER_STATE_PAUSE) {
            lock.writeUnlock();
            throw new TVKPlayerException("start(), state err, state: " + stateName(playState));
        }
        // The view is bound right before start, which is what makes prepare's setSurface = false
        // safe.
        playerBase.updateRenderSurface(renderSurface);

        // A failing start is only logged; the state still becomes START.
        try {
            playerBase.start();
        } catch (Exception err) {
            Logger.printException(TAG, err);
        }

        playState = PLAYER_STATE_START;

        lock.writeUnlock();
    }

    /**
     * Clears recovery bookkeeping and the cached settings that setPlayerParams would replay.
     * Fields not listed here, such as useP2p, url, the cached video size and the monet process,
     * keep their values across stop.
     */
    private void resetState() {
        pendingState = PLAYER_STATE_UPINIT;
        restartPending = false;
        pendingSeekMs = 0;
        pendingSeekExtra = 0;
        resumePositionMs = 0;
        preparedWaitingSurface = false;
        durationMs = 0;
        audioGainRatio = 1.0f;
        outputMuted = false;
        loopbackEnabled = false;
        loopbackStartMs = 0;
        loopbackEndMs = 0;
        audioTrackName = "";
        playSpeedRatio = -1.0f;
        httpHeaders = null;
        startPosition = 0;
        endPosition = 0;
        startEndPositionSet = false;
    }

    /**
     * 停止视频播放
     */
    @Override
    public void stop() throws TVKPlayerException {
        // Throws in UPINIT. In SUSPEND and ERROR no player is attached, so the object is reset at
        // once. Otherwise a worker thread detaches and stops the player, and this thread waits for
        // its signal. If a wait returns false it throws a timeout without running resetState.
        Logger.info(TAG, "stop.");
        lock.writeLock();
        if (playState == PLAYER_STATE_UPINIT) {
            lock.writeUnlock();
            throw new TVKPlayerException("stop(), state err, state: " + stateName(playState));
        }

        if (playState == PLAYER_STATE_SUSPEND || playState == PLAYER_STATE_ERROR) {
            playState = PLAYER_STATE_UPINIT;
            resetState();
            lock.writeUnlock();
            return;
        }

        // stopping stays true for the whole wait, so a second concurrent stop() fails instead of
        // starting another worker.
        if (stopping) {
            lock.writeUnlock();
            throw new TVKPlayerException("stop(), multiple call.");
        }

        stopping = true;

        // The worker takes the write lock itself and sets UPINIT before stopping the player
        // outside the lock.
        new Thread(new Runnable() {
            @Override
            public void run() {
                lock.writeLock();
                ITVKPlayerBase calling = playerBase;
                playerBase = null;
                playState = PLAYER_STATE_UPINIT;

                lock.writeUnlock();

                try {
                    if (calling != null) {
                        calling.stop();
                    }
                } catch (Exception err) {
                    Logger.printException(TAG, err);
                }

                lock.writeLock();
                stopCompleted = true;
                lock.signalAll();
                lock.writeUnlock();
            }
        }).start();

        boolean isComplete = false;
        // The worker can set stopCompleted only under the write lock, which this thread still
        // holds here. Clearing it after starting the worker therefore cannot lose the worker's
        // signal.
        stopCompleted = isComplete;
        while (!stopCompleted) {
            // Each wait is bounded by 2000; a wait that reports no signal ends the loop with an
            // exception.
            isComplete = lock.waitSignal(2000L);
            if (!isComplete) {
                stopping = false;
                lock.writeUnlock();
                throw new TVKPlayerException("stop(), stop timeout.");
            }
        }
        stopping = false;

        // 重置成员变量
        resetState();

        lock.writeUnlock();
    }

    @Override
    public void release() {
        // Detaches this object from the view, drops every queued message and clears all listeners.
        // After this the player callbacks forward nothing, because they check the handler and the
        // listener fields. The player and playState are left as they are; stopping is done by
        // stop().
        lock.writeLock();
        if (renderSurface != null) {
            renderSurface.removeSurfaceCallBack(surfaceCallBack);
            renderSurface = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        seekCompleteListener = null;
        videoSizeListener = null;
        completionListener = null;
        preparedListener = null;
        requestListener = null;
        errorListener = null;
        frameListener = null;
        ioReaderListener = null;
        captureListener = null;

        if (monetProcess != null) {
            monetProcess.release();
            monetProcess = null;
        }
        lock.writeUnlock();
    }

    //暂停视频播放
    @Override
    public void pause() throws TVKPlayerException {
        // Mirrors start. During a pending restart or while suspended, only PAUSE is recorded as
        // the wanted state; otherwise a player must be in START.
        lock.readLock();
        if (restartPending || playState == PLAYER_STATE_SUSPEND) {
            pendingState = PLAYER_STATE_PAUSE;
            lock.readUnlock();
            return;
        }

        if (playState != PLAYER_STATE_START) {
            lock.readUnlock();
            throw new TVKPlayerException("pause(), state err, state: " + stateName(playState));
        }

        try {
            playerBase.pause();
        } catch (Exception err) {
            Logger.printException(TAG, err);
        }

        playState = PLAYER_STATE_PAUSE;

        lock.readUnlock();
    }

    //获取视频时长
    @Override
    public long getDuration() throws TVKPlayerException {
        // Valid from PREPARED upward, COMPLETE included. In SUSPEND or ERROR the cached value is
        // returned, which may still be 0. Otherwise the player is asked only while the cache is 0,
        // so a player reporting 0 is asked again on the next call.
        lock.readLock();
        if (playState < PLAYER_STATE_PREPARED) {
            lock.readUnlock();
            throw new TVKPlayerException("getDuration(), state err, state: " + stateName(playState));
        }

        long t;
        if (playState == PLAYER_STATE_SUSPEND || playState == PLAYER_STATE_ERROR) {
            t = durationMs;
            lock.readUnlock();
        } else {
            if (0 == durationMs) {
                durationMs = playerBase.getDurationMs();
            }

            long dur = durationMs;
            lock.readUnlock();

            t = dur;
        }

        return t;
    }

    @Override
    public long getCurrentPosition() {
        // Before START, the resume position wins when positive. For example, a backup in PREPARING
        // with resumePositionMs 45000 reports 45000, and a fresh open reports its start position.
        // In SUSPEND or ERROR the resume position is returned. Otherwise the player is asked
        // outside the lock, with the start position as the answer if the player was detached
        // meanwhile.
        long pos;

        lock.readLock();
        if (playState < PLAYER_STATE_START) {
            if (resumePositionMs > 0) {
                pos = resumePositionMs;
            } else {
                pos = startPositionMs;
            }
            lock.readUnlock();
        } else {
            pos = startPositionMs;
            if (playState == PLAYER_STATE_SUSPEND || playState == PLAYER_STATE_ERROR) {
                pos = resumePositionMs;
                lock.readUnlock();
            } else {
                ITVKPlayerBase base = playerBase;
                lock.readUnlock();
                if (base != null) {
                    pos = base.getCurrentPositionMs();
                }
            }
        }

        return pos;
    }

    /**
     * The range is always cached for future players, and it is applied at once whenever a player
     * is attached; COMPLETE still has one.
     */
    @Override
    public void setLoopRange(boolean setLoopbackStatus, long left_delay_ms, long right_delay_ms) {
        lock.writeLock();
        loopbackEnabled = setLoopbackStatus;
        loopbackStartMs = left_delay_ms;
        loopbackEndMs = right_delay_ms;
        if (playState == PLAYER_STATE_UPINIT || playState == PLAYER_STATE_SUSPEND
                || playState == PLAYER_STATE_ERROR) {
            lock.writeUnlock();
            return;
        }

        playerBase.setLoopback(setLoopbackStatus, left_delay_ms, right_delay_ms);
        lock.writeUnlock();
    }

    @Override
    public boolean setOutputMute(boolean set) {
        // Without a player, the cached flag is returned; with one, the player's own return value
        // is returned.
        lock.writeLock();
        outputMuted = set;
        if (playState == PLAYER_STATE_UPINIT || playState == PLAYER_STATE_SUSPEND
                || playState == PLAYER_STATE_ERROR) {
            boolean muted = outputMuted;
            lock.writeUnlock();
            return muted;
        }

        boolean mute = playerBase.setOutputMute(set);
        lock.writeUnlock();

        return mute;
    }

    /**
     * The listener fields below are plain references set without the lock, read at call time and
     * cleared by release.
     */
    private PreparedListener preparedListener;

    @Override
    public void setPreparedListener(PreparedListener listener) {
        preparedListener = listener;
    }

    private CompletionListener completionListener;

    @Override
    public void setCompletionListener(CompletionListener listener) {
        completionListener = listener;
    }

    private SeekCompleteListener seekCompleteListener;

    @Override
    public void setSeekCompleteListener(SeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    private VideoSizeChangedListener videoSizeListener;

    @Override
    public void setVideoSizeChangedListener(VideoSizeChangedListener listener) {
        videoSizeListener = listener;
    }

    private RequestListener requestListener;

    @Override
    public void setRequestListener(RequestListener listener) {
        requestListener = listener;
    }

    /**
     * Read by the IO callbacks on every call, so replacing the handler affects the very next open,
     * read, size or close.
     */
    private FileHandler ioReaderListener;

    @Override
    public void setFileHandler(FileHandler listener) {
        ioReaderListener = listener;
    }

    private FrameCallback captureListener;

    @Override
    public void setFrameCallback(FrameCallback listener) {
        captureListener = listener;
    }

    private EventListener errorListener;

    @Override
    public void setEventListener(EventListener listener) {
        errorListener = listener;
    }

    private SampleCallback frameListener;

    @Override
    public void setAudioGainRatio(float gain) {
        // Cached for future players and applied to the current one unless the state has none.
        lock.writeLock();
        this.audioGainRatio = gain;
        if (playState == PLAYER_STATE_UPINIT || playState == PLAYER_STATE_SUSPEND
                || playState == PLAYER_STATE_ERROR) {
            lock.writeUnlock();
            return;
        }

        playerBase.setAudioGainRatio(audioGainRatio);
        lock.writeUnlock();
    }

    @Override
    public void switchAudioTrack(String trackName, String lowDelayAudioPlayUrl, String[] lowDelayAudioPlayBak) {
        // Only the track name is kept. Rebuilt players look the URLs up again from the net info
        // instead of reusing the URLs passed here.
        lock.writeLock();
        this.audioTrackName = trackName;
        if (playState == PLAYER_STATE_UPINIT || playState == PLAYER_STATE_SUSPEND
                || playState == PLAYER_STATE_ERROR) {
            lock.writeUnlock();
            return;
        }

        playerBase.switchAudioTrackForURL(
                trackName, lowDelayAudioPlayUrl, lowDelayAudioPlayBak);
        lock.writeUnlock();
    }

    @Override
    public int getWidth() {
        // The write lock is needed because the width may be cached here. The player is asked only
        // in PREPARED, START or PAUSE while the cache is 0, so 0 is returned until the size is
        // known from the player or from a size event.
        lock.writeLock();
        if (0 == videoWidth && playState > PLAYER_STATE_PREPARING && playState < PLAYER_STATE_COMPLETE) {
            videoWidth = playerBase.getVideoWidth();
        }
        int width = videoWidth;
        lock.writeUnlock();
        return width;
    }

    @Override
    public int getHeight() {
        lock.writeLock();
        if (0 == videoHeight && playState > PLAYER_STATE_PREPARING && playState < PLAYER_STATE_COMPLETE) {
            videoHeight = playerBase.getVideoHeight();
        }
        int height = videoHeight;
        lock.writeUnlock();
        return height;
    }

    @Override
    public void setPlaySpeedRatio(float rate) {
        // Stored for future players even when none is attached, and pushed to the current player
        // otherwise.
        lock.writeLock();
        this.playSpeedRatio = rate;
        if (playState == PLAYER_STATE_UPINIT || playState == PLAYER_STATE_SUSPEND
                || playState == PLAYER_STATE_ERROR) {
            lock.writeUnlock();
            return;
        }

        playerBase.setPlaySpeedRatio(playSpeedRatio);
        lock.writeUnlock();
    }

    @Override
    public void setRenderView(IRenderView surface) {
        // Moves the surface callback from the old view to the new one; null is accepted and means
        // no view. The current player switches at once, and rebuilt players pick up the field.
        lock.writeLock();
        if (renderSurface != null) {
            renderSurface.removeSurfaceCallBack(surfaceCallBack);
        }
        if (surface != null) {
            surface.addSurfaceCallBack(surfaceCallBack);
        }

        renderSurface = surface;

        if (playerBase != null) {
            playerBase.updateRenderSurface(surface);
        }

        lock.writeUnlock();
    }

    @Override
    public void seekTo(int positionMs, int mode) throws TVKPlayerException {
        // Throws when no seek can apply. Before PREPARED only the latest request is kept for
        // handlePrepared; after that the seek goes to the player, and its failures are only
        // logged.
        lock.writeLock();
        if (playState == PLAYER_STATE_UPINIT || playState == PLAYER_STATE_COMPLETE
                || playState == PLAYER_STATE_ERROR || playState == PLAYER_STATE_SUSPEND) {
            lock.writeUnlock();
            throw new TVKPlayerException("seekTo(), state err, state: " + stateName(playState));
        }

        if (playState < PLAYER_STATE_PREPARED) {
            pendingSeekMs = positionMs;
            pendingSeekExtra = mode;
            lock.writeUnlock();
            return;
        }

        try {
            playerBase.seekTo(positionMs, mode);
        } catch (Exception err) {
            Logger.printException(TAG, err);
        }

        lock.writeUnlock();
    }

    @Override
    public int getVideoRotation() throws TVKPlayerException {
        // A rotation query that throws is logged and reported as 0.
        int rotate = 0;
        lock.readLock();
        if (playState < PLAYER_STATE_START || playState == PLAYER_STATE_SUSPEND
                || playState == PLAYER_STATE_ERROR) {
            lock.readUnlock();
            throw new TVKPlayerException("getVideoRotation(), state err, state: " + stateName(playState));
        }

        try {
            rotate = playerBase.getVideoRotation();
        } catch (Exception err) {
            Logger.printException(TAG, err);
        }
        lock.readUnlock();

        return rotate;
    }

    @Override
    public boolean isPlaying() throws TVKPlayerException {
        // A suspended player reports not playing without being asked; otherwise the player is
        // asked after the lock is released.
        lock.readLock();
        if (playState == PLAYER_STATE_UPINIT || playState == PLAYER_STATE_COMPLETE
                || playState == PLAYER_STATE_ERROR) {
            lock.readUnlock();
            throw new TVKPlayerException("isPlaying(), state err, state: " + stateName(playState));
        }

        if (playState == PLAYER_STATE_SUSPEND) {
            lock.readUnlock();
            return false;
        }

        ITVKPlayerBase base = playerBase;
        lock.readUnlock();

        return base.isPlaying();
    }

    @Override
    public boolean isPausing() throws TVKPlayerException {
        // Mirror of isPlaying, except that SUSPEND reports paused.
        lock.readLock();
        if (playState == PLAYER_STATE_UPINIT || playState == PLAYER_STATE_COMPLETE
                || playState == PLAYER_STATE_ERROR) {
            lock.readUnlock();
            throw new TVKPlayerException("isPausing(), state err, state: " + stateName(playState));
        }

        if (playState == PLAYER_STATE_SUSPEND) {
            lock.readUnlock();
            return true;
        }

        ITVKPlayerBase base = playerBase;
        lock.readUnlock();

        return base.isPausing();
    }

    @Override
    public int getBufferPercent() throws TVKPlayerException {
        // Buffer queries need a player that has been prepared and not completed: only PREPARED,
        // START and PAUSE pass.
        lock.readLock();

        if (playState != PLAYER_STATE_PREPARED && playState != PLAYER_STATE_START
                && playState != PLAYER_STATE_PAUSE) {
            lock.readUnlock();
            throw new TVKPlayerException("getBufferPercent(), state err, state: " + stateName(playState));
        }

        ITVKPlayerBase base = playerBase;
        lock.readUnlock();

        return base.getBufferPercent();
    }

    @Override
    public long getPlayerBufferLength() throws TVKPlayerException {
        lock.readLock();

        if (playState != PLAYER_STATE_PREPARED && playState != PLAYER_STATE_START
                && playState != PLAYER_STATE_PAUSE) {
            lock.readUnlock();
            throw new TVKPlayerException("getPlayerBufferLenMs(), state err, state: " + stateName(playState));
        }

        ITVKPlayerBase base = playerBase;
        lock.readUnlock();

        return base.getPlayerBufferLenMs();
    }

    @Override
    public void switchDefinition(String newStartUrl, String[] ext) throws TVKPlayerException {
        // The new URLs are stored first, so a later rebuild or backup opens this definition rather
        // than the old one.
        lock.writeLock();
        if (playState == PLAYER_STATE_UPINIT || playState == PLAYER_STATE_COMPLETE
                || playState == PLAYER_STATE_ERROR || playState == PLAYER_STATE_SUSPEND) {
            lock.writeUnlock();
            throw new TVKPlayerException("switchDefForURL(), state err, state: " + stateName(playState));
        }

        url = newStartUrl;
        urlArray = ext;
        playerBase.switchDefForURL(newStartUrl, ext);

        lock.writeUnlock();
    }

    @Override
    public String getStreamDumpInfo() throws TVKPlayerException {
        lock.readLock();
        if (playState < PLAYER_STATE_PREPARED || playState == PLAYER_STATE_SUSPEND
                || playState == PLAYER_STATE_ERROR) {
            lock.readUnlock();
            throw new TVKPlayerException("getStreamDumpInfo(), state err, state: " + stateName(playState));
        }

        String info = playerBase.getStreamDumpInfo();
        lock.readUnlock();

        return info;
    }

    @Override
    public int getCurrentPlayer() {
        // Before prepare no selector exists, so 0 is returned, the same value the selector uses
        // for "no player".
        lock.readLock();
        if (playState == PLAYER_STATE_UPINIT) {
            lock.readUnlock();
            return 0;
        }

        int player = playerBackupList.getCurrentPlayer();
        lock.readUnlock();
        return player;
    }

    @Override
    public String getHlsTagInfo(String key) throws TVKPlayerException {
        lock.readLock();
        if (playState < PLAYER_STATE_PREPARED || playState == PLAYER_STATE_SUSPEND
                || playState == PLAYER_STATE_ERROR) {
            lock.readUnlock();
            throw new TVKPlayerException("getHlsTagInfo(), state err, state: " + stateName(playState));
        }

        String info = playerBase.getHlsTagInfo(key);
        lock.readUnlock();

        return info;
    }

    @Override
    public int getPlayingSliceNo() throws TVKPlayerException {
        lock.readLock();
        if (playState < PLAYER_STATE_PREPARED || playState == PLAYER_STATE_SUSPEND
                || playState == PLAYER_STATE_ERROR) {
            lock.readUnlock();
            throw new TVKPlayerException("getPlayingSliceNO(), state err, state: " + stateName(playState));
        }

        int slice = playerBase.getPlayingSliceNO();
        lock.readUnlock();

        return slice;
    }

    @Override
    public long getOpenFileTime() throws TVKPlayerException {
        lock.readLock();
        if (playState < PLAYER_STATE_PREPARED || playState == PLAYER_STATE_SUSPEND
                || playState == PLAYER_STATE_ERROR) {
            lock.readUnlock();
            throw new TVKPlayerException("getOpenFileTime(), state err, state: " + stateName(playState));
        }

        long time = playerBase.getOpenFileTimeMs();
        lock.readUnlock();

        return time;
    }

    @Override
    public boolean isOutputMute() {
        lock.readLock();
        if (playState == PLAYER_STATE_UPINIT || playState == PLAYER_STATE_SUSPEND
                || playState == PLAYER_STATE_ERROR) {
            boolean mute = outputMuted;
            lock.readUnlock();
            return mute;
        }

        boolean mute = playerBase.isOutputMute();
        lock.readUnlock();

        return mute;
    }

    @Override
    public void setHeadPhonePlug(boolean set) throws TVKPlayerException {
        lock.readLock();
        if (playState == PLAYER_STATE_UPINIT || playState == PLAYER_STATE_COMPLETE
                || playState == PLAYER_STATE_ERROR || playState == PLAYER_STATE_SUSPEND) {
            lock.readUnlock();
            throw new TVKPlayerException("setHeadPhonePlug(), state err, state: " + stateName(playState));
        }

        playerBase.setHeadPhonePlug(set);
        lock.readUnlock();
    }

    @Override
    public int captureImageInTime(String filePath, int seekDuration, int captureDuration, int frame,
                              int secondPerFrame, int flag, long reqTag) throws TVKPlayerException {
        // Results arrive later through the capture callback installed in createPlayer and go to
        // captureListener; the return value is the player's immediate answer.
        lock.readLock();
        if (playState < PLAYER_STATE_PREPARED || playState == PLAYER_STATE_COMPLETE
                || playState == PLAYER_STATE_ERROR || playState == PLAYER_STATE_SUSPEND) {
            lock.readUnlock();
            throw new TVKPlayerException("captureImageInTime(), state err, state: " + stateName(playState));
        }

        int ret = playerBase.captureImageInTime(filePath, seekDuration, captureDuration, frame, secondPerFrame,
                flag, reqTag);
        lock.readUnlock();

        return ret;
    }

    @Override
    public void setPlayRange(long start, long end) {
        // Once set, the range stays flagged and is replayed onto every new player until resetState
        // clears it.
        lock.writeLock();
        startPosition = start;
        endPosition = end;
        startEndPositionSet = true;

        if (playState == PLAYER_STATE_UPINIT || playState == PLAYER_STATE_SUSPEND
                || playState == PLAYER_STATE_ERROR) {
            lock.writeUnlock();
            return;
        }

        playerBase.setStartAndEndPosition(start, end);
        lock.writeUnlock();
    }

    @Override
    public boolean isPaused() {
        // Reports only the PAUSE state. A pause recorded while suspended or restarting returns
        // false until the player is restored.
        lock.readLock();
        boolean paused = playState == PLAYER_STATE_PAUSE;
        lock.readUnlock();
        return paused;
    }

    /** Mutes or unmutes the output, as setOutputMute does. */
    @Override
    public void setMute(boolean mute) {
        setOutputMute(mute);
    }

    @Override
    public ITVKPlayerProcess getPlayerProcess() {
        // Created once on first use and attached to the current player. Players created later
        // receive it in setPlayerParams. If the factory gives null, null is returned and the next
        // call tries again.
        lock.writeLock();
        if (monetProcess == null) {
            monetProcess = MonetFactory.createProcess(context);
            if (monetProcess != null && playerBase != null) {
                playerBase.setMonetProcess(monetProcess);
            }
        }
        lock.writeUnlock();
        return monetProcess;
    }

    // 不声明受检异常而将其原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable is thrown unchanged without a checked
        // declaration. The RuntimeException return type lets callers write "throw sneakyThrow(…)".
        throw (T) thrown;
    }
}
