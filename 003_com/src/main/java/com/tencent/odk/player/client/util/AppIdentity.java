/*
 * Formats a millisecond timestamp with the given pattern, always in the US locale.
 */
package com.tencent.odk.player.client.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppIdentity {
    public static String formatDate(long timestamp, String pattern) {
        // A new formatter on each call avoids sharing a SimpleDateFormat across threads.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(timestamp));
    }
}
