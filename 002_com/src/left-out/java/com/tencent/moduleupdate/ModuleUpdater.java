/*
 * Decides which native player libraries may be replaced by downloaded copies and drives the update
 * engine behind UpdateManagerHolder. parseConfig sets three static switches from a server JSON
 * reply and then calls init. init records the context, registers the module-to-files table, notes
 * whether the network category is 1, starts the engine and, on success, asks for updates of the
 * modules that fit this device until one such check completes. loadLibrary and getLibraryPath are
 * the later entry points: they use the engine's queue and installed files when it started and
 * loading is allowed, and otherwise fall back to plain paths. All state lives in static fields
 * shared by these methods, so parseConfig must run before init for the switches and report rate to
 * take effect.
 */
package com.tencent.moduleupdate;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.httpproxy.DownloadFacade;
import com.tencent.qqlive.mediaplayer.config.PlayerConfig;
import com.tencent.qqlive.mediaplayer.config.UrlConfig;
import com.tencent.qqlive.mediaplayer.dlna.DLNAConstants;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.playernative.PlayerNative;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.SystemInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pi.android.FileSystem;

public class ModuleUpdater {
	/**
	 * Server switch for downloading new module versions; true until parseConfig reads a config
	 * whose autoUpdateLib is anything but 1.
	 */
	private static boolean autoUpdateEnabled = true;
	/**
	 * Server switch for loading downloaded copies; when off, loadLibrary and getLibraryPath bypass
	 * the engine.
	 */
	private static boolean autoLoadEnabled = true;
	/**
	 * Report rate handed to ReportSenderHolder in init, taken from randomMTAReport; 0 when the key
	 * is absent from a parsed config.
	 */
	private static int randomMtaReport = 0;
	/**
	 * Set when the network category is 1 at init time; it is only ever set to true in this class.
	 */
	private static boolean wifiConnected = false;
	/**
	 * Latest non-null context passed to init; methods that need it return early while it is null.
	 */
	private static Context appContext = null;
	/**
	 * True once UpdateManagerHolder.init has succeeded; it gates loading through the engine and
	 * every update request.
	 */
	private static boolean initialized = false;
	/**
	 * Set after checkAndUpdateModules finishes a full pass; from then on init only refreshes
	 * appContext.
	 */
	private static boolean moduleUpdateChecked = false;
	/**
	 * Maps a module name to the library files that make it up, so the engine is told which files a
	 * version change covers.
	 */
	private static HashMap<String, List<String>> moduleFilesMap = new HashMap<String, List<String>>(); ;
	/**
	 * Reads the nested moduleupdate_config object, which arrives as a JSON string inside the root
	 * and so is parsed a second time. A missing switch key yields optInt's 0 and turns that switch
	 * off, while a root without moduleupdate_config leaves all three values unchanged.
	 */
	public static void parseConfig(String json) {
		try {
			Logger.printLog("UpdateLibHelper.java", 0, 40, "ModuleUpdate", "json:" + json);
			JSONObject jRoot = new JSONObject(json);
			if (jRoot.has("moduleupdate_config")) {
				String moduleUpdateConfig = jRoot.optString("moduleupdate_config");
				JSONObject jModuleUpdateConfig = new JSONObject(
						moduleUpdateConfig);
				Logger.printLog("UpdateLibHelper.java", 0, 40, "ModuleUpdate", "json:" + moduleUpdateConfig);
				if (1 == jModuleUpdateConfig.optInt("autoUpdateLib")) {
					autoUpdateEnabled = true;
				} else {
					autoUpdateEnabled = false;
				}
				if (1 == jModuleUpdateConfig.optInt("autoLoadUpdateLib")) {
					autoLoadEnabled = true;
				} else {
					autoLoadEnabled = false;
				}
				randomMtaReport = jModuleUpdateConfig.optInt("randomMTAReport");
			}
		} catch (JSONException e) {
			Logger.printLog("UpdateLibHelper.java", 0, 40, "ModuleUpdate", "设置下发配置错误：" + e.toString());
			e.printStackTrace();
		} catch (Throwable e) {
			Logger.printLog("UpdateLibHelper.java", 0, 40, "ModuleUpdate", "设置下发配置错误：" + e.toString());
			e.printStackTrace();
		}
		// Runs even when parsing failed, so the updater still starts with whatever switch values
		// are current.
		ModuleUpdater.init(PlayerConfig.getContext());
	}

	synchronized public static void init(Context context) {
		if(null == context) {
			Logger.printLog("UpdateLibHelper.java", 0, 40, "ModuleUpdate", "[initUpdateLib] context is null");
			return;
		}
		appContext = context;
		// After one completed check, later calls only swap in the new context.
		if(moduleUpdateChecked) {
			return;
		}
		
		long curTs = System.currentTimeMillis();
		// Failures while setting up reporting are ignored so they cannot stop the update engine
		// from starting.
		try{
			ReportSenderHolder.getInstance().setContext(appContext);
			ReportSenderHolder.getInstance().setReportRate(randomMtaReport);
		}catch(Throwable e)
		{
			
		}
		List files1 = new ArrayList();
		files1.add("libnonp2pproxy.so");
		
		List files2 = new ArrayList();
		files2.add("libp2pproxy.so");
		
		List files3 = new ArrayList();
		files3.add("libHWDec9.so");
		
		List files4 = new ArrayList();
		files4.add("libHWDec14.so");
		
		List files5 = new ArrayList();
		files5.add("libHWDec16.so");
		
		List files6 = new ArrayList();
		files6.add("libHWDec17.so");	
		
		List files7 = new ArrayList();
		files7.add("libSelnoLin_neon.so");
		files7.add("libTxCodec_neon.so");
		
		List files8 = new ArrayList();;
		files8.add("libTxCodec.so");
		files8.add("libSelnoLin.so");
		
		List files9 = new ArrayList();
		files9.add("libWasabiJni.so");
		
		List files10 = new ArrayList();
		files10.add("libSelnoLin_x86.so");
		files10.add("libTxCodec_x86.so");
		
		List files11 = new ArrayList();
		files11.add("libSelnoLin_mips.so");
		files11.add("libTxCodec_mips.so");
				
		// put replaces any list under the same key, so repeated init calls before the first
		// completed check leave the same table.
		moduleFilesMap.put("nonp2p", files1);
		moduleFilesMap.put("p2p", files2);
		moduleFilesMap.put("omx_hw_dec_9", files3);
		moduleFilesMap.put("omx_hw_dec_14", files4);		
		moduleFilesMap.put("omx_hw_dec_16", files5);
		moduleFilesMap.put("omx_hw_dec_17", files6);
		moduleFilesMap.put("player_core_neon", files7);
		moduleFilesMap.put("player_core_c", files8);
		moduleFilesMap.put("wasabi", files9);
		moduleFilesMap.put("player_core_x86", files10);
		moduleFilesMap.put("player_core_mips", files11);						
		File internalDirectory = FileSystem.getInternalDirectory(context);
		long now = System.currentTimeMillis();
		long cost = now - curTs;
		Logger.printLog("UpdateLibHelper.java", 0, 40, "ModuleUpdate", "升级模块 initModuleMap():耗时  :" + cost);
		curTs = System.currentTimeMillis();
		// Category 1 is the condition this class requires for update checks, here and again in
		// updateModule and loadLibrary.
		if( 1 == SystemInfo.getNetworkCategory(appContext) ){
			wifiConnected = true;
		}
		Logger.printLog("UpdateLibHelper.java", 0, 40, "ModuleUpdate", "soUpdate = " + autoUpdateEnabled + "; isWifi = " + wifiConnected
				+ "; soLoad = " + autoLoadEnabled
				+ "; app_id = " + DLNAConstants.getAppId());
		// The switches go to the engine before its init so it starts with them.
		UpdateManagerHolder.getInstance().setUpdateSwitches(autoUpdateEnabled,autoLoadEnabled);

		// The engine gets the internal directory path (or null when there is none) plus the update
		// host, port and path from UrlConfig. On failure initialized stays false and no update
		// check runs, which leaves loadLibrary on its fallback branch.
		if (!UpdateManagerHolder.getInstance().init(
			null == internalDirectory?null:internalDirectory.getAbsolutePath(),
				UrlConfig.updateHost,
				UrlConfig.updatePort,
				UrlConfig.updateHost,
				UrlConfig.updatePath,
				appContext)) {
			initialized = false;
			return;
		}
		initialized = true;
		now = System.currentTimeMillis();
		cost = now - curTs;
		Logger.printLog("UpdateLibHelper.java", 0, 40, "ModuleUpdate", "升级模块 InitTSystemLoad():耗时  :" + cost);
		
		checkAndUpdateModules();
	}
	
	/**
	 * Requests baseline versions for modules that match this device, but only when both switches
	 * and the network flag are on. Returning early leaves moduleUpdateChecked false, so a later
	 * init tries again.
	 */
	synchronized private static void checkAndUpdateModules()
	{
		if(moduleUpdateChecked) 
		{
			return;
		}

		// 升级开关 & 升级的开关 & wifi 下检测硬解升级
		if (false == autoUpdateEnabled || false == wifiConnected || false == autoLoadEnabled ) {
			return;
		}
		
		long curTs = System.currentTimeMillis();
		// 升级所有模块
		int sdkLevel = SystemInfo.getSdkLevel();
		if (sdkLevel == 9) {
			updateModule("omx_hw_dec_9", "");
		}else if (sdkLevel == 14) {
			updateModule("omx_hw_dec_14", "");
		} else if (sdkLevel == 16) {
			updateModule("omx_hw_dec_16", "");
		} else if (sdkLevel == 17) {
			updateModule("omx_hw_dec_17", "");
		}
		
		// The CPU class picks one player core: 1 selects the x86 build, 2 the MIPS build, 6 or
		// more the NEON build, and anything else the plain C build. The x86 and MIPS baselines
		// carry their own prefix.
		if(SystemInfo.getCpuClass() == 1)
		{
			updateModule("player_core_x86", "V_X860.0.0.0");
		} else if(SystemInfo.getCpuClass() == 2)
		{
			updateModule("player_core_mips", "V_MIPS0.0.0.0");
		} else if(SystemInfo.getCpuClass() >= 6)
		{
			updateModule("player_core_neon", "V0.0.0.0");
		} else {
			updateModule("player_core_c", "V0.0.0.0");		
		}
		
		// The p2p module is always requested here; nonp2p is requested only for host versions
		// whose last dotted part is below 211.
		updateModule("p2p", "V0.0.0.0");
		
		if(Integer.parseInt(PlayerStrategy.getVersionName().substring(PlayerStrategy.getVersionName().lastIndexOf(".")+1, PlayerStrategy.getVersionName().length()))<211)
		{
			updateModule("nonp2p", "V0.0.0.0");		
		}

		long now = System.currentTimeMillis();
		long cost = now - curTs;
		Logger.printLog("UpdateLibHelper.java", 0, 40, "ModuleUpdate", "升级模块 moduleUpdateIfInExistence():耗时  :" + cost);

		moduleUpdateChecked = true;
		
	}

	/**
	 * Returns whether the library is accepted, either through setConfigPath when the engine is not
	 * running or loading is off, or otherwise through the engine's queue. When it is queued and
	 * the update switch and network flag allow it, the method reads the currently loaded version
	 * of the matching module and asks the engine to check for a newer one.
	 */
	public static boolean loadLibrary(String moduleName, String fileName) {
		if (TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(fileName)) {
			return false;
		}
		Logger.printLog("UpdateLibHelper.java", 0, 40, "ModuleUpdate", "[LoadLibrary] " + "module = " + moduleName + " fileName = " + fileName);
		if (!initialized || !autoLoadEnabled) {
			Logger.printLog("UpdateLibHelper.java", 0, 40, "ModuleUpdate", "[LoadLibrary] " + "模块升级未初始化,或者不load升级的模块 moduleName =" + moduleName + ", fileName =" + fileName
					+ ", soload:" + autoLoadEnabled);
			// In this fallback, a failed setConfigPath is reported under event 294 with the module
			// name, and the call returns false.
			if(!UpdateManagerHolder.getInstance().setConfigPath(fileName))
			{
				ReportSenderHolder.getInstance().reportAsync(294, 2, 3, 0, "", "", moduleName, 0);
				return false;
			}
			return true;
		}
		
		boolean retVal = UpdateManagerHolder.getInstance().addToQueue(moduleName, fileName);
		// 升级开关 & 升级的开关 & wifi -> 检测硬解升级
		if (retVal && autoUpdateEnabled && wifiConnected) {
			
			// Only the module/file pairs listed below find a version. Other pairs, such as
			// player_core_neon with libTxCodec_neon.so, keep an empty version and return at the
			// check after the chain.
			String moduleName2 = moduleName;
			String fileName2 = fileName;
			if (TextUtils.isEmpty(moduleName2) || TextUtils.isEmpty(fileName2)) {
				return retVal;
			}
			
			String version="";
			DownloadFacade nonp2pFacade = null;
			// Both download proxies are looked up by reflection through a static instance method;
			// a null facade means its module finds no version and is skipped.
			try {
				nonp2pFacade = (DownloadFacade) Class.forName("com.tencent.nonp2pproxy.DownloadFacade").getMethod("instance").invoke(null);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			DownloadFacade p2pFacade = null;
			try {
				p2pFacade = (DownloadFacade) Class.forName("com.tencent.p2pproxy.DownloadFacade").getMethod("instance").invoke(null);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			
			 // Each branch asks the running code for its version and, when the answer is empty,
			 // falls back to the same baseline that checkAndUpdateModules uses for that module.
			 try {
				if ("nonp2p".equals(moduleName2) && "libnonp2pproxy.so".equals(fileName2) && null != nonp2pFacade) {
					version = nonp2pFacade.getVersion();
					if(TextUtils.isEmpty(version))
					{
						version = "V0.0.0.0";
					}

				} else if("p2p".equals(moduleName2) && "libp2pproxy.so".equals(fileName2) && null != p2pFacade) {
					version = p2pFacade.getVersion();
					if(TextUtils.isEmpty(version))
					{
						version = "V0.0.0.0";
					}
				} else if ("omx_hw_dec_9".equals(moduleName2) && "libHWDec9.so".equals(fileName2)) {
					version = PlayerNative.getPlayerHWDecVersion();
					if(TextUtils.isEmpty(version))
					{
						version = "V0.0.0.0";
					}

				} else if ("omx_hw_dec_14".equals(moduleName2) && "libHWDec14.so".equals(fileName2)) {
					version = PlayerNative.getPlayerHWDecVersion();
					if(TextUtils.isEmpty(version))
					{
						version = "V0.0.0.0";
					}

				}else if ("omx_hw_dec_16".equals(moduleName2) && "libHWDec16.so".equals(fileName2)) {
					version = PlayerNative.getPlayerHWDecVersion();
					if(TextUtils.isEmpty(version))
					{
						version = "V0.0.0.0";
					}

				} else if ("omx_hw_dec_17".equals(moduleName2) && "libHWDec17.so".equals(fileName2)) {
					version = PlayerNative.getPlayerHWDecVersion();
					if(TextUtils.isEmpty(version))
					{
						version = "V0.0.0.0";
					}
				} else if ("player_core_c".equals(moduleName2) && "libSelnoLin.so".equals(fileName2)){
					version = PlayerNative.getPlayerVersion();
					if(TextUtils.isEmpty(version))
					{
						version = "V0.0.0.0";
					}
				} else if ("player_core_neon".equals(moduleName2) && "libSelnoLin_neon.so".equals(fileName2)){
					version = PlayerNative.getPlayerVersion();
					if(TextUtils.isEmpty(version))
					{
						version = "V0.0.0.0";
					}
				} else if ("player_core_x86".equals(moduleName2) && "libSelnoLin_x86.so".equals(fileName2)){
					version = PlayerNative.getPlayerVersion();
					if(TextUtils.isEmpty(version))
					{
						version = "V_X860.0.0.0";
					}
				} else if ("player_core_mips".equals(moduleName2) && "libSelnoLin_mips.so".equals(fileName2)){
					version = PlayerNative.getPlayerVersion();
					if(TextUtils.isEmpty(version))
					{
						version = "V_MIPS0.0.0.0";
					}
				}
			} catch (Throwable e) {
				// Any failure while reading a version ends the call with the queue result and
				// makes no update request.
				Logger.printLog("UpdateLibHelper.java", 0, 40, "ModuleUpdate", "[updateIfModuleDelegate] moduleName =" + moduleName2 + ", "
						+ "错误：" + e.toString());
				return retVal;
			} 
			
			if (!TextUtils.isEmpty(version)) {
				// The version in use is reported before the update request is made.
				ReportSenderHolder.getInstance().reportAsync(20480, 2, 3, 0, version, "",moduleName2, 0);
			}else{
				return retVal;
			}
			
			// 升级开关 & 升级的开关 & wifi -> 检测硬解升级
			String version2 = version;
			String moduleName3 = moduleName2;				
			// The same guards as in updateModule follow, with the network category read again
			// rather than taken from the cached flag.
			if (!initialized || !autoUpdateEnabled) {
				Logger.printLog("UpdateLibHelper.java", 0, 40, "ModuleUpdate", "[initUpdateLib] loadSuccess is false");
				return retVal;
			}
			if (appContext == null || TextUtils.isEmpty(moduleName3) || TextUtils.isEmpty(version2)) {
				return retVal;
			}
			// 只在wifi下检测升级
			int netType = SystemInfo.getNetworkCategory(appContext);
			if (1 != netType) {
				return retVal;
			}
			List fileList = getModuleFiles(moduleName3);
			if (null == fileList) {
				return retVal;
			}
			Logger.printLog("UpdateLibHelper.java", 0, 40, "ModuleUpdate", "[moduleUpdateIfExistence] " + "检测升级 module = " + moduleName3 + " version = " + version2);
			String[] currentFileList = (String[]) fileList.toArray(new String[0]);
			// Unlike updateModule, this requests a check for the reported version even when an
			// installed copy exists.
			UpdateManagerHolder.getInstance().changeModuleVersion(moduleName3,version2, currentFileList);
		}
		else {
			Logger.printLog("UpdateLibHelper.java", 0, 40, "ModuleUpdate", fileName + "不需要做检测升级 。检测升级开关：" + autoUpdateEnabled+ ", wifi:"+wifiConnected);
		}
		return retVal;
	}

	/**
	 * Returns an empty string when nothing is found. With the engine running and loading allowed,
	 * the engine resolves the path; otherwise the file is looked for in a lib directory beside the
	 * internal directory.
	 */
	public static String getLibraryPath(String moduleName, String fileName)
	{
		if (appContext == null || TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(fileName))
			return "";

		if(initialized && autoLoadEnabled)
			return UpdateManagerHolder.getInstance().getModuleFilePath(moduleName, fileName);
		else{
			File internalDirectory = FileSystem.getInternalDirectory(appContext);
			if(null == internalDirectory) {
				return "";
			}
			String path = internalDirectory.getPath();
			// Keeps everything before the last slash and appends lib/fileName; for example
			// "/data/data/app/files" with libp2pproxy.so gives
			// "/data/data/app/lib/libp2pproxy.so".
			path = path.substring(0, path.lastIndexOf("/")) + "/lib";// 只包含目录
			path += "/" + fileName;
			if (new File(path).exists())
				return path;
		}
		return "";
	}
	
	/**
	 * Asks the engine to fetch a module only when no installed copy of its files is found, passing
	 * the given baseline version and the module's file names. The call ends early on an empty name
	 * or version, a missing context, a network category other than 1, or a module absent from the
	 * table.
	 */
	private static void updateModule(String moduleName, String version) {
		if (!initialized || !autoUpdateEnabled) {
			Logger.printLog("UpdateLibHelper.java", 0, 40, "ModuleUpdate", "[initUpdateLib] loadSuccess is false");
			return;
		}
		if (appContext == null || TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(version)) {
			return;
		}
		// 只在wifi下检测升级
		int netType = SystemInfo.getNetworkCategory(appContext);
		if (1 != netType) {
			return;
		}
		List tList = getModuleFiles(moduleName);
		if (null == tList || tList.isEmpty()) {
			return;
		}
		// 如果不存在该类型的so
		if (TextUtils.isEmpty(UpdateManagerHolder.getInstance().getModulePathWithFiles(appContext, moduleName, tList))
				&& null != tList) {
			Logger.printLog("UpdateLibHelper.java", 0, 40, "ModuleUpdate", "[moduleUpdateIfInExistence] " + "检测升级 module = " + moduleName + "version = " + version);
			String[] currentFileList = (String[]) tList.toArray(new String[0]);
			UpdateManagerHolder.getInstance().changeModuleVersion(moduleName,version, currentFileList);
		}
	}

	/**
	 * Returns null for an empty name or an unknown module.
	 */
	private static List<String> getModuleFiles(String moduleName){
		if(TextUtils.isEmpty(moduleName))
		{
			return null;
		}
		return moduleFilesMap.get(moduleName);
	}	
	
}
