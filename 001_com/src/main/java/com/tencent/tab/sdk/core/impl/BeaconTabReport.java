/*
 * Adapts the ITabReport injector to the Beacon reporting SDK. Each TabBeaconReportInfo is turned
 * into a BeaconEvent and passed to the BeaconReport instance, and that call's result becomes the
 * returned flag.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;

import com.tencent.tab.sdk.core.export.injector.report.ITabReport;
import com.tencent.tab.sdk.core.export.injector.report.TabBeaconReportInfo;
import com.tencent.tabbeacon.event.open.BeaconEvent;
import com.tencent.tabbeacon.event.open.BeaconReport;
import com.tencent.tabbeacon.event.open.EventResult;
import com.tencent.tabbeacon.event.open.EventType;

final class BeaconTabReport implements ITabReport {

    @NonNull
    private final BeaconReport beaconReport;

    BeaconTabReport() {
        // The instance is fetched once at construction and reused for every report from this
        // object.
        beaconReport = BeaconReport.getInstance();
    }

    @Override
    public boolean reportBeaconEvent(@NonNull TabBeaconReportInfo info) {
        // The real-time flag is the only input that picks the event type; everything else is
        // copied from the info as is.
        EventType tabEventType = info.isRealTime() ? EventType.REALTIME : EventType.NORMAL;

        EventResult eventResult = beaconReport
                .report(BeaconEvent.builder()
                        .withAppKey(info.getAppKey())
                        .withCode(info.getEventName())
                        .withParams(info.getEventParams())
                        .withType(tabEventType)
                        .withIsSucceed(info.isSuccess())
                        .build());

        // A null EventResult counts as failure, so false covers both a rejected report and no
        // result at all.
        return eventResult != null && eventResult.isSuccess();
    }
}
