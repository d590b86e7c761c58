/*
 * Keeps the plugin's chosen speed and applies it to the player when the current video allows it.
 * The receiver calls in on state changes and events. changePlaySpeedRatio checks the live,
 * forbidden and ad conditions, then sets player and display and posts the request and change
 * events. resetSpeedTo and reset set the speed directly, with no checks or events. The recorded
 * speed, pre-error speed, keep flag, last change type and pre-high-frame-rate speed are shared
 * state across these calls.
 */
package com.tencent.qqlive.plugin.playrate;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfoImpl;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTVideoInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestSetPlaySpeedRatioEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.VMTPluginReuseLevel;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.IVMTPluginContext;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.qqlive.plugin.playrate.event.OnQMTSpeedPlayChangeEvent;
import com.tencent.qqlive.plugin.playrate.event.RequestSpeedChangeByItemClickEvent;
import com.tencent.qqlive.plugin.playrate.event.RequestSpeedPlayChangeEvent;

/**
 * @desc 视频速率插件，需要根据直播，点播，广告，及视频播放状态进行联动
 */
public class QMTSpeedPlayPlugin extends VMTBasePlugin<QMTSpeedPlayDataSource, QMTSpeedShareInfo, VMTBasePluginViewConfig> {

    public static final String TAG = "QMTSpeedPlayPlugin";
    /**
     * 是否禁用倍速
     */
    public static final String DEPRESS_SPEED_PLAY = "depress_speed_play";

    /**
     * Returned by getSharedInfo. Its flag is updated on each refresh and cleared on detach.
     */
    private final QMTSpeedShareInfo mSpeedShareInfo = new QMTSpeedShareInfo();
    /**
     * Copied from the data source. When true, loading, completion and stop keep the recorded
     * speed. reset clears it until the next data source arrives.
     */
    private boolean mKeepSpeedRatio;
    /**
     * Speed the plugin intends to play at. It is 0 until something is recorded, and
     * refreshSpeedPlay turns that 0 into 1x.
     */
    private float mCurrentPluginSetPlaySpeedRatio;
    /**
     * 当前视频信息，其配置决定是否支持倍速播放
     */
    private VMTVideoInfo mVideoInfo;
    /**
     * 错误出现前的倍速
     */
    private float mPlaySpeedRatioBeforeError;
    /**
     * Set in didAttachToPlayer. checkAndResetPlaySpeed, recordBeforeErrorSpeed and the
     * high-frame-rate handlers read it without a null check, so they need the plugin attached.
     */
    private VMTPlayerInfoImpl mPlayerInfo;
    /**
     * 倍速change类型
     */
    private int mSpeedChangeType;
    /**
     * Set by the receiver on attach. Before that, only the player info gets the speed and
     * getCurSpeed returns 1x.
     */
    private ISpeedPlayDis mSpeedDis;
    /**
     * 进入高帧率播放之前的倍速，用于高帧率播放退出后恢复之前的倍速
     */
    private float mSpeedBeforeEnterHighFpsPlay;

    private boolean isForbidSpeedPlay(VMTVideoInfo videoInfo, String key) {
        // A missing video counts as not forbidden; the change check rejects a null video
        // separately.
        if (videoInfo == null) {
            return false;
        }
        String s = videoInfo.configMap.get(key);
        // parseBoolean is true only for "true" in any letter case. A missing key gives null, and
        // therefore false.
        return Boolean.parseBoolean(s);
    }

    public IVMTPluginContext getPluginContext() {
        return mPlayerContext;
    }

    @Override
    @Nullable
    public QMTSpeedShareInfo getSharedInfo() {
        return mSpeedShareInfo;
    }

    @Override
    @NonNull
    protected VMTPluginReuseLevel getReuseLevel() {
        return VMTPluginReuseLevel.HIGH;
    }

    @Override
    protected Class<? extends VMTBasePluginReceiver<? extends VMTBasePlugin<?, ?, ?>>> getDefaultReceiverType() {
        return QMTSpeedPlayReceiver.class;
    }

    @Override
    protected void onCreated() {
        super.onCreated();
    }

    @Override
    protected void onDataSourceChanged(QMTSpeedPlayDataSource dataSource) {
        super.onDataSourceChanged(dataSource);
        // A null data source leaves the previous keep flag unchanged.
        if (dataSource == null) {
            return;
        }
        mKeepSpeedRatio = dataSource.getIsKeepSpeedRatio();
    }

    @Override
    protected void didAttachToPlayer() {
        super.didAttachToPlayer();
        mPlayerInfo = (VMTPlayerInfoImpl) mPlayerContext.getPlayerInfo();
    }

    @Override
    protected void didDetachFromPlayer() {
        // The 1x events are posted directly, bypassing the checks, so player and listeners return
        // to 1x even during live or ad play.
        postEvent(new RequestSetPlaySpeedRatioEvent(1.0F));
        postEvent(new OnQMTSpeedPlayChangeEvent(1.0F));
        mSpeedShareInfo.setIsEnableSpeedPlugin(false);
        super.didDetachFromPlayer();
    }

    /**
     * 初始化倍速，会根据保持倍速配置来决定是重置为1，或是直接使用当前速率
     */
    public void initSpeedPlay() {
        // With keep off, each new video starts at 1x. With keep on, the recorded speed carries
        // over. A pre-error speed still overrides both.
        if (!mKeepSpeedRatio) {
            setCurrentPluginSetPlaySpeedRatio(1.0F);
        }
        refreshSpeedPlay();
    }

    /**
     * 更新倍速
     */
    public void refreshSpeedPlay() {
        // E.g. an error at 2x followed by a reload: the pre-error value 2 wins, even though
        // initSpeedPlay just set 1x.
        if (mPlaySpeedRatioBeforeError > 0) {   // 说明发生了播放出错，恢复为报错前的倍速播放
            setCurrentPluginSetPlaySpeedRatio(mPlaySpeedRatioBeforeError);
        } else if (mCurrentPluginSetPlaySpeedRatio <= 0) {   // 说明未记录倍速，直接使用1倍速
            setCurrentPluginSetPlaySpeedRatio(1.0F);
        }
        // Cleared after use, so a pre-error speed is restored only once.
        mPlaySpeedRatioBeforeError = 0f;
        // Must be refreshed before the check below, which refuses every change while the video
        // info is null.
        mVideoInfo = mPlayerContext.getPlayerInfo().getCurrentVideoInfo();
        mSpeedShareInfo.setIsEnableSpeedPlugin(isEnableSpeedPlay());
        // Reuses the last applied change type, which stays until some change passes the check.
        changePlaySpeedRatio(mCurrentPluginSetPlaySpeedRatio, mSpeedChangeType);
    }

    public boolean isEnableSpeedPlay() {
        return !isForbidSpeedPlay(mVideoInfo, DEPRESS_SPEED_PLAY);
    }

    public void changePlaySpeed(RequestSpeedPlayChangeEvent event) {
        // A requested speed is recorded even if the change is refused (live, ad, forbidden), so a
        // later refresh or reset can apply it. A long-press speed is temporary and not recorded.
        if (QMTSpeedChangeType.isNeedRecord(event.getSpeedChangeType())) {
            setCurrentPluginSetPlaySpeedRatio(event.getSpeed());
        }
        changePlaySpeedRatio(event.getSpeed(), event.getSpeedChangeType());
    }

    public void setCurrentPluginSetPlaySpeedRatio(float ratio) {
        mCurrentPluginSetPlaySpeedRatio = ratio;
    }

    /**
     * 改变倍速播放速率
     *
     * @param newSpeed 新的播放速率
     */
    public void changePlaySpeedRatio(float newSpeed, int speedChangeType) {
        VMTPlayerInfo playerInfo = mPlayerContext.getPlayerInfo();
        VMTPlayerLogger.i(TAG, "changePlaySpeedRatio() --> newSpeed = " + newSpeed + ", current play speed = " + playerInfo.getPlaySpeedRatio()
                + ", state = " + playerInfo.getState() + ", videoInfo = " + mVideoInfo);
        //判断当前是否满足设置播放器倍速条件，包括非直播，倍速未被屏蔽，非广告播放或倍速为1.0
        if (checkIsEnableChangePlaySpeedRatio(newSpeed, playerInfo, mVideoInfo)) {
            // The type is stored only when a change is applied; checkAndResetPlaySpeed reads it to
            // undo a long-press speed.
            mSpeedChangeType = speedChangeType;
            VMTPlayerLogger.i(TAG, "mSpeedChangeType:" + mSpeedChangeType + " mCurrentPlaySpeedRatio:" + mCurrentPluginSetPlaySpeedRatio);
            // Player info and display are updated before the two events are posted.
            setSpeedToPlayerAndVM(newSpeed);

            VMTPlayerLogger.i(TAG, "changePlaySpeedRatio() set to newSpeed = " + newSpeed);
            postEvent(new RequestSetPlaySpeedRatioEvent(newSpeed));
            postEvent(new OnQMTSpeedPlayChangeEvent(newSpeed).setChangeType(speedChangeType));
        }
    }

    private void setSpeedToPlayerAndVM(float newSpeed) {
        if (mPlayerInfo != null) {
            mPlayerInfo.setPlaySpeedRatio(newSpeed);
        }
        if (mSpeedDis != null) {
            mSpeedDis.setVMSpeed(newSpeed);
        }
    }

    private boolean checkIsEnableChangePlaySpeedRatio(float newSpeed, VMTPlayerInfo playerInfo, VMTVideoInfo videoInfo) {
        // During an ad, only exactly 1.0 is allowed, e.g. 2x is refused and 1x passes.
        return videoInfo != null && !isLive(videoInfo) && isEnableSpeedPlay() && (!playerInfo.isADPlaying() || newSpeed == 1.0F);
    }

    private boolean isLive(VMTVideoInfo videoInfo) {
        // Only play type 1 counts as live here.
        return videoInfo.getPlayType() == 1;
    }

    /**
     * 播放器倍速与插件记录的倍速不一致或需要重置倍速时，重新设置为插件记录的倍速
     */
    public void checkAndResetPlaySpeed() {
        boolean isNeedResetSpeed = QMTSpeedChangeType.isNeedResetSpeed(mSpeedChangeType);
        VMTPlayerLogger.i(TAG, "isNeedResetSpeed:" + isNeedResetSpeed);
        // Exact float comparison: any difference reapplies the recorded speed, e.g. player at 2x
        // after a long press with 1x recorded. Using NORMAL also clears the long-press type once
        // the check passes.
        if (mPlayerInfo.getPlaySpeedRatio() != mCurrentPluginSetPlaySpeedRatio || isNeedResetSpeed) {
            changePlaySpeedRatio(mCurrentPluginSetPlaySpeedRatio, QMTSpeedChangeType.NORMAL);
        }
    }

    /**
     * Skips the live, forbidden and ad checks and leaves the recorded speed unchanged.
     */
    public void resetSpeedTo(float speed) {
        // 直接更新播放器和vm的倍速，不发事件
        setSpeedToPlayerAndVM(speed);
    }

    public void recordBeforeErrorSpeed() {
        // Takes the larger of the player and recorded speeds, e.g. player 1x and recorded 1.25
        // gives 1.25. A positive value tells refreshSpeedPlay that an error happened.
        mPlaySpeedRatioBeforeError = Math.max(mPlayerInfo.getPlaySpeedRatio(), mCurrentPluginSetPlaySpeedRatio);
    }

    public void changePluginPlaySpeedIfNotKeep() {
        // With keep on, nothing changes, so the next video starts from the same speed.
        if (!mKeepSpeedRatio) {
            resetSpeedTo(1.0F);
            setCurrentPluginSetPlaySpeedRatio(1.0F);
        }
    }

    /**
     * Unlike changePluginPlaySpeedIfNotKeep, this ignores the keep flag, drops any pre-error speed
     * and posts no events.
     */
    public void reset() {
        // 重置为1.0倍速，并清除保持倍速标记
        setSpeedToPlayerAndVM(1.0F);
        setCurrentPluginSetPlaySpeedRatio(1.0F);
        mPlaySpeedRatioBeforeError = 0.0F;
        mKeepSpeedRatio = false;
    }

    public void handleEnterHighFpsPlayEvent() {
        // Saved from the player, not the recorded speed, so a temporary long-press speed is what
        // gets restored on exit.
        mSpeedBeforeEnterHighFpsPlay = mPlayerInfo.getPlaySpeedRatio();
        // 用户倍速为非1x，需要设置1x
        if (Math.abs(mSpeedBeforeEnterHighFpsPlay - 1.0F) > 1e-05) {
            VMTPlayerLogger.i(TAG, "set speed 1x");
            changePlaySpeedRatio(1.0F, QMTSpeedChangeType.NORMAL);
        }
    }

    public void handleExitHighFpsPlayEvent() {
        // 用户倍速不等于进入高fps播放前的倍速，需要恢复高fps播放前的倍速
        if (Math.abs(mSpeedBeforeEnterHighFpsPlay - mPlayerInfo.getPlaySpeedRatio()) > 1e-05) {
            VMTPlayerLogger.i(TAG, "recover speed " + mSpeedBeforeEnterHighFpsPlay);
            changePlaySpeedRatio(mSpeedBeforeEnterHighFpsPlay, QMTSpeedChangeType.NORMAL);
        }
    }

    /**
     * Asks the display, whose receiver implementation reads the player info. Returns 1x when no
     * display is set.
     */
    public Float getCurSpeed() {
        if (mSpeedDis != null) {
            return mSpeedDis.getPlaySpeedRatio();
        }
        return 1.0F;
    }

    /**
     * Only posts the click event; onSpeedItemClick in the receiver decides whether to change the
     * speed.
     */
    public void handleItemClick(float speed) {
        this.postEvent(new RequestSpeedChangeByItemClickEvent(speed));
    }

    public void setSpeedDis(ISpeedPlayDis speedPlayDis) {
        this.mSpeedDis = speedPlayDis;
    }
}
