/*
 * Wraps a single player instance for panoramic and VR video and drives it through page-plugin
 * events and plugin-list changes. The expected order is: call init, attach a container and
 * listener, then call startPlay, pausePlay or seekTo, and finally stopPlay. The VR scale limits
 * and the normal-mode scale limits are kept in fields. toggleVrMode posts them to the page plugin
 * each time the mode switches, so setter changes take effect on the next switch. getProjectionInfo
 * downloads HLS master playlists on a background thread and parses their variants, caching the
 * text by URL. It reports the result through the registered listener.
 */
package com.tencent.qqlive.svpplayer.panomanager;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.util.Log;
import android.widget.FrameLayout;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTDefinition;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestCaptureImageEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestVRModeEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.extra.intent.RequestStretchModeEvent;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.vrvision.QMTVRVisionPlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginItem;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.qqlive.plugin.scale.SetEnableDraggingEvent;
import com.tencent.qqlive.plugin.scale.SetMaxScaleEvent;
import com.tencent.qqlive.plugin.scale.SetMinScaleEvent;
import com.tencent.qqlive.plugin.scale.SetResetScaleEvent;
import com.tencent.qqlive.plugin.scale.SetSensitivityEvent;
import com.tencent.qqlive.plugin.scale.ShortVideoScalePlugin;
import com.tencent.qqlive.plugin.scale.SpecifyScaleEvent;
import com.tencent.qqlive.plugin.screenmanager.event.RequestFullScreenEvent;
import com.tencent.qqlive.svpplayer.Player;
import com.tencent.qqlive.svpplayer.playerplugin.VideoInfoBuilder;
import com.tencent.thumbplayer.utils.TPLogUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class PanoPlayerManager {

    public static final String TAG = "PanoPlayerManager";

    /**
     * Scale, minimum scale and sensitivity all go back to this value when VR mode is turned off.
     */
    public final static float NORMAL_VALUE = 1.0f;

    /**
     * Created lazily by Instance() and then reused for every later call.
     */
    private static PanoPlayerManager managerInstance;

    Player mPlayer;

    private VideoInfoBuilder mBuilder;

    /**
     * getMediaInfo rebuilds this one object and returns it by reference, so callers share it.
     * selectProgram depends on its ary_programinfo having been filled first.
     */
    private PanoPlayerUtils.PanoPlayerMediaInfo mMediaInfo = new PanoPlayerUtils.PanoPlayerMediaInfo();

    private Activity mActivity;
    private IPanoEventListener mPanoEventListener;

    /**
     * Defaults for VR mode. The setters clamp mVrScale to [0.1, 4.0], the max scale to [1.0, 4.0],
     * the min scale to [0.1, 1.0] and the sensitivity to [0.1, 2.0]. mNormalMaxScale is the zoom
     * ceiling used outside VR mode and is not clamped.
     */
    private float mVrScale = 2.0f;
    private float mVrModeMaxScale = 4.0f;
    private float mVrModeMinScale = 0.1f;
    private float mNormalMaxScale = 2.0f;
    private float mVrModeScaleSensitivity = 1.0f;

    /**
     * Only this class's own calls update this status; it is not read back from the player.
     */
    private PanoPlayerUtils.ePlayerStatus mPlayerStatus = PanoPlayerUtils.ePlayerStatus.PLAYER_STATUS_NOT_INITED;

    public static PanoPlayerManager Instance() {
        if (managerInstance == null) {
            managerInstance = new PanoPlayerManager();
        }
        return managerInstance;
    }

    private PanoPlayerManager() {
        mRwlHlsMeta = new ReentrantReadWriteLock();
        mHashHlsMeta = new Hashtable<String, String>();
    }

    /**
     * Returns the playlist text for a URL, either from the cache or by downloading it and caching
     * the result. The write lock is held for both hits and downloads, so all calls run one at a
     * time. On a malformed URL or an I/O failure nothing is cached and "" is returned.
     */
    private String syncRequestUrl(String urlString) {
        String strReadLine = "";
        mRwlHlsMeta.writeLock().lock();
        if (!mHashHlsMeta.containsKey(urlString)) {
            // Cache is full: drop a batch of entries before adding a new one
            if (mHashHlsMeta.size() > 64) {
                // n counts from 0 and the loop breaks after removing the entry at n = 22, so at
                // most 23 keys are dropped, in the Hashtable's enumeration order.
                int n = 0;
                for (Enumeration<String> e = mHashHlsMeta.keys();
                     e.hasMoreElements(); ++n) {
                    mHashHlsMeta.remove(e.nextElement());
                    if (n > 21) {
                        break;
                    }
                }
            }
            try {
                URL url = new URL(urlString);
                URLConnection urlConnection = url.openConnection();
                int length = urlConnection.getContentLength();
                // An empty body returns "" at once and is not cached, so the next call tries
                // again. The lock must be released here because this path skips the unlock at the
                // end.
                if (length == 0) {
                    mRwlHlsMeta.writeLock().unlock();
                    return "";
                }
                // A length of -1 means the length is unknown, and readBytes then reads until end
                // of stream.
                DataInputStream in = new DataInputStream(url.openStream());
                byte[] bytes;
                try {
                    bytes = readBytes(in, length);
                } finally {
                    in.close();
                }
                strReadLine = new String(bytes);

                mHashHlsMeta.put(urlString, strReadLine);
            } catch (MalformedURLException e) {
            } catch (IOException e) {
                TPLogUtil.e(TAG, "syncRequestUrl; download fail;" + Log.getStackTraceString(e));
            }
        } else {
            strReadLine = mHashHlsMeta.get(urlString);
        }
        mRwlHlsMeta.writeLock().unlock();

        return strReadLine;
    }

    /**
     * Reads exactly length bytes, or reads to end of stream when length is negative. For example,
     * with length 10000 it reads 8192 bytes and then 1808, and the loop stops when remaining
     * reaches 0.
     */
    private static byte[] readBytes(InputStream in, int length) throws IOException {
        byte[] buffer = new byte[8192];
        // The initial capacity is capped at 8192, so a large declared length does not allocate a
        // large buffer up front.
        ByteArrayOutputStream out = new ByteArrayOutputStream(length < 0 ? buffer.length : Math.min(length, buffer.length));
        int remaining = length;
        while (remaining != 0) {
            int count = in.read(buffer, 0, remaining < 0 ? buffer.length : Math.min(buffer.length, remaining));
            if (count < 0) {
                if (length < 0) {
                    break;
                }
                // The stream ended before the declared length arrived. syncRequestUrl catches this
                // as an IOException and logs it.
                throw new EOFException();
            }
            out.write(buffer, 0, count);
            if (length >= 0) {
                remaining -= count;
            }
        }
        return out.toByteArray();
    }

    /**
     * Guards mHashHlsMeta, which maps a playlist URL to its downloaded text.
     */
    private ReadWriteLock mRwlHlsMeta;
    private Hashtable<String, String> mHashHlsMeta;

    /**
     * If the page plugin does not exist yet, the listener is only stored here. Calls made later
     * still read the stored listener.
     */
    public void registerEventListener(IPanoEventListener listener) {
        mPanoEventListener = listener;

        if (mPlayer != null && mPlayer.pagePlugin() != null) {
            mPlayer.pagePlugin().setPanoListener(listener);
        }
    }

    public void unregisterEventListener() {
        if (mPanoEventListener != null) {
            mPanoEventListener = null;
        }
    }

    /**
     * Must run before any other call that uses mPlayer. Playback does not start here: startPlay
     * loads the prepared builder, which has auto-play on.
     */
    public void init(Activity activity, String url) {
        mActivity = activity;
        mPlayer = new Player();
        mPlayer.initPlayer(new PanoPlayerConfig(), 0);
        mPlayerStatus = PanoPlayerUtils.ePlayerStatus.PLAYER_STATUS_INITED;

        mBuilder = new VideoInfoBuilder()
                .playOnlineVideo(url)
                .setAutoPlay(true);

        mPlayerStatus = PanoPlayerUtils.ePlayerStatus.PLAYER_STATUS_INITED;
    }

    /**
     * Clamps the value to [0.1, 4.0]; for example, 5.0 becomes 4.0 and 0.05 becomes 0.1. A NaN
     * matches no branch and leaves the old value in place.
     */
    public void setVrScale(float scale) {
        if (scale < 0.1f) {
            mVrScale = 0.1f;
        } else if (scale >= 0.1f && scale <= 4.0f) {
            mVrScale = scale;
        } else if (scale > 4.0f) {
            mVrScale = 4.0f;
        }
    }

    public void setVideoContainer(FrameLayout layout) {
        if (mPlayer != null) {
            mPlayer.attachToPage(mActivity, layout);
        }
    }

    /**
     * Playback starts from the builder that init prepared, so init must have been called first.
     */
    public void startPlay() {
        if (mPlayer != null) {
            mPlayer.loadVideo(mBuilder);
            mPlayerStatus = PanoPlayerUtils.ePlayerStatus.PLAYER_STATUS_PLAYING;
        }
    }

    public void pausePlay(boolean paused) {
        if (mPlayer != null) {
            if (!paused) {
                mPlayer.play();
                mPlayerStatus = PanoPlayerUtils.ePlayerStatus.PLAYER_STATUS_PLAYING;
            } else {
                mPlayer.pause();
                mPlayerStatus = PanoPlayerUtils.ePlayerStatus.PLAYER_STATUS_PAUSED;
            }
        }
    }

    public void continuePlay() {
        if (mPlayer != null) {
            mPlayer.play();
            mPlayerStatus = PanoPlayerUtils.ePlayerStatus.PLAYER_STATUS_PLAYING;
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mPlayer != null && mPlayer.pagePlugin() != null) {
                ((VMTBasePlugin) mPlayer.pagePlugin()).postEvent(new RequestFullScreenEvent());
            }
        }
    }

    /**
     * The player is stopped and then released, but mPlayer keeps its reference, so the later null
     * checks still pass.
     */
    public void stopPlay() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayerStatus = PanoPlayerUtils.ePlayerStatus.PLAYER_STATUS_STOPPED;
            mPlayer.release();
        }
    }

    /**
     * Posts the mode change and then the matching scale settings. VR mode uses the stored VR
     * limits, current scale and sensitivity. Normal mode uses mNormalMaxScale and resets min
     * scale, sensitivity and scale to 1.0.
     */
    public void toggleVrMode(Boolean enable) {
        if (mPlayer != null && mPlayer.pagePlugin() != null) {
            ((VMTBasePlugin) mPlayer.pagePlugin()).postEvent(new RequestVRModeEvent(enable));
            if (enable) {
                ((VMTBasePlugin) mPlayer.pagePlugin()).postEvent(new SetMinScaleEvent(mVrModeMinScale));
                ((VMTBasePlugin) mPlayer.pagePlugin()).postEvent(new SetMaxScaleEvent(mVrModeMaxScale));

                ((VMTBasePlugin) mPlayer.pagePlugin()).postEvent(new SpecifyScaleEvent(mVrScale));

                ((VMTBasePlugin) mPlayer.pagePlugin()).postEvent(new SetSensitivityEvent(mVrModeScaleSensitivity));
            } else {
                ((VMTBasePlugin) mPlayer.pagePlugin()).postEvent(new SetMaxScaleEvent(mNormalMaxScale));
                ((VMTBasePlugin) mPlayer.pagePlugin()).postEvent(new SetMinScaleEvent(NORMAL_VALUE));
                ((VMTBasePlugin) mPlayer.pagePlugin()).postEvent(new SetSensitivityEvent(NORMAL_VALUE));

                ((VMTBasePlugin) mPlayer.pagePlugin()).postEvent(new SpecifyScaleEvent(NORMAL_VALUE));
            }
        }
    }

    /**
     * Needs a non-null mPlayer. Each definition becomes one program whose index is its position in
     * the list and whose resolution is the definition's LName.
     */
    public PanoPlayerUtils.PanoPlayerMediaInfo getMediaInfo() {
        mMediaInfo.duration = mPlayer.getPlayerInfo().getDuration();

        List<VMTDefinition> list = mPlayer.getPlayerInfo().getDefinitionList();
        mMediaInfo.ary_programinfo = new PanoPlayerUtils.PanoPlayerMediaInfo.PanoProgramInfo[list.size()];
        for (int index = 0; index < list.size(); index++) {
            PanoPlayerUtils.PanoPlayerMediaInfo.PanoProgramInfo PanoProgramInfo = new PanoPlayerUtils.PanoPlayerMediaInfo.PanoProgramInfo();
            PanoProgramInfo.programIndex = index;
            PanoProgramInfo.resolution = list.get(index).getLName();
            mMediaInfo.ary_programinfo[index] = PanoProgramInfo;
        }

        return mMediaInfo;
    }

    public void seekTo(int mills) {
        if (mPlayer != null) {
            mPlayer.seekTo(mills);
        }
    }

    /**
     * program_id must be within the array that the last getMediaInfo call built. The id is mapped
     * to its LName, and the player's current definition list is searched for a match. When several
     * definitions match, the last one wins. When none match, the builder is given "".
     */
    public void selectProgram(int program_id) {
        if (program_id < 0 || program_id > mMediaInfo.ary_programinfo.length - 1) {
            VMTPlayerLogger.e(TAG, "program id not exist");
            return;
        }

        List<VMTDefinition> definitions = mPlayer.getPlayerInfo().getDefinitionList();
        String url = "";
        String lname = mMediaInfo.ary_programinfo[program_id].resolution;

        for (int i = 0; i < definitions.size(); i++) {
            if (TextUtils.equals(definitions.get(i).getLName(), lname)) {
                url = definitions.get(i).getUrl();
            }
        }

        VideoInfoBuilder builder = new VideoInfoBuilder()
                .playOnlineVideo(url)
                .setAutoPlay(true);
        mPlayer.loadVideo(builder);

    }

    /**
     * This setter is ignored until the player and its page plugin exist. The clamped value is only
     * posted by the next toggleVrMode(true).
     */
    public void setVrModeMaxScale(float scale) {
        if (mPlayer != null && mPlayer.pagePlugin() != null) {
            if (scale < NORMAL_VALUE) {
                mVrModeMaxScale = NORMAL_VALUE;
            } else if (scale > 4.0f) {
                mVrModeMaxScale = 4.0f;
            } else {
                mVrModeMaxScale = scale;
            }
        }
    }

    /**
     * Like the max setter, this is ignored without a page plugin and is applied on the next
     * toggleVrMode(true).
     */
    public void setVrModeMinScale(float scale) {
        if (mPlayer != null && mPlayer.pagePlugin() != null) {
            if (scale < 0.1f) {
                mVrModeMinScale = 0.1f;
            } else if (scale > 1.0f) {
                mVrModeMinScale = 1.0f;
            } else {
                mVrModeMinScale = scale;
            }
        }
    }

    /**
     * Unlike the min and max setters, this one stores the value even before a player exists.
     */
    public void setVrModeScaleSensitivity(float sensitivity) {
        if (sensitivity < 0.1f) {
            mVrModeScaleSensitivity = 0.1f;
        } else if (sensitivity > 2.0f) {
            mVrModeScaleSensitivity = 2.0f;
        } else {
            mVrModeScaleSensitivity = sensitivity;
        }
    }

    /**
     * Adds ShortVideoScalePlugin to the plugin config or removes it, using list equality to check
     * whether it is present. The player is reinstalled in both cases, even when the list did not
     * change.
     */
    public void enableScaling(boolean enable) {

        final VMTPluginItem pluginItem = new VMTPluginItem(ShortVideoScalePlugin.class);

        boolean flag = mPlayer.getCurrentPluginConfig().getPluginItemList().contains(pluginItem);

        if (enable) {
            if (!flag) {
                mPlayer.getCurrentPluginConfig().addPlugin(pluginItem);
            }
        } else {

            if (flag) {
                mPlayer.getCurrentPluginConfig().removePlugin(pluginItem);
            }
        }

        mPlayer.installPlayer();
    }

    /**
     * Same add-or-remove and reinstall as enableScaling, but for the VR vision plugin.
     * toggleVrMode then pushes the matching scale settings to the freshly installed plugins.
     */
    public void enableVrMode(boolean enable) {

        final VMTPluginItem vrPluginItem = new VMTPluginItem(QMTVRVisionPlugin.class);

        boolean flag = mPlayer.getCurrentPluginConfig().getPluginItemList().contains(vrPluginItem);

        if (enable) {
            if (!flag) {
                mPlayer.getCurrentPluginConfig().addPlugin(vrPluginItem);
            }
        } else {
            if (flag) {
                mPlayer.getCurrentPluginConfig().removePlugin(vrPluginItem);
            }
        }

        mPlayer.installPlayer();

        toggleVrMode(enable);
    }

    public boolean isVrMode() {
        if (mPlayer != null && mPlayer.getPlayerInfo() != null) {
            return (Boolean) mPlayer.getPlayerInfo().isVRMode().get();
        }

        return false;
    }

    /**
     * Returns -1 when no player exists.
     */
    public Long getCurrentPositionMs() {
        if (mPlayer != null) {
            return mPlayer.getCurrentPosition().longValue();
        }

        return -1L;
    }

    /**
     * Returns -1 when no player or player info is available.
     */
    public int getBufferPercent() {

        if (mPlayer != null && mPlayer.getPlayerInfo() != null) {
            return mPlayer.getPlayerInfo().getBufferPercent();
        }
        return -1;
    }

    public PanoPlayerUtils.ePlayerStatus getPlayerStatus() {
        return mPlayerStatus;
    }

    /**
     * Returns true as soon as any codec, encoder or decoder, lists either E-AC-3 MIME type.
     * Otherwise it returns false after all codecs are scanned.
     */
    public boolean isDolbyHWSupported() {
        MediaCodecList codes = new MediaCodecList(MediaCodecList.ALL_CODECS);
        for (MediaCodecInfo codec : codes.getCodecInfos()) {
            for (String val : codec.getSupportedTypes()) {
                if (val.equals("audio/eac3") || val.equals("audio/eac3-joc")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Loads the URL with auto-play off.
     */
    public void startPreloadUrl(String url) {
        if (mPlayer != null) {
            VideoInfoBuilder videoInfoBuilder =
                    new VideoInfoBuilder()
                            .playOnlineVideo(url)
                            .setAutoPlay(false);

            mPlayer.loadVideo(videoInfoBuilder);
        }
    }

    /**
     * The result always comes back through the listener, never as a return value. For URLs without
     * ".m3u8" (case-insensitive, anywhere in the string), the listener is called at once on the
     * caller's thread with only master_url set.
     */
    public void getProjectionInfo(final String url) {

        if (url.toLowerCase().indexOf(".m3u8") == -1) {
            PanoPlayerUtils.ProjectionInfo info = new PanoPlayerUtils.ProjectionInfo();
            info.master_url = url;

            if (mPanoEventListener != null) {
                mPanoEventListener.onGotProjectionInfo(info);
            }
        } else {
            // Runs on a new thread, so the listener is called off the caller's thread.
            // projection_list stays null when the download fails or the text is not a master
            // playlist.
            Thread th = new Thread(new Runnable() {
                @Override
                public void run() {
                    String httpDownload = syncRequestUrl(url);
                    String strLine;

                    PanoPlayerUtils.ProjectionInfo info = new PanoPlayerUtils.ProjectionInfo();
                    info.master_url = url;

                    if (httpDownload.indexOf("#EXT-X-STREAM-INF:") != -1) {

                        // This keeps everything up to and including the last "/", so
                        // "a/b/master.m3u8" gives "a/b/" as the base for relative variant URIs.
                        String path = url.substring(0, url.lastIndexOf("/") + 1);
                        BufferedReader reader = new BufferedReader(new StringReader(httpDownload));

                        int position;
                        try {
                            PanoPlayerUtils.ProjectionInfo.ProjectionItem item = null;

                            while ((strLine = reader.readLine()) != null) {
                                if (strLine.startsWith("#EXT-X-STREAM-INF:")) {
                                    item = new PanoPlayerUtils.ProjectionInfo.ProjectionItem();

                                    if (info.projection_list == null) {
                                        info.projection_list = new ArrayList<PanoPlayerUtils.ProjectionInfo.ProjectionItem>();
                                    }

                                    info.projection_list.add(item);

                                    // Each stream-info line starts a new item. For example,
                                    // "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=1280x720,CODECS=x"
                                    // gives the resolution "1280x720", because reading stops at
                                    // the next comma or at the end of the line.
                                    position = strLine.indexOf("RESOLUTION=");
                                    if (position != -1) {
                                        for (int i = position + "RESOLUTION=".length(); i < strLine.length() && strLine.charAt(i) != ','; i++) {
                                            item.resolution += strLine.charAt(i);
                                        }
                                    }
                                } else if (strLine.toLowerCase().startsWith("http") && item != null) {
                                    // Absolute variant URI. It fills the most recent item, and a
                                    // later URI line before the next stream-info line would
                                    // overwrite it.
                                    item.sub_url = strLine;

                                } else if (!strLine.startsWith("#") &&
                                        strLine.toLowerCase().endsWith(".m3u8") &&
                                        item != null) {
                                    // A relative variant URI is prefixed with the master
                                    // playlist's directory. Lines that do not end in .m3u8 are
                                    // skipped.
                                    item.sub_url = path + strLine;
                                }
                            }
                        } catch (IOException e) {
                            //ignore
                        }
                    }

                    if (mPanoEventListener != null) {
                        mPanoEventListener.onGotProjectionInfo(info);
                    }
                }
            });
            // The new thread runs one priority step above the thread that creates it.
            th.setPriority(th.getPriority() + 1);
            th.start();
        }
    }

    public void captureVideo() {
        if (mPlayer != null && mPlayer.pagePlugin() != null) {
            ((VMTBasePlugin) mPlayer.pagePlugin()).postEvent(new RequestCaptureImageEvent(0, 0, 1));
        }
    }

    public void enableDragging(Boolean enable) {
        if (mPlayer != null && mPlayer.pagePlugin() != null) {
            ((VMTBasePlugin) mPlayer.pagePlugin()).postEvent(new SetEnableDraggingEvent(enable));
        }
    }

    /**
     * Stored even when no player exists, so the next switch out of VR mode uses this ceiling.
     */
    public void setMaxZoomRate(float zoomRate) {
        mNormalMaxScale = zoomRate;

        if (mPlayer != null && mPlayer.pagePlugin() != null) {
            ((VMTBasePlugin) mPlayer.pagePlugin()).postEvent(new SetMaxScaleEvent(zoomRate));
        }
    }

    public void enableAutoZoomDown(Boolean enable) {
        if (mPlayer != null && mPlayer.pagePlugin() != null) {
            ((VMTBasePlugin) mPlayer.pagePlugin()).postEvent(new SetResetScaleEvent(enable));
        }
    }

    /**
     * The mode is passed through unchanged to the page plugin.
     */
    public void setStretchMode(int mode) {
        if (mPlayer != null && mPlayer.pagePlugin() != null) {
            ((VMTBasePlugin) mPlayer.pagePlugin()).postEvent(new RequestStretchModeEvent(mode));
        }
    }
}
