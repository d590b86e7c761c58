/*
 * Immutable state event, its sender fixed by BaseStateEvent, carrying the new keep-play-background
 * flag and the source page id given at construction; the id is stored exactly as passed.
 */
package com.tencent.qqlive.plugin.playerarbiterplugin.event;

public class OnQMTKeepPlayBackgroundChangeEvent extends BaseStateEvent {
    private final boolean mIsKeepPlayBackground;
    private final String mSourcePageId;

    public OnQMTKeepPlayBackgroundChangeEvent(boolean isKeepPlayBackground, String sourcePageId) {
        mIsKeepPlayBackground = isKeepPlayBackground;
        mSourcePageId = sourcePageId;
    }

    public boolean isKeepPlayBackground() {
        return mIsKeepPlayBackground;
    }

    public String getSourcePageId() {
        return mSourcePageId;
    }
}
