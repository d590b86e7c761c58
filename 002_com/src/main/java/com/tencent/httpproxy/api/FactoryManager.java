/*
 * Hands out one shared instance each of the play, URL-only play, download and component managers
 * through synchronized static getters. Each instance is created on its first call, and the same
 * object is returned afterwards. The component and URL-only managers are created only while
 * TVK_SDKMgr.isAuthorized() is true, so their getters return null until then and retry on each
 * call.
 */
package com.tencent.httpproxy.api;

import com.tencent.httpproxy.ComponentManagerImpl;
import com.tencent.httpproxy.DownloadManagerImpl;
import com.tencent.httpproxy.FacadeFactory;
import com.tencent.httpproxy.PlayManager;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.vinfo.PlayManagerFactory;

public class FactoryManager {
	
	
	/** vinfo */
	public static final int P2P = 1;
	public static final int NONP2P = 2;
	public static final int JAVA_DW_LIB = 3;
	public static final int DRM_PROXY = 4;
	/**
	 * DEFAULT has the same value as NONP2P (2), so code that checks proxyType cannot tell them
	 * apart.
	 */
	public static final int DEFAULT = 2;
	public static final int ALL = 5;
	
	public static final int PLAY = 101;
	public static final int DOWNLOAD = 102;


	
	private static IDownloadManager downloadManager;
	private static IComponentManager componentManager;
	private static IPlayManager playManager;
	private static IPlayManager playManagerOnlyUrl;

	/**
	 * 获得cgi接口，纯底层下载接口，不做任何的处理；接入应该尽量使用getPlayManager接口
	 * @param proxyType 取值为FactoryManager.P2P, FactoryManager.NONP2P, FactoryManager.DEFAULT
	 */
	public static IGetvinfoCGI getvinfo(int proxyType) {
		return FacadeFactory.getvinfo(proxyType);
	}
	

	/**
	 * 获得所有播放时可能用到的代理实例，包括直播、点播
	 */
	public synchronized static IPlayManager getPlayManager() {
		if (playManager == null) {
			// This choice is made once: without proxy use, or without a P2P or non-P2P proxy, the
			// PlayManagerFactory instance is used. Later changes to these settings do not replace
			// the cached instance.
			if((!MediaPlayerConfig.PlayerConfig.useProxy) || (!FacadeFactory.isExistP2pOrNonp2pproxy()) ){
				playManager = PlayManagerFactory.create();
			}else
				playManager = new PlayManager();
		}
		return playManager;
	}
	
	
	/**
	 * 获得下载对象实例
	 */
	public synchronized static IDownloadManager getDownloadManager() {
		if (downloadManager == null) {
			downloadManager = new DownloadManagerImpl();
		}
		return downloadManager;
	}

	public synchronized static IComponentManager getComponentManager() {
		if(componentManager == null && TVK_SDKMgr.isAuthorized()) {
			componentManager = new ComponentManagerImpl();
		}
		return componentManager;
	}

	public synchronized static IPlayManager getPlayManagerOnlyUrl() {
		if(playManagerOnlyUrl == null && TVK_SDKMgr.isAuthorized()) {
			playManagerOnlyUrl =  PlayManagerFactory.create();
		}
		return playManagerOnlyUrl;
	}
}
