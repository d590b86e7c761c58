/*
 * A plain holder for one video-info reply: each setter stores a field and its getter returns it as
 * stored, with no checks or conversions between them. Strings start as "" and numbers as 0, so an
 * unfilled field reads as empty or zero rather than null. The one exception is curDefinition,
 * which stays null until setCurDefinition is called. Several yes/no values (vip, needPay, pay) are
 * kept as int, not boolean, so callers compare them against numbers.
 */
package com.tencent.qqlive.mediaplayer.api;

import java.util.ArrayList;

/**
 * What the video-info server says about a video: its definitions, length, pay and preview state.
 * state 8 means only a preview of preview seconds may be played.
 */
public class TVK_NetVideoInfo {

    /**
     * One entry of the definition list: the definition string, its name and an int vip value, each
     * starting as "" or 0.
     */
    public static class DefnInfo {
        private String mDefn = "";
        private String mDefnName = "";
        private int vip = 0;

        public String getmDefn() { return mDefn; }
        public void setmDefn(String defn) { this.mDefn = defn; }
        public String getmDefnName() { return mDefnName; }
        public void setmDefnName(String defnName) { this.mDefnName = defnName; }
        public int isVip() { return vip; }
        public void setVip(int vip) { this.vip = vip; }
    }

    /**
     * Null until setCurDefinition runs, so readers must allow for that.
     */
    private DefnInfo curDefinition;
    /**
     * Starts empty and only grows through addDefinition; nothing here removes entries.
     */
    private ArrayList<DefnInfo> definitionList = new ArrayList<DefnInfo>();
    private String mTitle = "";
    private int state = 0;
    private int chargeState = 0;
    private int duration = 0;
    /**
     * A long, unlike the other sizes and counts, so sizes past 2^31-1 fit.
     */
    private long fileSize = 0;
    private int preview = 0;
    private int mExem = 0;
    private int danmuState = 0;
    private int playTime = 0;
    private int prePlayTime = 0;
    private int needPay = 0;
    private int pay = 0;
    private int prePlayCountPerDay = 0;
    private int restPrePlayCount = 0;
    private int retCode = 0;
    private int subErrType = 0;
    private String errInfo = "";

    public DefnInfo getCurDefinition() { return curDefinition; }
    public void setCurDefinition(DefnInfo curDefinition) { this.curDefinition = curDefinition; }
    /**
     * Returns the list itself, not a copy, so changes a caller makes to it show up in this object.
     */
    public ArrayList<DefnInfo> getDefinitionList() { return definitionList; }
    /**
     * Appends as given: a null, or a second entry with the same definition, is kept in call order.
     */
    public void addDefinition(DefnInfo defn) { definitionList.add(defn); }
    public String getmTitle() { return mTitle; }
    public void setmTitle(String title) { this.mTitle = title; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public int getChargeState() { return chargeState; }
    public void setChargeState(int chargeState) { this.chargeState = chargeState; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public long getFileSize() { return fileSize; }
    public void setFileSize(long fileSize) { this.fileSize = fileSize; }
    public int getPreview() { return preview; }
    public void setPreview(int preview) { this.preview = preview; }
    public int getmExem() { return mExem; }
    public void setmExem(int exem) { this.mExem = exem; }
    public int getDanmuState() { return danmuState; }
    public void setDanmuState(int danmuState) { this.danmuState = danmuState; }
    public int getPlayTime() { return playTime; }
    public void setPlayTime(int playTime) { this.playTime = playTime; }
    public int getPrePlayTime() { return prePlayTime; }
    public void setPrePlayTime(int prePlayTime) { this.prePlayTime = prePlayTime; }
    /**
     * Returns the stored int, which is 0 unless set; any other value is passed through unchanged.
     */
    public int isNeedPay() { return needPay; }
    public void setNeedPay(int needPay) { this.needPay = needPay; }
    public int isPay() { return pay; }
    public void setPay(int pay) { this.pay = pay; }
    public int getPrePlayCountPerDay() { return prePlayCountPerDay; }
    public void setPrePlayCountPerDay(int count) { this.prePlayCountPerDay = count; }
    public int getRestPrePlayCount() { return restPrePlayCount; }
    public void setRestPrePlayCount(int count) { this.restPrePlayCount = count; }
    public int getRetCode() { return retCode; }
    public void setRetCode(int retCode) { this.retCode = retCode; }
    public int getSubErrType() { return subErrType; }
    public void setSubErrType(int subErrType) { this.subErrType = subErrType; }
    public String getErrInfo() { return errInfo; }
    public void setErrInfo(String errInfo) { this.errInfo = errInfo; }
}
