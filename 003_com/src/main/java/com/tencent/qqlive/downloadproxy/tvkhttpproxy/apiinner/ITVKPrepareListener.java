/*
 * Callback pair that reports, by play id, whether preparing a play succeeded or failed.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner;

/**
 * 播放器准备回调接口
 */
public interface ITVKPrepareListener {
    /**
     * 准备成功回调
     *
     */
	void onPrepareOK(int playId);
			
    void onPrepareError(int playId);
}
