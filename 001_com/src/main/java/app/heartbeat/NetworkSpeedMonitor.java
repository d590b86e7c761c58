/*
 * Estimates download speed from the device's total received bytes and writes it to playerInfo as a
 * text label. Each run compares the byte count with the previous sample over whole elapsed
 * seconds; the first sample only stores a baseline.
 */
package app.heartbeat;

import android.net.TrafficStats;
import android.os.SystemClock;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfoImpl;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;

/**
 * @brief 网络速率计算类
 */
public class NetworkSpeedMonitor implements Runnable {
    private VMTPlayerInfoImpl playerInfo;
    private long lastSampleTime;
    private long lastRxBytes;

    public NetworkSpeedMonitor(VMTPlayerInfoImpl playerInfo) {
        this.playerInfo = playerInfo;
    }

    /**
     * Synchronized because the heartbeat submits runs to a background executor.
     */
    private synchronized void updateSpeed() {
        long totalRxBytes;

        try {
            totalRxBytes = TrafficStats.getTotalRxBytes();
        } catch (Exception e) {
            totalRxBytes = 0;
            VMTPlayerLogger.e("ComputeNetworkSpeed", "", e);
        }

        // 秒为单位
        long nowTime = SystemClock.elapsedRealtime() / 1000;
        // Second resolution means at most one sample per second.
        if (nowTime <= lastSampleTime) {
            return;
        }

        // 首次采样只记录基准值
        if (lastSampleTime == 0) {
            lastSampleTime = nowTime;
            lastRxBytes = totalRxBytes;
            return;
        }

        // 通过字节数的变化除以时间变化算出网速
        long kbPerSec = (totalRxBytes - lastRxBytes) / (nowTime - lastSampleTime);

        String speed = "0.0KB/s";

        // Example: 512 gives "0.5KB/s"; 3,000,000 gives k=2929, so "2MB/s". Negative values or
        // values of 100*1024*1024 and above keep "0.0KB/s".
        if (kbPerSec >= 0 && kbPerSec < 1024) {
            speed = "0." + (int)((kbPerSec * 10) / 1024) + "KB/s";
        } else if (kbPerSec >= 1024 && kbPerSec < 100 * 1024 * 1024) {
            // KB
            int k = (int)(kbPerSec / 1024);
            // MB
            if (k >= 1024) {
                speed = (k / 1024) + "MB/s";
            } else {
                speed = k + "KB/s";
            }
        }

        lastSampleTime = nowTime;
        lastRxBytes = totalRxBytes;

        playerInfo.setDownloadSpeed(speed);
    }

    @Override
    public void run() {
        updateSpeed();
    }
}
