/*
 * Forwards each update event to StatService as one "module_update" key-value event, flattening the
 * arguments into string properties. getInstance() and getReporter() both return the same shared
 * instance. init must run with a non-null context before any event is sent, and setRate controls
 * the sampling.
 */
package com.tencent.qqlive.moduleupdate;

import android.content.Context;

import com.tencent.odk.player.StatService;

import java.util.Properties;
import java.util.Random;

/**
 * Sends module-update events to the statistics SDK as "module_update" events, a sample of them
 * when a rate is set (rate n: about 1 in n; 0 or less: all).
 */
public class ReporterFactory implements Reporter {
    private static final ReporterFactory instance = new ReporterFactory();
    private final Random random = new Random();
    private Context context;
    private int rate = 0;

    public static ReporterFactory getInstance() {
        return instance;
    }

    public static Reporter getReporter() {
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context rather than the caller's; passing null turns reporting
        // off.
        this.context = context == null ? null : context.getApplicationContext();
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    @Override
    public void report(int code, int level, int step, int subStep, String oldVersion, String newVersion,
            String module, int speed) {
        // A rate of 1 or less sends every event; a rate of 4 sends only when nextInt(4) gives 0,
        // which is one of four values.
        if (context == null || (rate > 1 && random.nextInt(rate) != 0)) {
            return;
        }
        Properties properties = new Properties();
        properties.setProperty("code", String.valueOf(code));
        properties.setProperty("level", String.valueOf(level));
        // Step and sub step join as one value, so 3 and 2 give "3.2".
        properties.setProperty("step", step + "." + subStep);
        // Null strings become "" because Properties.setProperty rejects null values.
        properties.setProperty("old_ver", oldVersion == null ? "" : oldVersion);
        properties.setProperty("new_ver", newVersion == null ? "" : newVersion);
        properties.setProperty("module", module == null ? "" : module);
        properties.setProperty("speed", String.valueOf(speed));
        StatService.trackCustomKVEvent(context, "module_update", properties, null);
    }
}
