/*
 * Narrow player interface through which InteractivePlayerHandler queues the next interactive
 * video.
 */
package interact;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;

public interface NextVideoReceiver {
    void setNextPlayerVideoInfo(TVKPlayerVideoInfo vodPlayerVideoInfo);
}
