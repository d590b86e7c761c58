package com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.TVKCGIVideoInfo;

/**
 * 播放器回调方法接口
 */
public interface ITVKPlayListener {
	/**
	 * Interface fields are implicitly public static final, so these message codes are shared
	 * constants of every listener.
	 */
	public int PLAY_MESSAGE_VIDEO_NOT_FOUND = 1;
	public int PLAY_MESSAGE_VIDEO_SWITCH_URL = 2;
	public int PLAY_MESSAGE_VIDEO_SWITCH_DEF = 3;
	public int PLAY_MESSAGE_VIDEO_IS_SWITCH_DEF = 4;
    /**
     * 更新播放缓冲和加载进度信息
     */
    void onPlayProgress(long apPlayedTime, long apDura);


    /**
     * 获取播放器返回信息
     */
    void onPlayInfoData(int msg, Object arg1, TVKPlayDataInfo arg2);


    /**
     * 获取播放器返回信息
     */
    void onPlayInfoSuccess(int msg,TVKCGIVideoInfo info);

    /**
     * 获取播放器返回信息
     */
    void onPlayInfoError(int msg, String retStr, Object arg1);

    /**
     * 获取实时缓冲In Message
     *
     * @return 整型缓冲长度（单位s）
     */
    long getPlayerBufferLength();


    /**
     * 获取播放进度In
     *
     * @return 动态时间点
     */
    long getCurrentPosition();

    /**
     * 获取当前播放的clipNo
     * @return 当前播放的clipNo
     */
    int getCurrentPlayClipNo();



    /**
     * 获取广告的剩余时间
     * @return 秒数
     */
    long getAdvRemainTime();




    /*
     * 当前点播视频的下载信息回调
     */

    /**
     * 当前视频播放clip文件下载已完成
     *
     * @param clipNum     完成片段编号
     * @param downloadID  下载id
     */
    void onCurrentPlayClipDownLoadFinish(int clipNum, int downloadID);

    /**
     * 当前视频播放clip文件连接成功回调
     *
     * @param downloadID  下载id
     */
    void onCurrentPlayClipConnectSuccess(int downloadID);


    /**
     * 当前视频播放clip文件连接失败回调
     *
     * @param downloadID  下载id
     */

    void onCurrentPlayClipConnectFailed(int downloadID);


    /**
     * 当前点播下载出错回调
     *
     * @param errorBelongModule    下载模块类型：1.P2P下载；2.http下载
     * @param errorCode   下载被中断的错误码
     * @param clipNums    clip  id
     */
    void onPlayError(int errorBelongModule, int errorCode, String clipNums);

    /**
     *当前点播所有片段下载完成回调
     * @param arrayEndClipIdS  已下载完成的clip id
     */
    void onCurrentVideoAllDownloadFinish(int arrayEndClipIdS);

    /**
     * 循环播放的下一个视频开始播放回调
     * @param nextVid
     */

    void onLoopVideoStartPlay(String nextVid);


    void onLoopAdvStartPlay(String nextVid);

    /**
     * The failing CDN URL is passed with the message so the listener can tell which address
     * failed.
     */
    void onPlayByUrlError(String msg, String cdnurl);


    void onPlayRequestError(String msg,int reqtime);

    /**
     * 播放器回调事件
     * @param msg
     * @param arg1
     * @param arg2
     * @param arg3
     * @return
     */
    Object onPlayCallback(int msg, Object arg1, Object arg2, Object arg3);

	/**
	 * Reports the CDN URL in use together with a message code.
	 */
	void onCurrentPlayCDNURLCallBack(int msg, String cdnurl);
    /**
     * 回调获取更多信息
     * @param retStr 信息类型
     * @return 更多播放信息
     */
    String getPlayInfo(int retStr);
}
