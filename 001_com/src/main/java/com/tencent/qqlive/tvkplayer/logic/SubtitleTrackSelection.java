/*
 * Describes one subtitle track choice: the network subtitle details together with its index
 * number.
 */
package com.tencent.qqlive.tvkplayer.logic;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;

public class SubtitleTrackSelection extends TVKTrackInfo {

    public TVKNetVideoInfo.SubTitle subTitle;
    public int index;
}
