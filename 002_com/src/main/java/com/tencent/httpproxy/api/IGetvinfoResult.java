package com.tencent.httpproxy.api;

import com.tencent.qqlive.mediaplayer.vinfo.VideoInfo;

import java.util.ArrayList;

/**
 * 获得视频地址的结果接口
 */
public interface IGetvinfoResult {
	/**
	 * 判定是否获取playurl成功。如果播放器缺少部分参数则返回获取失败。
	 *
	 * @return
	 * <ul>
	 * <li> <b>true</b> :成功；
	 * <li> <b>false</b> :失败
	 * </ul>
	 */

	boolean isSuccess();
	
	/**
	 * 获得下载的文件的类型
	 * @return
	 * <ul>
	 * <li>  PlayerFacadeEnum.HTTP;
	 * <li>  PlayerFacadeEnum.HLS; -->m3u8
	 * </ul>
	 */
	int getDownloadType();
	
	/**
	 * 获取错误码类型
	 * 
	 * @return
	 * <ul>
	 * <li> <b>0</b> :成功； 
	 * <li> <b>PlayerFacadeEnum.ERROR_NETWORK</b> :网络无法连接
	 * <li> <b>PlayerFacadeEnum.ERROR_INVAL_URL</b> :无效的URL地址
	 * <li> <b>PlayerFacadeEnum.ERROR_HTTP_ERROR</b> :HTTP错误
	 * <li> <b>PlayerFacadeEnum.ERROR_CODE_ILLEGAL_ARGUMENT</b>    : 参数错误
	 * <li> <b>PlayerFacadeEnum.ERROR_PLAYDATA_NOT_FOUND</b> : 播放地址是空的，拿不到内容 
	 * <li> <b>PlayerFacadeEnum.ERROR_INVAL_GETKEY</b> :  获取key失败
	 * <li> <b>PlayerFacadeEnum.ERROR_CODE_QQOPEN_ERROR</b> : QQ登陆错误
	 * <li> <b>PlayerFacadeEnum.ERROR_INVAL_IP</b> : 无效IP
	 * <li> <b>PlayerFacadeEnum.ERROR_CGI</b> : CGI错误
	 * <li> <b>PlayerFacadeEnum.ERROR_UNKNOWN</b> :未知错误
	 * </ul>
	 */
	int getErrorCode();
	
	/**
	 * 获取回包的XML内容
	 *
	 */
	String getXml();
	
	/**
	 * 获取公共flv版本的xml
	 */
	String getPlayClipXml();
	
	/**
	 * 获取比特率小200的xml
	 */
	String getPlayClipXmlOnline();
	
	/**
	 * 获取FLV播放地址的最后一个分片时，需要存储到xml中的mp4地址字段
	 */
	String getClipMp4Xml();
	
	/**
	 * 获得播放地址
	 *
	 */
	String getPlayURL();
	
	/**
	 * 获得CDN类型
	 * @return String
	 */
	String getCDNID();
	
	/**
	 * 获得视频格式，请参考PlayerSDKEnum.java
	 * @return
	 * <ul>
	 * <li> 4 :  流畅 
	 * <li> 1 :  普清 
	 * <li> 2 :  高清
	 * <li> 3 :  超清 
	 * <li> 5 :  720P
	 * <li> 6 :  1080P
	 * </ul>
	 */
	int getVideoFormat();

	
	/**
	 * 最大的录制时间，即时播场景使用
	 * @return整数，单位：秒
	 */
	int getDuration();
	
	
	/**
	 * 获得付费VIP等级
	 */
	int getPaych();
	
	/**
	 * 视频类型
	 *
	 * @return
	 * <ul>
	 * <li>   2: 普通用户点播 
	 * <li> 101: VIP用户点播
	 * <li> 109: 收费点播
	 * <li> 201：直播单开流 
	 * <li> 202：直播多开流
	 * </ul>
	 */
	
	int getProgType();
	
	/**
	 * 使用HLS。无论CGI的加密版本是多少。都返回HLS
	 * @return HLS文件大小
	 */
	long getFileSize();
	
	/**
	 * Number of fragments reported for the video, alongside getFileSize.
	 */
	int getFragmentCount();
	
	/**
	 * 获取台标信息
	 */
	VideoInfo.PlaybackOptions getLogoInfo();
	
	/**
	 * 获取高标清格式信息，v2的返回的格式
	 */
	ArrayList<VideoInfo.VideoFormat> getFormatList();
}
