package com.tencent.odk.player.client.repository.vo;

/**
 * User record persisted by SelnoLin. insertUser writes the fields to JSON under "uid", "ut",
 * "av", "ts" and "usi", and queryUser reads them back under the same keys.
 */
public class UserInfo {
    private String uid;
    private int userType;
    private String appVersion;
    private long timestamp;
    private boolean sessionFlag = false;

    public UserInfo(String uid, int userType, String appVersion, long timestamp, boolean isNew) {
        this.uid = uid;
        this.userType = userType;
        this.appVersion = appVersion;
        this.timestamp = timestamp;
        // The session flag is stored as "usi". Records saved without that key load with the flag
        // false.
        this.setSessionFlag(isNew);
    }

    public String getUid() {
        return uid;
    }

    public int getUserType() {
        return userType;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isSessionFlag() {
        return sessionFlag;
    }

    public void setSessionFlag(boolean sessionFlag) {
        this.sessionFlag = sessionFlag;
    }
}
