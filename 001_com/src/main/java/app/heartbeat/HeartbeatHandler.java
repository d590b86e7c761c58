/*
 * Runs a one-second heartbeat on the plugin's handler while playback is both active and in the
 * foreground. Each tick recomputes the displayed playback time in playerInfo, samples network
 * speed on a background executor while buffering, and posts an OnHeartbeatEvent. Lifecycle
 * callbacks set the active and foreground flags and call updateHeartbeat, which starts or stops
 * the loop. startHeartbeat schedules the first tick through refreshDisplayTime, and each tick
 * reposts itself until stopHeartbeat clears running and removes pending callbacks.
 */
package app.heartbeat;

import android.text.TextUtils;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTVideoInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.heartbeat.OnHeartbeatEvent;

import com.tencent.qqlive.modules.vb.playerplugin.impl.core.PlayerPluginBase;

import app.util.BackgroundExecutor;

/**
 * @brief 心跳处理器
 */
public class HeartbeatHandler extends PlayerPluginBase<Object> {
    private NetworkSpeedMonitor speedMonitor;
    /**
     * Set on play and cleared on stop, completion and release; the heartbeat runs only while this
     * and foreground are both true.
     */
    private boolean active = false;
    private boolean foreground = true;
    /**
     * Makes start and stop idempotent, and lets a tick that fires after stopping do nothing.
     */
    private volatile boolean running = false;

    /**
     * refreshDisplayTime also reposts this task one second later, which is what keeps the loop
     * going.
     */
    private final Runnable heartbeatTask = () -> {
        if (running) {
            refreshDisplayTime();
            dispatchHeartbeat();
        }
    };

    private void dispatchHeartbeat() {
        postEvent(new OnHeartbeatEvent());
    }

    /**
     * Raises a seek offset to a floor, for example 5000 becomes 10000, 15000 becomes 20000, and
     * 25000 stays 25000, so the result is never below 10000.
     */
    private long clampInterval(long interval) {
        if (interval < 10000) {
            return 10000L;
        } else if (interval < 20000) {
            return 20000L;
        } else {
            return interval;
        }
    }

    /**
     * For example, with a final skip start of 30000, positions below 36000 qualify, but only when
     * video info exists and the loopback type equals 1.
     */
    private boolean isWithinSkipWindow(long position) {
        VMTVideoInfo videoInfo = this.playerInfo.getCurrentVideoInfo();
        boolean loopbackEnabled = playerInfo.getLoopbackType().get() == 1;
        return videoInfo != null
                && loopbackEnabled
                && position < this.playerInfo.getFinalSkipStartMs() + 6000L;
    }

    @Override
    protected void onBind() {
        // Created on each bind and dropped on release; refreshDisplayTime hands it to the executor
        // only while buffering.
        speedMonitor = new NetworkSpeedMonitor(playerInfo);
    }

    public void enableHeartbeat() {
        foreground = true;
        updateHeartbeat();
    }

    public void disableHeartbeat() {
        foreground = false;
        updateHeartbeat();
    }

    @Override
    public void onPlay() {
        active = true;
        foreground = true;
        updateHeartbeat();
    }

    @Override
    public void onVideoPrepared() {
        this.playerInfo.setSeekOffset(0L);
        if (this.playerInfo.getCurrentVideoInfo() != null) {
            // Seeds both the seek target and the display time with the final skip start, so early
            // ticks show that point.
            this.playerInfo.setLastSeekToTime(this.playerInfo.getFinalSkipStartMs());
            this.playerInfo.setDisplayTime(this.playerInfo.getFinalSkipStartMs());
        }
    }

    @Override
    public void onStopped() {
        active = false;
        playerInfo.setDisplayTime(0L);
        playerInfo.setBuffering(false);
        playerInfo.setSeekOffset(0L);
        // Runs after active is cleared, so the loop stops.
        updateHeartbeat();
        playerInfo.setLastSeekToTime(0L);
    }

    @Override
    public void onCompletion() {
        // Runs one last tick synchronously so a final refresh and event happen; updateHeartbeat
        // below removes the tick it reposts.
        heartbeatTask.run();
        active = false;
        this.playerInfo.setDisplayTime(this.playerInfo.getDuration());
        this.playerInfo.setBuffering(false);
        this.playerInfo.setSeekOffset(0L);
        updateHeartbeat();
        this.playerInfo.setLastSeekToTime(0L);
    }

    @Override
    public void onRelease() {
        stopHeartbeat();
        active = false;
        foreground = true;
        speedMonitor = null;
    }

    protected void updateHeartbeat() {
        if (active && foreground) {
            startHeartbeat();
        } else {
            stopHeartbeat();
        }
    }

    protected void startHeartbeat() {
        if (!running) {
            logInfo("VMTHeartbeatHandler", "The heartbeat is started.");
            // Clears any pending tick so two never queue; refreshDisplayTime then updates the
            // display at once and posts the first delayed tick.
            handler.removeCallbacks(heartbeatTask);
            refreshDisplayTime();
            running = true;
        }
    }

    protected void stopHeartbeat() {
        if (running) {
            logInfo("VMTHeartbeatHandler", "The heartbeat is stopped.");
            handler.removeCallbacks(heartbeatTask);
            running = false;
        }
    }

    protected void refreshDisplayTime() {
        long targetTime = -1;
        long lastSeekToTime = this.playerInfo.getLastSeekToTime();
        // Seeking wins; otherwise the display moves only while playing and not buffering, and
        // targetTime stays -1, leaving the display unchanged.
        if (this.playerInfo.getIsMediaPlayerSeeking()) {
            //播放器执行seek，以seek目标点为显示点
            //当前正在seek的情况下，不执行view的seek，以seek目标点为显示点
            //当前view的显示时间为正在seek的目标点
            targetTime = lastSeekToTime;
        } else if (isPlaybackActive()) {
            long newMsec = this.playerInfo.getCurrentPosition();
            long lastDisplayTime = this.playerInfo.getDisplayTime();
            if (this.playerInfo.getSeekOffset() == -1L) {
                //初始值，保持当前显示时间
                targetTime = lastDisplayTime;
            } else if (this.isWithinSkipWindow(newMsec)) {
                //循环起播后的6秒之内，以打点位置为显示点
                this.playerInfo.setSeekOffset(0L);
                targetTime = newMsec;
            } else if (this.isPlaybackStalled(lastSeekToTime, newMsec, lastDisplayTime)) {
                //内核是在播放的，播放的时间点在seekTo目标点与当前view显示前方（自动补差），以心跳时间点为显示点
                this.advanceDisplayTime(lastDisplayTime);
            } else {
                //以内核回调的启动播放时间点，作为显示点
                targetTime = newMsec;
                this.playerInfo.setSeekOffset(0L);
            }
        }

        if (targetTime >= 0L && hasPlayableVideo()) {
            this.playerInfo.setDisplayTime(targetTime);
        }

        if (playerInfo.isBuffering().get()) {
            BackgroundExecutor.getInstance().execute(speedMonitor);
        }

        // Reposts unconditionally; stopHeartbeat removes it and the task checks running.
        handler.postDelayed(heartbeatTask, 1000);
    }

    protected void advanceDisplayTime(long lastDisplayTime) {
        long duration = playerInfo.getDuration();

        long remaining;
        long sampleInterval;
        long originInterval;
        long offset;

        // Example: duration 100000, display 40000, seek offset 5000 gives remaining 60000 and
        // clamped offset 10000, so the step is 1000*10000/15000 = 666 ms. With remaining 8000
        // instead, the else branch gives 1000*8000/13000 = 615 ms.
        sampleInterval = (remaining = duration - lastDisplayTime);
        offset = clampInterval(originInterval = this.playerInfo.getSeekOffset());

        if (sampleInterval > 0L) {
            if (sampleInterval > originInterval && sampleInterval > offset) {
                sampleInterval = 1000L * offset / (originInterval + offset);
            } else {
                sampleInterval = 1000L * sampleInterval / (remaining + originInterval);
            }

            if (hasPlayableVideo()) {
                long targetTime = lastDisplayTime + sampleInterval;
                this.playerInfo.setDisplayTime(targetTime);
            }
        }
    }

    protected boolean isPlaybackStalled(long lastSeekToTime, long position, long lastDisplayTime) {
        // The position is behind the seek target or the shown time, while a positive seek offset
        // is recorded.
        return (position < lastSeekToTime || position < lastDisplayTime)
                && this.playerInfo.getSeekOffset() > 0L;
    }

    protected boolean hasPlayableVideo() {
        VMTVideoInfo videoInfo = this.playerInfo.getCurrentVideoInfo();
        // A video counts as playable when it has a non-empty vid or its play type is not 2.
        return videoInfo != null && (!TextUtils.isEmpty(videoInfo.getVid()) || 2 != videoInfo.getPlayType());
    }

    protected boolean isPlaybackActive() {
        return !this.playerInfo.isBuffering().get()
                && this.playerInfo.isPlaying();
    }
}
