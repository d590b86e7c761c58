/*
 * Holds the request settings for a video info lookup in fields that cannot be reassigned after
 * building. Callers create a PlayerConfigBuilder with the URL, chain the with methods for optional
 * values, then call build, which copies the builder's current fields into a new PlayerConfig.
 * AuthInfo groups the credential values passed in through the builder.
 */
package com.tencent.qqlive.mediaplayer.vinfo;

import java.util.Map;

public class PlayerConfig {

    private final String url;
    private final String referer;
    private final int timeout;
    private final boolean enableCache;
    private final boolean followRedirect;
    private final Map<String, String> headers;
    private final AuthInfo authInfo;
    private final String cdnHost;
    private final String fileName;
    private final String fileExt;
    private final int maxRetry;

    /**
     * Copies each builder field once. The headers map and AuthInfo are stored by reference, so
     * later changes the caller makes to that map are visible through getHeaders.
     */
    private PlayerConfig(PlayerConfigBuilder builder) {
        this.url = builder.url;
        this.referer = builder.referer;
        this.timeout = builder.timeout;
        this.enableCache = builder.enableCache;
        this.followRedirect = builder.followRedirect;
        this.headers = builder.headers;
        this.authInfo = builder.authInfo;
        this.cdnHost = builder.cdnHost;
        this.fileName = builder.fileName;
        this.fileExt = builder.fileExt;
        this.maxRetry = builder.maxRetry;
    }

    public String getUrl() {
        return url;
    }

    public String getReferer() {
        return referer;
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean isEnableCache() {
        return enableCache;
    }

    public boolean isFollowRedirect() {
        return followRedirect;
    }

    public AuthInfo getAuthInfo() {
        return authInfo;
    }

    /**
     * Returns the same map given to withHeaders, or null if none was given.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getCdnHost() {
        return cdnHost;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileExt() {
        return fileExt;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    /**
     * Only url is fixed at construction. Any setting never set keeps Java's default: timeout and
     * maxRetry are 0, the two flags are false and the rest are null. Each with method returns this
     * same builder, so calls can be chained.
     */
    public static class PlayerConfigBuilder {
        private final String url;
        private String referer;
        private int timeout;
        private boolean enableCache;
        private boolean followRedirect;
        private Map<String, String> headers;
        private AuthInfo authInfo;
        private String cdnHost;
        private String fileName;
        private String fileExt;
        private int maxRetry;

        /**
         * url is final in the builder and cannot be changed afterwards; a null url is stored as
         * is.
         */
        public PlayerConfigBuilder(String url) {
            this.url = url;
        }

        public PlayerConfigBuilder withReferer(String referer) {
            this.referer = referer;
            return this;
        }

        public PlayerConfigBuilder withTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public PlayerConfigBuilder withEnableCache(boolean enableCache) {
            this.enableCache = enableCache;
            return this;
        }

        public PlayerConfigBuilder withFollowRedirect(boolean followRedirect) {
            this.followRedirect = followRedirect;
            return this;
        }

        public PlayerConfigBuilder withHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public PlayerConfigBuilder withAuthInfo(AuthInfo authInfo) {
            this.authInfo = authInfo;
            return this;
        }

        public PlayerConfigBuilder withCdnHost(String cdnHost) {
            this.cdnHost = cdnHost;
            return this;
        }

        public PlayerConfigBuilder withFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public PlayerConfigBuilder withFileExt(String fileExt) {
            this.fileExt = fileExt;
            return this;
        }

        public PlayerConfigBuilder withMaxRetry(int maxRetry) {
            this.maxRetry = maxRetry;
            return this;
        }

        /**
         * Can be called more than once. Each call snapshots the builder's values at that moment,
         * so settings changed afterwards affect only later builds.
         */
        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }

    /**
     * Values are set only by the constructor, since there are no setters, and any of the four may
     * be null.
     */
    public static class AuthInfo {
        private String accessKey;
        private String secret;
        private String token;
        private String region;

        public AuthInfo(String accessKey, String secret, String token, String region) {
            this.accessKey = accessKey;
            this.secret = secret;
            this.token = token;
            this.region = region;
        }

        public String getSecret() {
            return secret;
        }

        public String getToken() {
            return token;
        }

        public String getAccessKey() {
            return accessKey;
        }

        public String getRegion() {
            return region;
        }
    }
}
