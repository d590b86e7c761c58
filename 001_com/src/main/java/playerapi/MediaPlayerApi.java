/*
 * The interface through which the TVK layer drives a core player. It sets a source, optional
 * params and a surface, controls playback, and reads back duration, position, size, tracks and
 * properties. Events come back through the PlayerCallback2 passed to setCallback. Methods that
 * depend on the player's current state declare IllegalStateException, and the source setters and
 * prepareAsync may throw IOException.
 */
package playerapi;

import android.os.ParcelFileDescriptor;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.tencent.thumbplayer.api.TPCaptureParams;
import com.tencent.thumbplayer.api.TPOptionalParam;
import com.tencent.thumbplayer.api.TPTrackInfo;
import com.tencent.thumbplayer.api.TPVideoInfo;
import com.tencent.thumbplayer.api.composition.ITPMediaAsset;
import com.tencent.thumbplayer.api.proxy.ITPPlayerProxy;
import com.tencent.thumbplayer.api.proxy.TPDownloadParamData;
import com.tencent.thumbplayer.api.report.ITPBusinessReportManager;
import com.tencent.thumbplayer.api.richmedia.ITPRichMediaSynchronizer;

import java.io.IOException;
import java.util.Map;

import app.report.PlayerReportState;
import player2.PlayerCallback2;

/**
 * The core player as the TVK layer drives it: sources, optional params, playback control and
 * queries, with its events going to a PlayerCallback2. Not player.proxy.MediaPlayerApi.
 */
public interface MediaPlayerApi {

    void setReportInfo(@NonNull PlayerReportState reportInfo);

    void setPlayerOptionalParam(TPOptionalParam optionalParam);

    ITPPlayerProxy getPlayerProxy();

    ITPBusinessReportManager getReportManager();

    /**
     * All player events reach this one callback object.
     */
    void setCallback(PlayerCallback2 callback);

    void setSurface(Surface surface);

    /**
     * Three ways to give the media: a URL with request headers, an open file descriptor, or an
     * ITPMediaAsset; each may throw IOException.
     */
    void setDataSource(String url, Map<String, String> headers) throws IOException;

    void setDataSource(ParcelFileDescriptor descriptor) throws IOException;

    void setDataSource(ITPMediaAsset mediaAsset) throws IOException;

    void setTPVideoInfo(TPVideoInfo videoInfo);

    void setVideoInfo(TPVideoInfo videoInfo);

    void addSubtitleSource(String[] urlList, String mimeType, String name);

    void addAudioTrackSource(String[] urlList, String mimeType, TPDownloadParamData paramData);

    void pauseDownload();

    void resumeDownload();

    /**
     * Track selection and deselection take the track's index and a timeout in milliseconds.
     */
    void selectTrack(int index, long timeoutMs);

    void deselectTrack(int index, long timeoutMs);

    void prepareAsync() throws IllegalStateException, IOException;

    void start() throws IllegalStateException;

    void pause() throws IllegalStateException;

    void stop() throws IllegalStateException;

    void reset() throws IllegalStateException;

    void release();

    /**
     * The position is an int in milliseconds while getCurrentPositionMs and getDurationMs return
     * long, so targets past Integer.MAX_VALUE ms (about 24.8 days) cannot be passed here.
     */
    void seekTo(int msec, int mode) throws IllegalStateException;

    void setOutputMute(boolean isMute);

    void setAudioGainRatio(float volume);

    void setPlaySpeedRatio(float speedRatio);

    void setLoopback(boolean isLoop);

    /**
     * The overload with positions limits looping to the range from startPosMs to endPosMs.
     */
    void setLoopback(boolean isLoop, long startPosMs, long endPosMs);

    void switchDefinition(String vid, long definition, TPVideoInfo previousRequest) throws IllegalStateException;

    /**
     * Properties are read by numeric id, as either a long or a String, and the read may throw
     * IllegalStateException.
     */
    long getPropertyLong(int id) throws IllegalStateException;

    String getPropertyString(int id) throws IllegalStateException;

    long getDurationMs();

    long getCurrentPositionMs();

    int getVideoWidth();

    int getVideoHeight();

    TPTrackInfo[] getTrackInfo();

    void captureVideo(TPCaptureParams params);

    void setRichMediaSynchronizer(ITPRichMediaSynchronizer synchronizer);
}
