/*
 * Hands out process-wide singletons for the play, download and component managers. Each is created
 * lazily in a class-synchronized getter, and the play and component managers only when their
 * conditions hold. The int constants name proxy kinds and play or download use.
 */
package com.tencent.httpproxy.api;

import com.tencent.dmproxy.logic.SdkUtil;
import com.tencent.httpproxy.ComponentManager;
import com.tencent.httpproxy.DownloadManager;
import com.tencent.httpproxy.FacadeFactory;
import com.tencent.httpproxy.PlayManager;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;

public class FactoryManager {

	public static final int P2P = 1;
	public static final int NONP2P = 2;
	public static final int JAVA_DW_LIB = 3;
	public static final int DRM_PROXY = 4;
	/**
	 * DEFAULT has the same value as NONP2P (2), so a switch cannot list both as cases.
	 */
	public static final int DEFAULT = 2;
	public static final int ALL = 5;

	public static final int PLAY = 101;
	public static final int DOWNLOAD = 102;

	public static IGetvinfoCGI getvinfo(int flag) {
		return FacadeFactory.getvinfo(flag);
	}

	private static IPlayManager playManager = null;
	private static IPlayManager playManagerOnlyUrl = null;
	private static IDownloadManager downloadManager = null;
	private static IComponentManager componentManager = null;

	public synchronized static IPlayManager getPlayManager() {
		// While use_proxy is false or neither proxy exists, this returns null. Later calls check
		// again rather than caching the failure.
		if (playManager == null && MediaPlayerConfig.PlayerConfig.use_proxy) {
			if (FacadeFactory.isExistP2pOrNonp2pproxy()) {
				playManager = new PlayManager();
			}
		}

		return playManager;
	}

	public synchronized static IDownloadManager getDownloadManager() {
		if (downloadManager == null) {
			downloadManager = new DownloadManager();
		}

		return downloadManager;
	}

	public synchronized static IComponentManager getComponentManager() {
		// This returns null while SdkUtil.isAuthorized is false.
		if (componentManager == null && SdkUtil.isAuthorized()) {
			componentManager = new ComponentManager();
		}
		return componentManager;
	}
}
