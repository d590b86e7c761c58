// Stand-in for the closed Beacon analytics SDK bundled with TAB (com.tencent.tabbeacon): one
// analytics event (app key, event code, parameters, send type, whether the action succeeded).
package com.tencent.tabbeacon.event.open;

import java.util.Map;

public final class BeaconEvent {
    final String appKey;
    final String code;
    final Map<String, String> params;
    final EventType type;
    final boolean succeed;

    private BeaconEvent(Builder builder) {
        appKey = builder.appKey;
        code = builder.code;
        params = builder.params;
        type = builder.type;
        succeed = builder.succeed;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "BeaconEvent{appKey=" + appKey + ", code=" + code + ", type=" + type + ", succeed=" + succeed
                + ", params=" + params + "}";
    }

    public static final class Builder {
        private String appKey;
        private String code;
        private Map<String, String> params;
        private EventType type = EventType.NORMAL;
        private boolean succeed = true;

        public Builder withAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder withCode(String code) {
            this.code = code;
            return this;
        }

        public Builder withParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder withType(EventType type) {
            this.type = type;
            return this;
        }

        public Builder withIsSucceed(boolean succeed) {
            this.succeed = succeed;
            return this;
        }

        public BeaconEvent build() {
            return new BeaconEvent(this);
        }
    }
}
