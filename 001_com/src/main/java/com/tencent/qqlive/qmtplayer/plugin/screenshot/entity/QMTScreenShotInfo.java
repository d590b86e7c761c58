/*
 * Carries the outcome of one screenshot. The position, path, bitmap, error code and error message
 * are fixed at construction, while the image type and thumbnail URL are filled in later through
 * setters. No field is checked, so a failed result and a successful one share the same shape.
 */
package com.tencent.qqlive.qmtplayer.plugin.screenshot.entity;

import android.graphics.Bitmap;

public class QMTScreenShotInfo {

    private final long position;
    private final String path;
    private final int errCode;
    private final String errMessage;
    private final Bitmap bitmap;
    private int imgType;
    private String thumbUrl;

    public QMTScreenShotInfo(long position, String path, int errCode, String errMessage, Bitmap bitmap) {
        this.position = position;
        this.path = path;
        this.errCode = errCode;
        this.errMessage = errMessage;
        this.bitmap = bitmap;
    }

    public long getPosition() {
        return position;
    }

    public String getPath() {
        return path;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMessage() {
        return errMessage;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getImgType() {
        return imgType;
    }

    public void setImgType(int imgType) {
        this.imgType = imgType;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
