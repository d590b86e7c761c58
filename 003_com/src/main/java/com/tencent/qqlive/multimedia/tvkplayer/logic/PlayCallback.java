package com.tencent.qqlive.multimedia.tvkplayer.logic;

import android.text.TextUtils;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.TVKCGIVideoInfo;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.ITVKPlayListener;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.TVKPlayDataInfo;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.vinfo.TVKCGIParser;
import com.tencent.qqlive.multimedia.tvkcommon.utils.IntParser;
import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.multimedia.tvkplayer.vodcgi.TVKVideoInfo;
import com.tencent.qqlive.ona.protocol.jce.TVK_GetInfoResponse;
import com.tencent.qqlive.ona.protocol.jce.TVK_SoftNode;
import com.tencent.qqlive.ona.protocol.jce.TVK_WatermarkNode;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;


/**
 * The download proxy's play listener for one play: hands what the proxy reports to the player
 * manager's MessageHandler, the video info as a TVKVideoInfo read from the vinfo XML. Once the
 * callback is cleared (setCallback(null)) late reports reach nobody.
 */
public class PlayCallback implements ITVKPlayListener {
    private static final String TAG = "MediaPlayerMgr[PlayCallback.java]";

    private volatile PlayInfoListener callback;

    /** The player manager passes its MessageHandler; a listener for the video info alone (frame capture) hears only that. */
    public PlayCallback(PlayInfoListener callback) {
        this.callback = callback;
    }

    public void setCallback(PlayInfoListener callback) {
        this.callback = callback;
    }

    private MessageHandler handler() {
        PlayInfoListener c = callback;
        return c instanceof MessageHandler ? (MessageHandler) c : null;
    }

    @Override
    public void onPlayInfoSuccess(int playId, TVKCGIVideoInfo info) {
        PlayInfoListener c = callback;
        if (c == null) {
            return;
        }
        TVKVideoInfo videoInfo = null;
        int em = 0;
        try {
            Element root = TVKCGIParser.parse(info.getVinfoXml()).getDocumentElement();
            em = IntParser.parseInt(text(root, "em"), 0);
            if (em <= 0) {
                videoInfo = parseVideoInfo(root, info.getUrl());
            }
        } catch (Exception e) {
            Logger.error(TAG, "vinfo xml not readable: " + e);
        }
        if (videoInfo != null) {
            c.onPlayInfoData(playId, videoInfo);
        } else {
            // A CGI error keeps its code; an answer that can't be read is 10005.
            c.onPlayInfoError(playId, em > 0 ? em : 10005, info.getVinfoXml());
        }
    }

    /**
     * The vinfo answer ({@code <root>}): vid, st, exem, dltype, vt, clipcount, td (duration, s),
     * formatid (the definition served) and fl, the definitions ({@code <fi>}: id, name, cname, fs
     * file size, br bit rate kbps). The play URL is the one the CGI layer built from it. The logos
     * ({@code <wl><wi>}: id, x, y, w, h, a alpha, url) and the subtitle tracks ({@code <sfl><fi>}:
     * name, url) become the answer's watermark and soft nodes, which VideoInfoJceParser turns into
     * logos and tracks. The audio tracks ({@code <al><ai>}: track, name, url) are the video info's.
     */
    static TVKVideoInfo parseVideoInfo(Element root, String url) {
        TVKVideoInfo videoInfo = new TVKVideoInfo();
        videoInfo.setVid(text(root, "vid"));
        videoInfo.setSt(IntParser.parseInt(text(root, "st"), 0));
        videoInfo.setExem(IntParser.parseInt(text(root, "exem"), 0));
        videoInfo.setDownloadType(IntParser.parseInt(text(root, "dltype"), 0));
        videoInfo.setCdnId(IntParser.parseInt(text(root, "vt"), 0));
        videoInfo.setSectionNum(IntParser.parseInt(text(root, "clipcount"), 1));
        videoInfo.setDuration(IntParser.parseLong(text(root, "td"), 0));
        if (!TextUtils.isEmpty(url)) {
            videoInfo.setPlayUrl(url);
            videoInfo.setUrlArray(url.split(";"));
        }
        TVK_GetInfoResponse marks = new TVK_GetInfoResponse();
        marks.watermarkNodes = new ArrayList<TVK_WatermarkNode>();
        marks.softNodes = new ArrayList<TVK_SoftNode>();
        NodeList logos = root.getElementsByTagName("wi");
        for (int i = 0; i < logos.getLength(); i++) {
            Element wi = (Element) logos.item(i);
            TVK_WatermarkNode logo = new TVK_WatermarkNode();
            logo.watermarkId = IntParser.parseLong(text(wi, "id"), 0);
            logo.x = IntParser.parseInt(text(wi, "x"), 0);
            logo.y = IntParser.parseInt(text(wi, "y"), 0);
            logo.width = IntParser.parseInt(text(wi, "w"), 0);
            logo.height = IntParser.parseInt(text(wi, "h"), 0);
            logo.opacity = IntParser.parseInt(text(wi, "a"), 0);
            logo.imageUrl = text(wi, "url");
            marks.watermarkNodes.add(logo);
        }
        NodeList audios = root.getElementsByTagName("ai");
        for (int i = 0; i < audios.getLength(); i++) {
            Element ai = (Element) audios.item(i);
            TVKNetVideoInfo.AudioTrackInfo audio = new TVKNetVideoInfo.AudioTrackInfo();
            audio.setAudioTrack(text(ai, "track"));
            audio.setAudioShowName(text(ai, "name"));
            audio.setAudioPlayUrl(text(ai, "url"));
            videoInfo.addAudioTrack(audio);
        }
        int formatId = IntParser.parseInt(text(root, "formatid"), 0);
        NodeList formats = root.getElementsByTagName("fi");
        for (int i = 0; i < formats.getLength(); i++) {
            Element fi = (Element) formats.item(i);
            if ("sfl".equals(fi.getParentNode().getNodeName())) {
                TVK_SoftNode subtitle = new TVK_SoftNode();
                subtitle.name = text(fi, "name");
                subtitle.downloadUrl = text(fi, "url");
                marks.softNodes.add(subtitle);
                continue;
            }
            TVKNetVideoInfo.DefnInfo defn = new TVKNetVideoInfo.DefnInfo();
            defn.setDefnId(IntParser.parseInt(text(fi, "id"), 0));
            defn.setDefn(text(fi, "name"));
            defn.setDefnName(text(fi, "cname"));
            defn.setFileSize(IntParser.parseLong(text(fi, "fs"), 0));
            defn.setVideoBandwidth(IntParser.parseInt(text(fi, "br"), 0));
            videoInfo.addDefinition(defn);
            if (defn.getDefnId() == formatId) {
                videoInfo.setCurDefinition(defn);
            }
        }
        if (videoInfo.getCurDefinition() == null && formatId != 0) {
            TVKNetVideoInfo.DefnInfo defn = new TVKNetVideoInfo.DefnInfo();
            defn.setDefnId(formatId);
            videoInfo.setCurDefinition(defn);
        }
        VideoInfoJceParser.parseLogoAndSubtitles(videoInfo, marks);
        return videoInfo;
    }

    private static String text(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : "";
    }

    /** retStr is the proxy's error code as text; what is not a number is 0. */
    @Override
    public void onPlayInfoError(int playId, String retStr, Object detail) {
        PlayInfoListener c = callback;
        if (c != null) {
            c.onPlayInfoError(playId, IntParser.parseInt(retStr, 0), detail);
        }
    }

    /** The video info arrives through onPlayInfoSuccess, which the proxy sends after this. */
    @Override
    public void onPlayInfoData(int playId, Object vinfo, TVKPlayDataInfo playData) {
    }

    @Override
    public void onPlayProgress(long playedTime, long duration) {
    }

    @Override
    public long getPlayerBufferLength() {
        MessageHandler c = handler();
        return c == null ? 0 : c.getPlayerBufferLength();
    }

    @Override
    public long getCurrentPosition() {
        MessageHandler c = handler();
        return c == null ? 0 : c.getCurrentPosition();
    }

    @Override
    public int getCurrentPlayClipNo() {
        MessageHandler c = handler();
        return c == null ? 0 : c.getCurrentPlayClipNo();
    }

    @Override
    public long getAdvRemainTime() {
        MessageHandler c = handler();
        return c == null ? 0 : c.getAdvRemainTime();
    }

    @Override
    public void onCurrentPlayClipDownLoadFinish(int clipNum, int downloadId) {
    }

    @Override
    public void onCurrentPlayClipConnectSuccess(int downloadId) {
    }

    @Override
    public void onCurrentPlayClipConnectFailed(int downloadId) {
    }

    /** The proxy names the play id first. */
    @Override
    public void onPlayError(int playId, int errorCode, String detail) {
        MessageHandler c = handler();
        if (c != null) {
            c.onPlayError(playId, errorCode, detail);
        }
    }

    @Override
    public void onCurrentVideoAllDownloadFinish(int playId) {
        MessageHandler c = handler();
        if (c != null) {
            c.onCurrentVideoAllDownloadFinish(playId);
        }
    }

    @Override
    public void onLoopVideoStartPlay(String nextVid) {
        MessageHandler c = handler();
        if (c != null) {
            c.onLoopVideoStartPlay(nextVid);
        }
    }

    @Override
    public void onLoopAdvStartPlay(String nextVid) {
        MessageHandler c = handler();
        if (c != null) {
            c.onLoopAdvStartPlay(nextVid);
        }
    }

    @Override
    public void onPlayByUrlError(String msg, String cdnUrl) {
    }

    @Override
    public void onPlayRequestError(String msg, int requestTime) {
    }

    @Override
    public Object onPlayCallback(int msg, Object arg1, Object arg2, Object arg3) {
        MessageHandler c = handler();
        return c == null ? null : c.onPlayCallback(msg, arg1, arg2, arg3);
    }

    @Override
    public void onCurrentPlayCDNURLCallBack(int msg, String cdnUrl) {
    }

    @Override
    public String getPlayInfo(int type) {
        MessageHandler c = handler();
        return c == null ? null : c.getPlayInfo(type);
    }
}
