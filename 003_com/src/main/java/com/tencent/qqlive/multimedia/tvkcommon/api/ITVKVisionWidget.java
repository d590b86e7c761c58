package com.tencent.qqlive.multimedia.tvkcommon.api;

/** A widget drawn over the video; the player offers none (getVisionWidget returns null). */
public interface ITVKVisionWidget {
}
