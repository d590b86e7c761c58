package com.tencent.qqlive.downloadproxy.tvkhttpproxy.vinfo;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.TVKCGIVideoInfo;

import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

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
            document = parse(xml);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The answer's document; a document type declaration is refused and no entity is expanded. */
    public static Document parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setExpandEntityReferences(false);
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException unsupported) {
            // the parser does not support this feature
        }
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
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
