package com.tencent.qqlive.multimedia.tvkcommon.api;

/** A media item given by its address (a URL or a local path). */
public interface ITVKMediaAssert {
    String getUrl();
}
