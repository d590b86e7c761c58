/*
 * Immutable request outcome built through the nested Builder, whose build copies the four values
 * into final fields. Anything not set keeps its default, so a builder that never sets resultCode
 * yields 0, which is neither the success code nor the failure code. Only the result code and
 * message have getters; errorCode and errorMessage appear only in toString.
 */
package com.tencent.tab.sdk.core.export.injector.network;

/**
 * Desc: 网络请求结果。resultCode 为 1 表示成功，-1 表示失败；失败时 errorCode 为 HTTP 状态码或 -1
 */
public final class TabNetworkError {
    private final int resultCode;
    private final String resultMessage;
    private final int errorCode;
    private final String errorMessage;

    private TabNetworkError(Builder builder) {
        resultCode = builder.resultCode;
        resultMessage = builder.resultMessage;
        errorCode = builder.errorCode;
        errorMessage = builder.errorMessage;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    @Override
    public String toString() {
        return "TabNetworkError { resultCode = " + resultCode + ", resultMessage = " + resultMessage
                + ", errorCode = " + errorCode + ", errorMessage = " + errorMessage + " }";
    }

    public static final class Builder {
        private int resultCode;
        private String resultMessage;
        private int errorCode;
        private String errorMessage;

        public Builder resultCode(int resultCode) {
            this.resultCode = resultCode;
            return this;
        }

        public Builder resultMessage(String resultMessage) {
            this.resultMessage = resultMessage;
            return this;
        }

        public Builder errorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder errorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
            return this;
        }

        /**
         * Each call makes a new instance from the builder's current values; later setter calls do
         * not change instances already built.
         */
        public TabNetworkError build() {
            return new TabNetworkError(this);
        }
    }
}
