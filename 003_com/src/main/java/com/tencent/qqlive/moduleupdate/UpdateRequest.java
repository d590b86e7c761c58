package com.tencent.qqlive.moduleupdate;

/**
 * One update check: the module's name, its local version and who hears the result.
 */
public class UpdateRequest {
    private final String soName;
    private final String soVersion;
    private final UpdateCallback callback;

    public UpdateRequest(String soName, String soVersion, UpdateCallback callback) {
        this.soName = soName;
        this.soVersion = soVersion;
        this.callback = callback;
    }

    public String getSoName() {
        return soName;
    }

    public String getSoVersion() {
        return soVersion;
    }

    public UpdateCallback getCallback() {
        return callback;
    }
}
