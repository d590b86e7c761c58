/*
 * Draws logos over a video player, either as image views added to the player's ViewGroup or as
 * bitmaps painted onto an overlay SurfaceView, depending on whether the player's current display
 * view is a SurfaceView. Player events reach onEvent, which turns them into messages for a
 * LogoHandler on a pooled handler thread; that thread loads logo metadata and starts bitmap
 * downloads, lays logos out once sizes are known, and runs stop and reset. View changes are posted
 * to the main thread, so fields such as playerView, state, drawing and displayedLogoItems are
 * shared by both threads without locking. An integer state gates the work, and a delayed
 * UPDATE_VIEW_SIZE message does the actual drawing.
 */
package com.tencent.qqlive.multimedia.tvkplayer.plugin.logo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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

/**
 * 集成了台标的功能管理器
 */

public class LogoManager2 implements PlayerEventListener {

    private static String TAG = "Mediaplayermgr";
    private static String SOURCE_FILE_NAME = "TVKLogoMgrV2.java";
    private Context context;
    private ViewGroup playerView;
    private ViewGroup previousView;
    private int viewWidth;
    private int viewHeight;
    private int videoWidth;        //视频宽
    private int videoHeight;        //视频高
    /**
     * Layout mode read from the player view in computeLogoRects, where values 6 and 2 pick their
     * own formulas; SET_RENDER_MODE sets it and stop sets it to 0.
     */
    private int renderMode;
    /**
     * Values seen here: 1 after a fresh load, 2 while an UPDATE_VIEW_SIZE is queued, 3 once logos
     * are shown or drawn, 4 after stop, 5 after reset; addLogo refuses in 2, 4 and 5 and
     * drawLogoOnSurface defers in 4 and 5.
     */
    private int state = 1;
    /**
     * Together with unchanged view and video sizes, lets addLogo skip a repeat request.
     */
    private boolean logoShown = false;
    /**
     * Items from the latest download; getCurrentLogoItems falls back to them when no cached entry
     * matches the video size.
     */
    private ArrayList<LogoItem> logoItems;
    /**
     * Items last laid out; their views are what removeOldLogoViews, stop and the next
     * showLogoViews take off the parent.
     */
    private ArrayList<LogoItem> displayedLogoItems;
    /**
     * Keyed by definition string; each entry remembers the video size its logos were loaded for.
     */
    private HashMap<String, LogoCacheEntry> logoCache;
    private AspectSurfaceView surfaceView;
    /**
     * Written by the SurfaceHolder callbacks on the main thread; drawLogoOnSurface locks the
     * canvas only while it is true.
     */
    private boolean surfaceReady = false;
    /**
     * Makes initSurfaceView run once per attached player; stop and a null SET_VIEW_GROUP clear it
     * so the overlay is built again.
     */
    private boolean viewInitialized = false;
    private HandlerThread mHandlerThread = null;
    private LogoHandler mHandler;
    /**
     * True between lockCanvas and unlockCanvasAndPost; the main-thread removers leave the overlay
     * attached while it is set.
     */
    private boolean drawing = false;
    /**
     * Set by event 107 with switchDefn "true"; the next event 2001 then clears it and sends no
     * STOP.
     */
    private boolean switchingDefinition = false;
    /**
     * Marks a surface draw that could not finish (no surface, stopped, or a bitmap not yet loaded)
     * so onLoaded can schedule another.
     */
    private boolean surfaceNeedsRedraw = false;
    /**
     * In pixels; a cache entry matches when both dimensions differ by less than this, e.g.
     * 1280x720 against 1270x710 matches (10, 10) but against 1280x746 does not (26).
     */
    private int matchThreshold = 25;

    public LogoManager2(Context context) {
        this.context = context;
    }

    /**
     * Logo items of one definition together with the video size they were loaded for.
     */
    private class LogoCacheEntry {
        int videoWidth;
        int videoHeight;
        String definition;
        ArrayList<LogoItem> items;
    }

    /**
     * Carried as the obj of a LOAD_LOGO message; live events leave both sizes at 0.
     */
    private static class LogoLoadParams {
        private String definition;
        private ArrayList<TVKLogo> logos;
        private int videoHeight;
        private int videoWidth;
    }

    /**
     * Runs every message on the pooled thread, so downloadLogo, addLogo, updateViewSize, stop and
     * reset never overlap each other.
     */
    private class LogoHandler extends Handler {

        public LogoHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case LOAD_LOGO:
                    LogoLoadParams params = (LogoLoadParams) msg.obj;
                    downloadLogo(params);
                    break;
                case ADD_LOGO:
                    addLogo(msg.arg1, msg.arg2, (ViewGroup) msg.obj);
                    break;
                case SET_RENDER_MODE:
                    setViewRenderMode(msg.arg1);
                    break;
                case RESET:
                    reset();
                    break;
                case SET_VIEW_GROUP:
                    // A null view detaches: the old view is kept in previousView for
                    // removeOldLogoViews, video size is zeroed so the next addLogo is not taken as
                    // a repeat, and viewInitialized is cleared so the overlay is rebuilt.
                    if (msg.obj == null) {
                        previousView = playerView;
                        playerView = null;
                        videoHeight = 0;
                        videoWidth = 0;
                        logoShown = false;
                        viewInitialized = false;
                        removeOldLogoViews();
                        break;
                    }
                    // An object that is not a ViewGroup throws ClassCastException, which is
                    // logged, and playerView keeps its old value.
                    try {
                        playerView = (ViewGroup) msg.obj;
                    } catch (Exception e) {
                        Logger.warn(TAG, e.getMessage());
                    }
                    break;
                case UPDATE_VIEW_SIZE:
                    updateViewSize();
                    break;
                case STOP:
                    stop();
                    break;
            }
        }
    }

    /**
     * On the main thread, takes logos off previousView: the overlay surface when its display view
     * is a SurfaceView, otherwise each displayed image view. previousView is cleared in both
     * branches, so a second run does nothing; the IRenderView cast throws for other views and is
     * caught and logged.
     */
    private void removeOldLogoViews() {

        ThreadPool.postToMainThread(new Runnable() {
            @Override
            public void run() {

                try {

                    if (previousView != null) {

                        if (((IRenderView) previousView).getCurrentDisplayView() instanceof SurfaceView) {

                            if (!drawing) {
                                previousView.removeView(surfaceView);
                            }
                            previousView = null;

                        } else {
                            if (displayedLogoItems != null) {
                                for (int i = 0; i < displayedLogoItems.size(); i++) {
                                    if (previousView != null) {
                                        previousView.removeView(displayedLogoItems.get(i).logoView);
                                    }
                                }
                            }
                            previousView = null;
                        }
                    }
                } catch (Exception e) {
                    Logger.warn(TAG, e.getMessage());
                }
            }
        });
    }

    /**
     * check if logoList is valid
     */
    private boolean hasValidLogo(ArrayList<TVKLogo> logos) {
        // True when at least one logo is visible with positive width and height; null or empty
        // input gives false.
        boolean isLogoValid = false;
        if (logos == null || logos.size() == 0) {
            return false;
        }

        for (int i = 0; i < logos.size(); i++) {
            if ((logos.get(i).isVisible())
                    && logos.get(i).getWidth() > 0
                    && logos.get(i).getHeight() > 0) {
                isLogoValid = true;
            }
        }

        return isLogoValid;
    }

    /**
     * load logos
     */
    public void downloadLogo(LogoLoadParams params) {
        ArrayList<TVKLogo> logos = params.logos;
        String defn = params.definition;
        int mVideoWidth = params.videoWidth;
        int mVideoHeight = params.videoHeight;

        // The cache is kept here, so getCurrentLogoItems can still match an earlier definition by
        // video size.
        if (!hasValidLogo(logos)) {
            logoItems = null;
            Logger.error(TAG, "downloadLogo, isLogoValid");
            return;
        }

        logoShown = false;
        state = 1;
        if (null == logoCache) {
            logoCache = new HashMap<>();
        }

        // A cached definition keeps its items, and logoItems is set to them.
        if (!TextUtils.isEmpty(defn) && logoCache.containsKey(defn)) {
            Logger.info(TAG, "downloadLogo, def error, defn: " + defn);
            logoItems = logoCache.get(defn).items;
            return;
        }
        Logger.info(TAG, "downloadLogo, state : " + state);
        ArrayList<LogoItem> currentLogoItems = new ArrayList<>();

        for (int i = 0; i < logos.size(); i++) {
            if (!logos.get(i).isVisible() || logos.get(i).getWidth() <= 0 || logos.get(i).getHeight() <= 0) {
                continue;
            }
            LogoItem item = new LogoItem();
            LogoView view = new LogoView(context);
            item.logo = logos.get(i);
            item.logoView = view;
            LogoDownloadTask downloadTask = new LogoDownloadTask(context, logoDownloadListener, view);
            try {
                // Arguments go in the order url, md5, id, then version as a string.
                downloadTask.execute(
                        new String[]{logos.get(i).getUrl(),
                                logos.get(i).getMd5(),
                                logos.get(i).getId(), String.valueOf(logos.get(i).getVersion())});
            } catch (OutOfMemoryError o) {
                Logger.printException(TAG, o);
            } catch (Exception e) {
                Logger.printException(TAG, e);
            }
            // The item is kept whether or not starting its download threw.
            currentLogoItems.add(item);
        }
        logoItems = currentLogoItems;

        // Sizes come from the params, which for live events are 0, so such entries only match a
        // video size below the threshold.
        if (!TextUtils.isEmpty(defn)) {
            LogoCacheEntry entry = new LogoCacheEntry();
            entry.videoWidth = mVideoWidth;
            entry.videoHeight = mVideoHeight;
            entry.items = currentLogoItems;
            entry.definition = defn;
            logoCache.put(defn, entry);
        }
        // Does nothing when a handler thread already exists.
        ensureHandlerThread();
    }

    /**
     * Only for a SurfaceView display: posts to the main thread the creation of an
     * AspectSurfaceView that fills the player, centered, told the video size and render mode; its
     * callbacks track whether the surface exists and queue redraws.
     */
    private void initSurfaceView() {
        if (((IRenderView) playerView).getCurrentDisplayView() instanceof SurfaceView) {
            ThreadPool.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        surfaceView = new AspectSurfaceView(context);
                        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

                            @Override
                            public void surfaceDestroyed(SurfaceHolder holder) {
                                // With no surface any later draw is deferred, so a redraw is
                                // marked as owed.
                                surfaceReady = false;
                                surfaceNeedsRedraw = true;
                            }

                            @Override
                            public void surfaceCreated(SurfaceHolder holder) {
                                surfaceReady = true;

                            }

                            @Override
                            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                                surfaceNeedsRedraw = false;
                                if (mHandler != null) {
                                    Logger.info(TAG, "surfaceChanged ");

                                    // On API 18 changes with a non-positive size or with height
                                    // not below width are ignored, e.g. 1080x1920, and a queued
                                    // update is dropped so only one stays pending; on other levels
                                    // each change queues another.
                                    if (Build.VERSION.SDK_INT == 18) {
                                        if (playerView == null || width <= 0 || height <= 0 || playerView.getHeight() <= 0 || playerView.getWidth() <= 0) {
                                            Logger.error(TAG, "asurfaceChanged ddLogo, size invalid");
                                            return;
                                        }

                                        if (height >= width) {
                                            Logger.error(TAG, "width = " + width + "= height = " + height);
                                            return;
                                        }

                                        mHandler.removeMessages(UPDATE_VIEW_SIZE);
                                    }

                                    mHandler.sendEmptyMessageDelayed(UPDATE_VIEW_SIZE, 300);
                                    state = 2;
                                }
                            }
                        });
                        Logger.info(TAG, "initview ");
                        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        fl.gravity = Gravity.CENTER;
                        if (playerView != null) {
                            // Removing first keeps the overlay from being added twice; zeroing the
                            // recorded view size stops addLogo from treating the next call as a
                            // repeat.
                            playerView.removeView(surfaceView);
                            viewWidth = 0;
                            viewHeight = 0;
                        }
                        surfaceView.setVideoSize(videoWidth, videoHeight, renderMode);
                        playerView.addView(surfaceView, fl);
                    } catch (Exception e) {
                        Logger.info(TAG, "initview, has exception: " + e.toString());
                    }
                }
            });
        }
    }

    /**
     * add logo on view
     *
     * @param videoWidth  视频宽
     * @param videoHeight 视频高
     * @param v 播放器相关viewgroup
     */
    public void addLogo(int videoWidth, int videoHeight, ViewGroup v) {
        if (!((v == null) || (videoWidth <= 0) || (videoHeight <= 0) || (v.getHeight() <= 0) || (v.getWidth() <= 0))) {
            if (logoShown) {
                if ((v.getWidth() == viewWidth && v.getHeight() == viewHeight && videoWidth == this.videoWidth && videoHeight == this.videoHeight && playerView == v)) {
                    Logger.error(TAG, "addLogo, size invalid, not equal");
                    return;
                }
            }
        } else {
            Logger.error(TAG, "addLogo, size invalid");
            return;
        }


        if ((logoCache == null || logoCache.size() == 0)
                && (logoItems == null || logoItems.size() == 0)) {
            Logger.error(TAG, "addLogo, mLogoRList invalid");
            return;
        }

        // A queued update, a stop or a reset blocks new requests until it finishes.
        if (state == 2 || state == 5 || state == 4) {
            Logger.error(TAG, "addLogo, state error: " + state);
            return;
        }

        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        // The old view is kept so showLogoViews can take its image views off it.
        previousView = playerView;
        playerView = v;

        if (playerView == null) {
            return;
        }

        if (!viewInitialized) {
            initSurfaceView();
            viewInitialized = true;
        }


        // On API 18 a view with height at or above width is skipped, and a queued update is
        // removed so the new one is the only one.
        if (Build.VERSION.SDK_INT == 18) {

            if (playerView.getHeight() >= playerView.getWidth()) {
                Logger.error(TAG, "width <= height");
                return;
            }
            mHandler.removeMessages(UPDATE_VIEW_SIZE);
        }
        state = 2;
        // State 2 stays until the queued update draws, so further addLogo calls return early
        // meanwhile.
        mHandler.sendEmptyMessageDelayed(UPDATE_VIEW_SIZE, 300);

    }

    /**
     * get the logos of the cached definition whose video size matches the current video,
     * otherwise the latest downloaded logos
     */
    private ArrayList<LogoItem> getCurrentLogoItems() {

        String defn = "";
        ArrayList<LogoItem> resultList = new ArrayList<>();

        if (logoCache != null && logoCache.size() > 0) {
            try {
                for (LogoCacheEntry entry : logoCache.values()) {
                    if (Math.abs(videoWidth - entry.videoWidth) < matchThreshold &&
                            Math.abs(videoHeight - entry.videoHeight) < matchThreshold) {
                        defn = entry.definition;
                        break;
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, "getCurrentLogoInfo error");
            }
        }

        // Copying means stop's clearing of logoItems and the cache does not empty the list kept as
        // displayedLogoItems.
        if (!TextUtils.isEmpty(defn) && logoCache != null && logoCache.size() > 0) {
            resultList.addAll(logoCache.get(defn).items);
        } else if (logoItems != null) {
            resultList.addAll(logoItems);
        } else {
            resultList = logoItems;
        }

        return resultList;
    }

    /**
     * show logos and refresh viewsize
     */
    private void updateViewSize() {

        try {

            if (playerView == null ||
                    ((IRenderView) playerView).getCurrentDisplayView() == null ||
                    !(((IRenderView) playerView).getCurrentDisplayView() instanceof SurfaceView)) {
                ThreadPool.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        showLogoViews();

                        try {
                            if (playerView != null) {
                                viewWidth = playerView.getWidth();
                                viewHeight = playerView.getHeight();
                            }
                        } catch (Exception e) {
                            Logger.warn(TAG, e.getMessage());
                        }
                    }
                });
            } else {
                // Surface canvases can be locked from a non-UI thread, so drawing stays on the
                // handler thread.
                drawLogoOnSurface();
                try {
                    if (playerView != null) {
                        viewWidth = playerView.getWidth();
                        viewHeight = playerView.getHeight();
                    }
                } catch (Exception e) {
                    Logger.warn(TAG, e.getMessage());
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "width <= height");
        }

    }

    /**
     * Maps each logo's box from video pixels into display pixels. When the view is relatively
     * wider than the video (wRatio above hRatio by more than 0.001) the height ratio scales and
     * the width is centered; otherwise the width ratio scales and the height is centered. E.g.
     * view 2400x1080, video 1280x720 gives wRatio 1.875, hRatio 1.5, so in the default mode logoW
     * = 1.5*x + (2400-1920)/2 = 1.5*x + 240.
     */
    private ArrayList<LogoItem> computeLogoRects(ArrayList<LogoItem> logoItems) {

        float tempLogoW = 0.0f;
        float tempMarginTop = 0.0f;
        float tempLogoWidth = 0.0f;
        float tempLogoHeight = 0.0f;
        int tempLogoAlpha = 0;
        final ViewGroup v = playerView;

        // Null or empty input, or no player, is returned unchanged.
        if (logoItems == null) {
            return logoItems;
        }

        if (logoItems.size() == 0 || playerView == null) {
            return logoItems;
        }

        try {
            // The view's own mode overrides what SET_RENDER_MODE stored; on failure the last value
            // stays.
            renderMode = ((IRenderView) playerView).getViewRenderMode();
        } catch (Exception e) {
            Logger.warn(TAG, e.getMessage());
        }

        View displayView;
        // The overlay supplies the size when the display is a SurfaceView and the overlay exists;
        // otherwise the player view does.
        if ((((IRenderView) playerView).getCurrentDisplayView() instanceof SurfaceView) && surfaceView != null) {
            displayView = surfaceView;
        } else {
            displayView = playerView;
        }

        for (int i = 0; i < logoItems.size(); i++) {
            TVKLogo vLogo = logoItems.get(i).logo;
            // When the video size is unknown or the logo is null, the values from the previous
            // item (zeros for the first) are written.
            if (videoHeight > 0 && videoWidth > 0 && vLogo != null) {
                float wRatio = (float) displayView.getWidth() / videoWidth;
                float hRatio = (float) displayView.getHeight() / videoHeight;

                if (wRatio - hRatio > 0.001) {
                    tempLogoAlpha = vLogo.getAlpha();
                    // scaleRatio reduces to videoHeight/videoWidth, e.g. 720/1280 = 0.5625,
                    // shrinking the height-scaled box and its offset by that factor.
                    if (renderMode == 6) {
                        float scaleRatio = (float) displayView.getHeight() / ((float) videoWidth / videoHeight * displayView.getHeight());
                        //台标显示参数
                        tempLogoWidth = hRatio * vLogo.getWidth() * scaleRatio;
                        tempLogoHeight = hRatio * vLogo.getHeight() * scaleRatio;
                        tempLogoW = hRatio * vLogo.getX() * scaleRatio + ((displayView.getWidth() - hRatio * videoWidth * scaleRatio) / 2);
                        tempMarginTop = hRatio * vLogo.getY() * scaleRatio;
                    } else if (renderMode == 2) {
                        tempLogoWidth = wRatio * vLogo.getWidth();
                        tempLogoHeight = wRatio * vLogo.getHeight();
                        tempLogoW = wRatio * vLogo.getX();
                        tempMarginTop = wRatio * vLogo.getY();
                    } else {
                        tempLogoWidth = hRatio * vLogo.getWidth();
                        tempLogoHeight = hRatio * vLogo.getHeight();
                        tempLogoW = hRatio * vLogo.getX()
                                + ((displayView.getWidth() - hRatio * videoWidth) / 2);
                        tempMarginTop = hRatio * vLogo.getY();
                    }
                } else {
                    // Width-bound: e.g. view 1920x1080, video 1280x720 gives both ratios 1.5, so
                    // marginTop = 1.5*y + (1080-1080)/2 = 1.5*y.
                    tempLogoWidth = wRatio * vLogo.getWidth();
                    tempLogoHeight = wRatio * vLogo.getHeight();
                    tempLogoAlpha = vLogo.getAlpha();
                    tempLogoW = wRatio * vLogo.getX();
                    tempMarginTop = (float) (wRatio * vLogo.getY() + (displayView.getHeight() - wRatio * videoHeight) / 2);
                }
            }

            logoItems.get(i).alpha = tempLogoAlpha;
            logoItems.get(i).logoHeight = tempLogoHeight;
            logoItems.get(i).logoWidth = tempLogoWidth;
            logoItems.get(i).logoW = tempLogoW;
            logoItems.get(i).marginTop = tempMarginTop;
        }

        return logoItems;
    }

    /**
     * Runs on the main thread: removes the previous image views, lays out the current items and
     * adds each LogoView at top-right with a fade-in. Sets state 3 and logoShown even when nothing
     * was added.
     */
    private void showLogoViews() {

        ArrayList<LogoItem> items;

        if (previousView != null && displayedLogoItems != null) {
            for (int i = 0; i < displayedLogoItems.size(); i++) {
                previousView.removeView(displayedLogoItems.get(i).logoView);
            }
        }

        previousView = playerView;
        items = getCurrentLogoItems();
        computeLogoRects(items);
        displayedLogoItems = items;

        if (items != null && items.size() > 0) {

            try {

                for (int i = 0; i < items.size(); i++) {

                    LogoItem item = items.get(i);

                    FrameLayout.LayoutParams fllp = new FrameLayout.LayoutParams((int) item.logoWidth, (int) item.logoHeight);
                    // logoW becomes the right margin, so with RIGHT gravity it is the offset from
                    // the view's right edge.
                    fllp.setMargins(0, (int) item.marginTop, (int) item.logoW, 0);
                    fllp.gravity = Gravity.TOP | Gravity.RIGHT;

                    //实现透明动画效果
                    LogoFadeTask fadeTask = new LogoFadeTask(item.logoView, item.alpha);
                    // Runs every 20 ms from now; the task cancels itself through the future after
                    // raising the alpha.
                    Future<?> future = ThreadPool.getScheduledExecutor().scheduleAtFixedRate(fadeTask, 0, 20, TimeUnit.MILLISECONDS);
                    fadeTask.setFuture(future);
                    Logger.info(TAG, "logoW=" + item.logoWidth + "::logoH" + item.logoHeight + "x=" + item.logoW + "y=" + item.marginTop);

                    // A view can have only one parent, and addView throws if it already has one,
                    // so it is detached first.
                    if (item.logoView.getParent() != null) {
                        ((ViewGroup) item.logoView.getParent()).removeView(item.logoView);
                        playerView.addView(item.logoView, fllp);
                    } else {
                        playerView.addView(item.logoView, fllp);
                    }

                }

            } catch (Exception e) {
                Logger.warn(TAG, e.getMessage());
            } catch (OutOfMemoryError e) {
                Logger.warn(TAG, e.getMessage());
            }
        }

        state = 3;
        logoShown = true;
        Logger.info(TAG, "logoShowImageView, done ");
    }

    /**
     * Runs on the handler thread. Defers when the surface is missing or state is 4 or 5, marking a
     * redraw. Otherwise locks the canvas, clears it, and draws each bitmap scaled into its box
     * with its alpha. Sets state 3 and logoShown in every case.
     */
    private void drawLogoOnSurface() {
        ArrayList<LogoItem> items = getCurrentLogoItems();
        items = computeLogoRects(items);
        displayedLogoItems = items;

        if (!surfaceReady || state == 4 || state == 5) {
            surfaceNeedsRedraw = true;
        } else {

            SurfaceHolder holder = null;
            Canvas canvas = null;
            try {
                holder = surfaceView.getHolder();
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    drawing = true;

                    if (items != null && items.size() > 0) {

                        // On API 18 a square player posts the canvas untouched.
                        if (Build.VERSION.SDK_INT == 18 && playerView.getWidth() == playerView.getHeight()) {
                            surfaceView.getHolder().unlockCanvasAndPost(canvas);
                            drawing = false;
                            state = 3;
                            return;
                        }

                        // API 18 clears with drawColor; other levels clear through a CLEAR paint
                        // so old logos vanish before redrawing.
                        if (Build.VERSION.SDK_INT == 18) {
                            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        } else {
                            Paint paint = new Paint();
                            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                            canvas.drawPaint(paint);
                            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                        }

                        for (int i = 0; i < items.size(); i++) {

                            LogoItem item = items.get(i);
                            Bitmap bitmap = item.logoView.getBitmap();

                            // A bitmap not downloaded yet marks a redraw, which onLoaded then
                            // queues once the surface is ready.
                            if (bitmap == null) {
                                surfaceNeedsRedraw = true;
                            } else if (Build.VERSION.SDK_INT == 18 && playerView.getHeight() <= item.marginTop) {
                                surfaceNeedsRedraw = true;
                            } else {
                                Rect rect1 = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                                // Box measured from the right edge, e.g. surface width 1920, logoW
                                // 60, logoWidth 150, marginTop 40, logoHeight 50 gives (1710, 40,
                                // 1860, 90).
                                Rect rect = new Rect((int) (surfaceView.getWidth() - item.logoW - item.logoWidth), (int) item.marginTop, (int) (surfaceView.getWidth() - item.logoW), (int) (item.marginTop + item.logoHeight));
                                Logger.info(TAG, "logoW=" + (int) (surfaceView.getWidth() - item.logoW - item.logoWidth) + "::logoH" + (int) item.marginTop + "HH=" + (int) (surfaceView.getWidth() - item.logoW) + "ww=" + (int) (item.marginTop + item.logoHeight));

                                Paint paint = new Paint();
                                // alpha is a percentage: 80 gives 255*80/100 = 204.
                                paint.setAlpha(255 * item.alpha / 100);
                                paint.setFilterBitmap(true);
                                canvas.drawBitmap(item.logoView.getBitmap(), rect1, rect, paint);
                            }
                        }
                    }
                    surfaceView.getHolder().unlockCanvasAndPost(canvas);
                    drawing = false;
                }
            } catch (Throwable e) {
                Logger.info(TAG, e.toString());
                // A locked canvas is released so the surface is not left locked after a failed
                // draw.
                if (drawing) {
                    drawing = false;
                    try {
                        holder.unlockCanvasAndPost(canvas);
                    } catch (Throwable t) {
                        Logger.info(TAG, t.toString());
                    }
                }
            }
        }
        state = 3;
        logoShown = true;

        Logger.info(TAG, "logoShowSurface, done ");

    }

    /**
     * onLoaded acts only on the surface path, when a draw was deferred and the surface exists: it
     * clears the flag and queues one update 300 ms later. onError only logs.
     */
    private LogoDownloadTask.LogoCallback logoDownloadListener = new LogoDownloadTask.LogoCallback() {
        @Override
        public void onLoaded(Bitmap b) {
            if (playerView != null && ((IRenderView) playerView).getCurrentDisplayView() instanceof SurfaceView) {
                if (surfaceNeedsRedraw && surfaceReady) {
                    surfaceNeedsRedraw = false;
                    if (mHandler != null) {
                        mHandler.sendEmptyMessageDelayed(UPDATE_VIEW_SIZE, 300);
                        state = 2;
                    }
                }
            }
        }

        @Override
        public void onError(int code) {
            Logger.info(TAG, "download onFailure ");
        }
    };

    /**
     * logoW is the offset from the right edge and marginTop from the top, both in display pixels
     * like logoWidth and logoHeight; alpha is a percentage.
     */
    private static class LogoItem {
        private TVKLogo logo;
        private LogoView logoView;
        private float logoW = 0.0f;
        private float marginTop = 0.0f;
        private float logoWidth = 0.0f;
        private float logoHeight = 0.0f;
        private int alpha = 0;
    }

    /**
     * Runs on the handler thread. Views are removed later on the main thread, which then hands
     * reset() back to the handler thread, while the logo lists are cleared here right away. state
     * 4 blocks drawing and addLogo meanwhile.
     */
    public void stop() {
        logoShown = false;
        state = 4;
        surfaceNeedsRedraw = false;
        // Cleared so the next layout reads a fresh value from the view.
        renderMode = 0;
        // reset() runs in turn with the handler's messages, and not once a load after this stop
        // has set state back from 4.
        final LogoHandler handler = mHandler;
        final Runnable resetIfStopped = new Runnable() {
            @Override
            public void run() {
                if (state == 4) {
                    reset();
                }
            }
        };

        ThreadPool.postToMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (playerView != null) {
                        if (((IRenderView) playerView).getCurrentDisplayView() instanceof SurfaceView) {
                            // The overlay stays attached while a draw holds the canvas, and on API
                            // 18 once state is already 5.
                            if (!drawing) {
                                if (surfaceView != null
                                        && !(state == 5
                                        && Build.VERSION.SDK_INT == 18)) {
                                    playerView.removeView(surfaceView);
                                }
                            }
                        } else {
                            if (displayedLogoItems != null) {
                                for (int i = 0; i < displayedLogoItems.size(); i++) {
                                    if (playerView != null) {
                                        playerView.removeView(displayedLogoItems.get(i).logoView);
                                    }
                                }
                            }
                        }
                        viewWidth = 0;
                        viewHeight = 0;
                    }
                    handler.post(resetIfStopped);

                } catch (Exception e) {
                    handler.post(resetIfStopped);
                }
                viewInitialized = false;
            }
        });

        // Cleared here on the handler thread, not waiting for the main-thread removal.
        if (logoItems != null) {
            logoItems.clear();
            logoItems = null;
        }
        if (logoCache != null) {
            logoCache.clear();
            logoCache = null;
        }
    }

    /**
     * Sets state 5, drops the view references, returns the thread to the pool and discards queued
     * messages. Afterwards onEvent drops messages until a load event creates a new handler;
     * logoItems and logoCache are left as they are.
     */
    private void reset() {
        state = 5;
        playerView = null;
        previousView = null;
        surfaceView = null;
        switchingDefinition = false;
        if (mHandlerThread != null) {
            HandlerThreadPool.getInstance().recycle(mHandlerThread, mHandler);
            mHandlerThread = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (displayedLogoItems != null) {
            displayedLogoItems.clear();
            displayedLogoItems = null;
        }

    }

    /**
     * Fades a logo in on the main thread: step 1 sets maxAlpha/2, step 2 sets maxAlpha, step 3
     * cancels the schedule. E.g. alpha 80 gives maxAlpha 200, then 100 and 200. API levels below
     * 16 use setAlpha, others setImageAlpha; maxAlpha 0 sets nothing.
     */
    private static class LogoFadeTask extends TimerTask {

        private ImageView imageView;
        private int step = 1; //时间已过步数
        private int maxAlpha = 0; //最大透明度
        private Future future = null;

        public LogoFadeTask(ImageView imageview, int alpha) {
            this.imageView = imageview;
            this.maxAlpha = alpha * 250 / 100;
        }

        public void setFuture(Future future) {
            this.future = future;
        }

        @Override
        public void run() {
            ThreadPool.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (step > 2) {
                        if (future != null) {
                            future.cancel(true);
                            Logger.info(TAG, "logo timer canceld");
                            return;
                        }
                    }

                    if (Build.VERSION.SDK_INT < 16) {
                        if (maxAlpha > 0) {
                            imageView.setAlpha(maxAlpha * step / 2);
                        }
                    } else {
                        if (maxAlpha > 0) {
                            imageView.setImageAlpha(maxAlpha * step / 2);
                        }
                    }
                    step++;
                }
            });

        }
    }

    /**
     * set render mode
     *
     * @param mode
     */
    public void setViewRenderMode(int mode) {
        this.renderMode = mode;
    }

    /**
     * Message codes set in onEvent and switched on in LogoHandler.
     */
    private static final int ADD_LOGO = 2;

    private static final int STOP = 3;

    private static final int SET_RENDER_MODE = 4;

    private static final int RESET = 5;

    private static final int UPDATE_VIEW_SIZE = 6;

    private static final int SET_VIEW_GROUP = 7;

    private static final int LOAD_LOGO = 1;

    /**
     * Lazily takes a pooled thread named "TVK_DrawLogo"; an OutOfMemoryError is logged and the
     * handler stays null, so onEvent drops messages.
     */
    private void ensureHandlerThread() {

        try {
            if (mHandlerThread == null) {
                mHandlerThread = HandlerThreadPool.getInstance().obtain("TVK_DrawLogo");
                mHandler = new LogoHandler(mHandlerThread.getLooper());
            }
        } catch (OutOfMemoryError o) {
            Logger.warn(TAG, o.getMessage());
        }
    }

    @Override
    public void onEvent(int eventType, int param1, int param2, String fileName, Object obj) {

        android.os.Message msg = new android.os.Message();

        switch (eventType) {
            case 0:
                if ((obj == null) || !(obj instanceof TVKVideoInfo)) {
                    break;
                }
                if (((TVKVideoInfo) obj).getLogoList() == null || ((TVKVideoInfo) obj).getLogoList().size() <= 0) {
                    logoItems = null;
                    return;
                }
                ensureHandlerThread();
                msg.what = LOAD_LOGO;
                LogoLoadParams params = new LogoLoadParams();
                // A null definition is passed on as null, so the loaded items are not cached.
                params.definition = ((TVKVideoInfo) obj).getCurDefinition() == null ? null : ((TVKVideoInfo) obj).getCurDefinition().getDefn();
                params.logos = ((TVKVideoInfo) obj).getLogoList();
                params.videoWidth = ((TVKVideoInfo) obj).getWidth();
                params.videoHeight = ((TVKVideoInfo) obj).getHeight();
                msg.obj = params;
                break;
            case 1:
                if ((obj == null) || !(obj instanceof TVKLiveVideoInfo)) {
                    break;
                }
                if (((TVKLiveVideoInfo) obj).getLogoList() == null || ((TVKLiveVideoInfo) obj).getLogoList().size() <= 0) {
                    logoItems = null;
                    return;
                }
                ensureHandlerThread();
                msg.what = LOAD_LOGO;
                LogoLoadParams liveParams = new LogoLoadParams();
                // Live info supplies no size, so the params keep width and height 0.
                liveParams.definition = ((TVKLiveVideoInfo) obj).getCurDefinition() == null ? null : ((TVKLiveVideoInfo) obj).getCurDefinition().getDefn();
                liveParams.logos = ((TVKLiveVideoInfo) obj).getLogoList();
                msg.obj = liveParams;
                break;
            case 510:
                msg.what = STOP;
                break;
            case 2002:
                msg.what = STOP;
                msg.obj = obj;
                break;
            case 3001:
                msg.what = SET_RENDER_MODE;
                msg.arg1 = param1;
                break;
            case 3000:
                msg.what = ADD_LOGO;
                msg.arg1 = param1;
                msg.arg2 = param2;
                msg.obj = obj;
                break;
            case 107:
                // Only when reset_del_view is off; obj must be a Map whose "switchDefn" value is a
                // String.
                if ((obj != null) && !TVKMediaPlayerConfig.PlayerConfig.reset_del_view.getValue().booleanValue()) {
                    String switchDefn = (String) ((Map) obj).get("switchDefn");
                    if (!TextUtils.isEmpty(switchDefn) && switchDefn.equals("true")) {
                        switchingDefinition = true;
                        return;
                    }
                }
                break;
            case 2001:
                // One 2001 after a definition switch is swallowed instead of stopping.
                if (switchingDefinition && !TVKMediaPlayerConfig.PlayerConfig.reset_del_view.getValue().booleanValue()) {
                    switchingDefinition = false;
                    return;
                }

                msg.what = STOP;
                msg.obj = obj;
                break;
            case 1000:
                msg.what = RESET;
                break;
            case 3002:
                msg.what = SET_VIEW_GROUP;
                msg.obj = obj;
                break;
            default:
                break;
        }

        // Read once, since reset on the handler thread can null the field.
        LogoHandler handler = mHandler;
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

}
