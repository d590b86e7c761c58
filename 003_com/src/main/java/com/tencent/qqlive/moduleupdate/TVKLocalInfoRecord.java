/*
 * Serializable record of one installed module inside the config file. UpdateManager creates it on
 * a module's first update check and fills its file list from the file names it is given.
 */
package com.tencent.qqlive.moduleupdate;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The installed state of one module: version, size, md5 and its files, saved in the config file.
 */
public class TVKLocalInfoRecord implements Serializable {
    private static final long serialVersionUID = 1L;
    private int maturity;
    private String version = "";
    private String sumValue = "";
    private String moduleKey = "";
    /**
     * Only when this is true does UpdateManager.getPath look for the "module_version" folder;
     * false makes the module count as having no installed update.
     */
    private boolean updated = false;
    /**
     * Keyed by file name; checkUpdate adds only names not yet present, and setFileInfos replaces
     * the whole map with the caller's.
     */
    private Map<String, TVKLocalFileInfo> fileInfos = new HashMap<>();

    public void setMaturity(int maturity) {
        this.maturity = maturity;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setSumValue(String sumValue) {
        this.sumValue = sumValue;
    }

    public void setModuleKey(String moduleKey) {
        this.moduleKey = moduleKey;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public Map<String, TVKLocalFileInfo> getFileInfos() {
        return fileInfos;
    }

    public void setFileInfos(Map<String, TVKLocalFileInfo> fileInfos) {
        this.fileInfos = fileInfos;
    }
}
