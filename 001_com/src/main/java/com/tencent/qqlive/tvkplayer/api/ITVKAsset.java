package com.tencent.qqlive.tvkplayer.api;

/**
 * A media asset handed to the player inside TVKPlayerVideoInfo instead of a vid.
 */
public interface ITVKAsset {

    int ASSET_TYPE_XML = 1;

    int getAssetType();
}
