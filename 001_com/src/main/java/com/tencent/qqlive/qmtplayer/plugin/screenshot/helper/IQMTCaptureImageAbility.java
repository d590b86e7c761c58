package com.tencent.qqlive.qmtplayer.plugin.screenshot.helper;

/**
 * 播放器截图能力接口
 */
public interface IQMTCaptureImageAbility {

    /**
     * 在播放器中截图
     *
     * @return 返回截图生成的id
     */
    int captureImageInPlayer();

    /**
     * 通知截图开始
     */
    void notifyStartScreenShot();

    /**
     * 通知实时信息发生变化
     */
    void onRealTimeInfoChange();

}
