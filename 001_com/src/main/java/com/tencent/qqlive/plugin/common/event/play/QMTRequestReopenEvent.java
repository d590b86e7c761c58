/*
 * Intent event addressed to the page plugin that carries reopen options through chained setters:
 * autoplay, skip-intro duration and play type. Each setter only stores its value and returns the
 * same event. Values that are never set keep the defaults on the fields at the end of the class.
 */
package com.tencent.qqlive.plugin.common.event.play;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.pageplugin.impl.VMTBasePagePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;

/**
 * 请求重新播放事件
 */
public class QMTRequestReopenEvent implements IVMTIntentEvent {

    /**
     * 是否自动播放，默认为自动播放
     *
     * @param autoPlay 是否自动播放
     */
    public QMTRequestReopenEvent enableAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        return this;
    }

    /**
     * 设置是否跳过片头，若要跳过片头，请设置为片头的时长，单位毫秒
     *
     * @param skipIntro 片头时长，单位毫秒。
     */
    public QMTRequestReopenEvent setSkipIntro(long skipIntro) {
        // Stored without checks, so passing any negative value reads back as unset.
        mSkipIntroDuration = skipIntro;
        return this;
    }

    /**
     * 设置播放类型
     *
     * @param playtype 播放类型
     */
    public QMTRequestReopenEvent setPlayType(int playtype) {
        mPlayType = playtype;
        return this;
    }

    /**
     * 查询当前设置的自动播放属性
     *
     * @return 是否自动播放
     */
    public boolean isAutoPlay() {
        return mAutoPlay;
    }

    /**
     * 查询当前设置的片头时长，单位毫秒
     *
     * @return 查询当前设置的片头时长，单位毫秒，负数表示未设置
     */
    public long getSkipIntroDuration() {
        return mSkipIntroDuration;
    }

    /**
     * Returns -1 when setPlayType was never called.
     */
    public int getPlayType() {
        return mPlayType;
    }

    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getReceiver() {
        return VMTBasePagePlugin.class;
    }

    /**
     * Defaults are autoplay on and -1 for both the intro duration and the play type; for the
     * intro, -1 means unset, as its getter documents.
     */
    private boolean mAutoPlay               = true;
    private long    mSkipIntroDuration      = -1L;
    private int     mPlayType               = -1;

}
