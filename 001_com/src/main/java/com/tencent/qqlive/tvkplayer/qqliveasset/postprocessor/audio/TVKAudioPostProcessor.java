/*
 * Wraps an audio-effects processor so player audio frames can be run through it: each
 * TPPostProcessFrameBuffer is copied field by field into a FrameBuffer, processed, and copied back
 * into a new TPPostProcessFrameBuffer tagged as audio. Processing happens only after
 * connectPostProcessor has set the connected flag and only if the factory produced a processor;
 * otherwise frames pass through untouched. Effect add/remove and reset go straight to the internal
 * processor whenever it exists, whatever the connection state.
 */
package com.tencent.qqlive.tvkplayer.qqliveasset.postprocessor.audio;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.api.postprocess.ITVKAudioFxProcessor;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.audio.ITVKAudioFx;
import com.tencent.thumbplayer.api.TPPostProcessFrameBuffer;

import app.report.PlayerReportState;
import logging.Logger2;
import logging.TaggedLogger;
import alvomex.AudioFxProcessor;
import alvomex.AudioFxProcessorFactory;
import alvomex.FrameBuffer;

/**
 * 代理 {@link AudioFxProcessor#process(FrameBuffer)} 的功能，处理 TPPostProcessFrameBuffer 音频帧。
 */

public class TVKAudioPostProcessor implements ITVKAudioFxProcessor {
    private static final String TAG = "TVKAudioPostProcessor";
    /**
     * Set only by connect/disconnect; it gates processAudioFrame alone, not addFxModel, removeFx
     * or reset.
     */
    private boolean mIsPostProcessorConnected;
    /**
     * May be null when the factory returns null, so each method that uses it first checks
     * isPostProcessorUnavailable.
     */
    private final alvomex.AudioFxProcessor mAudioFxProcessorInternal;
    @NonNull
    private final Logger2 mLogger;

    public TVKAudioPostProcessor(@NonNull Context context, @NonNull PlayerReportState playerReportState) {
        mIsPostProcessorConnected = false;
        mLogger = new TaggedLogger(playerReportState, TAG);
        mAudioFxProcessorInternal = AudioFxProcessorFactory.create(context);
    }

    private boolean isPostProcessorUnavailable() {
        return mAudioFxProcessorInternal == null;
    }

    /**
     * Returns null for null input; otherwise copies each player field into a fixed FrameBuffer
     * slot, the exact inverse of convertToPostProcessFrame, so a frame unchanged by the processor
     * keeps its values.
     */
    private static alvomex.FrameBuffer convertToSonaAudioFrame(final TPPostProcessFrameBuffer audioFrameBuffer) {
        if (audioFrameBuffer == null) {
            return null;
        }

        alvomex.FrameBuffer audioFxFrame = new alvomex.FrameBuffer();
        audioFxFrame.planes = audioFrameBuffer.data;
        audioFxFrame.strides = audioFrameBuffer.size;
        audioFxFrame.height = audioFrameBuffer.sampleRate;
        audioFxFrame.durationUs = audioFrameBuffer.channelLayout;
        audioFxFrame.flags = audioFrameBuffer.channels;
        audioFxFrame.planeCount = audioFrameBuffer.format;
        audioFxFrame.width = audioFrameBuffer.nbSamples;
        // The processor works in microseconds, so a ptsMs of 40 becomes 40000.
        audioFxFrame.timestampUs = audioFrameBuffer.ptsMs * 1000L;
        audioFxFrame.extras = audioFrameBuffer.perfData;
        return audioFxFrame;
    }

    /**
     * Builds a fresh frame rather than reusing the input, so callers receive a new object from
     * processAudioFrame.
     */
    private static TPPostProcessFrameBuffer convertToPostProcessFrame(alvomex.FrameBuffer audioFxFrame) {
        if (audioFxFrame == null) {
            return null;
        }

        TPPostProcessFrameBuffer audioFrameBuffer = new TPPostProcessFrameBuffer();
        audioFrameBuffer.data = audioFxFrame.planes;
        audioFrameBuffer.size = audioFxFrame.strides;
        audioFrameBuffer.sampleRate = audioFxFrame.height;
        audioFrameBuffer.channelLayout = audioFxFrame.durationUs;
        audioFrameBuffer.channels = audioFxFrame.flags;
        audioFrameBuffer.format = audioFxFrame.planeCount;
        audioFrameBuffer.nbSamples = audioFxFrame.width;
        // Integer division truncates: 40999 microseconds comes back as 40 ms.
        audioFrameBuffer.ptsMs = audioFxFrame.timestampUs / 1000L;
        audioFrameBuffer.perfData = audioFxFrame.extras;
        // 1: audio media type
        audioFrameBuffer.mediaType = 1;
        return audioFrameBuffer;
    }

    public boolean isPostProcessorConnected() {
        return mIsPostProcessorConnected;
    }

    public void connectPostProcessor() {
        mLogger.logWarn("connectPostProcessor");
        // Sets the flag without checking availability; processAudioFrame still passes frames
        // through if no processor exists.
        mIsPostProcessorConnected = true;
    }

    public void disconnectPostProcessor() {
        // A second disconnect only logs an error and changes nothing.
        if (!isPostProcessorConnected()) {
            mLogger.logError("disconnectPostProcessor, not activated");
            return;
        }
        mLogger.logWarn("disconnectPostProcessor success");
        mIsPostProcessorConnected = false;
    }


    /**
     * 音效库处理音频帧
     */
    public TPPostProcessFrameBuffer processAudioFrame(TPPostProcessFrameBuffer audioFrameBuffer) {
        // While disconnected or unavailable, the input frame is returned as is, without conversion.
        if (!isPostProcessorConnected() || isPostProcessorUnavailable()) {
            return audioFrameBuffer;
        }
        // 2: flush event
        if (audioFrameBuffer.eventFlag == 2) {
            // Clears the processor's buffered state before this frame is handled; the flagged
            // frame itself is still converted and processed below.
            mAudioFxProcessorInternal.flush();
            mLogger.logWarn("processAudioFrame, flush end, audioFrameBuffer ptsMs:" + audioFrameBuffer.ptsMs);
        }

        alvomex.FrameBuffer audioFxFrame = convertToSonaAudioFrame(audioFrameBuffer);
        // A null result from process becomes a null return via convertToPostProcessFrame.
        alvomex.FrameBuffer audioFxFrameProcessed = mAudioFxProcessorInternal.process(audioFxFrame);
        return convertToPostProcessFrame(audioFxFrameProcessed);
    }

    public void reset() {
        if (isPostProcessorUnavailable()) {
            mLogger.logError("reset, not available");
            return;
        }
        // Destroys the internal processor but leaves the connected flag and the field as they are.
        mAudioFxProcessorInternal.destroy();
    }

    @Override
    public boolean addFxModel(ITVKAudioFx audioFxModel) {
        if (isPostProcessorUnavailable()) {
            mLogger.logError("addFxModel, not available");
            return false;
        }
        mLogger.logWarn("addFxModel, effect=" + audioFxModel);
        // The processor's success flag is returned unchanged; false is also returned when no
        // processor exists.
        return mAudioFxProcessorInternal.addFxModel(audioFxModel);
    }

    @Override
    public void removeFx(ITVKAudioFx audioFxModel) {
        if (isPostProcessorUnavailable()) {
            mLogger.logError("removeFx, not available");
            return;
        }
        mLogger.logWarn("removeFx, effect=" + audioFxModel);
        mAudioFxProcessorInternal.removeFx(audioFxModel);
    }
}
