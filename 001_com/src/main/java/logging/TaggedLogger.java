package logging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import log.PlayerLog;
import app.report.PlayerReportState;

import java.util.Locale;

/**
 * The tag is rebuilt on every call, so a context set later applies to all following lines.
 */
public class TaggedLogger implements Logger2 {
    @NonNull
    private final String tagSuffix;
    @Nullable
    private PlayerReportState context;

    public TaggedLogger(@Nullable PlayerReportState context, @NonNull String tagSuffix) {
        this.context = context;
        this.tagSuffix = tagSuffix;
    }

    @Override
    public void setContext(@NonNull PlayerReportState context) {
        this.context = context;
    }

    @Override
    public String getTag() {
        if (context == null) {
            return "TVKPlayer_" + tagSuffix;
        }
        // Example: instance 3, report count 5 and suffix Net give TVKPlayer_C3_T5_Net. Without a
        // context the tag is TVKPlayer_Net.
        return "TVKPlayer_C" + context.getInstanceId()
                + "_T" + context.getReportCount()
                + "_" + tagSuffix;
    }

    @Override
    public void logThrowable(Throwable throwable) {
        PlayerLog.printException(getTag(), throwable);
    }

    @Override
    public void logInfo(String content, Object... args) {
        // Content is formatted only when args are given, so a message with no args is logged
        // verbatim, percent signs included.
        if (args != null && args.length > 0) {
            PlayerLog.info(getTag(), String.format(Locale.getDefault(), content, args));
        } else {
            PlayerLog.info(getTag(), content);
        }
    }

    @Override
    public void logWarn(String content, Object... args) {
        if (args != null && args.length > 0) {
            PlayerLog.warn(getTag(), String.format(Locale.getDefault(), content, args));
        } else {
            PlayerLog.warn(getTag(), content);
        }
    }

    @Override
    public void logError(String content, Object... args) {
        if (args != null && args.length > 0) {
            PlayerLog.error(getTag(), String.format(Locale.getDefault(), content, args));
        } else {
            PlayerLog.error(getTag(), content);
        }
    }

    @Override
    public void logDebug(String content, Object... args) {
        if (args != null && args.length > 0) {
            PlayerLog.debug(getTag(), String.format(Locale.getDefault(), content, args));
        } else {
            PlayerLog.debug(getTag(), content);
        }
    }
}
