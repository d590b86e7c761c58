// Stand-in for the closed ThumbPlayer SDK (com.tencent.thumbplayer); only the members the project calls.
package com.tencent.thumbplayer.api.composition;

public interface ITPMediaDRMAsset extends ITPMediaAsset {
    void setDrmProperty(String key, String value);

    String getDrmProperty(String key);
}
