package com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Video info the CGI returned for one play: the playable URL, the raw vinfo XML, the format the
 * download proxy actually plays and whether it plays a local file. Parcelable, so it can cross the
 * play-manager service.
 */
public class TVKCGIVideoInfo implements Parcelable {
    private String url = "";
    private String vinfoXml = "";
    private String actualFormat = "";
    private boolean isLocalVideo;

    public TVKCGIVideoInfo() {
    }

    protected TVKCGIVideoInfo(Parcel in) {
        url = in.readString();
        vinfoXml = in.readString();
        actualFormat = in.readString();
        isLocalVideo = in.readInt() != 0;
    }

    public static final Creator<TVKCGIVideoInfo> CREATOR = new Creator<TVKCGIVideoInfo>() {
        @Override
        public TVKCGIVideoInfo createFromParcel(Parcel in) {
            return new TVKCGIVideoInfo(in);
        }

        @Override
        public TVKCGIVideoInfo[] newArray(int size) {
            return new TVKCGIVideoInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(vinfoXml);
        dest.writeString(actualFormat);
        dest.writeInt(isLocalVideo ? 1 : 0);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVinfoXml() {
        return vinfoXml;
    }

    public void setVinfoXml(String vinfoXml) {
        this.vinfoXml = vinfoXml;
    }

    public void setActualFormat(String actualFormat) {
        this.actualFormat = actualFormat;
    }

    public void setIsLocalVideo(boolean isLocalVideo) {
        this.isLocalVideo = isLocalVideo;
    }
}
