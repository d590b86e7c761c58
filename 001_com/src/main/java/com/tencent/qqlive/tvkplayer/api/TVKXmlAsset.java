package com.tencent.qqlive.tvkplayer.api;

/**
 * An asset given as the video-info XML itself, played without a video-info request.
 */
public class TVKXmlAsset implements ITVKAsset {

    private String xml;

    public TVKXmlAsset() {
    }

    public TVKXmlAsset(String xml) {
        this.xml = xml;
    }

    public String getXml() {
        return xml;
    }

    public void setXml(String xml) {
        this.xml = xml;
    }

    @Override
    public int getAssetType() {
        return ASSET_TYPE_XML;
    }
}
