/*
 * Immutable request description built through the nested Builder: build copies the method, URL,
 * body and three timeouts into final fields. Unset timeouts stay 0, and an unset method, URL or
 * body stays null. The body array is passed by reference from builder to request to getData, so
 * changes the caller makes to it after data(...) are visible in the request. The method has no
 * getter.
 */
package com.tencent.tab.sdk.core.export.injector.network.request;

import com.tencent.tab.sdk.core.export.injector.network.TabNetworkMethod;

/**
 * Desc: 请求体为 byte[] 的网络请求，超时以秒计
 */
public final class TabNetworkBytesRequest {
    private final TabNetworkMethod method;
    private final String url;
    private final byte[] data;
    /**
     * Seconds, per the class description; 0 when the builder never set it.
     */
    private final int connTimeOut;
    private final int readTimeOut;
    private final int writeTimeOut;

    private TabNetworkBytesRequest(Builder builder) {
        method = builder.method;
        url = builder.url;
        data = builder.data;
        connTimeOut = builder.connTimeOut;
        readTimeOut = builder.readTimeOut;
        writeTimeOut = builder.writeTimeOut;
    }

    public String getUrl() {
        return url;
    }

    public byte[] getData() {
        return data;
    }

    public int getConnTimeOut() {
        return connTimeOut;
    }

    public int getReadTimeOut() {
        return readTimeOut;
    }

    public int getWriteTimeOut() {
        return writeTimeOut;
    }

    public static final class Builder {
        private TabNetworkMethod method;
        private String url;
        private byte[] data;
        private int connTimeOut;
        private int readTimeOut;
        private int writeTimeOut;

        public Builder method(TabNetworkMethod method) {
            this.method = method;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder data(byte[] data) {
            this.data = data;
            return this;
        }

        public Builder connTimeOut(int connTimeOut) {
            this.connTimeOut = connTimeOut;
            return this;
        }

        public Builder readTimeOut(int readTimeOut) {
            this.readTimeOut = readTimeOut;
            return this;
        }

        public Builder writeTimeOut(int writeTimeOut) {
            this.writeTimeOut = writeTimeOut;
            return this;
        }

        /**
         * Each call returns a new request from the current builder values, so one builder can
         * produce several requests that differ in later settings.
         */
        public TabNetworkBytesRequest build() {
            return new TabNetworkBytesRequest(this);
        }
    }
}
