/*
 * Formats a count of seconds as h:mm:ss, or as mm:ss when it is under an hour, and checks whether
 * two epoch-millisecond times fall on the same calendar day in the default time zone. Formatting
 * writes through one static Formatter into a shared StringBuilder that is cleared at the start of
 * each call.
 */
package com.tencent.qqlive.qmtplayer.plugin.bottombar;

import android.annotation.SuppressLint;

import androidx.annotation.VisibleForTesting;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;

import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

public final class TimeUtils {

    public static final String TAG = "TimeUtils";

    @VisibleForTesting
    static final String TIME_FORMAT_WITHOUT_HOUR = "%02d:%02d";

    @VisibleForTesting
    static final String TIME_FORMAT_WITH_HOUR = "%d:%02d:%02d";

    /**
     * Backing buffer of FORMATTER; its contents are the output of the most recent format call.
     */
    private static final StringBuilder FORMAT_BUILDER = new StringBuilder();

    @SuppressLint("ConstantLocale")
    private static final Formatter FORMATTER = new Formatter(FORMAT_BUILDER, Locale.getDefault());

    public static String doFormatDuration(long time) {
        return doFormatDuration(time, TIME_FORMAT_WITH_HOUR, TIME_FORMAT_WITHOUT_HOUR);
    }

    /**
     * Example: 3725 gives 5 seconds, 62 % 60 = 2 minutes and 1 hour, so "1:02:05"; 125 gives
     * "02:05". Hours have no upper wrap, so 90000 gives "25:00:00".
     */
    public static String doFormatDuration(final long time, String formatWithHour, String formatWithoutHour) {
        long timeSeconds = time;
        long durationLeft = timeSeconds % 60;
        timeSeconds /= 60;
        long durationRight = timeSeconds % 60;
        timeSeconds /= 60;
        long timeHour = timeSeconds;
        // Java's % keeps the sign of the dividend, so a negative input such as -5 would produce
        // negative parts; clamping them turns it into "00:00".
        durationLeft = durationLeft < 0 ? 0 : durationLeft;
        durationRight = durationRight < 0 ? 0 : durationRight;
        timeHour = timeHour < 0 ? 0 : timeHour;

        String result = "";
        // Without this reset the new output would be appended after the previous call's text in
        // the shared builder.
        FORMAT_BUILDER.setLength(0);
        try {
            if (timeHour > 0) {
                result = FORMATTER.format(formatWithHour, timeHour, durationRight, durationLeft).toString();
            } else {
                result = FORMATTER.format(formatWithoutHour, durationRight, durationLeft).toString();
            }
        } catch (Exception e) {
            // If formatting throws, for example on a bad custom pattern, the error is logged and
            // "" is returned.
            VMTPlayerLogger.e(TAG, "doFormatDuration error!", e);
        }
        return result;
    }

    /**
     * Compares both the year and the day of year, since the same day-of-year number in different
     * years is not the same day.
     */
    public static boolean isSameDay(long time1, long time2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(new Date(time1));

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(new Date(time2));

        boolean isSameYear = calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR);
        boolean isSameDay = calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);

        return isSameYear && isSameDay;
    }
}
