// Stand-in for the closed P2P proxy's com.tencent.p2pproxy.RecordSwitchHelper: the record list in the
// form its native switchRecordStorage takes.
package com.tencent.p2pproxy;

public class RecordSwitchHelper extends RecordSwitchHelperWrapper {
    public static RecordSwitchHelper create() {
        return new RecordSwitchHelper();
    }
}
