package com.tencent.qqlive.downloadproxy.tvkhttpproxy.vinfo;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.TVKCGIVideoInfo;

import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Video info from the vinfo XML the download engine reports for a play.
 */
public class TVKCGIParser {
    private final String xml;
    private Document document;

    public TVKCGIParser(String xml) {
        this.xml = xml;
    }

    /** False when the text is not XML. */
    public boolean init() {
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public TVKCGIVideoInfo parseVideoInfo() {
        TVKCGIVideoInfoBuilder builder = new TVKCGIVideoInfoBuilder();
        TVKCGIVideoInfo info = builder.parseVinfo(document);
        builder.buildCdnUrl("");
        info.setUrl(builder.getUrl());
        info.setVinfoXml(xml);
        return info;
    }
}
