/*
 * Turns player events into messages for a background handler thread, which loads a dynamic
 * watermark layout and redraws it over the video while playback runs. onEvent sends each relevant
 * event to LogoHandler as a numeric code. The handler fetches and parses a JSON layout (or copies
 * a live logo description) into currentLogo, and each item's bitmap downloads asynchronously. A
 * 500 ms scheduled tick compares the play clock with each scene's in and out times and asks for a
 * redraw near those boundaries. A redraw either paints bitmaps onto an overlay SurfaceView or
 * places ImageViews in the container on the main thread, and the state field gates which calls may
 * proceed.
 */
package com.tencent.qqlive.multimedia.tvkplayer.plugin.logo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.qqlive.multimedia.tvkcommon.config.TVKConfigHelper;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.multimedia.tvkcommon.thirdparties.TVKThirdPartyCache;
import com.tencent.qqlive.multimedia.tvkcommon.utils.HandlerThreadPool;
import com.tencent.qqlive.multimedia.tvkcommon.utils.IntParser;
import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.multimedia.tvkcommon.utils.ThreadPool;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.multimedia.tvkplayer.live.TVKLiveVideoInfo;
import com.tencent.qqlive.multimedia.tvkplayer.player.IRenderView;
import com.tencent.qqlive.multimedia.tvkplayer.plugin.PlayerEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 动态水印管理：监听播放器事件，下载并显示动态水印
 */
public class DynamicLogoManager implements PlayerEventListener {
    private Context context;
    private ViewGroup container;
    /**
     * Overlay surface created only when the container's display view is a SurfaceView; drawSurface
     * paints logos onto it instead of adding ImageViews.
     */
    private AspectSurfaceView surfaceView = null;
    private static String logTag = "Mediaplayermgr";
    private static String sourceFileName = "TVKDynamicsLogoMgr.java";
    /**
     * initHandlerThread sets 1, addLogo sets 2 while a redraw is pending, both draw paths set 3,
     * stopLogo sets 4 and release sets 5.
     */
    private int state = 1; //1:none, 2:start, 3:show, 4:stop, 5:release
    /**
     * viewWidth and viewHeight record the container size after each redraw, so addLogo can skip a
     * request whose sizes and container have not changed; resets set them to 0 to force the next
     * one through.
     */
    private int videoWidth, videoHeight, viewWidth, viewHeight;
    private ITVKMediaPlayer player;
    private int scaleMode;
    /**
     * Cleared by resetView and stopLogo so that the next addLogo rebuilds the overlay and restarts
     * the tick timer.
     */
    private boolean viewInitialized = false;
    /**
     * Set when event 107 reports a definition switch, so the next 103 or 2001 does not restart or
     * stop the logo.
     */
    private boolean switchingDefinition = false;
    /**
     * Tracks the overlay surface's lifetime from its holder callbacks; drawSurface only locks a
     * canvas while this is true.
     */
    private boolean surfaceReady = false;
    /**
     * Keyed by vid followed by IntParser.getKey(url); the first parsed layout for a key is kept
     * for reuse.
     */
    private HashMap<String, LogoLayout> logoCache = new HashMap<String, LogoLayout>();
    private LogoLayout currentLogo;
    /**
     * Number of whole logo cycles elapsed (play time divided by the layout's duration); the draw
     * paths compare it with each item's start and end cycle.
     */
    private int sceneIndex = 0;
    /**
     * Wall-clock origin used instead of the player position when the layout's run mode is 2; set
     * by events 103 and 701.
     */
    private long startTime = 0;
    /**
     * Handle of the repeating 500 ms tick; null means no tick is scheduled.
     */
    private Future<?> timerFuture = null;
    /**
     * Set when the surface draw was skipped or an item's bitmap was still missing, so a later
     * bitmap load can ask for another redraw.
     */
    private boolean pendingDraw = false;
    /**
     * Set after any draw and cleared by stopLogo; addLogo ignores identical repeat requests only
     * while it is set.
     */
    private boolean logoDrawn = false;


    /**
     * Output of calculateLayout in view pixels.
     */
    private static class LogoPosition {
        /**
         * offsetX is measured from the container's right edge, because both draw paths anchor
         * logos top-right.
         */
        private float offsetX = 0;
        private float offsetY = 0;
        private float logoWidth = 0;
        private float logoHeight = 0;
        /**
         * Alpha percentage from the logo config; drawSurface scales it by 255/100 and LogoFadeTask
         * scales it by 250/100.
         */
        private int alpha = 0;
    }

    /**
     * Carries vid and url from a 5901 event to the handler's download step.
     */
    private static class LogoRequest {
        private String vid;
        private String url;
    }

    /**
     * Carries a live stream's dynamic logo description from event 1 to the handler.
     */
    private class LogoMessage {
        private String vid;
        private TVKLiveVideoInfo.DynamicsLogo dynamicsLogo;
    }

    /**
     * 在线程中处理handler消息
     */
    private class LogoHandler extends Handler {
        /**
         * initHandlerThread passes the looper of the pooled thread, so handleMessage runs there.
         */
        public LogoHandler(Looper mainLooper) {
            super(mainLooper);
        }

        /**
         * Runs on the pooled "TVK_DrawDLogo" thread, not the main thread, so view work is posted
         * back via ThreadPool.postToMainThread. The codes come from onEvent 1 download
         * config, 2 add, 3 stop, 4 scale mode, 5 release, 6 redraw, 7 set or reset container, 8
         * live logo.
         */
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    downloadLogo(((LogoRequest) msg.obj).url, ((LogoRequest) msg.obj).vid);
                    break;
                case 2:
                    addLogo(msg.arg1, msg.arg2, (ViewGroup) msg.obj);
                    break;
                case 3:
                    stopLogo();
                    break;
                case 4:
                    setScaleMode(msg.arg1);
                    break;
                case 5:
                    release();
                    break;
                case 6:
                    updateLogo();
                    break;
                case 7:
                    // A null container in code 7 means the view is being detached, so the logo
                    // views are torn down instead.
                    if (msg.obj == null) {
                        resetView();
                        break;
                    }
                    // A non-ViewGroup object fails the cast and is only logged; the previous
                    // container stays in place.
                    try {
                        container = (ViewGroup) msg.obj;
                    } catch (Exception e) {
                        Logger.warn(logTag, e.getMessage());
                    }
                    break;
                case 8:
                    // After loading, this case falls into default, which does nothing more.
                    if (msg.obj instanceof LogoMessage) {
                        loadLiveLogo(((LogoMessage) msg.obj).dynamicsLogo, ((LogoMessage) msg.obj).vid);
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Runs on the main thread because it removes views. It also stops the tick timer and zeroes
     * the recorded view size, so the next addLogo starts from scratch.
     */
    private void resetView() {
        ThreadPool.postToMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (container != null) {
                        // With a surface display, logos live on the single overlay surface;
                        // otherwise each item has its own ImageView child.
                        if (((IRenderView) container).getCurrentDisplayView() instanceof SurfaceView) {
                            container.removeView(surfaceView);
                        } else if (currentLogo != null && currentLogo.getItems() != null) {
                            removeLogoViews(currentLogo);
                        }
                        container = null;

                        if (timerFuture != null) {
                            timerFuture.cancel(true);
                            timerFuture = null;
                        }

                        viewWidth = 0;
                        viewHeight = 0;
                    }
                    // Cleared even when there was no container, so addLogo always re-runs
                    // initSurfaceView afterwards.
                    viewInitialized = false;
                } catch (Exception e) {
                    Logger.warn(logTag, e.getMessage());
                }
            }
        });
    }

    /**
     * Takes each item's ImageView out of the container. Any exception or OutOfMemoryError,
     * including a null container, is swallowed, leaving the remaining views in place.
     */
    private void removeLogoViews(LogoLayout layout) {
        if (layout != null) {
            ArrayList<LogoLayout.LogoItem> items = layout.getItems();
            if (items != null && items.size() > 0) {
                try {
                    for (int i = 0; i < items.size(); i++) {
                        container.removeView(items.get(i).getView());
                    }
                } catch (Exception | OutOfMemoryError ex) {
                }
            }
        }
    }

    /**
     * Creates a dynamic logo manager.
     *
     * @param context  the context
     * @param instance the player
     */
    public DynamicLogoManager(Context context, ITVKMediaPlayer instance) {
        // No handler thread exists yet; one is created only when event 1 or 5901 arrives.
        this.context = context;
        player = instance;

    }

    /**
     * 创建ImageView并下载图片
     */
    public void loadLiveLogo(TVKLiveVideoInfo.DynamicsLogo dynamicsLogo, String id) {
        // Maps the live description into the same LogoLayout fields parseLogo uses: width holds
        // the duration, level the run mode, y the repeat count, x the reference width and height
        // the start. The result replaces currentLogo without going into logoCache.
        LogoLayout layout = new LogoLayout();
        layout.setWidth(dynamicsLogo.getDuration());
        layout.setLevel(dynamicsLogo.getRunMode());
        layout.setY(dynamicsLogo.getRepeat());
        layout.setX(dynamicsLogo.getReferenceWidth());
        layout.setHeight(dynamicsLogo.getStart());

        // Each scene becomes one item: x is the in time, y the out time, width the first cycle and
        // height the end cycle.
        for (int i = 0; i < dynamicsLogo.getScenes().size(); i++) {
            TVKLiveVideoInfo.DynamicsLogo.Scenes scene = dynamicsLogo.getScenes().get(i);
            LogoLayout.LogoItem item = new LogoLayout.LogoItem();
            item.setHeight(scene.getEnd());
            item.setX(scene.getIn());
            item.setY(scene.getOut());
            item.setWidth(scene.getStart());
            item.setLogo(scene.getLogo());
            LogoView imageView = new LogoView(context);
            item.setView(imageView);
            // The bitmap downloads asynchronously into the item's LogoView; downloadListener then
            // decides whether a surface redraw is needed.
            new LogoDownloadTask(context, downloadListener, imageView)
                    .execute(new String[]{item.getLogo().getUrl(), item.getLogo().getMd5(), item.getLogo().getName(), String.valueOf(item.getLogo().getId())});
            layout.addItem(item);
        }
        currentLogo = layout;
    }

    /**
     * 创建下载图片异步任务，并下载
     */
    public void downloadLogo(final String url, final String id) {

        // An empty url leaves currentLogo as it was.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // For vid "v1" the key is "v1" followed by IntParser.getKey(url). An in-memory hit just
        // switches currentLogo and skips both the disk cache and a new bitmap download.
        if (logoCache != null && logoCache.containsKey(id + IntParser.getKey(url))) {
            currentLogo = logoCache.get(id + IntParser.getKey(url));
            return;
        }
        try {
            String response = null;
            // The persistent string cache is tried before the network; a fetched response is
            // stored under the same key. If getInstance returns null, response stays null and
            // parsing yields nothing.
            TVKThirdPartyCache outPutCache = TVKThirdPartyCache.getInstance(context);
            if (outPutCache != null) {
                response = outPutCache.getString(id + IntParser.getKey(url));
                if (TextUtils.isEmpty(response)) {
                    response = TVKConfigHelper.getContent(url);
                    outPutCache.put(id + IntParser.getKey(url), response);
                }
            }
            // Only a successful parse is cached and made current, so a malformed response is
            // fetched and parsed again on the next request.
            LogoLayout layout = parseLogo(response);
            if (layout != null && logoCache != null && !logoCache.containsKey(id + IntParser.getKey(url))) {
                logoCache.put(id + IntParser.getKey(url), layout);
                currentLogo = layout;
            }

        } catch (Exception ex) {
            Logger.info(logTag, "download logo ex:" + ex.toString());
        }
    }

    /**
     * 解析字符串并创建ImageView
     * 创建下载图片异步任务，并下载
     */
    private LogoLayout parseLogo(String response) {
        // Builds a LogoLayout from the JSON config and starts one bitmap download per scene that
        // has a "wi" array. Any JSON error is logged and yields null.
        try {
            if (response == null) {
                return null;
            }
            JSONObject logoObject = new JSONObject(response);
            if (logoObject == null) {
                return null;
            }
            LogoLayout layout = new LogoLayout();

            // The config keys map onto the reused geometry setters: runmod to level, duration to
            // width, start to height, rw to x, repeat to y. Missing keys keep LogoLayout's
            // defaults.
            if (logoObject.has("runmod")) {
                layout.setLevel(logoObject.optInt("runmod"));
            }
            if (logoObject.has("duration")) {
                layout.setWidth(logoObject.optInt("duration", 0));
            }
            if (logoObject.has("start")) {
                layout.setHeight(logoObject.optInt("start", 0));
            }
            if (logoObject.has("rw")) {
                layout.setX(logoObject.optInt("rw", 0));
            }
            if (logoObject.has("repeat")) {
                layout.setY(logoObject.optInt("repeat", 0));
            }

            // getJSONArray throws when "scenes" is absent, so such a config parses to null rather
            // than an empty layout.
            JSONArray array = logoObject.getJSONArray("scenes");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    LogoLayout.LogoItem item = new LogoLayout.LogoItem();
                    // Scene keys map as in to x, out to y, start to width and end to height. The
                    // draw paths read them back as in and out times within a cycle and as a cycle
                    // range.
                    if (array.getJSONObject(i).has("in")) {
                        item.setX(array.getJSONObject(i).optInt("in", 0));
                    }
                    if (array.getJSONObject(i).has("out")) {
                        item.setY(array.getJSONObject(i).optInt("out", 0));
                    }
                    if (array.getJSONObject(i).has("start")) {
                        item.setWidth(array.getJSONObject(i).optInt("start"));
                    }
                    if (array.getJSONObject(i).has("end")) {
                        item.setHeight(array.getJSONObject(i).optInt("end"));
                    }


                    if (array.getJSONObject(i).has("wi")) {
                        JSONArray itemArray = array.getJSONObject(i).getJSONArray("wi");
                        // All entries of "wi" write into this one TVKLogo, so for each key the
                        // last entry that has it supplies the value.
                        TVKLogo logo = new TVKLogo();
                        for (int j = 0; j < itemArray.length(); j++) {
                            if (itemArray.getJSONObject(j).has("id")) {
                                logo.setId(String.valueOf(itemArray.getJSONObject(j).optInt("id", 0)));
                            }
                            if (itemArray.getJSONObject(j).has("x")) {
                                logo.setX(itemArray.getJSONObject(j).optInt("x", 0));
                            }
                            if (itemArray.getJSONObject(j).has("y")) {
                                logo.setY(itemArray.getJSONObject(j).optInt("y", 0));
                            }
                            if (itemArray.getJSONObject(j).has("w")) {
                                logo.setWidth(itemArray.getJSONObject(j).optInt("w", 0));
                            }
                            if (itemArray.getJSONObject(j).has("h")) {
                                logo.setHeight(itemArray.getJSONObject(j).optInt("h", 0));
                            }
                            if (itemArray.getJSONObject(j).has("a")) {
                                logo.setAlpha(itemArray.getJSONObject(j).optInt("a", 0));
                            }
                            if (itemArray.getJSONObject(j).has("md5")) {
                                logo.setMd5(itemArray.getJSONObject(j).getString("md5"));
                            }
                            if (itemArray.getJSONObject(j).has("url")) {
                                logo.setUrl(itemArray.getJSONObject(j).getString("url"));
                            }
                        }

                        item.setLogo(logo);
                        LogoView imageView = new LogoView(context);
                        item.setView(imageView);
                        new LogoDownloadTask(context, downloadListener, imageView)
                                .execute(new String[]{logo.getUrl(), logo.getMd5(), logo.getName(), String.valueOf(logo.getId())});
                    }
                    // A scene without "wi" is still added but has no logo or view.
                    layout.addItem(item);
                }
            }
            return layout;
        } catch (Exception ex) {
            Logger.info(logTag, "parse error:" + ex.toString());
        }
        return null;
    }

    /**
     * 播放开始时，初始化SurfaceView
     */
    private void initSurfaceView() {
        // Only needed for surface displays. Creation happens on the main thread because it builds
        // and attaches a view.
        if (((IRenderView) container).getCurrentDisplayView() instanceof SurfaceView) {
            ThreadPool.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        surfaceView = new AspectSurfaceView(context);

                        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                            @Override
                            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                                surfaceReady = true;
                                // Clears the flag without queuing a draw; the surfaceChanged
                                // callback that follows creation schedules the redraw.
                                if (pendingDraw) {
                                    pendingDraw = false;
                                }
                            }

                            @Override
                            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                                // Each change cancels any queued redraw and queues a new one 300
                                // ms later, so a burst of size changes ends in a single draw.
                                if (handler != null) {
                                    handler.removeMessages(6);
                                    handler.sendEmptyMessageDelayed(6, 300);
                                    state = 2;
                                }
                            }

                            @Override
                            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                                surfaceReady = false;
                            }
                        });
                        Logger.info(logTag, "initview ");
                        // Full-size and centered over the container, so the surface's coordinates
                        // match the container's for calculateLayout.
                        final FrameLayout.LayoutParams videoLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT);
                        videoLayoutParams.gravity = Gravity.CENTER;

                        // The removal keeps the view from being added twice; the size reset makes
                        // the next addLogo proceed.
                        if (container != null) {
                            container.removeView(surfaceView);
                            viewWidth = 0;
                            viewHeight = 0;
                        }
                        // AspectSurfaceView receives the video size and scale mode that were
                        // current when the overlay was created.
                        surfaceView.setVideoSize(videoWidth, videoHeight, scaleMode);
                        container.addView(surfaceView, videoLayoutParams);
                    } catch (Exception e) {
                        Logger.info(logTag, "init view error:" + e.toString());
                    }
                }
            });
        }
    }

    /**
     * 播放成功后。获取视频和控件的宽度及高度，开启定时器
     */
    public void addLogo(final int videoW, final int videoH, ViewGroup viewGroup) {
        // Rejects requests until the video size and container layout are both non-zero; it only
        // logs.
        if (viewGroup == null || videoW <= 0 || videoH <= 0 || viewGroup.getHeight() <= 0 || viewGroup.getWidth() <= 0) {
            Logger.error(logTag, "addLogo, size invalid debug, viewGroup:" + ((viewGroup == null) ? "true" : "false")
                    + ", videoW:" + videoW + ", videoH" + videoH
                    + ", viewGroup.getHeight():" + ((viewGroup != null) ? viewGroup.getHeight() : -1)
                    + ", viewGroup.getWidth():" + ((viewGroup != null) ? viewGroup.getWidth() : -1));
            Logger.error(logTag, "addLogo, size invalid");
            return;
        }
        // Same sizes and same container after a completed draw means nothing would change, so the
        // request is dropped.
        if (logoDrawn && viewGroup.getWidth() == viewWidth && viewGroup.getHeight() == viewHeight
                && videoW == videoWidth && videoH == videoHeight && container == viewGroup) {
            Logger.error(logTag, "addLogo, size invalid, not equal");
            return;


        }

        // State 2 already has a redraw queued, and states 4 and 5 mean the logo was stopped or
        // released; a new handler thread from initHandlerThread returns state to 1.
        boolean ret = (state == 2 || state == 5 || state == 4);
        if (ret) {
            Logger.error(logTag, "addLogo, state error: " + state);
            return;
        }

        videoWidth = videoW;
        videoHeight = videoH;
        container = viewGroup;

        // The first accepted call creates the overlay if needed and starts the tick, which fires
        // at once.
        if (!viewInitialized) {
            initSurfaceView();
            viewInitialized = true;
            startTimer();
        }

        // The 300 ms delay gives the newly added surface or layout time to settle before the first
        // draw.
        state = 2;
        handler.sendEmptyMessageDelayed(6, 300);
    }

    /**
     * surfaceview赋予显示的logoview
     * 布局改变后，更改ImageView的宽高和位置
     */
    private void updateLogo() {
        // The surface path draws directly on the handler thread through the holder's canvas. The
        // ImageView path must run on the main thread. Both record the container size afterwards
        // for addLogo's duplicate check.
        if (container != null && ((IRenderView) container).getCurrentDisplayView() instanceof SurfaceView) {
            drawSurface(currentLogo);
            if (container != null) {
                viewWidth = container.getWidth();
                viewHeight = container.getHeight();
            }
        } else {
            ThreadPool.postToMainThread(new Runnable() {
                @Override
                public void run() {

                    showImageViews(currentLogo);
                    if (container != null) {
                        viewWidth = container.getWidth();
                        viewHeight = container.getHeight();
                    }
                }
            });
        }
    }

    /**
     * 异步timer定时器，每隔0.5s触发一次OnTimerTick任务
     */
    private void startTimer() {
        try {
            if (timerFuture == null) {
                // Schedules only when no tick is running, so repeated calls (event 901, first
                // addLogo) never stack timers. A scheduling failure is logged and leaves
                // timerFuture null.
                timerFuture = ThreadPool.getScheduler().scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        onTimerTick();
                    }
                }, 0, 500, TimeUnit.MILLISECONDS);
            }
        } catch (OutOfMemoryError outOfMemoryError) {
            Logger.error(logTag, "startTimer:OutOfMemoryError " + outOfMemoryError.toString());
        } catch (Exception e) {
            Logger.error(logTag, "startTimer: Exception" + e.toString());
        }
    }

    /**
     * 根据时间节点，添加ImageView和删除ImageView
     */
    private void onTimerTick() {
        try {
            long currentTime = 0;
            // Run mode 2 uses wall-clock time since startTime; any other mode follows the player
            // position in milliseconds.
            if (currentLogo != null && currentLogo.getLevel() != 2) {
                currentTime = player.getCurrentPosition();
            } else {
                currentTime = System.currentTimeMillis() - startTime;
            }
            // With repeat 3 and duration 10000, this branch fires once currentTime passes 30010.
            // It queues a draw, which clears the overlay surface, and removes ImageViews, so the
            // logo vanishes after its last cycle. A zero repeat loops forever.
            if (player == null || logoCache == null || logoCache.size() < 0
                    || currentLogo == null || (currentLogo.getY() != 0 && (currentTime
                    - currentLogo.getY() * currentLogo.getWidth() > 10))) {
                handler.removeMessages(6);
                if (currentLogo != null) {
                    // the draw clears the overlay surface once the repeats are over
                    handler.sendEmptyMessage(6);
                }
                // View removal must happen on the main thread, so it is posted rather than done
                // here.
                ThreadPool.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        removeLogoViews(currentLogo);
                    }
                });
                return;
            }

            // For duration 10000 and currentTime 12300, step is 2300. A zero duration throws
            // ArithmeticException, which the catch only logs, so no redraw is queued.
            long step = currentTime % currentLogo.getWidth();


            for (int i = 0; i < currentLogo.getItems().size(); i++) {
                int in = currentLogo.getItems().get(i).getX();
                int out = currentLogo.getItems().get(i).getY();
                // A redraw is queued when step lies less than 500 ms past an item's in or out
                // time; the window equals the tick period, so each boundary is normally hit by one
                // tick. With in 2000 and step 2300, 300 < 500 triggers it.
                if ((step >= in && step - in < 500)
                        || ((step - out) >= 0 && step - out < 500)) {
                    handler.removeMessages(6);
                    handler.sendEmptyMessage(6);
                    break;
                }
            }
        } catch (Exception e) {
            Logger.error(logTag, "logoShowRunnable: Exception" + e.toString());
        }
    }

    /**
     * Cancels with interruption and clears the handle so startTimer can schedule again; event 900
     * calls it straight from onEvent.
     */
    private void stopTimer() {
        if (timerFuture != null) {
            timerFuture.cancel(true);
            timerFuture = null;
        }
    }

    /**
     * Maps a logo's reference coordinates onto the displayed video, taking black bars and the
     * scale mode into account. When either video dimension is still 0, every output stays 0.
     */
    private LogoPosition calculateLayout(TVKLogo logo, int logoWidth) {
        float logoW = 0, logoH = 0;
        float x = 0;
        float y = 0;
        int alpha = 0;
        View showView = container;
        LogoPosition position = new LogoPosition();
        if (logo == null) {
            return null;
        }
        // The overlay surface is measured instead of the container when it is the draw target.
        if (((IRenderView) container).getCurrentDisplayView() instanceof SurfaceView && surfaceView != null) {
            showView = surfaceView;
        }
        if (videoHeight > 0 && videoWidth > 0 && logo != null) {
            float sh = 0, sw = 0;
            // Despite the names, sh is the horizontal view-to-video scale and sw the vertical one.
            sh = (float) showView.getWidth() / videoWidth;
            sw = (float) showView.getHeight() / videoHeight;
            float defaultRatio = 0;
            // defaultRatio turns layout units into video pixels using the shorter video side. For
            // a 1280x720 video with rw 720 it is 1.0; with rw 1080 it is about 0.667.
            if (videoHeight > videoWidth) {
                defaultRatio = 1.0f * videoWidth / logoWidth;
            } else {
                defaultRatio = 1.0f * videoHeight / logoWidth;
            }
            // A larger horizontal scale means the video is limited by height and centered with
            // side bars. For example, video 1280x720 in a 2400x1080 view gives sh 1.875 and sw
            // 1.5.
            if (sh - sw > 0.001) {
                alpha = logo.getAlpha();
                // cropRatio reduces to videoHeight/videoWidth, 0.5625 for 1280x720, and shrinks
                // both size and position by it.
                if (scaleMode == 6) {
                    float cropRatio = 0;
                    cropRatio = showView.getHeight() / ((float) videoWidth / videoHeight * showView.getHeight());
                    logoW = sw * logo.getWidth() * defaultRatio * cropRatio;
                    logoH = sw * logo.getHeight() * defaultRatio * cropRatio;
                    x = (showView.getWidth() - sw * videoWidth * cropRatio) / 2 + sw * logo.getX() * defaultRatio * cropRatio;
                    y = sw * logo.getY() * defaultRatio * cropRatio;
                } else if (scaleMode == 2) {
                    // Mode 2 scales by the horizontal factor and adds no bar offset.
                    logoW = sh * logo.getWidth() * defaultRatio;
                    logoH = sh * logo.getHeight() * defaultRatio;
                    x = sh * logo.getX() * defaultRatio;
                    y = sh * logo.getY() * defaultRatio;
                } else {
                    // In the 2400x1080 example, with defaultRatio 1 the right margin starts at
                    // (2400 - 1.5*1280)/2 = 240 plus 1.5 times the logo's x.
                    logoW = sw * logo.getWidth() * defaultRatio;
                    logoH = sw * logo.getHeight() * defaultRatio;
                    x = (showView.getWidth() - sw * videoWidth) / 2 + sw * logo.getX() * defaultRatio;
                    y = sw * logo.getY() * defaultRatio;
                }
            } else {
                // Video limited by width: the horizontal scale applies and half the vertical spare
                // space is added to y. For 1280x720 in 1920x1080, sh is 1.5 and the added offset
                // is (1080 - 1080)/2 = 0.
                logoW = sh * logo.getWidth() * defaultRatio;
                logoH = sh * logo.getHeight() * defaultRatio;
                alpha = logo.getAlpha();
                x = sh * logo.getX() * defaultRatio;
                y = (showView.getHeight() - sh * videoHeight) / 2 + sh * logo.getY() * defaultRatio;

            }
        }
        position.alpha = alpha;
        position.logoHeight = logoH;
        position.logoWidth = logoW;
        position.offsetX = x;
        position.offsetY = y;
        Logger.info(logTag, "dynamic logo calculate, logoW=" + logoW + "::logoH" + logoH + "x=" + x + "y=" + y + ", mAlpha:" + alpha);
        return position;
    }


    /**
     * Main-thread path for non-surface displays. It adds, repositions or removes each item's
     * ImageView for the current play time, and always ends in state 3 with logoDrawn set.
     */
    private void showImageViews(LogoLayout layout) {

        if (layout != null) {
            ArrayList<LogoLayout.LogoItem> imageViews = layout.getItems();
            if (imageViews != null && imageViews.size() > 0) {
                try {
                    long currentTime = 0;
                    long step = 0;
                    if (player != null) {
                        if (currentLogo.getLevel() != 2) {
                            currentTime = player.getCurrentPosition();
                        } else {
                            currentTime = System.currentTimeMillis() - startTime;
                        }
                        // Past the last repeat (duration times repeat) all item views are removed
                        // and the state is left unchanged.
                        if (currentLogo.getY() != 0 && currentTime > (long) currentLogo.getWidth() * (long) currentLogo.getY()) {
                            for (int i = 0; i < imageViews.size(); i++) {
                                container.removeView(imageViews.get(i).getView());
                            }
                            return;
                        }

                        // The same step as the tick, plus the cycle number that selects which
                        // scenes are active in this pass.
                        step = currentTime % currentLogo.getWidth();
                        sceneIndex = (int) currentTime / currentLogo.getWidth();
                    }
                    for (int i = 0; i < imageViews.size(); i++) {
                        // An item is active from its start cycle up to but excluding its end
                        // cycle, and in every cycle when its end is 0.
                        if (((sceneIndex >= imageViews.get(i).getWidth() && sceneIndex < imageViews.get(i).getHeight())
                                || imageViews.get(i).getHeight() == 0)) {
                            // Both bounds are strict, so a view is absent exactly at the in and
                            // out times.
                            if (imageViews.get(i).getX() < step && imageViews.get(i).getY() > step) {
                                LogoPosition position = calculateLayout(imageViews.get(i).getLogo(), layout.getX());

                                // Right and top gravity makes the margins count from the top-right
                                // corner, matching calculateLayout's offsets.
                                FrameLayout.LayoutParams videoLayoutParams = new FrameLayout.LayoutParams((int) position.logoWidth, (int) position.logoHeight);
                                videoLayoutParams.setMargins(0, (int) position.offsetY, (int) position.offsetX, 0);
                                videoLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;

                                // Each placement starts a fresh 20 ms fade, so a view already on
                                // screen fades in again on every redraw.
                                LogoFadeTask fadeTask = new LogoFadeTask(imageViews.get(i).getView(), position.alpha);
                                Future<?> fadeTimerFuture =
                                        ThreadPool.getScheduler().scheduleAtFixedRate(fadeTask, 0, 20, TimeUnit.MILLISECONDS);
                                fadeTask.setTimerFuture(fadeTimerFuture);
                                Logger.info(logTag, "logoW=" + position.logoWidth + "::logoH" + position.logoHeight + "x=" + position.offsetX + "y=" + position.offsetY);
                                // Detaching from whatever parent the view has first lets addView
                                // succeed without an "already has a parent" error.
                                if (imageViews.get(i).getView().getParent() != null) {
                                    ((ViewGroup) imageViews.get(i).getView().getParent()).removeView(imageViews.get(i).getView());
                                    container.addView(imageViews.get(i).getView(), videoLayoutParams);
                                } else {
                                    container.removeView(imageViews.get(i).getView());
                                    container.addView(imageViews.get(i).getView(), videoLayoutParams);
                                }
                            } else {
                                Logger.info(logTag, "logo remove");
                                container.removeView(imageViews.get(i).getView());
                            }
                        } else {
                            container.removeView(imageViews.get(i).getView());
                        }
                    }
                } catch (Exception e) {
                    Logger.error(logTag, "logoShowImageview: Exception" + e.toString());
                } catch (OutOfMemoryError outOfMemoryError) {
                    Logger.error(logTag, "logoShowImageview: OutOfMemoryError" + outOfMemoryError.toString());
                }
            }
        }
        // State 3 and logoDrawn are set even when the layout was empty or an exception was caught,
        // which reopens addLogo.
        state = 3;
        logoDrawn = true;
        Logger.info(logTag, "logoShowImageView, done ");
    }

    /**
     * Handler-thread path for surface displays. It clears the overlay and repaints every active
     * item's bitmap in one locked canvas.
     */
    private void drawSurface(LogoLayout layout) {

        // When the surface is missing, not ready or stopped, it only records that a draw is owed.
        if (surfaceReady && state != 4 && state != 5 && surfaceView != null && layout != null) {
            ArrayList<LogoLayout.LogoItem> imageViews = layout.getItems();
            if (imageViews != null && imageViews.size() > 0) {
                try {
                    long currentTime = 0;
                    long step = 0;
                    if (player != null) {
                        if (currentLogo.getLevel() != 2) {
                            currentTime = player.getCurrentPosition();
                        } else {
                            currentTime = System.currentTimeMillis() - startTime;
                        }
                        // After the last repeat, the overlay is wiped to transparent so no stale
                        // frame stays visible.
                        if (currentLogo.getY() != 0 && currentTime > (long) currentLogo.getWidth() * (long) currentLogo.getY()) {
                            for (int i = 0; i < imageViews.size(); i++) {
                                container.removeView(imageViews.get(i).getView());
                            }
                            Canvas canvas = surfaceView.getHolder().lockCanvas();
                            if (canvas != null) {
                                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                                surfaceView.getHolder().unlockCanvasAndPost(canvas);
                            }
                            return;
                        }


                        step = currentTime % currentLogo.getWidth();
                        sceneIndex = (int) currentTime / currentLogo.getWidth();
                    }

                    Canvas canvas = surfaceView.getHolder().lockCanvas();

                    if (canvas != null) {
                        try {
                        // The CLEAR transfer mode wipes the previous frame to transparent before
                        // drawing.
                        Paint clearPaint = new Paint();
                        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                        canvas.drawPaint(clearPaint);

                        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

                        for (int i = 0; i < imageViews.size(); i++) {
                            if ((((sceneIndex >= imageViews.get(i).getWidth() && sceneIndex < imageViews.get(i).getHeight())
                                    || imageViews.get(i).getHeight() == 0))
                                    && imageViews.get(i).getX() < step && imageViews.get(i).getY() > step) {
                                LogoPosition position = calculateLayout(imageViews.get(i).getLogo(), layout.getX());
                                // The LogoView holds the downloaded bitmap; null means the
                                // download has not finished.
                                Bitmap temp = imageViews.get(i).getView().getBitmap();
                                if (temp != null) {
                                    Rect src = new Rect(0, 0, temp.getWidth(), temp.getHeight());
                                    // For surface width 1920, offsetX 40, logoWidth 200, offsetY
                                    // 30 and logoHeight 60, dst is (1680,30)-(1880,90).
                                    Rect dst = new Rect((int) (surfaceView.getWidth() - position.offsetX - position.logoWidth), (int) position.offsetY,
                                            (int) (surfaceView.getWidth() - position.offsetX), (int) (position.offsetY + position.logoHeight));
                                    Logger.info(logTag, "logoW=" + (int) (surfaceView.getWidth() - position.offsetX - position.logoWidth) + "::logoH" + (int) (position.offsetY)
                                            + "HH=" + (int) (surfaceView.getWidth() - position.offsetX) + "ww=" + (int) (position.offsetY + position.logoHeight));
                                    Paint paint = new Paint();
                                    // Converts the percentage to the 0-255 paint range, so 80
                                    // becomes 204.
                                    paint.setAlpha((position.alpha * 255 / 100));
                                    paint.setFilterBitmap(true);
                                    canvas.drawBitmap(imageViews.get(i).getView().getBitmap(), src, dst, paint);
                                } else {
                                    // A missing bitmap leaves a gap this frame; downloadListener
                                    // sees the flag when the bitmap arrives and queues another
                                    // draw.
                                    pendingDraw = true;
                                }
                            }
                        }
                        } finally {
                            // The canvas is posted in finally, so a failed draw never leaves the
                            // surface locked.
                            surfaceView.getHolder().unlockCanvasAndPost(canvas);
                        }
                    }
                } catch (Throwable throwable) {
                    Logger.info(logTag, throwable.toString());
                }
            }
        } else {
            pendingDraw = true;
        }
        state = 3;
        logoDrawn = true;
        Logger.info(logTag, "logoShowSurface, done ");
    }

    /**
     * Bitmap loads only matter for the surface path. When a draw was owed and the surface is
     * ready, it queues a redraw after 300 ms and marks state 2. The ImageView path needs nothing
     * here because its views show the bitmap once loaded.
     */
    private LogoDownloadTask.LogoCallback downloadListener = new LogoDownloadTask.LogoCallback() {
        @Override
        public void onLoaded(Bitmap result) {
            if (container != null && ((IRenderView) container).getCurrentDisplayView() instanceof SurfaceView
                    && pendingDraw && surfaceReady) {
                pendingDraw = false;
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(6, 300);
                    state = 2;
                }
            }
        }

        @Override
        public void onError(int errorCode) {
            Logger.info(logTag, "image download failed,  " + errorCode);
        }
    };

    /**
     * Runs on the handler thread for codes 3, 510, 2001 and 2002. The flags and timer are reset
     * here, while view removal and release run later on the main thread.
     */
    public void stopLogo() {
        logoDrawn = false;
        state = 4;
        pendingDraw = false;
        scaleMode = 0;
        if (timerFuture != null) {
            timerFuture.cancel(true);
            timerFuture = null;
        }

        ThreadPool.postToMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (container != null) {
                        if (((IRenderView) container).getCurrentDisplayView() instanceof SurfaceView) {
                            container.removeView(surfaceView);
                        } else {
                            if (currentLogo != null && currentLogo.getItems() != null) {
                                for (int i = 0; i < currentLogo.getItems().size(); i++) {
                                    if (container != null) {
                                        container.removeView(currentLogo.getItems().get(i).getView());
                                    }
                                }
                            }
                        }
                        viewWidth = 0;
                        viewHeight = 0;
                    }
                    // release also runs when removal throws, so the handler thread is always
                    // returned to the pool.
                    release();
                } catch (Exception ex) {
                    release();
                }
                viewInitialized = false;
            }
        });

    }

    /**
     * Gives the handler thread back to the pool and drops every queued message. After this,
     * onEvent sends nothing until event 1 or 5901 obtains a new thread and sets state 1 again.
     */
    private void release() {
        container = null;
        surfaceView = null;
        state = 5;
        switchingDefinition = false;
        sceneIndex = 0;
        startTime = 0;
        // The handler is recycled together with its thread before the field is cleared.
        if (handlerThread != null) {
            HandlerThreadPool.getInstance().recycle(handlerThread, handler);
            handlerThread = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        stopTimer();


    }

    /**
     * Fades an ImageView in over two main-thread steps while running on the shared scheduler every
     * 20 ms.
     */
    private class LogoFadeTask extends TimerTask {
        private ImageView imageView;
        private int alpha;
        private int count = 1;
        private Future<?> timerFuture = null;

        public LogoFadeTask(ImageView imageView, int alpha) {
            this.imageView = imageView;
            // Converts the percentage to view alpha: 80 becomes 200, so the first step sets 100
            // and the second 200.
            this.alpha = alpha * 250 / 100;
        }

        public void setTimerFuture(Future<?> future) {
            timerFuture = future;
        }

        @Override
        public void run() {
            ThreadPool.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    // The third main-thread run cancels the schedule; any later posted run also
                    // finds count above 2 and returns.
                    if (count > 2 && timerFuture != null) {
                        timerFuture.cancel(true);
                        Logger.info(logTag, "logo timer canceld");
                        return;
                    }
                    // setAlpha(int) serves devices below API 16, where setImageAlpha does not
                    // exist.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        if (alpha > 0) {
                            imageView.setAlpha(alpha * count / 2);
                        }
                    } else {
                        if (alpha > 0) {
                            imageView.setImageAlpha(alpha * count / 2);
                        }
                    }
                    count++;
                }
            });
        }
    }

    /**
     * 设置屏幕比例
     */
    public void setScaleMode(int mScaleMode) {
        // calculateLayout reads this when positioning; stopLogo resets it to 0.
        scaleMode = mScaleMode;
    }

    private HandlerThread handlerThread = null;
    private LogoHandler handler;

    /**
     * Takes a named thread from HandlerThreadPool and binds LogoHandler to its looper, but only
     * when none is held, so repeated config events reuse one thread. An OutOfMemoryError leaves
     * both fields null, and messages are then dropped.
     */
    private void initHandlerThread() {
        try {
            if (handlerThread == null) {
                // 初始化HandlerThread
                handlerThread = HandlerThreadPool.getInstance().obtain("TVK_DrawDLogo");
                handler = new LogoHandler(handlerThread.getLooper());
                // A fresh thread starts in state 1, which is what lets addLogo work again after a
                // release.
                state = 1;
            }
        } catch (OutOfMemoryError outOfMemoryError) {

        }

    }

    /**
     * Translates player events into handler codes on the caller's thread; only 107, 701, 900 and
     * 901 act here directly. Events that set no code still send a message whose what is 0, which
     * handleMessage ignores.
     */
    @Override
    public void onEvent(int event, int param1, int param2, String param3, Object param4) {
        Message msg = new Message();
        switch (event) {
            case 1:
                // Only a live info object that carries a dynamic logo creates the handler and
                // queues code 8.
                if (param4 != null && param4 instanceof TVKLiveVideoInfo) {
                    TVKLiveVideoInfo info = ((TVKLiveVideoInfo) param4);
                    if (info.getDynamicsLogo() != null) {
                        initHandlerThread();
                        msg.what = 8;
                        LogoMessage logoMessage = new LogoMessage();
                        logoMessage.vid = info.getVid();
                        logoMessage.dynamicsLogo = info.getDynamicsLogo();
                        msg.obj = logoMessage;
                    }
                }
                break;
            // Restarts the cycle count and the wall clock. The code-2 message carries no sizes or
            // container, so addLogo returns at its size check.
            case 103:
                if (!switchingDefinition) {
                    sceneIndex = 0;
                    msg.what = 2;
                    startTime = System.currentTimeMillis();
                }
                break;
            // Resets only the wall-clock origin used by run mode 2.
            case 701:
                startTime = System.currentTimeMillis();
                break;
            // A map saying switchDefn is "true" marks a definition switch and returns without
            // messaging, unless the reset_del_view config is on.
            case 107:
                if (((param4 != null) && !TVKMediaPlayerConfig.PlayerConfig.reset_del_view.getValue().booleanValue())) {
                    Map<String, String> datas = (Map<String, String>) param4;
                    String switchDefn = datas.get("switchDefn");
                    if (!TextUtils.isEmpty(switchDefn) && switchDefn.equals("true")) {
                        switchingDefinition = true;
                        return;
                    }
                }
                break;
            case 510:
                msg.what = 3;
                break;
            // The first stop after a definition switch only clears the flag and returns, so the
            // logo keeps running across the switch.
            case 2001:
                if (switchingDefinition && !TVKMediaPlayerConfig.PlayerConfig.reset_del_view.getValue().booleanValue()) {
                    switchingDefinition = false;
                    return;
                }
                msg.what = 3;
                msg.obj = param4;
                break;
            case 2002:
                msg.what = 3;
                msg.obj = param4;
                break;
            // param1 and param2 are the video width and height, param4 the container view; addLogo
            // validates all three.
            case 3000:
                msg.what = 2;
                msg.arg1 = param1;
                msg.arg2 = param2;
                msg.obj = param4;
                break;
            // 900 pauses the tick and 901 resumes it, but only after a layout was added and before
            // a stop or release.
            case 900:
                stopTimer();
                break;
            case 901:
                if (state != 1 && state != 4 && state != 5) {
                    startTimer();
                }
                break;
            case 110:
                msg.what = 6;
                break;
            // param4 is the new container; null makes the handler tear the views down.
            case 3002:
                msg.what = 7;
                msg.obj = param4;
                break;
            // Creates the handler thread if needed; a missing vid or url becomes "", and an empty
            // url is ignored by downloadLogo.
            case 5901:
                if (param4 != null) {
                    initHandlerThread();
                    msg.what = 1;
                    LogoRequest logoRequest = new LogoRequest();
                    logoRequest.vid = IntParser.optString((Map<String, String>) param4, "vid", "");
                    logoRequest.url = IntParser.optString((Map<String, String>) param4, "url", "");
                    msg.obj = logoRequest;
                }
                break;
            // param1 is the scale mode, stored on the handler thread.
            case 3001:
                msg.what = 4;
                msg.arg1 = param1;
                break;
            case 1000:
                msg.what = 5;
                break;
            default:
                break;
        }
        Logger.info(logTag, "TVKDynamicsLogoMgr, id=" + event + ", params:" + ((param4 != null) ? param4.toString() : "null"));
        // Reads the field once so the null check and the send use the same handler even if release
        // clears the field meanwhile.
        LogoHandler currentHandler = handler;
        if (currentHandler != null) {
            currentHandler.sendMessage(msg);
        }
    }
}
