package alvomex;

/**
 * 视频FX帧输出接口
 * 
 */
public interface FxFrameSink {
    
    /** @brief 渲染输入纹理 */
    class TextureLayout {
        /**
         * All six fields start at -1, which marks a crop edge or ratio that has not been set.
         */
        public int cropLeft = -1;  ///< / 指定输入纹理的裁切区域
        public int cropTop = -1;   ///< / 指定输入纹理的裁切区域
        public int cropRight = -1; ///< / 指定输入纹理的裁切区域
        public int cropBottom = -1;///< / 指定输入纹理的裁切区域
        public int width = -1;     ///< / 指定输入纹理的比例
        public int height = -1;    ///< / 指定输入纹理的比例
    };

    /**
     * 统计数据
     * 
     */

    class FrameStats {
        /**
         * 视频帧序号
         */
        public int frameIndex = 0;
        
        /**
         * 视频帧累计丢帧个数
         */
        public int droppedFrames = 0;
        
        /**
         * 视频帧累计重复的帧个数
         */
        public int repeatedFrames = 0;

        /**
         * Dolby Vision profile, level and signal compatibility id of the stream.
         */
        public int profile = 0;
        public int level = 0;
        public int compatibilityId = 0;
    };
    
    /*
     * 
     * 包括了 视频帧的raw data 及其统计信息
     * 
     */
    class FrameData {
        /**
         * payload and stats start null, so a receiver must check them before reading.
         */
        public byte[] payload; ///< / 视频帧的raw data ， 格式由formatindex指定
        public int formatIndex = -1; ///< / 视频帧的格式
        /**
         * ptsUs and durationUs use -1 to mean no timestamp or duration was given.
         */
        public long ptsUs = -1; ///< / 每一帧视频帧的时间戳
        public long durationUs = -1; ///< / 每一帧视频帧的时长
        public FrameStats stats; ///< / 视频帧统计信息
    };

    /**
     * 渲染输入纹理
     * @param cropRegion 裁剪
     * @param ratio 设置比例
     * @param emptyTextureLayout 输入纹理布局
     */
    void render(int cropRegion, int ratio, TextureLayout emptyTextureLayout);
    
    /**
     * 传入帧数据
     * @param frame 帧数据
     */
    void submit(FrameData frame);

    /**
     * 刷新接口
     */
    void onFlush();
}
