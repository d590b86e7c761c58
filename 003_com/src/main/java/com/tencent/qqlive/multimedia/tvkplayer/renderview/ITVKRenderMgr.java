/*
 * Contract for a render manager: it hands out its view as an untyped Object and takes size, color,
 * rotation, logo and opacity settings, along with reset and release.
 */
package com.tencent.qqlive.multimedia.tvkplayer.renderview;

import java.util.Map;

public interface ITVKRenderMgr {
  public enum VIDEO_RENDER_CONFIG {VRPATTERN, COLORBLINDNESS};

  Object getRenderView();

  void setViewSize(int width, int height);

  void setColorAdjust(float contrast, float brightness, float saturation);

  void release();
  void reset();

  void setLogoPath(String path);

  void setOpacity(float opacity, int type);

  @Deprecated void setDisplayMode(int displayMode);

  void setRotation(int degree);

  @Deprecated void setRenderParams(Map<String, String> params);
}
