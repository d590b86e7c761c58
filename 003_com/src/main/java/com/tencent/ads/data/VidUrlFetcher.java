/*
 * Fetches media urls for ad videos inside its constructor. It sends the vids string, plus the
 * request's fmt as "defn", to the configured media url. From the reply it reads /root/fmt and
 * /root/br, then builds one VidUrlEntry per /root/vl/vi node in document order. getEntries returns
 * the same list object, not a copy.
 */
package com.tencent.ads.data;

import com.tencent.ads.network.InternetService;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.utility.XmlParser;
import com.tencent.ads.view.AdRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** Fetches the media urls of ad videos ("a|b" vids) from the media server: /root/vl/vi entries. */
public class VidUrlFetcher {

    /**
     * Created up front so getEntries never returns null, even when the request fails.
     */
    private final ArrayList<VidUrlEntry> entries = new ArrayList<VidUrlEntry>();
    private String codeFormat;
    private String codeRate;

    public VidUrlFetcher(AdRequest request, String vids) {
        AdHttpRequest httpRequest = new AdHttpRequest(AdConfig.getInstance().getMediaUrl());
        Map<String, String> params = new HashMap<String, String>();
        // The vids text is sent unchanged; this class neither splits nor joins vids.
        params.put("vids", vids);
        params.put("defn", request.getFmt());
        httpRequest.setDataMap(params);
        httpRequest.setReqId(request.getRequestId());
        Document doc = InternetService.httpGetXml(httpRequest);
        // Returning early leaves entries empty and both codeFormat and codeRate null.
        if (doc == null) {
            return;
        }
        codeFormat = XmlParser.getNodeTextValue(doc, "/root/fmt");
        codeRate = XmlParser.getNodeTextValue(doc, "/root/br");
        for (Node node : XmlParser.getNodeList(doc, "/root/vl/vi")) {
            // Each lookup is made on the current vi node, so each entry's vid, size and urls come
            // from the same vi element.
            entries.add(new VidUrlEntry(XmlParser.getNodeTextValue(node, "vi/vid"),
                    XmlParser.getNodeTextValue(node, "vi/fs"), XmlParser.getNodeTextValueList(node, "vi/ul/url")));
        }
    }

    public ArrayList<VidUrlEntry> getEntries() { return entries; }
    public String getCodeFormat() { return codeFormat; }
    public String getCodeRate() { return codeRate; }

    public static class VidUrlEntry {
        private final String vid;
        /**
         * Kept as the raw text of the fs node; it is not parsed into a number.
         */
        private final String fileSize;
        private final ArrayList<String> urlList;

        VidUrlEntry(String vid, String fileSize, ArrayList<String> urlList) {
            this.vid = vid;
            this.fileSize = fileSize;
            this.urlList = urlList;
        }

        public String getVid() { return vid; }
        public String getFileSize() { return fileSize; }
        public ArrayList<String> getUrlList() { return urlList; }
    }
}
