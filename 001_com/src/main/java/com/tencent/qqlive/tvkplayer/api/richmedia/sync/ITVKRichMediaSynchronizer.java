package com.tencent.qqlive.tvkplayer.api.richmedia.sync;

/**
 * Keeps rich-media features (time-coded data shown with the video) in step with playback.
 */
public interface ITVKRichMediaSynchronizer {
}
