/*
 * Holds the options for a VID on-demand request in final fields, filled by the nested
 * VodRequestParasBuilder. The builder's constructor takes the one required value, the vid. Each
 * other setter is optional and returns the builder for chaining. build() copies the builder's
 * current values into a new instance. OpenApiParam groups four open-API credential strings that
 * travel together as one optional value.
 */
package com.tencent.qqlive.mediaplayer.vodcgi;

import java.util.Map;

/**
 * VID点播请求参数
 * 
 */
public class VodRequestParas {
    private final String vid;
    private final String uin;
    private final int dlType;
    private final boolean isCharge;
    private final boolean isDrm;
    private final String upc;
    private final String format;
    private final String loginCookie;
    private final OpenApiParam openApiParam;
    /**
     * Stored by reference, not copied, so later changes to the caller's map show through this
     * getter.
     */
    private final Map<String, String> extraParamsMap;
    private final int requestUrlTargetType;

    /**
     * Any option the builder never set keeps Java's default: null for strings, the map and
     * openApiParam, 0 for dlType and requestUrlTargetType, and false for both flags.
     */
    public VodRequestParas(VodRequestParasBuilder builder) {
        vid = builder.vid;
        uin = builder.uin;
        dlType = builder.dlType;
        isCharge = builder.isCharge;
        isDrm = builder.isDrm;
        extraParamsMap = builder.extraParamsMap;
        openApiParam = builder.openApiParam;
        upc = builder.upc;
        format = builder.format;
        loginCookie = builder.loginCookie;
        requestUrlTargetType = builder.requestUrlTargetType;
    }

    public String getVid() {
        return vid;
    }

    public String getUin() {
        return uin;
    }

    public int getDltype() {
        return dlType;
    }

    public boolean isCharge() {
        return isCharge;
    }

    public boolean isDrm() {
        return isDrm;
    }

    public OpenApiParam getOpenApiParam() {
        return openApiParam;
    }

    public Map<String, String> getExtraParamsMap() {
        return extraParamsMap;
    }

    public String getUpc() {
        return upc;
    }

    public String getFormat() {
        return format;
    }

    public String getLoginCookie() {
        return loginCookie;
    }

    public int getRequestUrlTargetType() {
        return requestUrlTargetType;
    }

    /**
     * Each setter overwrites the previous value for its field. Calling one twice keeps only the
     * last value.
     */
    static public class VodRequestParasBuilder {
        private final String vid;
        private String uin;
        private int dlType;
        private boolean isCharge;
        private boolean isDrm;
        private String upc;
        private String format;
        private String loginCookie;
        private OpenApiParam openApiParam;
        private Map<String, String> extraParamsMap;
        private int requestUrlTargetType;

        /**
         * The vid is final and can only be given here, so every builder, and every request built
         * from it, has exactly one vid. A null or empty vid is not rejected here.
         */
        public VodRequestParasBuilder(String vid) {
            this.vid = vid;
        }

        public VodRequestParasBuilder uin(String uin) {
            this.uin = uin;
            return this;
        }

        public VodRequestParasBuilder dlType(int dlType) {
            this.dlType = dlType;
            return this;
        }

        public VodRequestParasBuilder isCharge(boolean isCharge) {
            this.isCharge = isCharge;
            return this;
        }

        public VodRequestParasBuilder isDrm(boolean isDrm) {
            this.isDrm = isDrm;
            return this;
        }

        public VodRequestParasBuilder extraParamsMap(Map<String, String> map) {
            this.extraParamsMap = map;
            return this;
        }

        public VodRequestParasBuilder openApi(OpenApiParam openApiParam) {
            this.openApiParam = openApiParam;
            return this;
        }

        public VodRequestParasBuilder upc(String upc) {
            this.upc = upc;
            return this;
        }

        public VodRequestParasBuilder format(String format) {
            this.format = format;
            return this;
        }
        
        public VodRequestParasBuilder loginCookie(String loginCookie) {
            this.loginCookie = loginCookie;
            return this;
        }
        
        public VodRequestParasBuilder requestUrlTargetType(int requestUrlTargetType) {
            this.requestUrlTargetType = requestUrlTargetType;
            return this;
        }
        
        
        

        /**
         * Each call makes a new instance from the builder's state at that moment, so one builder
         * can produce several requests that share an extra-params map reference.
         */
        public VodRequestParas build() {
            return new VodRequestParas(this);
        }

    }

    static public class OpenApiParam {
        private String openId;
        private String accessToken;
        private String oauthConsumerKey;
        private String pf;

        /**
         * All four arguments are strings taken by position: open id, access token, consumer key,
         * then pf. Swapping two compiles silently.
         */
        public OpenApiParam(String openId, String accessToken, String oauthConsumeKey, String pf) {
            this.openId = openId;
            this.accessToken = accessToken;
            this.oauthConsumerKey = oauthConsumeKey;
            this.pf = pf;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getOauthConsumeKey() {
            return oauthConsumerKey;
        }

        public String getOpenId() {
            return openId;
        }

        public String getPf() {
            return pf;
        }
    }
}
