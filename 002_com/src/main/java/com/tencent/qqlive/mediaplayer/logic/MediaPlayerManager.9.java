package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.httpproxy.api.FactoryManager;
import com.tencent.httpproxy.api.UserDataClass;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.capture.CaptureCallbacks;
import com.tencent.qqlive.mediaplayer.capture.CaptureFactory;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.stats.cookie.CookieSetter;
import com.tencent.qqlive.mediaplayer.utils.BatteryMonitor;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.SystemInfo;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdController;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdHandler;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdPlayer;

import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Silences the lint warning about Handler subclasses that may hold a reference to this object.
 */
@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements TVK_IMediaPlayer {

    private final int MAX_RETRY = 2;

    Context context;

    TVK_IMediaPlayer.OnGetUserInfoListener userInfoListener;

    private OnFreeNewWorkFlowListener freeFlowListener;

    TVK_UserInfo userInfo = null;

    IPlayerBase player;

    public enum VideoAdState {
        AD_STATE_NONE, AD_STATE_CGIING, AD_STATE_PREPARING, AD_STATE_PREPARED, AD_STATE_PLAYING, AD_STATE_DONE;
    }

    /**
     * Each ad slot keeps its own state. captureImageInTime reads all three to decide which source
     * to capture from.
     */
    VideoAdState preAdState = VideoAdState.AD_STATE_NONE, postAdState = VideoAdState.AD_STATE_NONE,
            midAdState = VideoAdState.AD_STATE_NONE;

    VideoAdController adController3;
    VideoAdHandler preAdManager;
    VideoAdPlayer adController2;

    /**
     * Capturing from the main video is allowed only in STATE_RUNNING.
     */
    public enum PlayerMgrState {
        STATE_IDLE, STATE_CGIING, STATE_CGIED, STATE_PREPARING, STATE_PREPARED, STATE_RUNNING, STATE_COMPLETE, STATE_ERROR, STATE_STOPPED_CAN_CONTINUE
    }

    PlayerMgrState playerState2;
    PlayerListener playerListener;

    int formatType = 0;


    private int connectTimeOut = 0;
    private int customBufferSize = 0;

    private HashMap<String, String> definitionNames2;

    String captureImageUrl = null;
    /**
     * Stays null until registerNetworkReceiver runs. Being non-null marks the receiver as
     * registered.
     */
    private ManagerReceiver connectivityReceiver = null;


    /**
     * Static, and holding the manager only weakly, so the registered receiver does not keep a
     * released manager alive.
     */
    static class ManagerReceiver extends BroadcastReceiver {
        private WeakReference<MediaPlayerManager> managerRef;

        public ManagerReceiver(MediaPlayerManager _MgrRef) {
            managerRef = new WeakReference<MediaPlayerManager>(_MgrRef);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The shared network state is refreshed before the manager lookup, so it stays current
            // even after the manager has been collected.
            SystemInfo.refreshNetworkState(context);
            MediaPlayerManager mgr = managerRef.get();
            if (null == mgr) {
                return;
            }
            mgr.onNetwrokChange(context);
        }
    }

    class AdEventData {
        int what;
        int arg1;
        int arg2;
        int arg3;
        String message;
        Object payload;
    }

    /**
     * The -1 defaults mean no history entry was parsed. They are overwritten from "li" (XML) or
     * "vl.vi[0].ll.li[0]" (JSON).
     */
    private boolean isLogShown = false;
    private int lastDefinitionId = -1;
    private int lastFormatId = -1;
    private int lastSubtitleId = -1;
    private int lastAudioId = -1;

    PlayerQualityReport qualityReport;
    CookieSetter adStatsHelper;
    CaptureCallbacks adCallback;

    /**
     * Turns the program-info response into a TVK_NetVideoInfo. XML is used when the text contains
     * "<?xml" anywhere; anything else is parsed as JSON. Null or empty input throws. Any parser,
     * JSON or number-format exception propagates to the caller. As side effects it overwrites the
     * last*Id fields and isLogShown, and passes targetid to adStatsHelper when that is set.
     */
    private TVK_NetVideoInfo parseVideoInfo2(String programInfo) throws Exception {
        TVK_NetVideoInfo videoInfo;
        if (TextUtils.isEmpty(programInfo)) {
            throw new Exception("param is null or empty");
        }
        videoInfo = new TVK_NetVideoInfo();
        // convert the programInfo to VideoInfo object
        if (programInfo.contains("<?xml")) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // Rejecting DOCTYPE declarations keeps the parser from loading DTDs or expanding
                // external entities named in the response. If the parser lacks this feature,
                // parsing goes on without it.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // the parser does not support this feature
            }
            Document myDoc = factory.newDocumentBuilder()
                    .parse(new InputSource(new StringReader(programInfo)));
            NodeList temps = myDoc.getElementsByTagName("fi");
            for (int i = 0; i < temps.getLength(); ++i) {
                // get the definition's info
                NodeList tempNodes = temps.item(i).getChildNodes();
                String mDefn = "";
                String cnameString = "";
                // An entry without "sl" stays unselected. A non-numeric "sl" makes
                // Integer.parseInt throw and aborts the whole parse.
                int selected = 0;// default 0
                for (int j = 0; j < tempNodes.getLength(); ++j) {
                    if (tempNodes.item(j).getNodeName().equalsIgnoreCase("name")) {
                        mDefn = tempNodes.item(j).getTextContent();
                    } else if (tempNodes.item(j).getNodeName().equalsIgnoreCase("br")) {
                        // the bitrate is ignored
                    } else if (tempNodes.item(j).getNodeName().equalsIgnoreCase("sl")) {
                        selected = Integer.parseInt(tempNodes.item(j).getTextContent());
                    } else if (tempNodes.item(j).getNodeName().equalsIgnoreCase("cname")) {
                        cnameString = tempNodes.item(j).getTextContent();
                    }

                }

                // set definition info
                TVK_NetVideoInfo.DefnInfo definition = new TVK_NetVideoInfo.DefnInfo();
                definition.setmDefn(mDefn);
                // A non-empty cname takes priority. Otherwise the display name is looked up by
                // "name" in definitionNames2, which yields null when the key is absent.
                if (!TextUtils.isEmpty(cnameString)) {
                    definition.setmDefnName(Utils.toDisplayName(cnameString));
                } else {
                    definition.setmDefnName(definitionNames2.get(mDefn));
                }

                // set the current definition
                if (selected == 1) {
                    videoInfo.setCurDefinition(definition);
                }
                // offer all the supported definitions for player
                videoInfo = addDefinition(videoInfo, definition);
            }

            // parse the vi info
            temps = myDoc.getElementsByTagName("vi");
            // With several "vi" elements, later values overwrite earlier ones.
            for (int i = 0; i < temps.getLength(); ++i) {
                NodeList vid = temps.item(i).getChildNodes();
                for (int j = 0; j < vid.getLength(); ++j) {
                    if (vid.item(j).getNodeName().equalsIgnoreCase("dm")) {
                        // dm, ch and st go through Integer.parseInt and throw on bad text. td and
                        // fs fall back to 0 instead.
                        videoInfo.setDanmuState(Integer.parseInt(vid.item(j).getTextContent()));
                    } else if (vid.item(j).getNodeName().equalsIgnoreCase("ch")) {
                        videoInfo.setChargeState(Integer.parseInt(vid.item(j).getTextContent()));
                    } else if (vid.item(j).getNodeName().equalsIgnoreCase("st")) {
                        videoInfo.setState(Integer.parseInt(vid.item(j).getTextContent()));
                    } else if (vid.item(j).getNodeName().equalsIgnoreCase("td")) {
                        // The duration is truncated, not rounded: "125.9" becomes 125.
                        videoInfo.setDuration((int) Utils.optDouble(vid.item(j).getTextContent(), 0.0));
                    } else if (vid.item(j).getNodeName().equalsIgnoreCase("fs")) {
                        long fileSize = Utils.optLong(vid.item(j).getTextContent(), 0L);
                        videoInfo.setFileSize(fileSize);
                    } else if (vid.item(j).getNodeName().equalsIgnoreCase("ti")) {
                        videoInfo.setmTitle(vid.item(j).getTextContent());
                    } else if (vid.item(j).getNodeName().equalsIgnoreCase("targetid")) {
                        String targetid = vid.item(j).getTextContent();
                        if (adStatsHelper != null) {
                            adStatsHelper.setTargetId(targetid);
                        }
                    }
                }
            }
            NodeList preview = myDoc.getElementsByTagName("preview");
            if (preview.getLength() > 0) {
                // Only the first "preview" element is read, and non-numeric text gives 0.
                videoInfo.setPreview(Utils.optInt(preview.item(0).getFirstChild().getNodeValue(), 0));
            }

            NodeList exem = myDoc.getElementsByTagName("exem");
            if (exem.getLength() > 0) {
                videoInfo.setmExem(Utils.optInt(exem.item(0).getFirstChild().getNodeValue(), 0));
            }

            temps = myDoc.getElementsByTagName("li");
            // Only the first "li" element is used. For "show", 0 clears isLogShown and any other
            // number sets it.
            if (null != temps && temps.getLength() >= 1) {
                NodeList subNodes = temps.item(0).getChildNodes();
                if (null != subNodes) {
                    for (int i = 0; i < subNodes.getLength(); ++i) {
                        if (subNodes.item(i).getNodeName().equalsIgnoreCase("h")) {
                            lastSubtitleId = Utils.optInt(subNodes.item(i).getTextContent(), 0);
                        } else if (subNodes.item(i).getNodeName().equalsIgnoreCase("w")) {
                            lastAudioId = Utils.optInt(subNodes.item(i).getTextContent(), 0);
                        } else if (subNodes.item(i).getNodeName().equalsIgnoreCase("x")) {
                            lastDefinitionId = Utils.optInt(subNodes.item(i).getTextContent(), 0);
                        } else if (subNodes.item(i).getNodeName().equalsIgnoreCase("y")) {
                            lastFormatId = Utils.optInt(subNodes.item(i).getTextContent(), 0);
                        } else if (subNodes.item(i).getNodeName().equalsIgnoreCase("show")) {
                            int tmpShow = Utils.optInt(subNodes.item(i).getTextContent(), 0);
                            if (tmpShow == 0) {
                                isLogShown = false;
                            } else {
                                isLogShown = true;
                            }
                        }
                    }
                }
            }

        } else {
            // json style
            JSONObject jsonObject = new JSONObject(programInfo);
            // A missing "s" throws. Only the code "o" fills in definitions and details; any other
            // code returns an otherwise empty object, which still passes through
            // completeVideoInfo.
            String respCode = jsonObject.getString("s");

            String mDefn = "";
            String cnameString = "";
            if ("o".equals(respCode)) {
                JSONObject jsonFl = jsonObject.getJSONObject("fl");
                JSONArray jsonFi = jsonFl.getJSONArray("fi");
                for (int i = 0; i < jsonFi.length(); ++i) {
                    TVK_NetVideoInfo.DefnInfo definition = new TVK_NetVideoInfo.DefnInfo();
                    if (jsonFi.getJSONObject(i).has("name")) {
                        mDefn = jsonFi.getJSONObject(i).optString("name");
                    }
                    if (jsonFi.getJSONObject(i).has("cname")) {
                        cnameString = jsonFi.getJSONObject(i).optString("cname");
                    }
                    definition.setmDefn(mDefn);
                    if (!TextUtils.isEmpty(cnameString)) {
                        definition.setmDefnName(Utils.toDisplayName(cnameString));
                    } else {
                        definition.setmDefnName(definitionNames2.get(mDefn));
                    }

                    // if is selected
                    int selected = jsonFi.getJSONObject(i).optInt("sl");
                    if (selected == 1) {
                        videoInfo.setCurDefinition(definition);
                    }
                    videoInfo = addDefinition(videoInfo, definition);
                }


                JSONObject jsonVl = jsonObject.getJSONObject("vl");
                JSONArray jsonVi = jsonVl.getJSONArray("vi");
                // Only the first "vi" entry is read. An empty array makes getJSONObject(0) throw.
                if (jsonVi.getJSONObject(0).has("dm")) {
                    // dm is read as a string and then parsed, so a non-numeric value throws.
                    videoInfo.setDanmuState(Integer.parseInt(jsonVi.getJSONObject(0).getString("dm")));
                }
                if (jsonVi.getJSONObject(0).has("targetid")) {
                    String targetid = jsonVi.getJSONObject(0).getString("targetid");
                    if (adStatsHelper != null) {
                        adStatsHelper.setTargetId(targetid);
                    }
                }

                if (jsonVi.getJSONObject(0).has("ch")) {
                    videoInfo.setChargeState(jsonVi.getJSONObject(0).getInt("ch"));
                }

                if (jsonVi.getJSONObject(0).has("st")) {
                    videoInfo.setState(jsonVi.getJSONObject(0).getInt("st"));
                }

                if (jsonVi.getJSONObject(0).has("td")) {
                    // The duration is truncated toward zero, as in the XML branch.
                    videoInfo.setDuration((int) jsonVi.getJSONObject(0).getDouble("td"));
                }
                if (jsonVi.getJSONObject(0).has("fs")) {
                    videoInfo.setFileSize(jsonVi.getJSONObject(0).getLong("fs"));
                }

                if (jsonVi.getJSONObject(0).has("ll")) {
                    // Once "ll" is present, li[0] must have h, w, x, y and show; any missing key
                    // throws. show follows the same 0/non-zero rule as the XML branch.
                    JSONObject histroyInfo = jsonVi.getJSONObject(0).getJSONObject("ll");
                    JSONArray array = histroyInfo.getJSONArray("li");

                    lastSubtitleId = array.getJSONObject(0).getInt("h");
                    lastAudioId = array.getJSONObject(0).getInt("w");
                    lastDefinitionId = array.getJSONObject(0).getInt("x");
                    lastFormatId = array.getJSONObject(0).getInt("y");
                    int tmpShow = array.getJSONObject(0).getInt("show");
                    if (tmpShow == 0) {
                        isLogShown = false;
                    } else {
                        isLogShown = true;
                    }
                }

                if (jsonObject.has("preview")) {
                    videoInfo.setPreview(jsonObject.getInt("preview"));
                }

            }
        }
        // Both formats end up here, including a JSON response whose status is not "o".
        return completeVideoInfo(videoInfo);
    }

    @Override
    public void setTcpTimeOut(int timeoutInms, int customBufferSize) {
        // Only stores the values. The timeout is in milliseconds.
        connectTimeOut = timeoutInms;
        this.customBufferSize = customBufferSize;
    }

    /**
     * Checks run in a fixed order: authorization, then the capture listener, then kind/sub, then
     * ad state, then player state. Each failure that throws after the authorization check is first
     * reported to qualityReport with "jpeg" as the text. Arg1 tells the cases apart: EVENT_TYPE_1
     * means no listener, EVENT_TYPE_2 means negative kind/sub, EVENT_TYPE_3 means the player is
     * not running, and a negative value is the result of capture().
     */
    @Override
    public int captureImageInTime(int kind, int sub) throws IllegalStateException, IllegalArgumentException,
            IllegalAccessException {
        // check the authority
        if (!TVK_SDKMgr.isAuthorized()) {
            Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "captureImageInTime fail, because unAuthorized or authorized failed!");
            throw new IllegalAccessException("captureImageInTime fail, because unAuthorized or authorized failed!");
        }

        if (null != playerListener && playerListener.hasCaptureImageListener()) {
            // check the params
            if (kind < 0 || sub < 0) {
                Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                        "CaptureImageInTime, path is empty or null");
                // report the failure
                PlayerEventInfo eventInfo = new PlayerEventInfo();
                eventInfo.setArg2(0);
                eventInfo.setArg1(PlayerEventInfo.EVENT_TYPE_2);
                eventInfo.setArg3(0);
                eventInfo.setText("jpeg");
                eventInfo.setSub(sub);
                eventInfo.setKind(kind);
                eventInfo.setArg4(0);
                eventInfo.setArg5(0);
                qualityReport.report(context, eventInfo);
                throw new IllegalArgumentException("path is empty or null");
            }
            // if has pre-ad
            if (preAdState == VideoAdState.AD_STATE_PLAYING || preAdState == VideoAdState.AD_STATE_PREPARED) {
                if (preAdManager == null) {
                    Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                            "CaptureImageInTime, pre ad is null");
                    // A missing ad object returns -1 without reporting or throwing, unlike the
                    // other failures.
                    return -1;
                }
                return preAdManager.getAdValue(kind, sub);
            } else if (midAdState == VideoAdState.AD_STATE_PLAYING) {// if has mid-ad
                if (adController3 == null) {
                    Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                            "CaptureImageInTime, mid ad is null");
                    return -1;
                }
                return adController3.getAdValue(kind, sub);
            } else if (postAdState == VideoAdState.AD_STATE_PLAYING || postAdState == VideoAdState.AD_STATE_PREPARED) {// if has post-ad
                if (adController2 == null) {
                    Logger.printLog("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                            "CaptureImageInTime, postroll is null");
                    return -1;
                }
                return adController2.getAdValue(kind, sub);
            } else {
                if (playerState2 == PlayerMgrState.STATE_RUNNING && player != null) {
                    long m_capturePosition = getCurrentPostion();
                    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                            "CaptureImageInTime, width:" + kind + " height:" + sub + " position: " + m_capturePosition);
                    // A new capture object is created on every call and replaces the previous
                    // adCallback.
                    adCallback = CaptureFactory.create(context);
                    if (null == adCallback) {
                        throw new IllegalAccessException("Device not support");
                    }
                    // Negative values were already rejected above, so only zero reaches here. A
                    // zero in either one replaces both with the player's values.
                    if (kind <= 0 || sub <= 0) {
                        kind = player.getBufferedPercent();
                        sub = player.getCodecType();
                    }
                    int captureRet = adCallback.capture(captureHandler, captureImageUrl, formatType,
                            m_capturePosition, kind, sub, MediaPlayerConfig.PlayerConfig.postSeekSearchRange);
                    if (captureRet < 0) {
                        PlayerEventInfo eventInfo = new PlayerEventInfo();
                        eventInfo.setArg2(0);
                        eventInfo.setArg1(captureRet);
                        eventInfo.setArg3(0);
                        eventInfo.setText("jpeg");
                        eventInfo.setSub(sub);
                        eventInfo.setKind(kind);
                        eventInfo.setArg4(0);
                        if (player != null) {
                            // Arg5 is 0 when the player error code is 2 and 1 otherwise. It stays
                            // 0 if the player has gone.
                            eventInfo.setArg5(player.getErrorCode() == 2 ? 0 : 1);
                        }
                        qualityReport.report(context, eventInfo);
                        throw new IllegalAccessException("Create capture image class failed");
                    }
                    return captureRet;
                } else {
                    Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                            "CaptureImageInTime, mediaplayer is not running, mgrState: " + playerState2);
                    PlayerEventInfo eventInfo = new PlayerEventInfo();
                    eventInfo.setArg2(0);
                    eventInfo.setArg1(PlayerEventInfo.EVENT_TYPE_3);
                    eventInfo.setArg3(0);
                    eventInfo.setText("jpeg");
                    eventInfo.setSub(sub);
                    eventInfo.setKind(kind);
                    eventInfo.setArg4(0);
                    eventInfo.setArg5(0);
                    qualityReport.report(context, eventInfo);
                    throw new IllegalStateException("mediaplayer is not running");
                }
            }
        } else {
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "CaptureImageInTime, mOnCaptureImageListener is null");
            PlayerEventInfo eventInfo = new PlayerEventInfo();
            eventInfo.setArg2(0);
            eventInfo.setArg1(PlayerEventInfo.EVENT_TYPE_1);
            eventInfo.setArg3(0);
            eventInfo.setText("jpeg");
            eventInfo.setSub(sub);
            eventInfo.setKind(kind);
            eventInfo.setArg4(0);
            eventInfo.setArg5(0);
            qualityReport.report(context, eventInfo);
            throw new IllegalArgumentException("listener is null");
        }
    }

    @Override
    public void pauseDownload() {
        Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr","pauseDownload,network switch");
        FactoryManager.getDownloadManager().pauseDownloadOn3G();
    }

    @Override
    public void resumeDownload() {
        Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr","resumeDownload,network switch");
        FactoryManager.getDownloadManager().resumeDownloadOn3G();
    }

    @Override
    public void setOnGetUserInfoListener(TVK_IMediaPlayer.OnGetUserInfoListener listener) {
        userInfoListener = listener;
    }

    public void reportUserData() {
        // A configured level above 0 takes precedence. Otherwise the CPU level is measured.
        int playCapacityLevel = MediaPlayerConfig.PlayerConfig.vodDeviceLevel;
        if (MediaPlayerConfig.PlayerConfig.vodDeviceLevel <= 0) {
            playCapacityLevel = SystemInfo.getCpuLevel();
        }

        if (FactoryManager.getPlayManager() != null) {
            // set user data to dw
            List<UserDataClass> dwInfo = new ArrayList<UserDataClass>();
            dwInfo.add(new UserDataClass(1, "play_capacity_level", Integer.toString(playCapacityLevel)));
            FactoryManager.getComponentManager().setUserData(dwInfo);
        }

        if (FactoryManager.getPlayManager() != null) {
            Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                "setDWInfo, upc=" + userInfo.getUpc() + ", wxOpenId:" + userInfo.getWx_openID() + ", playCapacityLevel: "
                    + playCapacityLevel);

            List<UserDataClass> loginDwInfo = new ArrayList<UserDataClass>();
            // Empty or null values are sent as "", so both keys are always present in the list.
            if (TextUtils.isEmpty(userInfo.getUpc())) {
                loginDwInfo.add(new UserDataClass(0, "unicom_pesudo_code", ""));
            } else {
                loginDwInfo.add(new UserDataClass(0, "unicom_pesudo_code", userInfo.getUpc()));
            }

            if (TextUtils.isEmpty(userInfo.getWx_openID())) {
                loginDwInfo.add(new UserDataClass(0, "wx_open_id", ""));
            } else {
                loginDwInfo.add(new UserDataClass(0, "wx_open_id", userInfo.getWx_openID()));
            }

            loginDwInfo.add(new UserDataClass(0, "pfversion", Build.VERSION.RELEASE));
            loginDwInfo.add(new UserDataClass(1, "ckey_version", String.valueOf(MediaPlayerConfig.PlayerConfig.encryptVer)));
            FactoryManager.getComponentManager().setUserData(loginDwInfo);

        }
    }

    @Override
    public void release() {
        Logger.printLog("MediaPlayerManager.java", 0, 50, "MediaPlayerMgr", "release!");
        // drop the listeners
        freeFlowListener = null;
        userInfoListener = null;
        if (null != playerListener) {
            playerListener.release();
        }
        // release the BatteryMonitor if it is registered
        if (BatteryMonitor.isRegistered()) {
            BatteryMonitor.release();
        }
    }

    /**
     * Registers the connectivity receiver once.
     */
    private void registerNetworkReceiver() {
        // The null check makes repeated calls register only one receiver.
        if (null == connectivityReceiver) {
            connectivityReceiver = new ManagerReceiver(this);
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(connectivityReceiver, iFilter);
        }
    }

}
