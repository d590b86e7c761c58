/*
 * Runs one static countdown for the whole process, driven by a main-looper Handler that ticks
 * about once a second. setCountDuration loads the remaining milliseconds and start posts a delayed
 * tick. Each tick subtracts the real elapsed time, reposts through start and pushes the remaining
 * whole seconds to listeners. pause removes the pending tick, stop zeroes everything, and clear
 * also drops listeners.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;

import java.text.DecimalFormat;

import app.util.WeakObserverList;

/**
 * 说明：休眠模式倒计时帮助类
 *
 * 1. 倒计时支持暂停和恢复
 * 2. 必须使用{@link #setCountDuration(int)} 进行初始化
 * 3. 之后使用{@link #start()}开始或恢复倒计时
 * 4. 使用{@link #pause()}时可以在暂停时获取到一致的秒数
 * 5. 使用{@link #stop()}之后将{@link #sRestDuration}和{@link #sIsRunning}都置零
 * 6. 调用{@link #clear()}会停止倒计时并清除监听
 */
public class RestModeCountDownTimer {
    private RestModeCountDownTimer() {}
    private static final String TAG = "RestModeCountDownTimer";
    private static long sOriginalDuration = 0L;   // 原始设置的时长(ms级别)
    private static long sRestDuration = 0L;       // 剩余时长(ms级别)
    /**
     * Elapsed-realtime stamp taken when the last tick was posted; each tick measures its real
     * delay against it instead of assuming exactly 1000 ms.
     */
    private static long sElapseTimeBeforePost = 0L;
    private static boolean sIsRunning = false;
    private static boolean sIsCountDownPaused = false;
    private static final WeakObserverList<OnCountDownTimeListener> LISTENER = new WeakObserverList<>();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ON_TIME) {
                // 使用SystemClock.elapsedRealtime()，不受设备时间修改影响
                sRestDuration = sRestDuration - (SystemClock.elapsedRealtime() - sElapseTimeBeforePost);
                if (sRestDuration < 0) {
                    sRestDuration = 0;
                }
                // The handled message is no longer queued, so start posts the next tick; at zero
                // it sets sIsRunning to false and ends the chain, but listeners still get a final
                // 0.
                start();
                notifyListeners();
            }
        }
    };
    private static final int ON_TIME = 1;
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("00");

    private static void notifyListeners() {
        LISTENER.dispatch(new WeakObserverList.Observer2<OnCountDownTimeListener>() {
            @Override
            public void onNotify(OnCountDownTimeListener listener) {
                listener.onTime((int) Math.max(sRestDuration, 0) / 1000);
            }
        });
    }

    /**
     * 说明：设置倒数的时间（秒），内部按毫秒保存
     * @param seconds 秒数
     */
    public static void setCountDuration(int seconds) {
        // Resets both totals, so 1800 seconds becomes 1,800,000 ms, and cancels any pending tick,
        // but it leaves sIsRunning unchanged.
        sRestDuration = sOriginalDuration = seconds * 1000L;
        HANDLER.removeMessages(ON_TIME);
    }

    /**
     * 说明：使每一次倒计时都是可以重新开始的
     */
    public static void start() {
        VMTPlayerLogger.i(TAG, "start() sRestDuration = " + sRestDuration);
        sIsCountDownPaused = false;
        if (sRestDuration > 0) {
            sIsRunning = true;
            // Prevents a second tick from being posted when start is called while one is still
            // pending, for example when resuming twice.
            if (HANDLER.hasMessages(ON_TIME)) {
                return;
            }
            sElapseTimeBeforePost = SystemClock.elapsedRealtime();
            HANDLER.sendEmptyMessageDelayed(ON_TIME, 1000);
        } else {
            sIsRunning = false;
        }
    }

    /**
     * 说明：暂停接口。暂停之后不再计算时长，仅在倒计时运行中时标记为暂停
     */
    public static void pause() {
        VMTPlayerLogger.i(TAG, "pause() sRestDuration = " + sRestDuration);
        // The remainder is not reduced by the part of a second since the last tick, so
        // getRestDuration reports the same seconds for the whole pause.
        HANDLER.removeMessages(ON_TIME);
        if (sIsRunning) {
            sIsCountDownPaused = true;
        }
    }

    public static void stop() {
        VMTPlayerLogger.i(TAG, "stop()");
        sIsRunning = false;
        sIsCountDownPaused = false;
        setCountDuration(0);
    }

    /**
     * 说明：清除倒数
     */
    public static void clear() {
        stop();
        LISTENER.clear();
    }

    /**
     * 说明：获取剩余时间
     * @return n
     */
    public static int getRestDuration() {
        return (int) sRestDuration / 1000;
    }

    /**
     * 说明：获取原始时长
     * @return n
     */
    public static int getOriginalDuration() {
        return (int) sOriginalDuration / 1000;
    }

    /**
     * 是否当前正在暂停
     * @return n
     */
    public static boolean isCountDownPaused() {
        // A pause flag left over from before a stop or a finished countdown does not count,
        // because sIsRunning must also be true.
        return sIsRunning && sIsCountDownPaused;
    }

    public static void registerOnCountDownTimeListener(OnCountDownTimeListener listener) {
        LISTENER.add(listener);
    }

    public static void unregisterOnCountDownTimeListener(OnCountDownTimeListener listener) {
        LISTENER.remove(listener);
    }

    public static boolean isRunning() {
        return sIsRunning;
    }

    public interface OnCountDownTimeListener {
        /**
         * 说明：秒级别的时间回调
         * @param remainSec 剩余的秒数，会小于{@link #sOriginalDuration}的秒
         */
        void onTime(int remainSec);
    }

    /**
     * 说明：将秒转化为输出的分秒
     * @param totalSeconds second
     * @return res
     */
    public static String formatDurationTime(int totalSeconds) {
        // Example: 125 seconds gives "02:05". Minutes are only padded to at least two digits, so
        // 6000 seconds gives "100:00".
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        return String.format("%s:%s", DECIMAL_FORMAT.format(minutes), DECIMAL_FORMAT.format(seconds));
    }
}
