package com.tencent.qqlive.multimedia.tvkplayer.newlogic;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.ITVKPlayManager;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.TVKFactoryManager;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.AppInfo;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.TVKCommParams;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.multimedia.tvkcommon.utils.ReportParamBuilder;
import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.multimedia.tvkcommon.utils.IntParser;
import com.tencent.qqlive.multimedia.tvkcommon.wrapper.AuthWrapper;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.multimedia.tvkplayer.logic.TVKInternException;
import com.tencent.qqlive.multimedia.tvkplayer.logic.TVKPlayerStrategy;
import com.tencent.qqlive.multimedia.tvkplayer.logic.PlayerListener;
import com.tencent.qqlive.multimedia.tvkplayer.logic.PlayerEventMapper;
import com.tencent.qqlive.multimedia.tvkplayer.logic.PlayParamsHelper;
import com.tencent.qqlive.multimedia.tvkplayer.logic.ConfigHelper;
import com.tencent.qqlive.multimedia.tvkplayer.newvideoad.ITVKAdMgr;
import com.tencent.qqlive.multimedia.tvkplayer.newvideoad.AdMgrFactory;
import com.tencent.qqlive.multimedia.tvkplayer.plugin.PlayerEventListener;
import com.tencent.qqlive.multimedia.tvkplayer.plugin.EventDispatcher;
import com.tencent.qqlive.multimedia.tvkplayer.renderview.TVKPlayerVideoView;
import com.tencent.qqlive.multimedia.tvkplayer.report.TVKPlayerQualityReport;
import com.tencent.qqlive.multimedia.tvkplayer.report.LivePlayerQualityReport;
import com.tencent.qqlive.multimedia.tvkplayer.report.ReportManager;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.AdBreak;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.MidAd;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.SinglePlayerAd;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.VideoAd;
import com.tencent.qqlive.multimedia.tvkplayer.vodcgi.TVKVideoInfo;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements ITVKMediaPlayer {
	public static int ERROR_CODE_A = 300002;

	public static int ERROR_CODE_B = 300005;

	private String logTag = "MediaPlayerMgr[TVKTVKMediaPlayerManagerNew.java]";

	private PlayerControl selnoLin;

	private VideoAd adManager;

	private MidAd midAd;

    private SinglePlayerAd singlePlayerAd;

	 private List<AdBreak> adList ;

	private int preAdState = 200001;

	private int postAdState = 200001;

	private int midAdState = 200001;

    private int captureState = 200001;

    private int  loopAdState = 200001;

	private boolean isAdDownloadDone = false;

	private ViewGroup adContainer = null;

	/**
	 * Starts at 100001, the only state from which openMediaPlayer proceeds.
	 */
	private int playerState = 100001;

	private int lastPlayState;

	private PlayerHandler handler;

	private HashMap<String, TVKVideoInfo>  videoInfoCache;

	private Map<String, String> cdnHeaders = null;

	private TVKPlayerVideoInfo playerVideoInfo = null;

	private TVKUserInfo userInfo = null;

	private TVKPlayerVideoView videoView;

	/**
	 * -1 means no play has been assigned.
	 */
	private int playId = -1;

	private ITVKPlayManager playManager = null;

	private boolean isPreparedDownload = false;

	private EventDispatcher pluginManager;

	private PlayerEventListener firstPlugin = null;

	private PlayerEventListener reportPlugin = null;

	private boolean adReportSent = false;

    private TVKPlayerQualityReport qualityReport;

	private String definition = "";

	private long startPosition = 0;

	private long endPosition = 0;

	private int videoHeight = -1;

	private int videoWidth = -1;

	/** Number of completed seeks. */
	private int seekCount = 0;

	private boolean definitionSwitchPending = false;

	private boolean isInnerSwitchDef = false;

	private boolean dolbyEnabled = false;

	private String audioTrackName = null;

	private long audioStartPrePlayTime = 0;

	private PlayerListener playerListener;

	private ITVKMediaPlayer.OnGetUserInfoListener userInfoListener;

	private Context context;

    private ITVKAdMgr adMgr;

	private void initSelnoLin() {

		selnoLin = new TVKMediaPlayerImpl(context, videoView);

		selnoLin.setEventListener(new PlayerControl.EventListener() {
			@Override
			public boolean onEvent(PlayerControl player, int event,
					Object obj) {

				switch (event) {
				case -1002:

					handlePermissionTimeout();
					break;
				case -1001:

					handleEventPayload(obj);
					break;
				default:
					handlePlayerEvent(event, obj);
					break;
				}
				// Every event is reported as handled. Codes -1002 and -1001 get their own
				// handlers.
				return true;
			}
		});
		
		selnoLin.setPreparedListener(new PlayerControl.PreparedListener() {
			
			@Override
			public void onPrepared(PlayerControl player) {

				MediaPlayerManager.this.onPrepared();
			}
		});
		selnoLin.setCompletionListener(new PlayerControl.CompletionListener() {
			
			@Override
			public void onCompletion(PlayerControl player) {

				handleComplete();
			}
		});
		
		selnoLin.setSeekCompleteListener(new PlayerControl.SeekCompleteListener() {
			
			@Override
			public void onSeekComplete(PlayerControl player) {

				if (playerListener != null) {
					playerListener.onSeekComplete(MediaPlayerManager.this);
				}
				// seekpetime is the position in seconds (ms / 1000), and seekletime is wall-clock
				// ms.
				dispatchEvent(
						110,
						0,
						0,
						"",
						new ReportParamBuilder()
								.put("seekpetime",
										(getCurrentPosition() / 1000))
								.put("seekletime",
										System.currentTimeMillis())
								.build());

				if (playManager != null) {
					playManager.setPlayingState(playId, 0);
				}
				seekCount++;
			}
		});
		
		selnoLin.setVideoSizeChangedListener(new PlayerControl.VideoSizeChangedListener() {
			
			@Override
			public void onVideoSizeChanged(PlayerControl player, int width, int height) {

				if (null != playerListener) {
					playerListener.onVideoSizeChanged(
							MediaPlayerManager.this, width, height);
				}
				videoWidth = width;
				videoHeight = height;
				// Size event 3000 goes out only when both dimensions are positive, a view is
				// attached, and every ad slot is idle (200001) or in state 200006. This keeps ad
				// playback from receiving the main video's size.
				if (videoWidth > 0 && videoHeight > 0 && videoView != null &&
						(preAdState == 200006 || preAdState == 200001) &&
						(midAdState == 200006 || midAdState == 200001) &&
						(postAdState == 200006 || postAdState == 200001)) {
					dispatchEvent(3000, videoWidth, videoHeight, "", videoView);
				}
			}
		});
		
		selnoLin.setRequestListener(new PlayerControl.RequestListener() {
			
			@Override
			public boolean onRequest(PlayerControl player, int event,
					Object obj) {

				// Returning false tells the core that a non-Message request was not handled.
				if (!(obj instanceof Message)) {
					return false;
				}
				handleRequest(event, (Message)obj);
				return true;
			}
		});

		selnoLin.setFileHandler(new PlayerControl.FileHandler() {
			@Override
			public long open(String filePath) {

				// Each file call returns 0 when the decrypt layer throws.
				long ret = 0;
				try {
					ret = TVKFactoryManager.getEncryptFileIO().decryptIOOpen(filePath);
				} catch (Exception e) {
					Logger.printException(logTag, e);
				}
				return ret;
			}

			@Override
			public long close(String filePath) {

				long ret = 0;
				try {
					ret = TVKFactoryManager.getEncryptFileIO().decryptIOClose(filePath);
				} catch (Exception e) {
					Logger.printException(logTag, e);
				}
				return ret;
			}

			@Override
			public long read(String filePath, byte[] data, int size, long position) {

				long ret = 0;
				try {
					ret = TVKFactoryManager.getEncryptFileIO().decryptIORead(filePath, data, size, position);
				} catch (Exception e) {
					Logger.printException(logTag, e);
				}
				return ret;
			}
		});

        selnoLin.setFrameCallback(new PlayerControl.FrameCallback() {
            @Override
            public void onCaptureSucceed(int id, long pts, int width, int height,
                          Bitmap bitmap, long ts) {

                Logger.info(logTag, "onCaptureSucceed , id: " + id + ", width: "
                        + width + " height: " + height + ", times: " + ts);
                if (playerListener != null) {
                    playerListener.onCaptureImageSucceed(MediaPlayerManager.this,
                            id, width, height, bitmap);
                }
            }

            @Override
            public void onCaptureFailed(int id, int err) {

                Logger.error(logTag, "onCaptureFailed , id: " + id + ", errCode: "
                        + err);
                if (playerListener != null) {
                    playerListener.onCaptureImageFailed(MediaPlayerManager.this, id, err);
                }
            }
        });
	}

	private void openPlayerAsync(final TVKPlayerVideoInfo tvinfo, final TVKNetVideoInfo netInfo, final int playerType, final String keyStr, final String primaryUrl, final String[] freeUrls,
			final long seekTime, final long endTime, final boolean isOnline) {

		// Without a handler the open is dropped silently.
		if(handler == null){
			
			return;
		}
		
		// Posted at the front of the queue so the reopen runs before any work already waiting on
		// the handler. The core is stopped first so prepare and openUrls always start from a
		// stopped player.
		handler.postAtFrontOfQueue(new Runnable() {
			@Override
			public void run() {

				try {
					selnoLin.stop();
				} catch (TVKPlayerException e) {
					Logger.printException(logTag, e);
				}
				
				handleStartInfo();

				int errorCode = 0;
				// SystemClock.currentThreadTimeMillis counts CPU time of the handler thread, not
				// wall-clock time. The reading is passed to reportCreatePlayer as is.
				long cost = SystemClock.currentThreadTimeMillis();
				try {
					selnoLin.prepare(tvinfo, netInfo, playerType, keyStr, cdnHeaders, isOnline);
					selnoLin.openUrls(primaryUrl, freeUrls, seekTime, endTime);
				} catch (TVKInternException e) {
					Logger.error(logTag, "init player error: " + e.getErrMsg());
					// playId stays -1 until assigned, so stopPlay runs only for a real play.
					if (playId > 0){
						
						Logger.info(logTag, "FacadeFactory.getFacade().stopPlay(mPlayID=" + playId);
						playManager.stopPlay(playId);
					}

					notifyError(200, e.getErrCode(), 0, 0, "", null);
					// Only this branch reports a create error. The TVKPlayerException branch below
					// leaves errorCode at 0.
					errorCode = 111006;
					cost = SystemClock.currentThreadTimeMillis();
				} catch (TVKPlayerException e) {
					Logger.error(logTag, "openLocalVideoByOnline,open error: " + e.toString());
					int errCode = 0;
					int platform = 0;
					if(playId > 0){
						int[] ret = parseErrorCode(playId, "");
						if(ret!=null){
							errCode = ret[0];
							platform = ret[1];
						}						
						playManager.stopPlay(playId);
					}

					// When parseErrorCode gives no code, or playId was never assigned, the generic
					// 111003 is reported instead.
					if (errCode != 0) {
						notifyError(200, errCode, platform, 0, "", null);
					} else {
						notifyError(200, 111003, 0, 0, "", null);
					}

				}
				int playType = selnoLin.getVideoType();
				reportCreatePlayer(playType, errorCode, cost);

				if (null != playerListener) {
					// Info 31 carries 1 when the core's video type is 1 and 2 for any other type.
					if (1 == playType) {
                        playerListener.onInfo(MediaPlayerManager.this, 31, 1);
                    } else {
                        playerListener.onInfo(MediaPlayerManager.this, 31, 2);
                    }
				}
			}
		});
	}

	private void stopSelnoLin() {

		try {
			selnoLin.stop();
		} catch (TVKPlayerException e) {
			Logger.printException(logTag, e);
		}
	}

	/**
	 * The core is stopped before release, and a failed stop does not prevent the release.
	 */
	private void releaseSelnoLin() {

		try {
			selnoLin.stop();
		} catch (TVKPlayerException e) {
			Logger.printException(logTag, e);
		}
		selnoLin.release();
	}

	@Override
	public synchronized void openMediaPlayer(Context context, TVKUserInfo userInfo, TVKPlayerVideoInfo playerVideoInfo, String definition, long startTime, long endTime) {
		if (!AuthWrapper.isAuthorized()) {
			Logger.error(logTag, "OpenMediaPlayer fail, because unAuthorized or authorized failed!");
			notifyError(200, 111005, 0, 0, "", null);
			return;
		}

		// Opening is allowed only from state 100001. A successful open moves to 100002 further
		// down.
		if (playerState != 100001) {
			Logger.error(logTag, "OpenMediaPlayer, state error: " + playerState);
			notifyError(200, 111003, 0 ,0, "", null);
			return;
		}
		if (context != null) {
			// The application context is kept so the manager never holds on to an Activity.
			this.context = context.getApplicationContext();
		}

		PlayerEventMapper.prepare(playerVideoInfo);
		if (playerVideoInfo != null) {
			ConfigHelper.applyConfig(playerVideoInfo.getConfigMap(), playerVideoInfo.getExtraRequestParamsMap());
		}

		if (playerVideoInfo != null && playerVideoInfo.getPlayType() == 1) {
			if (playerVideoInfo.configMapContainsKey("live_playbacktime")) {
				playerVideoInfo.getExtraRequestParamsMap().remove("playbacktime");
				String playBackTime = playerVideoInfo.getConfigMapValue("live_playbacktime", "");
				// Values longer than ten digits are taken as milliseconds and cut to seconds, for
				// example "1234567890123" becomes "1234567890". A non-numeric value makes
				// Long.parseLong throw.
				if (playBackTime.length() > 10) {
					playBackTime = String.valueOf((long)(Long.parseLong(playBackTime)/1000));
				}

				Logger.debug(logTag, "configMap playBackTime ==" + playBackTime);
				playerVideoInfo.addExtraRequestParamsMap("playbacktime", playBackTime);
				playerVideoInfo.removeConfigMap("live_playbacktime");
			}
		}

		initHandler();


		if (userInfo != null) {
			this.cdnHeaders = userInfo.getCdnHttpHeader();
		}

		// All of these must hold. Otherwise the open fails with 111002 and no state changes.
		if (PlayParamsHelper.isValidParams(this.context, playerVideoInfo) && handler!= null && playerListener !=null && playerListener.hasListener()) {
			if (null == userInfo) {
				userInfo = new TVKUserInfo();
			}
			
			// Negative start or end times are clamped to 0.
			this.startPosition = startTime > 0 ? startTime : 0;
			this.audioStartPrePlayTime = startPosition;
			
			this.endPosition = endTime > 0 ? endTime : 0;
			this.playerVideoInfo = playerVideoInfo;
			this.userInfo = userInfo;
			
			setupPlugins(playerVideoInfo);

            // Reporters are created once per manager and never during a definition switch, so a
            // switch keeps the same reporting session.
            if(null == firstPlugin && !definitionSwitchPending && !isInnerSwitchDef && null != pluginManager) {
                firstPlugin = ReportManager.getQualityFactory().createQualityReporter(this.context,null);
                if (null != firstPlugin) {
                    ((LivePlayerQualityReport)firstPlugin).setSpeedSource(new LivePlayerQualityReport.SpeedSource() {
                        @Override
                        public int getSpeed() {

                            return getDownloadSpeed(2);
                        }
                    });
                    pluginManager.addListener(firstPlugin);
                }
            }

			if (null == reportPlugin && !definitionSwitchPending && !isInnerSwitchDef && null != pluginManager) {
				// Play type 1 maps to the live reporter, types 2 to 5 to the vod reporter, and 8
				// to the loop reporter. Other types create none.
				switch (playerVideoInfo.getPlayType()) {
					case 1:
						reportPlugin =  ReportManager.getBossFactory().createBossReporter(this.context, "boss_cmd_live");
						break;
					case 2:
					case 3:
					case 4:
					case 5:
						reportPlugin =  ReportManager.getBossFactory().createBossReporter(this.context, "boss_cmd_vod");
						break;
					case 8:
						reportPlugin = ReportManager.getBossFactory().createBossReporter(this.context, "boss_cmd_loop");
						break;
					default:
						break;
				}
				pluginManager.addListener(reportPlugin);
			}
			
			final String playID = createPlayId(definitionSwitchPending || isInnerSwitchDef, startTime, userInfo, playerVideoInfo);
			final String tempDef = TVKPlayerStrategy.getPlayerDef(this.context, playerVideoInfo, definition);
			this.definition = tempDef;

			// Per-open flags are reset so nothing carries over from the previous video.
			isAdDownloadDone = false;
			isPreparedDownload = false;
			lastPlayState = 100001;
			 cdnHeaders = null;
			                         
			// Latches the pending flag once an inner definition switch happens after the ad report
			// was sent. Plugin creation above and the play id below both check this flag.
			if (!definitionSwitchPending && isInnerSwitchDef && adReportSent) {
				definitionSwitchPending = true;
			}
			
			if (videoView != null) {
				videoView.addViewCallBack(surfaceCallback);
				if ("true".equalsIgnoreCase(playerVideoInfo.getConfigMapValue("keep_last_frame", ""))) {
					if (videoView != null) {
						videoView.resetView(true);
					}
				}
			}

			// An empty cid falls back to the vid.
			if (TextUtils.isEmpty(playerVideoInfo.getCid())) {
				playerVideoInfo.setCid(playerVideoInfo.getVid());
			}
			
			fillReportInfo(qualityReport, userInfo, playerVideoInfo, "");
			// Loop play (type 8) starts every open with an empty video-info cache.
			if (playerVideoInfo.getPlayType() == 8) {
				if(null != videoInfoCache) {
					videoInfoCache.clear();
				}else {
					videoInfoCache = new HashMap<String, TVKVideoInfo>();
				}
			}
			
			// 0 is a normal window, 1 is "hot_video", 2 is "mini_video".
			int hotplayFlag = 0;
			if("hot_video".equalsIgnoreCase(playerVideoInfo.getConfigMapValue("play_window", ""))){
				hotplayFlag = 1;
			}else if("mini_video".equalsIgnoreCase(playerVideoInfo.getConfigMapValue("play_window", ""))) {
				hotplayFlag = 2;
			}
			qualityReport.setHotPlayFlag(hotplayFlag);
			preAdState = 200001;
			midAdState = 200001;
			postAdState = 200001;
            playerState = 100002;

            // The ad manager is built once and registered as a plugin. Later opens only push the
            // new video, user and definition into it.
            if(adMgr == null) {
				adMgr = AdMgrFactory.createAdMgr(this.context, videoView);
				if (adMgr != null) {
					adMgr.setCallback(adMgrCallback);
					pluginManager.addListener((PlayerEventListener) adMgr);
                    adMgr.init(playerVideoInfo, this.definition, userInfo);
				}
			}else {
                adMgr.setVideoInfo(playerVideoInfo);
                adMgr.setUserInfo(userInfo);
                adMgr.setDefinition(this.definition);
			}
			
			dispatchEvent(5, 0, 0, this.definition,
					new ReportParamBuilder().put("DolbyToAAC", dolbyEnabled).put("hotvideoflag", hotplayFlag)
							.put("startposition", (startTime / 1000)).build());
			
			Logger.info(logTag, "OpenMediaPlayer, vid: " + playerVideoInfo.getVid() + " lastDef: " + tempDef	+ " startpos: "
					+ startTime + " endpos: " + endTime +  " vip: "	+ userInfo.isVip()
					+ ", upc: " + TVKCommParams.upc + ", uin: "
					+ userInfo.getUin());
			
			if (TVKMediaPlayerConfig.PlayerConfig.early_push_enable.getValue()) {
				Map<String, String> data = new HashMap<String, String>();
				data.put("is_playing", String.valueOf(1));
				TVKFactoryManager.getPlayManager().setUserData(data);
			}
			
			audioTrackName = playerVideoInfo.getConfigMapValue("track", "");					
			PlayParamsHelper.applyAudioTrack(playerVideoInfo, audioTrackName, this.startPosition);

			// With cgi_in_uithread the request runs on the calling thread inside this synchronized
			// method. Otherwise it is posted to the handler.
			if (TVKMediaPlayerConfig.PlayerConfig.cgi_in_uithread.getValue()) {
				startVodRequest(playID);
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						startVodRequest(playID);
					}
				});
			}
		} else {
			Logger.error(logTag, "OpenMediaPlayer fail, because param is invalid!");
			notifyError(200, 111002, 0,0, "", null);
			return;
		}
	}

	@Override
	public void openMediaPlayerByUrl(Context context, String url, long startTime, long endTime) {

		openMediaPlayerByUrl(context, url, startTime, endTime, null, null);
	}

	@Override
	public void openMediaPlayerByUrl(Context context, String url, long startTime, long endTime, TVKUserInfo userInfo, TVKPlayerVideoInfo playerVideoInfo) {
		
		Map<String, String> cdnHeaders = (userInfo != null) ? userInfo.getCdnHttpHeader() : null;
		openMediaPlayerByUrlInternal(context, url, startTime, endTime, cdnHeaders, userInfo, playerVideoInfo);
	}

	@TargetApi(12)
	@Override
	public void openMediaPlayerByPfd(Context context, ParcelFileDescriptor pfd, long offset, long length) {

		if (pfd == null) {
			Logger.error(logTag, "openMediaPlayerByPfd, pfd is null");
			return;
		}
		// detachFd needs API level 12, which is why this path returns early on older releases.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
			Logger.error(logTag, "Current API level " + Build.VERSION.SDK_INT + " doesn't support open by ParcelFileDescriptor");
			return;
		}
		// detachFd hands ownership of the descriptor to this code, so closing the
		// ParcelFileDescriptor afterwards leaves the fd open for the player.
		int fd = pfd.detachFd();
		try {
			pfd.close();
		}catch (Exception e) {
			Logger.error(logTag, "PFD close exception:" + e.getMessage());
		}
		String url = "file://#tencent#video#file#provider#fd#" + fd;

		TVKPlayerVideoInfo videoInfo = new TVKPlayerVideoInfo();
		videoInfo.addConfigMap("file_type", "3");

		// The offset and length go through the start and end time parameters.
		openMediaPlayerByUrlInternal(context, url, offset, length, null, null, videoInfo);
	}

	@Override
	public synchronized void updatePlayerVideoView(ITVKVideoViewBase videoView) {

		// Passing the current view again is a no-op.
		if (videoView == this.videoView) {
			Logger.error(logTag, "updatePlayerVideoView, the same");
			return;
		}
		Logger.info(logTag, "updatePlayerVideoView, is null: " + (videoView == null));
		ITVKVideoViewBase tempVideoView = this.videoView;
		if (null != tempVideoView) {
            // The ad mid layout moves from the old view to the new one.
            adContainer = tempVideoView.getMidLayout();
			tempVideoView.removeViewCallBack(surfaceCallback);
		}
		// Views that are not TVKPlayerVideoView are treated as null.
		if (null != videoView && videoView instanceof TVKPlayerVideoView) {
			this.videoView = (TVKPlayerVideoView)videoView;
		} else {
			this.videoView = null;
		}
        if (null != adContainer && null != this.videoView) {
            this.videoView.setMidLayout(adContainer);
        }

		if (null != adManager) {
			adManager.updateVideoView(this.videoView);
		}
        if (null != singlePlayerAd) {
            singlePlayerAd.updateVideoView(this.videoView);
        }
		if (null != midAd) {
			midAd.updateVideoView(this.videoView);
		}

		if(null != adMgr) {
			adMgr.updateVideoView(this.videoView);
		}

		if (null != this.videoView) {
			this.videoView.addViewCallBack(surfaceCallback);
			Logger.info(logTag, "updatePlayerVideoView, ready:" + this.videoView.isSurfaceReady() + ", NO: " + this.videoView.getSerialNO());
            // A view that is not attached to a window hierarchy is dropped and treated as no view.
            if(((ViewGroup)this.videoView).getParent() == null || ((ViewGroup)this.videoView).getRootView() == null) {
            	Logger.error(logTag, "updatePlayerVideoView, parent is null:");
            	this.videoView = null;
			}
			// A player that is in state 100012 resumes as soon as a view with a ready surface is
			// attached.
			if (playerState == 100012
					&& null != this.videoView
					&& this.videoView.isSurfaceReady()) {
				resumeAfterSurfaceCreated();
			}
		}

		dispatchEvent(3002, 0, 0, "",
				this.videoView);
		// Same ad-state gate as the size-changed listener, so a newly attached view gets the
		// current size only when no ad holds the screen.
		if (this.videoView != null
				&& (preAdState == 200006 || preAdState == 200001)
				&& (midAdState == 200006 || midAdState == 200001) 
				&& (postAdState == 200006 || postAdState == 200001)) {
			dispatchEvent(3000, selnoLin.getWidth(), selnoLin.getHeight(), "",
					this.videoView);
			
		}
		
		try {
			selnoLin.setVideoView(this.videoView);
		} catch (TVKPlayerException e) {
			Logger.printException(logTag, e);
		}
		// This tests the argument, not the field. The old view is reset with false when the caller
		// detaches and with true when it swaps in another view.
		if (tempVideoView != null) {
			if (videoView == null) {
				tempVideoView.resetView(false);
			} else {
				tempVideoView.resetView(true);
			}
		}
	}

	@Override
	public void setVideoScaleParam(float scaleparam) {

		if (videoView != null) {
			videoView.setScaleParam(scaleparam);
		}
	}

	@Override
	public void setXYaxis(int degree) {

		if (videoView != null) {
			videoView.setXYaxis(degree);
		}
		dispatchEvent(3001, degree, 0, "", null);
	}

	private String createPlayId(boolean isDefnChanged, long startTime, TVKUserInfo userInfo, TVKPlayerVideoInfo playerVideoInfo) {

		// A UUID string is never empty, so the isEmpty checks below always pass.
		String playID = UUID.randomUUID().toString() + String.valueOf(System.nanoTime()) + "_" + AppInfo.getDeviceId();
		// During a definition switch, listeners still get the new id through onInfo 50, but event
		// 15 carries null.
		String sendPlayID = isDefnChanged ? null : playID;

		if (!TextUtils.isEmpty(playID) && playerListener != null) {
			playerListener.onInfo(this, 50, playID);
		}
		if (!TextUtils.isEmpty(playID)) {
			dispatchEvent(15, 0, 0, "", sendPlayID);
		}
		// basic info
		dispatchEvent(12, 0, 0, "",
				playerVideoInfo);
		dispatchEvent(11, 0, 0, "",
				userInfo);

		dispatchEvent(4001, 0, 0, "",
				new ReportParamBuilder().put("skip_start_pos", startTime)
						.put("action_type", 1).build());
		if (!isDefnChanged) {
			String time = playerVideoInfo.getConfigMapValue(
					"enter_detail_page_timestamp", "");
			if (!TextUtils.isEmpty(time)) {
				// Unparseable or non-positive timestamps yield 0 and are not reported.
				long noTime = IntParser.parseLong(time, 0L);
				if (noTime > 0) {
					dispatchEvent(10, 0, 0,
							"", Long.valueOf(time));
				}
			}
		}

		return playID;
	}
}
