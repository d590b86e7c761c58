// Stand-in for the closed ThumbPlayer SDK (com.tencent.thumbplayer); only the members the project calls.
package com.tencent.thumbplayer.api.richmedia;

/**
 * One feature a rich-media description offers, by type.
 */
public class TPRichMediaFeature {
    private final String featureType;

    public TPRichMediaFeature(String featureType) {
        this.featureType = featureType;
    }

    public String getFeatureType() {
        return featureType;
    }
}
