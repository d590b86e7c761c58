// Stand-in for the closed Beacon analytics SDK bundled with TAB (com.tencent.tabbeacon): how an
// event is sent.
package com.tencent.tabbeacon.event.open;

public enum EventType {
    NORMAL,
    REALTIME
}
