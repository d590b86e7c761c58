package trace;

import androidx.annotation.RestrictTo;

import com.tencent.qqlive.modules.vb.playerplugin.export.trace.IVmtTraceBridge;

/**
 * Holds the host's trace bridge set at init; VMTPlayerTraceUtils hands sections to it when set.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class TraceBridgeHolder {
    private static volatile IVmtTraceBridge sTraceBridge;

    public static IVmtTraceBridge get() {
        return sTraceBridge;
    }

    public static void setTraceBridge(IVmtTraceBridge traceBridge) {
        sTraceBridge = traceBridge;
    }
}
