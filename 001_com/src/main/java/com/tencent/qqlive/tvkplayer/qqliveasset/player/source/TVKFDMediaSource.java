package com.tencent.qqlive.tvkplayer.qqliveasset.player.source;

import android.os.ParcelFileDescriptor;

/**
 * A local file opened by the caller and handed over as a file descriptor.
 */
public class TVKFDMediaSource implements ITVKMediaSource {

    private final ParcelFileDescriptor mPfd;

    TVKFDMediaSource(final ParcelFileDescriptor pfd) {
        mPfd = pfd;
    }

    public ParcelFileDescriptor getPfd() {
        return mPfd;
    }

    @Override
    public boolean isValid() {
        return mPfd != null && mPfd.getFileDescriptor() != null && mPfd.getFileDescriptor().valid();
    }
}
