/*
 * Wraps one download record held as a JSON object and exposes its fields through the
 * ITVKDownloadRecord getters. The JSON is parsed once in the constructor, or taken as given, and
 * each getter then reads a single key with an opt accessor while holding the object's lock.
 * Missing keys yield the opt defaults, an empty string or zero. A null JSON object makes the
 * access throw, and the getter catches that and returns null, -1, 0 or false by type. Three
 * interface methods return a constant zero without touching the JSON.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.model;

import android.text.TextUtils;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.ITVKDownloadRecord;

import org.json.JSONObject;

public class TVKRecordDownload implements ITVKDownloadRecord {

    //下载record中的step字段，标记每一步
    public static final int DOWNLOAD_TASK_STEP_START = 0x1;
    public static final int DOWNLOAD_TASK_STEP_RESUME = 0x2;

    /**
     * Null when the constructor got an empty string or text that does not parse; every JSON-backed
     * getter then falls into its catch branch.
     */
    private JSONObject mRecordJsonObj = null;


    public TVKRecordDownload(String recordJsonObjStr)
    {
        // Null or empty text skips parsing and leaves the record null, so the getters return their
        // fallback values.
        if (!TextUtils.isEmpty(recordJsonObjStr))
        {
            try {
                mRecordJsonObj = new JSONObject(recordJsonObjStr);
            }catch(Throwable e) {
                e.printStackTrace();
                mRecordJsonObj = null;
            }
        }
    }

    public TVKRecordDownload(JSONObject recordJsonObj)
    {
        // Stores the caller's reference directly, so later changes the caller makes to that object
        // show up in the getters.
        mRecordJsonObj = recordJsonObj;
    }

    @Override
    public synchronized String getRecordId() {

        try {
            // optString gives an empty string for a missing key; null comes back only when the
            // JSON object itself is null.
            return mRecordJsonObj.optString("recordId");
        }catch(Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public synchronized String getVid() {

        try {
            return mRecordJsonObj.optString("vid");
        }catch(Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public synchronized long getCurrentSize() {

        try {
            // The "progress" key serves as the current size; a missing key gives 0, while -1 means
            // there is no JSON at all.
            return mRecordJsonObj.optLong("progress");
        }catch(Throwable e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public synchronized String getFormat() {

        try {
            return mRecordJsonObj.optString("format");
        }catch(Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public synchronized int getState() {

        try {
            return mRecordJsonObj.optInt("state");
        }catch(Throwable e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public synchronized long getFileSize() {

        try {
            return mRecordJsonObj.optLong("fileSize");
        }catch(Throwable e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public synchronized boolean isDrm() {

        try {
            // Only the value 1 counts as true; 0, 2 or a missing key all give false.
            switch(mRecordJsonObj.optInt("isDrm"))
            {
                case 1:
                    return true;
                default:
                    return false;

            }
        }catch(Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public synchronized boolean isCharge() {

        try {
            switch(mRecordJsonObj.optInt("isCharge"))
            {
                case 1:
                    return true;
                default:
                    return false;

            }
        }catch(Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public synchronized int getErrorCode() {

        try {
            return mRecordJsonObj.optInt("errorCode");
        }catch(Throwable e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public synchronized int getDuration() {

        try {
            return mRecordJsonObj.optInt("duration");
        }catch(Throwable e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public synchronized int getAccelerateSpeed() {

        try {
            return mRecordJsonObj.optInt("accelerateSpeed");
        }catch(Throwable e) {
            e.printStackTrace();
            // Unlike the other numeric getters the fallback is 0, so a null record looks the same
            // as a speed of zero.
            return 0;
        }
    }

    public synchronized String getStorageKey() {

        try {
            return mRecordJsonObj.optString("storageId");
        }catch(Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int getExtendErrorCode() {
        // Constant 0, not backed by the JSON record.
        return 0;
    }

    @Override
    public int getDownloadType() {
        return 0;
    }

    @Override
    public long getPlayDuration() {
        return 0;
    }
}
