/*
 * When run, opens the main video if the manager is in STATE_CGIED and the preroll ad is still
 * being fetched, done or absent; while the preroll is preparing, prepared or playing it does
 * nothing.
 */
package com.tencent.qqlive.mediaplayer.logic;

import com.tencent.qqlive.mediaplayer.logic.MediaPlayerManager.PlayerMgrState;
import com.tencent.qqlive.mediaplayer.logic.MediaPlayerManager.VideoAdState;
import com.tencent.qqlive.mediaplayer.utils.Logger;

class AdTimeoutRunnable implements Runnable
{

    final MediaPlayerManager manager;

    AdTimeoutRunnable(MediaPlayerManager pMediaPlayerManager)
    {
        this.manager = pMediaPlayerManager;
    }

    @Override
    public void run()
    {

        // Both conditions are needed: AdTimeoutRunnable acts only from STATE_CGIED, and any
        // preroll state that is not CGIING, DONE or NONE leaves playback to the ad.
        if (manager.mgrState == PlayerMgrState.STATE_CGIED
                && (VideoAdState.AD_STATE_CGIING == manager.preAdState || VideoAdState.AD_STATE_DONE == manager.preAdState || VideoAdState.AD_STATE_NONE == manager.preAdState))
        {
            Logger.printLog("MediaPlayerManager.java", 0, 40,
                    "MediaPlayerMgr", "OpenMediaPlayerByUrl, ad timeout, need play video");
            if (null != manager.playerListener)
            {
                // The listener is told of the timeout before the main player is opened.
                manager.playerListener.onAdTimeout(manager);
            }
            manager.openPlayerWithPlayUrl();
        }
        else if (manager.preAdState == VideoAdState.AD_STATE_PLAYING)
        {

            // nothing
        }
        else if (manager.preAdState == VideoAdState.AD_STATE_PREPARING)
        {

            // nothing
        }
        else if (manager.preAdState == VideoAdState.AD_STATE_PREPARED)
        {

            // nothing
        }
    }

}
