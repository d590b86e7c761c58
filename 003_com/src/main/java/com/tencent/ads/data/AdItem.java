/*
 * Carries the parsed data of one ad as plain mutable state: its identity and media fields, arrays
 * of report urls, click settings, rich-media and download-app data, and a decoded image. Fields
 * are written one by one through setters and read through getters. Several getters read a field
 * under another name, such as getParams returning controlParams. Only timeList starts non-null;
 * every other reference stays null until it is set.
 */
package com.tencent.ads.data;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * One ad of an ad response ("item" node of the ad XML): order id, media, report and click
 * settings.
 */
public class AdItem {

    /**
     * Order id; stays 0 until setOid is called, since a long field defaults to zero.
     */
    private long oid;
    private String type;
    private String vid;
    private long fileSize;
    private int duration;
    private String clickUrl;
    private ReportItem reportItem;
    /**
     * The array passed to the setter is stored as is, and getApiReportItems returns that same
     * array, so a reported flag set on one of its ReportItems is seen by every holder.
     */
    private ReportItem[] reportUrlOther;
    /**
     * Stored as given and returned by getMmaReportItems, so ReportItem state is shared in the same
     * way as the other report array.
     */
    private ReportItem[] reportSdkItem;
    private ReportClickItem[] reportClickItems;
    private int width;
    private int height;
    /**
     * Written by setMd5 and read only through getImageCheckCode.
     */
    private String md5;
    private int weight;
    /**
     * Raw flag text. isClicked compares it to "Y" ignoring case, so null, empty or any other value
     * counts as clickable: "y" blocks clicks, while "N" or null allows them.
     */
    private String noClick;
    /**
     * Written by setControlParams and read back only through getParams.
     */
    private String controlParams;
    private ArrayList<String> urlList;
    private int lcount;
    /**
     * Created with the item so that addTimeList can append without any setter running first;
     * insertion order and duplicates are kept.
     */
    private ArrayList<Long> timeList = new ArrayList<Long>();
    private String openUrlType;
    private String clickTextDesc;
    private boolean fullScreenClickable;
    private boolean trueview;
    private AdVideoItem adVideoItem;
    /**
     * The item keeps a strong reference to this decoded Bitmap for as long as the item itself is
     * reachable.
     */
    private Bitmap image;
    private boolean download;
    /**
     * Stays null until setAppInfo is called.
     */
    private AppInfo appInfo;
    private boolean richMedia;
    private String richMediaUrl;

    public long getOid() { return oid; }
    public void setOid(long oid) { this.oid = oid; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getVid() { return vid; }
    public void setVid(String vid) { this.vid = vid; }
    public long getFileSize() { return fileSize; }
    public void setFileSize(long fileSize) { this.fileSize = fileSize; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public String getClickUrl() { return clickUrl; }
    public void setClickUrl(String clickUrl) { this.clickUrl = clickUrl; }
    public ReportItem getReportItem() { return reportItem; }
    public void setReportItem(ReportItem reportItem) { this.reportItem = reportItem; }
    /** The third-party report urls ("reportUrlOther"), pinged as API exposure. */
    public ReportItem[] getApiReportItems() { return reportUrlOther; }
    public void setReportUrlOther(ReportItem[] items) { this.reportUrlOther = items; }
    /** The monitoring-SDK report urls ("reportUrlSDK"), pinged through MMA. */
    public ReportItem[] getMmaReportItems() { return reportSdkItem; }
    public void setReportSdkItem(ReportItem[] items) { this.reportSdkItem = items; }
    public ReportClickItem[] getReportClickItems() { return reportClickItems; }
    public void setReportClickItems(ReportClickItem[] items) { this.reportClickItems = items; }
    public void setWidth(int width) { this.width = width; }
    public void setHeight(int height) { this.height = height; }
    /** The md5 given for the ad image. */
    public String getImageCheckCode() { return md5; }
    public void setMd5(String md5) { this.md5 = md5; }
    public void setWeight(int weight) { this.weight = weight; }
    public void setNoClick(String noClick) { this.noClick = noClick; }
    /** An item whose no_click is "Y" takes no clicks. */
    public boolean isClicked() { return !"Y".equalsIgnoreCase(noClick); }
    public void setControlParams(String controlParams) { this.controlParams = controlParams; }
    public ArrayList<String> getUrlList() { return urlList; }
    public void setUrlList(ArrayList<String> urlList) { this.urlList = urlList; }
    public int getLcount() { return lcount; }
    public void setLcount(int lcount) { this.lcount = lcount; }
    /**
     * Each time is autoboxed into a Long and appended to the end of the list.
     */
    public void addTimeList(long time) { timeList.add(time); }
    public String getOpenUrlType() { return openUrlType; }
    public void setOpenUrlType(String openUrlType) { this.openUrlType = openUrlType; }
    public String getClickTextDesc() { return clickTextDesc; }
    public void setClickTextDesc(String clickTextDesc) { this.clickTextDesc = clickTextDesc; }
    public boolean isFullScreenClickable() { return fullScreenClickable; }
    public void setFullScreenClickable(boolean b) { this.fullScreenClickable = b; }
    public boolean isTrueview() { return trueview; }
    public void setTrueview(boolean trueview) { this.trueview = trueview; }
    public AdVideoItem getAdVideoItem() { return adVideoItem; }
    public void setAdVideoItem(AdVideoItem item) { this.adVideoItem = item; }
    /**
     * Writes the same field as setAdVideoItem, so getAdVideoItem returns whichever of the two
     * setters ran last.
     */
    public void setVideoItem(AdVideoItem item) { this.adVideoItem = item; }
    public Bitmap getImage() { return image; }
    public void setImage(Bitmap image) { this.image = image; }
    /** The item's "params" node, which carries its rich-media data. */
    public String getParams() { return controlParams; }
    public boolean isDownload() { return download; }
    public void setDownload(boolean download) { this.download = download; }
    public AppInfo getAppInfo() { return appInfo; }
    public void setAppInfo(AppInfo appInfo) { this.appInfo = appInfo; }
    public boolean isRichMedia() { return richMedia; }
    public void setRichMedia(boolean richMedia) { this.richMedia = richMedia; }
    public String getRichMediaUrl() { return richMediaUrl; }
    public void setRichMediaUrl(String richMediaUrl) { this.richMediaUrl = richMediaUrl; }

    @Override
    public String toString() {
        // Prints only four fields; a null type or vid appears as the text "null".
        return "AdItem[oid=" + oid + ", type=" + type + ", vid=" + vid + ", duration=" + duration + "]";
    }
}
