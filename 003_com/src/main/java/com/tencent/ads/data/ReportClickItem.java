/*
 * Holds one click report: a URL, a click type and a report type. They are set through the
 * constructor or setters, and the class is Serializable with a fixed serialVersionUID.
 */
package com.tencent.ads.data;

import java.io.Serializable;

public class ReportClickItem implements Serializable {

    private static final long serialVersionUID = 6687233265038780146L;

    private String mUrl;

    private int mClickType;

    /**
     * Starts at 1, so an item from the no-argument constructor has report type 1, a null URL and
     * click type 0 until its setters are called.
     */
    private int mReportType = 1;

    public ReportClickItem() {

    }

    public ReportClickItem(String url, int reportType, int clickType) {

        this.mUrl = url;
        this.mReportType = reportType;
        this.mClickType = clickType;
    }

    public void setClickType(int type) {
        this.mClickType = type;
    }

    public int getClickType() {
        return this.mClickType;
    }

    public void setReportType(int type) {
        this.mReportType = type;
    }

    public int getReportType() {
        return this.mReportType;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
