package com.tencent.qqlive.tvkplayer.qqliveasset.player;

import com.tencent.thumbplayer.api.TPVideoInfo;

/**
 * A media source that carries the TPVideoInfo the player is given with it.
 */
public interface ITVKTPVideoInfoDescriptor {

    TPVideoInfo getTPVideoInfo();

    void setTPVideoInfo(TPVideoInfo videoInfo);
}
