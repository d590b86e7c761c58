package com.tencent.qqlive.tvkplayer.view;

import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKVideoViewBase;

/**
 * A view the player renders into (a TextureView or a SurfaceView).
 */
public interface VideoView extends ITVKVideoViewBase {
}
