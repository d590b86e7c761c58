/*
 * Mutable error record. The constructor fixes the error space, code, description and pass-through
 * object, while position, tips, reason, queue info, quick-play flag, full code and detail message
 * are filled in afterwards through setters. Two predicates read these values: isForDisplay is true
 * only when model, what and position are all zero, and isNotPay matches one fixed model and code
 * pair.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.error;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public class ErrorInfo {
    /**
     * 错误空间
     */
    private final int model;
    /**
     * 错误码
     */
    private final int what;
    /**
     * extend字段，透传字段
     */
    private final Object mInfo;


    /**
     * 错误发生时的播放器时间戳
     */
    private int position;
    /**
     * 错误的文字描述
     */
    private final String detailInfo;
    /**
     * 错误的tips
     */
    private String tips;
    /**
     * 错误的引导原因
     */
    private String reason;
    /**
     * 服务端排队信息
     */
    private QueueInfo queueInfo;
    /**
     * 是否是快速播放
     */
    private boolean isQuickPlay;

    /**
     * 完整错误码 e.g: 1300（系统错误码）—— 50（错误空间）—— 106（错误码）—— 223072（扩展错误码）
     */
    private String fullErrorCode;
    /**
     * 打印在错误码上的详情内容 e.g:dlna解码探测超时或局域网设备没有响应；
     */
    private String detailErrorMessage;

    /**
     * Arguments come in the order model, what, position, detailInfo, info; note that position
     * comes before detailInfo. The optional fields stay null or false until their setters run.
     */
    public ErrorInfo(int model, int what, int position, String detailInfo, Object info) {
        this.model = model;
        this.position = position;
        this.detailInfo = detailInfo;
        this.what = what;
        this.mInfo = info;
    }

    /**
     * Reads position, which setPosition can change, so the answer can flip after construction. For
     * example, model 0, what 0 and position 0 give true, and a later setPosition(5) makes it
     * false.
     */
    public boolean isForDisplay() {
        return model == 0 && what == 0 && position == 0;
    }

    public int getModel() {
        return model;
    }

    public int getWhat() {
        return what;
    }

    public Object getInfo() {
        return mInfo;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getDetailInfo() {
        return detailInfo;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public QueueInfo getQueueInfo() {
        return queueInfo;
    }

    public void setQueueInfo(QueueInfo queueInfo) {
        this.queueInfo = queueInfo;
    }

    /**
     * True only when model is 10102 and what is 1300283 together; either number on its own, or any
     * other pair, returns false.
     */
    public boolean isNotPay() {
        return model == 10102 &&
                what == 1300283;

    }

    public void setQuickPlay(boolean isQuickPlay) {
        this.isQuickPlay = isQuickPlay;
    }

    public boolean isQuickPlay() {
        return isQuickPlay;
    }

    public void setFullErrorCode(String fullErrorCode) {
        this.fullErrorCode = fullErrorCode;
    }

    public String getFullErrorCode() {
        return fullErrorCode;
    }

    public void setDetailErrorMessage(String detailErrorMessage) {
        this.detailErrorMessage = detailErrorMessage;
    }

    public String getDetailErrorMessage() {
        return detailErrorMessage;
    }

    @Override
    @NonNull
    public String toString() {
        // Omits reason, queue info, quick-play, full error code, detail message and the
        // pass-through object, so two errors that differ only in those fields print the same.
        return "ErrorInfo{ mode: " + model + ", what: " + what + ", position: " + position +
                ", detailInfo: " + detailInfo + ", tips: " + tips + " }";
    }
}
