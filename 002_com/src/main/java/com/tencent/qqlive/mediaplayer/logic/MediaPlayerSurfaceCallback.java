/*
 * Reacts to the video view's surface lifecycle for a MediaPlayerManager, reading and writing its
 * shared state fields directly. On creation it hands the surface to the player and resumes
 * whichever ad phase is active, checked in the order preroll, midroll, postroll. If no ad is
 * active, it restarts the stat timer for a stopped main video or announces an open that was
 * waiting. On destruction it saves mgrState into previousState, pauses the active ad and, where
 * the main player was preparing or further, stops it after saving position and duration. A surface
 * change only re-attaches the holder under one native-info condition.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.view.SurfaceHolder;

import com.tencent.qqlive.mediaplayer.logic.MediaPlayerManager.PlayerMgrState;
import com.tencent.qqlive.mediaplayer.logic.MediaPlayerManager.VideoAdState;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

class MediaPlayerSurfaceCallback implements IVideoViewBase.SurfaceCallback
{

    /**
     * Every callback dereferences this manager, so it must be non-null from construction.
     */
    final MediaPlayerManager manager;

    MediaPlayerSurfaceCallback(MediaPlayerManager pMediaPlayerManager)
    {
        this.manager = pMediaPlayerManager;
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder)
    {

        Logger.printLog("MediaPlayerManager.java", 0, 40,
                "MediaPlayerMgr", "onSurfaceCreated, mMgrState:" + manager.mgrState
                        + ", mAdState:" + manager.preAdState + ", MidAdState: " + manager.midAdState
                        + ", mPostrollAdState:" + manager.postAdState);
        // The cache manager is notified before any state check, so it sees every creation,
        // including ones that return early below.
        if (manager.cacheManager != null)
        {
            manager.cacheManager.onSurfaceCreated();
        }
        // The new surface is given to an existing player; if no player exists yet, the holder is
        // not stored by this method.
        if (null != holder && null != manager.player)
        {
            manager.player.setSurfaceHolder(holder);
        }
        // Only one ad phase is resumed per creation: preroll has priority, then midroll, then
        // postroll. Main-video states are checked only when none of these is active. Postroll is
        // resumed only in PLAYING, PREPARING or PREPARED, not CGIING.
        if (manager.preAdState == VideoAdState.AD_STATE_PLAYING
                || manager.preAdState == VideoAdState.AD_STATE_CGIING
                || manager.preAdState == VideoAdState.AD_STATE_PREPARING
                || manager.preAdState == VideoAdState.AD_STATE_PREPARED)
        {
            // Without an ad handler there is nothing to resume, so the preroll is marked done and
            // no later branch runs on this creation.
            if (manager.videoAdHandler == null)
            {
                Logger.printLog("MediaPlayerManager.java", 0, 10,
                        "MediaPlayerMgr", "onSurfaceCreated, pread is null");
                manager.preAdState = VideoAdState.AD_STATE_DONE;
            }
            else
            {
                Logger.printLog("MediaPlayerManager.java", 0, 40,
                        "MediaPlayerMgr", "onSurfaceCreated, mgrStateBeforeInterrupt: "
                                + manager.previousState);
                // 如果打断时，正在请求CGI，则恢复时将状态重置为CGI，以恢复CGI请求
                if (manager.previousState == PlayerMgrState.STATE_CGIED
                        || manager.previousState == PlayerMgrState.STATE_PREPARING
                        || manager.previousState == PlayerMgrState.STATE_PREPARED)
                {
                    // Example: a destroy while PREPARED stored PREPARED in previousState, and that
                    // path also set mgrState to CGIED after stopping the player. A previousState
                    // of IDLE or CGIING leaves mgrState untouched.
                    manager.mgrState = PlayerMgrState.STATE_CGIED;
                }
                manager.continuePending = false;
                if (manager.userInfoListener != null)
                {
                    // User info is fetched again from the listener on each resume; without a
                    // listener the last stored userInfo is passed on.
                    manager.userInfo = manager.userInfoListener.onGetUserInfo(manager);
                }
                // User info is set before onSurfaceCreated so the handler has it when it resumes
                // the ad.
                manager.videoAdHandler.setUserInfo(manager.userInfo);
                // 恢复开始播放
                manager.videoAdHandler.onSurfaceCreated();

            }
        }
        else if (manager.midAdState == VideoAdState.AD_STATE_PLAYING
                || manager.midAdState == VideoAdState.AD_STATE_CGIING
                || manager.midAdState == VideoAdState.AD_STATE_PREPARING
                || manager.midAdState == VideoAdState.AD_STATE_PREPARED)
        {
            // With no midroll object the midroll is marked done, and only the main video's stat
            // timer is restarted, and only when the manager is in STATE_STOPPED_CAN_CONTINUE.
            if (manager.midAd == null)
            {
                Logger.printLog("MediaPlayerManager.java", 0, 10,
                        "MediaPlayerMgr", "onSurfaceCreated, mid is null");
                manager.continuePending = false;
                manager.midAdState = VideoAdState.AD_STATE_DONE;
                // 如果已经进入了运行状态则执行开始
                if (manager.mgrState == PlayerMgrState.STATE_STOPPED_CAN_CONTINUE)
                {
                    manager.startStatTimer();
                }
            }
            else
            {
                manager.continuePending = false;
                if (manager.userInfoListener != null)
                {
                    manager.userInfo = manager.userInfoListener.onGetUserInfo(manager);
                }
                manager.midAd.setUserInfo(manager.userInfo);
                // 如果已经进入了运行状态则执行开始
                if (manager.mgrState == PlayerMgrState.STATE_STOPPED_CAN_CONTINUE)
                {
                    // startAd runs only in STATE_STOPPED_CAN_CONTINUE, which the destroy path's
                    // midroll branch sets. In any other manager state the midroll receives user
                    // info but is not started here.
                    manager.midAd.startAd();
                    manager.startStatTimer();
                }
            }
        }
        else if (manager.postAdState == VideoAdState.AD_STATE_PLAYING
                || manager.postAdState == VideoAdState.AD_STATE_PREPARING
                || manager.postAdState == VideoAdState.AD_STATE_PREPARED)
        {
            // Resuming the postroll needs both the ad player and the event handler. A missing
            // handler is reported through notifyError and ends the callback before continuePending
            // is cleared.
            if (manager.videoAdPlayer == null)
            {
                Logger.printLog("MediaPlayerManager.java", 0, 10,
                        "MediaPlayerMgr", "onSurfaceCreated, state is error");
                manager.postAdState = VideoAdState.AD_STATE_DONE;
            }
            else
            {
                if (manager.handler == null)
                {
                    Logger.printLog("MediaPlayerManager.java", 0, 40,
                            "MediaPlayerMgr", "onSurfaceCreated , mEventHandler is null");
                    manager.notifyError(123, 100, 0, 0, "", null);
                    return;
                }
                manager.continuePending = false;
                if (manager.userInfoListener != null)
                {
                    manager.userInfo = manager.userInfoListener.onGetUserInfo(manager);
                }
                manager.videoAdPlayer.setUserInfo(manager.userInfo);
                manager.videoAdPlayer.onSurfaceCreated();
            }
        }
        else if (manager.mgrState == PlayerMgrState.STATE_STOPPED_CAN_CONTINUE)
        {

            // Main video left resumable by an earlier destroy: only the stat timer is restarted
            // here, and this method does not reopen the player.
            manager.startStatTimer();

        }
        else if (manager.mgrState == PlayerMgrState.STATE_CGIING)
        {
            // pend it
            Logger.printLog("MediaPlayerManager.java", 0, 40,
                    "MediaPlayerMgr", "onSurfaceCreated, cgiing ,return");
            // While the manager is in CGIING the creation is ignored, and continuePending is left
            // as it is.
            return;
        }
        else if (manager.isAdLoading)
        {
            manager.continuePending = false;
            Logger.printLog("MediaPlayerManager.java", 0, 40,
                    "MediaPlayerMgr", "onSurfaceCreated, open MediaPlayer really, url:"
                            + manager.playUrl + "mMediaFormat : " + manager.formatType + " mStartPosition:"
                            + manager.startPosition);
            // The flag is cleared before the open is announced, so a second surface creation does
            // not announce it again.
            manager.isAdLoading = false;
            // onMediaPlayerOpen is posted to the handler rather than called inline, so it runs
            // later on the handler's thread and checks playerListener again at that time.
            manager.handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (manager.playerListener != null)
                    {
                        manager.playerListener.onMediaPlayerOpen(manager);
                    }
                }
            });
        }
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder)
    {

        // The cache manager is notified before the state check, so it hears about every destroy
        // even when nothing else is done.
        if (manager.cacheManager != null)
        {
            manager.cacheManager.onSurfaceDestroyed();
        }
        // In IDLE or STOPPED_CAN_CONTINUE the callback returns before previousState and
        // pauseAdState are overwritten, so a repeated destroy keeps the values saved by the first
        // one.
        if (manager.mgrState == PlayerMgrState.STATE_IDLE
                || manager.mgrState == PlayerMgrState.STATE_STOPPED_CAN_CONTINUE)
        {
            Logger.printLog("MediaPlayerManager.java", 0, 40,
                    "MediaPlayerMgr", "OnSurfaceDestory, return,state error: "
                            + manager.mgrState);
            return;
        }
        Logger.printLog("MediaPlayerManager.java", 0, 40,
                "MediaPlayerMgr", "OnSurfaceDestory, State: " + manager.mgrState + ", mAdState: "
                        + manager.preAdState + ", midAdState: " + manager.midAdState
                        + ", postrollAdState: " + manager.postAdState);
        // onSurfaceCreated reads previousState to decide whether to restore CGIED for the preroll;
        // pauseAdState is written here but not read in this file.
        manager.previousState = manager.mgrState;
        manager.pauseAdState = manager.midAdState;
        // The branches follow the same order as onSurfaceCreated: preroll, then midroll, then
        // postroll, each also requiring its ad object. Otherwise the main video is handled.
        if ((manager.preAdState == VideoAdState.AD_STATE_PLAYING
                || manager.preAdState == VideoAdState.AD_STATE_CGIING
                || manager.preAdState == VideoAdState.AD_STATE_PREPARING
                || manager.preAdState == VideoAdState.AD_STATE_PREPARED)
                && manager.videoAdHandler != null)
        {
            if (manager.videoAdHandler == null)
            {
                Logger.printLog("MediaPlayerManager.java", 0, 10,
                        "MediaPlayerMgr", "OnSurfaceDestory, pointer is null");
            }
            else
            {
                manager.videoAdHandler.pauseAd();
            }
            try
            {
                // For the preroll the saved position is always the requested start: startPosition
                // 30000 gives cachedPosition 30000, whatever the player reports.
                manager.cachedPosition = manager.startPosition;
                // The main player is stopped only in PREPARING or PREPARED. In any other state the
                // method returns early, and the player reference is kept.
                if ((manager.mgrState == PlayerMgrState.STATE_PREPARED || manager.mgrState == PlayerMgrState.STATE_PREPARING)
                        && manager.player != null)
                {
                    if (manager.mgrState == PlayerMgrState.STATE_PREPARED)
                    {// 如果处于该状态，说明已经调完prepare，所以可以调用getDuration和终止stat线程
                        // getDuration is called only in PREPARED; in PREPARING duration keeps its
                        // earlier value.
                        manager.duration = (int) manager.player.getDuration();
                    }
                    manager.stopStatTimer();
                    // CGIED is the state AdTimeoutRunnable requires before it opens the main
                    // player.
                    manager.mgrState = PlayerMgrState.STATE_CGIED;
                    Logger.printLog("MediaPlayerManager.java", 0, 40,
                            "MediaPlayerMgr", "OnSurfaceDestory, pread, stop player, lastPosition: "
                                    + manager.cachedPosition + " isPaused: " + manager.player.isPaused());
                    manager.hasStartedPlay = false;
                    manager.player.stop();
                }
                else
                {
                    Logger.printLog("MediaPlayerManager.java", 0, 40,
                            "MediaPlayerMgr", "OnSurfaceDestory, pread, stop player, mgrState: "
                                    + manager.mgrState);
                    return;
                }

            }
            catch (Exception ex)
            {
                // A failed stop is only logged; the player reference below is still cleared.
                Logger.printLog("MediaPlayerManager.java", 0, 20,
                        "MediaPlayerMgr", "OnSurfaceDestory,stop mediaplayer, Exception happened: "
                                + ex.toString());

            }
            manager.player = null;

        }
        else if ((manager.midAdState == VideoAdState.AD_STATE_PLAYING
                || manager.midAdState == VideoAdState.AD_STATE_CGIING
                || manager.midAdState == VideoAdState.AD_STATE_PREPARING
                || manager.midAdState == VideoAdState.AD_STATE_PREPARED)
                && manager.midAd != null)
        {
            if (manager.midAd == null)
            {
                Logger.printLog("MediaPlayerManager.java", 0, 10,
                        "MediaPlayerMgr", "OnSurfaceDestory, midAdBase pointer is null");
            }
            else
            {
                manager.midAd.pauseAd();
            }
            try
            {
                // Outside PREPARED the live position is saved. For example, a player at 125000
                // gives cachedPosition 125000. In PREPARED, startPosition is saved instead, and
                // both paths read the duration.
                if (manager.mgrState == PlayerMgrState.STATE_PREPARED)
                {// 如果处于该状态，说明已经调完prepare，所以可以调用getDuration和终止stat线程
                    manager.cachedPosition = manager.startPosition;
                    manager.duration = (int) manager.player.getDuration();
                }
                else
                {
                    manager.cachedPosition = (int) manager.player.getCurrentPosition();
                    manager.duration = (int) manager.player.getDuration();
                }
                manager.stopStatTimer();
                // onSurfaceCreated checks for STOPPED_CAN_CONTINUE before it restarts the midroll
                // and the stat timer.
                manager.mgrState = PlayerMgrState.STATE_STOPPED_CAN_CONTINUE;
                Logger.printLog("MediaPlayerManager.java", 0, 40,
                        "MediaPlayerMgr", "OnSurfaceDestory, midad, stop player, lastPosition: "
                                + manager.cachedPosition + " isPaused: " + manager.player.isPaused());
                manager.hasStartedPlay = false;
                if (manager.adCallback != null)
                {
                    manager.adCallback.release();
                }
                manager.player.stop();
            }
            catch (Exception ex)
            {
                Logger.printLog("MediaPlayerManager.java", 0, 20,
                        "MediaPlayerMgr", "OnSurfaceDestory,stop mediaplayer, Exception happened: "
                                + ex.toString());
            }
            // Cleared even if stop threw, so the next creation starts without this player.
            manager.player = null;

        }
        else if ((manager.postAdState == VideoAdState.AD_STATE_PLAYING
                || manager.postAdState == VideoAdState.AD_STATE_CGIING
                || manager.postAdState == VideoAdState.AD_STATE_PREPARING
                || manager.postAdState == VideoAdState.AD_STATE_PREPARED)
                && manager.videoAdPlayer != null)
        {
            // The postroll ad player handles the destroy itself. The main player is neither
            // stopped nor dropped, and mgrState is unchanged.
            if (manager.videoAdPlayer == null)
            {
                Logger.printLog("MediaPlayerManager.java", 0, 10,
                        "MediaPlayerMgr", "OnSurfaceDestory, pointer is null");
            }
            else
            {
                manager.videoAdPlayer.onSurfaceDestroyed();
            }
        }
        else
        {
            try
            {
                // In CGIING or CGIED the play URL, backup URLs and capture image URL are reset,
                // and the state becomes STOPPED_CAN_CONTINUE without touching the player or saving
                // a position.
                if (manager.mgrState == PlayerMgrState.STATE_CGIING
                        || manager.mgrState == PlayerMgrState.STATE_CGIED)
                {
                    manager.playUrl = "";
                    manager.backupUrls = null;
                    manager.captureImageUrl = "";
                    manager.mgrState = PlayerMgrState.STATE_STOPPED_CAN_CONTINUE;
                    return;
                }

                // Past the URL states a missing player leaves mgrState as it was, so nothing is
                // marked resumable.
                if (null == manager.player)
                {
                    Logger.printLog("MediaPlayerManager.java", 0, 20,
                            "MediaPlayerMgr", "OnSurfaceDestory,Pointer 'mMediaPlayer' is NullPointer!!");
                    return;
                }

                // As in the ad branches, getDuration is used only from PREPARED on. Before that,
                // duration is set to 0 and startPosition is saved.
                if (manager.mgrState == PlayerMgrState.STATE_CGIING
                        || manager.mgrState == PlayerMgrState.STATE_CGIED
                        || manager.mgrState == PlayerMgrState.STATE_PREPARING)
                {
                    manager.cachedPosition = manager.startPosition;
                    manager.duration = 0;
                }
                else if (manager.mgrState == PlayerMgrState.STATE_PREPARED)
                {// 如果处于该状态，说明已经调完prepare，所以可以调用getDuration和终止stat线程
                    manager.cachedPosition = manager.startPosition;
                    manager.duration = (int) manager.player.getDuration();
                }
                else
                {
                    // Any later state saves the live position: a player at 90000 gives
                    // cachedPosition 90000.
                    manager.cachedPosition = (int) manager.player.getCurrentPosition();
                    manager.duration = (int) manager.player.getDuration();
                }
                manager.stopStatTimer();
                manager.mgrState = PlayerMgrState.STATE_STOPPED_CAN_CONTINUE;
                Logger.printLog("MediaPlayerManager.java", 0, 40,
                        "MediaPlayerMgr", "OnSurfaceDestory, stop player, lastPosition: "
                                + manager.cachedPosition + " isPaused: " + manager.player.isPaused());
                manager.hasStartedPlay = false;
                if (manager.adCallback != null)
                {
                    manager.adCallback.release();
                }
                manager.player.stop();
                // In this branch the reference is cleared only after stop returns. If stop or an
                // earlier call throws, the catch logs it and the player is kept.
                manager.player = null;

            }
            catch (Exception ex)
            {
                Logger.printLog("MediaPlayerManager.java", 0, 20,
                        "MediaPlayerMgr", "OnSurfaceDestory,stop mediaplayer, Exception happened: "
                                + ex.toString());
                Logger.logThrowable("MediaPlayerMgr", ex);

            }

        }

    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder)
    {
        // The holder is re-applied on a surface change only when PlayerStrategy.getNativeInfoA()
        // equals one fixed value; otherwise the change is ignored.
        if (null != holder && null != manager.player && "210603".equals(PlayerStrategy.getNativeInfoA()))
        {
            manager.player.setSurfaceHolder(holder);
        }

    }

}
