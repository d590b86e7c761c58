// Stand-in for the closed statistics library's com.tencent.omg.stat.StatServiceImpl: a custom KV event
// is written to the log, as there is no statistics server here.
package com.tencent.omg.stat;

import android.content.Context;
import android.util.Log;

import java.util.Properties;

public class StatServiceImpl {
    public static void trackCustomKVEvent(Context context, String eventId, Properties properties,
            StatSpecifyReportedInfo info) {
        if (eventId == null) {
            return;
        }
        Log.i("omg.stat", eventId + " " + (properties == null ? "{}" : properties.toString()));
    }
}
