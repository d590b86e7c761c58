/*
 * Static entry point that brings the download proxy up and down and holds its process-wide state:
 * the application context, user id, user data map, debug flag and network-utils listener. init
 * must run first. It checks the context and the P2P module, stores the caller's data, and sets up
 * the CKey SDK once per init/deinit cycle. It then starts the download layer and applies its
 * config. deinit tears down the download manager and the proxy and clears the init flag, while
 * other classes read the stored state through the static getters.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.qqlive.ck.CKeyFacade;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.TVKDownloadProxy;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.TVKProxyConfig;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.TVKDownloadProxyConfig;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.TVKFactoryManager;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils.TVKFileSystem;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils.TVKUtils;
import com.tencent.qqlive.downloadproxy.tvkp2pproxy.TVKDownloadFacade;
import com.tencent.qqlive.moduleupdate.ModuleUpdater;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;

import java.io.File;
import java.util.Map;

/**
 * 下载代理的封装
 */
public class TVKTencentDownloadProxy {

	/**
	 * FILE_NAME and TAG are passed to TVKUtils.printTag on each log line in this class.
	 */
	private static final String FILE_NAME = "TVKTencentDownloadProxy.java";
	private static final String TAG       = "TVKDownloadProxy";

	// 下载代理是否初始化成功的标记
	private static boolean isInitSucess = false;

	// 用户ID
	private static String mUin = "";
	/**
	 * Keeps its first assignment: while it is non-null, contexts later passed to init or
	 * setApplicationContext are ignored.
	 */
	private static Context mApplicationContext;

	/**
	 * Replaced on each init that gets past the P2P check, and holds whatever map the caller
	 * passed, including null.
	 */
	private static Map<String, Object> userDataMap;

	/**
	 * 下载代理初始化
	 * 
	 * @param aContext
	 *            context
	 * @param aUin
	 *            用户ID
	 * @return 1成功 －1失败
	 */
	public static int init(Context aContext, String aUin, ITVKUtils utils,
			Map<String, Object> vargs) {
		// 上层没有传递context
		if (aContext == null) {
			// no context
			TVKUtils.printTag(FILE_NAME, 0, Log.ERROR, TAG, "init downloadProxy error, context is null");
			// Returns before any state is touched, so the init flag, uin and user data keep their
			// old values.
			return -1;
		}

		// Only the first context is kept; a later init with a different context leaves the stored
		// one in place.
		if (null == mApplicationContext) {
			mApplicationContext = aContext;
		}

		// 检查P2P模块是否存在
		if (!TVKDownloadProxy.isP2PExist()) {
			// p2p proxy not exist
			TVKUtils.printTag(FILE_NAME, 0, Log.ERROR, TAG, "p2pproxy is not exist");
			// By this point the context may already be stored, but the user data, utils, uin and
			// init flag are unchanged.
			return -1;
		}
		userDataMap = vargs;
		TVKUtils.setUtils(utils);
		TVKUtils.printTag(FILE_NAME, 0, Log.INFO, TAG, "init downloadProxy start");
		// 保存传递的参数
		mUin = aUin;

		// 如果未初始化，则初始化ckeysdk
		if (!isInitSucess) {
			// Skipped when an earlier init succeeded with no deinit since, so repeated init calls
			// set up CKey only once; the GUID comes from TVKProxyConfig.
			CKeyFacade.instance().init(aContext, TVKProxyConfig.getInstance().getStaGuid());
		}
		isInitSucess = true;
		// Download start and config still run on every init that passes the checks, repeats
		// included.
		TVKDownloadProxy.initDownload();
		
		TVKDownloadProxy.setConfig();
		
		return 1;

	}
    public static void setUtils(ITVKUtils utils){
		TVKUtils.setUtils(utils);
	}

    public static Context getApplicationContext() {
        return mApplicationContext;
    }
    
    public static void setApplicationContext(Context aContext){
    	if(mApplicationContext == null){
    		mApplicationContext = aContext;
    	}
    }
    
    /**
	* 如配置使用服务，则确保播放管理服务已启动
	*/
	public static void initServiceDownload() {
        if(TVKDownloadProxyConfig.getInstance().getIsUseService()){
        	TVKFactoryManager.ensurePlayManagerService();
        }
	}

	/**
	 * 释放
	 */
	public static void deinit() {
		// The download manager is deinit before the proxy, and the flag is cleared last so that
		// the next init runs the CKey setup again.
		TVKFactoryManager.getDownloadManager().deinit();
		TVKDownloadProxy.deInit();
		isInitSucess = false;
	}

	/**
	 * 判断是否初始化成功
	 * 
	 * @return true 初始化成功 false 初始化不成功
	 */
	public static boolean isInit() {
		return isInitSucess;
	}

	/**
	 * 查询UIN
	 * 
	 * @return 当前用户的UIN
	 */
	public static String getUin() {
		return mUin;
	}

	/**
	 * 设置HTTP代理的QUA（当前不做任何处理）
	 * @param aQUA http代理使用的QUA
	 */
	public static void setQUA(String aQUA) {
	}

	/**
	 * 获取用户数据
	 * 
	 * @return 初始化时传入的用户数据
	 */
	public static Map<String, Object> getUserData() {
		return userDataMap;
	}

	/**
	 * An update check of the p2p module runs on every call. Returns true only when both versions are non-empty
	 * and differ; an empty or null version on either side gives false.
	 */
	public static boolean requireUpdateP2PModule() {
		ModuleUpdater.getInstance().updateModule("p2p", ModuleUpdater.getInstance().getVersion("p2p"));
		// Example: a current version of "1.0" against a target of "1.1" gives true, while two
		// equal strings give false.
		String currentVersion = TVKFactoryManager.getDownloadManager().getCurrentVersion();
		String targetVersion = ModuleUpdater.getInstance().getVersion("p2p");
		if (!TextUtils.isEmpty(targetVersion) && !TextUtils.isEmpty(currentVersion)
				&& !targetVersion.equals(currentVersion)) {
			return true;
		}
		return false;
	}

    
    /**
	 * 设置服务器调试状态，仅在非调试包时生效
	 * 
	 * @param aDebug
	 *            是否调试
	 */
	public static void setServerDebug(boolean aDebug) {
		try {
			// 如果不是调试包
			if (!isDebugApk) {
				// 则设置调试状态
				TVKDownloadFacade.instance().setDebug(aDebug);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private static boolean isDebugApk = false;
	/**
	 * 设置是否是调试包，并同步设置调试状态
	 * 
	 * @param aIsDebugApk
	 *            是否是调试包
	 */
	public static void setDebugApk(boolean aIsDebugApk) {
		try {
			isDebugApk = aIsDebugApk;
			// The flag is stored before the facade call, so it holds even if setDebug throws.
			TVKDownloadFacade.instance().setDebug(aIsDebugApk);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * JceNetWorkUtils监听器
	 */
	private static TVKSDKMgr.NetworkUtilsListener mNetWorkUtilsListener;
	
	/**
	 * 设置JceNetWorkUtilsListener
	 * 
	 * @param l
	 *            {@link TVKSDKMgr.NetworkUtilsListener}
	 */
	public static void setJceNetWorkUtilsListener(TVKSDKMgr.NetworkUtilsListener l) {
		// Only the first non-null listener is kept; a call with null leaves the slot open for a
		// later call.
		if (null == mNetWorkUtilsListener) {
			mNetWorkUtilsListener = l;
		}
	}
	/**
	 * 获取JceNetWorkUtilsListener监听器
	 * 
	 * @return mNetWorkUtilsListener
	 */
	public static TVKSDKMgr.NetworkUtilsListener getJceNetWorkUtilsListener() {
		return mNetWorkUtilsListener;
	}

	private static String offlineLogoDir = "offlineLogo";
    public static String getOfflineLogoPath(String logoName){
        try{
            // Looks up logoName under the offlineLogo directory using the stored application
            // context; a null file or any Throwable yields an empty string, never null.
            File logoFile = TVKFileSystem.getProperFile(mApplicationContext, offlineLogoDir, logoName);
            if(logoFile != null) {
                //本地logo路径
                String logoFileAbsPath = logoFile.getAbsolutePath();
                return logoFileAbsPath;
            }else{
                return "";
            }
        }catch(Throwable e){
            e.printStackTrace();
            return "";
        }
    }


}
