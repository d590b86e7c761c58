// Stand-in for the closed Monet GPU post-processing SDK (com.tencent.monet): a renderer is not
// rebuilt here; this keeps the SDK's objects and their settings so the project's code runs.
package com.tencent.monet.api.config;

/**
 * Whether cropping is enabled, and the device models and manufacturers it is not applied on.
 */
public class MonetCropConfig {
    private final String[] modelBlackList;
    private final String[] manufacturerBlackList;
    private final boolean configEnable;

    private MonetCropConfig(Builder builder) {
        modelBlackList = builder.modelBlackList;
        manufacturerBlackList = builder.manufacturerBlackList;
        configEnable = builder.configEnable;
    }

    public static class Builder {
        private String[] modelBlackList;
        private String[] manufacturerBlackList;
        private boolean configEnable;

        public Builder setModelBlackList(String[] list) {
            modelBlackList = list;
            return this;
        }

        public Builder setManufacturerBlackList(String[] list) {
            manufacturerBlackList = list;
            return this;
        }

        public Builder setConfigEnable(boolean enable) {
            configEnable = enable;
            return this;
        }

        public MonetCropConfig build() {
            return new MonetCropConfig(this);
        }
    }
}
