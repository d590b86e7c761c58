package definition;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

/**
 * 清晰度切换接口
 */
public interface DefinitionSwitcher {
    /**
     * 平滑切换清晰度
     * @param userInfo userInfo
     * @param videoInfo videoInfo
     * @param definition definition
     * @throws IllegalStateException IllegalStateException
     * @throws IllegalArgumentException IllegalArgumentException
     */
    void switchDefinition(TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo,
                          String definition) throws IllegalStateException, IllegalArgumentException;

    /**
     * 重开播放器切换清晰度
     */
    void switchDefinitionWithReopen(TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String definition) throws IllegalStateException, IllegalArgumentException;
}
