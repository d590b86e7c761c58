package com.tencent.ads.data;

/** An exposure report url with the play time (seconds) at which it is pinged, pinged once. */
public class ReportItem {

    private final String url;
    private final int exposureTime;
    private boolean reported;

    public ReportItem(String url, int exposureTime) {
        this.url = url;
        this.exposureTime = exposureTime;
    }

    public String getUrl() { return url; }
    public int getExposureTime() { return exposureTime; }
    public boolean isReported() { return reported; }
    public void setReported(boolean reported) { this.reported = reported; }
}
