package com.tencent.qqlive.tvkplayer.qqliveasset.player.source;

/**
 * A URL source in high-rail mode, read in blocks of the given size.
 */
public class TVKHighRailMediaSource extends TVKUrlMediaSource {

    private final long mBlockSize;

    TVKHighRailMediaSource(final String url, final long blockSize) {
        super(url);
        mBlockSize = blockSize;
    }

    public long getBlockSize() {
        return mBlockSize;
    }

    @Override
    public boolean isValid() {
        return super.isValid() && mBlockSize > 0;
    }
}
