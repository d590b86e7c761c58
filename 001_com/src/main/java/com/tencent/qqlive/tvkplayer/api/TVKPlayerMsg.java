package com.tencent.qqlive.tvkplayer.api;

/**
 * Values of the player's config keys; "video_frame_output" takes one of these formats.
 */
public class TVKPlayerMsg {

    public static final int PLAYER_VIDEO_FRAME_OUTPUT_FORMAT_RGB = 1;

    public static final int PLAYER_VIDEO_FRAME_OUTPUT_FORMAT_YUV = 2;
}
