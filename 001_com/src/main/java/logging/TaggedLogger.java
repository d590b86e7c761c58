/*
 * Logs through TvkLogger under a tag built from a fixed suffix and an optional PlayerReportState.
 * The tag is rebuilt on every call, so a context set later through setContext shows up in all
 * later lines.
 */
package logging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.TvkLogger;
import app.report.PlayerReportState;

import java.util.Locale;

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
        // Example: suffix "Net" with no context gives "TVKPlayer_Net". With instance id 3 and
        // report count 5 it gives "TVKPlayer_C3_T5_Net".
        if (context == null) {
            return "TVKPlayer_" + tagSuffix;
        }
        return "TVKPlayer_C" + context.getInstanceId()
                + "_T" + context.getReportCount()
                + "_" + tagSuffix;
    }

    @Override
    public void logThrowable(Throwable throwable) {
        TvkLogger.printException(getTag(), throwable);
    }

    @Override
    public void logInfo(String content, Object... args) {
        // Without args the content is passed on raw, so a bare "%" is never run through
        // String.format. With args, the default locale formats the numbers. The same branch is
        // used at every level below.
        if (args != null && args.length > 0) {
            TvkLogger.info(getTag(), String.format(Locale.getDefault(), content, args));
        } else {
            TvkLogger.info(getTag(), content);
        }
    }

    @Override
    public void logWarn(String content, Object... args) {
        if (args != null && args.length > 0) {
            TvkLogger.warn(getTag(), String.format(Locale.getDefault(), content, args));
        } else {
            TvkLogger.warn(getTag(), content);
        }
    }

    @Override
    public void logError(String content, Object... args) {
        if (args != null && args.length > 0) {
            TvkLogger.error(getTag(), String.format(Locale.getDefault(), content, args));
        } else {
            TvkLogger.error(getTag(), content);
        }
    }

    @Override
    public void logDebug(String content, Object... args) {
        if (args != null && args.length > 0) {
            TvkLogger.debug(getTag(), String.format(Locale.getDefault(), content, args));
        } else {
            TvkLogger.debug(getTag(), content);
        }
    }
}
