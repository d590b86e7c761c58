/*
 * Holds one ad ticker entry: ad type, subtype, a time value and an index. It also carries a play
 * mode and a string key that can be set after construction. The constructor fixes type, subtype
 * and time, while index, play mode and key have setters. Play mode starts at 0 and key starts
 * empty, so neither is null unless set that way.
 */
package com.tencent.ads.data;

import java.io.Serializable;

public class AdTickerInfo implements Serializable {
    private int adType;

    private int subType;

    private int time;

    private int index;

    private int startingTime;
    
    private int endingTime;

    private int playMode = 0;

    private String key = "";

    public AdTickerInfo(int adType, int subType, int time, int index) {
        this.adType = adType;
        this.subType = subType;
        this.time = time;
        this.index = index;
    }

    public void setPlaymode(int playMode) {
        this.playMode = playMode;
    }

    public int getPlaymode() {
        return playMode;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public int getAdType() {
        return adType;
    }

    public int getSubType() {
        return subType;
    }

    public int getTime() {
        return time;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public int getStartTime() {
        return startingTime;
    }

    /**
     * Returns the same time field as getTime, since there is no separate interval value.
     */
    public int getInterval() {
        return time;
    }

    /**
     * Priority is -1 for every instance, whatever its fields hold.
     */
    public int getPriority() {
        return -1;
    }
}
