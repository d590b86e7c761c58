// Stand-in for the closed ThumbPlayer SDK (com.tencent.thumbplayer); only the members the project calls.
package com.tencent.thumbplayer.api.composition;

public interface ITPMediaUrlAsset extends ITPMediaAsset {
    void setExtraParam(ITPMediaAssetExtraParam param);
}
