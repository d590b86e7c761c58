/*
 * Describes one audio track choice: the network audio track details together with its index
 * number.
 */
package com.tencent.qqlive.tvkplayer.logic;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;

public class AudioTrackSelection extends TVKTrackInfo {

    public TVKNetVideoInfo.AudioTrackInfo audioTrack;
    public int index;
}
