// Stand-in for the closed Beacon analytics SDK bundled with TAB (com.tencent.tabbeacon): the
// reporter. There is no analytics server here: an event is written to the Android log instead of
// being uploaded, and is refused when it lacks an app key or an event code.
package com.tencent.tabbeacon.event.open;

import android.text.TextUtils;
import android.util.Log;

public final class BeaconReport {
    private static final BeaconReport INSTANCE = new BeaconReport();

    private BeaconReport() {
    }

    public static BeaconReport getInstance() {
        return INSTANCE;
    }

    public EventResult report(BeaconEvent event) {
        if (event == null || TextUtils.isEmpty(event.appKey) || TextUtils.isEmpty(event.code)) {
            return new EventResult(false);
        }
        Log.i("BeaconReport", event.toString());
        return new EventResult(true);
    }
}
