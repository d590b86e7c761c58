package app.report;

import androidx.annotation.Nullable;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.ITVKReportEventListener;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 播放器上报状态管理类
 * 用于管理播放器实例的上报状态和实例标识
 */
public class PlayerReportState {

    /** 用于生成唯一实例ID的计数器，从1000开始 */
    private static final AtomicInteger idGenerator = new AtomicInteger(1000);
    /** 播放器实例的唯一标识符 */
    private final int instanceId = idGenerator.incrementAndGet();
    /** 上报计数器，用于标识上报序列号 */
    private int reportCount = 10000;
    /** 播放器的弱引用，避免内存泄漏 */
    private WeakReference<ITVKMediaPlayer> playerRef;

    @Nullable
    private ITVKReportEventListener listener;

    /**
     * 增加上报计数器
     */
    public void incrementReportCount() {
        // The count starts at 10000, so after the first increment getReportCount returns 10001.
        ++reportCount;
    }

    /**
     * 获取播放器实例ID
     *
     * @return 播放器实例的唯一标识符
     */
    public int getInstanceId() {
        // The counter is shared by every instance in the process. incrementAndGet runs before use,
        // so the first instance gets 1001.
        return instanceId;
    }

    /**
     * 获取当前上报计数
     *
     * @return 当前的上报序列号
     */
    public int getReportCount() {
        return reportCount;
    }

    /**
     * 设置关联的播放器实例
     * 使用弱引用避免内存泄漏
     *
     * @param player 播放器实例
     */
    public void setPlayer(ITVKMediaPlayer player) {
        // Only a weak reference is held, so this does not keep the player alive.
        playerRef = new WeakReference<>(player);
    }

    /**
     * 获取关联的播放器实例
     *
     * @return 播放器实例，如果弱引用已被回收则返回null
     */
    @Nullable
    public ITVKMediaPlayer getPlayer() {
        // The reference is null until setPlayer has been called.
        if (playerRef == null) {
            return null;
        }
        return playerRef.get();
    }

    @Nullable
    public ITVKReportEventListener getListener() {
        return listener;

    }

    public void setListener(@Nullable ITVKReportEventListener listener) {
        this.listener = listener;
    }

}
