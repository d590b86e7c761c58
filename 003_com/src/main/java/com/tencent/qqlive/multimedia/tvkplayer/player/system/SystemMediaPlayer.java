/*
 * Wraps android.media.MediaPlayer behind the ITVKPlayerBase interface. Public calls check a
 * PlayerState field and post messages to an EventHandler on a pooled HandlerThread, which runs
 * open, start, pause, seek, stop and speed changes, plus the reset-and-release that every
 * EVENT_ERROR message leads to, completion included. MediaPlayer listeners move the state forward,
 * for example PREPARING to PREPARED or a SEEKING state back to STARTED or PAUSED, and pass events
 * to the IPlayerBaseCallBack through notifyEvent. Scheduled timers watch preparing, the first
 * frame, stalled positions and long buffering, and post error messages when they expire. Switching
 * audio tracks builds proxy URLs through ProxyManager and reopens the player at the current
 * position.
 */
package com.tencent.qqlive.multimedia.tvkplayer.player.system;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.AppInfo;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.multimedia.tvkcommon.utils.HandlerThreadPool;
import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.multimedia.tvkcommon.utils.NetworkUtils;
import com.tencent.qqlive.multimedia.tvkcommon.utils.ThreadPool;
import com.tencent.qqlive.multimedia.tvkmonet.a.MonetProcess;
import com.tencent.qqlive.multimedia.tvkplayer.capture.BaseCapture.CaptureCallBack;
import com.tencent.qqlive.multimedia.tvkplayer.capture.TextureViewCapture;
import com.tencent.qqlive.multimedia.tvkplayer.capture.ViewCapture;
import com.tencent.qqlive.multimedia.tvkplayer.player.ITVKPlayerBase;
import com.tencent.qqlive.multimedia.tvkplayer.player.IRenderView;
import com.tencent.qqlive.multimedia.tvkplayer.proxy.ProxyManager;
import com.tencent.qqlive.multimedia.tvkplayer.proxy.proxynative.TVKProxyMediaInfo;
import com.tencent.qqlive.multimedia.tvkplayer.proxy.proxynative.TVKProxyTaskParams;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class SystemMediaPlayer implements ITVKPlayerBase {
	private final String TAG = "MediaPlayerMgr[TVKSystemMediaPlayer.java]";

	// messages handled by EventHandler
	private static final int EVENT_OPEN_MSG = 1;
	private static final int EVENT_START_MSG = 2;
	private static final int EVENT_PAUSE_MSG = 3;
	private static final int EVENT_SEEK_MSG = 4;
	private static final int EVENT_STOP_MSG = 5;
	/**
	 * An EVENT_ERROR message carries an error code in obj (0 for a normal completion), a position
	 * in arg1 and a PlayerState ordinal in arg2; handleResetAndRelease reads all three.
	 */
	private static final int EVENT_ERROR = 6;
	private static final int EVENT_UPDATE_VIDEOSIZE = 7;
	private static final int EVENT_OPEN_WITH_SUFACE_MSG = 8;
	private static final int EVENT_CHANGE_SPEED = 9;

	// events sent to the player callback
	private static final int PLAYER_SEEK_COMPLETED = 1;
	private static final int PLAYER_PREPARED = 2;
	private static final int PLAYER_VIDEOSIZE_CHANGED = 3;
	private static final int PLAYER_INFO_SWITCHED_AUDIO_TRACK = 13;
	/**
	 * onInfo maps any info code other than rendering start and buffering start or end to this id,
	 * and events with this id are never forwarded to the callback.
	 */
	private static final int PLAYER_INFO_UNKNOWN = 20;
	private static final int PLAYER_INFO_START_OF_BUFFERING = 21;
	private static final int PLAYER_INFO_END_OF_BUFFERING = 22;
	private static final int PLAYER_INFO_VIDEO_RENDERING_START = 23;

	// error codes
	private static final int PLAYER_SYSPLAYER_OPEN_FAIL = 113000;
	private static final int PLAYER_SYSPLAYER_PREPARE_TIMEOUT = 113001;
	private static final int PLAYER_SYSPLAYER_PREPARED_BUT_NODATA = 113002;
	private static final int PLAYER_SYSPLAYER_OPEN_ILLEGALSTATE = 113003;
	private static final int PLAYER_SYSPLAYER_OPEN_ILLEGALARG = 113004;
	private static final int PLAYER_SYSPLAYER_OPEN_SECURITY = 113005;
	private static final int PLAYER_SYSPLAYER_MALFORMED = 113006;
	private static final int PLAYER_SYSPLAYER_UNSUPPORTED = 113007;
	private static final int PLAYER_SYSPLAYER_NOT_VALID_FOR_PROGRESSIVE = 113008;
	private static final int PLAYER_SYSPLAYER_CHECKBUFFER_TIMEOUT = 113009;
	private static final int PLAYER_SYSPLAYER_SERVER_DIED = 113011;
	private static final int PLAYER_SYSPLAYER_OPEN_IOEXP = 113012;
	private static final int PLAYER_SYSPLAYER_OPEN_EXCEPTION = 113013;
	private static final int PLAYER_SYSPLAYER_PLAY_BUFFER_TIMEOUT = 113014;
	private static final int PLAYER_SYSPLAYER_SUC_PREMATURE = 113015;
	private static final int PLAYER_SYSPLAYER_NETWORK_ERROR = 113016;
	private static final int PLAYER_SYSPLAYER_SWITCH_AUDIO_PROXY_ERROR = 113017;

	// seek modes
	private static final int PLAYER_SEEKMODE_MSEC = 2;
	private static final int PLAYER_SEEKMODE_PERCENT = 4;
	private static final int PLAYER_SEEKMODE_MSEC_PRECISE = 16;
	private static final int PLAYER_SEEKMODE_MSEC_PRECISE_V2 = 18;

	// extra parameter keys and values
	private static final int PLAYER_BASE_KEY_CHECKBUFFER_ENABLE = 3;
	private static final int PLAYER_BASE_KEY_BUFFER_TIMEOUT = 44;
	private static final int PLAYER_BASE_KEY_PREPARING_TIMEOUT = 46;
	private static final int PLAYER_CHECKBUFFER_DISABLED_ONE = 1;
	private static final int PLAYER_CHECKBUFFER_DISABLED_TWO = 2;

	/**
	 * Replaced by a new MediaPlayerWrapper on stop and reopen and set to null after release, so
	 * readers on other threads check it for null first.
	 */
	private android.media.MediaPlayer mediaPlayer;
	/**
	 * Read and written from the caller's thread, the handler thread, MediaPlayer callbacks and
	 * scheduler threads; only start, pause, stop and seek completion change it under seekLock.
	 */
	private PlayerState state;
	private EventHandler eventHandler = null;
	private HandlerThread handlerThread = null;
	private Context context = null;
	private IRenderView renderTarget;
	/**
	 * Open position in ms. onPrepared seeks here when it is positive, and while PREPARED it is
	 * reported as the current position.
	 */
	private int startPosition = 0;
	/**
	 * When positive, updateProgress reports completion once playback is within skipEndMs plus 100
	 * ms of the duration.
	 */
	private long skipEndMs = 0;
	private String playUrl;
	/**
	 * Last value returned by getCurrentPositionMs; reused when the computed position runs past the
	 * duration or equals the auto-seek target.
	 */
	private int lastPosition = 0;
	private int duration = 0; // ms
	private int currentPosition = 0; // ms
	/**
	 * Smoothed playback position. updateProgress moves it only in small steps, and it supplies the
	 * position for error reports, pauses and the auto seek.
	 */
	private long seekPosition = 0;
	/**
	 * Raw reading from the previous progress tick, used to accept a large jump in position one
	 * tick after it first appears.
	 */
	private long rawPosition = 0;
	/**
	 * Target of the last seek; getCurrentPositionMs reports it while a seek is pending, unless the
	 * seek was an automatic one.
	 */
	private long seekTarget = 0;
	/**
	 * Position held while PAUSED; while it is positive it takes priority over the cached position.
	 */
	private long pausedPosition = 0;
	private int videoWidth = 0;
	private int videoHeight = 0;
	/**
	 * Percentage from onBufferingUpdate, used only to estimate the buffered length.
	 */
	private int bufferPercent = 0;
	/**
	 * Position recorded when a buffering check began; the buffer check timer compares the current
	 * position against it.
	 */
	private long bufferCheckPosition = 0;
	/**
	 * True while a buffering episode has been announced and has not yet ended; both position-based
	 * and info-based checking set and clear it.
	 */
	private boolean bufferChecking = false;
	private boolean bufferCheckDisabled = false;
	/**
	 * While true, an error from MediaPlayer makes onError reopen the same URL instead of reporting
	 * the error; updateRenderSurface sets it for one second.
	 */
	private boolean reopening = false;
	/**
	 * Counts 400 ms progress ticks; the skip-end and buffering checks run only on every fourth
	 * tick, about once every 1.6 s.
	 */
	private int progressCounter = 0;
	private boolean outputMute = false;
	private boolean looping = false;
	/**
	 * Volume used for both channels whenever output is not muted; setOutputMute(false) restores
	 * this value.
	 */
	private float audioGain = 1.0f;
	private boolean startPositionPending = false;// 第一次onSeekComplete消息不进行下抛

	private IPlayerBaseCallBack playerCallBack;
	private VideoCaptureCallBack captureCallBack;
	/**
	 * Each of these monitors guards one Future field, so that a timer is scheduled only when none
	 * is pending and cancel clears the field.
	 */
	private Object preparingLock = new Object();
	private Object statusCheckLock = new Object();
	private Object bufferInfoLock = new Object();
	private Object bufferCheckLock = new Object();
	private Object progressLock = new Object();

	/**
	 * Set once updateProgress sees a position different from startPosition; the status timer and
	 * the auto seek act only while it is false.
	 */
	private boolean firstFrameRendered = false;
	/**
	 * These three flags record work deferred until the render surface exists; surfaceCallBack
	 * clears the first one it finds set and runs that work.
	 */
	private boolean startWhenSurfaceReady = false;
	private boolean needUpdateView = false;
	private boolean openWhenSurfaceReady = false;
	/**
	 * True between a no-first-frame auto seek and the first rendered frame; while set,
	 * getCurrentPositionMs hides the seek target.
	 */
	private boolean autoSeeking = false;
	/**
	 * Initial value comes from the player configuration; the preparing-timeout key of
	 * setExtraParameters overrides it for later prepares.
	 */
	private long preparingTimeoutMs = TVKMediaPlayerConfig.PlayerConfig.time_interval_checkpreparing
			.getValue().intValue();
	/**
	 * Delay of both the position-based and the info-based buffering timers; setExtraParameters can
	 * change it.
	 */
	private long bufferTimeoutMs = 12000L;
	/**
	 * Delay of the no-data status timer. The auto seek in start() runs only when this is raised
	 * above its 10000 ms default.
	 */
	private long statusCheckTimeoutMs = 10000L;
	/**
	 * When non-empty and the API level is 14 or higher, the URL is opened through the Uri overload
	 * of setDataSource with these headers.
	 */
	private Map<String, String> httpHeaders;
	/**
	 * Serialises state changes made by start, pause, stop and seek completion across threads.
	 */
	private Object seekLock = new Object();

	/**
	 * The view is readied at once, and a player object exists from construction, so calls such as
	 * setOutputMute work before any open.
	 */
	public SystemMediaPlayer(Context context, IRenderView dispView) {
		this.state = PlayerState.IDLE;
		this.renderTarget = dispView;
		if (this.renderTarget != null) {
			this.renderTarget.readyRender();
		}
		this.context = context;
		this.mediaPlayer = new MediaPlayerWrapper();
	}

	@Override
	public int getPlayerDescriptionId() {
		return 1;
	}

	/**
	 * Accepted only in IDLE, STOPPING or STOPPED. It sets up the handler, picks the URL to play,
	 * resets the position bookkeeping, then either queues an open message or waits for the render
	 * surface. Any failure, checked or not, is rethrown to the caller.
	 */
	@Override
	public void openPlayerByURL(String strUrl, String[] strList, long pos,
			long skipEnd) {
		try {
			if (this.state != PlayerState.IDLE
					&& this.state != PlayerState.STOPPING
					&& this.state != PlayerState.STOPPED) {
				Logger.warn(TAG, "OpenPlayerByURL errPlayerState:" + this.state);
				throw new Exception("OpenPlayerByURL:player error state: "
						+ this.state);
			}

			if (TextUtils.isEmpty(strUrl)) {
				Logger.warn(TAG, "OpenPlayerByURL url is null");
				throw new Exception("OpenPlayerByURL:emptyURL: " + strUrl);
			}

			try {
				// The HandlerThread is taken from the pool once and kept until
				// handleResetAndRelease returns it; each open builds a fresh EventHandler on its
				// looper.
				if (handlerThread == null) {
					handlerThread = HandlerThreadPool.getInstance().obtain("TVK_SysMP");
				}
				this.eventHandler = new EventHandler(handlerThread.getLooper());
			} catch (Throwable e) {
				throw new Exception("OpenPlayerByURL failed, err: "
						+ e.toString());
			}

			// Moving to INITIALIZED before any message is sent makes a second open call fail the
			// state check above.
			this.state = PlayerState.INITIALIZED;
			this.reopening = false;

			// With a recorded audio track the player opens that track's proxy URL, requesting a
			// proxy task first when none exists yet; originalUrl keeps the plain video URL so the
			// player can later switch back to no track.
			if (!TextUtils.isEmpty(currentAudioTrack)
					&& audioTrackMap.get(currentAudioTrack) != null) {
				if (audioTrackMap.get(currentAudioTrack) != null
						&& !TextUtils.isEmpty(audioTrackMap
								.get(currentAudioTrack).proxyUrl)) {
					this.playUrl = audioTrackMap.get(currentAudioTrack).proxyUrl;
				} else {
					requestProxyUrl(strUrl, audioTrackMap.get(currentAudioTrack));
					this.playUrl = audioTrackMap.get(currentAudioTrack).proxyUrl;
					originalUrl = strUrl;
				}
			} else {
				this.playUrl = strUrl;
				originalUrl = strUrl;
			}

			this.startPosition = (int) pos;
			this.skipEndMs = skipEnd;
			// A positive start position makes the seek done in onPrepared count as the start seek,
			// so onSeekComplete does not report it as a seek completion.
			this.startPositionPending = (this.startPosition > 0 ? true : false);
			this.duration = 0;
			this.currentPosition = 0;
			this.rawPosition = 0;
			this.pausedPosition = 0;
			// seekPosition starts at the open position so that error reports and progress
			// smoothing begin from there rather than from zero.
			this.seekPosition = pos;
			this.progressCounter = 0;
			this.firstFrameRendered = false;

			// With this setting the surface is attached before prepareAsync; without it, start()
			// attaches the surface after preparing ends.
			if (TVKMediaPlayerConfig.PlayerConfig.system_player_set_surface_on_open
					.getValue().booleanValue()) {
				// If the view exists but its surface is not ready, opening waits: onSurfaceCreated
				// sends EVENT_OPEN_WITH_SUFACE_MSG 50 ms later. With no view at all the open
				// continues without a surface.
				if ((this.renderTarget != null)
						&& (!this.renderTarget.isSurfaceReady())) {
					this.openWhenSurfaceReady = true;
					Logger.error(TAG,
							"openPlayerByURL, surface not ready, so wait, : "
									+ this.state);
					this.renderTarget.addSurfaceCallBack(surfaceCallBack);
					return;
				}
				try {
					if (null != this.eventHandler) {
						Message msg = Message.obtain(this.eventHandler);
						msg.what = EVENT_OPEN_WITH_SUFACE_MSG;
						msg.sendToTarget();
					}
				} catch (Exception ex) {
					Logger.printException(TAG, ex);
					Logger.error(TAG, "openAndPreparedWithSurface() Exception: "
							+ ex.toString());
					// The error message reports the start position and the PREPARING ordinal, the
					// same form the open methods use for their own failures.
					if (null != this.eventHandler) {
						Message msg = Message.obtain(this.eventHandler);
						msg.what = EVENT_ERROR;
						msg.obj = PLAYER_SYSPLAYER_OPEN_EXCEPTION;
						msg.arg1 = startPosition;
						msg.arg2 = PlayerState.PREPARING.ordinal(); // state at
																	// that
																	// time
						msg.sendToTarget();
					}
				}
			} else {
				if (null != this.eventHandler) {
					Message msg = Message.obtain(this.eventHandler);
					msg.what = EVENT_OPEN_MSG;
					msg.sendToTarget();
				}
			}
		} catch (Throwable thrown) {
			// Rethrows the bad-state, empty-URL and handler errors raised above with their
			// original types, although this method declares no checked exceptions.
			throw sneakyThrow(thrown);
		}
	}

	@Override
	public void openPlayerByURL(String strUrl, String[] strList, long pos,
			long skipEnd, boolean isDlna) throws Exception {
		// External-IO playback is refused with a checked exception; every other case goes to the
		// four-argument open.
		if (isDlna) {
			throw new Exception(
					"OpenPlayerByURL, system mediaplayer cannot support external io");
		}
		openPlayerByURL(strUrl, strList, pos, skipEnd);
	}

	@Override
	@SuppressLint("NewApi")
	public void updateRenderSurface(IRenderView dispView) {
		Logger.info(TAG, "updateRenderSurface, dispView is null: "
				+ (dispView == null));
		if (this.renderTarget != null) {
			this.renderTarget.removeSurfaceCallBack(surfaceCallBack);
		}
		IRenderView oldView = this.renderTarget;
		this.renderTarget = dispView;
		this.reopening = true;
		ThreadPool.getScheduler().schedule(new Runnable() {
			@Override
			public void run() {
				reopening = false;
			}
		}, 1000, TimeUnit.MILLISECONDS);

		// surface not ready, so wait
		if ((this.renderTarget != null) && (!this.renderTarget.isSurfaceReady())) {
			// needUpdateView makes onSurfaceCreated call this method again with the new view once
			// its surface exists.
			this.needUpdateView = true;
			Logger.error(TAG,
					"updateRenderSurface, surface not ready, so wait, : "
							+ this.state);

			this.renderTarget.addSurfaceCallBack(surfaceCallBack);

			// When an old view existed, output is detached according to the new view's render
			// object type: a SurfaceHolder gets setDisplay(null), a Surface on API 14 or higher
			// gets setSurface(null); any other type is left attached.
			if ((oldView != null) && (this.renderTarget.getRenderObject() != null)
					&& (this.renderTarget.getRenderObject() instanceof SurfaceHolder)) {
				this.mediaPlayer.setDisplay(null);
			} else {
				if (Build.VERSION.SDK_INT >= 14) {
					if ((oldView != null)
							&& (this.renderTarget.getRenderObject() != null)
							&& (this.renderTarget.getRenderObject() instanceof Surface)) {
						this.mediaPlayer.setSurface(null);
					}
				}
			}

			return;
		}

		// set surface
		try {
			if ((this.renderTarget != null) && (this.mediaPlayer != null)) {
				this.renderTarget.readyRender();
				Object obj = this.renderTarget.getRenderObject();
				// A SurfaceHolder goes through setDisplay, a SurfaceTexture is wrapped in a new
				// Surface, and a Surface is passed as is; the last two need API 14. Any other
				// object leaves the output unchanged, and an invalid surface is only logged.
				if ((obj != null) && (obj instanceof SurfaceHolder)) {
					this.mediaPlayer.setDisplay((SurfaceHolder) obj);
					if ((((SurfaceHolder) obj).getSurface() == null)
							|| (!((SurfaceHolder) obj).getSurface().isValid())) {
						Logger.error(TAG, "getSurfaceHolder is invalid");

					}
				} else if ((Build.VERSION.SDK_INT >= 14) && (obj != null)
						&& (obj instanceof SurfaceTexture)) {
					Surface surface = new Surface((SurfaceTexture) obj);
					this.mediaPlayer.setSurface(surface);
					if ((surface == null) || (!surface.isValid())) {
						Logger.error(TAG, "surface is invalid for surfaceTexture");

					}
				} else if ((Build.VERSION.SDK_INT >= 14) && (obj != null)
						&& (obj instanceof Surface)) {
					Surface surface = (Surface) obj;
					this.mediaPlayer.setSurface(surface);
					if ((surface == null) || (!surface.isValid())) {
						Logger.error(TAG, "surface is invalid");

					}
				}
				// setFixedSize is applied here only on the main thread and only once a positive
				// video size is known.
				if (Looper.myLooper() == Looper.getMainLooper()) {
					if ((this.videoWidth > 0) && (this.videoHeight > 0))
						this.renderTarget.setFixedSize(this.videoWidth,
								this.videoHeight);
				}
			}
			// A null view clears the display, so the player stops drawing to the old surface.
			if (this.renderTarget == null) {
				this.mediaPlayer.setDisplay(null);
			}
		} catch (Exception ex) {
			Logger.printException(TAG, ex);

		}
	}

	@SuppressLint("NewApi")
	private void openAndPreparedWithSurface() {
		if (this.mediaPlayer == null) {
			Logger.error(this.TAG, "openAndPreparedWithSurface() error, null pointer: ");
			return;
		}

		try {
			Logger.info(this.TAG, "openAndPreparedWithSurface()");
			this.mediaPlayer.setOnPreparedListener(onPreparedListener);
			this.mediaPlayer.setOnCompletionListener(onCompletionListener);
			this.mediaPlayer.setOnErrorListener(onErrorListener);
			this.mediaPlayer.setOnInfoListener(onInfoListener);
			this.mediaPlayer
					.setOnBufferingUpdateListener(onBufferingUpdateListener);
			this.mediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
			this.mediaPlayer.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
			Logger.info(this.TAG, "url = " + playUrl);
			if ((httpHeaders == null) || (httpHeaders.size() < 1)) {
				this.mediaPlayer.setDataSource(this.playUrl);
			} else {
				if (Build.VERSION.SDK_INT >= 14) {
					Uri uri = Uri.parse(this.playUrl);
					this.mediaPlayer.setDataSource(this.context, uri,
							this.httpHeaders);
				} else {
					this.mediaPlayer.setDataSource(this.playUrl);
				}
			}

			try {
				if ((renderTarget != null) && (mediaPlayer != null)) {
					Logger.info(TAG,
							"openAndPreparedWithSurface, set display or surface");
					Object obj = renderTarget.getRenderObject();
					if ((obj != null) && (obj instanceof SurfaceHolder)) {
						mediaPlayer.setDisplay((SurfaceHolder) obj);
						if ((((SurfaceHolder) obj).getSurface() == null)
								|| (!((SurfaceHolder) obj).getSurface()
										.isValid())) {
							Logger.error(TAG, "getSurfaceHolder is invalid");

						}
					} else if ((Build.VERSION.SDK_INT >= 14) && (obj != null)
							&& (obj instanceof SurfaceTexture)) {
						Surface surface = new Surface((SurfaceTexture) obj);
						mediaPlayer.setSurface(surface);
						if ((surface == null) || (!surface.isValid())) {
							Logger.error(TAG, "surface is invalid for surfaceTexture");

						}
					} else if ((Build.VERSION.SDK_INT >= 14) && (obj != null)
							&& (obj instanceof Surface)) {
						Surface surface = (Surface) obj;
						mediaPlayer.setSurface(surface);
						if ((surface == null) || (!surface.isValid())) {
							Logger.error(TAG, "surface is invalid");

						}
					}
				} else {
					Logger.info(TAG, "start Error, view is null");
				}
			} catch (Exception localException) {
				Logger.printException(TAG, localException);

				Logger.warn(TAG, "openAndPreparedWithSurface(), "
						+ localException.toString());
			}
			this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// The state must be PREPARING before prepareAsync, because onPrepared ignores a
			// callback that arrives in any other state.
			this.state = PlayerState.PREPARING;
			this.mediaPlayer.prepareAsync();
			// Looping is applied only after prepareAsync, and only when a loop request was
			// recorded earlier.
			if (this.looping) {
				this.mediaPlayer.setLooping(this.looping);
			}
			// onPrepared cancels this timer; if preparing is still running when it fires, a
			// prepare timeout error is posted.
			startPreparingTimer();
		} catch (IllegalStateException ex) {
			cancelPreparingTimer();
			Logger.printException(TAG, ex);
			Logger.info(TAG,
					"openAndPreparedWithSurface() IllegalStateException: "
							+ ex.toString());

			if (null != this.eventHandler) {
				Message msg = Message.obtain(this.eventHandler);
				msg.what = EVENT_ERROR;
				msg.obj = PLAYER_SYSPLAYER_OPEN_ILLEGALSTATE;
				msg.arg1 = startPosition;
				msg.arg2 = PlayerState.PREPARING.ordinal(); // state at that
															// time
				msg.sendToTarget();
			}
		} catch (IllegalArgumentException ex) {
			Logger.printException(TAG, ex);
			Logger.info(TAG,
					"openAndPreparedWithSurface() IllegalArgumentException: "
							+ ex.toString());

			if (null != this.eventHandler) {
				Message msg = Message.obtain(this.eventHandler);
				msg.what = EVENT_ERROR;
				msg.obj = PLAYER_SYSPLAYER_OPEN_ILLEGALARG;
				msg.arg1 = startPosition;
				msg.arg2 = PlayerState.PREPARING.ordinal(); // state at that
															// time
				msg.sendToTarget();
			}
		} catch (SecurityException ex) {
			Logger.printException(TAG, ex);
			Logger.info(TAG,
					"openAndPreparedWithSurface() SecurityException: "
							+ ex.toString());

			if (null != this.eventHandler) {
				Message msg = Message.obtain(this.eventHandler);
				msg.what = EVENT_ERROR;
				msg.obj = PLAYER_SYSPLAYER_OPEN_SECURITY;
				msg.arg1 = startPosition;
				msg.arg2 = PlayerState.PREPARING.ordinal(); // state at that
															// time
				msg.sendToTarget();
			}
		} catch (IOException ex) {
			Logger.printException(TAG, ex);
			Logger.info(TAG,
					"openAndPreparedWithSurface() IOException: "
							+ ex.toString());

			if (null != this.eventHandler) {
				Message msg = Message.obtain(this.eventHandler);
				msg.what = EVENT_ERROR;
				msg.obj = PLAYER_SYSPLAYER_OPEN_IOEXP;
				msg.arg1 = startPosition;
				msg.arg2 = PlayerState.PREPARING.ordinal(); // state at that
															// time
				msg.sendToTarget();
			}
		} catch (Exception ex) {
			Logger.printException(TAG, ex);
			Logger.info(TAG,
					"openAndPreparedWithSurface() Exception: "
							+ ex.toString());

			if (null != this.eventHandler) {
				Message msg = Message.obtain(this.eventHandler);
				msg.what = EVENT_ERROR;
				msg.obj = PLAYER_SYSPLAYER_OPEN_EXCEPTION;
				msg.arg1 = startPosition;
				msg.arg2 = PlayerState.PREPARING.ordinal(); // state at that
															// time
				msg.sendToTarget();
			}
		}
	}

	/**
	 * Runs on the handler thread for the mode where the surface is attached later in start(). The
	 * listener, data-source and prepare steps and the error reporting match
	 * openAndPreparedWithSurface.
	 */
	private void openAndPrepared() {
		if (this.mediaPlayer == null) {
			Logger.error(this.TAG, "openAndPrepared() error, null pointer: ");
			return;
		}

		Logger.info(this.TAG, "openAndPrepared()");
		this.mediaPlayer.setOnPreparedListener(onPreparedListener);
		this.mediaPlayer.setOnCompletionListener(onCompletionListener);
		this.mediaPlayer.setOnErrorListener(onErrorListener);
		this.mediaPlayer.setOnInfoListener(onInfoListener);
		this.mediaPlayer.setOnBufferingUpdateListener(onBufferingUpdateListener);
		this.mediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
		this.mediaPlayer.setOnVideoSizeChangedListener(onVideoSizeChangedListener);

		try {
			Logger.info(this.TAG, "mUrl = " + this.playUrl);
			if ((this.httpHeaders == null) || (this.httpHeaders.size() < 1)) {
				this.mediaPlayer.setDataSource(this.playUrl);
			} else {
				if (Build.VERSION.SDK_INT >= 14) {
					Uri uri = Uri.parse(this.playUrl);
					this.mediaPlayer.setDataSource(this.context, uri,
							this.httpHeaders);
				} else {
					this.mediaPlayer.setDataSource(this.playUrl);
				}
			}

			this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			this.state = PlayerState.PREPARING;
			this.mediaPlayer.prepareAsync();
			if (this.looping) {
				this.mediaPlayer.setLooping(this.looping);
			}
			startPreparingTimer();
		} catch (IllegalStateException ex) {
			cancelPreparingTimer();
			Logger.printException(TAG, ex);
			Logger.info(TAG,
					"OpenPlayerByURL() IllegalStateException: "
							+ ex.toString());
			if (null != this.eventHandler) {
				Message msg = Message.obtain(this.eventHandler);
				msg.what = EVENT_ERROR;
				msg.obj = PLAYER_SYSPLAYER_OPEN_ILLEGALSTATE;
				msg.arg1 = startPosition;
				msg.arg2 = PlayerState.PREPARING.ordinal(); // state at that
															// time
				msg.sendToTarget();
			}
		} catch (IllegalArgumentException ex) {
			Logger.printException(TAG, ex);
			Logger.info(TAG,
					"OpenPlayerByURL() IllegalArgumentException: "
							+ ex.toString());
			if (null != this.eventHandler) {
				Message msg = Message.obtain(this.eventHandler);
				msg.what = EVENT_ERROR;
				msg.obj = PLAYER_SYSPLAYER_OPEN_ILLEGALARG;
				msg.arg1 = startPosition;
				msg.arg2 = PlayerState.PREPARING.ordinal(); // state at that
															// time
				msg.sendToTarget();
			}
		} catch (SecurityException ex) {
			Logger.printException(TAG, ex);
			Logger.info(TAG,
					"OpenPlayerByURL() SecurityException: " + ex.toString());
			if (null != this.eventHandler) {
				Message msg = Message.obtain(this.eventHandler);
				msg.what = EVENT_ERROR;
				msg.obj = PLAYER_SYSPLAYER_OPEN_SECURITY;
				msg.arg1 = startPosition;
				msg.arg2 = PlayerState.PREPARING.ordinal(); // state at that
															// time
				msg.sendToTarget();
			}
		} catch (IOException ex) {
			Logger.printException(TAG, ex);
			Logger.info(TAG, "OpenPlayerByURL() IOException: " + ex.toString());
			if (null != this.eventHandler) {
				Message msg = Message.obtain(this.eventHandler);
				msg.what = EVENT_ERROR;
				msg.obj = PLAYER_SYSPLAYER_OPEN_IOEXP;
				msg.arg1 = startPosition;
				msg.arg2 = PlayerState.PREPARING.ordinal(); // state at that
															// time
				msg.sendToTarget();
			}
		} catch (Exception ex) {
			Logger.printException(TAG, ex);
			Logger.info(TAG, "OpenPlayerByURL() Exception: " + ex.toString());
			if (null != this.eventHandler) {
				Message msg = Message.obtain(this.eventHandler);
				msg.what = EVENT_ERROR;
				msg.obj = PLAYER_SYSPLAYER_OPEN_EXCEPTION;
				msg.arg1 = startPosition;
				msg.arg2 = PlayerState.PREPARING.ordinal(); // state at that
															// time
				msg.sendToTarget();
			}
		}
	}

	@Override
	public void pause() {
		// pause only queues the request; handlePause acts only in STARTED or STARTED_SEEKING and
		// logs anything else.
		Logger.info(TAG, "pause");
		if (null != this.eventHandler) {
			Message msg = Message.obtain(this.eventHandler);
			msg.what = EVENT_PAUSE_MSG;
			msg.sendToTarget();
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void start() {
		if (this.state == PlayerState.PREPARED) {
			if (!TVKMediaPlayerConfig.PlayerConfig.system_player_set_surface_on_open
					.getValue().booleanValue()) {
				// If the surface is not ready, startWhenSurfaceReady makes onSurfaceCreated call
				// start() again 50 ms later, while the state is still PREPARED.
				if ((this.renderTarget != null)
						&& (!this.renderTarget.isSurfaceReady())) {
					this.startWhenSurfaceReady = true;
					Logger.error(TAG, "start, surface not ready, so wait, : "
							+ this.state);
					this.renderTarget.addSurfaceCallBack(surfaceCallBack);
					return;
				}

				try {
					if ((renderTarget != null) && (mediaPlayer != null)) {
						Logger.info(TAG, "start, set display or surface");
						Object obj = renderTarget.getRenderObject();
						if ((obj != null) && (obj instanceof SurfaceHolder)) {
							mediaPlayer.setDisplay((SurfaceHolder) obj);
							if ((((SurfaceHolder) obj).getSurface() == null)
									|| (!((SurfaceHolder) obj).getSurface()
											.isValid())) {
								Logger.error(TAG, "getSurfaceHolder is invalid");

							}
						} else if ((Build.VERSION.SDK_INT >= 14) && (obj != null)
								&& (obj instanceof SurfaceTexture)) {
							Surface surface = new Surface((SurfaceTexture) obj);
							mediaPlayer.setSurface(surface);
							if ((surface == null) || (!surface.isValid())) {
								Logger.error(TAG, "surface is invalid for surfaceTexture");

							}
						} else if ((Build.VERSION.SDK_INT >= 14) && (obj != null)
								&& (obj instanceof Surface)) {
							Surface surface = (Surface) obj;
							mediaPlayer.setSurface(surface);
							if ((surface == null) || (!surface.isValid())) {
								Logger.error(TAG, "surface is invalid");

							}
						}
					} else {
						Logger.info(TAG, "start Error");
					}
				} catch (IllegalStateException ex) {
					Logger.warn(TAG, "onPrepared(), " + ex.toString());
				}
			}

			// On two board names reported by NetworkUtils.getBoardName the SurfaceHolder is set
			// again just before starting.
			if (("rtd299x".equalsIgnoreCase(NetworkUtils.getBoardName()))
					|| ("rtd299o".equalsIgnoreCase(NetworkUtils.getBoardName()))) {
				try {
					Object obj = this.renderTarget.getRenderObject();
					if ((obj != null) && (obj instanceof SurfaceHolder)) {
						Logger.info(this.TAG, "Acme setDisplay again");
						this.mediaPlayer.setDisplay((SurfaceHolder) obj);
						if ((((SurfaceHolder) obj).getSurface() == null)
								|| (!((SurfaceHolder) obj).getSurface()
										.isValid())) {
							Logger.error(TAG, "getSurfaceHolder is invalid");

						}
					}
				} catch (Exception ex) {
					Logger.warn(this.TAG, "setDisplay:" + ex.toString());
				}
			}
			// PREPARED can only be reached after an open created eventHandler, so it is used here
			// without a null check.
			this.eventHandler.sendEmptyMessage(EVENT_START_MSG);
			// Clearing this makes updateProgress and both start-time checks look for the first
			// frame again.
			this.firstFrameRendered = false;
			startProgressTimer();

			Logger.info(TAG,
					"start(), isAllowCheckBufferByPosition = "
							+ isCheckBufferByPosition());
			if (isCheckBufferByPosition()) {
				// The status timer posts PREPARED_BUT_NODATA if, after statusCheckTimeoutMs, the
				// position still equals startPosition with no frame rendered.
				startStatusTimer();

				// After the configured delay, with no frame rendered, a raised status timeout and
				// no pause, playback jumps 500 ms ahead: seekPosition 30000 gives a seek to 30500.
				// autoSeeking hides that target from position reports.
				this.eventHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if ((!firstFrameRendered)
								&& (statusCheckTimeoutMs > 10000L)
								&& (state != PlayerState.PAUSED)) {
							autoSeeking = true;
							handleSeek((int) (seekPosition + 500L),
									PLAYER_SEEKMODE_MSEC);
						}
					}
				}, TVKMediaPlayerConfig.PlayerConfig.start_auto_seek_delay_time
						.getValue().longValue());
			}

		} else {
			if (state == PlayerState.PAUSED
					|| state == PlayerState.PAUSED_SEEKING) {
				Logger.info(TAG, "Resume");
				this.eventHandler.sendEmptyMessage(EVENT_START_MSG);
			} else {
				return;
			}
		}
	}

	/**
	 * One callback serves three deferred actions, checked in the order open, start, view update;
	 * each onSurfaceCreated runs only the first pending one, 50 ms later on the handler thread.
	 */
	private IRenderView.SurfaceCallBack surfaceCallBack = new IRenderView.SurfaceCallBack() {

		@Override
		public void onSurfaceCreated(Object surface) {
			Logger.info(TAG, "onSurfaceCreated, mIsNeedStartWhenSurfaceCreated: "
					+ startWhenSurfaceReady + ", needupdateview: "
					+ needUpdateView);
			if (openWhenSurfaceReady) {
				openWhenSurfaceReady = false;
				if (eventHandler != null) {
					eventHandler.sendEmptyMessageDelayed(
							EVENT_OPEN_WITH_SUFACE_MSG, 50);
				}
			} else if (startWhenSurfaceReady) {
				startWhenSurfaceReady = false;
				if (eventHandler != null) {
					eventHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								start();
							} catch (Exception e) {
								Logger.printException(TAG, e);
							}
						}
					}, 50);
				}
			} else if (needUpdateView) {
				needUpdateView = false;
				if (eventHandler != null) {
					eventHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							updateRenderSurface(renderTarget);
						}
					}, 50);
				}
			}
		}

		@Override
		public void onSurfaceChanged(Object surface) {

		}

		@Override
		public void onSurfaceDestroyed(Object surface) {

		}

	};

	/**
	 * Runs on the handler thread under seekLock so it cannot interleave with onSeekComplete's
	 * state change. It reapplies the stored speed and refreshes the duration, preferring the cgi
	 * duration when the config enables it and it is positive.
	 */
	private void handleStart() {
		synchronized (seekLock) {
			this.mediaPlayer.start();
			handlePlaySpeed(playSpeed);

			if (TVKMediaPlayerConfig.PlayerConfig.vinfo_duration_enable.getValue()
					.booleanValue() && cgiDurationMs > 0) {
				this.duration = (int) cgiDurationMs;
			} else {
				this.duration = this.mediaPlayer.getDuration();
			}
			Logger.info(this.TAG, "mBaseDuration=" + this.duration);

			// Resuming while a seek is pending keeps a SEEKING state, so onSeekComplete still
			// completes that seek and reports it.
			if (this.state == PlayerState.PAUSED_SEEKING) {
				this.state = PlayerState.STARTED_SEEKING;
			} else {
				this.state = PlayerState.STARTED;
			}
		}
	}

	private void handlePause() {
		Logger.info(this.TAG, "handlePause");

		synchronized (this.seekLock) {
			if ((this.state != PlayerState.STARTED)
					&& (this.state != PlayerState.STARTED_SEEKING)) {
				Logger.error(TAG, "handlePause, current state:" + this.state
						+ ", no support pause.");
				return;
			}

			// A pending seek becomes PAUSED_SEEKING and its onSeekComplete sets pausedPosition
			// later; a plain pause freezes the smoothed position.
			if (this.state == PlayerState.STARTED_SEEKING) {
				this.state = PlayerState.PAUSED_SEEKING;
			} else if (this.state == PlayerState.STARTED) {
				this.pausedPosition = this.seekPosition;
				this.state = PlayerState.PAUSED;
			}

			Logger.info(this.TAG, "pause()");
			try {
				this.mediaPlayer.pause();
			} catch (Exception ex) {
				Logger.error(this.TAG, "[handlPause] " + ex.toString());
			}
		}
	}

	/**
	 * Monitor on which stop() waits and handleStop notifies when stopping is asynchronous.
	 */
	private final Object stopLock = new Object();

	/**
	 * Only one stop is accepted until the next open. In asynchronous mode the stop message jumps
	 * the handler queue and the caller waits up to 2500 ms for handleStop to signal.
	 */
	@Override
	public void stop() {
		try {
			// Checking and setting STOPPING under seekLock lets only one of two concurrent stop
			// calls proceed.
			synchronized (seekLock) {
				if ((this.state == PlayerState.STOPPING)
						|| (this.state == PlayerState.STOPPED)) {
					Logger.warn(this.TAG, "Stop:error state: " + this.state);
					return;
				}
				this.state = PlayerState.STOPPING;
			}
			if (TVKMediaPlayerConfig.PlayerConfig.sys_player_asyn_stop.getValue()
					.booleanValue()) {
				// If no open ever created eventHandler, asynchronous mode leaves the state at
				// STOPPING, which openPlayerByURL accepts.
				if (null != this.eventHandler) {
					synchronized (stopLock) {
						// The caller holds stopLock while sending, and handleStop must take the
						// same lock to notify, so the notify cannot happen before wait has
						// released the lock.
						Message msg = Message.obtain();
						msg.what = EVENT_STOP_MSG;
						this.eventHandler.sendMessageAtFrontOfQueue(msg);
						// The wait ends either on notify from handleStop or after 2500 ms. A
						// timeout is not reported.
						stopLock.wait(2500L);
					}
				}
			} else {
				// In synchronous mode the whole stop and release runs on the caller's thread.
				handleStop();
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	@Override
	public void stopAsync() {
		stop();
	}

	/**
	 * Releases the proxy tasks, stops and releases the MediaPlayer with its timers, and ends in
	 * STOPPED with a fresh player for the next open.
	 */
	private void handleStop() {
		if (this.state == PlayerState.STOPPED) {
			Logger.warn(this.TAG, "Stop:error state: " + this.state);
		}

		this.state = PlayerState.STOPPED;

		try {
			Logger.info(this.TAG, "handleStop()");
			// requestProxyUrl returns at once when the URL is empty or the track info is null.
			requestProxyUrl(null, null);
			releaseProxyTasks(); // Release currentProxyTasks
			// This stops and releases the MediaPlayer and cancels every timer but keeps the
			// handler thread and eventHandler for the next open.
			releaseForSwitchAudio();
			// A fresh player object is in place for the next openPlayerByURL, which does not
			// create one itself.
			this.mediaPlayer = new MediaPlayerWrapper();
		} catch (Exception ex) {
			Logger.error(this.TAG, "stop_Async exception: ");
		}

		if (TVKMediaPlayerConfig.PlayerConfig.sys_player_asyn_stop.getValue()
				.booleanValue()) {
			synchronized (stopLock) {
				stopLock.notify();
			}
			Logger.error(this.TAG, "MediaPlayer release finish.");
		}
	}

	// seekTo(time ms)不能在prepared前调用，否则没有定位效果
	@Override
	public void seekTo(int value, int mode) {
		// Once preparing has ended the seek is queued for handleSeek. Before that, only the plain
		// MSEC mode is kept, written to startPosition so that onPrepared seeks there; other modes
		// are dropped.
		if (PlayerState.IDLE != state && PlayerState.INITIALIZED != state
				&& PlayerState.PREPARING != state) {
			if (null != this.eventHandler) {
				Message msg = Message.obtain(this.eventHandler);
				msg.what = EVENT_SEEK_MSG;
				msg.arg1 = value;
				msg.arg2 = mode;
				msg.sendToTarget();
			}
			return;
		}
		Logger.info(this.TAG, "system player seekto state:" + state + ", value"
				+ value);
		if (PLAYER_SEEKMODE_MSEC == mode) {
			seekPosition = value;
			startPosition = value;
		}
	}

	@Override
	public void seekToNextClip() {
		return;
	}

	/**
	 * Runs on the handler thread. PREPARED stays PREPARED, so onSeekComplete sends no seek event
	 * for it, while STARTED and PAUSED move to their SEEKING states. Missing durations are filled
	 * from the cgi value or the player. A seek in MSEC mode starts at value; in PERCENT mode
	 * realDuration * value / 100 is used, so 600000 ms at 25 gives 150000.
	 */
	private void handleSeek(int value, int mode) {

		int realDuration;
		Logger.info(this.TAG, "system player handleSeek state:" + state
				+ ", value" + value);
		if ((this.state != PlayerState.STARTED)
				&& (this.state != PlayerState.PAUSED)
				&& (this.state != PlayerState.STARTED_SEEKING)
				&& (this.state != PlayerState.PAUSED_SEEKING)
				&& (this.state != PlayerState.PREPARED)) {
			Logger.warn(this.TAG, "SeekTo:error state:" + this.state);
			return;
		}

		if ((this.state == PlayerState.STARTED)
				|| (this.state == PlayerState.STARTED_SEEKING)) {
			this.state = PlayerState.STARTED_SEEKING;
		} else if ((this.state == PlayerState.PAUSED)
				|| (this.state == PlayerState.PAUSED_SEEKING)) {
			this.state = PlayerState.PAUSED_SEEKING;
		}

		if (duration <= 0) {
			if (TVKMediaPlayerConfig.PlayerConfig.vinfo_duration_enable.getValue()
					.booleanValue() && cgiDurationMs > 0) {
				duration = (int) cgiDurationMs;
			} else {
				duration = mediaPlayer.getDuration();
			}
		}

		realDuration = duration;
		if ((duration <= 0) && (cgiDurationMs > 0)) {
			Logger.info(TAG, "handleSeek: system duration :" + duration
					+ ", use cgi duration: " + cgiDurationMs);
			realDuration = (int) cgiDurationMs;
		}
		Logger.info(this.TAG, "In SysPlayer SeekTo: value= " + value + " mode= "
				+ mode + " duration= " + realDuration);

		if ((mode == PLAYER_SEEKMODE_MSEC)
				|| (mode == PLAYER_SEEKMODE_MSEC_PRECISE)
				|| (mode == PLAYER_SEEKMODE_MSEC_PRECISE_V2)) {
			this.seekPosition = value;
			this.seekTarget = value;
			this.mediaPlayer.seekTo(value);

			// During a buffering check the watched position moves to the new target; otherwise
			// position-based checking announces buffering and starts its timer.
			if (this.bufferChecking) {
				this.bufferCheckPosition = value;
			} else if (isCheckBufferByPosition()) {
				this.bufferChecking = true;
				notifyEvent(PLAYER_INFO_START_OF_BUFFERING, 0, 0,
						null);
				startBufferCheckTimer();
			}
		} else if (mode == PLAYER_SEEKMODE_PERCENT) {
			int tempPosition = realDuration * value / 100;

			this.seekTarget = tempPosition;
			this.seekPosition = tempPosition;
			this.mediaPlayer.seekTo(tempPosition);

			if (this.bufferChecking) {
				this.bufferCheckPosition = tempPosition;
			} else if (isCheckBufferByPosition()) {
				this.bufferChecking = true;
				notifyEvent(PLAYER_INFO_START_OF_BUFFERING, 0, 0,
						null);
				startBufferCheckTimer();
			}
		} else {
			Logger.warn(this.TAG, "Wrong Seek Mode: " + mode);
		}
	}

	@Override
	public long getDurationMs() {
		// Before playback starts, and after STOPPED, the cached duration is returned without
		// asking the player; afterwards a missing duration is filled lazily from the cgi value or
		// the player.
		if ((this.mediaPlayer == null)
				|| (this.state == PlayerState.IDLE)
				|| (this.state == PlayerState.INITIALIZED)
				|| (this.state == PlayerState.PREPARING)
				|| (this.state == PlayerState.PREPARED)
				|| (this.state == PlayerState.STOPPED)) {
			return this.duration;
		}

		try {
			if (this.duration <= 0) {
				if (TVKMediaPlayerConfig.PlayerConfig.vinfo_duration_enable
						.getValue().booleanValue() && cgiDurationMs > 0) {
					this.duration = (int) cgiDurationMs;
				} else {
					this.duration = this.mediaPlayer.getDuration();
				}
			}

		} catch (Exception ex) {
			Logger.printException(TAG, ex);
		}
		return this.duration;
	}

	/**
	 * The player is never queried here; the cached position set by updateProgress is returned with
	 * overrides. PREPARED reports startPosition, a SEEKING state reports seekTarget unless the
	 * seek is automatic, and PAUSED reports pausedPosition when it is positive. Each call stores
	 * its result in lastPosition.
	 */
	@Override
	public long getCurrentPositionMs() {
		if ((this.mediaPlayer != null)
				&& (this.state != PlayerState.IDLE)
				&& (this.state != PlayerState.INITIALIZED)
				&& (this.state != PlayerState.PREPARING)
				&& (this.state != PlayerState.STOPPED)) {
			if (this.state == PlayerState.PREPARED) {
				this.currentPosition = this.startPosition;
			} else if ((this.state == PlayerState.STARTED_SEEKING)
					|| (this.state == PlayerState.PAUSED_SEEKING)) {
				if (!(this.autoSeeking)) {
					this.currentPosition = (int) this.seekTarget;
				}
			} else if (this.state == PlayerState.PAUSED) {
				if (this.pausedPosition > 0) {
					return this.pausedPosition;
				}
			}
		}
		// A position past a known duration is replaced by the previous result: with duration
		// 100000 and a cached 100400, the last returned value is reported again.
		if ((this.currentPosition > this.duration) && (this.duration > 0)) {
			Logger.info(
					TAG,
					"getCurrentPositionMs, position error , posi: "
							+ this.currentPosition + ", lastPosi: "
							+ this.lastPosition + ", duration: "
							+ this.duration);
			this.currentPosition = this.lastPosition;
		}
		
		// During an auto seek the jump target is never shown; the previous value is reported until
		// the first frame clears autoSeeking.
		if(this.autoSeeking && this.currentPosition == (int)this.seekTarget) {
			this.currentPosition = this.lastPosition;
		}

		this.lastPosition = this.currentPosition;

		return this.lastPosition;
	}

	@Override
	public int getVideoWidth() {
		if ((this.mediaPlayer == null)
				|| (this.state == PlayerState.IDLE)
				|| (this.state == PlayerState.INITIALIZED)
				|| (this.state == PlayerState.PREPARING)
				|| (this.state == PlayerState.STOPPED)) {
			Logger.info(this.TAG,
					"getVideoWidth() is called in improper situation: "
							+ this.state);
			return 0;
		}

		// A size set earlier by setCgiVideoHW or the size listeners wins; the player is queried
		// only while no size is cached.
		if (this.videoWidth <= 0) {
			this.videoWidth = this.mediaPlayer.getVideoWidth();

		}

		return this.videoWidth;
	}

	@Override
	public int getVideoHeight() {
		if ((this.mediaPlayer == null)
				|| (this.state == PlayerState.IDLE)
				|| (this.state == PlayerState.INITIALIZED)
				|| (this.state == PlayerState.PREPARING)
				|| (this.state == PlayerState.STOPPED)) {
			Logger.info(this.TAG,
					"getVideoHeight() is called in improper situation: "
							+ this.state);
			return 0;
		}

		if (this.videoHeight <= 0) {
			this.videoHeight = this.mediaPlayer.getVideoHeight();

		}

		return this.videoHeight;
	}

	@Override
	public int getVideoRotation() {
		// Every state yields 0; the check only decides whether the call is logged as coming in the
		// wrong state.
		if ((this.mediaPlayer == null)
				|| (this.state == PlayerState.IDLE)
				|| (this.state == PlayerState.INITIALIZED)
				|| (this.state == PlayerState.PREPARING)
				|| (this.state == PlayerState.STOPPED)) {
			Logger.info(this.TAG,
					"getVideoRotation() is called in improper situation: "
							+ this.state);
			return 0;
		}

		Logger.info(this.TAG,
				"getVideoRotation() is unsupported by system player");
		return 0;
	}

	@Override
	public boolean isPlaying() {
		if (this.mediaPlayer == null) {
			Logger.info(this.TAG,
					"isPlaying() is called when mMediaPlayer is null!");
			return false;
		}

		// The answer comes from the state alone, so a start still queued on the handler already
		// reports playing once the state changes.
		return ((this.state == PlayerState.STARTED) || (this.state == PlayerState.STARTED_SEEKING));
	}

	@Override
	public boolean isPausing() {
		return ((PlayerState.PAUSED == this.state) || (PlayerState.PAUSED_SEEKING == this.state));
	}

	private void updateFixedSize(int width, int height) {
		// Only positive sizes reach the view.
		if ((width > 0) && (height > 0) && (null != this.renderTarget)) {
			this.renderTarget.setFixedSize(width, height);
		}
	}

	private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
		// Ignored unless the state is PREPARING, which drops late callbacks after a stop. It
		// cancels the preparing timer, asks the handler to read the video size, seeks to a
		// positive start position and reapplies mute on the new player. After an audio switch it
		// restarts playback if it was playing before; otherwise it reports PREPARED. The local
		// duration is only logged.
		@Override
		public void onPrepared(MediaPlayer mp) {
			if (PlayerState.PREPARING != state) {
				Logger.info(TAG, "onPrepared() is called in a wrong situation, "
						+ "mState=" + state);
				return;
			}

			cancelPreparingTimer();
			state = PlayerState.PREPARED;

			if (null != eventHandler) {
				Message msg = Message.obtain(eventHandler);
				msg.what = EVENT_UPDATE_VIDEOSIZE;
				msg.sendToTarget();
			}

			int duration = 0;
			if (mediaPlayer != null) {
				if (TVKMediaPlayerConfig.PlayerConfig.vinfo_duration_enable
						.getValue().booleanValue() && cgiDurationMs > 0) {
					duration = (int) cgiDurationMs;
				} else {
					duration = mediaPlayer.getDuration();
				}
			}
			Logger.info(TAG, "onPrepared() , " + "mStartPosition=" + startPosition
					+ ", duration: " + duration);

			if (null != renderTarget
					&& TVKMediaPlayerConfig.PlayerConfig.system_player_set_surface_on_open
							.getValue().booleanValue()) {
				updateFixedSize(videoWidth, videoHeight);
			}

			if (startPosition > 0) {
				Logger.info(TAG, "onPrepared(), and seekto:" + startPosition);
				try {
					mp.seekTo(startPosition);
				} catch (Exception ex) {
					Logger.printException(TAG, ex);
				}
				currentPosition = startPosition;
			}

			if (outputMute) {
				mp.setVolume(0.0f, 0.0f);
				Logger.info(TAG, "onPrepared, setOutputMute, true");
			}

			// If start() throws here, switchingAudioTrack stays true and neither the switch nor
			// the end of buffering is reported.
			if (switchingAudioTrack) {
				if (stateBeforeSwitch == PlayerState.STARTED
						|| stateBeforeSwitch == PlayerState.STARTED_SEEKING) {
					try {
						start();
						switchingAudioTrack = false;
					} catch (Exception e) {
						Logger.info(TAG, "onPrepared \uff0cstart has exception:"
								+ e.toString());
						return;
					}
				} else {
					switchingAudioTrack = false;
					notifyEvent(PLAYER_PREPARED, 0, 0, null);
				}

				notifyEvent(PLAYER_INFO_SWITCHED_AUDIO_TRACK, 0, 0,
						currentAudioTrack);
				notifyEvent(PLAYER_INFO_END_OF_BUFFERING, 0, 0, null);
			} else {
				notifyEvent(PLAYER_PREPARED, 0, 0, null);
			}

			// A buffering period begun during preparing under info-based checking is announced
			// only now, after PREPARED.
			if (bufferChecking && !isCheckBufferByPosition()) {
				notifyEvent(PLAYER_INFO_START_OF_BUFFERING, 0, 0,
						null);
			}
		}
	};

	/**
	 * Completion counts as premature when both the position and the time left exceed
	 * on_completion_threshold: with a threshold of 5000, duration 600000 and position 120000,
	 * 480000 ms remain, so SUC_PREMATURE is posted. Otherwise obj 0 reports a normal end. A
	 * negative duration falls back to cgiDurationMs.
	 */
	MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			Logger.info(TAG, "onCompletion(),mState=" + state + ", position: "
					+ currentPosition + "duration:" + getDurationMs());
			if ((PlayerState.PREPARED != state)
					&& (PlayerState.STARTED != state)
					&& (PlayerState.PAUSED != state)
					&& (PlayerState.STARTED_SEEKING != state)
					&& (PlayerState.PAUSED_SEEKING != state)) {
				Logger.info(TAG,
						"onCompletion() is called in a wrong situation, mState="
								+ state);
				return;
			}

			long durationMs = getDurationMs();
			if (durationMs < 0) {
				durationMs = cgiDurationMs;
			}

			if ((getCurrentPositionMs() > TVKMediaPlayerConfig.PlayerConfig.on_completion_threshold
					.getValue().intValue())
					&& (durationMs > 0)
					&& (durationMs - getCurrentPositionMs() > TVKMediaPlayerConfig.PlayerConfig.on_completion_threshold
							.getValue().intValue())) {
				int currentState = state.ordinal();
				if (null != eventHandler) {
					Message msg = Message.obtain(eventHandler);
					msg.what = EVENT_ERROR;
					msg.arg1 = (int) getCurrentPositionMs();
					msg.arg2 = currentState;
					msg.obj = PLAYER_SYSPLAYER_SUC_PREMATURE;
					msg.sendToTarget();
				}
			} else {
				if (null != eventHandler) {
					Message msg = Message.obtain(eventHandler);
					msg.what = EVENT_ERROR;
					msg.obj = 0; // 0 means its complete.
					msg.sendToTarget();
				}
			}
		}
	};

	/**
	 * Codes are picked by extra first, covering unsupported, malformed and four network-like
	 * values, and then by what. Returning true keeps MediaPlayer from also calling the completion
	 * listener.
	 */
	private MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Logger.info(TAG, "OnError: mState= " + state + " what = " + what
					+ " extra = " + extra + ", position: " + seekPosition);

			cancelBufferCheckTimer();
			int currentState = state.ordinal();
			int realPosition = (int) seekPosition;
			int realWhat = 0;
			switch (extra) {
			case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
				realWhat = PLAYER_SYSPLAYER_UNSUPPORTED;
				break;
			case MediaPlayer.MEDIA_ERROR_MALFORMED:
				realWhat = PLAYER_SYSPLAYER_MALFORMED;
				break;
			case -1005:
			case MediaPlayer.MEDIA_ERROR_IO:
			case -1003:
			case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
				realWhat = PLAYER_SYSPLAYER_NETWORK_ERROR;
				break;

			default:
				switch (what) {
				case MediaPlayer.MEDIA_ERROR_UNKNOWN:
					realWhat = PLAYER_SYSPLAYER_OPEN_FAIL;
					break;
				case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
					realWhat = PLAYER_SYSPLAYER_SERVER_DIED;
					break;
				case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
					realWhat = PLAYER_SYSPLAYER_NOT_VALID_FOR_PROGRESSIVE;
					break;
				default:
					realWhat = PLAYER_SYSPLAYER_OPEN_FAIL;
					break;
				}
				break;
			}

			// While reopening, the player is reset and released inline, which also returns the
			// handler thread, and then reopened at the same URL and seekPosition; openPlayerByURL
			// obtains a new thread.
			if (!reopening) {
				if (null != eventHandler) {
					Message msg = Message.obtain(eventHandler);
					msg.what = EVENT_ERROR;
					msg.arg1 = realPosition;
					msg.arg2 = currentState;
					msg.obj = realWhat;
					msg.sendToTarget();
				}
			} else {
				handleResetAndRelease(null);

				state = PlayerState.IDLE;
				mediaPlayer = new MediaPlayerWrapper();
				try {
					Logger.info(TAG, "reopen systemplayer, position: "
							+ realPosition);
					openPlayerByURL(playUrl, null, realPosition, skipEndMs);
				} catch (Exception e) {
					Logger.info(TAG, "OnError," + e.toString());
					if (null != eventHandler) {
						Message msg = Message.obtain(eventHandler);
						msg.what = EVENT_ERROR;
						msg.arg1 = realPosition;
						msg.arg2 = currentState;
						msg.obj = PLAYER_SYSPLAYER_OPEN_FAIL;
						msg.sendToTarget();
					}
				}
			}
			return true;
		}
	};

	private MediaPlayer.OnInfoListener onInfoListener = new MediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			Logger.info(TAG, "onInfo, what: " + what + ", extra: " + extra);
			int id = 0;
			switch (what) {
			// These are MediaPlayer's info codes for video rendering start, buffering start and
			// buffering end.
			case 3:
				id = PLAYER_INFO_VIDEO_RENDERING_START;
				break;
			case 701:
				id = PLAYER_INFO_START_OF_BUFFERING;
				break;
			case 702:
				id = PLAYER_INFO_END_OF_BUFFERING;
				break;
			default:
				id = PLAYER_INFO_UNKNOWN;
				break;
			}

			// The ordinal comparisons rely on the declaration order of PlayerState and limit
			// info-based buffering tracking to the span from PREPARING up to STOPPED.
			if (PLAYER_INFO_START_OF_BUFFERING == id
					&& !isCheckBufferByPosition() && state.ordinal() >= PlayerState.PREPARING.ordinal()
							&& state.ordinal() < PlayerState.STOPPED.ordinal()) {
				bufferChecking = true;
				startBufferInfoTimer();
			} else if (PLAYER_INFO_END_OF_BUFFERING == id
					&& !isCheckBufferByPosition() && state.ordinal() >= PlayerState.PREPARING.ordinal()
							&& state.ordinal() < PlayerState.STOPPED.ordinal()) {
				bufferChecking = false;
				cancelBufferInfoTimer();
			}

			// Under position-based checking only rendering start is forwarded, because buffering
			// events then come from this class's own checks.
			if (PLAYER_INFO_UNKNOWN != id) {
				if (!isCheckBufferByPosition()) {
					if (PLAYER_INFO_START_OF_BUFFERING == id
							&& state.ordinal() >= PlayerState.PREPARING.ordinal()
							&& state.ordinal() < PlayerState.STOPPED.ordinal()) {
						Logger.info(TAG, "onInfo, msg id:" + id);
					}
					notifyEvent(id, 0, 0, null);
				} else if (PLAYER_INFO_VIDEO_RENDERING_START == id) {
					notifyEvent(id, 0, 0, null);
				}
			}

			// Rendering start refreshes the cached size and tells the callback when the player
			// reports a new, positive size.
			if (id == PLAYER_INFO_VIDEO_RENDERING_START) {
				int width = mp.getVideoWidth();
				int height = mp.getVideoHeight();
				if ((height != videoHeight || width != videoWidth)
						&& (height > 0 && width > 0)) {
					videoHeight = height;
					videoWidth = width;
					notifyEvent(PLAYER_VIDEOSIZE_CHANGED, width,
							height, null);
					updateFixedSize(videoWidth, videoHeight);
				}
			}
			return true;
		}
	};

	/**
	 * Runs under seekLock and sends its events after leaving it. The first completion after an
	 * open with a start position reports that position and sends no seek event. PAUSED_SEEKING
	 * becomes PAUSED and STARTED_SEEKING becomes STARTED, with position-based buffering ended in
	 * both cases.
	 */
	private MediaPlayer.OnSeekCompleteListener onSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
		@Override
		public void onSeekComplete(MediaPlayer mp) {
			boolean startPending = false;
			boolean bufferingEnded = false;
			synchronized (seekLock) {
				if (null == mediaPlayer) {
					return;
				}

				startPending = startPositionPending;
				if (startPositionPending) // notify current playback position.
				{
					startPositionPending = false;
					currentPosition = startPosition;
				} else {
					// While a seek is pending, getCurrentPositionMs returns seekTarget unless the
					// seek is automatic, so the reported position is the target.
					currentPosition = (int) getCurrentPositionMs();
				}

				if ((PlayerState.PAUSED_SEEKING != state)
						&& (PlayerState.STARTED_SEEKING != state)
						&& (PlayerState.PREPARED != state)) {
					Logger.info(TAG,
							"onSeekComplete() is called in a wrong situation, mState="
									+ state + ", position:" + currentPosition);
					return;
				}

				Logger.info(TAG, "onSeekComplete(), and position:"
						+ currentPosition);
				lastBufferPosition = getCurrentPositionMs();

				if (PlayerState.PAUSED_SEEKING == state) {
					if (isCheckBufferByPosition()) {
						bufferChecking = false;
						cancelBufferCheckTimer();
						bufferingEnded = true;
					}
					pausedPosition = currentPosition;
					// With seek_complete_pause set, a pause is queued again, since the seek may
					// have resumed output; the state becomes PAUSED at once, and handlePause
					// ignores a PAUSED state.
					if (TVKMediaPlayerConfig.PlayerConfig.seek_complete_pause
							.getValue().booleanValue()) {
						if (null != eventHandler) {
							Message msg = Message.obtain(eventHandler);
							msg.what = EVENT_PAUSE_MSG;
							msg.sendToTarget();
						}
					}
					state = PlayerState.PAUSED;

				} else if (PlayerState.STARTED_SEEKING == state) {
					if (isCheckBufferByPosition()) {
						bufferChecking = false;
						cancelBufferCheckTimer();
						bufferingEnded = true;
					}
					// The next progress tick that sees an unchanged position after a seek is not
					// treated as a stall.
					skipNextBufferCheck = true;
					state = PlayerState.STARTED;
				}
			}
			if (bufferingEnded) {
				notifyEvent(PLAYER_INFO_END_OF_BUFFERING, 0, 0, null);
			}
			// A seek done while PREPARED, or the start seek, sends no completion event.
			if (!startPending && (PlayerState.PREPARED != state)) {
				notifyEvent(PLAYER_SEEK_COMPLETED, 0, 0, null);
			}
		}
	};

	private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			// Only stored; getPlayerBufferLenMs reads it.
			bufferPercent = percent;
		}
	};

	private MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {

		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			try {
				if ((width != videoWidth) || (height != videoHeight))
					notifyEvent(PLAYER_VIDEOSIZE_CHANGED, width,
							height, null);
			} catch (Exception localException) {
				Logger.warn(TAG, localException.toString());
			}
			videoWidth = width;
			videoHeight = height;
			Logger.info(TAG, "onVideoSizeChanged(), width:" + width + " height:"
					+ height + ", system player state:" + state);

			if (renderTarget != null
					&& state != PlayerState.IDLE
					&& state != PlayerState.INITIALIZED
					&& state != PlayerState.STOPPED
					&& videoWidth > 0
					&& videoHeight > 0
					&& (TVKMediaPlayerConfig.PlayerConfig.system_player_set_surface_on_open
							.getValue().booleanValue() || (state != PlayerState.PREPARING && state != PlayerState.PREPARED))) {
				updateFixedSize(videoWidth, videoHeight);
			}
		}
	};

	// check if the playback position is changed
	private Future<?> statusCheckFuture = null;

	/**
	 * One-shot: at most one check is pending. When it fires, an error is posted only if the
	 * position still equals startPosition, no frame has rendered, the duration is known and
	 * playback is not paused; arg2 then carries the STARTED ordinal.
	 */
	private void startStatusTimer() {
		synchronized (statusCheckLock) {
			if (statusCheckFuture == null) {
				statusCheckFuture = ThreadPool.getScheduler().schedule(new Runnable() {
					@Override
					public void run() {
						if ((mediaPlayer != null)
								&& (getCurrentPositionMs() == startPosition)
								&& (!firstFrameRendered)
								&& (getDurationMs() > 0)
								&& (state != PlayerState.PAUSED)) {
							Logger.error(
									TAG,
									"mCheckStatus, post PLAYER_SYSPLAYER_PREPARED_BUT_NODATA");
							if (null != eventHandler) {
								Message msg = Message.obtain(eventHandler);
								msg.what = EVENT_ERROR;
								msg.obj = PLAYER_SYSPLAYER_PREPARED_BUT_NODATA;
								msg.arg1 = startPosition;
								msg.arg2 = PlayerState.STARTED.ordinal();
								msg.sendToTarget();
							}
						}
					}
				}, statusCheckTimeoutMs, TimeUnit.MILLISECONDS);
			}
		}
	}

	/**
	 * cancel(true) may interrupt a run already in progress; clearing the field lets the next start
	 * schedule again.
	 */
	private synchronized void cancelStatusTimer() {
		synchronized (statusCheckLock) {
			if (statusCheckFuture != null) {
				statusCheckFuture.cancel(true);
				statusCheckFuture = null;
			}
		}
	}

	// reports a timeout if preparing takes too long
	private Future<?> preparingFuture = null;

	/**
	 * One-shot and scheduled at most once at a time; it posts a prepare timeout only if the state
	 * is still PREPARING after preparingTimeoutMs.
	 */
	private void startPreparingTimer() {
		synchronized (preparingLock) {
			if (preparingFuture == null) {

				preparingFuture = ThreadPool.getScheduler().schedule(new Runnable() {
					@Override
					public void run() {

						if (state == PlayerState.PREPARING) {
							Logger.error(TAG,
									"mCheckPreparingStatus, post PLAYER_SYSPLAYER_PREPARE_TIMEOUT");
							if (null != eventHandler) {
								Message msg = Message.obtain(eventHandler);
								msg.what = EVENT_ERROR;
								msg.obj = PLAYER_SYSPLAYER_PREPARE_TIMEOUT;
								msg.arg1 = startPosition;
								msg.arg2 = PlayerState.PREPARING.ordinal();
								msg.sendToTarget();
							}
						}
					}
				}, this.preparingTimeoutMs, TimeUnit.MILLISECONDS);
			}
		}
	}

	private synchronized void cancelPreparingTimer() {
		synchronized (preparingLock) {
			if (preparingFuture != null) {
				preparingFuture.cancel(true);
				preparingFuture = null;
			}
		}
	}

	/**
	 * Pending position-based buffering check, guarded by bufferCheckLock.
	 */
	private Future<?> bufferCheckFuture = null;

	/**
	 * Records the position at the start of the check, using startPosition when the position is 0.
	 * After bufferTimeoutMs a moved position ends buffering, a pause just clears the flag, and
	 * anything else posts CHECKBUFFER_TIMEOUT. If a check is already pending, only the recorded
	 * position changes and the old deadline stays.
	 */
	private void startBufferCheckTimer() {
		Logger.info(this.TAG, "startCheckBufferTimer");
		this.bufferCheckPosition = getCurrentPositionMs();
		if (0 == this.bufferCheckPosition) {
			this.bufferCheckPosition = this.startPosition;
		}
		this.bufferChecking = true;

		synchronized (bufferCheckLock) {
			if (bufferCheckFuture == null) {
				bufferCheckFuture = ThreadPool.getScheduler().schedule(new Runnable() {
					@Override
					public void run() {
						if (bufferCheckPosition != getCurrentPositionMs()) {
							Logger.info(TAG,
									"mCheckBufferStatus, position not equal");
							cancelBufferCheckTimer();
							lastBufferPosition = getCurrentPositionMs();
							bufferChecking = false;
							notifyEvent(
									PLAYER_INFO_END_OF_BUFFERING, 0,
									0, null);
							Logger.info(TAG,
									"mCheckBufferStatus: PLAYER_INFO_ENDOF_BUFFERING.");
						} else if (PlayerState.PAUSED == state) {
							Logger.info(TAG,
									"mCheckBufferStatus, paused state");
							bufferChecking = false;

						} else {
							Logger.info(TAG,
									"mCheckBufferStatus post error");
							if (null != eventHandler) {
								Message msg = Message.obtain(eventHandler);
								msg.what = EVENT_ERROR;
								msg.obj = PLAYER_SYSPLAYER_CHECKBUFFER_TIMEOUT;
								msg.arg1 = (int) bufferCheckPosition;
								msg.arg2 = state.ordinal();
								msg.sendToTarget();
							}
							bufferChecking = false;
						}
					}
				}, bufferTimeoutMs, TimeUnit.MILLISECONDS);
			}
		}
	}

	/**
	 * Also clears bufferChecking, so a later onInfo or tick sees no buffering in progress.
	 */
	private synchronized void cancelBufferCheckTimer() {
		Logger.info(this.TAG, "destroyCheckBufferTimer");
		this.bufferChecking = false;

		synchronized (bufferCheckLock) {
			if (bufferCheckFuture != null) {
				bufferCheckFuture.cancel(true);
				bufferCheckFuture = null;
			}
		}
	}

	private Future<?> progressFuture = null;
	/**
	 * Position seen at the previous buffering check; an unchanged value while STARTED counts as a
	 * stall.
	 */
	private long lastBufferPosition = 0;
	/**
	 * Set by onSeekComplete so the first check after a seek does not count an unchanged position
	 * as a stall.
	 */
	private boolean skipNextBufferCheck = false;

	/**
	 * Runs updateProgress at once and then every 400 ms until cancelled.
	 */
	private void startProgressTimer() {
		synchronized (progressLock) {
			if (progressFuture == null) {
				progressFuture = ThreadPool.getScheduler().scheduleAtFixedRate(
						new Runnable() {
							@Override
							public void run() {
								updateProgress();
							}
						}, 0, 400,
						TimeUnit.MILLISECONDS);
			}
		}
	}

	private synchronized void cancelProgressTimer() {
		synchronized (progressLock) {
			if (null != progressFuture) {
				progressFuture.cancel(true);
				progressFuture = null;
			}
		}
	}

	/**
	 * Each tick reads the raw position, smooths seekPosition and detects the first frame. Every
	 * fourth tick it also checks for the skip-end point and for buffering start or end.
	 */
	private void updateProgress() {
		this.currentPosition = (int) getSystemCurrentPosition();
		// seekPosition follows only positive readings less than 1500 ms ahead of it or of the
		// previous raw reading. From 10000 a reading of 10400 is accepted; a jump to 60000 is not,
		// but the next reading of 60400 is, being 400 past the raw 60000. Backward moves always
		// pass.
		if ((this.currentPosition != this.seekPosition)
				&& (this.currentPosition > 0)
				&& ((this.currentPosition - this.seekPosition < 1500L) || ((this.rawPosition > 0) && (this.currentPosition
						- this.rawPosition < 1500L)))) {
			this.seekPosition = this.currentPosition;
		}

		this.rawPosition = this.currentPosition;

		long curPosition = getCurrentPositionMs();

		// Nothing more is checked until the duration is known and either a position exists or the
		// first frame has rendered.
		if ((this.mediaPlayer == null)
				|| ((curPosition <= 0) && (!this.firstFrameRendered))
				|| (getDurationMs() <= 0)) {
			return;
		}

		// check if the first frame is rendered
		if ((!this.firstFrameRendered) && (curPosition != this.startPosition)) {
			this.firstFrameRendered = true;

			if (this.autoSeeking) {
				this.autoSeeking = false;
			}

		}
		this.progressCounter++;

		if (0 != (this.progressCounter % 4)) {
			return;
		}
		this.progressCounter = 0;

		// With duration 600000 and skipEndMs 90000, position 509950 gives 600000 - 509950 - 90000
		// = 50, which is at most 100, so completion is posted.
		if ((this.duration > 0)
				&& (this.skipEndMs > 0)
				&& (this.duration - curPosition - this.skipEndMs <= 100)) {
			Logger.info(
					this.TAG,
					"checkBuffingEvent, skip end, mBaseDuration: "
							+ this.duration + ", curPosition:" + curPosition
							+ ", mSkipEndMilsec:" + this.skipEndMs);
			if (null != this.eventHandler) {
				Message msg = Message.obtain(this.eventHandler);
				msg.what = EVENT_ERROR;
				msg.obj = 0; // 0 means its complete.
				msg.sendToTarget();
			}
			return;
		}

		if (!isCheckBufferByPosition()) {
			return;
		}

		// Buffering already announced ends in any non-playing state, waits for onSeekComplete
		// while seeking, and ends while STARTED once the position has moved since the last check.
		if (this.bufferChecking) {
			if ((state == PlayerState.IDLE)
					|| (state == PlayerState.INITIALIZED)
					|| (state == PlayerState.PREPARING)
					|| (state == PlayerState.PREPARED)
					|| (state == PlayerState.PAUSED)
					|| (state == PlayerState.STOPPING)
					|| (state == PlayerState.STOPPED)) {
				cancelBufferCheckTimer();
				lastBufferPosition = curPosition;
				bufferChecking = false;
				notifyEvent(PLAYER_INFO_END_OF_BUFFERING,
						(int) curPosition, 0, null);
				Logger.info(this.TAG,
						"checkBuffing(): PLAYER_INFO_ENDOF_BUFFERING is sent in status "
								+ state);
			} else if ((state == PlayerState.PAUSED_SEEKING)
					|| (state == PlayerState.STARTED_SEEKING)) {
				Logger.info(
						this.TAG,
						"checkBuffing(): SEEKING's END_OF_BUFFERING will be sent in onSeekComplete, status "
								+ state);
			} else if (state == PlayerState.STARTED) {
				if ((lastBufferPosition != curPosition)) {
					cancelBufferCheckTimer();
					lastBufferPosition = curPosition;
					bufferChecking = false;
					notifyEvent(PLAYER_INFO_END_OF_BUFFERING, 0, 0,
							null);
					Logger.info(this.TAG,
							"checkBuffing(): PLAYER_INFO_ENDOF_BUFFERING is sent because pos is changed.");
				}
			} else {
				Logger.warn(this.TAG,
						"checkBuffing(): We find a unproceeded status " + state);
			}
		} else {
			if ((state == PlayerState.IDLE)
					|| (state == PlayerState.INITIALIZED)
					|| (state == PlayerState.PREPARING)
					|| (state == PlayerState.PREPARED)
					|| (state == PlayerState.PAUSED)
					|| (state == PlayerState.STOPPED)
					|| (state == PlayerState.PAUSED_SEEKING)
					|| (state == PlayerState.STARTED_SEEKING)) {
				// nothing to check in these states
			} else if (state == PlayerState.STARTED) {
				// A stall is a STARTED position that is non-zero, unchanged since the last check
				// and not equal to the duration, so reaching the end does not count; the skip flag
				// absorbs one check after a seek.
				if ((lastBufferPosition == curPosition) && (curPosition != 0))
				{
					if (skipNextBufferCheck) {
						skipNextBufferCheck = false;
					} else {
						// Call getDuration only when needed
						if (0 == this.duration) {
							try {
								if (TVKMediaPlayerConfig.PlayerConfig.vinfo_duration_enable
										.getValue().booleanValue() && cgiDurationMs > 0) {
									this.duration = (int) cgiDurationMs;
								} else {
									this.duration = this.mediaPlayer
											.getDuration();
								}
							} catch (Exception ex) {
								Logger.printException(TAG, ex);
							}

						}

						if (this.duration != curPosition) {
							bufferChecking = true;
							notifyEvent(
									PLAYER_INFO_START_OF_BUFFERING,
									0, 0, null);
							startBufferCheckTimer();
						}
					}
				} else {
					lastBufferPosition = curPosition;
				}
			} else {
				Logger.warn(this.TAG,
						"checkBuffing(): We find a unproceeded status " + state);
			}
		}
	}

	@Override
	public long getPlayerBufferLenMs() {
		// Estimate from the buffered percentage: duration 600000 at 50% with position 120000 gives
		// 300000 - 120000 = 180000 ms.
		return getDurationMs() * getBufferPercent() / 100
				- getCurrentPositionMs();
	}

	@Override
	public long getPlayerBufferedDataSize() {
		return 0;
	}

	@Override
	public int getPlayingSliceNO() {
		return 0;
	}

	@Override
	public int getLastErrNO() {
		return 0;
	}

	@Override
	public void forcedToSoftwareDecoder() {
		return;
	}

	@Override
	public void forcedToHardareDecoder() {
		return;
	}

	@Override
	public void setMonetProcess(MonetProcess monetProcess) {
	}

	@Override
	public void setExtraParameters(int key, int iPara) {
		setExtraParameters(key, iPara, 0, 0);
	}

	@Override
	public void setExtraParameters(int key, int iPara0, long lPara1, long lPara2) {
		if (PLAYER_BASE_KEY_BUFFER_TIMEOUT == key) {
			boolean isOK = false;

			try {
				Logger.info(this.TAG,
						"setExtraParameters() PLAYER_BASE_KEY_BUFFER_TIMEOUT: "
								+ lPara1);
				this.bufferTimeoutMs = lPara1 / 1000;
				this.statusCheckTimeoutMs = lPara1 / 1000;
				isOK = true;
			} catch (Exception ex) {
				isOK = false;
			} finally {
				if (!isOK) {
					Logger.info(this.TAG,
							"setExtraParameters() PLAYER_BASE_KEY_BUFFER_TIMEOUT, exception");
				}
			}
		} else if (PLAYER_BASE_KEY_CHECKBUFFER_ENABLE == key) {
			if ((iPara0 == PLAYER_CHECKBUFFER_DISABLED_ONE)
					|| (iPara0 == PLAYER_CHECKBUFFER_DISABLED_TWO)) {
				this.bufferCheckDisabled = true;
			} else {
				this.bufferCheckDisabled = false;
			}
		} else if (PLAYER_BASE_KEY_PREPARING_TIMEOUT == key) {
			Logger.info(this.TAG,
					"setExtraParameters() PLAYER_BASE_KEY_PREPARING_TIMEOUT: "
							+ iPara0);
			this.preparingTimeoutMs = iPara0;
		}
	}

	@Override
	public void setExtraParameters(int key, String strPara1, String strPara2,
			String strPara3, String strPara4) {

	}

	@Override
	public int getBufferPercent() {
		return this.bufferPercent;
	}

	/**
	 * Runs for every EVENT_ERROR, completion included, and inline with a null message when onError
	 * reopens. It releases the player, stops proxy tasks and every timer, reports the code,
	 * returns the handler thread and clears the deferred surface actions.
	 */
	private void handleResetAndRelease(Message msg) {
		this.state = PlayerState.STOPPED;

		Logger.info(TAG, "handleResetAndRelease()");
		int error = 0;
		if ((msg != null) && (msg.obj != null)) {
			error = ((Integer) msg.obj).intValue();
			Logger.info(TAG, "msg.obj = " + error);
		}

		if (null != this.mediaPlayer) {
			try {
				// On four device models named by Build.MODEL, the listeners are detached and a
				// handler kept in a private field is read by reflection and emptied. An exception
				// anywhere in this block is logged, and the player is dropped by the null
				// assignment below.
				if (("N1W".equalsIgnoreCase(Build.MODEL))
						|| ("X909T".equalsIgnoreCase(Build.MODEL))
						|| ("X909".equalsIgnoreCase(Build.MODEL))
						|| ("N1T".equalsIgnoreCase(Build.MODEL))) {
					this.mediaPlayer.setOnPreparedListener(null);
					this.mediaPlayer.setOnCompletionListener(null);
					this.mediaPlayer.setOnErrorListener(null);
					this.mediaPlayer.setOnInfoListener(null);
					this.mediaPlayer.setOnBufferingUpdateListener(null);
					this.mediaPlayer.setOnSeekCompleteListener(null);
					this.mediaPlayer.setOnVideoSizeChangedListener(null);
					Field declaredField = this.mediaPlayer.getClass()
							.getDeclaredField("mA2dpHandler");
					Handler aHandler = (Handler) declaredField
							.get(this.mediaPlayer);
					aHandler.removeCallbacksAndMessages(null);
				}

				// stop() is called only for a null message, a completion or one of the three
				// timeout codes; other errors go straight to release after a 100 ms pause.
				if ((msg == null)
						|| (msg.obj == null)
						|| ((0 == error)
								|| (PLAYER_SYSPLAYER_CHECKBUFFER_TIMEOUT == error)
								|| (PLAYER_SYSPLAYER_PREPARE_TIMEOUT == error) || (PLAYER_SYSPLAYER_PREPARED_BUT_NODATA == error))) {
					this.mediaPlayer.stop();
				}
				try {
					Thread.sleep(100L);
				} catch (Exception ex) {
					Logger.warn(TAG, "exception = " + ex.toString());
				}
				Logger.info(TAG, "release before");
				this.mediaPlayer.release();
				Logger.info(TAG, "release, after");
			} catch (Exception ex) {
				Logger.warn(TAG, "exception = " + ex.toString());
			}
			this.mediaPlayer = null;
		}
		releaseProxyTasks();
		this.progressCounter = 0;
		cancelStatusTimer();
		cancelPreparingTimer();
		cancelBufferCheckTimer();
		cancelProgressTimer();
		cancelBufferInfoTimer();
		Logger.info(TAG, "callback is" + (null == this.playerCallBack));
		// The code is used as the event id and as iPara2; the position travels in iPara1 and the
		// state ordinal as a boxed Integer.
		if ((msg != null) && (msg.obj != null)) {
			notifyEvent(((Integer) msg.obj).intValue(), msg.arg1,
					((Integer) msg.obj).intValue(), Integer.valueOf(msg.arg2));
		}
		// After the thread is returned and eventHandler is cleared, timer tasks that fire later
		// see a null handler and post nothing; the next open obtains a new thread.
		if (null != this.handlerThread) {
			HandlerThreadPool.getInstance().recycle(this.handlerThread, this.eventHandler);
			this.handlerThread = null;
		}
		if (this.eventHandler != null) {
			this.eventHandler.removeCallbacksAndMessages(null);
			this.eventHandler = null;
		}
		this.reopening = false;
		this.startWhenSurfaceReady = false;
		if (this.renderTarget != null) {
			this.renderTarget.removeSurfaceCallBack(surfaceCallBack);
		}
	}

	/**
	 * Runs on the handler thread after preparing. It refreshes the duration, preferring the cgi
	 * value, and reports the size only when it is positive and differs from the cached one.
	 */
	private void handleUpdateVideoSize() {
		try {
			if (null != this.mediaPlayer) {
				int width = 0;
				int height = 0;
				width = this.mediaPlayer.getVideoWidth();
				height = this.mediaPlayer.getVideoHeight();
				if (TVKMediaPlayerConfig.PlayerConfig.vinfo_duration_enable
						.getValue().booleanValue() && cgiDurationMs > 0) {
					this.duration = (int) cgiDurationMs;
				} else {
					this.duration = this.mediaPlayer.getDuration();
				}
				if ((height != this.videoHeight || width != this.videoWidth)
						&& (height > 0 && width > 0)) {
					this.videoHeight = height;
					this.videoWidth = width;
					notifyEvent(PLAYER_VIDEOSIZE_CHANGED, width,
							height, null);
				}
			}
		} catch (Throwable ex) {
			Logger.info(TAG, "handleGetProfile() : " + ex.toString());
		}
	}

	/**
	 * Outside the active states the cached value is returned, and while PREPARED the start
	 * position is. A reading is kept only if it lies between 0 and the duration; otherwise the
	 * previous value stays.
	 */
	private long getSystemCurrentPosition() {
		if ((this.mediaPlayer == null)
				|| (this.state == PlayerState.IDLE)
				|| (this.state == PlayerState.INITIALIZED)
				|| (this.state == PlayerState.PREPARING)
				|| (this.state == PlayerState.STOPPED)) {
			return this.currentPosition;
		}
		if (this.state == PlayerState.PREPARED) {
			return this.startPosition;
		}
		try {
			int position = this.mediaPlayer.getCurrentPosition();
			if ((position >= 0) && (position <= getDurationMs())) {
				this.currentPosition = position;
			}
		} catch (Exception ex) {
			Logger.info(TAG, "TVKSystemMediaPlayer.getSystemCurrentPosition ="
					+ ex.toString());
		}
		return this.currentPosition;
	}

	/**
	 * Serialises every command on the single looper thread, so open, start, pause, seek, stop and
	 * reset never run at the same time on that thread.
	 */
	private class EventHandler extends Handler {
		public EventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			Logger.info(TAG, "EventHandler msg msg.what: " + msg.what
					+ ", value: " + msg.what + ", arg1: " + msg.arg1
					+ ", arg2: " + msg.arg2);

			switch (msg.what) {
			case EVENT_OPEN_MSG:
				Logger.info(TAG, "eventHandler OPEN_MSG");
				openAndPrepared();
				break;
			case EVENT_OPEN_WITH_SUFACE_MSG:
				Logger.info(TAG, "eventHandler OPEN_WITH_SUFACE_MSG");
				openAndPreparedWithSurface();
				break;
			case EVENT_START_MSG:
				handleStart();
				break;
			case EVENT_PAUSE_MSG:
				handlePause();
				break;
			case EVENT_STOP_MSG:
				handleStop();
				break;
			case EVENT_SEEK_MSG:
				handleSeek(msg.arg1, msg.arg2);
				break;
			case EVENT_ERROR:
				handleResetAndRelease(msg);
				break;
			case EVENT_UPDATE_VIDEOSIZE:
				handleUpdateVideoSize();
				break;
			case EVENT_CHANGE_SPEED:
				handlePlaySpeed((Float) msg.obj);
				break;
			default:
				Logger.info(TAG, "eventHandler unknow msg");
			}
		}
	}

	@Override
	public boolean setOutputMute(boolean bOutputMute) {
		if (null == mediaPlayer) {
			Logger.info(this.TAG, "setOutputMute, player is null");
			this.outputMute = bOutputMute;
			return false;
		}
		try {
			if (bOutputMute) {
				mediaPlayer.setVolume(0.0f, 0.0f);
				this.outputMute = true;
				Logger.info(this.TAG, "setOutputMute, true");
			} else {
				mediaPlayer.setVolume(audioGain, audioGain);
				this.outputMute = false;
				Logger.info(this.TAG, "setOutputMute, false" + ", mAudioGain: "
						+ this.audioGain);
			}
		} catch (Exception ex) {
			Logger.info(this.TAG, "setOutputMute, Exception: " + ex.toString());
			return false;
		}
		return true;
	}

	@Override
	public boolean isOutputMute() {
		return this.outputMute;
	}

	/**
	 * The checks run in order: the disabled flag, an unknown duration while playing or paused, one
	 * platform id from AppInfo, and finally the configuration flag. When the result is false,
	 * MediaPlayer info events drive buffering reports instead.
	 */
	private boolean isCheckBufferByPosition() {
		if (this.bufferCheckDisabled) {
			return false;
		}
		if ((this.duration <= 0)
				&& ((this.state == PlayerState.STARTED)
						|| (this.state == PlayerState.PAUSED)
						|| (this.state == PlayerState.PAUSED_SEEKING)
						|| (this.state == PlayerState.STARTED_SEEKING))) {
			return false;
		}
		if (AppInfo.getPlatformId().equalsIgnoreCase("210603")) {
			return false;
		}
		return TVKMediaPlayerConfig.PlayerConfig.check_buffer_by_position
				.getValue().booleanValue();
	}

	@Override
	public void setPlayerCallBack(IPlayerBaseCallBack callBack) {
		playerCallBack = callBack;
	}

	/**
	 * The callback is read once and run on the calling thread, and anything it throws is logged
	 * rather than passed on.
	 */
	private void notifyEvent(int eid, int iPara1, int iPara2, Object objPara) {
		IPlayerBaseCallBack callBack = this.playerCallBack;
		try {
			if (callBack != null) {
				callBack.onEvent(eid, iPara1, iPara2, objPara);
			}
		} catch (Throwable ex) {
			Logger.printException(this.TAG, ex);
		}
	}

	@Override
	public void setAVFrameOutCallBack(AVFrameOutCallBack callBack) {

	}

	@Override
	public void setVideoCaptureCallBack(VideoCaptureCallBack callBack) {
		// Capture results reach this callback through captureListener.
		captureCallBack = callBack;

	}

	@Override
	public void setConfigMap(String key, String value) {

	}

	@Override
	public void setAudioGainRatio(float fRatio) {
		// The ratio is stored even when no player exists; setOutputMute(false) uses it later.
		audioGain = fRatio;
		try {
			if (null != mediaPlayer) {
				mediaPlayer.setVolume(audioGain, audioGain);
			}
		} catch (IllegalStateException ex) {
			Logger.info(this.TAG, "setAudioGainRatio ex : " + ex.toString());
		}
	}

	@Override
	public void setLoopback(boolean bLoop, long startPositionMs,
			long endPositionMs) {
		Logger.info(TAG, "setLoopback : " + bLoop);
		if (null != mediaPlayer) {
			if (looping != bLoop) {
				looping = bLoop;
				mediaPlayer.setLooping(bLoop);
			}
		}
	}

	@Override
	public String getStreamDumpInfo() {
		return "";
	}

	/**
	 * Pending timer for info-based buffering, guarded by bufferInfoLock.
	 */
	private Future<?> bufferInfoFuture = null;

	/**
	 * One-shot, started on a buffering-start info event. If buffering is still flagged and
	 * playback is not paused after bufferTimeoutMs, it passes EVENT_ERROR with seekPosition, the
	 * STARTED ordinal and PLAY_BUFFER_TIMEOUT to ThreadPool.sendMessage.
	 */
	private void startBufferInfoTimer() {
		synchronized (bufferInfoLock) {
			if (bufferInfoFuture == null) {
				bufferInfoFuture = ThreadPool.getScheduler().schedule(new Runnable() {
					@Override
					public void run() {

						if ((state != PlayerState.PAUSED && bufferChecking)) {
							Logger.error(TAG,
									"startCheckBufferTimerByInfo, buffer last too long");
							if (null != eventHandler) {
								ThreadPool
										.sendMessage(eventHandler,
												EVENT_ERROR,
												(int) seekPosition,
												PlayerState.STARTED.ordinal(),
												Integer.valueOf(PLAYER_SYSPLAYER_PLAY_BUFFER_TIMEOUT));
							}
						}

					}
				}, bufferTimeoutMs, TimeUnit.MILLISECONDS);
			}
		}
	}

	private synchronized void cancelBufferInfoTimer() {
		synchronized (bufferInfoLock) {
			if (bufferInfoFuture != null) {
				bufferInfoFuture.cancel(true);
				bufferInfoFuture = null;
			}
		}
	}

	@Override
	public void setIOReaderCallBack(IOReaderCallBack callBack) {

	}

	@Override
	public void setHeadPhonePlug(boolean hPlug) {

	}

	@Override
	public int captureImageInTime(String imgPathName, int imgFmt,
			int captureWidth, int captureHeight, int imgOutMode, int rotation,
			long delayMs) {
		if (Build.VERSION.SDK_INT >= 14) {
			if (renderTarget != null
					&& renderTarget.getCurrentDisplayView() != null) {
				if (((Object) renderTarget.getCurrentDisplayView()) instanceof TextureView) {
					Logger.info(TAG,
							"CaptureImageWithPosition, get textureview bitmap ");
					return TextureViewCapture.getInstance(context).capture(captureListener,
							renderTarget.getCurrentDisplayView(), imgPathName,
							imgOutMode, getCurrentPositionMs(), imgFmt,
							captureWidth, captureHeight);
				}
			}
		}
		return ViewCapture.getInstance(context).capture(captureListener, null, imgPathName,
				imgOutMode, getCurrentPositionMs(), imgFmt, captureWidth,
				captureHeight);
	}

	CaptureCallBack captureListener = new CaptureCallBack() {

		@Override
		public void onCaptureSucceed(int captureId, long position, int width,
				int height, Bitmap bitmap, long captureTimeMs) {
			Logger.info(TAG, "onCaptureSucceed , id: " + captureId + ", width: "
					+ width + " height: " + height + ", times: " + captureTimeMs);
			if (captureCallBack != null) {
				captureCallBack.onCaptureImage(captureId, position, width, height, bitmap,
						captureTimeMs);
			}
		}

		@Override
		public void onCaptureFailed(int captureId, int error) {
			Logger.error(TAG, "onCaptureFailed , id: " + captureId + ", errCode: "
					+ error);
			if (captureCallBack != null) {
				captureCallBack.onCaptureError(captureId, error);
			}
		}
	};

	@Override
	public void switchDefForURL(String url, String[] httpHeader) {

	}

	@Override
	public long getOpenFileTimeMs() {
		return 0;
	}

	@Override
	public int setPlaySpeedRatio(float fPlaySpeedRatio) {

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			Logger.info(TAG, "os version is too low: " + Build.VERSION.SDK_INT);
			return -1;
		}

		Logger.info(TAG, "setPlaySpeedRatio play speed:" + fPlaySpeedRatio);
		playSpeed = fPlaySpeedRatio;
		if (null != this.eventHandler) {
			ThreadPool.sendMessage(eventHandler, EVENT_CHANGE_SPEED, 0, 0,
					Float.valueOf(fPlaySpeedRatio));
		}
		return 0;
	}

	private float playSpeed = 1.0f;

	@TargetApi(23)
	private void handlePlaySpeed(float fPlaySpeedRatio) {
		if (state == PlayerState.STOPPED || state == PlayerState.STOPPING
				|| state == PlayerState.IDLE
				|| state == PlayerState.INITIALIZED) {
			Logger.warn(TAG, "handlePlaySpeed, state error:" + state);
			playSpeed = fPlaySpeedRatio;
			return;
		} else {
			Logger.info(TAG, "handlePlaySpeed play speed:" + fPlaySpeedRatio);
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			Logger.error(TAG, "os version is too low: " + Build.VERSION.SDK_INT);
			return;
		}

		try {
			PlaybackParams speed = mediaPlayer.getPlaybackParams();
			if (speed.getSpeed() != fPlaySpeedRatio) {
				speed.setSpeed(fPlaySpeedRatio);
				mediaPlayer.setPlaybackParams(speed);
			}
		} catch (Exception e) {
			Logger.printException(TAG, e);
		}
	}

	@Override
	public void setStartAndEndPosition(long startPositionMs, long endPositionMs) {
	}

	@Override
	public String getHlsTagInfo(String tagName) {
		return "";
	}

	@Override
	public void setCgiDurationMs(long duration) {
		// Any positive value overrides the player's own duration wherever the
		// vinfo_duration_enable config is on.
		this.cgiDurationMs = duration;
	}

	/**
	 * -1 means no cgi duration: the player's own duration is read then.
	 */
	private long cgiDurationMs = -1;

	@Override
	public void setCgiVideoHW(int width, int height) {
		// only when no size is known yet
		if (this.videoHeight != 0 || this.videoWidth != 0) {
			return;
		}
		this.videoHeight = height;
		this.videoWidth = width;
	}

	@Override
	public void setHttpHeader(Map<String, String> header) {
		httpHeaders = header;
	}

	@Override
	public void setVideoFrameOutput(PLAYER_AVFRAME_TYPE type) {

	}

	@Override
	public void setAudioPcmOutput(PLAYER_AVFRAME_TYPE type) {

	}

	/**
	 * One per audio track: the proxy task id (-1 after release), the proxy URL to play and the
	 * track's own audio URL.
	 */
	private static class ProxyTaskInfo {
		int taskId;
		String proxyUrl;
		String url;
	}

	/**
	 * Plain video URL from the last open without a proxy, used to build proxy tasks and to switch
	 * back to no track.
	 */
	private String originalUrl = null;
	/**
	 * Name of the selected audio track; empty or null means the plain URL.
	 */
	private String currentAudioTrack = null;
	private ProxyManager proxyManager = null;
	/**
	 * Maps each track name to its proxy task; cleared whenever proxy tasks are released.
	 */
	private Map<String, ProxyTaskInfo> audioTrackMap = new HashMap<String, ProxyTaskInfo>();

	@Override
	public void setSeekToStartTimeAndLoopBack(boolean loopBack, long startMs,
			long endMs) {
		Logger.info(TAG, "setLoopback : " + loopBack);
		if (null != mediaPlayer) {
			if (looping != loopBack) {
				looping = loopBack;
				mediaPlayer.setLooping(loopBack);
			}
		}

	}


	@Override
	public int updateDataProperty(String curAudioURL) {
		return 0;
	}

	/**
	 * Builds one proxy task from two media entries, the video URL as type 0 and the track's audio
	 * as type 1. A negative task id leaves proxyUrl null. Empty URLs or a null info do nothing.
	 */
	private void requestProxyUrl(String url, ProxyTaskInfo proxyTaskInfo) {
		if (TextUtils.isEmpty(url) || proxyTaskInfo == null) {
			return;
		}
		if (proxyManager == null) {
			proxyManager = ProxyManager.getInstance();
		}
		TVKProxyMediaInfo video = new TVKProxyMediaInfo();
		video.mUrl = url;
		video.mMediaType = 0;
		TVKProxyMediaInfo audio = new TVKProxyMediaInfo();
		audio.mUrl = proxyTaskInfo.url;
		audio.mMediaType = 1;

		TVKProxyTaskParams taskParams = new TVKProxyTaskParams();
		taskParams.mMediaInfos = new TVKProxyMediaInfo[2];
		taskParams.mMediaInfos[0] = video;
		taskParams.mMediaInfos[1] = audio;
		taskParams.mProxyTaskType = 0;

		int proxyTaskId = proxyManager.createTask(taskParams);
		String proxyUrl = null;
		if (proxyTaskId > -1) {
			proxyUrl = proxyManager.getPlayUrl(proxyTaskId);
		}
		proxyTaskInfo.taskId = proxyTaskId;
		proxyTaskInfo.proxyUrl = proxyUrl;
		Logger.info(TAG, "getProxyUrl , taskId: " + proxyTaskId
				+ ", proxy url: " + proxyUrl);

	}
	
	/**
	 * Unlike handleStop, this keeps the proxy tasks and creates no new player; reopenPlayer does
	 * that next.
	 */
	private void stopForSwitchAudio() {
		if (this.state == PlayerState.STOPPED) {
			Logger.warn(this.TAG, "Stop:error state: " + this.state);
		}
		this.state = PlayerState.STOPPED;
		try {
			Logger.info(this.TAG, "stopForSwitchDolbyAudio()");
			releaseForSwitchAudio();
		} catch (Exception ex) {
			Logger.error(this.TAG, "stop_Async exception: ");
		}
	}

	/**
	 * Like handleResetAndRelease but always calls stop(). It keeps the handler thread and proxy
	 * tasks so the reopen can reuse them.
	 */
	private void releaseForSwitchAudio() {
		if (null != this.mediaPlayer) {
			try {
				if (("N1W".equalsIgnoreCase(Build.MODEL))
						|| ("X909T".equalsIgnoreCase(Build.MODEL))
						|| ("X909".equalsIgnoreCase(Build.MODEL))
						|| ("N1T".equalsIgnoreCase(Build.MODEL))) {
					this.mediaPlayer.setOnPreparedListener(null);
					this.mediaPlayer.setOnCompletionListener(null);
					this.mediaPlayer.setOnErrorListener(null);
					this.mediaPlayer.setOnInfoListener(null);
					this.mediaPlayer.setOnBufferingUpdateListener(null);
					this.mediaPlayer.setOnSeekCompleteListener(null);
					this.mediaPlayer.setOnVideoSizeChangedListener(null);
					Field declaredField = this.mediaPlayer.getClass()
							.getDeclaredField("mA2dpHandler");
					Handler aHandler = (Handler) declaredField
							.get(this.mediaPlayer);
					aHandler.removeCallbacksAndMessages(null);
				}
				this.mediaPlayer.stop();
				try {
					Thread.sleep(100L);
				} catch (Exception ex) {
					Logger.warn(TAG, "exception = " + ex.toString());
				}

				Logger.info(TAG, "release before");
				this.mediaPlayer.release();
				Logger.info(TAG, "release, after");
			} catch (Exception ex) {
				Logger.warn(TAG, "exception = " + ex.toString());
			}
			this.mediaPlayer = null;
		}
		progressCounter = 0;
		cancelStatusTimer();
		cancelPreparingTimer();
		cancelBufferCheckTimer();
		cancelProgressTimer();
		cancelBufferInfoTimer();
	}

	private PlayerState stateBeforeSwitch = PlayerState.IDLE;
	private boolean switchingAudioTrack = false;

	@Override
	public void switchAudioTrackForURL(String audioTrackName, String url,
			String[] httpHeader) {

		if ((TextUtils.isEmpty(currentAudioTrack) && TextUtils
				.isEmpty(audioTrackName))
				|| (!TextUtils.isEmpty(currentAudioTrack) && currentAudioTrack
						.equals(audioTrackName))) {
			Logger.info(TAG,
					"switchAudioTrackForURL ,current audio track is same : "
							+ currentAudioTrack);
			return;
		}

		if (!TextUtils.isEmpty(audioTrackName) && TextUtils.isEmpty(url)) {
			Logger.error(TAG, "switchAudioTrackForURL , audioUrl is null! ");
			return;
		}

		currentAudioTrack = audioTrackName;
		String playUrl = null;
		addAudioTrack(audioTrackName, url);
		int eventId = 0;
		if (state == PlayerState.IDLE) {
			Logger.info(TAG, "switchAudioTrackForURL ,player state is error : "
					+ state);
			return;
		} else {
			Logger.info(TAG, "switchAudioTrackForURL, state: " + state
					+ ", switch to track:" + audioTrackName);

			if (!TextUtils.isEmpty(audioTrackName)) {
				playUrl = audioTrackMap.get(audioTrackName).proxyUrl;
			} else {
				playUrl = originalUrl;
			}

			// A missing proxy URL for a named track is reported as SWITCH_AUDIO_PROXY_ERROR, with
			// the proxy task's error code in arg2 instead of a state ordinal.
			if (TextUtils.isEmpty(playUrl)) {
				Logger.info(TAG, "switchAudioTrackForURL , playUrl is null ");
				if (!TextUtils.isEmpty(audioTrackName)) {
					eventId = proxyManager.getTaskErrorCode(audioTrackMap.get(audioTrackName).taskId);
					if (null != this.eventHandler) {
						Message msg = Message.obtain(this.eventHandler);
						msg.what = EVENT_ERROR;
						msg.arg1 = (int) getCurrentPositionMs();
						msg.arg2 = eventId;
						msg.obj = PLAYER_SYSPLAYER_SWITCH_AUDIO_PROXY_ERROR;
						msg.sendToTarget();
					}
				}
				return;
			}

			if (mediaPlayer != null) {
				long curPos = getCurrentPositionMs();
				notifyEvent(PLAYER_INFO_START_OF_BUFFERING,
						(int) curPos, 0, null);
				stateBeforeSwitch = state;
				stopForSwitchAudio();
				// Set after stopping so that onPrepared of the reopened player knows to restore
				// the earlier state.
				switchingAudioTrack = true;
				reopenPlayer(playUrl, curPos);
			}

		}
	}

	/**
	 * Goes through IDLE so that openPlayerByURL accepts the call. Its failures are posted as
	 * OPEN_FAIL with the state saved before the switch.
	 */
	private void reopenPlayer(String url, long position) {
		this.state = PlayerState.IDLE;
		this.mediaPlayer = new MediaPlayerWrapper();
		try {
			Logger.info(TAG, "reopen systemplayer, position: "
					+ position);
			openPlayerByURL(url, null, position, skipEndMs);
		} catch (Exception e) {
			Logger.info(TAG, "OnError," + e.toString());
			if (null != eventHandler) {
				Message msg = Message.obtain(eventHandler);
				msg.what = EVENT_ERROR;
				msg.arg1 = (int) position;
				msg.arg2 = stateBeforeSwitch.ordinal();
				msg.obj = PLAYER_SYSPLAYER_OPEN_FAIL;
				msg.sendToTarget();
			}
		}
	}

	/**
	 * Does nothing until ProxyManager has been used. Each live task is stopped and marked -1, then
	 * the map is cleared, so tracks must be added again.
	 */
	private void releaseProxyTasks() {
		if (proxyManager == null || audioTrackMap.size() <= 0) {
			return;
		}

		Set<Entry<String, ProxyTaskInfo>> set = audioTrackMap.entrySet();
		Iterator<Entry<String, ProxyTaskInfo>> it = set.iterator();
		while (it.hasNext()) {
			Entry<String, ProxyTaskInfo> entry = it.next();
			ProxyTaskInfo taskInfo = entry.getValue();
			if (taskInfo != null && taskInfo.taskId > -1) {
				proxyManager.stopTask(taskInfo.taskId);
				taskInfo.taskId = -1;
				taskInfo.proxyUrl = null;
			}
		}
		audioTrackMap.clear();
	}
	
	/**
	 * Only the first URL for a name is kept. A proxy task is requested only when originalUrl is
	 * known; otherwise openPlayerByURL requests it later.
	 */
	private void addAudioTrack(String audioTrackName, String url) {
		if (TextUtils.isEmpty(audioTrackName) || TextUtils.isEmpty(url)) {
			return;
		}
		if (!audioTrackMap.containsKey(audioTrackName)) {
			ProxyTaskInfo taskInfo = new ProxyTaskInfo();
			taskInfo.url = url;
			if (!TextUtils.isEmpty(originalUrl)) {
				requestProxyUrl(originalUrl, taskInfo);
			}
			audioTrackMap.put(audioTrackName, taskInfo);
		}
	}

	// rethrows a checked exception from a method that does not declare it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is unchecked and erased, so the Throwable is thrown unchanged; the
		// RuntimeException return type only lets callers write throw sneakyThrow(...).
		throw (T) thrown;
	}
}
