/*
 * Logging contract with a per-instance tag, a replaceable report-state context, a throwable
 * logger, and four level methods that take format arguments.
 */
package logging;

import androidx.annotation.NonNull;

import app.report.PlayerReportState;

public interface Logger2 {
    String getTag();
    void setContext(@NonNull PlayerReportState context);
    void logThrowable(Throwable throwable);
    void logInfo(String content, Object... args);
    void logWarn(String content, Object... args);
    void logError(String content, Object... args);
    void logDebug(String content, Object... args);
}
