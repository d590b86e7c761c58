/*
 * Base for receivers of video info results. Subclasses implement onInfo and onFinish, and the
 * class keeps a started flag.
 */
package com.tencent.qqlive.mediaplayer.vinfo;

public abstract class VideoInfoCallback {

    abstract public void onInfo(int errorCode, int extra, VideoInfo info);

    abstract public void onFinish(int errorCode, VideoInfo info);
    
    protected boolean isStarted() {
        return started;
    }

    protected void markStarted() {
        this.started = true;
    }

    /**
     * Starts false, and once markStarted runs it is never reset.
     */
    private boolean started = false;
}
