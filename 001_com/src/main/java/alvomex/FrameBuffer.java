/*
 * Mutable holder for one effects frame: per-plane byte arrays with strides and plane count,
 * microsecond timing, size, flags and named long extras.
 */
package alvomex;

import java.util.HashMap;

/**
 * @brief 特效处理的数据帧
 */
public class FrameBuffer {
    public byte[][] planes;
    public int[] strides;
    public int planeCount;
    public long timestampUs;
    public int width;
    public int height;
    public long durationUs;
    public int flags;

    /**
     * @brief 用于特效扩展的附加参数
     */
    public HashMap<String, Long> extras;
}
