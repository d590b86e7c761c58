/*
 * Measures nested named sections. If trace.TraceBridgeHolder supplies a bridge, both begin and end
 * are handed to that bridge. Otherwise, on the main thread only, beginSection pushes the name and
 * start time onto a stack, and endSection pops the innermost entry. In debug builds with tracing
 * enabled, the pair also opens and closes android.os.Trace sections. endSection logs sections that
 * ran longer than MIN_TIME, indented by nesting depth, and returns whether it logged.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.utils;

import android.os.Looper;
import android.os.Trace;
import android.util.Pair;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.playerplugin.export.trace.IVmtTraceBridge;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerInitConfig;

import java.util.ArrayDeque;

@Keep
public class VMTPlayerTraceUtils {

    public static final String TAG = "VMTTraceLog";
    /**
     * Threshold in milliseconds. A section is logged only if its duration is strictly greater than
     * this value.
     */
    public static long MIN_TIME = 4;
    private final static int MAX_SECTION_NAME_LEN = 127;
    /**
     * Stack of (section name, start time in ms). It is used only on the main thread, so begin and
     * end calls must pair up there in LIFO order.
     */
    private static final ArrayDeque<Pair<String, Long>> sTimer = new ArrayDeque<>();

    public static void beginSection(String... params) {
        String tag = mergeSectionName(params);

        // android.os.Trace rejects section names longer than 127 characters, so longer names are
        // cut to that length.
        if (tag.length() > MAX_SECTION_NAME_LEN) {
            tag = tag.substring(0, MAX_SECTION_NAME_LEN);
        }

        IVmtTraceBridge vmtTraceBridge = trace.TraceBridgeHolder.get();
        if (vmtTraceBridge != null) {
            vmtTraceBridge.tickBegin(tag);
            // With a bridge present, no local timing is recorded, and the matching endSection
            // commits to the bridge instead.
            return;
        }

        // Off the main thread, nothing is timed or traced when no bridge is set.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (VMTPlayerInitConfig.isOpenTrace() && VMTPlayerInitConfig.getIsDebug()) {
                Trace.beginSection(tag);
            }
            // The start time is pushed even when system tracing is off, so durations are still
            // measured and logged.
            Pair<String, Long> pair = new Pair<>(tag, System.currentTimeMillis());
            sTimer.addLast(pair);

        }
    }

    @NonNull
    private static String mergeSectionName(String[] params) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String param : params) {
            stringBuilder.append(param);
        }
        return stringBuilder.toString();
    }

    public static boolean endSection() {
        // Passes an empty end log, so only the section name is printed after the timing.
        return endSection("");
    }

    public static boolean endSection(String endlog) {
        IVmtTraceBridge vmtTraceBridge = trace.TraceBridgeHolder.get();
        if (vmtTraceBridge != null) {
            vmtTraceBridge.commit();
            return false;
        }

        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Pops the innermost open section. An endSection with nothing open returns false and
            // does nothing.
            Pair<String, Long> pair = sTimer.pollLast();
            if (pair != null) {
                if (VMTPlayerInitConfig.getIsDebug() && VMTPlayerInitConfig.isOpenTrace()) {
                    Trace.endSection();
                }
                long duration = System.currentTimeMillis() - pair.second;
                // Example: with MIN_TIME 4, a 10 ms section is logged and returns true, while a 4
                // ms section returns false.
                if (duration > MIN_TIME) {
                    VMTPlayerLogger.i(TAG, getLogContent(duration, pair.first, endlog));
                    return true;
                }
            }

        }
        return false;
    }

    @NonNull
    private static String getLogContent(long time, String... params) {
        StringBuilder stringBuilder = new StringBuilder();

        // Adds one "++" per section still open. Example: ending the inner of two nested sections
        // that took 10 ms gives "++[performance 10] -> name endlog ".
        for(int i = 0; i< sTimer.size();i++){
            stringBuilder.append("++");
        }

        stringBuilder.append("[performance ");
        stringBuilder.append(time);
        stringBuilder.append("] -> ");

        for (String param : params) {
            stringBuilder.append(param);
            stringBuilder.append(" ");
        }
        return stringBuilder.toString();
    }

}
