/*
 * Response carrying the raw body bytes set through the Builder; the array is shared by reference,
 * and without data(...) getData returns null.
 */
package com.tencent.tab.sdk.core.export.injector.network.response;

/**
 * Desc: 响应体为 byte[] 的网络响应
 */
public final class TabNetworkBytesResponse extends TabNetworkBaseResponse {
    private final byte[] data;

    private TabNetworkBytesResponse(Builder builder) {
        data = builder.data;
    }

    public byte[] getData() {
        return data;
    }

    public static final class Builder {
        private byte[] data;

        public Builder data(byte[] data) {
            this.data = data;
            return this;
        }

        /**
         * Each call makes a new response around the builder's current array.
         */
        public TabNetworkBytesResponse build() {
            return new TabNetworkBytesResponse(this);
        }
    }
}
