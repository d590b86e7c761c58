/*
 * Decodes a native player's compressed video with an Android MediaCodec that renders straight to
 * the video view's surface; audio and the other player duties come from the superclass.
 * initDecoder checks the view, the frame size and the shared buffer-error count, then builds the
 * codec and switches the native player into this decoder mode. The native side then pushes frames
 * into onVideoStreamDataV2, which copies each into a codec input buffer, keeps its PTS in the
 * sorted dtsQueue and pulls at most one decoded frame, reporting it back through
 * onVideoFrameOutputV2. Decoder failures are posted to decodeHandler, which stops and resets the
 * player and forwards the error, while onEvent turns native events into state changes and
 * callbacks.
 */
package com.tencent.qqlive.mediaplayer.player;

import com.tencent.qqlive.mediaplayer.player.IPlayerBase.PlayerState;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;

import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.SystemInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.qqlive.mediaplayer.view.TVK_PlayerVideoView;
import com.tencent.qqlive.mediaplayer.view.TVK_PlayerVideoView_Scroll;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;

public class ExternalPlayer extends AudioDecoderPlayerBase {
	private static final String FILE_NAME = "MediaCodecDWDecMediaPlayer.java";
	private static final String TAG = "HA_MediaCodec_Video";
	private static final String MGR_TAG = "MediaPlayerMgr";

	/**
	 * Created in the constructor with the no-argument Handler constructor, so it is bound to the
	 * Looper of the constructing thread and failure messages from the data path are handled there,
	 * not inline.
	 */
	private Handler decodeHandler = null;
	private MediaCodec mediaCodec = null;
	private ByteBuffer[] videoInputBuffers = null;
	/**
	 * True until the first input buffer is queued; it gates PTS substitution, re-sync handling and
	 * the immediate codec release on an IllegalStateException.
	 */
	private Boolean isFirstFrame = true;
	/**
	 * Holds the PTS of every frame queued to the codec and not yet output, kept sorted so index 0
	 * is the smallest. It is read and written only inside synchronized blocks on the list itself.
	 */
	private ArrayList<Long> dtsQueue = new ArrayList<Long>();
	private Surface surface = null;
	/**
	 * Set whenever a failure message is posted; while true, onVideoStreamDataV2 drops all incoming
	 * data. Cleared by stop and by the failure handler.
	 */
	private Boolean videoDecoderError = false;
	/**
	 * Both timeouts are in microseconds for dequeueInputBuffer and dequeueOutputBuffer, start at
	 * 10 ms and are raised to 200 ms once the matching count passes half its retry limit.
	 */
	private long videoInputTimeoutUs = 10000;
	private long videoOutputTimeoutUs = 10000;
	/**
	 * Consecutive timeout counts; a successful dequeue, a re-sync frame or a new slice sets them
	 * back to 0.
	 */
	private int videoInputTimeoutCount = 0, videoOutputTimeoutCount = 0;
	/**
	 * Shared by every instance and kept within 0..3. Each input or output timeout failure adds one
	 * and each completed playback removes one. At 3, initDecoder refuses hardware decoding with -9.
	 */
	public static int bufferErrorCount = 0;

	public ExternalPlayer(Context context, int playerId, IVideoViewBase videoView,
			PlayerControl.EventListener callback, int maxInputRetries, int maxOutputRetries) {
		super(context, playerId, callback, maxInputRetries, maxOutputRetries);

		this.videoView = videoView;

		// Message 4660 is the only one handled; onVideoStreamDataV2 posts it with arg1 as the
		// event code and arg2 as the failure detail.
		decodeHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 4660: // internal exception caught
					Logger.printLog(FILE_NAME, 0, 20, TAG,
							"msg coming: INTERNAL_MSG_EXC_CAUGHT...");
					Logger.printLog(FILE_NAME, 0, 40, TAG,
							"PlayerOperation##stopInternal is coming...");
					// The state check keeps a second failure message from calling native stop and
					// resetPlayer again once the player is already stopped.
					if (playerState != PlayerState.STOPPED) {
						playerState = PlayerState.STOPPED;

						int ret = nativePlayer.stop(playerId);
						if (ret != 0)
							Logger.printLog(FILE_NAME, 0, 20, TAG,
									"Failed to call native stop!!");
						resetPlayer();
						videoDecoderError = false;
					}

					// Record buffer error count (input / output buffer timeouts)
					if (8 == msg.arg2 || 9 == msg.arg2) {
						// Only input (8) and output (9) timeouts count. Incrementing then clamping
						// caps the value at 3, so a fourth timeout leaves it at 3.
						bufferErrorCount++;
						bufferErrorCount = ExternalPlayer.clamp(0, 3, bufferErrorCount);
					}

					if (null != ExternalPlayer.this.callback)
						ExternalPlayer.this.callback.onEvent(msg.arg1, null, getCurrentPosition(), msg.arg2);

					break;

				default:
					Logger.printLog(FILE_NAME, 0, 20, TAG,
							"msg coming: unknown=" + msg.what);
					break;
				}
			}
		};

	}

	/**
	 * Returns 4 when hardware decoding is set up and a negative code otherwise: -7 no view, -8
	 * frame too small, -9 too many buffer errors, -3 view access failed, -2 MediaCodec class
	 * missing, -1 other probe failure or native setDecoderMode returned -1, -5 codec could not be
	 * configured. All cheap checks run before any codec is created, so an early return leaves no
	 * codec to release.
	 */
	@Override
	public int initDecoder() {

		// --------------------------------------------------------------------------
		// Check decoder surface whether created
		// --------------------------------------------------------------------------
		// 检查Surface是否Ready...
		if (null == videoView) {
			Logger.printLog(FILE_NAME, 0, 40, MGR_TAG, "initDecoder view is null ");
			return -7;
		}
		Logger.printLog(FILE_NAME, 0, 40, MGR_TAG, "initDecoder width: " + videoWidth
				+ ", height: " + videoHeight);
		// --------------------------------------------------------------------------

		// --------------------------------------------------------------------------
		// Video size check
		// --------------------------------------------------------------------------
		// Hardware decoding only from 320x240 pixels upwards
		if (videoWidth * videoHeight < 76800) {
			// 320x240 gives exactly 76800 and passes; 320x180 gives 57600 and returns -8.
			// videoWidth and videoHeight come from the prepared or size-changed events in onEvent.
			Logger.printLog(FILE_NAME, 0, 20, TAG,
					"Not HD movie!! no need use HA :) w=" + videoWidth + ", h="
							+ videoHeight);
			return -8;
		}
		// --------------------------------------------------------------------------

		// --------------------------------------------------------------------------
		// Buffer error check
		// --------------------------------------------------------------------------
		if (bufferErrorCount >= 3) {
			Logger.printLog(FILE_NAME, 0, 20, TAG,
					"Too many buffer errors!! No more HW try...");
			return -9;
		}
		// --------------------------------------------------------------------------

		int viewWidth = 0, viewHeight = 0;

		try {
			// The display view is chosen before the view size and surface are read; a view of
			// neither type keeps its current display view.
			if (videoView instanceof TVK_PlayerVideoView) {
				videoView
						.chooseDisplayView(2);
			} else if (videoView instanceof TVK_PlayerVideoView_Scroll) {
				videoView
						.chooseDisplayView(5);
			}
			viewWidth = videoView.getViewWidth();
			viewHeight = videoView.getViewHeight();

			// The surface is needed both as the codec output in configureAudioDecoder and by
			// native setDecoderMode, so it must be fetched before either runs.
			surface = videoView.getSurface();
		} catch (Exception exp) {
			Logger.logThrowable(MGR_TAG, exp);
			return -3;
		}
		Logger.printLog(FILE_NAME, 0, 40, MGR_TAG, "initDecoder width: " + videoWidth
				+ ", height: " + videoHeight + ", viewWidth: " + viewWidth
				+ ", viewHeight: " + viewHeight);

		try {
			// Probes for the MediaCodec class so its absence gives -2 instead of failing inside
			// codec setup.
			Class.forName("android.media.MediaCodec");
		} catch (ClassNotFoundException ex) {
			Logger.printLog(FILE_NAME, 0, 10, TAG,
					"android.media.MediaCodec NOT FOUND!!");
			return -2;
		} catch (Exception ex) {
			Logger.printLog(FILE_NAME, 0, 10, TAG,
					"unknown exception for Class_forName()!!");
			return -1;
		}

		if (!configureAudioDecoder()) {
			Logger.printLog(FILE_NAME, 0, 10, TAG,
					"Failed to create video decoder!!");
			return -5;
		}

		// Only a result of -1 aborts; any other return value continues setup.
		int setRet = nativePlayer.setDecoderMode(playerId, surface,
				new int[] { 2, -1, 0, 0 }, viewWidth, viewHeight, viewWidth,
				viewHeight, 0, SystemInfo.getSdkLevel());
		if (-1 == setRet) {
			return setRet;
		}

		// Force aspect ratio to original ratio
		if (0 != videoWidth && 0 != videoHeight)
			videoView.setFixedSize(videoWidth, videoHeight);

		// The superclass result is ignored; success is always reported as 4.
		super.initDecoder();
		return 4;

	}

	/**
	 * Builds and starts the MediaCodec video decoder; true on success, false after logging any
	 * exception. An existing codec is stopped and released first, so it can be called again when a
	 * new slice arrives. The codec id and original frame size come from native int params 9, 15
	 * and 16; an id with no MIME type, or a MIME type with no codec on the device, throws and
	 * yields false.
	 */
	private boolean configureAudioDecoder() {
		boolean isSuccess = true;
		try {
			if (null != mediaCodec) {
				mediaCodec.stop();
				mediaCodec.release();
				mediaCodec = null;
			}

			int codecId = nativePlayer.getIntParam(playerId, 9);
			int originVideoWidth = nativePlayer.getIntParam(playerId, 15);
			int originVideoHeight = nativePlayer.getIntParam(playerId, 16);

			String mimeType = lookupMimeType(mimeTypes,
					codecId);
			if (TextUtils.isEmpty(mimeType)) {
				throw new Exception("Unsupported video format: " + codecId);
			}

			// Only codec ids listed in userDataTypes get SPS/PPS from native user data 1 and 2 as
			// csd-0 and csd-1.
			boolean hasCSD = userDataTypes.contains(codecId);

			// 确认编码器是否存在
			if (!isCodecSupported(mimeType)) {
				throw new Exception("This device has no codec=" + mimeType);
			}

			// The format built next rounds the original width up to a multiple of 16 but leaves
			// the height as is: 1270 gives (1269/16)*16+16 = 79*16+16 = 1280, and 1280 stays 1280.
			mediaCodec = MediaCodec.createDecoderByType(mimeType);

			// Align width to 16
			MediaFormat videoMediaFormat = MediaFormat.createVideoFormat(
					mimeType, (originVideoWidth - 1) / 16 * (16) + 16,
					originVideoHeight);
			if (hasCSD) {
				// 一定要设置CSD，否则硬解不解码...

				byte[] sps_data = null;
				// csd-0 and csd-1 are set independently; a null array from native leaves that key
				// unset.
				sps_data = nativePlayer.getUserData(playerId, 1);
				if (null != sps_data) {
					ByteBuffer sps = ByteBuffer.wrap(sps_data);
					Logger.printLog(FILE_NAME, 0, 40, TAG, "set SPS=" + sps);
					videoMediaFormat.setByteBuffer("csd-0", sps);
				}

				byte[] pps_data = null;
				pps_data = nativePlayer.getUserData(playerId, 2);
				if (null != pps_data) {
					ByteBuffer pps = ByteBuffer.wrap(pps_data);
					Logger.printLog(FILE_NAME, 0, 40, TAG, "set PPS=" + pps);
					videoMediaFormat.setByteBuffer("csd-1", pps);
				}

			}

			// Each input buffer is sized to one byte per pixel of the prepared size, for example
			// 1280x720 gives 921600 bytes; a larger compressed frame makes buf.put throw
			// BufferOverflowException in onVideoStreamDataV2.
			videoMediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, videoWidth * videoHeight);
			// The 1000L operand makes the product a long, so a long duration cannot overflow int.
			videoMediaFormat.setLong("durationUs", getDuration() * 1000L);

			Logger.printLog(FILE_NAME, 0, 40, TAG,
					"VideoMediaFormat=" + videoMediaFormat);

			// Passing the surface means releaseOutputBuffer(index, true) renders a frame directly
			// to the view.
			mediaCodec.configure(videoMediaFormat, surface, null, 0);
			mediaCodec.start();
			// The cached array is indexed by the values dequeueInputBuffer returns, so it has to
			// be refreshed each time the codec is rebuilt, which this line does.
			videoInputBuffers = mediaCodec.getInputBuffers();

		} catch (Exception e) {
			Logger.logThrowable(TAG, e);
			isSuccess = false;
		}

		return isSuccess;
	}

	@Override
	public void start() throws Exception {
		super.start();
	}

	@Override
	public void seekTo(int position, int mode)
			throws IllegalStateException, IllegalArgumentException,
			IllegalAccessException {
		Logger.printLog(FILE_NAME, 0, 40, TAG,
				"PlayerOperation##SeekTo is coming...");

		super.seekTo(position, mode);
	}

	/**
	 * Throws IllegalStateException when already STOPPED. STOPPED is set before native stop so
	 * input and drain loops break out, and resources are reset even when native stop fails; that
	 * failure is raised afterwards as IllegalAccessException.
	 */
	@Override
	public void stop() throws IllegalStateException, IllegalArgumentException,
			IllegalAccessException {
		Logger.printLog(FILE_NAME, 0, 40, TAG,
				"PlayerOperation##stop is coming...");

		// set to stop..
		int ret = 0;

		if (playerState == PlayerState.STOPPED) {
			throw new IllegalStateException("error state: " + playerState);
		}

		playerState = PlayerState.STOPPED;
		ret = this.nativePlayer.stop(playerId);
		resetPlayer();
		videoDecoderError = false;

		decoderError = false;
		if (0 != ret) {
			throw new IllegalAccessException("Stop Failed!!");
		}

	}

	@Override
	public void release() {
		// Resets without any state check, so it can be called in any state.
		resetPlayer();
	}

	/**
	 * Leaves the player IDLE even when a caller has just set STOPPED, since the state is
	 * overwritten here. Native resources go first; flush and stop errors are only logged so
	 * release still runs, then the PTS queue is cleared and audio resources are released before
	 * onReleased.
	 */
	@Override
	protected void resetPlayer() {
		// 释放所有资源...
		Logger.printLog(FILE_NAME, 0, 40, MGR_TAG, "Reset ");

		playerState = PlayerState.IDLE;

		// 释放NDK层所有资源
		nativePlayer.unInitPlayer(playerId);

		try {
			if (null != mediaCodec) {
				try {
					// use flush() to clear MediaCodec input/output buffers
					mediaCodec.flush();

					mediaCodec.stop();
				} catch (Exception e) {
					Logger.logThrowable(TAG, e);
				}
				mediaCodec.release();
				mediaCodec = null;
			}

			Logger.printLog(FILE_NAME, 0, 40, TAG,
					"Successfully released media codec instance!!");

			if (null != dtsQueue) {
				synchronized (dtsQueue) {
					dtsQueue.clear();
				}
			}
		} catch (Exception exc) {
			Logger.printLog(FILE_NAME, 0, 20, TAG,
					"Exception when clear MediaCodec resource!!");
			Logger.logThrowable(TAG, exc);
		}

		releaseAudioCodec();

		releaseAudioTrack();

		onReleased();
	}

	/**
	 * Discards every pending codec buffer and queued PTS, so output after a re-sync or a new slice
	 * does not mix with earlier frames; errors are logged, not thrown.
	 */
	private void resolveChannelLayout() {
		try {
			if (null != dtsQueue) {
				synchronized (dtsQueue) {
					dtsQueue.clear();
				}
			}
			if (null != mediaCodec) {
				// use flush() to clear MediaCodec input/output buffers
				mediaCodec.flush();
			}
		} catch (Exception exc) {
			Logger.logThrowable(TAG, exc);
		}
	}

	/**
	 * Drains decoded frames from the current codec until a frame carries the end-of-stream flag or
	 * the player is STOPPED, reporting each to native as dequeueOutputFrame does. Returns 0 on
	 * that normal exit and -1 when anything throws, including an output timeout.
	 */
	private int setupAudioTrack(int quality) {
		int ret = 0;
		int errorFree = 0;

		Logger.printLog(FILE_NAME, 0, 40, TAG,
				"[video]Wanna to pull out all left frames...");

		try {
			while (true) {
				MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
				int outputBufferIndex = mediaCodec.dequeueOutputBuffer(
						bufferInfo, videoOutputTimeoutUs);
				// A fresh BufferInfo has flags 0, so a negative index cannot trigger the
				// end-of-stream exit below.
				int removedFlag = bufferInfo.flags;
				if (outputBufferIndex >= 0) {
					// Drop overwriting error
					videoOutputTimeoutCount = 0;

					Logger.printLog(
							FILE_NAME, 0, 50,
							TAG,
							"[video][output]bufferIndex:" + outputBufferIndex
									+ ", timestamp:"
									+ bufferInfo.presentationTimeUs
									+ ", size:" + bufferInfo.size
									+ ", flag:" + bufferInfo.flags);

					errorFree++;

					Boolean bApplyWave = true;
					// <!-- asynchronous GASP management
					Boolean notToUseThis = false;
					int bufferErrorFlag = 0;
					long presentTime = bufferInfo.presentationTimeUs;
					// A zero PTS after the first frame is replaced by the smallest queued input
					// PTS; with an empty queue the frame is rendered without being reported to
					// native.
					if (0 == presentTime && !isFirstFrame) {
						synchronized (dtsQueue) {
							if (!dtsQueue.isEmpty()) {
								presentTime = dtsQueue.get(0);
								Logger.printLog(
										FILE_NAME, 0, 50,
										TAG,
										"[video]To use input DTS as callback PTS... val="
												+ presentTime);
							} else {
								notToUseThis = true;
							}
						}
					}
					// asynchronous GASP management-->

					if (notToUseThis) {
						mediaCodec.releaseOutputBuffer(outputBufferIndex, true);
					} else {

						// A non-zero native result drops the frame instead of rendering it; 2 also
						// clears the PTS queue and flushes the codec below.
						bufferErrorFlag = nativePlayer.onVideoFrameOutputV2(
								playerId, presentTime, quality);
						bApplyWave = (0 == bufferErrorFlag) ? true : false;

						mediaCodec.releaseOutputBuffer(outputBufferIndex,
								bApplyWave);
					}

					synchronized (dtsQueue) {
						if (!dtsQueue.isEmpty()) {
							// One PTS is removed per output frame, keeping the queue length in
							// step with frames still inside the codec.
							dtsQueue.remove(0);
						}

						// <!-- asynchronous GASP management
						if (2 == bufferErrorFlag) {
							Logger.printLog(
									FILE_NAME, 0, 20,
									TAG,
									"[video]To skip GOP, so clear DTS queue and flush decoder buffer...");
							dtsQueue.clear();

							mediaCodec.flush();
						}
						// asynchronous GASP management-->

					}

				} else {
					// -1 is MediaCodec.INFO_TRY_AGAIN_LATER, so an output timeout ends the drain
					// through the catch block with ret -1.
					if (-1 == outputBufferIndex) {
						throw new Exception(
								"W.T.F!! has to quit this loop...");
					}
					if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
						Logger.printLog(FILE_NAME, 0, 40, TAG,
								"[video][DecoderOut] msg=MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED...");
					} else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
						MediaFormat outputFormat = mediaCodec
								.getOutputFormat();
						Logger.printLog(
								FILE_NAME, 0, 40,
								TAG,
								"[video][DecoderOut] msg=MediaCodec.INFO_OUTPUT_FORMAT_CHANGED ||newFormat:"
										+ outputFormat);
					} else {
						Logger.printLog(FILE_NAME, 0, 40, TAG,
								"[video][DecoderOut] unknown msg="
										+ outputBufferIndex);
					}
				}

				if ((removedFlag & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
					Logger.printLog(FILE_NAME, 0, 40, TAG,
							"[video]We has reach END of stream!! God bless me...");
					break;
				}

				// Lets stop or a failure end the drain even when no end-of-stream frame ever
				// arrives.
				if (PlayerState.STOPPED == playerState) {
					break;
				}
			}

		} catch (Exception e) {
			Logger.logThrowable(TAG, e);
			ret = -1;
		}

		Logger.printLog(FILE_NAME, 0, 40, TAG,
				"[video]Pull out frame number=" + errorFree);

		return ret;
	}

	/**
	 * Returns -1 only when input timeouts reach maxInputRetries, and 0 otherwise, including when
	 * data is dropped for the player state or a pending decoder error. Each call maps the stream
	 * flags, handles a re-sync or new slice, queues one input buffer and then pulls at most one
	 * output frame.
	 */
	@Override
	public int onVideoStreamDataV2(byte[] videoStreamData,
			int videoStreamDataOffset, int videoStreamSize, long pts, long dts,
			int inputStreamFlag, int quality) {

		// 视频数据流可能在任何时间来到...

		if (playerState == PlayerState.IDLE
				|| playerState == PlayerState.INITIALIZED
				|| playerState == PlayerState.PREPARING
				|| playerState == PlayerState.PREPARED
				|| playerState == PlayerState.STOPPED) {
			// 此时不能render voice...
			Logger.printLog(FILE_NAME, 0, 10, MGR_TAG,
					"onAudioData, voice cannot render because state error : "
							+ playerState);
			return 0;
		}

		if (videoDecoderError) {
			Logger.printLog(FILE_NAME, 0, 20, TAG,
					"Dealing with decoder errors, skip video data...");
			return 0;
		}

		// Every failure below sets videoDecoderError and posts message 4660. arg1 (58 or 57) reaches
		// the callback as the event and arg2 as the detail: 1 other, 4 overflow, 5 illegal state,
		// 6 illegal argument, 7 unsupported, 8 input timeout, 9 output timeout. Further data is
		// ignored until the handler resets the player.
		try {

			// Maps stream flag bits to codec flags: 0x1 key frame, 0x4 codec config, 0x100 end of
			// stream. For example 0x101 gives BUFFER_FLAG_KEY_FRAME | BUFFER_FLAG_END_OF_STREAM.
			int androidflag = 0;

			if ((inputStreamFlag & 1) != 0) {
				androidflag = androidflag | MediaCodec.BUFFER_FLAG_KEY_FRAME;
			}

			if ((inputStreamFlag & 4) != 0) {
				androidflag = androidflag | MediaCodec.BUFFER_FLAG_CODEC_CONFIG;
			}

			if ((inputStreamFlag & 0x100) != 0) {
				androidflag = androidflag | MediaCodec.BUFFER_FLAG_END_OF_STREAM;
			}

			// A re-sync bit before the first frame is ignored, and the new-slice bit is then still
			// checked, because this is an else-if.
			if (((inputStreamFlag & 0x10) != 0)
					&& !isFirstFrame) {
				// Re-sync frame is coming, this action will reset GOP count
				Logger.printLog(FILE_NAME, 0, 40, TAG,
						"[video]Re-SyncFrame is coming!!");

				// Drop overwriting error
				videoInputTimeoutCount = 0;
				videoOutputTimeoutCount = 0;

				resolveChannelLayout();
			} else if ((inputStreamFlag & 0x20) != 0) {
				// New Slice is coming, this action will trigger a destroy and
				// recreate action
				Logger.printLog(FILE_NAME, 0, 40, TAG,
						"[video]New-Slice is coming!!");

				// Drop overwriting error
				videoInputTimeoutCount = 0;
				videoOutputTimeoutCount = 0;

				// Drain pending frames first
				if (!dtsQueue.isEmpty()) {
					Logger.printLog(FILE_NAME, 0, 40, TAG,
							"[video]Queue state=" + dtsQueue);
					// Pending frames are drained from the old codec and discarded before it is
					// replaced; configureAudioDecoder then releases it and builds a new one for
					// the current codec id.
					setupAudioTrack(quality);

					resolveChannelLayout();
				}

				Logger.printLog(FILE_NAME, 0, 40, TAG,
						"[video]Ready to create new one...");
				configureAudioDecoder();
				Logger.printLog(FILE_NAME, 0, 40, TAG,
						"[video]Lucky~ Successfully created!!");

			}

			// Retries dequeueInputBuffer until a buffer is free, the player stops or the retry
			// limit is reached. With maxInputRetries 10, counts 1 to 5 set 10 ms, 6 to 9 set 200
			// ms, and the tenth failure posts detail 8 and returns -1; each new timeout applies to
			// the next attempt.
			while (true) {
				int inputBufferIndex = mediaCodec.dequeueInputBuffer(videoInputTimeoutUs);
				if (inputBufferIndex >= 0) {
					// Drop overwriting error
					videoInputTimeoutCount = 0;

					if (TVK_SDKMgr.isDebugMode()) {
						Logger.printLog(
								FILE_NAME, 0, 50,
								TAG,
								"[video][input]bufferIndex:"
										+ inputBufferIndex + ", size:"
										+ videoStreamSize + ", PTS:" + pts
										+ ", DTS:" + dts + ", flag:"
										+ androidflag + ", inputStreamFlag:"
										+ inputStreamFlag);
					}

					ByteBuffer buf = videoInputBuffers[inputBufferIndex];
					// Clearing sets position 0 so the data starts at the buffer's beginning,
					// matching offset 0 in queueInputBuffer.
					buf.clear();

					buf.put(videoStreamData, videoStreamDataOffset,
							videoStreamSize);

					synchronized (dtsQueue) {
						// Sorting after each add keeps the smallest outstanding PTS first even
						// when frames arrive out of presentation order.
						dtsQueue.add(pts);
						Collections.sort(dtsQueue);
					}

					mediaCodec.queueInputBuffer(inputBufferIndex, 0,
							videoStreamSize, pts, androidflag);

					if (isFirstFrame) {
						isFirstFrame = false;
					}

					break;
				} else {
					// 输入buffer异常
					Logger.printLog(FILE_NAME, 0, 40, TAG,
							"[video]invalid inputBufferIndex="
									+ inputBufferIndex);

					videoInputTimeoutCount++;

					if (videoInputTimeoutCount <= (maxInputRetries / 2)) {
						videoInputTimeoutUs = 10000; // 10ms set to original
					} else if (videoInputTimeoutCount < maxInputRetries) {
						Logger.printLog(FILE_NAME, 0, 20, TAG,
								"[video]To increase input buffer timeout");
						videoInputTimeoutUs = 200000; // 200ms
					} else {
						Logger.printLog(
								FILE_NAME, 0, 20,
								TAG,
								"[video]Too many intput buffer timeout!! val="
										+ videoInputTimeoutCount);
						videoDecoderError = true;

						Message mediaMsg = new Message();
						mediaMsg.what = 4660;
						mediaMsg.arg1 = 58;
						mediaMsg.arg2 = 8;
						decodeHandler.sendMessage(mediaMsg);
						return -1;
					}
				}

				// A stop breaks out without queueing this frame, yet one output dequeue is still
				// attempted below.
				if (playerState == PlayerState.STOPPED) {
					break;
				}

			}

			// Always pull out video frame...
			int ret = dequeueOutputFrame(quality);
			if (ret < 0) {
				if (-1 == ret) {
					videoOutputTimeoutCount++;
					Logger.printLog(
							FILE_NAME, 0, 40,
							TAG,
							"[video][DecoderOut] msg=MediaCodec.INFO_TRY_AGAIN_LATER... count="
									+ videoOutputTimeoutCount);

					if (videoOutputTimeoutCount <= (maxOutputRetries / 2)) {
						videoOutputTimeoutUs = 10000; // 10ms
					} else if (videoOutputTimeoutCount < maxOutputRetries) {
						Logger.printLog(FILE_NAME, 0, 20, TAG,
								"[video]To increase output buffer timeout");
						videoOutputTimeoutUs = 200000; // 200ms
					} else {
						Logger.printLog(
								FILE_NAME, 0, 20,
								TAG,
								"[video]Too many output buffer timeout!! val="
										+ videoOutputTimeoutCount);
						videoDecoderError = true;

						Message mediaMsg = new Message();
						mediaMsg.what = 4660;
						mediaMsg.arg1 = 58;
						mediaMsg.arg2 = 9;
						decodeHandler.sendMessage(mediaMsg);

					}
				} else if (ret == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
					Logger.printLog(FILE_NAME, 0, 40, TAG,
							"[video][DecoderOut] msg=MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED...");

				} else if (ret == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					MediaFormat outputFormat = mediaCodec
							.getOutputFormat();
					Logger.printLog(
							FILE_NAME, 0, 40,
							TAG,
							"[video][DecoderOut] msg=MediaCodec.INFO_OUTPUT_FORMAT_CHANGED ||newFormat:"
									+ outputFormat);
				} else {
					Logger.printLog(FILE_NAME, 0, 40, TAG,
							"[video][DecoderOut] unknown msg=" + ret);
				}
			}
		} catch (BufferOverflowException e) {
			Logger.printLog(FILE_NAME, 0, 40, TAG,
					"[video]BufferOverflowException!! videoStreamSize="
							+ videoStreamSize);
			Logger.logThrowable(TAG, e);

			videoDecoderError = true;

			Message mediaMsg = new Message();
			mediaMsg.what = 4660;
			mediaMsg.arg1 = 58;
			mediaMsg.arg2 = 4;
			decodeHandler.sendMessage(mediaMsg);
		} catch (IllegalStateException e) {
			Logger.logThrowable(TAG, e);

			videoDecoderError = true;

			// Setting mediaCodec to null here means the resetPlayer triggered by the posted
			// message skips the codec.
			if (isFirstFrame) {
				// Stream error before the first frame: stop codec immediately
				if (null != mediaCodec) {
					Logger.printLog(
							FILE_NAME, 0, 20,
							TAG,
							"[video]Try to stop&release decoder immediately! God bless me...");
					mediaCodec.stop();
					mediaCodec.release();
					mediaCodec = null;
				}
			}

			Message mediaMsg = new Message();
			mediaMsg.what = 4660;
			mediaMsg.arg1 = 57;
			mediaMsg.arg2 = 5;
			decodeHandler.sendMessage(mediaMsg);

		} catch (UnsupportedOperationException e) {
			Logger.logThrowable(TAG, e);

			videoDecoderError = true;

			Message mediaMsg = new Message();
			mediaMsg.what = 4660;
			mediaMsg.arg1 = 57;
			mediaMsg.arg2 = 7;
			decodeHandler.sendMessage(mediaMsg);

		} catch (IllegalArgumentException e) {
			Logger.logThrowable(TAG, e);

			videoDecoderError = true;

			Message mediaMsg = new Message();
			mediaMsg.what = 4660;
			mediaMsg.arg1 = 57;
			mediaMsg.arg2 = 6;
			decodeHandler.sendMessage(mediaMsg);

		} catch (Exception exc) {
			Logger.logThrowable(TAG, exc);

			videoDecoderError = true;

			Message mediaMsg = new Message();
			mediaMsg.what = 4660;
			mediaMsg.arg1 = 58;
			mediaMsg.arg2 = 1;
			decodeHandler.sendMessage(mediaMsg);
		}

		return 0;
	}

	/**
	 * Pulls at most one frame within videoOutputTimeoutUs and returns the dequeue result: an index
	 * when a frame was handled, otherwise a negative MediaCodec info code.
	 */
	private int dequeueOutputFrame(int quality) {
		MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
		int outputBufferIndex = mediaCodec.dequeueOutputBuffer(
				bufferInfo, videoOutputTimeoutUs);
		// Only a real frame index resets the output timeout count; every negative code is passed
		// back to the caller.
		if (outputBufferIndex >= 0) { // Without any cases including
										// INFO_TRY_AGAIN_LATER
			// Drop overwriting error
			videoOutputTimeoutCount = 0;

			if (TVK_SDKMgr.isDebugMode()) {
				Logger.printLog(
						FILE_NAME, 0, 50,
						TAG,
						"[video][output]bufferIndex:" + outputBufferIndex
								+ ", timestamp:"
								+ bufferInfo.presentationTimeUs
								+ ", size:" + bufferInfo.size + ", flag:"
								+ bufferInfo.flags);
			}

			Boolean bApplyWave = true;
			// <!-- asynchronous GASP management
			Boolean notToUseThis = false;
			int bufferErrorFlag = 0;
			long presentTime = bufferInfo.presentationTimeUs;
			// Same PTS substitution as the drain loop: a zero PTS takes the queue head, and an
			// empty queue renders the frame without a native report.
			if (0 == presentTime && !isFirstFrame) {
				synchronized (dtsQueue) {
					if (!dtsQueue.isEmpty()) {
						presentTime = dtsQueue.get(0);
						Logger.printLog(
								FILE_NAME, 0, 50,
								TAG,
								"[video]To use input DTS as callback PTS... val="
										+ presentTime);
					} else {
						notToUseThis = true;
					}
				}
			}
			// asynchronous GASP management-->

			if (notToUseThis) {
				mediaCodec.releaseOutputBuffer(outputBufferIndex, true);
			} else {
				bufferErrorFlag = nativePlayer.onVideoFrameOutputV2(playerId,
						presentTime, quality);

				bApplyWave = (0 == bufferErrorFlag) ? true : false;
				mediaCodec.releaseOutputBuffer(outputBufferIndex, bApplyWave);
			}

			synchronized (dtsQueue) {
				if (!dtsQueue.isEmpty()) {
					dtsQueue.remove(0);
				}

				// <!-- asynchronous GASP management
				if (2 == bufferErrorFlag) {
					Logger.printLog(
							FILE_NAME, 0, 20,
							TAG,
							"[video]To skip GOP, so clear DTS queue and flush decoder buffer...");
					dtsQueue.clear();

					mediaCodec.flush();
				}
				// asynchronous GASP management-->
			}

		}
		return outputBufferIndex;
	}

	/**
	 * Native user data is not handled here; configureAudioDecoder fetches SPS and PPS directly
	 * with getUserData.
	 */
	@Override
	public void onUserData(int jniUserDataCmd, byte[] arrayUserData, int size) {
		
	}

	/**
	 * Turns native player events into state changes, resets and callbacks with the same event
	 * code. The prepared, URL-error and open-failed events act only in the expected state,
	 * completion and permission timeout do nothing more once already STOPPED, and the other error
	 * events reset in any state.
	 */
	@Override
	public void onEvent(int event, byte[] message, long ext1, long ext2) {
		switch (event) {
		case 0: {
			Logger.printLog(FILE_NAME, 0, 40, MGR_TAG, "handle EV_PLAYER_PREPARED");

			if (PlayerState.PREPARING != playerState) {
				Logger.printLog(FILE_NAME, 0, 40, MGR_TAG,
						"handle EV_PLAYER_PREPARED state error : "
								+ playerState);
				return;
			}
			playerState = PlayerState.PREPARED;
			// This size is what initDecoder checks and what configureAudioDecoder uses for the input
			// buffer size.
			videoWidth = (int) ext1;
			videoHeight =(int) ext2;
			
			if (null != callback) {
				callback.onEvent(0, null, ext1,
						ext2);
			}
			break;
		}
		case 1:
			Logger.printLog(FILE_NAME, 0, 40, MGR_TAG, "handle EV_PLAYER_COMPLETED");

			// Successful completion lowers the buffer error count
			bufferErrorCount--;
			// Decrementing before the state check means every completion lowers the count, and
			// clamping keeps it from going below 0.
			bufferErrorCount = ExternalPlayer.clamp(0, 3, bufferErrorCount);

			if (PlayerState.STOPPED == playerState) {
				return;
			}

			playerState = PlayerState.STOPPED;
			resetPlayer();
			if (null != callback) {
				callback.onEvent(1, null, ext1,
						ext2);
			}

			break;

		case 2: {
			Logger.printLog(FILE_NAME, 0, 40, MGR_TAG,
					"handle EV_PLAYER_SEEK_COMPLETED");

			if (playerState != PlayerState.STARTED_SEEKING
					&& playerState != PlayerState.PAUSED_SEEKING) {
				Logger.printLog(FILE_NAME, 0, 40, MGR_TAG,
						"handle EV_PLAYER_SEEK_COMPLETED state error : "
								+ playerState);
				return;
			}

			// A finished seek returns the player to the state it was seeking from.
			if (playerState == PlayerState.STARTED_SEEKING) {
				playerState = PlayerState.STARTED;
			} else if (playerState == PlayerState.PAUSED_SEEKING) {
				playerState = PlayerState.PAUSED;
			}

			if (null != callback) {
				callback.onEvent(2, null,
						ext1, ext2);
			}
			break;
		}

		case 3: // video size changed
			// Only the stored size changes; the running codec is not reconfigured, and the new
			// size applies at the next configureAudioDecoder or initDecoder.
			videoWidth = (int) ext1;
			videoHeight = (int) ext2;
			if (null != callback) {
				callback.onEvent(
						3, null,
						ext1, ext2);
			}
			break;
		

		case 6:
			Logger.printLog(FILE_NAME, 0, 40, MGR_TAG,
					"handle EV_PLAYER_START_BUFFERING ");
			if (null != callback) {
				callback.onEvent(6, null,
						ext1, ext2);
			}
			break;

		case 7:
			Logger.printLog(FILE_NAME, 0, 40, MGR_TAG,
					"handle EV_PLAYER_ENDOF_BUFFERING ");
			if (null != callback) {
				callback.onEvent(7, null,
						ext1, ext2);
			}
			break;

		case 8:
			Logger.printLog(FILE_NAME, 0, 40, MGR_TAG, "handle EV_PLAYER_NOMORE_DATA ");

			if (null != callback) {

				callback.onEvent(8, null,
						ext1, ext2);
			}
			break;

		case 9:
			Logger.printLog(FILE_NAME, 0, 10, MGR_TAG, "handle EV_PLAYER_REDIRECT_ADDR ");
			if (null != callback) {
				callback.onEvent(9, message, ext1, ext2);
			}
			break;

		case 50:
			Logger.printLog(FILE_NAME, 0, 10, MGR_TAG, "handle EV_PLAYER_ERR_UNKNOW ");

			playerState = PlayerState.STOPPED;
			resetPlayer();

			if (null != callback) {

				callback.onEvent(50, null,
						ext1, ext2);
			}
			break;

		case 10:
			Logger.printLog(FILE_NAME, 0, 40, MGR_TAG,
					"handle EV_PLAYER_PERISSION_TIMEOUT");

			if (PlayerState.STOPPED == playerState) {
				return;
			}

			playerState = PlayerState.STOPPED;
			resetPlayer();
			
			if (null != callback) {
				callback.onEvent(10,
						null, ext1, ext2);
			}
			break;

		case 11:
			Logger.printLog(FILE_NAME, 0, 10, MGR_TAG, "handle EV_PLAYER_SWITCH_URL ");
			if (null != callback) {
				callback.onEvent(11,
						message, ext1, ext2);
			}
			break;
			
			
		case 51:
			Logger.printLog(FILE_NAME, 0, 10, MGR_TAG, "handle EV_PLAYER_URL_ERROR ");

			if (playerState != PlayerState.PREPARING) {
				Logger.printLog(FILE_NAME, 0, 10, MGR_TAG,
						"handle EV_PLAYER_URL_ERROR state error : "
								+ playerState);
				return;
			}
			playerState = PlayerState.STOPPED;
			resetPlayer();

			if (null != callback) {
				callback.onEvent(51, null, ext1,
						ext2);
			}
			break;

		case 52:
			Logger.printLog(FILE_NAME, 0, 10, MGR_TAG, "handle EV_PLAYER_NET_ERROR ");
			playerState = PlayerState.STOPPED;
			resetPlayer();

			if (null != callback) {
				callback.onEvent(52, null, ext1,
						ext2);
			}
			break;

		case 53:
			Logger.printLog(FILE_NAME, 0, 10, MGR_TAG, "handle EV_PLAYER_OPEN_FAILED ");

			if (playerState != PlayerState.PREPARING) {
				Logger.printLog(FILE_NAME, 0, 10, MGR_TAG,
						"handle EV_PLAYER_OPEN_FAILED state error : "
								+ playerState);
				return;
			}
			playerState = PlayerState.STOPPED;
			resetPlayer();

			if (null != callback) {
				callback.onEvent(53, null,
						ext1, ext2);
			}
			break;

		case 54:
			Logger.printLog(FILE_NAME, 0, 10, MGR_TAG, "handle EV_PLAYER_ERR_TIMEOUT ");

			playerState = PlayerState.STOPPED;
			resetPlayer();
			if (null != callback) {
				callback.onEvent(54, null,
						ext1, ext2);
			}
			break;

		case 55:
			Logger.printLog(FILE_NAME, 0, 10, MGR_TAG, "handle EV_PLAYER_HW_DEC_FAIL ");

			// 释放所有资源，注意这些资源是同步存储结构...
			resetPlayer();
			if (null != callback) {
				// Unlike the other error events the state is not set to STOPPED first, so
				// resetPlayer leaves it IDLE.
				callback.onEvent(55, null,
						ext1, ext2);
			}
			break;

		case 56:
			Logger.printLog(FILE_NAME, 0, 10, MGR_TAG, "handle EV_PLAYER_STREAM_ERR ");

			playerState = PlayerState.STOPPED;
			resetPlayer();
			if (null != callback) {
				callback.onEvent(56, null,
						ext1, ext2);
			}
			break;
			
		case 12:
			if (null != callback) {
				callback.onEvent(12, message,
						ext1, ext2);
			}
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Pins inputInteger to [minimum, maximum]: clamp(0, 3, 4) is 3 and clamp(0, 3, -1) is 0. If
	 * minimum exceeds maximum the result is maximum.
	 */
	public static int clamp(int minimum, int maximum, int inputInteger) {
		return Math.min(Math.max(minimum, inputInteger), maximum);
	}
}
