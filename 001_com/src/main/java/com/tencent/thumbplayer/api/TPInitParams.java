/*
 * Carries three init values (guid, platform, device name) that can only be created through the
 * nested Builder, because the constructor is private. The builder's setters record values, and
 * build() copies them into a fresh instance, so later builder changes never alter an instance
 * already built.
 */
package com.tencent.thumbplayer.api;

public class TPInitParams {

    public static class Builder {

        public Builder setGuid(String guid) {
            mGuid = guid;
            return this;
        }

        public Builder setPlatform(int platform) {
            mPlatform = platform;
            return this;
        }

        public Builder setDeviceName(String deviceName) {
            mDeviceName = deviceName;
            return this;
        }

        public TPInitParams build() {
            TPInitParams initParams = new TPInitParams();
            initParams.mPlatform = mPlatform;
            initParams.mGuid = mGuid;
            initParams.mDeviceName = mDeviceName;
            return initParams;
        }

        /**
         * Unset builder fields default to the empty string and 0, so a bare build() yields empty
         * values rather than null.
         */
        private String mGuid = "";
        private int mPlatform = 0;
        private String mDeviceName = "";
    }

    private TPInitParams() {
    }

    public String getGuid() {
        return mGuid;
    }

    public int getPlatform() {
        return mPlatform;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    private String mGuid = "";
    private int mPlatform = 0;
    private String mDeviceName = "";
}
