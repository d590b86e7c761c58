/*
 * Implements the rich media synchronizer interface with no behaviour. Every setter, preparation,
 * selection, reset and release call returns without acting or throwing, and feature lookup reports
 * no features.
 */
package richmedia2;

import com.tencent.thumbplayer.api.richmedia.ITPRichMediaSynchronizer;
import com.tencent.thumbplayer.api.richmedia.ITPRichMediaSynchronizerListener;
import com.tencent.thumbplayer.api.richmedia.TPRichMediaFeature;
import com.tencent.thumbplayer.api.richmedia.TPRichMediaRequestExtraInfo;

/**
 * 空实现的富媒体同步器，不提供任何特性
 */
public class NoOpRichMediaSynchronizer implements ITPRichMediaSynchronizer {

    /**
     * The listener is discarded, so no callbacks ever reach it.
     */
    @Override
    public void setListener(ITPRichMediaSynchronizerListener listener) {

    }

    @Override
    public void setRichMediaSource(String url) throws IllegalStateException, IllegalArgumentException {

    }

    @Override
    public void prepareAsync() throws IllegalStateException {

    }

    @Override
    public TPRichMediaFeature[] getFeatures() throws IllegalStateException {
        // Returns a fresh empty array, never null, so callers can iterate the result without a
        // null check.
        return new TPRichMediaFeature[0];
    }

    @Override
    public void selectFeatureAsync(int index, TPRichMediaRequestExtraInfo info) throws IllegalStateException, IllegalArgumentException {

    }

    @Override
    public void deselectFeatureAsync(int index) throws IllegalStateException, IllegalArgumentException {

    }

    @Override
    public void reset() throws IllegalStateException {

    }

    @Override
    public void release() {

    }
}
