/*
 * Holds one exception report as kept in the local store: its query-string body, the md5 used to
 * spot repeats, the time the record was built and the frequency type sent with it.
 */
package com.tencent.odk.player.client.exception;

public class ExceptionRecord{
    private long recordId = -1;
    private long timestamp = 0;
    private String errorMd5 = "";
    private String reportData = "";
    /**
     * Defaults to 1, the same frequency a live send uses; SendStoredExceptionJob passes it as the
     * frequency when resending.
     */
    private int type = 1;

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getErrorMd5() {
        return errorMd5;
    }

    public void setErrorMd5(String errorMd5) {
        this.errorMd5 = errorMd5;
    }

    public String getReportData() {
        return reportData;
    }

    public void setReportData(String reportData) {
        this.reportData = reportData;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Joins body, md5 and type with commas; StoredExceptionSendTask logs records in this form.
        StringBuilder sb = new StringBuilder(reportData);
        sb.append(",").append(errorMd5).append(",").append(type);
        return sb.toString();
    }
}
