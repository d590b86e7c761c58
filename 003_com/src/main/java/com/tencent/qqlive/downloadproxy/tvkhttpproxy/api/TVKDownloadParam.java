/*
 * Carries the inputs of one video download request: an id, a format and a charge flag fixed at
 * construction, plus a DRM flag, a global id, a record type and a map of extra request parameters
 * set afterwards. Callers choose the record type through the public RecordType enum, while
 * getRecordType hands back a private int code.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.api;

import java.util.HashMap;
import java.util.Map;

/**
 * 下载参数
 */
public class TVKDownloadParam {

    private boolean             isDrm           = false;
    private String              globalId        = "";
    private String              vid;                 // 视频vid
    private String              format;              // 视频的清晰度
    private boolean             isCharge;            // 是否收费视频
    /**
     * RECORD_TYPE_NORMAL is declared further down, but it is a compile-time int constant, so this
     * field starts at 1.
     */
    private int                 mRecordType     = RECORD_TYPE_NORMAL;    // 默认正常下载

    private Map<String, String> mRequestExtParamMap;

    private static final int RECORD_TYPE_NORMAL = 1;
    private static final int RECORD_TYPE_PREPARATION = 2;

    public enum RecordType {
        RECORD_TYPE_ENUM_NORMAL,
        RECORD_TYPE_ENUM_PREPARATION
    }

    public TVKDownloadParam(String vid, String format, boolean isCharge) {
        this.vid = vid;
        this.format = format;
        this.isCharge = isCharge;
        // The map starts empty, so getRequestExtParamMap returns a usable map unless
        // setRequestExtParamMap later stores null.
        mRequestExtParamMap = new HashMap<String, String>();
    }

    public String getGlobalId() {
        return globalId;
    }

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    public boolean isDrm() {
        return isDrm;
    }

    public void setDrm(boolean isDrm) {
        this.isDrm = isDrm;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public boolean isCharge() {
        return isCharge;
    }

    public void setRecordType(RecordType recordType) {
        // Turns the enum into the private code, e.g. RECORD_TYPE_ENUM_PREPARATION gives 2; a null
        // argument throws NullPointerException in the switch.
        switch (recordType) {
            case RECORD_TYPE_ENUM_NORMAL: {
                mRecordType = RECORD_TYPE_NORMAL;
                break;
            }
            case RECORD_TYPE_ENUM_PREPARATION: {
                mRecordType = RECORD_TYPE_PREPARATION;
                break;
            }
            default:
                break;
        }
    }

    public int getRecordType() {
        return mRecordType;
    }

    /**
     * Replaces the map reference rather than merging, so entries added to the earlier map are no
     * longer reachable here.
     */
    public void setRequestExtParamMap(Map<String, String> mRequestExtParamMap) {
        this.mRequestExtParamMap = mRequestExtParamMap;
    }

    public Map<String, String> getRequestExtParamMap() {
        return mRequestExtParamMap;
    }

}
