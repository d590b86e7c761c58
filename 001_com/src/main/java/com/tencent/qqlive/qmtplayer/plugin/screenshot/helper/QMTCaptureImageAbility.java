/*
 * Turns screenshot requests into player events posted through the attached plugin: a capture
 * request, a real-time-info change and a capture-animation request. The capture and info events
 * are posted on the UI thread. The start notification is posted directly from whichever thread
 * calls it.
 */
package com.tencent.qqlive.qmtplayer.plugin.screenshot.helper;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestCaptureImageEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.extra.intent.RequestChangeTVKPlayerRealTimeInfoEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.qmtplayer.plugin.captureanimation.RequestCaptureAnimationEvent;

import app.util.UiThreadUtils;

/**
 * 播放器截图器
 */
public class QMTCaptureImageAbility implements IQMTCaptureImageAbility {


    /**
     * 截图业务ID
     */
    public @interface PlayerCaptureBizId {
        /**
         * 全屏截图
         */
        int SCREEN_SHOT = 0;
        /**
         * 截图背景生成
         */
        int VIDEO_BG_SHOT = 1;
    }

    /**
     * The plugin through which every event is posted; it must be non-null at construction.
     */
    private final VMTBasePlugin<?, ?, ?> mAttachPlugin;

    @PlayerCaptureBizId
    private final int mBizId;

    public QMTCaptureImageAbility(@NonNull VMTBasePlugin<?, ?, ?> plugin, @PlayerCaptureBizId int bizId) {
        mAttachPlugin = plugin;
        mBizId = bizId;
    }

    @Override
    public void onRealTimeInfoChange() {
        UiThreadUtils.runOnUiThread(() -> mAttachPlugin.postEvent(new RequestChangeTVKPlayerRealTimeInfoEvent(2, 2)));
    }

    /**
     * 播放器中截图
     *
     * @return 返回截图任务id
     */
    @Override
    public int captureImageInPlayer() {
        UiThreadUtils.runOnUiThread(() -> {
            mAttachPlugin.postEvent(new RequestCaptureImageEvent(
                    0, 0, mBizId));
        });
        // Returns the business id rather than a new id per call, so two captures from one instance
        // cannot be told apart by id.
        return mBizId;
    }

    @Override
    public void notifyStartScreenShot() {
        mAttachPlugin.postEvent(new RequestCaptureAnimationEvent());
    }
}
