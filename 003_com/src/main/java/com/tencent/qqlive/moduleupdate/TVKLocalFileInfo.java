package com.tencent.qqlive.moduleupdate;

import java.io.Serializable;

/**
 * One file of an installed module, saved in the module config file.
 */
public class TVKLocalFileInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String fileName;
    private String version;

    public TVKLocalFileInfo(String fileName, String version) {
        this.fileName = fileName;
        this.version = version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
