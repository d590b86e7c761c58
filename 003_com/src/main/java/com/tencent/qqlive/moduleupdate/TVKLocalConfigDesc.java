/*
 * Serializable holder of the whole module config file: identity strings, the save folder and the
 * module records keyed by module name, with every string starting as "".
 */
package com.tencent.qqlive.moduleupdate;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Content of the module config file: who wrote it, where modules live and each module's record.
 */
public class TVKLocalConfigDesc implements Serializable {
    /**
     * Fixed at 1 so that files written earlier still deserialize after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;
    private String appId = "";
    private String uid = "";
    private String guid = "";
    private String savePath = "";
    private String version = "";
    /**
     * getRecords returns this live map, so callers add and remove records in place;
     * UpdateManager.init copies its entries into the manager's own records.
     */
    private Map<String, TVKLocalInfoRecord> records = new HashMap<>();

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Map<String, TVKLocalInfoRecord> getRecords() {
        return records;
    }

    /**
     * Empties the records but leaves the other fields unchanged.
     */
    public void release() {
        records.clear();
    }
}
