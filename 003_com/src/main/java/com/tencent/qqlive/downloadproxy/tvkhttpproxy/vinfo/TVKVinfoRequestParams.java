/*
 * Holds the inputs of one vinfo request, which TVKVinfoRequestJCE reads through the getters.
 * Instances are made by the nested builder: its constructor fixes vid, the chained setters fill
 * the rest, and build() copies each builder field into a new params object. Fields the builder
 * never sets keep Java defaults: null strings and maps, 0 for ints and false for isCdnPlay. The
 * maps and OpenApiParam are stored by reference, so later changes to the caller's map show through
 * the getters.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.vinfo;

import java.util.Map;

/**
  * ========================================
  * <p/>
 * 描述：vinfo请求参数
 * <p/>
  * ========================================
  */
public class TVKVinfoRequestParams {
    private String vid;// 	vid
    private String uin;// 	用户登录id
    /**
     * Defaults to 0, which request() handles as normal play with all three play flags set.
     */
    private int dlType;// 	下载类型
    private int ipstack;
    private int isCharge;// 	是否计费测试
    private int drm;
    /**
     * TVKVinfoRequestJCE reads only extraParamsMap (formatId, linkVid, scene, sptest, toushe), not
     * this map.
     */
    private Map<String, String> ckeyExtraParamsMap;
    private Map<String, String> extraParamsMap;
    private OpenApiParam openApiParam;
    private String format;
    /**
     * A query-style "key=value&..." string that request() parses for carrier keys when the network
     * class is not 1.
     */
    private String upc;
    private String loginCookie; // 登录Cookie
    private String sdtFrom;
    /**
     * Passed into the ckey only for encryption versions above 81.
     */
    private String fd;
    private boolean isCdnPlay;
    private String requestID;

    // 请求的目标类型
    private int requestType;

    public String getVid() {
        return vid;
    }

    public String getUin() {
        return uin;
    }

    public int getDlType() {
        return dlType;
    }

    public int getipstack() {
        return ipstack;
    }

    /**
     * Returns the stored int flag as it was set, not a boolean.
     */
    public int isCharge() {
        return isCharge;
    }

    public int getDrm() {
        return drm;
    }

    public Map<String, String> getCkeyExtraParamsMap() {
        return ckeyExtraParamsMap;
    }

    public Map<String, String> getExtraParamsMap() {
        return extraParamsMap;
    }

    public OpenApiParam getOpenApiParam() {
        return openApiParam;
    }

    public String getFormat() {
        return format;
    }

    public String getLoginCookie() {
        return loginCookie;
    }

    public String getSdtFrom() {
        return sdtFrom;
    }

    public String getFd() {
        return fd;
    }

    public int getRequestType() {
        return requestType;
    }

    public String getRequestID() {
        return requestID;
    }

    public String getUpc() {
        return upc;
    }


    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public void setDlType(int dlType) {
        this.dlType = dlType;
    }

    public void setCharge(int isCharge) {
        this.isCharge = isCharge;
    }

    public void setDrm(int drm) {
        this.drm = drm;
    }

    public void setCkeyExtraParamsMap(Map<String, String> ckeyExtraParamsMap) {
        this.ckeyExtraParamsMap = ckeyExtraParamsMap;
    }

    public void setExtraParamsMap(Map<String, String> extraParamsMap) {
        this.extraParamsMap = extraParamsMap;
    }

    /**
     * isCdnPlay can only be set through the builder, since this class has no setter for it; the
     * same holds for ipstack, sdtFrom and fd.
     */
    public boolean getIsCdnPlay() {
        return isCdnPlay;
    }

    public void setOpenApiParam(OpenApiParam openApiParam) {
        this.openApiParam = openApiParam;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setLoginCookie(String loginCookie) {
        this.loginCookie = loginCookie;
    }

    /**
     * Sets requestType, which genCkey turns into tag "0" for 0 and "4" for any other value.
     */
    public void setRequestUrlTargetType(int requestType) {
        this.requestType = requestType;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    public void setUpc(String upc) {
        this.upc = upc;
    }


    /**
     * Copies each builder field one by one. A field added to the builder must also be copied here,
     * or it stays at its default in the built object.
     */
    public TVKVinfoRequestParams(VInfoRequestParasBuilder builder) {
        vid = builder.vid;
        uin = builder.uin;
        ipstack = builder.ipstack;
        dlType = builder.dlType;
        isCharge = builder.isCharge;
        drm = builder.drm;
        ckeyExtraParamsMap = builder.ckeyExtraParamsMap;
        extraParamsMap = builder.extraParamsMap;
        openApiParam = builder.openApiParam;
        format = builder.format;
        loginCookie = builder.loginCookie;
        sdtFrom = builder.sdtFrom;
        fd = builder.fd;
        requestType = builder.requestType;
        requestID = builder.requestID;
        upc = builder.upc;
        isCdnPlay = builder.isCdnPlay;
    }

    public static class VInfoRequestParasBuilder {
        //下面的都是需要填充的参数
        private final String vid;// 	vid
        private String uin;// 	用户登录id
        private int dlType;// 	下载类型
        private int ipstack;
        private int isCharge;// 	是否计费测试
        private int drm;
        private Map<String, String> ckeyExtraParamsMap;
        private Map<String, String> extraParamsMap;
        private OpenApiParam openApiParam;
        private String format;
        private String upc;
        private String loginCookie; // 登录Cookie
        private String sdtFrom;
        private String fd;

        private boolean isCdnPlay;
        private String requestID;
        // 请求的目标类型
        private int requestType;



        /**
         * vid is the only constructor argument and is final in the builder, so it is fixed once
         * the builder exists. Nothing checks it for null or empty.
         */
        public VInfoRequestParasBuilder(String vid) {
            this.vid = vid;
        }

        /**
         * Each chained setter overwrites the previous value and returns the same builder, so
         * calling one twice keeps the last value.
         */
        public VInfoRequestParasBuilder uin(String uin) {
            this.uin = uin;
            return this;
        }

        public VInfoRequestParasBuilder dlType(int dlType) {
            this.dlType = dlType;
            return this;
        }

        public VInfoRequestParasBuilder ipstack(int ipstack) {
            this.ipstack = ipstack;
            return this;
        }

        public VInfoRequestParasBuilder isCharge(int isCharge) {
            this.isCharge = isCharge;
            return this;
        }

        public VInfoRequestParasBuilder drm(int drm) {
            this.drm = drm;
            return this;
        }

        public VInfoRequestParasBuilder ckeyExtraParamsMap(Map<String, String> ckeyExtraParamsMap) {
            this.ckeyExtraParamsMap = ckeyExtraParamsMap;
            return this;
        }

        public VInfoRequestParasBuilder extraParamsMap(Map<String, String> extraParamsMap) {
            this.extraParamsMap = extraParamsMap;
            return this;
        }

        public VInfoRequestParasBuilder openApiParam(OpenApiParam openApiParam) {
            this.openApiParam = openApiParam;
            return this;
        }

        public VInfoRequestParasBuilder upc(String upc) {
            this.upc = upc;
            return this;
        }

        public VInfoRequestParasBuilder format(String format) {
            this.format = format;
            return this;
        }

        public VInfoRequestParasBuilder loginCookie(String loginCookie) {
            this.loginCookie = loginCookie;
            return this;
        }

        public VInfoRequestParasBuilder sdtFrom(String sdtFrom) {
            this.sdtFrom = sdtFrom;
            return this;
        }

        public VInfoRequestParasBuilder fd(String fd) {
            this.fd = fd;
            return this;
        }

        public VInfoRequestParasBuilder requestType(int requestType) {
            this.requestType = requestType;
            return this;
        }

        public VInfoRequestParasBuilder requestID(String requestID) {
            this.requestID = requestID;
            return this;
        }

        /**
         * 设置URL加速标识。
         * @param isCdnPlay true:CDN加速，false：非CDN加速
         * @return 当前builder
         */
        public VInfoRequestParasBuilder isCdnPlay(boolean isCdnPlay) {
            this.isCdnPlay = isCdnPlay;
            return this;
        }


        /**
         * Each call creates a new params object from the builder's current values. Later builder
         * calls don't change objects already built, though maps passed in are still shared.
         */
        public TVKVinfoRequestParams build() {
            return new TVKVinfoRequestParams(this);
        }
    }

    /**
     * Holds four strings that are set only in the constructor; there are no setters.
     */
    public static class OpenApiParam {
        private String openId;
        private String accessToken;
        private String oauthConsumerKey;
        private String pf;

        public OpenApiParam(String openId, String accessToken, String oauthConsumerKey, String pf) {
            this.openId = openId;
            this.accessToken = accessToken;
            this.oauthConsumerKey = oauthConsumerKey;
            this.pf = pf;
        }

        public String getAccessToken() {
            return accessToken;
        }

        /**
         * The getter is spelled getOauthConsumeKey while the field is oauthConsumerKey, so callers
         * must use this spelling.
         */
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
