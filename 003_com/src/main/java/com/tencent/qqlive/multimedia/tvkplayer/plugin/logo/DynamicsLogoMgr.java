/*
 * Shows a dynamic logo over playing video by turning player events into messages for a handler on
 * a pooled thread, which loads, positions, redraws and removes the logo. A logo layout comes
 * either from JSON fetched by URL and cached per vid, or from the dynamics logo in a live video
 * info. Each scene's image is downloaded into a LogoImageView. A 500 ms timer checks the position
 * within the layout's repeating cycle and asks for a redraw near each scene's in or out time.
 * Drawing goes either onto a transparent overlay SurfaceView or into ImageViews added to the
 * container with a short fade-in. The state field gates the order: stop and release block further
 * adds and draws until the handler thread is obtained again.
 */
package com.tencent.qqlive.multimedia.tvkplayer.plugin.logo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.qqlive.multimedia.tvkcommon.config.TVKConfigHelper;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.multimedia.tvkcommon.thirdparties.TVKThirdPartyCache;
import com.tencent.qqlive.multimedia.tvkcommon.utils.HandlerThreadPool;
import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.multimedia.tvkcommon.utils.ThreadPool;
import com.tencent.qqlive.multimedia.tvkcommon.utils.IntParser;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.multimedia.tvkplayer.live.TVKLiveVideoInfo;
import com.tencent.qqlive.multimedia.tvkplayer.player.IRenderView;
import com.tencent.qqlive.multimedia.tvkplayer.plugin.PlayerEventListener;
import com.tencent.qqlive.multimedia.tvkplayer.plugin.logo.LogoLayout.LogoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提供LOGO的展示和下载
 */
public class DynamicsLogoMgr implements PlayerEventListener {
	private static String LOG_TAG = "Mediaplayermgr";

	private static String SOURCE_FILE_NAME = "TVKDynamicsLogoMgr.java";

	/**
	 * Pixel placement of one logo computed by computeLayout; posX is the distance from the
	 * container's right edge, because both drawing paths anchor the logo on the right.
	 */
	private static class LogoPosition {
		private float posX = 0f;

		private float posY = 0f;

		private float logoWidth = 0f;

		private float logoHeight = 0f;

		/**
		 * Opacity as a percentage, 0 to 100, scaled to 0–255 or 0–250 by the drawing code.
		 */
		private int alpha = 0;
	}

	/**
	 * Payload of message 1: the vid and the URL of a logo configuration to download.
	 */
	private static class LogoRequest {

		private String vid;

		private String url;
	}

	/**
	 * Payload of message 8: a logo description taken from live video info, with its vid.
	 */
	private class DynamicsLogoRequest {

		private String vid;

		private TVKLiveVideoInfo.DynamicsLogo logo;
	}

	private Context context;

	private ViewGroup container;

	/**
	 * Set after a draw completes; together with the stored sizes it lets addLogo skip a request
	 * that changes nothing.
	 */
	private boolean logoShown = false;

	/**
	 * Container width and height at the last draw; reset to 0 when the views are removed so the
	 * next addLogo is not treated as unchanged.
	 */
	private int viewWidth;

	private int viewHeight;

	private SurfaceView surfaceView = null;

	private int videoWidth;

	private int videoHeight;

	/**
	 * Lifecycle value: 1 after the handler thread is obtained, 2 while a draw is scheduled, 3
	 * after a draw, 4 after stop, 5 after release.
	 */
	private int state = 1;

	private ITVKMediaPlayer player;

	private boolean surfaceReady = false;

	/**
	 * Scale mode from message 4; computeLayout treats 2 and 6 specially and uses height-fit
	 * placement for every other value.
	 */
	private int scaleMode;

	/**
	 * True once the overlay surface has been set up and the tick timer started for the current
	 * container; cleared when the container is detached or stopped.
	 */
	private boolean timerStarted = false;

	/**
	 * Parsed layouts keyed by vid plus URL key, so a configuration already parsed for that pair is
	 * reused without another fetch.
	 */
	private HashMap<String, LogoLayout> logoCache = new HashMap<String, LogoLayout>();

	private LogoLayout currentLogo;

	/**
	 * Set while a definition switch is in progress, so the stop and restart events sent during the
	 * switch leave the logo in place.
	 */
	private boolean mCurrentDefinSwitching = false;

	/**
	 * Index of the current cycle, computed as playback position divided by the cycle duration;
	 * items show only in their scene range.
	 */
	private int currentScene = 0;

	/**
	 * Wall-clock origin used instead of the player position when the layout's run mode is 2.
	 */
	private long mStartTime = 0;

	/**
	 * Handle of the 500 ms tick schedule; null means no timer is running, which startTimer relies
	 * on to avoid scheduling twice.
	 */
	private Future<?> timerFuture = null;

	/**
	 * Records that a draw could not happen, either because the surface was not ready or an image
	 * bitmap was not loaded yet; the download callback uses it to trigger a redraw.
	 */
	private boolean pendingDraw = false;

	public DynamicsLogoMgr(Context context, ITVKMediaPlayer player) {
		this.context = context;
		this.player = player;
	}

	/**
	 * Runs every logo operation serially on the pooled handler thread; message codes 1 to 8 map to
	 * download, add, stop, scale mode, release, draw, set or detach container, and apply live
	 * logo.
	 */
	private class LogoHandler extends Handler {
		public LogoHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 1:
				downloadLogo(((LogoRequest) msg.obj).url, ((LogoRequest) msg.obj).vid);
				break;
			case 2:
				addLogo(msg.arg1, msg.arg2, (ViewGroup) msg.obj);
				break;
			case 3:
				stop();
				break;
			case 4:
				setScaleMode(msg.arg1);
				break;
			case 5:
				release();
				break;
			case 6:
				drawLogo();
				break;
			case 7:
				// A non-null object replaces the target container; a null object removes the logo
				// views and detaches the current container.
				if (msg.obj != null) {
					try {
						container = (ViewGroup) msg.obj;
					} catch (Exception e) {
						Logger.warn(LOG_TAG, e.getMessage());
					}
				} else {
					detachContainer();
				}
				break;
			case 8:
				if (msg.obj instanceof DynamicsLogoRequest)
					applyDynamicsLogo(((DynamicsLogoRequest) msg.obj).logo, ((DynamicsLogoRequest) msg.obj).vid);
				break;
			}
		}
	}

	/**
	 * Removal runs on the main thread because it touches views. With a surface display only the
	 * overlay SurfaceView is removed; otherwise each logo ImageView is removed.
	 */
	private void detachContainer() {
		ThreadPool.postToMainThread(new Runnable() {

			@Override
			public void run() {
				try {
					if (container != null) {
						if (((IRenderView) container).getCurrentDisplayView() instanceof SurfaceView) {
							container.removeView(surfaceView);
						} else {
							if (currentLogo != null && currentLogo.getItems() != null) {
								removeLogoViews(currentLogo);
							}
						}
						// Clearing the container and cancelling the timer stops later ticks from
						// drawing into a detached view group.
						container = null;

						if (timerFuture != null) {
							timerFuture.cancel(true);
							timerFuture = null;
						}
						viewWidth = 0;
						viewHeight = 0;
					}

					timerStarted = false;

				} catch (Exception e) {
					Logger.warn(LOG_TAG, e.getMessage());
				}

			}
		});
	}

	/**
	 * Removes each item's view from the container; exceptions and out-of-memory errors during
	 * removal are swallowed so one failing view does not stop the caller.
	 */
	private void removeLogoViews(LogoLayout tempLayout) {
		if (tempLayout == null) {
			return;
		}
		ArrayList<LogoItem> items = tempLayout.getItems();

		if (null != items && items.size() > 0) {
			try {
				for (int i = 0; i < items.size(); i++) {
					container.removeView(items.get(i).getView());
				}

			} catch (Exception ex) {
			} catch (OutOfMemoryError ex) {
			}
		}
	}

	/**
	 * 加载Logo
	 */
	public void applyDynamicsLogo(TVKLiveVideoInfo.DynamicsLogo log, String uSetInOutTime) {
		// Builds a layout from live video info, storing duration in the layout's width, run mode
		// in its level, repeat count in Y, reference width in X and start in height, the same
		// fields parseLogoJson fills from JSON.
		LogoLayout layout = new LogoLayout();

		layout.setWidth(log.getDuration());
		layout.setLevel(log.getRunMode());
		layout.setY(log.getRepeat());
		layout.setX(log.getReferenceWidth());
		layout.setHeight(log.getStart());

		// Each scene becomes an item whose X and Y hold the in and out times within the cycle, and
		// whose width and height hold the first and end scene index; its image download starts at
		// once.
		for (int i = 0; i < log.getScenes().size(); i++) {
			TVKLiveVideoInfo.DynamicsLogo.Scenes scene = (TVKLiveVideoInfo.DynamicsLogo.Scenes) log.getScenes().get(i);
			LogoItem item = new LogoItem();

			item.setHeight(scene.getEnd());
			item.setX(scene.getIn());
			item.setY(scene.getOut());
			item.setWidth(scene.getStart());
			item.setLogo(scene.getLogo());

			LogoImageView v = new LogoImageView(context);
			item.setView(v);

			LogoDownloadTask task = new LogoDownloadTask(context, downloadCallback, v);

			task.execute(new String[] { item.getLogo().getUrl(), item.getLogo().getMd5(), item.getLogo().getFilePath(),
					String.valueOf(item.getLogo().getId()) });

			layout.addItem(item);
		}
		// The new layout replaces the current one directly; unlike downloadLogo, it is not put in
		// the layout cache.
		currentLogo = layout;
	}

	/**
	 * 下载logo配置信息
	 */
	public void downloadLogo(String url, String uSetInOutTime) {
		// An empty URL does nothing and leaves the current layout unchanged.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// The cache key is the vid (passed in uSetInOutTime) plus the URL key. A layout already
		// parsed for that pair is never fetched or parsed again; it is made current.
		if (logoCache != null && logoCache.containsKey(uSetInOutTime + IntParser.toKey(url))) {
			currentLogo = logoCache.get(uSetInOutTime + IntParser.toKey(url));
			return;
		}
		try {
			String content = null;
			// Content is looked up in the persistent cache under the same key as the memory cache;
			// only when it is empty is it fetched from the URL and stored. If no cache instance is
			// returned, content stays null and parsing yields no layout.
			TVKThirdPartyCache cache = TVKThirdPartyCache.getInstance(context);
			if (cache != null) {
				content = cache.getString(uSetInOutTime + IntParser.toKey(url));
				if (TextUtils.isEmpty(content)) {
					content = TVKConfigHelper.fetchContent(url);
					cache.put(uSetInOutTime + IntParser.toKey(url), content);
				}
			}
			LogoLayout layout = parseLogoJson(content);

			if (null != layout) {
				// A parsed layout is stored and made current only when the key is still absent;
				// any exception while fetching or parsing is logged and the current layout is
				// kept.
				if (null != logoCache && !logoCache.containsKey(uSetInOutTime + IntParser.toKey(url))) {
					logoCache.put(uSetInOutTime + IntParser.toKey(url), layout);

					this.currentLogo = layout;
				}
			}
		} catch (Exception e) {
			Logger.info(LOG_TAG, "download logo ex:" + e.toString());
		}
	}

	/**
	 * 解析logo配置信息，并开始下载每个场景的图片
	 */
	private LogoLayout parseLogoJson(String content) {
		// Returns null for null content or any JSON error, including a missing "scenes" array,
		// which getJSONArray throws for.
		try {
			if (content == null) {
				return null;
			}
			JSONObject json = new JSONObject(content);
			if (json == null) {
				return null;
			}
			// Top-level keys map to layout fields as follows: runmod to level, duration to width,
			// start to height, rw to X and repeat to Y; absent keys leave the defaults.
			LogoLayout layout = new LogoLayout();
			if (json.has("runmod")) {
				layout.setLevel(json.optInt("runmod"));
			}
			if (json.has("duration")) {
				layout.setWidth(json.optInt("duration", 0));
			}
			if (json.has("start")) {
				layout.setHeight(json.optInt("start", 0));
			}
			if (json.has("rw")) {
				layout.setX(json.optInt("rw", 0));
			}
			if (json.has("repeat")) {
				layout.setY(json.optInt("repeat", 0));
			}
			JSONArray scenes = json.getJSONArray("scenes");
			if (scenes != null) {
				for (int i = 0; i < scenes.length(); i++) {
					LogoItem item = new LogoItem();
					JSONObject scene = scenes.getJSONObject(i);
					if (scene.has("in")) {
						item.setX(scene.optInt("in", 0));
					}
					if (scene.has("out")) {
						item.setY(scene.optInt("out", 0));
					}
					if (scene.has("start")) {
						item.setWidth(scene.optInt("start"));
					}
					if (scene.has("end")) {
						item.setHeight(scene.optInt("end"));
					}
					if (scene.has("wi")) {
						// All entries of "wi" write into one TVKLogo, so for each key present in
						// several entries the last entry's value wins, and each scene gets a
						// single image.
						JSONArray images = scene.getJSONArray("wi");
						TVKLogo logo = new TVKLogo();
						for (int j = 0; j < images.length(); j++) {
							JSONObject image = images.getJSONObject(j);
							if (image.has("id")) {
								logo.setId(String.valueOf(image.optInt("id", 0)));
							}
							if (image.has("x")) {
								logo.setX(image.optInt("x", 0));
							}
							if (image.has("y")) {
								logo.setY(image.optInt("y", 0));
							}
							if (image.has("w")) {
								logo.setWidth(image.optInt("w", 0));
							}
							if (image.has("h")) {
								logo.setHeight(image.optInt("h", 0));
							}
							if (image.has("a")) {
								logo.setAlpha(image.optInt("a", 0));
							}
							if (image.has("md5")) {
								logo.setMd5(image.getString("md5"));
							}
							if (image.has("url")) {
								logo.setUrl(image.getString("url"));
							}
						}
						item.setLogo(logo);

						LogoImageView v = new LogoImageView(context);
						item.setView(v);

						// The image download starts during parsing; its callback can trigger a
						// redraw when a draw was waiting on the bitmap.
						LogoDownloadTask task = new LogoDownloadTask(context, downloadCallback, v);

						task.execute(new String[] { logo.getUrl(), logo.getMd5(), logo.getFilePath(),
								String.valueOf(logo.getId()) });
					}
					// A scene without "wi" is still added, but it has no logo and no view.
					layout.addItem(item);
				}
			}
			return layout;
		} catch (Exception e) {
			Logger.info(LOG_TAG, "parse error:" + e.toString());
			return null;
		}
	}

	/**
	 * 初始化Surface View
	 */
	private void initSurfaceView() {
		// Only a surface display gets an overlay SurfaceView; image displays use ImageViews added
		// later by showImageLogo.
		if (((IRenderView) container).getCurrentDisplayView() instanceof SurfaceView) {
			ThreadPool.postToMainThread(new Runnable() {
				public void run() {
					try {
						surfaceView = new SurfaceView(context);
						// A transparent format keeps the cleared parts of the overlay see-through,
						// so only the drawn logos cover the video.
						surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
						surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

							@Override
							public void surfaceCreated(SurfaceHolder holder) {
								// Creation only marks the surface usable and drops the pending
								// flag; the actual draw is scheduled by surfaceChanged.
								surfaceReady = true;

								if (pendingDraw) {
									pendingDraw = false;
								}
							}

							@Override
							public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

								// Each size change cancels any queued draw and queues a new one
								// 300 ms later, so a burst of changes leads to one redraw.
								if (handler != null) {
									handler.removeMessages(6);
									handler.sendEmptyMessageDelayed(6, 300);
									state = 2;
								}
							}

							@Override
							public void surfaceDestroyed(SurfaceHolder holder) {
								surfaceReady = false;
							}
						});
						Logger.info(LOG_TAG, "initview ");
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
						// Removes any earlier attachment of the overlay before adding it and
						// resets the stored sizes so the next addLogo is not skipped as unchanged.
						if (null != container) {
							container.removeView(surfaceView);
							viewWidth = 0;
							viewHeight = 0;
						}
						container.addView(surfaceView, params);
						// Media-overlay Z order places this surface above the video surface but
						// below the window.
						surfaceView.setZOrderMediaOverlay(true);
					} catch (Exception e) {
						Logger.info(LOG_TAG, "init view error:" + e.toString());
					}

				}
			});
		}
	}

	/**
	 * 加入Logo
	 */
	public void addLogo(final int videoW, final int videoH, final ViewGroup viewGroup) {
		// Rejects a null container and any zero or negative video or container size; for example,
		// a 1280x720 video in a container not yet laid out (height 0) is ignored.
		if (null == viewGroup || videoW <= 0 || videoH <= 0 || viewGroup.getHeight() <= 0 || viewGroup.getWidth() <= 0) {

			Logger.error(LOG_TAG,
					"addLogo, size invalid debug, viewGroup:"
							+ ((null == viewGroup) ? "true" : "false") + ", videoW:" + videoW
							+ ", videoH" + videoH + ", viewGroup.getHeight():"
							+ ((null == viewGroup) ? -1 : viewGroup.getHeight())
							+ ", viewGroup.getWidth():"
							+ ((null == viewGroup) ? -1 : viewGroup.getWidth()));

			Logger.error(LOG_TAG, "addLogo, size invalid");
			return;
		}
		// Skips the request when a logo is already shown for the same container with identical
		// container and video sizes.
		if (logoShown && viewGroup.getWidth() == viewWidth && viewGroup.getHeight() == viewHeight && videoW == videoWidth
				&& videoH == videoHeight && container == viewGroup) {
			Logger.error(LOG_TAG, "addLogo, size invalid, not equal");
			return;
		}
		// No add while a draw is already scheduled (2), after stop (4) or after release (5).
		if (state == 2 || state == 5 || state == 4) {
			Logger.error(LOG_TAG, "addLogo, state error: " + state);
			return;
		}
		videoWidth = videoW;

		videoHeight = videoH;
		container = viewGroup;

		// The first add for a container creates the overlay surface if needed and starts the tick
		// timer; later adds only schedule a redraw.
		if (!timerStarted) {
			initSurfaceView();
			timerStarted = true;

			startTimer();
		}

		state = 2;

		// The draw runs 300 ms later on the handler thread, giving layout changes time to settle.
		handler.sendEmptyMessageDelayed(6, 300);
	}

	/**
	 * 绘制LOGO
	 */
	private void drawLogo() {

		// Surface drawing happens on this handler thread through the holder's canvas; the image
		// path posts to the main thread because it adds and removes views.
		if (this.container != null && ((IRenderView) this.container).getCurrentDisplayView() instanceof SurfaceView) {
			showSurfaceLogo(this.currentLogo);

			if (container != null) {
				viewWidth = container.getWidth();
				viewHeight = container.getHeight();
			}
		} else {
			ThreadPool.postToMainThread(new Runnable() {
				public void run() {
					showImageLogo(currentLogo);

					if (container != null) {
						viewWidth = container.getWidth();
						viewHeight = container.getHeight();
					}
				}

			});
		}

	}

	/**
	 * 启动定时器
	 */
	private void startTimer() {
		// Ticks every 500 ms with no initial delay; a non-null future means a timer already exists
		// and nothing new is scheduled.
		try {
			if (timerFuture == null) {
				timerFuture = ThreadPool.getScheduler().scheduleAtFixedRate(new Runnable() {

					public void run() {
						onTimerTick();
					}
				}, 0, 500, TimeUnit.MILLISECONDS);
			}
		} catch (OutOfMemoryError imageError) {
			Logger.error(LOG_TAG, "startTimer:OutOfMemoryError " + imageError.toString());
		} catch (Exception ex) {
			Logger.error(LOG_TAG, "startTimer: Exception" + ex.toString());
		}
	}

	/**
	 * 定时器回调
	 */
	private void onTimerTick() {
		// Position comes from the player, or from wall-clock time since mStartTime when the run
		// mode is 2.
		try {
			long curPos;
			if (null != currentLogo && currentLogo.getLevel() != 2) {
				curPos = player.getCurrentPosition();
			} else {
				curPos = System.currentTimeMillis() - mStartTime;
			}

			// no logo to show, or all repeats are over: hide the logo views
			if (null == player || null == logoCache || logoCache.size() < 0 || null == currentLogo
					|| (currentLogo.getY() != 0 && curPos - (currentLogo.getY() * currentLogo.getWidth()) > 10)) {
				// Reached when there is no player or layout, or when all repeats are over,
				// allowing a 10 ms margin: with duration 10000 and repeat 3, the logo is hidden
				// once the position passes 30010. The queued draw clears the surface, and the
				// image views are removed on the main thread.
				handler.removeMessages(6);
				if (null != currentLogo) {
					// the draw clears the overlay surface once the repeats are over
					handler.sendEmptyMessage(6);
				}

				ThreadPool.postToMainThread(new Runnable() {
					public void run() {
						removeLogoViews(currentLogo);
					}

				});
				return;
			}
			// Position within the cycle; with duration 10000 and position 23200 this is 3200. A
			// zero duration makes the modulo throw, and the catch below logs it.
			long time = curPos % currentLogo.getWidth();

			boolean isNeed = false;
			for (int i = 0; i < currentLogo.getItems().size(); i++) {
				LogoItem item = (LogoItem) currentLogo.getItems().get(i);
				// A redraw is needed when the cycle time is within 500 ms after an item's in or
				// out time, matching the tick period so each boundary is seen on one tick: an item
				// with in 3000 is triggered at time 3200.
				if (time >= item.getX() && time - item.getX() < 500) {
					isNeed = true;
					break;
				} else if (time - item.getY() >= 0 && time - item.getY() < 500) {
					isNeed = true;
					break;
				}

			}
			if (isNeed) {
				handler.removeMessages(6);
				handler.sendEmptyMessage(6);
			}
		} catch (Exception ex) {
			Logger.error(LOG_TAG, "logoShowRunnable: Exception" + ex.toString());
		}
	}

	/**
	 * 关闭定时器
	 */
	private void cancelTimer() {
		// Cancels and forgets the tick schedule so startTimer may create a new one.
		if (timerFuture != null) {
			timerFuture.cancel(true);
			timerFuture = null;
		}
	}

	/**
	 * 计算Layou参数
	 */
	private LogoPosition computeLayout(TVKLogo logo, int level) {
		// Maps logo coordinates to container pixels. The base scale is the shorter video side
		// divided by the reference width level; mutilpX1 and mutilpY1 are the container-to-video
		// ratios along each axis.
		float posX = 0f;

		float posY = 0f;

		float logoWidth = 0f;

		float logoHeight = 0f;

		int alpha = 0;

		LogoPosition result = new LogoPosition();

		float mutilpY = 0f;

		float mutilpX = 0f;
		if (logo == null)
			return null;

		// When no video size is known, every field stays 0 and a zero-sized position is returned.
		if (this.videoHeight > 0 && this.videoWidth > 0 && logo != null) {

			float mutilpX1 = (float) container.getWidth() / this.videoWidth;
			float mutilpY1 = (float) container.getHeight() / this.videoHeight;
			// For a 1280x720 video with reference width 720, both multipliers are 720 / 720 = 1,
			// so logo units are video pixels at the shorter side.
			if ((float) this.videoHeight > (float) this.videoWidth) {
				mutilpY = (float) this.videoWidth / (float) level;
				mutilpX = (float) this.videoWidth / (float) level;
			} else {
				mutilpY = (float) this.videoHeight / (float) level;
				mutilpX = (float) this.videoHeight / (float) level;

			}

			// If the width ratio exceeds the height ratio, the video is taken as fitted to the
			// container height with bars at the sides. Otherwise it is taken as fitted to the
			// width with bars above and below.
			if (mutilpX1 - mutilpY1 > 0.001) {
				alpha = logo.getAlpha();
				// Mode 6 scales further by videoHeight / videoWidth (the height cancels out) and
				// centres the scaled video width horizontally.
				if (scaleMode == 6) {
					float tmpScale = container.getHeight()
							/ ((float) this.videoWidth / this.videoHeight * container.getHeight());

					logoWidth = mutilpY1 * logo.getWidth() * mutilpX * tmpScale;
					logoHeight = mutilpY1 * logo.getHeight() * mutilpY * tmpScale;
					posX = (container.getWidth() - mutilpY1 * this.videoWidth * tmpScale) / 2
							+ (mutilpY1 * logo.getX()) * mutilpX * tmpScale;

					posY = (mutilpY1 * logo.getY()) * mutilpY * tmpScale;
				} else if (scaleMode == 2) {

					// Mode 2 uses the width ratio only, as if the video filled the container
					// width, with no centring offset.
					logoWidth = mutilpX1 * logo.getWidth() * mutilpX;
					logoHeight = mutilpX1 * logo.getHeight() * mutilpY;
					posX = (mutilpX1 * logo.getX()) * mutilpX;

					posY = (mutilpX1 * logo.getY()) * mutilpY;
				} else {
					// Default height fit: a 960x720 video in a 1920x1080 container gives a ratio
					// of 1.5, a logo width of 1.5 × w × scale, and a horizontal offset of (1920 −
					// 1440) / 2 = 240.
					logoWidth = mutilpY1 * logo.getWidth() * mutilpX;
					logoHeight = mutilpY1 * logo.getHeight() * mutilpY;
					posX = (container.getWidth() - mutilpY1 * this.videoWidth) / 2
							+ mutilpY1 * logo.getX() * mutilpX;

					posY = (mutilpY1 * logo.getY()) * mutilpY;
				}
			} else {
				// Width fit: a 1280x720 video in 1920x1080 has both ratios at 1.5, so a 100-unit
				// logo becomes 150 px and the vertical offset is (1080 − 1080) / 2 = 0.
				logoWidth = mutilpX1 * logo.getWidth() * mutilpX;
				logoHeight = mutilpX1 * logo.getHeight() * mutilpY;
				alpha = logo.getAlpha();
				posX = (mutilpX1 * logo.getX()) * mutilpX;

				posY = (container.getHeight() - mutilpX1 * this.videoHeight) / 2
						+ mutilpX1 * logo.getY() * mutilpY;
			}
		}

		result.alpha = alpha;
		result.logoHeight = logoHeight;
		result.logoWidth = logoWidth;
		result.posX = posX;
		result.posY = posY;
		Logger.info(LOG_TAG, "dynamic logo calculate, logoW=" + logoWidth + "::logoH" + logoHeight + "x=" + posX
				+ "y=" + posY + ", mAlpha:" + alpha);
		return result;
	}

	/**
	 * Image绘制
	 */
	private void showImageLogo(LogoLayout logoLayout) {

		// Runs on the main thread. Each item view is added, moved or removed according to the
		// current cycle time and scene.
		if (null != logoLayout) {
			ArrayList<LogoItem> items = logoLayout.getItems();
			if (null != items && items.size() > 0) {
				try {
					long time = 0;
					long curPos = 0;
					if (null != player) {

						if (currentLogo.getLevel() != 2) {
							curPos = player.getCurrentPosition();
						} else {
							curPos = System.currentTimeMillis() - mStartTime;
						}
						// Once position exceeds duration × repeat (no margin here), all item views
						// are removed and the state is left untouched.
						if (currentLogo.getY() != 0
								&& curPos > (long) currentLogo.getWidth() * currentLogo.getY()) {
							for (int i = 0; i < items.size(); i++) {
								container.removeView(items.get(i).getView());
							}
							return;
						}
						time = curPos % currentLogo.getWidth();
						// Cycle index used for the scene range: the position is cast to int before
						// dividing, so position 23200 with duration 10000 gives scene 2.
						currentScene = (int) curPos / currentLogo.getWidth();
					}

					// An item is eligible when the scene index is in [start, end), or when its end
					// is 0, which means all scenes; other items have their views removed.
					for (int i = 0; i < items.size(); i++) {
						if ((currentScene >= items.get(i).getWidth() && currentScene < items.get(i).getHeight())
								|| items.get(i).getHeight() == 0) {

						} else {
							container.removeView(items.get(i).getView());
							continue;
						}

						// Visible only strictly between the in and out times of the cycle; at
						// exactly the in or out time the view is removed.
						if (items.get(i).getX() < time && items.get(i).getY() > time) {

							LogoPosition tmplayout = computeLayout(items.get(i).getLogo(), logoLayout.getX());
							FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) tmplayout.logoWidth,
									(int) tmplayout.logoHeight);
							// With right-and-top gravity, the right margin carries posX and the
							// top margin posY, placing the logo measured from the top-right
							// corner.
							params.setMargins(0, (int) tmplayout.posY, (int) tmplayout.posX, 0);
							params.gravity = Gravity.RIGHT | Gravity.TOP;

							// Each show starts a 20 ms fade that raises the view's alpha in two
							// steps before cancelling itself.
							LogoFadeTask fadeTask = new LogoFadeTask(items.get(i).getView(), tmplayout.alpha);
							Future<?> future = ThreadPool.getScheduler().scheduleAtFixedRate(fadeTask, 0, 20,
									TimeUnit.MILLISECONDS);
							fadeTask.setFuture(future);
							Logger.info(LOG_TAG, "logoW=" + tmplayout.logoWidth + "::logoH" + tmplayout.logoHeight
									+ "x=" + tmplayout.posX + "y=" + tmplayout.posY);
							// A view still attached to another parent is detached from it first,
							// because a view can only have one parent.
							if (items.get(i).getView().getParent() == null) {
								container.removeView(items.get(i).getView());
								container.addView(items.get(i).getView(), params);
							} else {
								((ViewGroup) items.get(i).getView().getParent()).removeView(items.get(i).getView());
								container.addView(items.get(i).getView(), params);
							}
						} else {
							Logger.info(LOG_TAG, "logo remove");
							container.removeView(items.get(i).getView());
						}
					}

				} catch (Exception ex) {
					Logger.error(LOG_TAG, "logoShowImageview: Exception" + ex.toString());
				} catch (OutOfMemoryError ex) {
					Logger.error(LOG_TAG, "logoShowImageview: OutOfMemoryError" + ex.toString());
				}
			}
		}
		// Marks the draw as done and the logo as shown; this runs even when no items were drawn.
		this.state = 3;
		logoShown = true;
		Logger.info(LOG_TAG, "logoShowImageView, done ");
	}

	/**
	 * Surface Logo绘制
	 */
	private void showSurfaceLogo(LogoLayout logoLayout) {
		// Draws only while the surface exists and the manager is neither stopped nor released;
		// otherwise the draw is marked as pending.
		if (surfaceReady && this.state != 4 && this.state != 5 && null != this.surfaceView && null != logoLayout) {
			ArrayList<LogoItem> items = logoLayout.getItems();
			if (null != items && items.size() > 0) {
				Canvas canvas = null;
				try {
					long time = 0;
					long curPos = 0;
					if (null != player) {

						if (currentLogo.getLevel() != 2) {
							curPos = player.getCurrentPosition();
						} else {
							curPos = System.currentTimeMillis() - mStartTime;
						}

						if (currentLogo.getY() != 0
								&& curPos > (long) currentLogo.getWidth() * currentLogo.getY()) {
							for (int i = 0; i < items.size(); i++) {
								container.removeView(items.get(i).getView());
							}
							// When all repeats are over, the overlay is cleared to transparent and
							// the method returns without updating state.
							canvas = surfaceView.getHolder().lockCanvas();
							if (canvas != null) {
								canvas.drawColor(0, PorterDuff.Mode.CLEAR);
								surfaceView.getHolder().unlockCanvasAndPost(canvas);
							}

							return;
						}
						time = curPos % currentLogo.getWidth();
						currentScene = (int) curPos / currentLogo.getWidth();

					}

					canvas = surfaceView.getHolder().lockCanvas();
					if (canvas != null) {
						Paint clearPaint = new Paint();
						clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
						// Clears the whole canvas with the CLEAR mode before each draw, so logos
						// from the previous scene do not remain on the surface.
						canvas.drawPaint(clearPaint);
						clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

						for (int i = 0; i < items.size(); i++) {

							// Uses the same scene-range and in/out window rules as the image path;
							// items that are out of range are skipped, and the earlier clear
							// erases them.
							if ((currentScene >= items.get(i).getWidth() && currentScene < items.get(i).getHeight())
									|| items.get(i).getHeight() == 0) {

							} else {
								continue;
							}
							if (items.get(i).getX() < time && items.get(i).getY() > time) {

								LogoPosition tmplayout = computeLayout(items.get(i).getLogo(), logoLayout.getX());

								Bitmap bitmap = items.get(i).getView().getBitmap();
								if (bitmap != null) {
									Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
									// The left edge is the container width minus posX minus the
									// logo width, matching the right-anchored placement of the
									// image path.
									Rect dst = new Rect((int) (container.getWidth() - tmplayout.posX - tmplayout.logoWidth),
											(int) tmplayout.posY, (int) (container.getWidth() - tmplayout.posX),
											(int) (tmplayout.posY + tmplayout.logoHeight));

									Logger.info(LOG_TAG, "logoW="
											+ (int) (container.getWidth() - tmplayout.posX - tmplayout.logoWidth)
											+ "::logoH" + (int) tmplayout.posY + "HH="
											+ (int) (container.getWidth() - tmplayout.posX) + "ww="
											+ (int) (tmplayout.posY + tmplayout.logoHeight));

									Paint itemPaint = new Paint();
									// Converts the percentage to 0–255: an alpha of 80 becomes
									// 204.
									itemPaint.setAlpha((tmplayout.alpha * 255) / 100);
									itemPaint.setFilterBitmap(true);
									canvas.drawBitmap(items.get(i).getView().getBitmap(), src, dst, itemPaint);
								} else {
									// The image is not downloaded yet; onLoaded schedules a redraw
									// when it arrives.
									pendingDraw = true;
								}
							}

						}

						surfaceView.getHolder().unlockCanvasAndPost(canvas);
					}
				} catch (Throwable ex) {
					Logger.info(LOG_TAG, ex.toString());
					// After a failure the canvas is still posted if it was locked, so the surface
					// is not left locked.
					if (canvas != null) {
						try {
							surfaceView.getHolder().unlockCanvasAndPost(canvas);
						} catch (Throwable e) {
							Logger.info(LOG_TAG, e.toString());
						}
					}
				}

			}
		} else {
			pendingDraw = true;
		}

		this.state = 3;
		logoShown = true;
		Logger.info(LOG_TAG, "logoShowSurface, done ");
	}

	/**
	 * Called when an image finishes downloading. A redraw 300 ms later is scheduled only on a
	 * surface display where a draw was skipped and the surface is ready.
	 */
	private LogoDownloadTask.LogoCallback downloadCallback = new LogoDownloadTask.LogoCallback() {

		@Override
		public void onLoaded(Bitmap bitmap) {
			if (null != container && ((IRenderView) container).getCurrentDisplayView() instanceof SurfaceView) {
				if (pendingDraw && surfaceReady) {
					pendingDraw = false;
					if (handler != null) {
						handler.sendEmptyMessageDelayed(6, 300);
						state = 2;
					}

				}
			}
		}

		@Override
		public void onError(int errCode) {
			Logger.info(LOG_TAG, "image download failed,  " + errCode);
		}
	};

	/**
	 * 处理停止后的清理工作
	 */
	public void stop() {

		// State 4 is set at once, so draws and adds queued after this call do nothing while the
		// view cleanup waits for the main thread.
		logoShown = false;
		state = 4;

		pendingDraw = false;

		scaleMode = 0;

		if (null != timerFuture) {
			timerFuture.cancel(true);
			timerFuture = null;
		}

		// View removal runs on the main thread, and release follows whether or not removal threw,
		// so the handler thread is always returned to the pool.
		ThreadPool.postToMainThread(new Runnable() {
			public void run() {
				try {
					if (container != null) {
						if (((IRenderView) container).getCurrentDisplayView() instanceof SurfaceView) {
							container.removeView(surfaceView);
						} else {
							if (currentLogo != null && currentLogo.getItems() != null) {
								for (int i = 0; i < currentLogo.getItems().size(); i++) {
									if (container != null) {
										container.removeView(((LogoItem) currentLogo.getItems().get(i)).getView());
									}
								}
							}
						}
						viewWidth = 0;
						viewHeight = 0;
					}
					release();
				} catch (Exception e) {
					release();
				}
				timerStarted = false;
			}

		});

	}

	/**
	 * 回收资源
	 */
	private void release() {

		// Drops view references, marks the state released and resets the switch flag, scene and
		// time origin. The handler thread goes back to the pool, queued messages are cleared and
		// the timer is cancelled; until initHandlerThread runs again, onEvent messages are
		// dropped.
		this.container = null;
		this.surfaceView = null;
		this.state = 5;
		this.mCurrentDefinSwitching = false;
		this.currentScene = 0;
		this.mStartTime = 0;

		if (null != this.handlerThread) {
			HandlerThreadPool.getInstance().recycle(this.handlerThread,
					handler);
			this.handlerThread = null;
		}
		if (null != this.handler) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		cancelTimer();

	}

	/**
	 * Two-step fade-in run every 20 ms on the scheduler; each run posts to the main thread because
	 * it changes a view.
	 */
	private class LogoFadeTask extends TimerTask {

		private ImageView view;

		private int step = 1;

		private int maxAlpha;

		private Future<?> future = null;

		public LogoFadeTask(ImageView v, int malpha) {
			view = v;
			// Maps the percentage to 0–250: an alpha of 80 gives 200, set as 100 on step 1 and 200
			// on step 2.
			maxAlpha = (malpha * 250) / 100;
		}

		public void setFuture(Future<?> f) {
			this.future = f;
		}

		@Override
		public void run() {

			ThreadPool.postToMainThread(new Runnable() {

				@Override
				public void run() {
					// On the third run the schedule cancels itself; the future is set just after
					// scheduling, so an early run without it only keeps stepping.
					if (step > 2 && future != null) {
						future.cancel(true);
						Logger.info(LOG_TAG, "logo timer canceld");
						return;
					}

					// Before API 16 the int setAlpha is used; newer versions use setImageAlpha,
					// which changes only the image.
					if (Build.VERSION.SDK_INT < 16) {
						if (maxAlpha > 0) {
							view.setAlpha(maxAlpha * step / 2);
						}

					} else {
						if (maxAlpha > 0) {
							view.setImageAlpha(maxAlpha * step / 2);
						}

					}
					step++;

				}

			});
		}

	}

	/**
	 * 设置宽高比
	 */
	public void setScaleMode(int scaleMode) {
		this.scaleMode = scaleMode;
	}

	/**
	 * Pooled thread whose looper backs the handler; obtained on demand and returned in release.
	 */
	private HandlerThread handlerThread = null;

	private LogoHandler handler;

	/**
	 * Obtains a thread only when none is held, creates the handler on its looper and resets the
	 * state to 1, which lets adds and draws run again after a release.
	 */
	private void initHandlerThread() {
		try {
			if (null == this.handlerThread) {
				this.handlerThread = HandlerThreadPool.getInstance().obtain("TVK_DrawDLogo");
				handler = new LogoHandler(this.handlerThread.getLooper());
				state = 1;
			}
		} catch (OutOfMemoryError er) {

		}
	}

	/**
	 * 播放器事件监听
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onEvent(int id, int arg1, int arg2, String extraInfo, Object params) {
		// A message is built for every event; events that set no code leave it at 0, which the
		// handler ignores, and it is sent only when a handler exists.
		Message msg = new Message();
		switch (id) {
		case 1:
			// Live video info that carries a dynamics logo obtains the handler thread and queues
			// the logo to be applied.
			if (null != params && params instanceof TVKLiveVideoInfo) {
				TVKLiveVideoInfo tmplivevideoInfo = (TVKLiveVideoInfo) params;

				if (null != tmplivevideoInfo.getDynamicsLogo()) {
					initHandlerThread();
					msg.what = 8;
					DynamicsLogoRequest request = new DynamicsLogoRequest();
					request.vid = tmplivevideoInfo.getVid();
					request.logo = tmplivevideoInfo.getDynamicsLogo();
					msg.obj = request;
				}
			}

			break;

		case 103: {
			// Skipped during a definition switch; otherwise the scene and wall-clock origin reset
			// and an add is queued.
			if (!mCurrentDefinSwitching) {
				currentScene = 0;
				msg.what = 2;
				this.mStartTime = System.currentTimeMillis();
			}

			break;
		}
		case 110:
			// Queues a redraw.
			msg.what = 6;

			break;
		case 510:
			msg.what = 3;
			break;
		case 701:
			this.mStartTime = System.currentTimeMillis();
			break;
		case 900: {
			cancelTimer();
			break;
		}
		case 901: {

			// Restarts the tick timer only while the manager is active, not before setup (1),
			// after stop (4) or after release (5).
			if (state != 1 && state != 4 && state != 5) {
				startTimer();
			}

			break;
		}
		case 1000: {
			msg.what = 5;
			break;
		}
		case 2001: {
			msg.what = 3;

			// The stop that comes with a definition switch is consumed once and dropped, unless
			// the reset_del_view configuration is set.
			if (mCurrentDefinSwitching
					&& !TVKMediaPlayerConfig.PlayerConfig.reset_del_view.getValue().booleanValue()) {

				mCurrentDefinSwitching = false;
				return;
			}

			msg.obj = params;
			break;
		}
		case 2002:
			msg.what = 3;
			msg.obj = params;

			break;
		case 3000:
			msg.what = 2;
			msg.arg1 = arg1;
			msg.arg2 = arg2;
			msg.obj = params;
			break;
		case 3001:
			msg.what = 4;
			msg.arg1 = arg1;
			break;
		case 3002:
			msg.obj = params;
			msg.what = 7;
			break;
		case 107: {
			// A "switchDefn" value of "true" marks a definition switch and sends nothing; this is
			// ignored when reset_del_view is enabled.
			if (params != null && !TVKMediaPlayerConfig.PlayerConfig.reset_del_view.getValue().booleanValue()) {
				String isSwithec = ((Map<String, String>) params).get("switchDefn");
				if (!TextUtils.isEmpty(isSwithec)) {
					if (isSwithec.equals("true")) {
						mCurrentDefinSwitching = true;
						return;
					}

				}
			}
			break;
		}
		case 5901:
			if (params != null) {
				initHandlerThread();
				msg.what = 1;
				LogoRequest tmpRequest = new LogoRequest();

				// Missing vid or url entries default to empty strings; an empty URL makes
				// downloadLogo return early.
				tmpRequest.vid = IntParser.optString((Map<String, String>) params, "vid", "");
				tmpRequest.url = IntParser.optString((Map<String, String>) params, "url", "");
				msg.obj = tmpRequest;
			}
			break;
		default:
			break;
		}
		String paramStr = "null";
		if (params != null) {
			paramStr = params.toString();
		}
		Logger.info(LOG_TAG,
				"TVKDynamicsLogoMgr, id=" + id + ", params:" + paramStr);
		// Reads the handler once into a local, so a release on another thread cannot null it
		// between the check and the send.
		LogoHandler currentHandler = handler;
		if (null != currentHandler) {
			currentHandler.sendMessage(msg);
		}
	}
}
