/*
 * Connects a wrapped media player to the plugin framework. Player info codes and video size
 * changes become buffering flags, posted events and updates on the shared playerInfo. Logo scene
 * and download state are cached, so a repeated identical request reaches the callback or player
 * only once. onBind registers this object as the size listener and onUnbind clears it, so size
 * callbacks arrive only between those two calls. Speed, alignment and user info calls go straight
 * to the wrapped player.
 */
package player;

import android.util.Size;

import com.tencent.qqlive.modules.vb.playerplugin.impl.core.PlayerPluginBase;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTVideoInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestStopEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestUseSurfaceViewEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnFirstFrameReadyEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnLoopPlayCompletionEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.YT;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

/**
 * 处理播放器事件、视频尺寸变化与下载状态
 */
public class PlayerPresenter extends PlayerPluginBase<PlayerControl> implements ITVKMediaPlayer.OnVideoSizeChangedListener {
    //加载状态
    private int downloadState = 0;
    /**
     * Last scene sent through setRealTimeInfo. It starts at 0, so an early request for scene 0
     * sends nothing.
     */
    private int currentLogoScene;
    // 视频尺寸过大时作为错误状态的附加参数
    public static final Object SENTINEL = new Object();

    /**
     * Both buffering helpers write playerInfo through runOnMainThread rather than on the calling
     * thread.
     */
    private void stopBuffering() {
        runOnMainThread(() -> playerInfo.setBuffering(false));
    }

    private void startBuffering() {
        runOnMainThread(() -> playerInfo.setBuffering(true));
    }

    @Override
    protected void onBind() {
        player.setOnVideoSizeChangedListener(this);
    }

    public void setLogoScene(int logoScene) {
        // A scene equal to the cached one is dropped; otherwise the callback is told first and the
        // cache is updated after.
        if (logoScene == currentLogoScene) {
            return;
        }
        getPlayerCallback().setRealTimeInfo(8, logoScene);
        currentLogoScene = logoScene;
    }

    /**
     * Shows the logo in the current video's logo scene, or hides it (scene 0).
     */
    public void setPlayerLogo(boolean openLogo) {
        VMTVideoInfo videoInfo = playerInfo.getCurrentVideoInfo();
        // With openLogo true and a current video whose logoScene is 3, scene 3 is sent. With
        // openLogo false or no current video, scene 0 is requested.
        setLogoScene(openLogo && videoInfo != null ? videoInfo.logoScene : 0);
    }

    public void setMediaFlag(boolean useSuperBitstream) {
        getPlayerCallback().setRealTimeInfo(9, useSuperBitstream);
    }

    /**
     * Passes any code and argument to the callback unchanged and bypasses the logo-scene cache.
     */
    public void sendEvent(int event, Object arg) {
        getPlayerCallback().setRealTimeInfo(event, arg);
    }

    public void onVideoInfoUpdated() {
        VMTVideoInfo videoInfo = playerInfo.getCurrentVideoInfo();
        // The new video's scene is applied even if setPlayerLogo(false) hid the logo before. With
        // no current video the old scene stays, and the seeking flag is cleared either way.
        if (videoInfo != null) {
            setLogoScene(videoInfo.logoScene);
        }
        playerInfo.setIsMediaPlayerSeeking(false);
    }

    @Override
    public boolean onInfo(int event, Object arg) {
        // Codes 21 and 22 toggle buffering, and 62 and 55 become posted events; each of these
        // returns true. Code 50 stores the argument as the flow id but returns false, like any
        // unmatched code.
        switch (event) {
            case 21:
                startBuffering();
                return true;
            case 22:
                stopBuffering();
                return true;
            case 62:
                logInfo("VMTPlayerFunctionHandler", "on first frame ready operator:" + player);
                postEvent(new OnFirstFrameReadyEvent());
                return true;
            case 55:
                postEvent(new OnLoopPlayCompletionEvent());
                return true;
            case 50:
                // The cast assumes code 50 carries a String; any other type throws
                // ClassCastException.
                String originFlowId = (String) arg;
                playerInfo.setFlowId(originFlowId);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(ITVKMediaPlayer player, int width, int height) {
        // Every size change that arrives while no texture view is in use requests a surface view,
        // before the oversize check runs.
        if (!playerInfo.isTextureView().get()) {
            postEvent(new RequestUseSurfaceViewEvent(true));
        }

        // Only the longer side is checked: 6000x1000 fails because 6000 > 5000, 5000x5000 passes.
        // The native licence library is asked only about such an oversize video.
        if (Math.max(width, height) > 5000 && !YT.def()) {
            // 视频尺寸过大
            playerInfo.setState(VMTPlayerState.ERROR, SENTINEL);
            // The error state is set first, then a stop is requested and the surface-view request
            // is posted again with false.
            postEvent(new RequestStopEvent());
            postEvent(new RequestUseSurfaceViewEvent(false));
        }

        // The size is still recorded on the main thread even after the error branch has run.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                playerInfo.setVideoSize(new Size(width, height));
            }
        });
    }

    @Override
    public void onUnbind() {
        player.setOnVideoSizeChangedListener(null);
    }

    public void onResume() {
        // Only state 1 moves to state 2 on resume, which makes setDownloadState resume the
        // download.
        if (downloadState == 1) {
            setDownloadState(2);
        }
    }

    /**
     * 设置当前的下载状态
     *
     * @param downloadState 下载状态
     */
    public void setDownloadState(int downloadState) {
        if (this.downloadState == downloadState) {
            return;
        }

        // State 2 resumes and any other value pauses. Example: from 0, setting 1 pauses and stores
        // 1; onResume then resumes and stores 2.
        if (downloadState == 2) {
            // 下载开始时调用
            player.resumeDownload();
        } else {
            // 非开始下载状态时调用
            player.pauseDownload();
        }

        this.downloadState = downloadState;
    }

    /**
     * 刷新UserInfo
     */
    public void refreshUserInfo() {
        // Fetches user info from the provider on each call and pushes it to the player.
        player.updateUserInfo(tvkadapter.UserInfoProvider.getUserInfo());
    }

    /**
     * 设置播放速度
     *
     * @param speed 播放速度
     */
    public void setPlaySpeed(float speed) {
        // The player gets the ratio first, then playerInfo records the same value.
        player.setPlaySpeedRatio(speed);
        playerInfo.setPlaySpeedRatio(speed);
    }

    /**
     * 设置对齐方式
     *
     * @param alignment 对齐方式
     */
    public void setAlignment(int alignment) {
        player.setAlignment(alignment);
    }
}
