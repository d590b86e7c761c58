// Stand-in for the closed ThumbPlayer SDK (com.tencent.thumbplayer); only the members the project calls.
package com.tencent.thumbplayer.api.richmedia;

/**
 * Loads a rich-media description and reports its features' data as the bound player plays.
 */
public interface ITPRichMediaSynchronizer {

    void setListener(ITPRichMediaSynchronizerListener listener);

    void setRichMediaSource(String url) throws IllegalStateException, IllegalArgumentException;

    void prepareAsync() throws IllegalStateException;

    TPRichMediaFeature[] getFeatures() throws IllegalStateException;

    void selectFeatureAsync(int index, TPRichMediaRequestExtraInfo info) throws IllegalStateException, IllegalArgumentException;

    void deselectFeatureAsync(int index) throws IllegalStateException, IllegalArgumentException;

    void reset() throws IllegalStateException;

    void release();
}
