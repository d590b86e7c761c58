/*
 * Plays the audio of one native player instance through an AudioTrack. It takes either PCM via
 * onAudioData() or compressed AAC/EAC3 packets via onAudioStreamData(), which decodes them with a
 * MediaCodec first; video callbacks do nothing. The constructor registers this object with the
 * native player under playerId and builds a Handler for error messages. initDecoder() decides
 * whether the native hardware-audio switch is turned on, and start(), pause(), seekTo() and stop()
 * move playerState while driving the native player. A decoder failure sets decoderError, so later
 * packets are skipped, and posts message 65195, whose handler tears the player down and turns the
 * switch off. playerState, audioTrack, audioCodec and inputTimestamps are shared by the control
 * methods and the native callbacks.
 */
package com.tencent.qqlive.mediaplayer.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.playernative.IPlayerNativeCallBack;
import com.tencent.qqlive.mediaplayer.playernative.PlayerNative;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 音频解码接管基类: 音频可通过MediaCodec解码后经AudioTrack输出,
 * 视频数据回调在此不做处理!!
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AudioDecoderPlayerBase implements PlayerControl, IPlayerNativeCallBack {
    //////////////////////////////////////////////////////////////////////
    // 公用变量
    protected int                   playerId                              = 0;                                                          // 该对象所属的播放器Id
    /**
     * Receives event 59 from the error handler when EAC3 hardware decoding fails.
     */
    protected PlayerControl.EventListener callback                        ;
    protected Context               context                               = null;
    protected PlayerNative          nativePlayer                          = null;                                                       // c层播放器对象
    /**
     * Set to PREPARED by the constructor, STOPPED by stop() and IDLE by resetPlayer(). Both audio
     * callbacks drop data while it is IDLE, INITIALIZED, PREPARING, PREPARED or STOPPED.
     */
    protected IPlayerBase.PlayerState playerState;
    protected long                  duration                              = 0;                                                          // 播放器当前总时长(单位:ms)
    /**
     * Stays -1 until the native player reports a positive position. It is returned as is whenever
     * no fresh positive value is available.
     */
    protected long                  lastPosition                          = -1;                                                         // 播放器上一个播放点(单位:ms)
    /**
     * Null until the first onSubtitleData() call, after which getCurrentSubText() returns the
     * latest decoded text.
     */
    private String                  subtitleText                          = null;
    protected int                   videoWidth                            = 0;                                                          // 视频宽
    protected int                   videoHeight                           = 0;                                                          // 视频高
    /**
     * Created by setupAudioTrack() for PCM, or rebuilt in onAudioStreamData() from the decoder
     * output format. Writes, play and pause lock on the instance. It is null after release or
     * after a failed rebuild.
     */
    protected AudioTrack            audioTrack                            = null;                                                       // 声音对象
    /**
     * Rate of the current AudioTrack in Hz. A different incoming rate forces the track to be
     * rebuilt.
     */
    protected int                   sampleRate                            = 0;                                                          // 声音采样率
    /**
     * Channel mask used for the current AudioTrack; a mismatch with the decoder output layout
     * forces a rebuild.
     */
    protected int                   channelLayout                         = AudioFormat.CHANNEL_OUT_STEREO;                             // 声音通道： 单声道/立体声
    /**
     * When true, audio data is discarded before writing rather than the track volume being
     * lowered.
     */
    protected boolean               outputMuted                           = false;                                                      // 静音开关
    protected IVideoViewBase        videoView;                                                                                          // 渲染用的View
    //////////////////////////////////////////////////////////////////////
    // HA4.3相关变量
    private Handler eventHandler       = null;                            // 主线程中的Handler

    /**
     * Once true, onAudioStreamData() returns 0 without touching the codec. Nothing in this class
     * sets it back to false.
     */
    protected Boolean                       decoderError        = false;                                        // 解码错误通知标志
    /**
     * While true, setupAudioTrack() uses stereo instead of the native channel layout; the error
     * handler clears it.
     */
    private Boolean                         decoderEnabled      = false;                                        // 硬解使能标志
    private MediaCodec                      audioCodec          = null;                                         // Android多媒体解码器(用于音频解码)
    /**
     * Input buffer array fetched right after the codec starts, indexed by the value
     * dequeueInputBuffer() returns.
     */
    private ByteBuffer[]                    inputBuffers        = null;                                         // 解码器输入队列
    /**
     * True until the first packet is queued. While true, resync flushes and output-PTS
     * substitution are skipped, and an IllegalStateException releases the codec at once.
     */
    private Boolean                         firstInput          = true;                                         // 首次输入标志
    /**
     * PTS values of queued packets kept in ascending order, so index 0 is the smallest. One entry
     * is removed per decoded output buffer.
     */
    private ArrayList<Long>                 inputTimestamps     = new ArrayList<Long>();                        // 输入PTS队列(输出PTS为0时从队列中获取)
    /**
     * Maps the stream type id from getIntParam(playerId, 10) to a MediaCodec MIME type.
     */
    protected SparseArray<String>           mimeTypes           = null;                                         // MIME-Type清单
    /**
     * Stream type ids whose decoder cannot be configured without user data as csd-0.
     */
    protected ArrayList<Integer>            userDataTypes       = null;                                         // User-Data清单
    /**
     * Reused PCM copy buffer that only grows, sized by outputBufferSize.
     */
    private byte[]                          outputBytes         = null;                                         // 音频输出缓冲区
    private int                             outputBufferSize    = 0;                                            // 音频输出缓冲区大小
    /**
     * Null until the first INFO_OUTPUT_FORMAT_CHANGED. Until then the decoded rate and channel
     * count are unknown, and the AudioTrack cannot be built from decoder output.
     */
    private MediaFormat                     outputFormat        = null;                                         // 输出格式(仅在INFO_OUTPUT_FORMAT_CHANGED时更新)
    /**
     * In microseconds: 10 ms at first, raised to 200 ms in the second retry stage and reset to 10
     * ms in the first stage.
     */
    private long                            inputTimeoutUs      = (1000 * 10);                                  // 获取输入缓冲区的超时时长
    private long                            outputTimeoutUs     = (1000 * 10);                                  // 获取输出缓冲区的超时时长
    /**
     * Consecutive failed dequeue attempts. Each is reset by a success or a resync frame and
     * compared with the retry limits below.
     */
    private int                             inputTimeoutCount   = 0;                                            // 获取输入缓冲区的超时计数
    private int                             outputTimeoutCount  = 0;                                            // 获取输出缓冲区的超时计数
    /**
     * Timeout count at which decoding is declared failed. Half of this value ends the
     * short-timeout stage.
     */
    protected int                           maxInputRetries     = MediaPlayerConfig.PlayerConfig.mediacodecInputbufferTimeout; // 输入缓冲区超时计数上限(达到此值时进入错误处理流程!!)
    protected int                           maxOutputRetries    = MediaPlayerConfig.PlayerConfig.mediacodecOutputbufferTimeout; // 输出缓冲区超时计数上限(达到此值时进入错误处理流程!!)
    private boolean                         pendingFlag         = false;
    //////////////////////////////////////////////////////////////////////

    public static PlayerControl createPlayer(Context ctx, int type, int playerId, IVideoViewBase videoView, PlayerControl.EventListener callback, int width, int height){
        PlayerControl player = null;

        if (1 == type) {
            player = new SoftwareDecMediaPlayer(ctx, playerId, videoView, callback, width, height);
        } else if (2 == type || 3 == type) {
            player = new NativeHWDecMediaPlayer(ctx, playerId, videoView, callback, width, height, type);
        } else if (4 == type) {
            player = new ExternalPlayer(ctx, playerId, videoView, callback, width, height);
        } else {
            // 默认为标准解码通道
            player = new SoftwareDecMediaPlayer(ctx, playerId, videoView, callback, width, height);
        }

        return player;
    };

    public AudioDecoderPlayerBase(Context ctx, int playerId, PlayerControl.EventListener callback, int width, int height) {
        // Ids 32 and 33 share one MIME type, as do 101 and 102. Lookup depends only on the id, so
        // both map to the same decoder.
        mimeTypes = new SparseArray<String>();
        mimeTypes.put(1, "video/avc");              // H.264
        mimeTypes.put(2, "video/mp4v-es");          // MPEG4
        mimeTypes.put(3, "video/hevc");             // H.265
        mimeTypes.put(4, "video/mpeg2");            // MPEG2
        mimeTypes.put(32, "video/rv");              // RV
        mimeTypes.put(33, "video/rv");              // RV
        mimeTypes.put(40, "video/x-ms-wmv7");       // WMV
        mimeTypes.put(41, "video/x-ms-wmv8");       // WMV
        mimeTypes.put(42, "video/wmv3");            // WMV
        mimeTypes.put(43, "video/wvc1");            // WMV(vc-1 profile)
        mimeTypes.put(103, "audio/ec3");            // EAC3
        mimeTypes.put(104, "audio/eac3");           // EAC3(HA)
        mimeTypes.put(102, "audio/mp4a-latm");      // AAC
        mimeTypes.put(101, "audio/mp4a-latm");      // AAC(HA)
        mimeTypes.put(105, "audio/3gpp");           // AMR-NB
        mimeTypes.put(106, "audio/amr-wb");         // AMR-WB
        // 构造User-Data清单(这些类型配置解码器时必须带有user-data)
        userDataTypes = new ArrayList<Integer>();
        // Of these, only 101 and 102 matter for this class, since configureAudioDecoder() is
        // called only for AAC and EAC3 ids.
        userDataTypes.add(1);
        userDataTypes.add(102);
        userDataTypes.add(101);

        this.playerId = playerId;
        this.callback = callback;
        this.context = ctx;
        this.videoWidth = width;
        this.videoHeight = height;
        // The callback registration below ties this object to playerId, so native data for that id
        // arrives in onAudioData() and onAudioStreamData().
        this.nativePlayer = PlayerNative.GetPlayerInstance(ctx);
        this.nativePlayer.updateCallBack(playerId, this);               // 播放器创建时缓存业务回调对象
        // Starting in PREPARED makes the first start() take the path that builds the AudioTrack
        // and starts the native player.
        this.playerState = IPlayerBase.PlayerState.PREPARED;

        ///////////////////////////////////////////////////////////////////////////
        // 建立事件响应入口
        eventHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // Only 65195 is handled. Its arg1 and arg2 are set by the senders but not read
                // here.
                switch(msg.what) {
                    case 65195:
                        Logger.printLog("SelfMediaPlayerBase.java", 0, 20, "HA_MediaCodec_Audio",
                                "msg coming: AUDIO_DECODER_ERR...");

                        try {
                            // stop() throws IllegalStateException when the state is already
                            // STOPPED. The exception is swallowed so that the reset below still
                            // runs.
                            stop();                                 // 释放整个解码器
                        } catch (Exception e) {}
                        // Releases the codec and AudioTrack and leaves playerState IDLE, so
                        // further audio callbacks are dropped.
                        resetPlayer();
                        // Parameter 12 is the same audio hardware-decode switch that initDecoder()
                        // sets to 1.
                        nativePlayer.setExtraParameters(playerId, 12, 0, 0);    // 关闭音频硬解
                        // Later PCM tracks built by setupAudioTrack() then follow the native
                        // channel layout instead of forced stereo.
                        decoderEnabled = false;

                        // 杜比音频的场合
                        int audioType = nativePlayer.getIntParam(playerId, 10);
                        // 103 and 104 are the EAC3 ids in mimeTypes. getCurrentPosition() in this class
                        // returns the last known play position, not the total length.
                        if (103 == audioType || 104 == audioType) {
                            // resetPlayer() has already called onReleased() once; for EAC3 the
                            // hook runs again before the failure is reported.
                            onReleased();

                            // 通知业务侧杜比解码失败
                            if (callback != null) {
                                callback.onEvent(59, null, getCurrentPosition(), 0);
                            }
                        }

                        break;
                    default:
                        Logger.printLog("SelfMediaPlayerBase.java", 0, 20, "HA_MediaCodec_Audio",
                                "msg coming: unknown=" + msg.what);
                        break;
                }
            }
        };
    }

    /*
     * @see com.tencent.qqlive.mediaplayer.player.PlayerControl#initDecoder()
     */
    @Override
    public int initDecoder() {
        ///////////////////////////////////////////////////////////////////////////
        // 获取设备信息
        try {
            // Checks that MediaCodec exists on this device: -2 if the class is missing, -1 on any
            // other lookup failure. Past this point the method returns 0 even when the decoder
            // cannot be configured.
            Class.forName("android.media.MediaCodec");
        } catch(ClassNotFoundException ex) {
            Logger.printLog("SelfMediaPlayerBase.java", 0, 10, "HA_MediaCodec_Audio",
                    "android.media.MediaCodec NOT FOUND!!");
            return -2;
        } catch(Exception ex) {
            Logger.printLog("SelfMediaPlayerBase.java", 0, 10, "HA_MediaCodec_Audio",
                    "unknown exception for Class_forName()!!");
            return -1;
        }
        // 获取音频类型
        int decoder_type = nativePlayer.getIntParam(playerId, 10);
        
        ///////////////////////////////////////////////////////////////////////////
        // 仅对AAC/杜比音频开启硬解
        boolean isAudioSupported = false;
        // Only ids 101–104 can enable hardware decoding. Any other audio type leaves
        // isAudioSupported false, so the native switch is not touched.
        switch (decoder_type) {
    		case 101:
    		case 102:{
		    	// AAC is gated by a configuration flag rather than a device check.
		    	isAudioSupported = MediaPlayerConfig.PlayerConfig.isUseAacHa;
    			break;
    		}
    		case 103:
    		case 104:{
    			// 是否支持EAC3
		    	isAudioSupported = PlayerStrategy.isEac3Supported();
    			break;
    		}
    		default:
    			break;
    	}
    	if (isAudioSupported) {
    		if (PlayerStrategy.isDolbyEnabled() && 103 != decoder_type
	            		&& 104 == decoder_type) {
	        }
	    	
	        ///////////////////////////////////////////////////////////////////////////
	        // 硬解开启
	        decoderEnabled = true;
	        // The native side is told to hand over compressed audio before the decoder is
	        // configured. If configuration then fails, the switch stays on for AAC.
	        nativePlayer.setExtraParameters(playerId, 12, 1, 0);
	        // Success needs no further action; the configured codec is later used by
	        // onAudioStreamData().
	        if (configureAudioDecoder()) {
	
	        } else {
	            Logger.printLog("SelfMediaPlayerBase.java", 0, 10, "HA_MediaCodec_Audio",
	                    "Failed to create audio decoder!!");

	            // AAC配置失败仍保持硬解标志, 其它格式关闭硬解
	            if (101 != decoder_type && 102 != decoder_type) {
	                decoderEnabled = false;
	                nativePlayer.setExtraParameters(playerId, 12, 0, 0);
	            }
	        }
    	}

        return 0;
    }

    /**
     * Returns "" for ids not in the map, which configureAudioDecoder() treats as unsupported. For
     * example, 102 gives "audio/mp4a-latm", while 99 gives "" and a log line.
     */
    protected String lookupMimeType(SparseArray<String> mimeTypes, int codecStreamType) {
        if (0 <= mimeTypes.indexOfKey(codecStreamType))
            return mimeTypes.get(codecStreamType);
        else
            Logger.printLog("SelfMediaPlayerBase.java", 0, 40, "HA_MediaCodec_Audio", "Unknown id=" + codecStreamType);

        return "";
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private boolean configureAudioDecoder() {
        // Returns false on any failure. A partially created codec is released and audioCodec is
        // left null, so onAudioStreamData() will try again.
        boolean bRet = true;

        try {
            // 尝试释放已有的解码器
            if (audioCodec != null) {
                audioCodec.stop();
                audioCodec.release();
                audioCodec = null;
            }

            // 创建音频解码器
            int audioStreamType = nativePlayer.getIntParam(playerId, 10);
            // Sample rate and channel count come from the native player; getIntParam(playerId, 11)
            // is used as the channel count.
            int sampleRate = nativePlayer.getAudioSampleRate(playerId);
            int channelCount = nativePlayer.getIntParam(playerId, 11);

            String audioType = lookupMimeType(mimeTypes, audioStreamType);
            if (TextUtils.isEmpty(audioType)) {
                throw new Exception("Unsupported audio format: " + audioStreamType);
            }

            // Decides whether missing user data is fatal. For EAC3 (103/104) a null value is
            // allowed and simply no csd-0 is set.
            boolean isNeedUd = userDataTypes.contains(audioStreamType);
            ///////////////////////////////////////////////////////////////////////////
            // 确保该机型支持该编解码器
            if (!isCodecSupported(audioType))
                throw new Exception("This device has no codec=" + audioType);

            // Type 4 asks the native player for the audio user data, which becomes csd-0 below.
            byte[] userData = nativePlayer.getUserData(playerId, 4);
            if (null == userData && isNeedUd)
                throw new Exception("No audio user data!! audioType=" + audioType);

            audioCodec = MediaCodec.createDecoderByType(audioType);

            MediaFormat mediaFormat = MediaFormat.createAudioFormat(audioType, sampleRate, channelCount);
            // 解码器配置数据(CSD)
            if (userData != null) {
                ByteBuffer audioSpecificBuffer = ByteBuffer.wrap(userData);
                Logger.printLog("SelfMediaPlayerBase.java", 0, 40, "HA_MediaCodec_Audio",
                        "set AudioSpecificConfig=" + audioSpecificBuffer);
                mediaFormat.setByteBuffer("csd-0", audioSpecificBuffer);
            }
            // Byte rate of 16-bit PCM: rate × 16 bits × channels ÷ 8. For example, 44100 × 16 × 2
            // / 8 = 176400 bytes. A packet larger than the input buffer makes put() throw
            // BufferOverflowException later.
            mediaFormat.setInteger("max-input-size", sampleRate * 16 * channelCount / 8);
            // getDuration() here returns the cached duration in ms. Multiplying by 1000
            // gives the microseconds MediaFormat uses for KEY_DURATION.
            mediaFormat.setLong(MediaFormat.KEY_DURATION, this.getDuration() * 1000);

            Logger.printLog("SelfMediaPlayerBase.java", 0, 40, "HA_MediaCodec_Audio",
                    "AudioMediaFormat=" + mediaFormat);
            // Null surface, no crypto and flags 0 configure the codec as a decoder with ByteBuffer
            // output.
            audioCodec.configure(mediaFormat, null, null, 0);
            audioCodec.start();

            // Input buffers can only be fetched after start(). They are cached here and indexed
            // directly for every packet.
            inputBuffers = audioCodec.getInputBuffers();

        } catch (Exception e) {
            bRet = false;
            // Only release() is called here, because the failure may have happened before the
            // codec was started.
            if (audioCodec != null) {
                audioCodec.release();
                audioCodec = null;
            }
            Logger.logThrowable("HA_MediaCodec_Audio", e);
        }

        return bRet;
    }

    /*
     * @see com.tencent.qqlive.mediaplayer.player.PlayerControl#start()
     */
    @Override
    public void start() throws Exception {
        // PREPARED is the first-start path. duration is refreshed and an AudioTrack is built for
        // the current native rate before the native player starts, so early PCM has a track to go
        // to.
        if (playerState == IPlayerBase.PlayerState.PREPARED) {
            // Start the playback
            duration = nativePlayer.getDuration(playerId);
            setupAudioTrack(nativePlayer.getAudioSampleRate(playerId));
            // NDK层启动
            int ret = nativePlayer.start(playerId);
            // playerState becomes STARTED before ret is checked, so the exception below leaves it
            // STARTED.
            playerState = IPlayerBase.PlayerState.STARTED;
            if(ret != 0){
                throw new Exception("start failed!!");
            }
            try {
                // An optional configured delay blocks the calling thread after a successful start.
                // Sleep errors are only logged.
                if(MediaPlayerConfig.PlayerConfig.startDelayTime > 0){
                    Thread.sleep(MediaPlayerConfig.PlayerConfig.startDelayTime);
                }
            } catch(Exception e) {
            	Logger.printLog("SelfMediaPlayerBase.java", 0, 10, "MediaPlayerMgr",
                    "start, sleep error");
            }
        } else if ((playerState == IPlayerBase.PlayerState.PAUSED) || (playerState == IPlayerBase.PlayerState.PAUSED_SEEKING)) {
            // Resume path: the AudioTrack is played again whatever the native result, since it was
            // paused by pause().
            int nRet = nativePlayer.resume(playerId);
            if (null != audioTrack) {
                synchronized (audioTrack) {
                    audioTrack.play();
                }
            }
            // Both outcomes set the same state: PAUSED_SEEKING becomes STARTED_SEEKING and PAUSED
            // becomes STARTED. A nonzero result only adds the exception.
            if (nRet == 0) {
                if (playerState == IPlayerBase.PlayerState.PAUSED_SEEKING) {
                    playerState = IPlayerBase.PlayerState.STARTED_SEEKING;
                } else {
                    playerState = IPlayerBase.PlayerState.STARTED;
                }
            } else {
                if (playerState == IPlayerBase.PlayerState.PAUSED_SEEKING) {
                    playerState = IPlayerBase.PlayerState.STARTED_SEEKING;
                } else {
                    playerState = IPlayerBase.PlayerState.STARTED;
                }

                throw new Exception("Resume failed!!");
            }
        } else {
        	Logger.printLog("SelfMediaPlayerBase.java", 0, 10, "MediaPlayerMgr",
                    "Resume, state error, state: " + playerState);
        }

    }

    /*
     * @see com.tencent.qqlive.mediaplayer.player.PlayerControl#pause()
     */
    @Override
    public void pause() throws IllegalStateException, IllegalArgumentException, IllegalAccessException {
        int nRet = 0;

        // Kept so that a failed native pause restores the state that was current when the call
        // began.
        IPlayerBase.PlayerState lastState = this.playerState;
        if((this.playerState == IPlayerBase.PlayerState.STARTED) || (this.playerState == IPlayerBase.PlayerState.STARTED_SEEKING)){
            try {
                // A Throwable from the native call is swallowed, which leaves nRet at 0 and counts
                // as success.
                nRet = nativePlayer.pause(playerId);
            } catch (Throwable e) {
            }

            // The track is paused before the native result is checked, so sound stops even when
            // the exception below is thrown.
            if (null != audioTrack) {
                synchronized (audioTrack) {
                    audioTrack.pause();
                }
            }

            if(nRet != 0){
                playerState = lastState;
                throw new IllegalAccessException("Pause failed!!");
            }
            // A pause during a seek keeps the seeking mark: STARTED_SEEKING becomes
            // PAUSED_SEEKING, and STARTED becomes PAUSED.
            if (this.playerState == IPlayerBase.PlayerState.STARTED_SEEKING){
                this.playerState = IPlayerBase.PlayerState.PAUSED_SEEKING;
            } else {
                this.playerState = IPlayerBase.PlayerState.PAUSED;
            }
        } else {
        	Logger.printLog("SelfMediaPlayerBase.java", 0, 10, "MediaPlayerMgr",
                    "pause, state error, state: " + this.playerState);
        }
    }

    /*
     * @see com.tencent.qqlive.mediaplayer.player.PlayerControl#stop()
     */
    @Override
    public void stop() throws IllegalStateException, IllegalArgumentException, IllegalAccessException {
        int nRet = 0;
        // STOPPED is set before the native stop, so audio callbacks arriving during the call are
        // dropped. resetPlayer() then leaves the state IDLE, so a later stop() runs the native
        // stop again rather than throwing.
        if(playerState != IPlayerBase.PlayerState.STOPPED){
            playerState = IPlayerBase.PlayerState.STOPPED;
            nRet = nativePlayer.stop(playerId);
            resetPlayer();
            // The reset above has already run, so resources are released even when the native stop
            // reports an error.
            if(nRet != 0){
                throw new IllegalAccessException("Stop Failed!!");
            }
        } else {
            throw new IllegalStateException("error state: " + playerState);
        }
    }

    /*
     * @see com.tencent.qqlive.mediaplayer.player.PlayerControl#seekTo(int, int)
     */
    @Override
    public void seekTo(int position, int mode) throws IllegalStateException, IllegalArgumentException, IllegalAccessException {
        int seekRet = 0;
        IPlayerBase.PlayerState lastState = this.playerState;
        // Seeking is only allowed while started or paused, seeking or not; any other state throws
        // IllegalStateException without calling native code.
        if((playerState == IPlayerBase.PlayerState.STARTED) || (playerState == IPlayerBase.PlayerState.PAUSED) ||
           (playerState == IPlayerBase.PlayerState.STARTED_SEEKING) || (playerState == IPlayerBase.PlayerState.PAUSED_SEEKING)){
            if (playerState == IPlayerBase.PlayerState.STARTED || playerState == IPlayerBase.PlayerState.STARTED_SEEKING) {
                playerState = IPlayerBase.PlayerState.STARTED_SEEKING;
            } else {
                if (playerState == IPlayerBase.PlayerState.PAUSED) {
                    playerState = IPlayerBase.PlayerState.PAUSED_SEEKING;
                }
            }

            // position and mode are passed straight to nativePlayer.seekTo(). A negative return restores the
            // previous state. Non-seeking states enter the *_SEEKING variant before the call.
            seekRet = nativePlayer.seekTo(playerId, position, mode);
            // Only a negative native result counts as failure; 0 or a positive value is accepted.
            if(seekRet < 0) {
                playerState = lastState;
                throw new IllegalAccessException("seek failed!!, ret: " + seekRet);
            }
        } else {
            throw new IllegalStateException("error state: " + playerState);
        }
    }


    /*
     * @see com.tencent.qqlive.mediaplayer.player.PlayerControl#release()
     */
    @Override
    public void release(){
        // Same teardown as stop() without the native stop call. The state ends up IDLE.
        resetPlayer();
    }

    /*
     * @see com.tencent.qqlive.mediaplayer.player.PlayerControl#getDuration()
     */
    @Override
    public long getDuration() {
        // Queries the native player only while the cached value is 0. Once a nonzero duration is
        // stored it is never re-read here, and start() refreshes it.
        if(nativePlayer != null && duration == 0) {
            if(nativePlayer != null){
                duration = nativePlayer.getDuration(playerId);
            }
            return duration;
        }
        return duration;
    }

    /*
     * @see com.tencent.qqlive.mediaplayer.player.PlayerControl#getCurrentPosition()
     */
    @Override
    public long getCurrentPosition() {
        if(nativePlayer != null && playerState != IPlayerBase.PlayerState.IDLE
                                && playerState != IPlayerBase.PlayerState.INITIALIZED
                                && playerState != IPlayerBase.PlayerState.PREPARING
                                && playerState != IPlayerBase.PlayerState.STOPPED){
            // Only a positive native position replaces lastPosition, so 0 or an error value during
            // startup or seeking returns the last good position. For example, after 12000 ms
            // followed by a 0, 12000 is returned.
            long current = nativePlayer.getCurrentPosition(playerId);
            if(current > 0) {
                lastPosition = current;
            }
        }

        return lastPosition;
    }
    /*
     * @see com.tencent.qqlive.mediaplayer.player.PlayerControl#getBufferedPosition()
     */
    @Override
    public long getBufferedPosition() {
        // Returns 0 when there is no native player; otherwise the native buffer length.
        if(null == nativePlayer){
            return 0;
        }
        return nativePlayer.getPlayerBufferLen(playerId);
    }

    /*
     * @see com.tencent.qqlive.mediaplayer.player.PlayerControl#getCurrentClipNo()
     */
    @Override
    public int getCurrentClipNo() {
        if(null == nativePlayer){
            return 0;
        }
        return nativePlayer.getPlayingSliceNO(playerId);
    }

    /*
     * @see com.tencent.qqlive.mediaplayer.player.PlayerControl#getCurrentSubText()
     */
    @Override
    public String getCurrentSubText() {
        // Returns "" until the first subtitle arrives, then the last text stored by
        // onSubtitleData().
        if (subtitleText == null) {
            return "";
        }
        synchronized (subtitleText) {
            if (null == subtitleText){
                return "";
            } else {
                return subtitleText;
            }
        }
    }
    
    @Override
    public int getPlayerDetail() {
        if(null == nativePlayer){
            return 0;
        }
        // Reports the native player's last error number, or 0 without a native player.
        return nativePlayer.getLastErrNO(playerId);
    }
    
    @Override
    public int getVideoWidth() {
        return videoWidth;
    }
    
    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    /*
     * @see com.tencent.qqlive.mediaplayer.player.PlayerControl#isPlaying()
     */
    @Override
    public boolean isPlaying() {
        // Counts both STARTED and STARTED_SEEKING as playing.
        return (playerState == IPlayerBase.PlayerState.STARTED_SEEKING || playerState == IPlayerBase.PlayerState.STARTED);
    }

    /* 
     * @see com.tencent.qqlive.mediaplayer.player.PlayerControl#isPaused()
     */
    @Override
    public boolean isPaused() {
        // PAUSED and PAUSED_SEEKING count. Together with isPlaying(), this gates the track and
        // subtitle calls below.
        if(IPlayerBase.PlayerState.PAUSED == playerState || IPlayerBase.PlayerState.PAUSED_SEEKING == playerState){
            return true;
        }
        return false;
    }

    @Override
    public boolean setExternalSubtitlePath(String path, String encode) {
        // Subtitle and track calls are only forwarded while playing or paused; otherwise they
        // return false or null without calling native code.
        if (!isPlaying() && !isPaused()){
            return false;
        }
        return nativePlayer.setExternalSubtitlePath(playerId, path, encode);
    }

    @Override
    public String[] getSubtitleList() {
        if (!isPlaying() && !isPaused()){
            return null;
        }
        return nativePlayer.getSubtitleList(playerId);
    }

    @Override
    public boolean setCurrentSubtitle(int nId) {
        if (!isPlaying() && !isPaused()){
            return false;
        }
        return nativePlayer.setCurrentSubtitle(playerId, nId);
    }

    @Override
    public String[] getAudioTrackList() {
        if (!isPlaying() && !isPaused()){
            return null;
        }
        return nativePlayer.getAudioTrackList(playerId);
    }

    @Override
    public boolean setCurrentAudioTrack(int nId) {
        if (!isPlaying() && !isPaused()){
            return false;
        }
        return nativePlayer.setCurrentAudioTrack(playerId, nId);
    }

    //////////////////////////////////////////////////////////////////////
    // private/protected method define
    /**
     * 重置播放器并释放音频资源
     */
    protected void resetPlayer() {
        Logger.printLog("SelfMediaPlayerBase.java", 0, 40, "MediaPlayerMgr", "Reset ");

        // IDLE is set first, so audio callbacks arriving during teardown return early instead of
        // writing to a track that is being released.
        playerState = IPlayerBase.PlayerState.IDLE;

        if(videoView != null){
            // Rendering on the attached view stops before the native player is uninitialized.
            videoView.stopRender();
        }
        // The native player is uninitialized before the codec and track are released, and
        // onReleased() runs last, after all resources are gone.
        nativePlayer.unInitPlayer(playerId);
        releaseAudioCodec();
        releaseAudioTrack();
        onReleased();
    }

    /**
     * 释放AudioTrack资源
     */
    protected void releaseAudioTrack(){
        try {
            if(null != audioTrack){
                synchronized (audioTrack) {
                    // Flush discards queued PCM so that stop() does not play it out. Any exception
                    // from these calls is swallowed.
                    audioTrack.flush();         // 确保剩余Buffer也丢弃
                    audioTrack.stop();
                    audioTrack.release();
                    audioTrack = null;
                }
            }
        } catch(Exception e) {}
    }

    /**
     * 释放音频解码器资源
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void releaseAudioCodec() {
        try {
            if(audioCodec != null){
                // The codec is flushed, stopped and then released, and the field is cleared so
                // that onAudioStreamData() creates a new codec if it is called again.
                audioCodec.flush();
                audioCodec.stop();
                audioCodec.release();
                audioCodec = null;
            }
            Logger.printLog("SelfMediaPlayerBase.java", 0, 40, "HA_MediaCodec_Audio",
                    "Successfully released media codec instance!!");

            // Old PTS values are cleared so that a new codec does not match them with its first
            // outputs. firstInput and decoderError are not reset here.
            if (inputTimestamps != null) {
                synchronized (inputTimestamps) {
                    inputTimestamps.clear();    // 清空PTS数组
                }
            }

        } catch (Exception e) {
            Logger.printLog("SelfMediaPlayerBase.java", 0, 20, "HA_MediaCodec_Audio",
                    "Exception when clear MediaCodec resource!!");
            Logger.logThrowable("HA_MediaCodec_Audio", e);
        }

    }

    //////////////////////////////////////////////////////////////////////
    // implemented interfaces
    @Override
	public void onVideoData(byte[] data, byte[] pData, byte[] cData, int size, int width, int height, int type) {
	}
	@Override
	public void onExtraVideoData(byte[] data, byte[] pData, byte[] cData, int size, int width, int height, int type) {
	}

	/**
	 * PCM path: data is already decoded and goes straight to the AudioTrack at the native sample
	 * rate.
	 */
	@Override
	public void onAudioData(byte[] data, int size) {
		if ((playerState == IPlayerBase.PlayerState.IDLE) || (playerState == IPlayerBase.PlayerState.INITIALIZED)
				|| (playerState == IPlayerBase.PlayerState.PREPARING) || (playerState == IPlayerBase.PlayerState.PREPARED)
				|| (playerState == IPlayerBase.PlayerState.STOPPED)) {
			Logger.printLog("SelfMediaPlayerBase.java", 0, 10, "MediaPlayerMgr",
					"onAudioData, voice cannot render because state error : " + playerState);
			return;
		}

		// Muted PCM is dropped before any AudioTrack work.
		if (outputMuted) {
			return ;
		}

		// Rejects null data, a size of 0 or less, or a size larger than the array, so write()
		// never reads past the end.
		if (null == data || data.length < size || size <= 0) {
			Logger.printLog("SelfMediaPlayerBase.java", 0, 10, "MediaPlayerMgr",
					"onAudioData, length is error, size: " + size + ", length: " + ((null == data) ? 0:data.length));
			return ;
		}

		try {
		    // Called for every packet. It does nothing while a track exists at the same rate, and
		    // rebuilds the track when the native rate changes.
		    setupAudioTrack(nativePlayer.getAudioSampleRate(playerId));

            // If the track could not be created, audioTrack is null here. The resulting exception
            // is swallowed by the empty catch and the packet is lost.
            synchronized (audioTrack) {
                audioTrack.write(data, 0, size);
            }
		} catch (Exception e) {
	    }
	}
    
    /**
     * 设置音频属性
     * @param sampleRate 音频采样率
     */
    private void setupAudioTrack(int sampleRate) {
        // createAudioTrack
        if (null == audioTrack || this.sampleRate != sampleRate) {
            // A rate of 0 or less is only logged and keeps the current track, even if it was built
            // for another rate.
            if (sampleRate > 0) {
                this.sampleRate = sampleRate;

                try {
                    // destroy AudioTrack
                    if (null != audioTrack) {
                        synchronized (audioTrack) {
                            audioTrack.flush();
                            audioTrack.stop();
                            audioTrack.release();
                            audioTrack = null;
                        }
                    }

                    // With hardware decoding on, PCM tracks are always stereo.
                    if (decoderEnabled) {
                        channelLayout = AudioFormat.CHANNEL_OUT_STEREO;
                    } else {
                        // 按NDK层给出的通道布局设置通道参数
                        long channels = nativePlayer.getLongParam(playerId, 4);
                        if (1551L == channels || 63L == channels) {
                            channelLayout = AudioFormat.CHANNEL_OUT_5POINT1;
                            // After the 5.1 layout is stored the exception is thrown, so the catch
                            // below runs, no new track is built and audioTrack stays null.
                            throw new Exception("Failed to AudioFormat.CHANNEL_OUT_5POINT1!!");
                        }
                        if (4L == channels) {
                            channelLayout = AudioFormat.CHANNEL_OUT_MONO;
                        }
                    }

                    // The minimum buffer for 16-bit PCM at this rate and layout is used as the
                    // track buffer. Error codes and values of 0 or less throw.
                    int audioBufferSize = AudioTrack.getMinBufferSize(this.sampleRate, channelLayout, AudioFormat.ENCODING_PCM_16BIT);
                    if (AudioTrack.ERROR_BAD_VALUE == audioBufferSize || AudioTrack.ERROR == audioBufferSize || audioBufferSize <= 0){
                        throw new Exception("Failed to AudioTrack.getMinBufferSize()!!");
                    }

                    // MODE_STREAM means data is pushed with write() from the callbacks, and
                    // write() waits until the data is queued.
                    audioTrack = new AudioTrack(
                            AudioManager.STREAM_MUSIC,
                            this.sampleRate,
                            channelLayout,
                            AudioFormat.ENCODING_PCM_16BIT,
                            audioBufferSize,
                            AudioTrack.MODE_STREAM);

                    Logger.printLog("SelfMediaPlayerBase.java", 0, 40, "MediaPlayerMgr",
                            "Successfully create AudioTrack!! sample-rate=" + this.sampleRate + ", channel-layout=" + channelLayout);
                    synchronized (audioTrack) {
                        // The track is played at once so the first write is heard without a
                        // separate start.
                        audioTrack.play();
                    }
                } catch(IllegalArgumentException e){
                    Logger.logThrowable("MediaPlayerMgr", e);
                } catch(Exception e) {
                    Logger.logThrowable("MediaPlayerMgr", e);
                }
            } else {
                Logger.printLog("SelfMediaPlayerBase.java", 0, 10, "MediaPlayerMgr",
                        "Audio sample rate equal to zero");
            }
        }
    }

	@Override
	public void onSubtitleData(byte[] data, int size, int type, byte[] attr, int attrLen) {
		// The first call initializes the text to empty before storing its payload. Text is kept
		// from every call.
		if (subtitleText == null) {
			subtitleText = "";
		}
		try {
			// The attribute bytes are decoded only for the log line; they are not stored.
			if (attrLen != 0) {
		        String attrib = new String(attr, 0, attrLen, "UTF-8");
		        Logger.printLog("SelfMediaPlayerBase.java", 0, 10, "MediaPlayerMgr",
	                    "onSubtitleData type:" + type + " attr:" + attrib + " attrLen:" + attrLen);
			}
		} catch(UnsupportedEncodingException e) {
            Logger.logThrowable("MediaPlayerMgr", e);
        }

        // Locks the current string object, then replaces the whole text with the new payload
        // decoded as UTF-8.
        synchronized (subtitleText) {
		    try {
                // must use UTF-8
                subtitleText = new String(data, 0, size, "UTF-8");
            } catch(UnsupportedEncodingException e) {
                Logger.logThrowable("MediaPlayerMgr", e);
            }
        }
	}

	@Override
	public void onUserData(int dataType, byte[] data, int dataLength) {
	}

	@Override
	public void onEvent(int eventId, byte[] data, long param, long time) {
	}

    //////////////////////////////////////////////////////////////////////
    // HA4.3 define start
    /**
     * 从输出MediaFormat中解析通道布局
     * @return 通道布局
     */
    private int resolveChannelLayout() {
        // Maps the decoder output channel count to a mask: 1 is mono, 2 is stereo and 6 is 5.1.
        // Any other count, or a null outputFormat, falls back to stereo through the catch. For
        // example, 6 channels gives CHANNEL_OUT_5POINT1.
        int channelCount  = AudioFormat.CHANNEL_OUT_STEREO;

        try {
            int channels = outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

            if (1 == channels)
                channelCount = AudioFormat.CHANNEL_OUT_MONO;
            else if (2 == channels)
                channelCount = AudioFormat.CHANNEL_OUT_STEREO;
            else if (6 == channels)
                channelCount = AudioFormat.CHANNEL_OUT_5POINT1;
            else
                throw new Exception("Unexpected channel count!!");

        } catch (Exception e) {
            Logger.logThrowable("HA_MediaCodec_Audio", e);
            channelCount = AudioFormat.CHANNEL_OUT_STEREO;
        }

        return channelCount;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public int onAudioStreamData(byte[] data, int offset, int size, long pts, int flag, int outputStreamFlag) {
        // Same state gate as onAudioData(): packets before start or after stop are dropped and 0
        // is returned.
        if ((playerState == IPlayerBase.PlayerState.IDLE) || (playerState == IPlayerBase.PlayerState.INITIALIZED)
                || (playerState == IPlayerBase.PlayerState.PREPARING) || (playerState == IPlayerBase.PlayerState.PREPARED)
                || (playerState == IPlayerBase.PlayerState.STOPPED)) {
            Logger.printLog("SelfMediaPlayerBase.java", 0, 10, "MediaPlayerMgr",
                    "onAudioData, voice cannot render because state error : " + playerState);
            return 0;
        }

        // After a failure, packets are discarded until the error handler resets the player.
        if (decoderError) {
            Logger.printLog("SelfMediaPlayerBase.java", 0, 20, "HA_MediaCodec_Audio",
                    "Dealing with decoder errors, skip audio data...");
            return 0;
        }

        try {    // 解码接管处理
            // 解码器实例化
            if (null == audioCodec) {
                // The decoder is created lazily on the first stream data. This also retries AAC
                // after a failed configure in initDecoder(), because audioCodec stays null there.
                if (!configureAudioDecoder()) {
                    // Configuration failure is reported with the same 65195 message and -1 is
                    // returned; decoderError blocks all retries after this.
                    decoderError = true;
                    Message msg = new Message();
                    msg.what = 65195;
                    msg.arg1 = 58;
                    msg.arg2 = 2;
                    eventHandler.sendMessage(msg);
                    return -1;
                }
            }

            // Repeats until the packet is queued, an error is reported, or the player becomes
            // STOPPED. Each pass can block for up to inputTimeoutUs.
            do {
                // 取输入缓冲区
                int ndkAudioStreamFlag = 0;
                // Native flag bit 1 maps to a sync frame and bit 4 to codec config data; other
                // bits are not passed to MediaCodec.
                if ((flag & 1) != 0)
                    ndkAudioStreamFlag |= MediaCodec.BUFFER_FLAG_SYNC_FRAME;
                if ((flag & 4) != 0)
                    ndkAudioStreamFlag |= MediaCodec.BUFFER_FLAG_CODEC_CONFIG;

                // 重新同步帧到来时清理状态并Flush解码器
                if ((flag & 0x10) != 0 && !firstInput) {
                    Logger.printLog("SelfMediaPlayerBase.java", 0, 40, "HA_MediaCodec_Audio",
                            "[audio]Re-SyncFrame is coming!!");

                    inputTimeoutCount  = 0;     // 重置超时计数
                    outputTimeoutCount = 0;

                    if (inputTimestamps != null) {
                        synchronized (inputTimestamps) {
                            inputTimestamps.clear();     // 清空PTS数组
                        }
                    }

                    if (audioCodec != null) {
                        audioCodec.flush();
                    }
                }

                int inputBufIndex = -1;
                if (audioCodec != null) {
                    // No input is queued when audioCodec is null, and the index stays -1, which
                    // counts as a timeout.
                    inputBufIndex = audioCodec.dequeueInputBuffer(inputTimeoutUs);
                }
                if (inputBufIndex >= 0) {
                    inputTimeoutCount = 0;
                    Logger.printLog("SelfMediaPlayerBase.java", 0, 50, "HA_MediaCodec_Audio",
                            "[audio][input]bufferIndex:" + inputBufIndex + ", size:" + size
                                    + ", PTS:" + pts
                                    + ", flag:" + ndkAudioStreamFlag + ", inputStreamFlag:" + flag
                    );
                    // The cached array from configureAudioDecoder() is used; clear() resets
                    // position and limit before the packet is copied in.
                    ByteBuffer inputBuf = inputBuffers[inputBufIndex];
                    inputBuf.clear();    // 初始化标记
                    inputBuf.put(data, offset, size);    // 回填码流数据
                    synchronized (inputTimestamps) {
                        // Sorting keeps the smallest PTS at index 0 even when packets arrive out
                        // of order, so the output-PTS substitution below takes the earliest
                        // pending time.
                        inputTimestamps.add(pts);
                        Collections.sort(inputTimestamps);    // 强制对PTS做正序排列
                    }
                    // The codec receives the packet's own PTS; the sorted list is only a fallback
                    // for outputs without a timestamp.
                    audioCodec.queueInputBuffer(inputBufIndex, 0, size, pts, ndkAudioStreamFlag);
                    if (firstInput) {
                        firstInput = false;        // 首次输入标志清除
                    }
                    break;
                } else {
                    Logger.printLog("SelfMediaPlayerBase.java", 0, 50, "HA_MediaCodec_Audio",
                            "[audio]invalid inputBufferIndex=" + inputBufIndex);

                    // 超时重试机制
                    ++inputTimeoutCount;
                    // Three-stage retry. For example, with a limit of 10, attempts 1–5 wait 10 ms,
                    // attempts 6–9 wait 200 ms, and the 10th sets decoderError, posts the error
                    // and returns -1.
                    if (inputTimeoutCount <= (maxInputRetries / 2)) {
                        // 第一阶段
                        inputTimeoutUs = (1000 * 10);
                    } else if (inputTimeoutCount < maxInputRetries) {
                        // 第二阶段
                        Logger.printLog("SelfMediaPlayerBase.java", 0, 20, "HA_MediaCodec_Audio",
                                "[audio]To increase input buffer timeout");
                        inputTimeoutUs = (1000 * 20 * 10);
                    } else {
                        // 第三阶段
                        Logger.printLog("SelfMediaPlayerBase.java", 0, 20, "HA_MediaCodec_Audio",
                                "[audio]Too many intput buffer timeout!! val=" + inputTimeoutCount);
                        decoderError = true;

                        Message msg = new Message();
                        msg.what = 65195;
                        msg.arg1 = 58;
                        msg.arg2 = 8;
                        eventHandler.sendMessage(msg);
                        return -1;
                    }
                }
            } while (playerState != IPlayerBase.PlayerState.STOPPED);

            // 获取解码后的数据
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // Only one output buffer is read per packet, so decoded output lags input by however
            // many frames the codec holds.
            int outBufIndex = audioCodec.dequeueOutputBuffer(bufferInfo, outputTimeoutUs);
            if (outBufIndex >= 0) {
                // 凡有成功帧输出清空超时计数器
                outputTimeoutCount = 0;

                Logger.printLog("SelfMediaPlayerBase.java", 0, 50, "HA_MediaCodec_Audio",
                        "[audio][output]bufferIndex:" + outBufIndex + ", timestamp:" + bufferInfo.presentationTimeUs
                                + ", size:" + bufferInfo.size + ", flag:" + bufferInfo.flags
                );

                Boolean render_flag = false;
                long presentationTimeUs = bufferInfo.presentationTimeUs;
                // 输出PTS为0时用输入队列中最小的PTS代替, 队列为空时直接渲染
                if ((0 == presentationTimeUs) && (!firstInput)) {
                    synchronized (inputTimestamps) {
                        if (!inputTimestamps.isEmpty()) {
                            presentationTimeUs = inputTimestamps.get(0);
                            Logger.printLog("SelfMediaPlayerBase.java", 0, 50, "HA_MediaCodec_Audio",
                                    "[audio]To use input DTS as callback PTS... val=" + presentationTimeUs
                            );
                        } else {
                            render_flag = true;
                        }
                    }
                }

                // 播放时钟选择渲染策略
                if (!render_flag) {
                    // The native clock decides: 0 means render now, and any other value skips this
                    // frame, although the buffer is still released below.
                    render_flag = 0 == nativePlayer.onAudioFrameOutput(playerId, presentationTimeUs, outputStreamFlag);
                }
                if (render_flag) {
                    // 通道配置变化时重建AudioTrack
                    if (null == audioTrack || channelLayout != resolveChannelLayout()
                            || (null != outputFormat && sampleRate != outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE))) {
                        // Without an output format the track cannot be built. The existing track,
                        // or none, is used as is.
                        if (null == outputFormat) {
                            Logger.printLog("SelfMediaPlayerBase.java", 0, 20, "HA_MediaCodec_Audio",
                                    "[Audio]Empty output format!!");
                        } else {    // 用解码后数据配置通道
                            // Destroy
                            try {
                                if (null != audioTrack) {
                                    synchronized (audioTrack) {
                                        audioTrack.flush();
                                        audioTrack.stop();
                                        audioTrack.release();
                                        audioTrack = null;
                                    }
                                }

                                // Rate and channel count come from the decoder output, which may
                                // differ from the values passed when configuring.
                                sampleRate = outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                                int channelCount = outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                                channelLayout = AudioFormat.CHANNEL_OUT_STEREO;
                                if (1 == channelCount)
                                    channelLayout = AudioFormat.CHANNEL_OUT_MONO;
                                else if (2 == channelCount)
                                    channelLayout = AudioFormat.CHANNEL_OUT_STEREO;
                                else if (6 == channelCount)
                                    channelLayout = AudioFormat.CHANNEL_OUT_5POINT1;
                                else
                                    throw new Exception("Unexpected channel count!!");

                                int audioBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelLayout, AudioFormat.ENCODING_PCM_16BIT);
                                // Only the two error codes are rejected here; the size is
                                // otherwise used as the track buffer.
                                if (AudioTrack.ERROR_BAD_VALUE == audioBufferSize || AudioTrack.ERROR == audioBufferSize) {
                                    throw new Exception("Failed to AudioTrack.getMinBufferSize()!!");
                                }
                                audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelLayout, AudioFormat.ENCODING_PCM_16BIT, audioBufferSize, AudioTrack.MODE_STREAM);

                                Logger.printLog("SelfMediaPlayerBase.java", 0, 40, "HA_MediaCodec_Audio",
                                        "Successfully create AudioTrack!! sample-rate=" + sampleRate + ", channel-layout=" + channelLayout);
                                synchronized (audioTrack) {
                                    audioTrack.play();
                                }
                            } catch (Exception e) {
                                // A rebuild failure posts the error but does not return. With
                                // audioTrack now null the frame is not written, and the buffer is
                                // still released.
                                Logger.logThrowable("HA_MediaCodec_Audio", e);
                                decoderError = true;

                                Message msg = new Message();
                                msg.what = 65195;
                                msg.arg1 = 57;
                                msg.arg2 = 11;
                                eventHandler.sendMessage(msg);
                            }
                        }
                    }

                    // 有可能上面失败,所以再判下不为空
                    AudioTrack track = audioTrack;
                    if (track != null) {
                        ByteBuffer outBuf = audioCodec.getOutputBuffers()[outBufIndex];
                        // The copy buffer grows to the largest output seen and never shrinks. For
                        // example, 4096 bytes then 8192 reallocates once, and later 4096-byte
                        // frames reuse it.
                        if (outputBufferSize < bufferInfo.size) {
                            outputBytes = null;
                            outputBytes = new byte[bufferInfo.size];
                            outputBufferSize = bufferInfo.size;
                        }

                        // Muted or empty frames are not copied, but the codec buffer is still
                        // released so decoding continues.
                        if (bufferInfo.size > 0 && outputBytes != null && false == outputMuted) {
                            // get() copies from the buffer's current position; the codec buffer is
                            // returned to the codec right after.
                            outBuf.get(outputBytes, 0, bufferInfo.size);
                            synchronized (track) {
                                track.write(outputBytes, 0, bufferInfo.size);
                            }
                        }
                    }
                }

                // Released without rendering, since the codec has no surface; the PCM was already
                // copied out.
                audioCodec.releaseOutputBuffer(outBufIndex, false);

                synchronized (inputTimestamps) {
                    if (!inputTimestamps.isEmpty()) {
                        // One entry is removed per output frame, whether or not its value was
                        // used, so the queue length follows the number of packets still inside the
                        // codec.
                        inputTimestamps.remove(0);     // 每输出一帧后将PTS数组中队首删除
                    }
                }
            } else if (MediaCodec.INFO_TRY_AGAIN_LATER == outBufIndex) {
                // Output timeouts use the same three stages as input, but the final stage returns
                // 0 instead of -1.
                ++outputTimeoutCount;
                Logger.printLog("SelfMediaPlayerBase.java", 0, 40, "HA_MediaCodec_Audio",
                        "[audio][DecoderOut] msg=MediaCodec.INFO_TRY_AGAIN_LATER... count=" + outputTimeoutCount
                );

                // 超时重试机制
                if (outputTimeoutCount <= (maxOutputRetries / 2)) {
                    // 第一阶段
                    outputTimeoutUs = (1000 * 10);
                } else if (outputTimeoutCount < maxOutputRetries) {
                    // 第二阶段
                    Logger.printLog("SelfMediaPlayerBase.java", 0, 20, "HA_MediaCodec_Audio",
                            "[audio]To increase output buffer timeout");
                    outputTimeoutUs = (1000 * 20 * 10);
                } else {
                    // 第三阶段
                    Logger.printLog("SelfMediaPlayerBase.java", 0, 20, "HA_MediaCodec_Audio",
                            "[audio]Too many output buffer timeout!! val=" + outputTimeoutCount);
                    decoderError = true;

                    Message msg = new Message();
                    msg.what = 65195;
                    msg.arg1 = 58;
                    msg.arg2 = 9;
                    eventHandler.sendMessage(msg);
                    return 0;
                }
            } else if (MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED == outBufIndex) {
                Logger.printLog("SelfMediaPlayerBase.java", 0, 40, "HA_MediaCodec_Audio",
                        "[audio][DecoderOut] msg=MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED..."
                );
            } else if (MediaCodec.INFO_OUTPUT_FORMAT_CHANGED == outBufIndex) {
                // Stored so that the next rendered frame can compare rate and channel layout and
                // rebuild the track.
                outputFormat = audioCodec.getOutputFormat();

                Logger.printLog("SelfMediaPlayerBase.java", 0, 40, "HA_MediaCodec_Audio",
                        "[audio][DecoderOut] msg=MediaCodec.INFO_OUTPUT_FORMAT_CHANGED ||newFormat:"
                                + outputFormat
                );

            } else {
                Logger.printLog("SelfMediaPlayerBase.java", 0, 40, "HA_MediaCodec_Audio",
                        "[audio][DecoderOut] unknown msg=" + outBufIndex
                );
            }
        } catch (BufferOverflowException e) {
            // Raised when a packet does not fit the codec input buffer, for example when it is
            // larger than max-input-size.
            Logger.printLog("SelfMediaPlayerBase.java", 0, 40, "HA_MediaCodec_Audio",
                    "[audio]BufferOverflowException!! audioStreamSize=" + size
            );
            Logger.logThrowable("HA_MediaCodec_Audio", e);
            decoderError = true;

            Message msg = new Message();
            msg.what = 65195;
            msg.arg1 = 58;
            msg.arg2 = 4;
            eventHandler.sendMessage(msg);
        } catch (IllegalStateException e) {
            Logger.logThrowable("HA_MediaCodec_Audio", e);
            decoderError = true;

            // 优先释放资源
            if (firstInput && audioCodec != null) {
                Logger.printLog("SelfMediaPlayerBase.java", 0, 20, "HA_MediaCodec_Audio",
                        "[audio]Try to stop&release decoder immediately! God bless me...");
                audioCodec.stop();
                audioCodec.release();
                audioCodec = null;
            }

            Message msg = new Message();
            msg.what = 65195;
            msg.arg1 = 57;
            msg.arg2 = 5;
            eventHandler.sendMessage(msg);
        } catch (UnsupportedOperationException e) {
            Logger.logThrowable("HA_MediaCodec_Audio", e);
            decoderError = true;

            Message msg = new Message();
            msg.what = 65195;
            msg.arg1 = 57;
            msg.arg2 = 7;
            eventHandler.sendMessage(msg);
        } catch (IllegalArgumentException e) {
            Logger.logThrowable("HA_MediaCodec_Audio", e);
            decoderError = true;

            Message msg = new Message();
            msg.what = 65195;
            msg.arg1 = 57;
            msg.arg2 = 6;
            eventHandler.sendMessage(msg);
        } catch (Exception e) {
            Logger.logThrowable("HA_MediaCodec_Audio", e);
            decoderError = true;

            Message msg = new Message();
            msg.what = 65195;
            msg.arg1 = 58;
            msg.arg2 = 1;
            eventHandler.sendMessage(msg);
        }
        // 0 is returned on success and for every caught exception; -1 comes only from the
        // configure and input-timeout failures above.
        return 0;
    }
    // HA4.3 define end
    //////////////////////////////////////////////////////////////////////

    //////////////////////////////////////////////////////////////////////
    // HA5.0 define start
    /**
     * 音频接管的场合不需实现
     */
	@Override
	public int onVideoStreamDataV2(byte[] data, int offset, int size, long dpts, long pts, int seek, int slice) {
        // Video stream data is not handled by this class; 0 is returned.
        return 0;
    }
    // HA5.0 define end
    //////////////////////////////////////////////////////////////////////
    public static boolean isCodecSupported(String mimeType){
        // Looks up MediaCodecList through reflection and compares the MIME type,
        // case-insensitively, with the supported types of every listed codec, encoders included.
        // It stops at the first match and returns false when any reflective call fails.
        boolean bFound = false;
        try {
            Object info = null;
            Class<?> classMediaCodecList = Class.forName("android.media.MediaCodecList");
            Method getCodecCountMethod = classMediaCodecList.getDeclaredMethod("getCodecCount");
            Method getCodecInfoAtMethod = classMediaCodecList.getDeclaredMethod("getCodecInfoAt", Integer.TYPE);
            Method getSupportedTypesMethod = Class.forName("android.media.MediaCodecInfo").getDeclaredMethod("getSupportedTypes");
            int total = ((Integer)getCodecCountMethod.invoke((Object)null)).intValue();

            for (int i = 0 ;i < total && !bFound; ++i){
                info = getCodecInfoAtMethod.invoke(null, i);
                String[] supportedTypes = (String[])getSupportedTypesMethod.invoke(info);
                for(String type : supportedTypes){
                    if(type.equalsIgnoreCase(mimeType)){
                        bFound = true;
                        break;
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bFound;
    }

    /*
     * @see com.tencent.qqlive.mediaplayer.player.PlayerControl#setMuted(boolean)
     */
    @Override
    public void setMuted(boolean muted) {
    	Logger.printLog("SelfMediaPlayerBase.java", 0, 40, "MediaPlayerMgr",
                "setOutputMute: " + muted);
    	
    	// Takes effect on the next write: both audio paths drop data while muted, and the
    	// AudioTrack volume is left unchanged.
    	outputMuted = muted;
    }


	/*
	 * @see com.tencent.qqlive.mediaplayer.player.PlayerControl#setLooping(boolean)
	 */
	@Override
	public void setLooping(boolean looping) {
        // Looping is handled by the native player through extra parameter 17, set to 1 or 0.
        nativePlayer.setExtraParameters(playerId, 17, looping?1:0, 0);
	}

    // 资源释放后的回调, 子类按需覆写
    public void onReleased() {}
}
