/*
 * Wraps one ThumbPlayer media asset as a player source and carries an optional TPVideoInfo. It
 * counts as valid only while the asset is non-null; the video info stays null until setTPVideoInfo
 * is called.
 */
package com.tencent.qqlive.tvkplayer.qqliveasset.player.source;

import com.tencent.qqlive.tvkplayer.qqliveasset.player.ITVKTPVideoInfoDescriptor;
import com.tencent.thumbplayer.api.TPVideoInfo;
import com.tencent.thumbplayer.api.composition.ITPMediaAsset;

/**
 * 包装ITPMediaAsset的源
 */
public class TVKTPAssetMediaSource implements ITVKMediaSource, ITVKTPVideoInfoDescriptor {

    private final ITPMediaAsset mTPMediaAsset;
    protected TPVideoInfo mTPVideoInfo;

    /**
     * Package-private, so outside code gets instances only through TVKMediaSourceFactory.
     */
    TVKTPAssetMediaSource(final ITPMediaAsset pTPMediaAsset) {
        mTPMediaAsset = pTPMediaAsset;
    }

    public ITPMediaAsset getTPMediaAsset() {
        return mTPMediaAsset;
    }

    @Override
    public TPVideoInfo getTPVideoInfo() {
        return mTPVideoInfo;
    }

    @Override
    public void setTPVideoInfo(final TPVideoInfo pTPVideoInfo) {
        mTPVideoInfo = pTPVideoInfo;
    }

    @Override
    public boolean isValid() {
        return null != mTPMediaAsset;
    }
}
