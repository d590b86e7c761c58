/*
 * Holds one playback's statistics: first-frame and resume timestamps, accumulated play time,
 * buffering time and count, last error code, a normal/abnormal flag and position, plus a second
 * group describing one seek and how often it was reported. onStart and onPause work as a pair on
 * lastTime: onStart stamps the current wall-clock time, and onPause adds the elapsed span to
 * totalTime and clears lastTime. resetState returns the playback counters to their initial values
 * but leaves state and every seek and report field untouched, so those carry over across resets.
 */
package com.tencent.qqlive.mediaplayer.logic;

public class PlaybackState {
    private long firstTime = 0;//首帧时间
    private long lastTime = 0;//最近续播时间
    private long totalTime = 0;//播放总时间
    private long bufferTime = 0;//缓冲时间
    private int count = 0;//缓冲次数
    /**
     * Starts at -1, and resetState puts -1 back, so a reader gets -1 rather than 0 after
     * construction or a reset.
     */
    private int errorCode = -1;//错误码
    private int state = 1;//状态：1,normal; 2,abnormal
    private long position = 0;//播放位置

    public void setFirstTime(long firstTime) {
        this.firstTime = firstTime;
    }

    public long getFirstTime() {
        return firstTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setBufferTime(long bufferTime) {
        this.bufferTime = bufferTime;
    }

    public long getBufferTime() {
        return bufferTime;
    }

    /**
     * The buffering count grows by one per call with no upper clamp; only resetState sets it back
     * to 0.
     */
    public void incrementCount() {
        count += 1;
    }

    public int getCount() {
        return count;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * The flag only ever holds 1 or 2 through these two setters, and resetState does not touch it,
     * so an abnormal mark survives a reset until setStateNormal is called.
     */
    public void setStateNormal() {
        state = 1;
    }

    public void setStateAbnormal() {
        state = 2;
    }

    public int getState() {
        return state;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public long getPosition() {
        return position;
    }

    /**
     * Does not reset state, nor any of the seek and report fields declared below.
     */
    public void resetState() {
        count = 0;
        firstTime = 0;
        lastTime = 0;
        totalTime = 0;
        bufferTime = 0;
        errorCode = -1;
        position = 0;
    }

    // The seek being reported: from where to where, when its buffering began and ended, why the
    // seek ended, the player's state then, and how often and when it was last reported.
    private long startPosition = 0;
    private long seekToPosition = 0;
    private long bufferStartTime = 0;
    private long bufferEndTime = 0;
    private int seekType = 0;
    private int playerState = 0;
    private int reportType = 0;
    private long prepareTime = 0;
    private long lastReportTime = 0;
    private int reportCount = 0;

    /** Playback (re)starts: the first start is the first-frame time, each start a resume time. */
    public void onStart() {
        // lastTime is wall-clock milliseconds; onPause relies on it being non-zero to know a span
        // is running.
        lastTime = System.currentTimeMillis();
        // firstTime is written only while still 0, so only the first start after construction or
        // resetState records it; e.g. starts at 1000 and 5000 leave firstTime 1000 and lastTime
        // 5000.
        if (firstTime == 0) {
            firstTime = lastTime;
        }
    }

    /** Playback pauses: the time since the last start is added to the total play time. */
    public void onPause() {
        // A pause with no running span (never started, or already paused) adds nothing; e.g. a
        // start at 2000 and a pause at 7000 add 5000 to totalTime.
        if (lastTime > 0) {
            totalTime += System.currentTimeMillis() - lastTime;
            // Clearing lastTime makes a second onPause in a row a no-op instead of counting the
            // same span twice.
            lastTime = 0;
        }
    }

    public void setStartPosition(long startPosition) { this.startPosition = startPosition; }
    public long getStartPosition() { return startPosition; }
    public void setSeekPosition(long seekToPosition) { this.seekToPosition = seekToPosition; }
    public long getSeekToPosition() { return seekToPosition; }
    /**
     * setStartTime and setEndTime write the buffering start and end times of the seek, read back
     * through getBufferStartTime and getBufferEndTime.
     */
    public void setStartTime(long time) { this.bufferStartTime = time; }
    public long getBufferStartTime() { return bufferStartTime; }
    public void setEndTime(long time) { this.bufferEndTime = time; }
    public long getBufferEndTime() { return bufferEndTime; }
    /**
     * The end reason is kept in seekType and read back through getSeekType.
     */
    public void setEndReason(int seekType) { this.seekType = seekType; }
    public int getSeekType() { return seekType; }
    /**
     * Writes playerState, which is separate from the normal/abnormal state field above.
     */
    public void setState(int playerState) { this.playerState = playerState; }
    public int getPlayerState() { return playerState; }
    public void setReportType(int reportType) { this.reportType = reportType; }
    public void setPrepareTime(long prepareTime) { this.prepareTime = prepareTime; }
    public long getLastReportTime() { return lastReportTime; }
    public void setLastReportTime(long time) { this.lastReportTime = time; }
    public int getReportCount() { return reportCount; }
    /**
     * reportCount only grows; resetState does not clear it.
     */
    public void increaseReportCount() { reportCount++; }
}
