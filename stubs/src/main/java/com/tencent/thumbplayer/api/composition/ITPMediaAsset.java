// Stand-in for the closed ThumbPlayer SDK (com.tencent.thumbplayer); only the members the project calls.
package com.tencent.thumbplayer.api.composition;

/**
 * A composed media source handed to ITPPlayer.setDataSource.
 */
public interface ITPMediaAsset {

    /**
     * The URL the player opens first.
     */
    String getUrl();

    /**
     * Total length in milliseconds when the asset knows it, else -1.
     */
    long getDurationMs();
}
