/*
 * Wraps a native player (PlayerNative) and a Java-side decoder (PlayerControl) behind IPlayerBase.
 * open() builds a decoder try-list, creates and configures a native handle, and starts
 * asynchronous preparation. The native callback then moves the player from PREPARING to PREPARED
 * and posts to EventHandler, which tells the app handler. start() creates the first decoder in the
 * list that initialises. When a decoder fails, messages 55, 57 or 58 make EventHandler reopen the
 * same URLs on a new handle, and the next prepared event picks the next decoder. Errors and stops
 * end in resetPlayer(), which returns the player to IDLE. Callers should call setOption() first,
 * then open(), wait for the prepared code, then call start().
 */
package com.tencent.qqlive.mediaplayer.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.SurfaceHolder;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.playernative.IPlayerNativeCallBack;
import com.tencent.qqlive.mediaplayer.playernative.PlayerNative;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class SelfDevelopedMediaPlayer implements IPlayerBase {
	/**
	 * Package-private so that DecoderEventAdapter can change it. It is read and written from the
	 * native callback, EventHandler and caller threads without any locking.
	 */
	PlayerState state;

	/**
	 * 0 until open(). Each InitPlayer call replaces it, and every native call uses it.
	 * resetPlayer() unInits the handle but leaves the value in place.
	 */
	private int playerHandle = 0;
	private PlayerNative nativePlayer = null;
	/**
	 * null until start() or a post-switch prepared event picks a decoder, and resetPlayer() sets
	 * it back to null. While it is null, most getters return defaults or ask the native player.
	 */
	private PlayerControl decoder = null;
	/**
	 * The app handler that receives every outward message code. The constructor accepts null and
	 * only logs it.
	 */
	Handler handler = null;
	IVideoViewBase videoView;

	private Context context;

	private String url;
	private String[] urls;
	private int urlCount;
	private int playType;
	private long endPosition;
	private boolean isLive;
	private boolean fastStart = false;

	private SparseArray<String> extraInfo;
	private boolean soundEnabled = false;

	private boolean paused = true;

	/**
	 * 0 means not known yet. The first nonzero value read by getDuration() or seekTo() is kept and
	 * returned for the rest of this object's life.
	 */
	private long duration = 0;
	/**
	 * The last position that passed the checks in getCurrentPosition(), or -1 before any. open()
	 * and reopenPlayer() set it to the start position.
	 */
	private long lastPosition = -1;
	private SparseArray<String> decoderNames = new SparseArray<String>();

	/**
	 * Filled from the native prepared event (arg1 and arg2) and from size-change events, then
	 * passed to each decoder that createPlayer builds.
	 */
	int videoWidth = 0;
	int videoHeight = 0;

	/**
	 * Decoder ids still to try. chooseDecoder() takes them from the front. If the queue is empty
	 * when a failure event arrives, no fallback is left.
	 */
	private ArrayList<Integer> decoderQueue;
	/**
	 * The first id of the try-list when open() ran. currentDecoder is the id chooseDecoder()
	 * attempted last, whether or not it initialised.
	 */
	private int decoderType = 0;
	private int currentDecoder = 0;
	/**
	 * Set by open(): 6 when software is forced, 8 when the hardware error limit is reached, 3 when
	 * the list is empty, otherwise PlayerStrategy's code.
	 */
	private int strategyCode = 0;
	private int errorCode = 0;

	private boolean forceSoftware = false;
	/** Sent to each new native handle as parameter 22 (cover frames). */
	private boolean coverFrameEnabled = false;
	/**
	 * Set by the switch cases in EventHandler. The next prepared event clears it and picks a
	 * decoder itself instead of sending code 2.
	 */
	private boolean switchingDecoder = false;
	/**
	 * A one-time latch shared with DecoderEventAdapter, so that only one startup report (code 29)
	 * is sent.
	 */
	boolean startupReported = false;

	PlayerControl.EventListener decoderCallback = new DecoderEventAdapter(this);

	/**
	 * Construction fails only if PlayerNative gives no instance. A null handler is logged, and
	 * construction goes on.
	 */
	public SelfDevelopedMediaPlayer(Context context, Handler h,
			IVideoViewBase videoView) throws Exception {
		if (null == h) {
			Logger.printLog("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr",
					"SelfDevelopedMediaPlayer handler is null");
		}

		decoderNames.put(1, "DecoderType_Software");
		decoderNames.put(2, "DecoderType_OMX");
		decoderNames.put(3, "DecoderType_StageFright");
		decoderNames.put(4, "DecoderType_MediaCodec");

		nativePlayer = PlayerNative.GetPlayerInstance(context);
		if (null == nativePlayer) {
			throw new Exception("SelfDevelopedMediaPlayer, get player instance failed");
		}

		this.videoView = videoView;
		this.context = context;
		this.handler = h;

		decoderQueue = new ArrayList<Integer>();
		// initialize the event handler
		Looper looper;
		// The main looper is tried first, so EventHandler normally runs its messages on the main
		// thread.
		if ((looper = Looper.getMainLooper()) != null) {
			eventHandler = new EventHandler(looper);
		} else if ((looper = Looper.myLooper()) != null) {
			Looper.prepare();
			eventHandler = new EventHandler(looper);
			Looper.loop();
		} else {
			Logger.printLog("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr",
					"MediaPlayerManager, mEventHandler is NULL");
			eventHandler = null;
		}

		// IDLE is one of the two states open() accepts.
		state = PlayerState.IDLE;
		paused = false;
	}

	@Override
	public void setOption(int key, String value) {
		// configurePlayer() and getIntOption() read extraInfo without a null check, so at least
		// one setOption() call must come before opening. Keys read: 1 user info, 2 TCP timeout,
		// 3 retry count, 4 buffer timeout (type 99 only).
		if (null == extraInfo) {
			extraInfo = new SparseArray<String>();
		}
		// SparseArray.append() falls back to put() when the key is not larger than the last one,
		// so setting a key again replaces its value.
		extraInfo.append(key, value);
	}

	@Override
	public void open(String url, String[] urls, int urlCount, int type,
			long startPosition, long endPosition, boolean isLive)
			throws Exception {
		// open() is accepted only from IDLE or STOPPED. Every reset leaves the player IDLE, so it
		// can be reopened after a stop or an error, but not while it is opening or playing.
		if (state != PlayerState.IDLE && state != PlayerState.STOPPED) {
			throw new Exception("player error state: " + state);
		}

		Logger.printLog("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr",
				"OpenPlayerByURL enter");
		state = PlayerState.INITIALIZED;
		this.url = url;
		this.urls = urls;
		this.urlCount = urlCount;
		this.playType = type;
		this.endPosition = endPosition;
		this.isLive = isLive;
		lastPosition = startPosition;

		ArrayList<Integer> tryList = new ArrayList<Integer>();

		// The try-list comes from the first rule that applies: software is forced, or the saved
		// hardware error count has reached haMaxErr, or PlayerStrategy's list for the play type is
		// used. The first two rules give [1] only.
		if (forceSoftware) {
			Logger.printLog("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr",
					"Forced to init decoder as DecoderType_Software");
			tryList.add(1);
			strategyCode = 6;
		} else if (PlayerStrategy.getHardwareErrorCount(context) >= MediaPlayerConfig.PlayerConfig.haMaxErr) {
			Logger.printLog("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr",
					"Has reach HA max error count!!");
			tryList.add(1);
			strategyCode = 8;
		} else {
			tryList = PlayerStrategy.getHardwareAccelerationStrategy(context, playType);
		}

		// An empty strategy list still gets one software attempt, so decoderQueue always has at
		// least one entry after this block.
		if (tryList.isEmpty()) {
			Logger.printLog("SelfMediaPlayerAdapter.java", 0, 20, "MediaPlayerMgr",
					"Try list is empty!! Init decoder DecoderType_Software as default...");
			tryList.add(1);
			strategyCode = 3;
		} else {
			strategyCode = PlayerStrategy.getStrategyCode();
			Logger.printLog("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr",
					"Try list not empty. Strategy code is:" + strategyCode);
		}
		decoderQueue = tryList;

		// Only records the first choice. The queue is not used up until chooseDecoder() runs in
		// start().
		decoderType = decoderQueue.get(0);
		// nativeCallback receives this handle's prepared and error events.
		playerHandle = nativePlayer.InitPlayer(nativeCallback, this.playType, this.isLive);
		// Must come after InitPlayer because it uses the new playerHandle. It also reads
		// extraInfo, which only setOption() creates.
		configurePlayer();
		nativePlayer.setDataSource(playerHandle, this.url, this.urls, this.urlCount);

		// A start of 0 or less plays from the beginning, and endPosition is then not sent either.
		if (startPosition > 0) {
			nativePlayer.setStartAndEndPosition(playerHandle, startPosition, endPosition);
		}

		// Set before prepareAsync so that the native callback's PREPARING check accepts the
		// prepared event. If prepareAsync fails, resetPlayer() puts the state back to IDLE before
		// the throw, so open() can be called again.
		state = PlayerState.PREPARING;
		if (nativePlayer.prepareAsync(playerHandle) != 0) {
			resetPlayer();
			throw new Exception("prepareAsync failed!!");
		}
	}

	/**
	 * Pushes settings for the current handle based on playType. Type 99 gets the ad buffer pool,
	 * the ad retry counts and an optional buffer timeout from option 4. Types 1 and 2 get the live
	 * pool and preload parameter 13. Types 7 and 8 get the high pool. Every other type gets the
	 * average pool. User info comes from option 1 and defaults to an empty string.
	 */
	private void configurePlayer() {
		String appInfo = "";
		String tmp = extraInfo.get(1);
		if (null != tmp) {
			appInfo = tmp;
		}
		nativePlayer.setUserInfo(appInfo, "", "", "");

		int bufferSize = MediaPlayerConfig.PlayerConfig.bufferPoolAvgSize;

		if (99 == playType) {
			bufferSize = MediaPlayerConfig.PlayerConfig.bufferPoolAd;
		} else if (1 == playType || 2 == playType) {
			bufferSize = MediaPlayerConfig.PlayerConfig.bufferPoolLiveStreaming;

			nativePlayer.setExtraParameters(playerHandle, 13, MediaPlayerConfig.PlayerConfig.preloadBufferSizeLivestreaming, 0);
		} else if (playType == 7 || playType == 8) {
			bufferSize = MediaPlayerConfig.PlayerConfig.bufferPoolHigSize;
		}

		nativePlayer.setBufferSize(playerHandle, bufferSize);

		if (99 == playType) {
			if (getIntOption(4, 0) > 0) {
				nativePlayer.setBufferTimeout(playerHandle, getIntOption(4, 0), 0);
			}
		}

		// A missing option 3 reads as 0, which passes the >= 0 test. For example, options
		// {2:"3000"} lead to setTcpTimeoutAndRetry(handle, 3000, 0). With no option 2, or a value
		// of 0 or less, nothing is set.
		if (getIntOption(2, 0) > 0
				&& getIntOption(3, 0) >= 0) {
			nativePlayer.setTcpTimeoutAndRetry(playerHandle, getIntOption(2, 0),
					getIntOption(3, 0));
		}

		nativePlayer.setExtraParameters(playerHandle, 1, MediaPlayerConfig.PlayerConfig.minBufferingTime, 0);
		nativePlayer.setExtraParameters(playerHandle, 2, MediaPlayerConfig.PlayerConfig.maxBufferingTime, 0);
		if (coverFrameEnabled) {
			nativePlayer.setExtraParameters(playerHandle, PlayerNative.PARAM_ID_ENABLE_COVER_FRAME, 1, 0);
		}
		if (MediaPlayerConfig.PlayerConfig.leastBufferSizeForSeeking > 0) {
			nativePlayer.setExtraParameters(playerHandle, 21, MediaPlayerConfig.PlayerConfig.leastBufferSizeForSeeking, 0);
		}

		if (playType == 99) {
			nativePlayer.setExtraParameters(playerHandle, 6, MediaPlayerConfig.PlayerConfig.adPrimaryUrlRetryTimes, 0);
			nativePlayer.setExtraParameters(playerHandle, 7, MediaPlayerConfig.PlayerConfig.adBakUrlRetryTimes, 0);
			nativePlayer.setExtraParameters(playerHandle, 8, MediaPlayerConfig.PlayerConfig.adMaxRetryTimesOnce, 0);
		} else {
			nativePlayer.setExtraParameters(playerHandle, 6, MediaPlayerConfig.PlayerConfig.primaryUrlRetryTimes, 0);
			nativePlayer.setExtraParameters(playerHandle, 7, MediaPlayerConfig.PlayerConfig.bakUrlRetryTimes, 0);
			nativePlayer.setExtraParameters(playerHandle, 8, MediaPlayerConfig.PlayerConfig.maxRetryTimesOnce, 0);
		}
	}

	/**
	 * Reopens the same URLs on a new native handle for a decoder switch. Unlike open()
	 * it neither checks state nor rebuilds the try-list, so the remaining decoderQueue entries
	 * decide what is tried next.
	 */
	public void reopenPlayer(long startPosition) throws Exception {
		// In EventHandler's case 55 the decoder is already null by now, so only the 57 and 58
		// paths release it here.
		if (null != decoder) {
			decoder.release();
			decoder = null;
		}
		// The old handle is freed before playerHandle is replaced by the new one.
		nativePlayer.unInitPlayer(playerHandle);
		playerHandle = nativePlayer.InitPlayer(nativeCallback, this.playType, this.isLive);
		configurePlayer();

		nativePlayer.setDataSource(playerHandle, this.url, this.urls, this.urlCount);

		// For play type 99, a resume position below 5000 restarts from the beginning: 4200 becomes
		// 0, while 6000 is kept.
		if (99 == playType && startPosition < 5000) {
			startPosition = 0;
		}

		if (startPosition > 0) {
			nativePlayer.setStartAndEndPosition(playerHandle, startPosition, endPosition);
		}
		// lastPosition takes the adjusted value, so a position of 0 set for type 99 is what
		// getCurrentPosition() can report next.
		lastPosition = startPosition;
		state = PlayerState.PREPARING;
		if (nativePlayer.prepareAsync(playerHandle) != 0) {
			resetPlayer();
			throw new Exception("prepareAsync failed!!");
		}
	}

	@Override
	public void setSurfaceHolder(SurfaceHolder holder) {
	}

	@Override
	public void start() throws Exception {
		// Uses the PlayerState declaration order: every state up to and including PREPARING is
		// rejected, so start() needs the prepared event first.
		if (state.ordinal() <= PlayerState.PREPARING.ordinal()) {
			Logger.printLog("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr",
					"Start failed, state error: " + state);
			throw new Exception("Start failed, state error: " + state);
		}

		// A decoder is created only on the first start after preparation. A start after pause()
		// reuses the existing one.
		if (null == decoder) {
			// here only will deal first allocate
			if (!chooseDecoder()) {
				Logger.printLog("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr",
						"choosePlayerDec failed");
				// When no decoder initialises, the native player is stopped but not reset. The
				// state stays as it was, and the app gets code 2005 with the current position.
				int postion = (int) nativePlayer.getCurrentPosition(playerHandle);

				nativePlayer.stop(playerHandle);

				if (handler != null) {
					Message msg = new Message();
					msg.what = 2005;
					msg.arg1 = postion;
					handler.sendMessage(msg);
				}

				return;
			}
		}

		if (null != decoder) {
			decoder.start();
			state = PlayerState.STARTED;
			paused = false;
		}
	}

	/**
	 * Pops ids from the front of the queue until one reports initDecoder() >= 0. Each failed hardware
	 * attempt adds one to the persisted hardware error count, and a hardware success removes one,
	 * never going below 0. Software (id 1) leaves the count alone. Example: stored count 2, queue
	 * [4, 1], 4 fails and 1 succeeds, so 3 is saved.
	 */
	private boolean chooseDecoder() {
		if (null == decoderQueue) {
			return false;
		}

		boolean res = false;

		int haCount = PlayerStrategy.getHardwareErrorCount(context);
		while (!decoderQueue.isEmpty()) {
			// Each id tried is removed, including the one that succeeds, so afterwards the queue
			// holds only fallbacks for a later switch.
			int val = decoderQueue.get(0);
			decoderQueue.remove(0);
			currentDecoder = val;
			decoder = AudioDecoderPlayerBase.createPlayer(context, val, playerHandle, videoView, decoderCallback, videoWidth,
					videoHeight);
			Logger.printLog("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr", "Try to init decoder as val="
					+ getDecoderName(decoderNames, val));
			int ret = decoder.initDecoder();
			if (ret < 0) {
				Logger.printLog("SelfMediaPlayerAdapter.java", 0, 20, "MediaPlayerMgr", "Failed to init decoder as val="
						+ getDecoderName(decoderNames, val) + ", ret: " + ret);

				// -2 maps to errorCode 10 and any other negative value to 2. errorCode keeps the
				// last failure, even if a later decoder then succeeds.
				if (-2 == ret) {
					errorCode = 10;
				} else {
					errorCode = 2;
				}

				if (1 == val) {
					// software decoder error do not deal max hard allocate
				} else {
					haCount++;
				}
				decoder.release();
			} else {
				// Success sends code 24 with initDecoder()'s return value. The loop then stops,
				// leaving any later ids in the queue.
				Message msg = new Message();
				msg.what = 24;
				msg.arg1 = ret;
				handler.sendMessage(msg);
				res = true;

				if (1 != val && haCount > 0) {
					haCount--;
				}
				break;
			}
		}

		// Applies looping and mute settings made before this decoder existed.
		if (fastStart) {
			decoder.setLooping(fastStart);
		}

		if (soundEnabled) {
			decoder.setMuted(soundEnabled);
		}

		// The count is saved once after the loop, even when no attempt changed it.
		PlayerStrategy.saveHardwareErrorCount(context, haCount);
		return res;
	}

	@Override
	public void pause() throws Exception {
		if (null != decoder) {
			try {
				// If the decoder throws IllegalAccessException, the pause is tried once more after
				// 1000 through the app handler. The state becomes PAUSED either way.
				decoder.pause();
			} catch (IllegalAccessException e) {
				Logger.logThrowable("MediaPlayerMgr", e);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (null != decoder) {
							try {
								decoder.pause();
							} catch (IllegalStateException e1) {
								Logger.logThrowable("MediaPlayerMgr", e1);
							} catch (IllegalArgumentException e1) {
								Logger.logThrowable("MediaPlayerMgr", e1);
							} catch (IllegalAccessException e1) {
								Logger.logThrowable("MediaPlayerMgr", e1);
							}
						}
					}
				}, 1000);
			}

			state = PlayerState.PAUSED;
			paused = true;
		}
	}

	@Override
	public void stop() throws Exception {
		// Stops whichever layer is active: the decoder if there is one, otherwise the native
		// player. resetPlayer() then always runs.
		if (null != decoder) {
			try {
				decoder.stop();
			} catch (IllegalAccessException e) {
				Logger.logThrowable("MediaPlayerMgr", e);
			}
		} else if (null != nativePlayer) {
			Logger.printLog("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr", "Stop, native stop");
			nativePlayer.stop(playerHandle);
		}

		resetPlayer();
	}

	@Override
	public void seekTo(final int v, final int mode) throws Exception {
		if (null != decoder) {
			boolean needSeek = true;
			// The duration is read lazily so that the near-end test can use it.
			if (0 == duration) {
				duration = decoder.getDuration();
			}

			if (!fastStart) {
				// With looping off, a seek is treated as reaching the end in two cases: a mode-2
				// seek within 3000 of a known duration, or mode 4 with value 100. The decoder is
				// stopped, code 0 is sent as on completion, and the player resets. For example,
				// with duration 60000, seeking to 58000 leaves a gap of 2000, which is under 3000,
				// so it stops.
				if ((mode == 2 && 0 != duration && duration - v < 3000)
						|| (mode == 4 && 100 == v)) {
					Logger.printLog("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr", "In selfplayer SeekTo, near to end, value= " + v + " mode= " + mode);
					try {
						decoder.stop();
						needSeek = false;
						state = PlayerState.STOPPED;
						if (null != handler) {
							handler.sendEmptyMessage(0);
						}
						resetPlayer();
					} catch (Exception e) {
						Logger.logThrowable("MediaPlayerMgr", e);
					}
				}
			}

			// The same single delayed retry as in pause() applies when the decoder throws
			// IllegalAccessException.
			if (needSeek) {
				try {
					decoder.seekTo(v, mode);
				} catch (IllegalAccessException e) {
					Logger.logThrowable("MediaPlayerMgr", e);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (null != decoder) {
								try {
									decoder.seekTo(v, mode);
								} catch (IllegalStateException e1) {
									Logger.logThrowable("MediaPlayerMgr", e1);
								} catch (IllegalArgumentException e1) {
									Logger.logThrowable("MediaPlayerMgr", e1);
								} catch (IllegalAccessException e1) {
									Logger.logThrowable("MediaPlayerMgr", e1);
								}
							}
						}
					}, 1000);
				}
			}
		}
	}

	@Override
	public long getDuration() {
		// 0 counts as unknown, so each call asks again until a nonzero value comes back. The
		// decoder is asked first, then the native handle.
		if (0 != duration) {
			return duration;
		}

		if (null != decoder) {
			duration = decoder.getDuration();
		} else {
			duration = nativePlayer.getDuration(playerHandle);
		}

		return duration;
	}

	@Override
	public long getCurrentPosition() {
		// In STOPPED the stored value is returned. An exception from either source leaves tmp at
		// -1, so lastPosition is kept.
		long tmp = -1;
		try {
			if (state == PlayerState.STOPPED) {
				tmp = lastPosition;
			} else {
				if (null != decoder && state != PlayerState.IDLE) {
					tmp = decoder.getCurrentPosition();
				} else {
					tmp = nativePlayer.getCurrentPosition(playerHandle);
				}
			}
		} catch (Exception e) {
		}

		// A reading past a known duration is logged and rejected, and a negative reading is
		// ignored. Both return the previous value. For example, with duration 100000, a reading of
		// 100500 keeps the old position.
		if (tmp > duration && duration > 0) {
			Logger.printLog("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr",
					"getCurrentPostion, postion Error=" + tmp + ", use lastpostion: " + lastPosition + ", duration: " + duration);
		} else {
			if (tmp >= 0) {
				lastPosition = tmp;
			}
		}

		return lastPosition;
	}

	@Override
	public long getBufferLength() {
		long pos = 0;
		if (null != decoder) {
			pos = decoder.getBufferedPosition();
		}

		return pos;
	}

	@Override
	public int getCurrentClipNo() {
		int clip = 0;
		if (null != decoder) {
			clip = decoder.getCurrentClipNo();
		}

		return clip;
	}

	@Override
	public int getPlayerDetail() {
		int detail = 0;
		if (null != decoder) {
			detail = decoder.getPlayerDetail();
		}

		return detail;
	}

	@Override
	public String getCurrentSubText() {
		String url = null;
		if (null != decoder) {
			url = decoder.getCurrentSubText();
		}

		return url;
	}

	@Override
	public int getBufferedPercent() {
		// Adds the buffered length to the current position and divides by the duration, without
		// clamping. For example, buffer 10000 plus position 20000 over duration 60000 gives 50.
		// With a duration of 0 the result is 0.
		long pos = getBufferLength() + getCurrentPosition();
		long total = getDuration();
		int percent = 0;

		if (total != 0) {
			percent = (int) ((pos * 100) / total);
		}

		return percent;
	}

	@Override
	public int getVideoWidth() {
		int width = 0;
		// Without a decoder, this returns the size last stored from an event.
		if (null != decoder) {
			width = decoder.getVideoWidth();
		} else {
			width = videoWidth;
		}

		return width;
	}

	@Override
	public int getVideoHeight() {
		int height = 0;
		if (null != decoder) {
			height = decoder.getVideoHeight();
		} else {
			height = videoHeight;
		}

		return height;
	}

	@Override
	public boolean setMuted(boolean mute) {
		// The field holds the mute flag as given; getOutputMute() returns it.
		soundEnabled = mute;
		if (null != decoder) {
			decoder.setMuted(mute);
		}
		return true;
	}

	@Override
	public boolean isPaused() {
		boolean value = false;
		if (null != decoder) {
			value = decoder.isPaused();
		}

		return value;
	}

	@Override
	public boolean isPlaying() {
		boolean value = false;
		if (null != decoder) {
			value = decoder.isPlaying();
		}

		return value;
	}

	@Override
	public void setLooping(boolean isLoop) {
		// fastStart holds the looping flag. It also turns off the near-end stop in seekTo().
		this.fastStart = isLoop;
		if (null != decoder) {
			decoder.setLooping(fastStart);
		}
	}

	@Override
	public boolean setExternalSubtitlePath(String key, String value) {
		if (null == decoder) {
			return false;
		}

		return decoder.setExternalSubtitlePath(key, value);
	}

	@Override
	public String[] getSubtitleList() {
		if (null == decoder) {
			return null;
		}

		return decoder.getSubtitleList();
	}

	@Override
	public boolean setCurrentSubtitle(int index) {
		if (null == decoder) {
			return false;
		}

		return decoder.setCurrentSubtitle(index);
	}

	@Override
	public String[] getAudioTrackList() {
		if (null == decoder) {
			return null;
		}

		return decoder.getAudioTrackList();
	}

	@Override
	public boolean setCurrentAudioTrack(int index) {
		if (null == decoder) {
			return false;
		}

		return decoder.setCurrentAudioTrack(index);
	}

	@Override
	public int getPlayerType() {
		return 2;
	}

	@Override
	public void setTimecostInfo(int audioBytesReceived, int audioBytesPlayed,
			int audioBytesDecoded, int videoBytesReceived,
			int videoBytesPlayed, int videoBytesDecoded) {
		nativePlayer.setExtraDownloadInfo(playerHandle, audioBytesReceived,
				audioBytesPlayed, audioBytesDecoded, videoBytesReceived,
				videoBytesPlayed, videoBytesDecoded);
	}

	@Override
	public boolean getOutputMute() {
		return soundEnabled;
	}

	/**
	 * The shared end path for stop(), completion and errors. It sets IDLE, clears paused, unInits
	 * the current native handle and drops the decoder reference. decoderQueue and the cached
	 * duration are left as they are.
	 */
	final void resetPlayer() {
		Logger.printLog("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr", "Reset ");
		state = PlayerState.IDLE;
		paused = false;
		nativePlayer.unInitPlayer(playerHandle);
		this.decoder = null;
	}

	/**
	 * A missing or empty value returns the default. Text that is not a number, such as "abc", is
	 * logged and also gives the default.
	 */
	private int getIntOption(int key, int defaultValue) {
		int value = defaultValue;
		String str = extraInfo.get(key);
		if (!TextUtils.isEmpty(str)) {
			try {
				value = Integer.valueOf(str);
			} catch (Exception e) {
				Logger.logThrowable("MediaPlayerMgr", e);
			}
		}
		return value;
	}

	/**
	 * Ids without a name are shown as Unknown(id=N) in logs.
	 */
	private String getDecoderName(SparseArray<String> names, int val) {
		if (names.indexOfKey(val) >= 0) {
			return names.get(val);
		}
		return "Unknown(id=" + val + ")";
	}

	@Override
	public int getDecoderType() {
		return decoderType;
	}

	@Override
	public int getCurrentDecoder() {
		return currentDecoder;
	}

	@Override
	public int getStrategyCode() {
		return strategyCode;
	}

	@Override
	public int getErrorCode() {
		return errorCode;
	}

	@Override
	public void setForceSoftwareDecoder(boolean force) {
		forceSoftware = force;
	}

	@Override
	public void setScreenShotEnabled(boolean enable) {
		coverFrameEnabled = enable;
	}

	EventHandler eventHandler;

	@SuppressLint("HandlerLeak")
	class EventHandler extends Handler {
		public EventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (state == PlayerState.IDLE || state == PlayerState.STOPPED) {
				Logger.printLog("SelfMediaPlayerAdapter.java", 0, 20, "MediaPlayerMgr",
						"eventHandler, state error, msg: " + msg.what);
				return;
			}

			switch (msg.what) {
			case 0: {
				Logger.printLog("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr",
						"eventHandler EV_PLAYER_PREPARED");
				// After a switch, the prepared event picks the next decoder here rather than
				// waiting for start(). If none initialises, the native player is stopped and code
				// 2005 is sent with the position. Otherwise the app gets code 2 as a normal
				// prepared signal.
				if (switchingDecoder) {
					switchingDecoder = false;
					int position = (int) nativePlayer.getCurrentPosition(playerHandle);
					if (!chooseDecoder()) {
						Logger.printLog("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr", "create player failed");

						nativePlayer.stop(playerHandle);

						if (handler != null) {
							Message nmsg = new Message();
							nmsg.what = 2005;
							nmsg.arg1 = position;
							handler.sendMessage(nmsg);
						}

						return;
					}
					Logger.printLog("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr",
							"dealDecFailed_OnPrepared, isPaused: " + paused);
					try {
						// Only pause() sets paused, so playback resumes here, with code 22 and the
						// position, unless the user had paused. In that case the decoder is chosen
						// but not started.
						if (!paused) {
							if (handler != null) {
								Message nmsg = new Message();
								nmsg.what = 22;
								nmsg.arg1 = position;
								handler.sendMessage(nmsg);
							}

							decoder.start();
							paused = false;
						}
					} catch (Exception e) {
						Logger.logThrowable("MediaPlayerMgr", e);
						Message outMsg = new Message();
						outMsg.what = 2041;
						outMsg.arg1 = position;
						handler.sendMessage(outMsg);
					}
				} else {
					handler.sendEmptyMessage(2);
				}
			}
				break;
			case 55: {
				Logger.printLog("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr",
						"eventHandler EV_PLAYER_HW_DEC_FAIL, switch player, position: " + msg.arg1);
				// An empty queue means no decoder is left to try, so the app gets code 2006 and
				// the player resets.
				if (decoderQueue.isEmpty()) {
					if (null != handler) {
						Message nmsg = new Message();
						nmsg.what = 2006;
						nmsg.arg1 = msg.arg1;// position
						handler.sendMessage(nmsg);
					}
					resetPlayer();
					return;
				}

				// errorCode takes the failure code carried in arg2. switchingDecoder makes the
				// prepared event for the reopened handle choose the next decoder. Code 21 goes out
				// before the reopen.
				errorCode = msg.arg2;
				switchingDecoder = true;
				try {
					if (null != handler) {
						Message nmsg = new Message();
						nmsg.what = 21;
						nmsg.arg1 = msg.arg1;// position
						handler.sendMessage(nmsg);
					}
					decoder = null;
					reopenPlayer(msg.arg1);
				} catch (Exception e) {
					Logger.logThrowable("MediaPlayerMgr", e);
					if (null != handler) {
						Message nmsg = new Message();
						nmsg.what = 2006;
						nmsg.arg1 = msg.arg1;// position
						handler.sendMessage(nmsg);
					}
					resetPlayer();
				}
			}
				break;
			case 57: {
				Logger.printLog("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr",
						"eventHandler EV_PLAYER_MEDIACODEC_RETRY, retry MediaCodec player!!, position: "
								+ msg.arg1);
				// Same switch as case 55, except a reopen failure reports 2041 without resetting.
				if (decoderQueue.isEmpty()) {
					if (null != handler) {
						Message nmsg = new Message();
						nmsg.what = 2006;
						nmsg.arg1 = msg.arg1;// position
						handler.sendMessage(nmsg);
					}
					resetPlayer();
					return;
				}

				errorCode = msg.arg2;
				switchingDecoder = true;
				try {
					if (null != handler) {
						Message nmsg = new Message();
						nmsg.what = 21;
						nmsg.arg1 = msg.arg1;// position
						handler.sendMessage(nmsg);
					}

					// Unlike case 55, the decoder is not set to null first, so reopenPlayer()
					// releases it. If the reopen fails, code 2041 is sent and the player is not
					// reset.
					reopenPlayer(msg.arg1);
				} catch (Exception e) {
					Logger.logThrowable("MediaPlayerMgr", e);
					Message outMsg = new Message();
					outMsg.what = 2041;
					outMsg.arg1 = msg.arg1;
					handler.sendMessage(outMsg);
				}
			}
				break;
			case 58: {
				Logger.printLog("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr",
						"eventHandler EV_PLAYER_MEDIACODEC_FATAL, switch to software player!!, position: "
								+ msg.arg1);
				// Handled exactly like case 57.
				if (decoderQueue.isEmpty()) {
					if (null != handler) {
						Message nmsg = new Message();
						nmsg.what = 2006;
						nmsg.arg1 = msg.arg1;// position
						handler.sendMessage(nmsg);
					}
					resetPlayer();
					return;
				}

				errorCode = msg.arg2;
				switchingDecoder = true;
				try {
					if (null != handler) {
						Message nmsg = new Message();
						nmsg.what = 21;
						nmsg.arg1 = msg.arg1;// position
						handler.sendMessage(nmsg);
					}
					reopenPlayer(msg.arg1);
				} catch (Exception e) {
					Logger.logThrowable("MediaPlayerMgr", e);
					Message outMsg = new Message();
					outMsg.what = 2041;
					outMsg.arg1 = msg.arg1;
					handler.sendMessage(outMsg);
				}
			}
				break;
			// No fallback is tried here. The decoder is stopped, the app gets code 21 and then
			// 2007 with the position, and the player resets even if stop() threw.
			case 59: {
				try {
					if (null != decoder) {
						decoder.stop();
					}

					if (null != handler) {
						Message nmsg = new Message();
						nmsg.what = 21;
						nmsg.arg1 = msg.arg1;// position
						handler.sendMessage(nmsg);

						Message tmsg = new Message();
						tmsg.what = 2007;
						tmsg.arg1 = msg.arg1;// position
						handler.sendMessage(tmsg);
					}

				} catch (Exception e) {
					Logger.logThrowable("MediaPlayerMgr", e);
				}

				resetPlayer();
			}
				break;
			default:
				Logger.printLog("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr",
						"eventHandler unknow msg");
			}
		}
	}

	/**
	 * Receives events for each native handle. Every data callback is empty and the stream
	 * callbacks return 0, so only onEvent acts.
	 */
	IPlayerNativeCallBack nativeCallback = new IPlayerNativeCallBack() {

		@Override
		public void onVideoData(byte[] data, byte[] data_c1, byte[] data_c2, int width,
				int height, int strideY, int strideUV) {

		}

		@Override
		public void onExtraVideoData(byte[] data, byte[] data_c1, byte[] data_c2, int width,
				int height, int strideY, int strideUV) {

		}

		@Override
		public void onAudioData(byte[] data, int length) {

		}

		@Override
		public void onUserData(int type, byte[] data, int length) {

		}

		@Override
		public int onVideoStreamDataV2(byte[] data, int length, int flag, long pts, long duration, int width, int height) {
			return 0;
		}

		@Override
		public int onAudioStreamData(byte[] data, int flag, int pts, long duration, int width, int height) {
			return 0;
		}

		@Override
		public void onSubtitleData(byte[] data, int timestamp, int length, byte[] subtitleData, int duration) {

		}

		@Override
		public void onEvent(int id, byte[] data, long arg1, long arg2) {
			switch (id) {
			case 0: {
				Logger.printLog("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr",
						"mNativeCallback handle EV_PLAYER_PREPARED, width: "
								+ arg1 + ", height: " + arg2);
				// Only a prepared event that arrives while PREPARING counts. A duplicate, or one
				// that arrives after a reset, is logged and dropped.
				if (PlayerState.PREPARING != state) {
					Logger.printLog("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr",
							"mNativeCallback handle EV_PLAYER_PREPARED state error : "
									+ state);
					return;
				}
				state = PlayerState.PREPARED;

				// Here arg1 and arg2 carry the video size, which later decoder creation uses.
				videoWidth = (int) arg1;
				videoHeight = (int) arg2;
				// getDuration() caches a nonzero result, so the second call asks the native side
				// again only when the first one got 0.
				getDuration();
				getDuration();
				if (null != eventHandler) {
					eventHandler.sendEmptyMessage(0);
				}
			}
				break;
			// These codes are handled in DecoderEventAdapter. From the native side they are only
			// logged.
			case 1:
			case 2:
			case 3:
			case 6:
			case 7:
			case 8: {
				Logger.printLog("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr",
						"mNativeCallback should not be here, handle msg: " + id);
			}
				break;
			case 9: {
				Logger.printLog("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr",
						"handle EV_PLAYER_REDIRECT_ADDR ");
				if (null != handler) {
					String newUrl = "";
					try {
						newUrl = new String(data, "UTF-8");

						Message nmsg = new Message();
						nmsg.what = 27;
						nmsg.obj = newUrl;
						handler.sendMessage(nmsg);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
				break;
			// All five codes are treated as an open failure, counted only while PREPARING and
			// reported as 2012. DecoderEventAdapter handles 10, 52, 54 and 56 differently.
			case 10:
			case 52:
			case 53:
			case 54:
			case 56: {
				Logger.printLog("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr",
						"mNativeCallback handle EV_PLAYER_OPEN_FAILED ");
				if (state != PlayerState.PREPARING) {
					Logger.printLog("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr",
							"mNativeCallback handle EV_PLAYER_OPEN_FAILED state error : "
									+ state);
					return;
				}
				state = PlayerState.STOPPED;
				if (null != handler) {
					Message nmsg = new Message();
					nmsg.arg1 = (int) arg1;
					nmsg.what = 2012;
					handler.sendMessage(nmsg);
				}
				resetPlayer();
			}
				break;
			case 11: {
				Logger.printLog("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr",
						"handle EV_PLAYER_SWITCH_URL ");
				if (null != handler) {
					Message nmsg = new Message();
					nmsg.what = 28;
					nmsg.arg1 = (int) arg1;
					handler.sendMessage(nmsg);
				}
			}
				break;
			case 12: {
				if (!startupReported) {
					startupReported = true;
					if (null != handler) {
						Message nmsg = new Message();
						nmsg.what = 29;
						nmsg.arg1 = (int) arg1;
						handler.sendMessage(nmsg);
					}
				}
			}
				break;
			case 50: {
				Logger.printLog("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr",
						"mNativeCallback handle EV_PLAYER_ERR_UNKNOW ");
				state = PlayerState.STOPPED;
				if (null != handler) {
					Message nmsg = new Message();
					nmsg.what = 2000;
					nmsg.arg1 = (int) arg1;
					handler.sendMessage(nmsg);
				}
				resetPlayer();
			}
				break;
			case 51: {
				Logger.printLog("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr",
						"mNativeCallback handle EV_PLAYER_URL_ERROR ");
				if (state != PlayerState.PREPARING) {
					Logger.printLog("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr",
							"mNativeCallback handle EV_PLAYER_URL_ERROR state error : "
									+ state);
					return;
				}
				state = PlayerState.STOPPED;
				if (null != handler) {
					Message nmsg = new Message();
					nmsg.what = 2011;
					nmsg.arg1 = (int) arg1;
					handler.sendMessage(nmsg);
				}
				resetPlayer();
			}
				break;
			// Passed on to eventHandler as in DecoderEventAdapter, with arg2 as the error code for
			// the switch.
			case 55: {
				Logger.printLog("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr",
						"mNativeCallback handle EV_PLAYER_HW_DEC_FAIL ");
				Message nmsg = new Message();
				nmsg.what = 55;
				nmsg.arg1 = (int) arg1;
				nmsg.arg2 = (int) arg2;
				eventHandler.sendMessage(nmsg);
			}
				break;
			default:
				Logger.printLog("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr",
						"mNativeCallback handle unknow msg: " + id);
				break;
			}
		}
	};
}
