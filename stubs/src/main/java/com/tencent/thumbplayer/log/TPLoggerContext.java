// Stand-in for the closed ThumbPlayer SDK (com.tencent.thumbplayer); only the members the project calls.
package com.tencent.thumbplayer.log;

/**
 * Tags the player's log lines: prefix, task id, report count and module name.
 */
public class TPLoggerContext {
    private final String tag;

    public TPLoggerContext(String prefix, String taskId, String reportCount, String module) {
        this.tag = prefix + "[" + taskId + "-" + reportCount + "][" + module + "]";
    }

    public String getTag() {
        return tag;
    }
}
