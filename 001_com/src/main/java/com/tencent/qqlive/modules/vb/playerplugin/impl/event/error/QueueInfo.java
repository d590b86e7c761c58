/*
 * Mutable holder for server queue data: whether a queue is active, the server load level, queue
 * length, voice flag, VIP jump flag and a session key, all set through setters. ServerLoadStatus
 * converts load levels between enum and int. Its getValue and getServerLoadStatus work on the
 * zero-based ordinal, while toString prints the one-based value field.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.error;

import androidx.annotation.Keep;

/**
 * 服务端排队信息。
 * 本类的使用方法如下：
 * 1、通过ErrorInfo的getQueueInfo()获取QueueInfo
 * 2、然后通过isQueueing()判断是否处于排队状态
 * 3、如果处于排队状态，通过getQueueNumber()获取排队的人数并显示；
 * 4、同时通过isHaveVoice()判断播放器是否有声音；
 * 5、通过isVipCanJump()判断用户是否可以跳过等待提前播放；
 * 6、或者通过getLoadStatus()获得当前服务器的负载情况进行相应提示。
 */
@Keep
public class QueueInfo {

    /**
     * 服务器负载情况：
     * SERVER_NORMAL1：正常情况
     * SERVER_LESS_PRESS2：资源负载明显，但尚未排队
     * SERVER_MORE_PRESS_ONLY_VOLUME3：负载严重，排队合适，免费用户无声
     * SERVER_MORE_PRESS_NO_VOLUME4：负载严重，排队合适，所有用户无声
     * SERVER_VOLUME_FOR_VIP5：负载严重，排队合适，vip可以跳队
     * SERVER_BLOCK_NO_VOLUME6：负载严重，排队很多，所有用户无声
     */
    public enum ServerLoadStatus {
        SERVER_NORMAL(1),
        SERVER_LESS_PRESS(2),
        SERVER_MORE_PRESS_ONLY_VOLUME(3),
        SERVER_MORE_PRESS_NO_VOLUME(4),
        SERVER_VOLUME_FOR_VIP(5),
        SERVER_BLOCK_NO_VOLUME(6);

        /**
         * One-based level; within this enum only toString reads it.
         */
        private int value;

        ServerLoadStatus(int value) {
            this.value = value;
        }

        /**
         * Returns the ordinal, not the value field, so SERVER_LESS_PRESS gives 1, not 2. A null
         * status throws NullPointerException.
         */
        public static int getValue(ServerLoadStatus status) {
            return status.ordinal();
        }

        /**
         * Inverse of getValue, found by a linear search over values() by ordinal. The ordinals 0
         * to 5 map back to their constants, and any other int, such as 6 or -1, falls back to
         * SERVER_NORMAL.
         */
        public static ServerLoadStatus getServerLoadStatus(int ordinal) {
            for (ServerLoadStatus status : values()) {
                if (status.ordinal() == ordinal) {
                    return status;
                }
            }
            return SERVER_NORMAL;
        }

        @Override
        public String toString() {
            // Prints the value field, so SERVER_VOLUME_FOR_VIP prints "5" rather than its name.
            return String.valueOf(value);
        }
    }

    /**
     * 排队状态，0-未进入排队 1-正在排队
     *
     * @see #isQueueing()
     */
    private int queueStatus;
    /**
     * 服务器负载情况
     *
     * @see ServerLoadStatus
     */
    private ServerLoadStatus loadStatus;

    /**
     * 排队中的排队人数
     */
    private long queueNumber;
    /**
     * 是否有声音，默认为false
     */
    private boolean haveVoice;
    /**
     * VIP用户是否可以提前进入播放器，1表示可以
     *
     * @see #isVipCanJump()
     */
    private int isVipCanJump;
    /**
     * portalQueueDispatch 的sessionKey
     */
    private String sessionKey;

    /**
     * Only exactly 1 counts as queueing; 0 and any other value, such as 2, return false.
     */
    public boolean isQueueing() {
        return queueStatus == 1;
    }

    public void setQueueStatus(int queueStatus) {
        this.queueStatus = queueStatus;
    }

    public int getQueueStatus() {
        return queueStatus;
    }

    /**
     * Null until setLoadStatus runs, since the field has no default level.
     */
    public ServerLoadStatus getLoadStatus() {
        return loadStatus;
    }

    public void setLoadStatus(ServerLoadStatus loadStatus) {
        this.loadStatus = loadStatus;
    }

    public long getQueueNumber() {
        return queueNumber;
    }

    public void setQueueNumber(long queueNumber) {
        this.queueNumber = queueNumber;
    }

    public boolean isHaveVoice() {
        return haveVoice;
    }

    public void setHaveVoice(boolean haveVoice) {
        this.haveVoice = haveVoice;
    }

    public void setVipCanJump(int isVipCanJump) {
        this.isVipCanJump = isVipCanJump;
    }

    public int getVipCanJump() {
        return isVipCanJump;
    }

    /**
     * Only exactly 1 means true; getVipCanJump exposes the raw int for any other value.
     */
    public boolean isVipCanJump() {
        return isVipCanJump == 1;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }
}
