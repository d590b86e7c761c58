// Stand-in for the closed ThumbPlayer SDK (com.tencent.thumbplayer); only the members the project calls.
package com.tencent.thumbplayer.api.richmedia;

public interface ITPRichMediaSynchronizerListener {

    void onRichMediaPrepared(ITPRichMediaSynchronizer synchronizer);

    void onRichMediaError(ITPRichMediaSynchronizer synchronizer, int errorCode);

    void onRichMediaFeatureData(ITPRichMediaSynchronizer synchronizer, int featureIndex, TPRichMediaFeatureData data);
}
