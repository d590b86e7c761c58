package com.tencent.qqlive.downloadproxy.tvkhttpproxy.vinfo;

import android.text.TextUtils;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.TVKCGIVideoInfo;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils.TVKUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the vinfo and vkey answers of the CGI and builds the play URL. A vinfo answer is
 * {@code <root>} with em, exem, vid, dltype, st, formatid, vt, linkvid, clipcount, url,
 * filename, vkey, path, spip, spport; a vkey answer holds em, exem and one {@code <clip>} (no,
 * vkey) per clip. em above 0 is the CGI's error.
 */
public class TVKCGIVideoInfoBuilder {
    private int em;
    private int exem;
    private String vid = "";
    private int dltype;
    private int st;
    private int formatId;
    private int vt;
    private String linkvid = "";
    private int clipCount;
    private String urlPrefix = "";
    private String fileName = "";
    private String path = "";
    private String spip = "";
    private String spport = "";
    private final List<String> vkeys = new ArrayList<>();
    private String url = "";
    private String vinfoXml = "";

    private static String text(Element root, String tag) {
        NodeList list = root.getElementsByTagName(tag);
        return list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
    }

    public TVKCGIVideoInfo parseVinfo(Document document) {
        Element root = document.getDocumentElement();
        em = TVKUtils.optInt(text(root, "em"), 0);
        exem = TVKUtils.optInt(text(root, "exem"), 0);
        vid = text(root, "vid");
        dltype = TVKUtils.optInt(text(root, "dltype"), 0);
        st = TVKUtils.optInt(text(root, "st"), 0);
        formatId = TVKUtils.optInt(text(root, "formatid"), 0);
        vt = TVKUtils.optInt(text(root, "vt"), 0);
        linkvid = text(root, "linkvid");
        clipCount = TVKUtils.optInt(text(root, "clipcount"), 1);
        urlPrefix = text(root, "url");
        fileName = text(root, "filename");
        path = text(root, "path");
        spip = text(root, "spip");
        spport = text(root, "spport");
        vkeys.clear();
        String vkey = text(root, "vkey");
        if (!TextUtils.isEmpty(vkey)) {
            vkeys.add(vkey);
        }
        return new TVKCGIVideoInfo();
    }

    /** Adds the clip keys of a vkey answer to those already known. */
    public void parseVkeyInfo(Document document) {
        Element root = document.getDocumentElement();
        em = TVKUtils.optInt(text(root, "em"), 0);
        exem = TVKUtils.optInt(text(root, "exem"), 0);
        NodeList clips = root.getElementsByTagName("clip");
        for (int i = 0; i < clips.getLength(); i++) {
            vkeys.add(text((Element) clips.item(i), "vkey"));
        }
    }

    /**
     * The play URL: url + filename + "?vkey=..." for one file, or the clip URLs joined by ";"
     * (clip n is filename with ".n" before its extension). A carrier code (upc) is appended.
     */
    public void buildCdnUrl(String upc) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < Math.max(1, vkeys.size()); i++) {
            String name = fileName;
            if (clipCount > 1) {
                int dot = fileName.lastIndexOf('.');
                name = dot < 0 ? fileName + "." + (i + 1)
                        : fileName.substring(0, dot) + "." + (i + 1) + fileName.substring(dot);
            }
            if (i > 0) {
                builder.append(';');
            }
            builder.append(urlPrefix).append(name);
            if (i < vkeys.size()) {
                builder.append("?vkey=").append(vkeys.get(i));
                if (!TextUtils.isEmpty(upc)) {
                    builder.append('&').append(upc);
                }
            }
        }
        url = builder.toString();
    }

    public int getEm() {
        return em;
    }

    public int getExem() {
        return exem;
    }

    public String getVid() {
        return vid;
    }

    public int getDltype() {
        return dltype;
    }

    public int getSt() {
        return st;
    }

    public int getFormatId() {
        return formatId;
    }

    public int getVt() {
        return vt;
    }

    public String getLinkvid() {
        return linkvid;
    }

    public int getClipCount() {
        return clipCount;
    }

    public int getVkeyCount() {
        return vkeys.size();
    }

    public String getPath() {
        return path;
    }

    public String getSpip() {
        return spip;
    }

    public String getSpport() {
        return spport;
    }

    public String getUrl() {
        return url;
    }

    public String getVinfoXml() {
        return vinfoXml;
    }

    public void setVinfoXml(String vinfoXml) {
        this.vinfoXml = vinfoXml;
    }
}
