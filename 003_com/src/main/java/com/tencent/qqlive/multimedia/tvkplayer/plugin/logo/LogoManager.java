/*
 * Draws watermark logos over a video render container, driven by player events. onEvent turns
 * event codes into messages for a LogoHandler on a pooled handler thread. That handler loads and
 * caches logo sets per definition, schedules layouts after size changes, and clears or releases
 * everything. When the container's current display view is a SurfaceView, logos are painted onto a
 * transparent overlay SurfaceView. Otherwise each logo's LogoView is added to the container as a
 * child and faded in. mState, the containers and the cached lists are shared between the handler
 * thread and the main-thread runnables. Events are dropped until a video-info event has created
 * mHandler.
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

import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.multimedia.tvkcommon.utils.HandlerThreadPool;
import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.multimedia.tvkcommon.utils.ThreadPool;
import com.tencent.qqlive.multimedia.tvkplayer.live.TVKLiveVideoInfo;
import com.tencent.qqlive.multimedia.tvkplayer.player.IRenderView;
import com.tencent.qqlive.multimedia.tvkplayer.plugin.PlayerEventListener;
import com.tencent.qqlive.multimedia.tvkplayer.vodcgi.TVKVideoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class LogoManager implements PlayerEventListener
{
	private static String TAG = "Mediaplayermgr";
	private static String SOURCE_FILE = "TVKLogoMgr.java";

	/**
	 * Cast to IRenderView in several places, so the container given through events is expected to
	 * implement it.
	 */
	private ViewGroup mContainer;
	private SurfaceView mSurfaceView = null;
	/**
	 * Set by the overlay surface callbacks; drawLogoSurface paints only while this is true.
	 */
	private boolean mSurfaceReady = false;

	private Context mContext;

	/**
	 * Video size accepted by the last addLogo; compared against LogoSet sizes in getLogosForSize.
	 */
	private int mVideoW;
	private int mVideoH;
	/**
	 * Container size at the last layout; addLogo skips a repeat with the same size, and zeroing
	 * these forces the next layout.
	 */
	private int mViewW;
	private int mViewH;

	/**
	 * Together with the stored sizes, lets addLogo ignore size events that change nothing once
	 * logos are shown.
	 */
	private boolean mLogoShown = false;
	/**
	 * Whether initSurfaceView has run for the current container; reset by clearLogos and by a
	 * detach message.
	 */
	private boolean mViewInited = false;
	/**
	 * Set to 1 by loadLogos, 2 when a delayed layout is queued, 3 by showLogoViews or
	 * drawLogoSurface, 4 by clearLogos and 5 by releaseResources.
	 */
	private int mState = 1;// 1创建 2init 3显示 4remove 5release

	/**
	 * Set by event 107 when switchDefn is "true"; the next 2001 event then consumes it and is not
	 * turned into a clear.
	 */
	private boolean mChangingDef = false; // 不需要隐藏水印

	/**
	 * Keyed by definition string, so a definition seen before reuses its views without downloading
	 * again.
	 */
	private HashMap<String, LogoSet> logoMap;
	/**
	 * Logo items from the latest load or cache hit; used when no LogoSet matches the current video
	 * size.
	 */
	private ArrayList<LogoItem> mLogoRList = null;

	private HandlerThread mThread = null;
	private LogoHandler mHandler;

	/**
	 * Items placed by the last layout, kept so their views can be removed from an old container.
	 */
	private ArrayList<LogoItem> mLogoTList = null;

	private ViewGroup mPreviousContainer;
	private int mRenderMode;

	/**
	 * True only while a surface canvas is locked; the overlay SurfaceView is not removed during
	 * that time.
	 */
	private boolean mDrawing = false;
	/**
	 * Tolerance in pixels for matching a LogoSet's video size, e.g. video 1280x720 matches a set
	 * stored as 1280x704 because 16 < 25.
	 */
	private int ERROR_SIZE = 25;

	/**
	 * x is the distance from the container's right edge, y from its top, and ww/hh the size, all
	 * in container pixels; alpha is drawn as alpha*255/100.
	 */
	private static class LogoItem
	{
		private TVKLogo logo;
		private LogoView view;
		private float x = 0.0f;
		private float y = 0.0f;
		private float ww = 0.0f;
		private float hh = 0.0f;
		private int alpha = 0;
	}

	/**
	 * Carries one video info's logos to the handler thread; live requests leave videoW and videoH
	 * at 0.
	 */
	private static class LogoRequest
	{
		private ArrayList<TVKLogo> logoRList;
		private int videoW;
		private int videoH;
		private String def;
	}

	/**
	 * Logo items cached for one definition, with the video size they were loaded for.
	 */
	private class LogoSet
	{
		ArrayList<LogoItem> lList;
		int videoW;
		int videoH;
		String def;
	}

	/**
	 * Only keeps the context; the handler thread is created by the first video-info event.
	 */
	public LogoManager(Context context)
	{
		mContext = context;
	}

	//1,loadLogos  2,addLogo 3,clearLogos 4,setRenderMode 5,releaseResources 6,updateViewSize 7,update container
	private class LogoHandler extends Handler
	{
		public LogoHandler(Looper looper)
		{
			super(looper);
		}

		/**
		 * Runs on the pooled handler thread, so layout and cache changes happen in message order.
		 */
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:
					final LogoRequest request = (LogoRequest) msg.obj;
					loadLogos(request);
					break;
				case 2:
					addLogo(msg.arg1, msg.arg2, (ViewGroup) msg.obj);
					break;
				case 3:
					clearLogos();
					break;
				case 4:
					setRenderMode(msg.arg1);
					break;
				case 5:
					releaseResources();//release logomanger
					break;
				case 6:
					updateViewSize();//update logo view size
					break;
				case 7:
						// A null container means the render view went away: the old one is
						// remembered for view removal, and sizes and init are reset so the next
						// addLogo starts over.
						if(msg.obj == null){
							mPreviousContainer = mContainer;
							mContainer = null;
							mVideoH = 0;
							mVideoW = 0;
							mViewInited = false;
							removePreviousViews();
						}else {
                            try {
                                // A non-null container is adopted without a layout; the next size
                                // event does the layout.
                                mContainer = (ViewGroup) msg.obj;
                            } catch (Exception e) {
                                Logger.warn(TAG, e.getMessage());
                            }
                        }
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Posted to the main thread; removes the overlay surface (unless a draw holds the canvas) or
	 * the logo views from mPreviousContainer, then forgets it.
	 */
	private void removePreviousViews()
	{
		ThreadPool.postToMainThread(new Runnable() {
			public void run() {
				try {
                    if (mPreviousContainer != null) {
                        if (((IRenderView) mPreviousContainer).getCurrentDisplayView() instanceof SurfaceView) {
                            if (!mDrawing)
                                mPreviousContainer.removeView(mSurfaceView);
                            mPreviousContainer = null;
                        } else {
                            if (mLogoTList != null) {
                                for (int i = 0; i < mLogoTList.size(); i++) {
                                    if (mPreviousContainer != null)
										mPreviousContainer.removeView(mLogoTList.get(i).view);
                                }
                            }

                            mPreviousContainer = null;
                        }
                    }
                }catch(Exception e){
                    Logger.warn(TAG, e.getMessage());
                }
			}
		});
	}

	private boolean hasValidLogo(ArrayList<TVKLogo> list)
	{
		boolean isLogoValid = false;
		// True if any logo is visible with a positive size.
		if (list == null || list.size() == 0)
			return false;

		for (int i = 0; i < list.size(); ++i)
		{
			if (list.get(i).isVisible() && list.get(i).getWidth() > 0 && list.get(i).getHeight() > 0)
			{
				isLogoValid = true;
			}
		}
		return isLogoValid;
	}

	/**
	 * Runs on the handler thread for message 1 and resets shown and state to 1. For a definition
	 * already in logoMap, it reuses that set with no downloads. Otherwise it creates a LogoItem
	 * and LogoView for each visible, positive-size logo and starts a LogoDownloadTask for it,
	 * passing url, md5, id and version. An item is kept even if starting its download throws, so
	 * its view may have no bitmap. Logos with an empty definition are not cached and are
	 * downloaded on every load.
	 */
	public void loadLogos(final LogoRequest request)
	{
		ArrayList<TVKLogo> logoTList = request.logoRList;
		String defnStr = request.def;
		int videoW = request.videoW;
		int videoH = request.videoH;

		//是否有可以显示的有效的log地址
		if (!hasValidLogo(logoTList))
		{
			mLogoRList = null;
			Logger.error(TAG, "downloadLogo, isLogoValid");

			return;
		}
		//显示的标示
		mLogoShown = false;
		//state=1
		mState = 1;

		if (logoMap == null)
		{
			logoMap = new HashMap<String, LogoSet>();
		}

		//清晰度不为空且本地已有该清晰度的logo时直接返回
		if (!TextUtils.isEmpty(defnStr) && logoMap.containsKey(defnStr))
		{
			Logger.info(TAG, "downloadLogo, def error, defn: " + defnStr);
			mLogoRList = logoMap.get(defnStr).lList;
			return;
		}

		Logger.info(TAG, "downloadLogo, state : " + mState);
		///////////请求最新的log地址 初始化view
		ArrayList<LogoItem> logoList = new ArrayList<LogoItem>();
		for (int i = 0; i < logoTList.size(); i++)
		{
			if (!logoTList.get(i).isVisible() || logoTList.get(i).getWidth() <= 0 || logoTList.get(i).getHeight() <= 0)
				continue;
			LogoItem logoTem = new LogoItem();
			LogoView view = new LogoView(mContext);
			logoTem.logo = logoTList.get(i);
			logoTem.view = view;
			LogoDownloadTask downloadTask = new LogoDownloadTask(mContext, downloadCallback, view);

			try
			{
				downloadTask.execute(logoTList.get(i).getUrl(), logoTList.get(i).getMd5(), logoTList.get(i).getId(), String.valueOf(logoTList.get(i).getVersion()));
			} catch (OutOfMemoryError err)
			{
				Logger.logException(TAG, err);
			} catch (Exception e)
			{
				Logger.logException(TAG, e);
			}
			logoList.add(logoTem);
		}

		//add to local map
		mLogoRList = logoList;
		if (!TextUtils.isEmpty(defnStr))
		{
			LogoSet defnSet = new LogoSet();
			defnSet.videoW = videoW;
			defnSet.videoH = videoH;
			defnSet.lList = logoList;
			defnSet.def = defnStr;
			logoMap.put(defnStr, defnSet);
		}

		// Does nothing when onEvent has already created the thread.
		ensureHandlerThread();
	}

	/**
	 * display surfaceView for draw logoBitmap divide android 4.3 from before Android 4.3
	 */
	private void initSurfaceView()
	{
		if(((IRenderView)mContainer).getCurrentDisplayView() instanceof SurfaceView) {
			ThreadPool.postToMainThread(new Runnable() {
				@Override
				public void run() {
					try {
						mSurfaceView = new SurfaceView(mContext);
						mSurfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
						mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
							public void surfaceCreated(SurfaceHolder holder) {
								mSurfaceReady = true;
							}

							public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
								mThemeChanged = false;
								if (mHandler != null) {
									Logger.info(TAG, "surfaceChanged ");
									// On API 18 the change is ignored for missing or zero-size
									// containers and for portrait sizes (height >= width); pending
									// layouts are dropped so only the newest runs.
									if (Build.VERSION.SDK_INT == 18) {
										if (mContainer == null || width <= 0 || height <= 0 || mContainer.getHeight() <= 0 || mContainer.getWidth() <= 0) {
											Logger.error(TAG, "asurfaceChanged ddLogo, size invalid");
											return;
										}
										if (height >= width) {
											Logger.error(TAG, "width = " + width + "= height = " + height);
											return;
										}
										mHandler.removeMessages(6);
									}
									mHandler.sendEmptyMessageDelayed(6, 300);
									mState = 2;
								}
							}

							public void surfaceDestroyed(SurfaceHolder holder) {
								mSurfaceReady = false;
								mThemeChanged = true;
							}
						});

						Logger.info(TAG, "initview ");
						FrameLayout.LayoutParams mLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);

						if (mContainer != null) {
							// Removing first keeps addView from rejecting a view that is already
							// attached; zeroing the view size stops addLogo from treating the next
							// size as unchanged.
							mContainer.removeView(mSurfaceView);
							mViewW = 0;
							mViewH = 0;
						}
						mContainer.addView(mSurfaceView, mLP);
						mSurfaceView.setZOrderMediaOverlay(true);
					} catch (Exception e) {
						Logger.info(TAG, "initview, has exception: " + e.toString());
					}
				}
			});

		}
	}

	/**
	 * Runs on the handler thread for message 2, raised by event 3000. It returns early on invalid
	 * sizes, on an unchanged size and container once shown, on having no logos, and in states 2, 4
	 * or 5. State 2 blocks further calls until the delayed layout sets 3. For example, a second
	 * 3000 event with the same 1920x1080 container and 1280x720 video returns at the unchanged
	 * check.
	 */
	public void addLogo(int videoW, int videoH, ViewGroup container)
	{
		if (container == null || videoW <= 0 || videoH <= 0  || container.getHeight() <= 0 || container.getWidth() <= 0)
		{
			Logger.error(TAG, "addLogo, size invalid");
			return;
		}
		if (mLogoShown && container.getWidth() == mViewW && container.getHeight() == mViewH && videoW == mVideoW && videoH == mVideoH && mContainer == container)// 宽度没变
		{
			Logger.error(TAG, "addLogo, size invalid, not equal");
			return;
		}
		if (logoMap == null || logoMap.size() == 0)
		{
			if (mLogoRList == null || mLogoRList.size() == 0) { //必须始终有列表
				Logger.error(TAG, "addLogo, mLogoRList invalid");
				return;
			}
		}
		if (mState == 2 || mState == 5 || mState == 4)
		{
			Logger.error(TAG, "addLogo, state error: " + mState);
			return;
		}

		mVideoW = videoW;
		mVideoH = videoH;
		mPreviousContainer = mContainer;
		mContainer = container;
		if (mContainer == null) {
			return;
		}



        // The overlay surface is created only once per container until mViewInited is reset.
        if (!mViewInited) {
            initSurfaceView();
            mViewInited = true;
        }
        // On API 18 portrait containers get no layout; removing pending message 6 collapses a
        // burst of size events into one layout.
        if (Build.VERSION.SDK_INT == 18) {
            if(mContainer.getHeight() >= mContainer.getWidth()){
                Logger.error(TAG, "width <= height");
                return;
            }
            mHandler.removeMessages(6);
        }
        //状态2 延时后更新水印布局
        mState = 2;
		mHandler.sendEmptyMessageDelayed(6, 300);
	}

	/**
	 * Picks the first LogoSet whose stored video size is within ERROR_SIZE of mVideoW/mVideoH in
	 * both dimensions; with HashMap iteration, which of several matches wins is not fixed.
	 * Otherwise it copies mLogoRList, or returns null when that is null. Live sets are stored as
	 * 0x0, so with a normal video size they never match and the fallback list is used.
	 */
	private ArrayList<LogoItem> getLogosForSize()
	{
		String defStr = "";
		ArrayList<LogoItem> retlList = new ArrayList<LogoItem>();
		try
		{
			if (logoMap != null && logoMap.size() > 0)
			{
				for (LogoSet logoList : logoMap.values())
				{
					if ((Math.abs(mVideoW-logoList.videoW)<ERROR_SIZE) && (Math.abs(mVideoH-logoList.videoH)<ERROR_SIZE))
					{
						defStr = logoList.def;
						break;
					}
				}
			}
		} catch (Exception e)
		{
			Logger.error(TAG, "getCurrentLogoInfo error");
		}
		if (!TextUtils.isEmpty(defStr) && logoMap != null && logoMap.size() > 0)
		{
			LogoSet logoList = logoMap.get(defStr);
			retlList.addAll(logoList.lList);
		} else
		{
			if (mLogoRList != null)
				retlList.addAll(mLogoRList);
			else
				retlList = mLogoRList;
		}

		return retlList;

	}

	//由延时消息触发
	private void updateViewSize()
	{
        try{
            if (mContainer != null && ((IRenderView) mContainer).getCurrentDisplayView() != null && ((IRenderView) mContainer).getCurrentDisplayView() instanceof SurfaceView)
            {
                drawLogoSurface();

                try{
                    if(mContainer != null){
                        mViewW = mContainer.getWidth();
                        mViewH = mContainer.getHeight();
                    }
                }catch (Exception e) {
                    Logger.warn(TAG, e.getMessage());
                }

            }
            else
            {
                ThreadPool.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        showLogoViews();
                        try {
                            if(mContainer != null){
                                mViewW = mContainer.getWidth();
                                mViewH = mContainer.getHeight();
                            }
                        }catch(Exception e){
                            Logger.warn(TAG, e.getMessage());
                        }
                    }
                });
            }
        }catch (Exception e){
            Logger.error(TAG, "width <= height");
        }
	}

	/**
	 * Maps logo coordinates given in video pixels to container pixels, using scaleW =
	 * containerW/videoW and scaleH = containerH/videoH. When the video size is zero or the logo is
	 * null, an item gets the values left from the previous item (zeros for the first).
	 */
	private ArrayList<LogoItem> layoutLogos(ArrayList<LogoItem> retLogoList)
	{
		float tmpX = 0.0f;
		float tmpY = 0.0f;
		float ww = 0.0f;
		float hh = 0.0f;
		int alpha = 0;

		if (retLogoList == null || retLogoList.size() == 0)
			return retLogoList;
		if (mContainer == null)
			return retLogoList;

		//---------------取当前显示模式
        try{
            // If reading the container's mode throws, the value from setRenderMode stays.
            mRenderMode = ((IRenderView) mContainer).getViewRenderMode();
        }catch (Exception e) {
            Logger.warn(TAG, e.getMessage());
        }

		//取log列表
		for (int i = 0; i < retLogoList.size(); i++)
		{
			TVKLogo logo = retLogoList.get(i).logo;

			//--------------适配功能层
			if (mVideoH > 0 && mVideoW > 0 && logo != null)
			{
				//----宽的适配比例 就是拿业务层的view的宽高和视频的宽高得到缩小比例
				float scaleW = 0.0f;
				//----高的适配比例
				float scaleH = 0.0f;
				float scale = 0.0f;

				scaleW = (float) mContainer.getWidth() / mVideoW;
				scaleH = (float) mContainer.getHeight() / mVideoH;

				// Container relatively wider than the video, e.g. container 1920x1080 and video
				// 1280x960 give scaleW 1.5 and scaleH 1.125. The default mode scales by scaleH and
				// adds half the side gap: (1920-1440)/2 = 240, so logo x 40 becomes 285.
				if (((scaleW - scaleH) > 0.001))
				{
					alpha = logo.getAlpha();
					// Mode 6 multiplies by an extra scale: dewidth = 1280/960*1080 = 1440 and
					// scale = 1080/1440 = 0.75, so sizes use 1.125*0.75.
					if (mRenderMode == 6)
					{
						float dewidth = (float) mVideoW / mVideoH * mContainer.getHeight();
						scale = (float) mContainer.getHeight() / dewidth;
						ww = scaleH * logo.getWidth() * scale;
						hh = scaleH * logo.getHeight() * scale;
						tmpX = ((mContainer.getWidth() - scaleH * mVideoW * scale) / 2) + scaleH * logo.getX() * scale;
						tmpY = scaleH * logo.getY() * scale;
					} else if (mRenderMode == 2)
					{
						ww = scaleW * logo.getWidth();
						hh = scaleW * logo.getHeight();
						tmpX = scaleW * logo.getX();
						tmpY = scaleW * logo.getY();
					} else
					{
						ww = scaleH * logo.getWidth();
						hh = scaleH * logo.getHeight();
						tmpX = ((mContainer.getWidth() - scaleH * mVideoW) / 2) + scaleH * logo.getX();
						tmpY = scaleH * logo.getY();
					}

				} else
				{
					// Container relatively taller, or within 0.001 of the same ratio: scale by
					// width and add half the vertical gap to y; the render mode is not consulted
					// here.
					ww = scaleW * logo.getWidth();
					hh = scaleW * logo.getHeight();
					alpha = logo.getAlpha();
					tmpX = scaleW * logo.getX();
					tmpY = ((mContainer.getHeight() - (scaleW * mVideoH)) / 2) + scaleW * logo.getY();
				}
			}

			retLogoList.get(i).alpha = alpha;
			retLogoList.get(i).hh = hh;
			retLogoList.get(i).ww = ww;
			retLogoList.get(i).x = tmpX;
			retLogoList.get(i).y = tmpY;
		}
		return retLogoList;
	}

	//update logoView
	private void showLogoViews()
	{
		if (mPreviousContainer != null && mLogoTList != null)
		{
			for (int i = 0; i < mLogoTList.size(); i++)
				mPreviousContainer.removeView(mLogoTList.get(i).view);
		}
		mPreviousContainer = mContainer;
		ArrayList<LogoItem> retLogoList = getLogosForSize();

		retLogoList = layoutLogos(retLogoList);
		mLogoTList = retLogoList;
		if (retLogoList != null && retLogoList.size() > 0)
		{
			int ww, hh, marginX, marginY;

			try
			{
				for (int i = 0; i < retLogoList.size(); i++)
				{
					LogoItem logo = retLogoList.get(i);
					ww = (int) logo.ww;
					hh = (int) logo.hh;
					marginY = (int) logo.y;
					marginX = (int) (logo.x);
					FrameLayout.LayoutParams mLP = new FrameLayout.LayoutParams(ww, hh);
					// setMargins takes left, top, right, bottom, so with RIGHT|TOP gravity x acts
					// as the right margin and y as the top margin.
					mLP.setMargins(0, marginY, marginX, 0);
					mLP.gravity = Gravity.RIGHT | Gravity.TOP;

					LogoFadeTask mFadeTimer = new LogoFadeTask(logo.view, logo.alpha);
					// Ticks every 20 ms from time 0; the future is passed in afterwards, so the
					// task can only cancel itself once it has been set.
					mFadeTimer.setFuture(ThreadPool.getScheduler().scheduleAtFixedRate(mFadeTimer, 0, 20, TimeUnit.MILLISECONDS));
					Logger.info(TAG, "logoW=" + logo.ww + "::logoH" + logo.hh + "x=" + logo.x + "y=" + logo.y);
					// A view still attached elsewhere is detached first, since addView rejects a
					// child that already has a parent.
					if (logo.view.getParent() != null)
					{
						((ViewGroup)(ViewGroup)logo.view.getParent()).removeView(logo.view);
						mContainer.addView(logo.view, mLP);
					} else
					{
						mContainer.addView(logo.view, mLP);
					}
				}
			} catch(Exception e){
                Logger.warn(TAG, e.getMessage());
            } catch (OutOfMemoryError e){
                Logger.warn(TAG, e.getMessage());
            }
		}

		mState = 3;
		mLogoShown = true;
		Logger.info(TAG, "logoShowImageView, done ");

	}

	//surfaceView
	private void drawLogoSurface()
	{
		ArrayList<LogoItem> retLogoList = getLogosForSize();

		retLogoList = layoutLogos(retLogoList);

		mLogoTList = retLogoList;

		if (!mSurfaceReady || mState == 4 || mState == 5 )
		{
			mThemeChanged = true;
		}
		else
		{
			SurfaceHolder holder = null;
			Canvas canvas = null;
			try
			{
				holder = mSurfaceView.getHolder();
				canvas = holder.lockCanvas();
				if (canvas != null)
				{
					mDrawing = true;
					if (retLogoList != null && retLogoList.size() > 0)
					{
						// On API 18 a square container gets an empty post and no drawing;
						// otherwise the canvas is cleared, with drawColor CLEAR on API 18 and a
						// CLEAR-mode paint elsewhere.
						if (Build.VERSION.SDK_INT == 18)
						{
							if (mContainer.getWidth() == mContainer.getHeight())
							{
								mSurfaceView.getHolder().unlockCanvasAndPost(canvas);
								mDrawing = false;
								mState = 3;
								return;
							}
							canvas.drawColor(0, PorterDuff.Mode.CLEAR);
						}
						else
						{
							Paint mPaint2 = new Paint();
							mPaint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
							canvas.drawPaint(mPaint2);
							mPaint2.setXfermode(new PorterDuffXfermode(
									PorterDuff.Mode.SRC));
						}
						for (int i = 0; i < retLogoList.size(); i++)
						{
							LogoItem logo = retLogoList.get(i);
							Bitmap map = logo.view.getBitmap();
							if (map == null)
							{
								// The bitmap is not downloaded yet. The flag lets onLoaded
								// schedule another redraw once it arrives.
								mThemeChanged = true;
							} else
							{
								// On API 18 a logo whose top is at or below the container's bottom
								// is skipped and a redraw is flagged.
								if (Build.VERSION.SDK_INT == 18  && mContainer.getHeight() <= logo.y)
								{
										mThemeChanged = true;
										continue;
								}
								Rect src = new Rect(0, 0, map.getWidth(), map.getHeight());
								// The rectangle is measured from the right edge: with width 1920,
								// x 285, ww 90, y 30 and hh 45 it spans 1545..1635 horizontally
								// and 30..75 vertically.
								Rect draw = new Rect((int) (mContainer.getWidth() - logo.x -logo.ww), (int) logo.y, (int) (mContainer.getWidth() - logo.x), (int) (logo.y+logo.hh));
								Logger.info(TAG, "logoW=" + (int) (mContainer.getWidth() - logo.x -logo.ww) + "::logoH" + (int) logo.y + "HH="+(int) (mContainer.getWidth() - logo.x) +"ww=" +(int) (logo.y+logo.hh));
								Paint mPaint = new Paint();
								// Percentage to 0..255, e.g. alpha 80 gives 204.
								mPaint.setAlpha(logo.alpha * 255 / 100);
								mPaint.setFilterBitmap(true);
								canvas.drawBitmap(logo.view.getBitmap(), src, draw, mPaint);
							}

						}
					}
					mSurfaceView.getHolder().unlockCanvasAndPost(canvas);
					mDrawing = false;
				}
			}catch (Throwable e){
                Logger.info(TAG, e.toString());
                // A throw after lockCanvas leaves mDrawing true, so the canvas is still posted to
                // release the lock.
                if (mDrawing)
                {
                    mDrawing = false;
                    try
                    {
                        holder.unlockCanvasAndPost(canvas);
                    } catch (Throwable t)
                    {
                        Logger.info(TAG, t.toString());
                    }
                }
            }
		}

		mState = 3;
		mLogoShown = true;
		Logger.info(TAG, "logoShowSurface, done ");
	}

	/**
	 * Flags a surface draw that could not finish: surface not ready, destroyed, or a bitmap
	 * missing. Cleared by surfaceChanged, onLoaded and clearLogos.
	 */
	private boolean mThemeChanged = false;
	/**
	 * Shared by every download task. onLoaded ignores the bitmap and only queues a delayed
	 * relayout in surface mode when a redraw is pending and the surface is ready; onError only
	 * logs.
	 */
	private LogoDownloadTask.LogoCallback downloadCallback = new LogoDownloadTask.LogoCallback()
	{

		@Override
		public void onLoaded(Bitmap bitmap)
		{
			if (mContainer != null && ((IRenderView) mContainer).getCurrentDisplayView() instanceof SurfaceView && mThemeChanged && mSurfaceReady)
			{
				mThemeChanged = false;
				if (mHandler != null)
				{
					mHandler.sendEmptyMessageDelayed(6, 300);
					mState = 2;
				}
			}
		}

		@Override
		public void onError(int statusCode)
		{
			Logger.info(TAG, "download onFailure ");
		}
	};

	/**
	 * Runs on the handler thread for message 3. It sets state 4 and drops the caches at once,
	 * while view removal is posted to the main thread. After that removal, releaseResources is
	 * queued back onto the handler.
	 */
	public void clearLogos()
	{
		mLogoShown = false;
		mState = 4;
		mThemeChanged = false;
		mRenderMode = 0;
		// releaseResources runs in turn with the handler's messages, and not once a load after
		// this clear has set the state back from 4.
		final LogoHandler handler = mHandler;
		final Runnable releaseIfCleared = new Runnable() {
			public void run() {
				if (mState == 4)
					releaseResources();
			}
		};
		ThreadPool.postToMainThread(new Runnable() {
			public void run() {
				try {
                    if (mContainer != null) {
                        if (((IRenderView) mContainer).getCurrentDisplayView() instanceof SurfaceView) {
                            // On API 18 in state 5 the overlay surface is left in place.
                            if (!mDrawing && mSurfaceView != null && (mState != 5 || Build.VERSION.SDK_INT != 18)) {
								mContainer.removeView(mSurfaceView);
                            }
                        } else {
                            if (mLogoTList != null)
                                for (int i = 0; i < mLogoTList.size(); i++) {
                                    if (mContainer != null)
                                        mContainer.removeView(mLogoTList.get(i).view);
                                }

                        }
                        mViewW = 0;
                        mViewH = 0;
                    }

                    // Posted from both the normal path and the catch, so the release is attempted
                    // whether or not the removal threw.
                    handler.post(releaseIfCleared);
                }catch(Exception e){
                    handler.post(releaseIfCleared);
                }
				mViewInited = false;
			}
		});
		// Clearing empties the list object itself, which may also be the list held by a cached
		// LogoSet.
		if (mLogoRList != null)
		{
			mLogoRList.clear();
			mLogoRList = null;
		}

		if (logoMap != null)
		{
			logoMap.clear();
			logoMap = null;
		}
	}

	//release resource
	private void releaseResources()
	{
		mState = 5;
		mContainer = null;
		mPreviousContainer = null;
		mSurfaceView = null;
		mChangingDef = false;

		if (mThread != null)
		{
			HandlerThreadPool.getInstance().recycle(mThread, mHandler);
			mThread = null;
		}

		if (mHandler != null)
		{
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}

		if (mLogoTList != null)
		{
			mLogoTList.clear();
			mLogoTList = null;
		}
	}

	//create timer for update logo alpha
	private static class LogoFadeTask extends TimerTask
	{
		private ImageView imageview;
		private int step = 1;
		private int maxAlpha = 0;
		private Future<?> future = null;

		public LogoFadeTask(ImageView iv, int alpha)
		{
			super();
			imageview = iv;
			maxAlpha = alpha * 250 / 100;
		}

		public void setFuture(Future<?> future){
			this.future = future;
		}

		@Override
		public void run()
		{
			ThreadPool.postToMainThread(new Runnable() {
				public void run() {
					if (step > 2 && future != null)
					{
						future.cancel(true);
						Logger.info(TAG, "logo timer canceld");
						return;
					}
					// ImageView.setImageAlpha exists only from API 16; older versions use
					// setAlpha(int).
					if (Build.VERSION.SDK_INT < 16)
					{
						if (maxAlpha > 0)
							imageview.setAlpha(maxAlpha * step / 2);
					} else
					{
						if (maxAlpha > 0)
							imageview.setImageAlpha(maxAlpha * step / 2);
					}
					step += 1;
				}
			});
		}
	}

	//set current render mode
	public void setRenderMode(int mode)
	{
		mRenderMode = mode;
	}

	//create the handler thread
	private void ensureHandlerThread()
	{
        try{
            if (mThread == null)
            {
                mThread = HandlerThreadPool.getInstance().obtain("TVK_DrawLogo");
                mHandler = new LogoHandler(mThread.getLooper());
            }
        }catch (OutOfMemoryError e){
            Logger.warn(TAG, e.getMessage());
        }
	}

	@Override
	public void onEvent(int eventType, int arg1, int arg2, String errMsg, Object info)
	{
		Message msg = new Message();

		switch (eventType)
		{

			case 0: // vod video info
				if (info == null || !(info instanceof TVKVideoInfo))
				{
					break;
				}
				if (((TVKVideoInfo) info).getLogoList() == null || ((TVKVideoInfo) info).getLogoList().size() <= 0)
				{
					mLogoRList = null;
					return;
				}

				ensureHandlerThread();

				msg.what = 1;
				LogoRequest request = new LogoRequest();
				// A missing current definition gives a null def, so the set is not cached in
				// logoMap.
				request.def = ((TVKVideoInfo) info).getCurDefinition() == null ? null :((TVKVideoInfo) info).getCurDefinition().getDefn();
				request.logoRList = ((TVKVideoInfo) info).getLogoList();
				request.videoW = ((TVKVideoInfo) info).getWidth();
				request.videoH = ((TVKVideoInfo) info).getHeight();
				msg.obj = request;
				break;

			case 1: // live video info
				if (info == null || !(info instanceof TVKLiveVideoInfo))
				{
					break;
				}
				if (((TVKLiveVideoInfo) info).getLogoList() == null || ((TVKLiveVideoInfo) info).getLogoList().size() <= 0)
				{
					mLogoRList = null;
					return;
				}

				ensureHandlerThread();

				msg.what = 1;
				LogoRequest liveInfo = new LogoRequest();
				liveInfo.def = ((TVKLiveVideoInfo) info).getCurDefinition() == null ? null :((TVKLiveVideoInfo) info).getCurDefinition().getDefn();
				liveInfo.logoRList = ((TVKLiveVideoInfo) info).getLogoList();

				msg.obj = liveInfo;
				break;

			case 3000: // view size changed
				msg.what = 2;
				msg.arg1 = arg1;//videow
				msg.arg2 = arg2;//videoh
				msg.obj = info;//new view
				break;

			case 3001: // render mode changed
				msg.what = 4;
				msg.arg1 = arg1;
				break;

			case 107: // definition switch
				// The definition-switch flag is set only when reset_del_view is off and switchDefn
				// is "true"; the event itself sends nothing.
				if (info != null && !TVKMediaPlayerConfig.PlayerConfig.reset_del_view.getValue())
				{
					String change = (String) ((Map) info).get("switchDefn");
					if (!TextUtils.isEmpty(change) && change.equals("true"))
					{
						mChangingDef = true;
						return;
					}
				}
				break;

			case 510:
				msg.what = 3;
				break;

			case 2002:
				msg.what = 3;
				msg.obj = info;
				break;

			case 2001: // render view removed
				if (mChangingDef && !TVKMediaPlayerConfig.PlayerConfig.reset_del_view.getValue())
				{
					mChangingDef = false;
					return;
				}
				msg.what = 3;
				msg.obj = info;
				break;

			case 1000: // player reset
				msg.what = 5;
				break;

			case 3002: // render view prepared
				msg.what = 7;
				msg.obj = info;
				break;

			default:
				break;

		}
		// Read once into a local, since releaseResources on the handler thread can null the field.
		LogoHandler handler = mHandler;
		if (handler != null)
			handler.sendMessage(msg);
	}

}
