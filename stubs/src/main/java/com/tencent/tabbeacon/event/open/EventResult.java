// Stand-in for the closed Beacon analytics SDK bundled with TAB (com.tencent.tabbeacon): the
// outcome of one report.
package com.tencent.tabbeacon.event.open;

public final class EventResult {
    private final boolean success;

    EventResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
