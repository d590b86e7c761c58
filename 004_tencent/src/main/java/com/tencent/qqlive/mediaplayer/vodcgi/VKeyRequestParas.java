/*
 * Carries the inputs of one vkey request as read-only values: a VodRequestParasBuilder collects
 * them through chained setters, and the VKeyRequestParas constructor copies each builder field
 * once. Only the vid is required, through the builder's constructor; every other field keeps
 * Java's default (null, 0 or false) unless its setter is called. The nested OpenApiParam lets
 * callers supply open-platform credentials in the VodRequestParas.OpenApiParam form.
 */
package com.tencent.qqlive.mediaplayer.vodcgi;

import java.util.Map;

/**
 * The parameters of one vkey request: the clips startClipNo..endClipNo of a file in one format.
 */
public class VKeyRequestParas {
    private final String vid;
    private final String fileName;
    private final int formatId;
    private final String vt;
    private final boolean isCharge;
    private final int startClipNo;
    private final int endClipNo;
    private final String uin;
    private final String loginCookie;
    private final int requestUrlTargetType;
    private final OpenApiParam openApiParam;
    private final Map<String, String> extraParamsMap;

    /**
     * This reads the builder's private fields directly, which the nesting allows. The result is a
     * snapshot of the builder at this moment, so the builder can be changed and reused afterwards
     * without affecting it, except that extraParamsMap is the builder's own map object and later
     * edits to that map show here too.
     */
    public VKeyRequestParas(VodRequestParasBuilder builder) {
        vid = builder.vid;
        fileName = builder.fileName;
        formatId = builder.formatId;
        vt = builder.vt;
        isCharge = builder.isCharge;
        startClipNo = builder.startClipNo;
        endClipNo = builder.endClipNo;
        uin = builder.uin;
        loginCookie = builder.loginCookie;
        requestUrlTargetType = builder.requestUrlTargetType;
        openApiParam = builder.openApiParam;
        extraParamsMap = builder.extraParamsMap;
    }

    public String getVid() { return vid; }
    public String getFileName() { return fileName; }
    public int getFormatId() { return formatId; }
    public String getVt() { return vt; }
    public boolean isCharge() { return isCharge; }
    public int getStartClipNo() { return startClipNo; }
    public int getEndClipNo() { return endClipNo; }
    public String getUin() { return uin; }
    public String getLoginCookie() { return loginCookie; }
    public int getRequestUrlTargetType() { return requestUrlTargetType; }
    public OpenApiParam getOpenApiParam() { return openApiParam; }
    public Map<String, String> getExtraParamsMap() { return extraParamsMap; }

    /**
     * Each setter stores its value and returns this, so calls chain, and a second call for the
     * same field keeps the last value. For example, new
     * VodRequestParasBuilder("v").startClipNo(1).endClipNo(3) passed to the constructor describes
     * clips 1 to 3, with formatId 0 and isCharge false.
     */
    static public class VodRequestParasBuilder {
        private final String vid;
        private String fileName;
        private int formatId;
        private String vt;
        private boolean isCharge;
        private int startClipNo;
        private int endClipNo;
        private String uin;
        private String loginCookie;
        private int requestUrlTargetType;
        private OpenApiParam openApiParam;
        private Map<String, String> extraParamsMap;

        public VodRequestParasBuilder(String vid) {
            this.vid = vid;
        }

        public VodRequestParasBuilder fileName(String fileName) { this.fileName = fileName; return this; }
        public VodRequestParasBuilder formatId(int formatId) { this.formatId = formatId; return this; }
        public VodRequestParasBuilder vt(String vt) { this.vt = vt; return this; }
        public VodRequestParasBuilder isCharge(boolean isCharge) { this.isCharge = isCharge; return this; }
        public VodRequestParasBuilder startClipNo(int startClipNo) { this.startClipNo = startClipNo; return this; }
        public VodRequestParasBuilder endClipNo(int endClipNo) { this.endClipNo = endClipNo; return this; }
        public VodRequestParasBuilder uin(String uin) { this.uin = uin; return this; }
        public VodRequestParasBuilder loginCookie(String loginCookie) { this.loginCookie = loginCookie; return this; }
        public VodRequestParasBuilder requestUrlTargetType(int requestUrlTargetType) { this.requestUrlTargetType = requestUrlTargetType; return this; }
        public VodRequestParasBuilder openApi(OpenApiParam openApiParam) { this.openApiParam = openApiParam; return this; }
        public VodRequestParasBuilder extraParamsMap(Map<String, String> map) { this.extraParamsMap = map; return this; }
    }

    /**
     * It adds nothing: the four credentials go to the parent constructor in the same order, so
     * this type can be used wherever a VodRequestParas.OpenApiParam is expected.
     */
    static public class OpenApiParam extends VodRequestParas.OpenApiParam {
        public OpenApiParam(String openId, String accessToken, String oauthConsumeKey, String pf) {
            super(openId, accessToken, oauthConsumeKey, pf);
        }
    }
}
