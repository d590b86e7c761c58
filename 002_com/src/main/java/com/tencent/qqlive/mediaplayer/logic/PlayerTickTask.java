/*
 * Periodic timer task that, on each tick, asks the player manager to check playback progress,
 * report network speed and check for the pre-end point, in that order. It holds the manager weakly
 * and does nothing while running is false, its initial value, or once the manager is gone.
 */
package com.tencent.qqlive.mediaplayer.logic;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

// 定时器任务：依次检查播放进度、上报网速、检查预结束
public class PlayerTickTask extends TimerTask {
    private WeakReference<MediaPlayerManager> managerRef = null;
    private boolean running = false;

    public PlayerTickTask(MediaPlayerManager manager) {
        managerRef = new WeakReference<MediaPlayerManager>(manager);
    }

    public boolean getRunning() {
        return running;
    }

    public void setRunning(boolean Running) {
        running = Running;
    }

    @Override
    public void run() {
        // Exceptions are swallowed because one escaping run() would cancel the java.util.Timer
        // thread and all of its tasks.
        try {
            if (!getRunning()) {
                return;
            }

            MediaPlayerManager manager = managerRef.get();
            if (manager == null) {
                return;
            }

            manager.checkPlayProgress();
            manager.reportNetSpeed();
            manager.checkPreEnd();
        } catch (Exception e) {
        }
    }
}
