// Stand-in for the closed ThumbPlayer SDK (com.tencent.thumbplayer); only the members the project calls.
package com.tencent.thumbplayer.api.composition;

public interface ITPMediaAssetExtraParam {
    void setExtraObject(String key, Object value);

    Object getExtraObject(String key);
}
