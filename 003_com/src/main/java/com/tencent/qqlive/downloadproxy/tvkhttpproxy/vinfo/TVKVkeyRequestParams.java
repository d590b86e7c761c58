/*
 * Carries the inputs of one vkey request as final fields, filled only through the nested builder.
 * A caller creates the builder with the video id, chains any setters it needs in any order, then
 * calls build(), which hands the builder to the package-private constructor. That constructor
 * copies each builder field once, and the getters then return those copies. Anything not set keeps
 * the builder's default: "" for most strings, -1 for clip numbers and task id, 0 for the other
 * ints, null for the upc strings and both maps.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.vinfo;

import java.util.Map;

/**
 * Parameters of one vkey request, made with VKeyRequestParasBuilder.
 */
public class TVKVkeyRequestParams {
    /**
     * Taken from the builder's constructor argument; no setter can change it, and a null passed
     * there is stored as is.
     */
    private final String vid;
    private final String format;
    private final String vt;
    private final String fileName;
    private final String loginCookie;
    private final String sdtFrom;
    private final String fd;
    private final int requestType;
    private final String requestID;
    private final int isCharge;
    /**
     * Both clip bounds are -1 when their setter was not called; nothing ties start to end, so
     * start 5 with end 2 is kept as given.
     */
    private final int startClipNo;
    private final int endClipNo;
    private final int vkeyType;
    private final String lnk;
    /**
     * Stays -1 unless taskID(...) was called on the builder.
     */
    private final int taskID;
    /**
     * Unlike the other strings here, the four upc strings default to null, so their getters can
     * return null when the setter was not used.
     */
    private final String upc;
    private final String upcPaths;
    private final String upcSPIPs;
    private final String upcSPPORTs;
    /**
     * Both maps hold the builder's map object itself, not a copy: entries the caller adds after
     * build() show up here too, and the default is null.
     */
    private final Map<String, String> extraParamsMap;
    private final Map<String, String> ckeyExtraParamsMap;

    /**
     * Package-private, so code outside this package must go through
     * VKeyRequestParasBuilder.build(); it reads the builder's private fields directly, which Java
     * allows because the builder is nested in this class.
     */
    TVKVkeyRequestParams(VKeyRequestParasBuilder b) {
        vid = b.vid;
        format = b.format;
        vt = b.vt;
        fileName = b.fileName;
        loginCookie = b.loginCookie;
        sdtFrom = b.sdtFrom;
        fd = b.fd;
        requestType = b.requestType;
        requestID = b.requestID;
        isCharge = b.isCharge;
        startClipNo = b.startClipNo;
        endClipNo = b.endClipNo;
        vkeyType = b.vkeyType;
        lnk = b.lnk;
        taskID = b.taskID;
        upc = b.upc;
        upcPaths = b.upcPaths;
        upcSPIPs = b.upcSPIPs;
        upcSPPORTs = b.upcSPPORTs;
        extraParamsMap = b.extraParamsMap;
        ckeyExtraParamsMap = b.ckeyExtraParamsMap;
    }

    public String getVid() {
        return vid;
    }

    public String getFormat() {
        return format;
    }

    public String getVt() {
        return vt;
    }

    public String getFileName() {
        return fileName;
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

    public int getTaskID() {
        return taskID;
    }

    public String getUpcPaths() {
        return upcPaths;
    }

    public String getUpcSPIPs() {
        return upcSPIPs;
    }

    public String getUpcSPPORTs() {
        return upcSPPORTs;
    }

    public String getRequestID() {
        return requestID;
    }

    public int getIsCharge() {
        return isCharge;
    }

    public int getStartClipNo() {
        return startClipNo;
    }

    public int getEndClipNo() {
        return endClipNo;
    }

    public int getVkeyType() {
        return vkeyType;
    }

    public String getLnk() {
        return lnk;
    }

    public String getUpc() {
        return upc;
    }

    /**
     * Returns the stored map, which may be null; changes made through it also reach the caller's
     * map.
     */
    public Map<String, String> getExtraParamsMap() {
        return extraParamsMap;
    }

    public Map<String, String> getCkeyExtraParamsMap() {
        return ckeyExtraParamsMap;
    }

    /**
     * Mutable collector of values; each setter overwrites one field and returns this same builder
     * for chaining.
     */
    public static class VKeyRequestParasBuilder {
        private final String vid;
        /**
         * Strings that start as "" reach the params as "" when unset; a setter called with null
         * replaces that default with null.
         */
        private String format = "";
        private String vt = "";
        private String fileName = "";
        private String loginCookie = "";
        private String sdtFrom = "";
        private String fd = "";
        /**
         * requestType, isCharge and vkeyType start at Java's default 0.
         */
        private int requestType;
        private String requestID = "";
        private int isCharge;
        private int startClipNo = -1;
        private int endClipNo = -1;
        private int vkeyType;
        private String lnk = "";
        private int taskID = -1;
        private String upc;
        private String upcPaths;
        private String upcSPIPs;
        private String upcSPPORTs;
        private Map<String, String> extraParamsMap;
        private Map<String, String> ckeyExtraParamsMap;

        /**
         * vid is the only value required up front, and it cannot be changed later on this builder.
         */
        public VKeyRequestParasBuilder(String vid) {
            this.vid = vid;
        }

        public VKeyRequestParasBuilder format(String format) {
            this.format = format;
            return this;
        }

        public VKeyRequestParasBuilder vt(String vt) {
            this.vt = vt;
            return this;
        }

        public VKeyRequestParasBuilder fileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public VKeyRequestParasBuilder loginCookie(String loginCookie) {
            this.loginCookie = loginCookie;
            return this;
        }

        public VKeyRequestParasBuilder sdtFrom(String sdtFrom) {
            this.sdtFrom = sdtFrom;
            return this;
        }

        public VKeyRequestParasBuilder fd(String fd) {
            this.fd = fd;
            return this;
        }

        public VKeyRequestParasBuilder requestType(int requestType) {
            this.requestType = requestType;
            return this;
        }

        public VKeyRequestParasBuilder requestID(String requestID) {
            this.requestID = requestID;
            return this;
        }

        public VKeyRequestParasBuilder isCharge(int isCharge) {
            this.isCharge = isCharge;
            return this;
        }

        public VKeyRequestParasBuilder startClipNo(int startClipNo) {
            this.startClipNo = startClipNo;
            return this;
        }

        public VKeyRequestParasBuilder endClipNo(int endClipNo) {
            this.endClipNo = endClipNo;
            return this;
        }

        public VKeyRequestParasBuilder vkeyType(int vkeyType) {
            this.vkeyType = vkeyType;
            return this;
        }

        public VKeyRequestParasBuilder lnk(String lnk) {
            this.lnk = lnk;
            return this;
        }

        public VKeyRequestParasBuilder taskID(int taskID) {
            this.taskID = taskID;
            return this;
        }

        public VKeyRequestParasBuilder upc(String upc) {
            this.upc = upc;
            return this;
        }

        public VKeyRequestParasBuilder upcPaths(String upcPaths) {
            this.upcPaths = upcPaths;
            return this;
        }

        public VKeyRequestParasBuilder upcSPIPs(String upcSPIPs) {
            this.upcSPIPs = upcSPIPs;
            return this;
        }

        public VKeyRequestParasBuilder upcSPPORTs(String upcSPPORTs) {
            this.upcSPPORTs = upcSPPORTs;
            return this;
        }

        public VKeyRequestParasBuilder extraParamsMap(Map<String, String> extraParamsMap) {
            this.extraParamsMap = extraParamsMap;
            return this;
        }

        public VKeyRequestParasBuilder ckeyExtraParamsMap(Map<String, String> ckeyExtraParamsMap) {
            this.ckeyExtraParamsMap = ckeyExtraParamsMap;
            return this;
        }

        /**
         * Each call makes a new params object from the current fields, so one builder can yield
         * several. They share the same map objects, and later setter calls do not change params
         * already built.
         */
        public TVKVkeyRequestParams build() {
            return new TVKVkeyRequestParams(this);
        }
    }
}
