// Stand-in for the closed non-P2P proxy's com.tencent.nonp2pproxy.RecordSwitchHelper factory.
package com.tencent.nonp2pproxy;

import com.tencent.httpproxy.api.IRecordSwitchHelper;
import com.tencent.p2pproxy.RecordSwitchHelperWrapper;

public class RecordSwitchHelper {
    /** The factory FacadeFactory and AutoFacade call by reflection. */
    public static IRecordSwitchHelper RecordSwitchHelper() {
        return new RecordSwitchHelperWrapper();
    }
}
