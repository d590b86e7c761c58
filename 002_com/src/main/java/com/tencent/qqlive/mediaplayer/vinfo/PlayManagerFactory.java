/*
 * Provides an IPlayManager that resolves a vid to a playable URL without a proxy.
 * startOnlineOrOfflinePlay hands out an id, then either finds a finished download record for the
 * vid and answers from it, or sends a getvinfo request through VodService and answers from the XML
 * reply; each answer becomes a Result stored under that id and announced to the play listener. The
 * URL, error and info getters later read that stored Result, and stopPlay forgets the id so a late
 * reply is dropped. Many other IPlayManager methods are no-ops or return fixed values.
 */
package com.tencent.qqlive.mediaplayer.vinfo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.httpproxy.api.FactoryManager;
import com.tencent.httpproxy.api.IAdvDownloadListener;
import com.tencent.httpproxy.api.IDownloadRecord;
import com.tencent.httpproxy.api.IGetvinfoResult;
import com.tencent.httpproxy.api.IPlayListener;
import com.tencent.httpproxy.api.IPlayManager;
import com.tencent.httpproxy.api.IPrepareListener;
import com.tencent.httpproxy.api.ITimecostReport;
import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfoCallBack;
import com.tencent.qqlive.mediaplayer.vodcgi.VodRequestParas;
import com.tencent.qqlive.mediaplayer.vodcgi.VodService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The play manager used without a download proxy: a vid with a finished download record plays its
 * file; any other asks the getvinfo CGI itself and plays the source URL directly (the reply's first
 * url followed by its fn file name).
 */
public class PlayManagerFactory {

    public static IPlayManager create() {
        return new JavaPlayManager();
    }

    /**
     * Answers the IGetvinfoResult queries either from the raw reply XML, read tag by tag on each
     * call, or from a download record, whose duration, size and path replace the XML values.
     */
    static class Result implements IGetvinfoResult {
        final int errorCode;
        final String xml;
        final String url;
        final VideoInfo info;
        final IDownloadRecord record;

        Result(int errorCode, String xml) {
            this.errorCode = errorCode;
            // A null reply becomes empty text, so every tag lookup below yields an empty string
            // and every number zero.
            this.xml = xml == null ? "" : xml;
            String u = tag(this.xml, "url");
            // Example: a url tag holding A/ and an fn tag holding b.mp4 give A/b.mp4; with no url
            // tag the URL stays empty and isSuccess is false whatever the file name.
            this.url = u.length() == 0 ? "" : u + tag(this.xml, "fn");
            this.info = VideoInfoTask.parse(this.xml);
            this.record = null;
        }

        /** A finished download: its file plays as an mp4 (download type 1), as the record describes it. */
        Result(IDownloadRecord record) {
            this.errorCode = 0;
            this.xml = "";
            this.url = record.getVideoPath();
            // The field xml is empty here, so the parsed info has no formats and no urls, and
            // getVideoFormat returns 0.
            this.info = VideoInfoTask.parse(xml);
            this.record = record;
        }

        static String tag(String xml, String name) {
            // Only the first matching pair counts, and only if its text holds no '<'; the name
            // goes into the pattern as is, so callers pass plain tag names.
            Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
            return m.find() ? m.group(1).trim() : "";
        }

        private int number(String name) {
            try {
                // Parses as a double and truncates, so 12.9 gives 12; a missing tag gives an empty
                // string, which throws and becomes 0.
                return (int) Double.parseDouble(tag(xml, name));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        static long longNumber(String xml, String name) {
            try {
                // The long variant keeps file sizes beyond the int range intact.
                return (long) Double.parseDouble(tag(xml, name));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /**
         * A reply with code 0 but no url tag still counts as a failure.
         */
        public boolean isSuccess() { return errorCode == 0 && url.length() > 0; }
        /**
         * Local files report TYPE_HTTP; online replies use the dltype tag, 0 when absent.
         */
        public int getDownloadType() { return record != null ? IPlayManager.TYPE_HTTP : number("dltype"); }
        public int getErrorCode() { return errorCode; }
        public String getXml() { return xml; }
        public String getPlayClipXml() { return xml; }
        public String getPlayClipXmlOnline() { return xml; }
        public String getClipMp4Xml() { return xml; }
        public String getPlayURL() { return url; }
        public String getCDNID() { return ""; }
        public int getVideoFormat() {
            // With formats present, the id is looked up in the VideoInfo by the selected format's
            // name.
            return info.getFormats().isEmpty() ? 0 : info.findFormatId(info.getSelectedFormatName());
        }
        public int getDuration() { return record != null ? record.getDuration() : number("td"); }
        public int getPaych() { return number("paych"); }
        public int getProgType() { return 0; }
        public long getFileSize() { return record != null ? record.getTotalFileSize() : longNumber(xml, "fs"); }
        /**
         * The played source is one whole file, so the count is fixed at 1.
         */
        public int getFragmentCount() { return 1; }
        public VideoInfo.PlaybackOptions getLogoInfo() { return null; }
        public ArrayList<VideoInfo.VideoFormat> getFormatList() { return info.getFormats(); }
    }

    static class JavaPlayManager implements IPlayManager {
        /**
         * Ids start at 1 and only grow; the lock around the increment keeps concurrent callers
         * from getting the same id.
         */
        private int nextId = 1;
        /**
         * Answers by id, kept until stopPlay; a failed CGI request stores nothing here.
         */
        private final Map<Integer, Result> plays = new HashMap<Integer, Result>();
        /**
         * Ids whose CGI reply has not come yet; removing one, on reply or on stopPlay, turns any
         * later callback for it into a no-op.
         */
        private final Set<Integer> pending = new HashSet<Integer>();
        private IPlayListener playListener;
        private String cookie;

        public void setPlayCapacity(int capacity) {
        }

        /** The reply comes to the play listener: onPlayInfoData on success, else onPlayInfoError. */
        public int startOnlineOrOfflinePlay(final int playType, String cid, String vid, String definition,
                boolean isCharge, boolean isDrm, String upc, Map<String, String> extraFields) {
            final int id;
            synchronized (this) {
                id = nextId++;
            }
            // A finished download of the same vid wins over the network; a null definition accepts
            // any format, and the first matching record is used.
            for (IDownloadRecord record : FactoryManager.getDownloadManager().getDownloadRecords()) {
                if (vid != null && vid.equals(record.getEpisodeId())
                        && record.getCurrState() == IDownloadRecord.STATE_FINISH
                        && (definition == null || definition.equals(record.getFormat()))) {
                    // The Result is stored before posting, so getVideoInfo and buildPlayURLMP4
                    // already work when the listener hears of it.
                    final Result r = new Result(record);
                    synchronized (this) {
                        plays.put(id, r);
                    }
                    // after the caller has the id, as a CGI answer comes
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            // The listener is read when the post runs, so one set or cleared after
                            // this call returns is the one used.
                            if (playListener != null) {
                                playListener.onPlayInfoData(id, r);
                            }
                        }
                    });
                    return id;
                }
            }
            // The caller's map is copied, so the request gets a map of its own.
            Map<String, String> extra = new HashMap<String, String>();
            if (extraFields != null) {
                extra.putAll(extraFields);
            }
            // The cookie is whatever setCookie last stored, null if never set; cid is not part of
            // the request.
            VodRequestParas paras = new VodRequestParas.VodRequestParasBuilder(vid).dlType(playType)
                    .format(definition).isCharge(isCharge).isDrm(isDrm).upc(upc).loginCookie(cookie)
                    .extraParamsMap(extra).build();
            synchronized (this) {
                // Marked pending before the request goes out, so even a reply that arrives at once
                // is accepted rather than dropped.
                pending.add(id);
            }
            VodService.getInstance().getVideoInfo(id, paras, new VideoInfoCallBack() {
                public void onSuccess(int playId, com.tencent.qqlive.mediaplayer.vodcgi.VideoInfo info) {
                    Result r = new Result(0, info.getXml());
                    synchronized (JavaPlayManager.this) {
                        // A false remove means stopPlay ran or the id was already answered, so the
                        // reply is discarded unstored.
                        if (!pending.remove(playId)) {
                            return;
                        }
                        // Stored even without a URL, so getErrorCode then reports 0 while the
                        // listener hears error -2.
                        plays.put(playId, r);
                    }
                    if (playListener == null) {
                        return;
                    }
                    if (r.isSuccess()) {
                        playListener.onPlayInfoData(playId, r);
                    } else {
                        playListener.onPlayInfoError(playId, -2);
                    }
                }

                public void onFailure(int playId, int sdkErrorCode, com.tencent.qqlive.mediaplayer.vodcgi.VideoInfo info) {
                    synchronized (JavaPlayManager.this) {
                        if (!pending.remove(playId)) {
                            return;
                        }
                    }
                    if (playListener != null) {
                        // The CGI's own code is preferred when a VideoInfo came back; getErrorCode
                        // for this id stays -1 since nothing is stored.
                        playListener.onPlayInfoError(playId, info == null ? sdkErrorCode : info.getCgiCode());
                    }
                }
            });
            return id;
        }

        public int getDlnaUrl(int playType, String cid, String vid, String definition, boolean isCharge,
                boolean isDrm, String upc, Map<String, String> extraFields) {
            // the same getvinfo request: its answer comes to the play listener under the id returned
            return startOnlineOrOfflinePlay(playType, cid, vid, definition, isCharge, isDrm, upc, extraFields);
        }

        /**
         * Ad URLs are played exactly as given.
         */
        public String startAdvPlay(String url) { return url; }
        /**
         * Forgetting a pending id also discards its CGI reply when it arrives.
         */
        public synchronized void stopPlay(int id) { plays.remove(id); pending.remove(id); }
        public void prepareMP4(int id) { }

        public synchronized String buildPlayURLMP4(int id, boolean isVid) {
            Result r = plays.get(id);
            // Empty for an unknown, stopped, pending or failed id; isVid is not used.
            return r == null ? "" : r.getPlayURL();
        }

        public String[] buildPlayURLMP4Back(int id) { return new String[0]; }
        /**
         * Capture uses the same URL as playback.
         */
        public String buildCaptureImageURLMP4(int id, boolean captureImageFlag) { return buildPlayURLMP4(id, false); }

        public synchronized int getErrorCode(int id) {
            Result r = plays.get(id);
            // -1 means no stored answer: unknown, pending, stopped or failed.
            return r == null ? -1 : r.getErrorCode();
        }

        public synchronized IGetvinfoResult getVideoInfo(int id) { return plays.get(id); }
        public synchronized boolean isLocalVideo(int id) {
            // True only for answers built from a download record.
            return plays.get(id) != null && plays.get(id).record != null;
        }
        public long getCurrentOffset(int id) { return 0; }

        public synchronized long getTotalOffset(int id) {
            Result r = plays.get(id);
            // The whole file size stands for the total; the current offset is always reported as
            // 0.
            return r == null ? 0 : r.getFileSize();
        }

        public void setAdvDownloadListener(IAdvDownloadListener listener) { }
        public void setPlayListener(IPlayListener listener) { this.playListener = listener; }
        public void setPrepareListener(IPrepareListener listener) { }
        public ITimecostReport getTimecostReport(int id) { return null; }
        public void setCookie(String cookie) { this.cookie = cookie; }
        public void setOpenApi(String appId, String access_token, String openId, String pay_token) { }
        public int getDWType() { return 0; }
        public int setNextVid(Context context, String vid, String definition, boolean isVip, boolean isLocal) { return 0; }
        public int setErrorCode(int playId, int errorCode) { return 0; }
    }
}
