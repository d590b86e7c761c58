// Stand-in for the closed P2P proxy's com.tencent.p2pproxy.DownloadRecord: one offline download task,
// its id made from vid and format.
package com.tencent.p2pproxy;

import com.tencent.httpproxy.api.IDownloadRecord;

/**
 * Holds one download task's fields behind plain getters and setters; each instance takes the next
 * task id from a class-wide counter under a class lock, starting at 1. The record id is the
 * episode id and format joined by a dot, so episode "a1" with format "mp4" gives "a1.mp4".
 */
public class DownloadRecord implements IDownloadRecord {
    private static int nextTaskId = 1;
    private final int taskId;
    private final long createTimestamp = System.currentTimeMillis();
    private long currFileSize, totalFileSize;
    private int currState, moduleId, scReason, type, downloadSpeed, duration;
    private String coverId = "", episodeId = "", videoName = "", imageUrl = "", episodeUrl = "",
            episodeName = "", format = "", videoPath = "", storage = "";
    private boolean charge;

    protected DownloadRecord() {
        synchronized (DownloadRecord.class) {
            taskId = nextTaskId++;
        }
    }

    public static DownloadRecord create() {
        return new DownloadRecord();
    }

    public static String makeId(String vid, String format) {
        return vid + "." + format;
    }

    public int getTaskId() { return taskId; }
    public long getCurrFileSize() { return currFileSize; }
    public void setCurrFileSize(long currFileSize) { this.currFileSize = currFileSize; }
    public long getTotalFileSize() { return totalFileSize; }
    public void setTotalFileSize(long totalFileSize) { this.totalFileSize = totalFileSize; }
    public int getCurrState() { return currState; }
    public void setCurrState(int state) { this.currState = state; }
    public String getCoverId() { return coverId; }
    public void setCoverId(String cid) { this.coverId = cid; }
    public String getEpisodeId() { return episodeId; }
    public void setEpisodeId(String vid) { this.episodeId = vid; }
    public String getVideoName() { return videoName; }
    public void setVideoName(String vn) { this.videoName = vn; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String purl) { this.imageUrl = purl; }
    public int getModuleId() { return moduleId; }
    public void setModuleId(int moduleId) { this.moduleId = moduleId; }
    public String getRecordId() { return makeId(episodeId, format); }
    public int getSCReason() { return scReason; }
    public void setSCReason(int sCReason) { this.scReason = sCReason; }
    public String getEpisodeUrl() { return episodeUrl; }
    public void setEpisodeUrl(String url) { this.episodeUrl = url; }
    public String getEpisodeName() { return episodeName; }
    public void setEpisodeName(String name) { this.episodeName = name; }
    public String getFormat() { return format; }
    public void setFormat(String node) { this.format = node; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getVideoPath() { return videoPath; }
    public void setVideoPath(String path) { this.videoPath = path; }
    public String getStorage() { return storage; }
    public long getCreateTimestamp() { return createTimestamp; }
    public int getDownloadSpeed() { return downloadSpeed; }
    public int getDuration() { return duration; }
    public void setCharge(boolean isCharge) { this.charge = isCharge; }
    public boolean getCharge() { return charge; }
}
