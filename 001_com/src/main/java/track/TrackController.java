package track;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;

/**
 * 轨道切换能力定义
 *
 */
public interface TrackController {


    /**
     * 新增轨道
     *
     */
    void addTrack(int trackType, String name, TVKPlayerVideoInfo videoInfo) throws IllegalArgumentException;


    /**
     * 移除轨道
     *
     */
    void removeTrack(TVKTrackInfo tvkTrackInfo) throws IllegalArgumentException;


    /**
     * 选择轨道
     *
     */
    void selectTrack(TVKTrackInfo tvkTrackInfo) throws IllegalArgumentException;


    /**
     * 不选择轨道
     *
     */
    void deselectTrack(TVKTrackInfo tvkTrackInfo) throws IllegalArgumentException;
}
