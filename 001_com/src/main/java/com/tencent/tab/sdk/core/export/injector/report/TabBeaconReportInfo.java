/*
 * Immutable report event built through the nested Builder, whose build copies its five values into
 * final fields. Unset flags default to false, so an event is neither real time nor marked
 * successful unless the builder sets them; unset strings and the parameter map stay null. The
 * parameter map is held by reference, so entries the caller changes after eventParams(...) show up
 * in the built event.
 */
package com.tencent.tab.sdk.core.export.injector.report;

import java.util.Map;

/**
 * Desc: 一条上报事件：上报所用的 appKey、事件名、参数、是否实时、事件是否成功
 */
public final class TabBeaconReportInfo {
    private final String appKey;
    private final String eventName;
    private final Map<String, String> eventParams;
    private final boolean realTime;
    private final boolean success;

    private TabBeaconReportInfo(Builder builder) {
        appKey = builder.appKey;
        eventName = builder.eventName;
        eventParams = builder.eventParams;
        realTime = builder.realTime;
        success = builder.success;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getEventName() {
        return eventName;
    }

    public Map<String, String> getEventParams() {
        return eventParams;
    }

    public boolean isRealTime() {
        return realTime;
    }

    public boolean isSuccess() {
        return success;
    }

    public static final class Builder {
        private String appKey;
        private String eventName;
        private Map<String, String> eventParams;
        private boolean realTime;
        private boolean success;

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder eventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public Builder eventParams(Map<String, String> eventParams) {
            this.eventParams = eventParams;
            return this;
        }

        public Builder realTime(boolean realTime) {
            this.realTime = realTime;
            return this;
        }

        public Builder success(boolean success) {
            this.success = success;
            return this;
        }

        /**
         * Each call returns a new event from the current builder values, so one builder can be
         * reused for several events.
         */
        public TabBeaconReportInfo build() {
            return new TabBeaconReportInfo(this);
        }
    }
}
