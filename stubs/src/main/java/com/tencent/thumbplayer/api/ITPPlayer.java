// Stand-in for the closed ThumbPlayer SDK (com.tencent.thumbplayer); only the members the project calls.
package com.tencent.thumbplayer.api;

import android.os.ParcelFileDescriptor;
import android.view.Surface;

import com.tencent.thumbplayer.api.composition.ITPMediaAsset;
import com.tencent.thumbplayer.api.proxy.ITPPlayerProxy;
import com.tencent.thumbplayer.api.proxy.TPDownloadParamData;
import com.tencent.thumbplayer.api.report.ITPBusinessReportManager;
import com.tencent.thumbplayer.api.richmedia.ITPRichMediaSynchronizer;
import com.tencent.thumbplayer.log.TPLoggerContext;

import java.io.IOException;
import java.util.Map;

public interface ITPPlayer {

    void updateLoggerContext(TPLoggerContext loggerContext);

    void setPlayerOptionalParam(TPOptionalParam optionalParam);

    ITPPlayerProxy getPlayerProxy();

    ITPBusinessReportManager getReportManager();

    void setSurface(Surface surface);

    void setDataSource(String url, Map<String, String> headers) throws IOException;

    void setDataSource(ParcelFileDescriptor pfd) throws IOException;

    void setDataSource(ITPMediaAsset mediaAsset) throws IOException;

    void setVideoInfo(TPVideoInfo videoInfo);

    void addSubtitleSource(String url, String mimeType, String name);

    void addAudioTrackSource(String url, String mimeType, TPDownloadParamData paramData);

    void pauseDownload();

    void resumeDownload();

    void selectTrack(int index, long opaque);

    void deselectTrack(int index, long opaque);

    void setOnPreparedListener(ITPPlayerListener.IOnPreparedListener listener);

    void setOnCompletionListener(ITPPlayerListener.IOnCompletionListener listener);

    void setOnInfoListener(ITPPlayerListener.IOnInfoListener listener);

    void setOnErrorListener(ITPPlayerListener.IOnErrorListener listener);

    void setOnSeekCompleteListener(ITPPlayerListener.IOnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(ITPPlayerListener.IOnVideoSizeChangedListener listener);

    void setOnSubtitleDataListener(ITPPlayerListener.IOnSubtitleDataListener listener);

    void setOnSubtitleFrameOutListener(ITPPlayerListener.IOnSubtitleFrameOutListener listener);

    void setOnVideoFrameOutListener(ITPPlayerListener.IOnVideoFrameOutListener listener);

    void setOnAudioFrameOutputListener(ITPPlayerListener.IOnAudioFrameOutputListener listener);

    void setOnAudioProcessFrameOutputListener(ITPPlayerListener.IOnAudioProcessFrameOutputListener listener);

    void setOnVideoProcessFrameOutputListener(ITPPlayerListener.IOnVideoProcessFrameOutputListener listener);

    void setOnDetailInfoListener(ITPPlayerListener.IOnDetailInfoListener listener);

    void prepareAsync() throws IllegalStateException, IOException;

    void start() throws IllegalStateException;

    void pause() throws IllegalStateException;

    void stop() throws IllegalStateException;

    void reset() throws IllegalStateException;

    void release();

    void seekTo(int positionMs, int mode) throws IllegalStateException;

    void setOutputMute(boolean isMute);

    void setAudioGainRatio(float gainRatio);

    void setPlaySpeedRatio(float speedRatio);

    void setLoopback(boolean isLoopback);

    void setLoopback(boolean isLoopback, long loopStartPositionMs, long loopEndPositionMs);

    void switchDefinition(String url, long definitionId, TPVideoInfo videoInfo) throws IllegalStateException;

    long getPropertyLong(int id) throws IllegalStateException;

    String getPropertyString(int id) throws IllegalStateException;

    long getDurationMs();

    long getCurrentPositionMs();

    int getVideoWidth();

    int getVideoHeight();

    TPTrackInfo[] getTrackInfo();

    void captureVideo(TPCaptureParams params, TPCaptureCallBack callBack);

    void setRichMediaSynchronizer(ITPRichMediaSynchronizer synchronizer);
}
