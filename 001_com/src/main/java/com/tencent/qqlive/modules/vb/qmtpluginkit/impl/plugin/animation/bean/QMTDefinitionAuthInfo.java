/*
 * Holds the request data for an authorization check before switching either the video definition
 * or the audio track. Each constructor fills one target, leaves the other null, and records which
 * kind it is in switchType.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.animation.bean;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTDefinition;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class QMTDefinitionAuthInfo {

    public VMTDefinition definition;

    public TVKNetVideoInfo.AudioTrackInfo audioTrackInfo;

    public int switchType;

    public int entranceType;

    public int castType;

    public boolean notGoPay;

    public int pageId = 0;

    /**
     * entranceType and castType are not set here, so they stay 0 unless a caller assigns them.
     */
    public QMTDefinitionAuthInfo(VMTDefinition definition) {
        this.definition = definition;
        this.audioTrackInfo = null;
        this.switchType = SwitchType.DEFINITION_SWITCH;
        this.notGoPay = false;
        this.pageId = 0;
    }

    public QMTDefinitionAuthInfo(TVKNetVideoInfo.AudioTrackInfo audioTrackInfo) {
        this.definition = null;
        this.audioTrackInfo = audioTrackInfo;
        this.switchType = SwitchType.AUDIO_SWITCH;
        this.notGoPay = false;
        this.pageId = 0;
    }

    /**
     * SOURCE retention keeps this marker out of class files; it only tags int values as switch
     * kinds at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SwitchType {
        /**
         * 切换码流
         */
        int DEFINITION_SWITCH = 0;
        /**
         * 切换音轨
         */
        int AUDIO_SWITCH = 1;
    }

}
