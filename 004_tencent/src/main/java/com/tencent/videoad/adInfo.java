/*
 * Holds one playable ad entry built by VideoAd: a local URL and data id, taken either from a
 * cached ad or from the download facade reply, the ad's position in the received list, and its
 * duration.
 */
package com.tencent.videoad;

public class adInfo {
    private long durtion;
    private String localUrl;
    private String dataID;
    private int index;

    public long getDurtion() {
        return durtion;
    }
    public void setDurtion(long durtion) {
        this.durtion = durtion;
    }
    public String getLocalUrl() {
        return localUrl;
    }
    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }
    public String getDataID() {
        return dataID;
    }
    public void setDataID(String dataID) {
        this.dataID = dataID;
    }
    public int getIndex() {
        return index;
    }
    public void setIndex(int index) {
        this.index = index;
    }
    

}
