// Stand-in for the closed ThumbPlayer SDK (com.tencent.thumbplayer); only the members the project calls.
package com.tencent.thumbplayer.api.composition;

public interface ITPMediaAssetOrderedMap {
    void addKeyValue(String key, String value);

    String getValue(String key);
}
