/*
 * Turns decoder event codes from a PlayerControl into state changes on the owning
 * SelfDevelopedMediaPlayer and into messages for its handlers. End-of-play and error events set
 * owner.state to STOPPED, send a code with param1 in arg1 to owner.handler, then call
 * owner.resetPlayer(). Informational events only send a message. Decoder-switch events 55 and 57
 * to 59 go to owner.eventHandler instead, whose handleMessage does the switch on its own looper.
 * The adapter keeps no state and works only through owner's package-private fields: state,
 * handler, eventHandler, videoView, the video size and startupReported, which the player's native
 * callback also uses.
 */
package com.tencent.qqlive.mediaplayer.player;

import android.os.Message;

import com.tencent.qqlive.mediaplayer.utils.Logger;

import java.io.UnsupportedEncodingException;

class DecoderEventAdapter implements PlayerControl.EventListener{
	/**
	 * Set once. The player builds one adapter as decoderCallback and passes it to every decoder
	 * that chooseDecoder() creates.
	 */
	final SelfDevelopedMediaPlayer owner;

	DecoderEventAdapter(SelfDevelopedMediaPlayer owner) {
		this.owner = owner;
	}

	/**
	 * what picks the event. param1 is passed on as arg1 after an int cast, which keeps only its
	 * low 32 bits. data is read only for event 9.
	 */
	@Override
	public void onEvent(int what, byte[] data, long param1, long param2) {
		switch (what) {
		case 0: {
			Logger.printLog("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr",
					"ISelfMediaPlayerCallBack handle EV_PLAYER_PREPARED");
		}
			break;
		case 1: {
			Logger.printLog("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr",
					"ISelfMediaPlayerCallBack handle EV_PLAYER_COMPLETED");
			if (IPlayerBase.PlayerState.STOPPED == owner.state) {
				return;
			}

			// The state is set before the message is queued, and resetPlayer() then moves it to
			// IDLE and drops the decoder reference, so the STOPPED check above only stops a repeat
			// while the state still reads STOPPED.
			owner.state = IPlayerBase.PlayerState.STOPPED;
			if (null != owner.handler) {
				owner.handler.sendEmptyMessage(0);
			}
			owner.resetPlayer();
		}
			break;
		case 2: {
			Logger.printLog("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr",
					"ISelfMediaPlayerCallBack handle EV_PLAYER_SEEK_COMPLETED");
			if (null != owner.handler) {
				owner.handler.sendEmptyMessage(1);
			}
		}
			break;
		case 3: {
			// The getters ask the current decoder when there is one; with no decoder they return
			// these same fields, so the values stay as they were.
			owner.videoWidth = owner.getVideoWidth();
			owner.videoHeight = owner.getVideoHeight();

			Logger.printLog("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr",
					"ISelfMediaPlayerCallBack handle EV_PLAYER_SIZE_CHANGE, width: "
							+ owner.videoWidth + ", height: " + owner.videoHeight);
			if (null != owner.handler) {
				Message nmsg = new Message();
				nmsg.what = 3;
				nmsg.arg1 = owner.videoWidth;
				nmsg.arg2 = owner.videoHeight;
				owner.handler.sendMessage(nmsg);
			}

			// Posted so that setFixedSize runs on eventHandler's looper, which is the main looper
			// when one exists. The state test runs when the Runnable executes, not when the event
			// arrives, so a resize queued just before a stop or reset is skipped.
			owner.eventHandler.post(new Runnable() {
				@Override
				public void run() {
					// The resize is skipped while the player is idle, still opening, prepared but
					// not started, or stopped.
					if (owner.videoView != null && owner.state != IPlayerBase.PlayerState.IDLE
							&& owner.state != IPlayerBase.PlayerState.INITIALIZED
							&& owner.state != IPlayerBase.PlayerState.PREPARING
							&& owner.state != IPlayerBase.PlayerState.PREPARED
							&& owner.state != IPlayerBase.PlayerState.STOPPED)
						owner.videoView.setFixedSize(owner.videoWidth, owner.videoHeight);
				}
			});
		}
			break;
		case 6: {
			Logger.printLog("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr",
					"ISelfMediaPlayerCallBack handle EV_PLAYER_START_BUFFERING ");
			if (null != owner.handler) {
				Message nmsg = new Message();
				nmsg.what = 21;
				owner.handler.sendMessage(nmsg);
			}
		}
			break;
		case 7: {
			Logger.printLog("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr",
					"ISelfMediaPlayerCallBack handle EV_PLAYER_ENDOF_BUFFERING ");
			if (null != owner.handler) {
				Message nmsg = new Message();
				nmsg.what = 22;
				owner.handler.sendMessage(nmsg);
			}
		}
			break;
		case 8: {
			Logger.printLog("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr",
					"ISelfMediaPlayerCallBack handle EV_PLAYER_NOMORE_DATA ");
			if (null != owner.handler) {
				Message nmsg = new Message();
				nmsg.what = 26;
				nmsg.arg1 = (int) param1;
				owner.handler.sendMessage(nmsg);
			}
		}
			break;
		case 9: {
			Logger.printLog("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr",
					"handle EV_PLAYER_REDIRECT_ADDR ");
			// The payload is only decoded when a handler exists. It is read as UTF-8, a charset
			// every Java platform must support, and is sent as obj with code 27.
			if (null != owner.handler) {
				String newUrl = "";
				try {
					newUrl = new String(data, "UTF-8");

					Message nmsg = new Message();
					nmsg.what = 27;
					nmsg.obj = newUrl;
					owner.handler.sendMessage(nmsg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
			break;
		// Handled like case 1, except the handler gets code 4.
		case 10: {
			Logger.printLog("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr",
					"ISelfMediaPlayerCallBack handle EV_PLAYER_COMPLETED");
			if (IPlayerBase.PlayerState.STOPPED == owner.state) {
				return;
			}

			owner.state = IPlayerBase.PlayerState.STOPPED;
			if (null != owner.handler) {
				owner.handler.sendEmptyMessage(4);
			}
			owner.resetPlayer();
		}
			break;
		case 11: {
			Logger.printLog("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr",
					"handle EV_PLAYER_SWITCH_URL ");
			if (null != owner.handler) {
				Message nmsg = new Message();
				nmsg.what = 28;
				nmsg.arg1 = (int) param1;
				owner.handler.sendMessage(nmsg);
			}
		}
			break;
		case 12: {
			// A latch: only the first event 12 is sent on as code 29. The native callback's case
			// 12 sets the same flag, so a report from either source blocks later ones from both.
			if (!owner.startupReported) {
				owner.startupReported = true;
				if (null != owner.handler) {
					Message nmsg = new Message();
					nmsg.what = 29;
					nmsg.arg1 = (int) param1;
					owner.handler.sendMessage(nmsg);
				}
			}
		}
			break;
		case 50: {
			Logger.printLog("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr",
					"ISelfMediaPlayerCallBack handle EV_PLAYER_ERR_UNKNOW ");
			// Unlike 51 and 53, this error has no state check, so it stops and resets the player
			// from any state. Events 52, 54 and 56 below behave the same way with their own codes.
			owner.state = IPlayerBase.PlayerState.STOPPED;
			if (null != owner.handler) {
				Message outMsg = new Message();
				outMsg.what = 2000;
				outMsg.arg1 = (int) param1;
				owner.handler.sendMessage(outMsg);
			}
			owner.resetPlayer();
		}
			break;
		case 51: {
			Logger.printLog("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr",
					"ISelfMediaPlayerCallBack handle EV_PLAYER_URL_ERROR ");

			// URL and open failures count only while PREPARING. In any later state they are logged
			// and ignored, and playback continues.
			if (owner.state != IPlayerBase.PlayerState.PREPARING) {
				Logger.printLog("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr",
						"ISelfMediaPlayerCallBack handle EV_PLAYER_URL_ERROR state error : "
								+ owner.state);
				return;
			}
			owner.state = IPlayerBase.PlayerState.STOPPED;
			if (null != owner.handler) {
				Message outMsg = new Message();
				outMsg.what = 2011;
				outMsg.arg1 = (int) param1;
				owner.handler.sendMessage(outMsg);
			}
			owner.resetPlayer();
		}
			break;
		case 52: {
			Logger.printLog("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr",
					"ISelfMediaPlayerCallBack handle EV_PLAYER_NET_ERROR ");
			owner.state = IPlayerBase.PlayerState.STOPPED;
			if (null != owner.handler) {
				Message outMsg = new Message();
				outMsg.what = 2041;
				outMsg.arg1 = (int) param1;
				owner.handler.sendMessage(outMsg);
			}
			owner.resetPlayer();
		}
			break;
		case 53: {
			Logger.printLog("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr",
					"ISelfMediaPlayerCallBackhandle EV_PLAYER_OPEN_FAILED ");

			if (owner.state != IPlayerBase.PlayerState.PREPARING) {
				Logger.printLog("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr",
						"ISelfMediaPlayerCallBack handle EV_PLAYER_OPEN_FAILED state error : "
								+ owner.state);
				return;
			}
			owner.state = IPlayerBase.PlayerState.STOPPED;
			if (null != owner.handler) {
				Message nmsg = new Message();
				nmsg.what = 2012;
				nmsg.arg1 = (int) param1;
				owner.handler.sendMessage(nmsg);
			}
			owner.resetPlayer();
		}
			break;
		case 54: {
			Logger.printLog("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr",
					"ISelfMediaPlayerCallBack handle EV_PLAYER_ERR_TIMEOUT ");
			owner.state = IPlayerBase.PlayerState.STOPPED;
			if (null != owner.handler) {
				Message outMsg = new Message();
				outMsg.what = 2042;
				outMsg.arg1 = (int) param1;
				owner.handler.sendMessage(outMsg);
			}

			owner.resetPlayer();
		}
			break;
		case 55: {
			Logger.printLog("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr",
					"ISelfMediaPlayerCallBack handle EV_PLAYER_HW_DEC_FAIL ");
			// Not handled here. It is sent with what 55 to eventHandler, whose case 55 reopens the
			// native handle for the next decoder on that handler's looper rather than inside this
			// callback. arg2 carries param2, which later becomes errorCode.
			Message outMsg = new Message();
			outMsg.what = 55;
			outMsg.arg1 = (int) param1;
			outMsg.arg2 = (int) param2;// error should switch dec pass error code

			if(owner.eventHandler != null) {
				owner.eventHandler.sendMessage(outMsg);
			}
		}
			break;
		case 56: {
			Logger.printLog("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr",
					"ISelfMediaPlayerCallBack handle EV_PLAYER_STREAM_ERR ");
			owner.state = IPlayerBase.PlayerState.STOPPED;
			if (null != owner.handler) {
				Message outMsg = new Message();
				outMsg.what = 2001;
				outMsg.arg1 = (int) param1;
				owner.handler.sendMessage(outMsg);
			}
			owner.resetPlayer();
		}
			break;
		// These keep their own number as what, and the EventHandler cases with the same numbers
		// handle them.
		case 57:
		case 58:
		case 59: {
			Message outMsg = new Message();
			outMsg.what = what;
			outMsg.arg1 = (int) param1;
			outMsg.arg2 = (int) param2;// error should switch dec pass error code

			if(owner.eventHandler != null) {
				owner.eventHandler.sendMessage(outMsg);
			}
		}
			break;
		case 101: {
			// Event 101 is not logged and is sent on as code 23 with no arguments.
			if (null != owner.handler) {
				Message outMsg = new Message();
				outMsg.what = 23;
				owner.handler.sendMessage(outMsg);
			}
		}
			break;
		default:
			// Any other code, including 4 and 5, is logged and dropped.
			Logger.printLog("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr",
					"ISelfMediaPlayerCallBack handle unknow msg: " + what);
			break;
		}
	}
}
