package app.audiotrack;

import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;

/**
 * 音轨操作宿主接口
 * 功能：定义音轨操作的宿主能力，包括获取音轨信息和选择音轨
 */
public interface AudioTrackHost {

    /**
     * 获取可用的音轨信息列表
     *
     * @return TVKTrackInfo数组，包含所有可用音轨的详细信息
     */
    TVKTrackInfo[] getTrackInfo();

    /**
     * 选择指定的音轨
     *
     * @param index 音轨索引，对应getTrackInfo返回数组中的索引
     * @throws IllegalStateException 状态不允许时抛出
     * @throws IllegalArgumentException 参数无效时抛出
     */
    void selectTrack(int index) throws IllegalStateException, IllegalArgumentException;
}
