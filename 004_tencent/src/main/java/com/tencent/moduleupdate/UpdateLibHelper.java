/*
 * Loads the player's native libraries and decides when to ask the update service for newer builds
 * of them. Everything it uses is held in static fields shared by all callers. setServerConfig
 * turns server JSON into the checkUpdate, soLoad and randomMTAReport flags. It has to run before
 * initUpdateLib, which reads those flags once. initUpdateLib builds the map from module names to
 * library files and starts UpdateManagerHolder on the internal directory and the ConfigUrl update
 * host. It then checks once for modules this CPU needs. LoadLibrary and GetLocalFilePath go
 * through UpdateManagerHolder only when that start succeeded and soLoad is on, and fall back to a
 * plain native load or the app lib directory otherwise.
 */
package com.tencent.moduleupdate;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.httpproxy.FacadeFactory;
import com.tencent.httpproxy.IDownloadFacade;
import com.tencent.p2pproxy.DownloadFacade;
import com.tencent.qqlive.mediaplayer.config.ConfigUrl;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.SystemInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pi.android.FileSystem;

public class UpdateLibHelper {
	
	/**
	 * Tag passed as the first argument of every log call in this class.
	 */
	private static final String FILENAME = "UpdateLibHelper.java";

	public static final String LIB_AUTO_UPDATE_ENABLE = "lib_update_enalbe";
	public static final String DEX_AUTO_UPDATE_ENBALE = "dex_update_enalbe";
	public static final String SO_LOADLIBERARY_ENABLE = "so_loadLibrary_enable";

	/**
	 * Module names are the keys of mModuleMap and the module argument given to UpdateManagerHolder
	 * and ReportSenderHolder. Only seven of them get a file list in initModuleMap; the rest make
	 * getModuleList return null, so update checks skip them.
	 */
	public static final String MODULE_NON_P2P 		= "nonp2p";
	public static final String MODULE_P2P 			= "p2p";
	public static final String MODULE_NON_P2P_X86 	= "nonp2p_x86";
	public static final String MODULE_P2P_X86 		= "p2p_x86";
	
	public static final String MODULE_NON_P2P_MIPS 	= "nonp2p_mips";
	public static final String MODULE_P2P_MIPS 		= "p2p_mips";
	
	public static final String MODULE_PLAYER_CORE_NENO 	= "player_core_neon";
	public static final String MODULE_PLAYER_CORE_C 	= "player_core_c";
	public static final String MODULE_PLAYER_CORE_X86 	= "player_core_x86";
	public static final String MODULE_PLAYER_CORE_MIPS 	= "player_core_mips";
	public static final String MODULE_WASABI 			= "wasabi";
	public static final String MODULE_LOG 				= "log";
	public static final String MODULE_STATISTICS		= "statistics";
	public static final String MODULE_STATISTICS_X86	= "statistics_x86";
	public static final String MODULE_STATISTICS_MIPS	= "statistics_mips";
	public static final String MODULE_CKEY 				= "ckey";
	public static final String MODULE_CKEY_X86 			= "ckey_x86";
	public static final String MODULE_CKEY_MIPS 		= "ckey_mips";
	
	public static final String MODULE_OMX_HW_DEC 		= "omx_hw_dec";
	
	/**
	 * Version sent with an update check when no local version is known, chosen per CPU family in
	 * CheckModuleIsUpdate.
	 */
	public static final String MODULE_DEFAULT_VERSION 			= "V0.0.0.0";
	public static final String MODULE_DEFAULT_VERSION_X86 		= "V_X860.0.0.0";
	public static final String MODULE_DEFAULT_VERSION_MIPS 		= "V_MIPS0.0.0.0";
	
	
	/**
	 * Library file names; initModuleMap groups some of them under a module, and the list order is
	 * handed unchanged to UpdateManagerHolder.
	 */
	public static final String LIB_NON_P2P_PROXY 	= "libnonp2pproxy.so";
	public static final String LIB_P2P_PROXY 		= "libp2pproxy.so";
	public static final String LIB_NON_P2P_PROXY_X86 	= "libnonp2pproxy_x86.so";
	public static final String LIB_P2P_PROXY_X86 		= "libp2pproxy_x86.so";
	public static final String LIB_NON_P2P_PROXY_MIPS 	= "libnonp2pproxy_mips.so";
	public static final String LIB_P2P_PROXY_MIPS 		= "libp2pproxy_mips.so";
	
	public static final String LIB_PlAYER_CORE 		= "libSelnoLin.so";
	public static final String LIB_TX_CODEC 		= "libTxCodec.so";
	public static final String LIB_TX_CODEC_X86 	= "libTxCodec_x86.so";
	public static final String LIB_TX_CODEC_MIPS 	= "libTxCodec_mips.so";
	
	public static final String LIB_PLAYER_CORE_NEON	= "libSelnoLin_neon.so";
	public static final String LIB_PLAYER_CORE_X86	= "libSelnoLin_x86.so";
	public static final String LIB_PLAYER_CORE_MIPS	= "libSelnoLin_mips.so";
	public static final String LIB_TX_CODEC_NEON	= "libTxCodec_neon.so";
	
	public static final String LIB_C_KEY_GENERATATOR 		= "libckeygenerator.so";
	public static final String LIB_C_KEY_GENERATATOR_X86 	= "libckeygenerator_x86.so";
	public static final String LIB_C_KEY_GENERATATOR_MIPS 	= "libckeygenerator_mips.so";
	
	public static final String LIB_PI_LOG 			= "libpilog.so";
	public static final String LIB_STA_JNI 			= "libsta_jni.so";
	public static final String LIB_STA_JNI_X86 		= "libsta_jni_x86.so";
	public static final String LIB_STA_JNI_MIPS 	= "libsta_jni_mips.so";
	public static final String LIB_WASABI_JNI 		= "libWasabiJni.so";

	/**
	 * Key of the nested object inside the server config that holds the update switches.
	 */
	private static final String MODULEUPDATE_CONFIG	= "moduleupdate_config";

	/**
	 * Both stay false until setServerConfig sees the nested config. Update checks need
	 * checkUpdate, and loading through the update manager needs soLoad.
	 */
	private static boolean checkUpdate	= false;
	private static boolean soLoad 		= false;
	/**
	 * Handed to ReportSenderHolder only inside initUpdateLib, so a later setServerConfig does not
	 * reach the reporter.
	 */
	private static int randomMTAReport 	= 0;

	/**
	 * Assigned only in initUpdateLib and only ever to true. The two moduleUpdateIf methods read
	 * the network category again rather than trusting it.
	 */
	private static boolean isWifi  		= false;
	/**
	 * Replaced on every initUpdateLib call with a non-null context, even after a finished init.
	 */
	private static Context mContext 	= null;
	/**
	 * Result of InitTSystemLoad. While false, LoadLibrary and GetLocalFilePath use their fallbacks
	 * and no update check runs.
	 */
	private static boolean loadSuccess 	= false;
	/**
	 * Set only at the end of CheckModuleIsUpdate. A failed InitTSystemLoad or a missing flag
	 * leaves it false, so the next initUpdateLib runs the whole setup again.
	 */
	private static boolean isInit 		= false;
	
	private static HashMap<String, List<String>> mModuleMap = new HashMap<String, List<String>>();
	
	/**
	 * Expects the moduleupdate_config field to hold JSON text. For example,
	 * {"autoUpdateLib":1,"autoLoadUpdateLib":0} gives checkUpdate true, soLoad false and
	 * randomMTAReport 0, since optInt returns 0 for missing fields. Without that field all three
	 * values keep their old state. Any parse error is logged and swallowed.
	 */
	public static void setServerConfig(String serverConfig) {
		try {
			Logger.printLog(FILENAME, 0, 40, "ModuleUpdate", "json:" + serverConfig);
			
			JSONObject jsonResult = new JSONObject(serverConfig);
			if(jsonResult.has(MODULEUPDATE_CONFIG)){
				String config = jsonResult.optString(MODULEUPDATE_CONFIG);
				JSONObject moduleUpdateConfig = new JSONObject(config);
				Logger.printLog(FILENAME, 0, 40, "ModuleUpdate", "json:" + config);

				int autoUpdateLib 		= moduleUpdateConfig.optInt("autoUpdateLib"); 
				int autoLoadUpdateLib 	= moduleUpdateConfig.optInt("autoLoadUpdateLib"); 
				if (1 == autoUpdateLib) {
					checkUpdate = true;
				} else {
					checkUpdate = false;
				}

				if (1 == autoLoadUpdateLib) {
					soLoad = true;
				} else {
					soLoad = false;
				}

				randomMTAReport = moduleUpdateConfig.optInt("randomMTAReport");
			}

		} catch (JSONException e) {
			Logger.printLog(FILENAME, 0, 40, "ModuleUpdate", "设置下发配置错误：" + e.toString());
			e.printStackTrace();
		} catch (Throwable e) {
			Logger.printLog(FILENAME, 0, 40, "ModuleUpdate", "设置下发配置错误：" + e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * Synchronized so that concurrent callers cannot both run the setup. The context is stored
	 * before the isInit test, so a repeat call still swaps the context used by later lookups.
	 */
	public static synchronized void initUpdateLib(Context context) {
		if (null == context) {
			Logger.printLog(FILENAME, 0, 40, "ModuleUpdate", "[initUpdateLib] context is null");
			return;
		}
		mContext = context;
		
		if (isInit) {
			return;
		}
		
		long startTime = System.currentTimeMillis();
		
		// A failure in setting up reporting is ignored so that library loading can still start.
		try {
			// 设置数据上报的MTA中间件
			ReportSenderHolder.getInstance().setContext(mContext);
			ReportSenderHolder.getInstance().setRandomMTAReport(randomMTAReport);
		} catch (Throwable  e) {
			// 上报设置失败时忽略
		}
		
		initModuleMap();
		// May be null; InitTSystemLoad then gets a null path, not an exception from here.
		File filePath = FileSystem.getInternalDirectory(context);
		Logger.printLog(FILENAME, 0, 40, "ModuleUpdate", "升级模块 initModuleMap():耗时  :" + (System.currentTimeMillis()-startTime));
		startTime = System.currentTimeMillis();
		
		// Read once. Category 1 is the only value that sets isWifi, which then gates update checks
		// in LoadLibrary.
		final int networkType = SystemInfo.getNetworkCategory(mContext);
		if (1 == networkType) {
			isWifi = true;
		}
		
		// Passes the server switches to the update manager before it is started.
		UpdateManagerHolder.getInstance().SetUpdateable(checkUpdate, soLoad);
		boolean isInitOk = UpdateManagerHolder.getInstance().InitTSystemLoad(filePath==null?null:filePath.getAbsolutePath(), ConfigUrl.update_host, ConfigUrl.update_host_port, ConfigUrl.update_host, ConfigUrl.update_host_path, mContext);
		// Returns without setting isInit, so a later call tries InitTSystemLoad again.
		if (!isInitOk) {
			loadSuccess = false;
			return;
		}
		
		loadSuccess = true;
		Logger.printLog(FILENAME, 0, 40, "ModuleUpdate", "升级模块 InitTSystemLoad():耗时  :" + (System.currentTimeMillis()-startTime));
		
		CheckModuleIsUpdate();
	}
	
	/**
	 * Reached only from initUpdateLib while holding the same class lock, which Java lets the
	 * thread take again.
	 */
	private static synchronized void CheckModuleIsUpdate(){
		if (isInit) {
			return;
		}
		// lib升级开关,wifi网络 并且可load动态库的条件下 才执行模块升级
		if (!(checkUpdate && isWifi && soLoad)) {
			// An early return here leaves isInit false, so each later initUpdateLib repeats the
			// full setup until all three flags are true.
			return;
		}
		
		long ajtest = System.currentTimeMillis();
		// Picks one player core module by CPU class. Class 1 gives the x86 module and version,
		// class 2 the MIPS ones, 6 or more the NEON module, and anything else the C module. All
		// but x86 and MIPS use V0.0.0.0. For example, class 7 checks player_core_neon with
		// V0.0.0.0.
		if (SystemInfo.getCpuClass() == 1) {
			moduleUpdateIfInExistence(MODULE_PLAYER_CORE_X86, MODULE_DEFAULT_VERSION_X86);
		} else if (SystemInfo.getCpuClass() == 2) {
			moduleUpdateIfInExistence(MODULE_PLAYER_CORE_MIPS, MODULE_DEFAULT_VERSION_MIPS);	
		} else if (SystemInfo.getCpuClass() >= 6){
			moduleUpdateIfInExistence(MODULE_PLAYER_CORE_NENO, MODULE_DEFAULT_VERSION);	
		} else {
			moduleUpdateIfInExistence(MODULE_PLAYER_CORE_C, 	MODULE_DEFAULT_VERSION);
		}
       	// The P2P module is checked on every CPU class with the generic default version.
       	moduleUpdateIfInExistence(MODULE_P2P, 				MODULE_DEFAULT_VERSION);
       
        // 版本号末段小于211时才检测非P2P模块
        String version = "V2.0.101.0001".substring("V2.0.101.0001".lastIndexOf(".") + 1,
				"V2.0.101.0001".length());
		// The text after the last dot is "0001", which parses to 1. Because 1 < 211, the non-P2P
		// module is checked too.
		int versionNumber = Integer.parseInt(version);
		if (versionNumber < 211) {
			moduleUpdateIfInExistence(MODULE_NON_P2P, 			MODULE_DEFAULT_VERSION);
		}
		
        Logger.printLog(FILENAME, 0, 40, "ModuleUpdate", "升级模块 moduleUpdateIfInExistence():耗时  :" + (System.currentTimeMillis()-ajtest));
      
        // Marks setup done only after the checks have been started.
        isInit= true;
	}
	
	/**
	 * Empty names return false at once. When init failed or soLoad is off, the file is loaded
	 * natively by name and a failure is reported. Otherwise UpdateManagerHolder loads it, and a
	 * success on Wi-Fi with checkUpdate on also starts a version-based update check.
	 */
	public static boolean LoadLibrary(String moduleName, String fileName) {
		if (TextUtils.isEmpty(moduleName) 
				|| TextUtils .isEmpty(fileName)) {
			return false;
		}
		boolean result = false;
		Logger.printLog(FILENAME, 0, 40, "ModuleUpdate", "[LoadLibrary] module = " + moduleName + " fileName = " + fileName);

		if (!loadSuccess || !soLoad) {
			Logger.printLog(FILENAME, 0, 40, "ModuleUpdate", "[LoadLibrary] 模块升级未初始化,或者不load升级的模块 moduleName =" + moduleName
					+ ", fileName =" + fileName + ", soload:" + soLoad);
			
		    result = UpdateManagerHolder.getInstance().NativeLoadLibrary(fileName);
		    if (!result) {
		    	ReportSenderHolder.getInstance().Report(GlobalInfo.eResult_LoadLibraryFailed, GlobalInfo.eReportType_UpdateModuleInfo, GlobalInfo.eReportStep_LoadLibrary, GlobalInfo.eServiceType_NoCGI, "", "", moduleName, 0);
		    	result = false;
		    } else {
		    	result = true;
		    }
		    
			return result;
		}
		// Only reached when the update manager started and the server allows loading updated
		// libraries.
		result = UpdateManagerHolder.getInstance().LoadLibrary(moduleName, fileName);
		
		if (result && checkUpdate && isWifi) {
			updateIfModuleDelegate(moduleName, fileName);
		} else {
			Logger.printLog(FILENAME, 0, 40, "ModuleUpdate",
					fileName + "不需要做检测升级 。检测升级开关：" + checkUpdate + ", wifi:" + isWifi);
		}
		return result;
	}
	
	/**
	 * Returns "" for a null context or empty names. In fallback mode it looks for the file in a
	 * lib folder beside the internal directory; for example, ".../files" becomes
	 * ".../lib/<fileName>". It returns that path only if the file exists.
	 */
	public static String GetLocalFilePath(String moduleName, String fileName) {
		if (null == mContext || TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(fileName)) {
			return "";
		}
		
		if(!loadSuccess || !soLoad){
			File libPath = FileSystem.getInternalDirectory(mContext);
			if (null == libPath) {
				return "";
			}

			final String libFilePath = libPath.getPath().substring(0,libPath.getPath().lastIndexOf("/"))+ "/lib";
			final String strFilePath = libFilePath + "/" + fileName;
			File file = new File(strFilePath);
			if (file.exists()) {
				return strFilePath;
			} else {
				return "";
			}

		}

		return UpdateManagerHolder.getInstance().GetLocalFilePath(moduleName, fileName);
	}
	
	
	/**
	 * Only the pairs nonp2p/libnonp2pproxy.so and p2p/libp2pproxy.so get a version. The nonp2p
	 * facade comes from FacadeFactory and the p2p one from DownloadFacade, and an empty version
	 * becomes V0.0.0.0. Any other pair leaves version empty, so nothing is reported or checked.
	 */
	private static void updateIfModuleDelegate(String module, String fileName) {
		if (TextUtils.isEmpty(module) || TextUtils .isEmpty(fileName)) {
			return;
		}
		String version = "";
		try {

			IDownloadFacade nonP2pFacade = FacadeFactory.getFacade(FacadeFactory.NONP2P);
			if (MODULE_NON_P2P.equals(module) && LIB_NON_P2P_PROXY.equals(fileName) && (nonP2pFacade != null)) {
				version = nonP2pFacade.getVersion();
				if (TextUtils.isEmpty(version)) {
					// 没有版本号时使用默认版本(V0.0.0.0)发起请求
					version = MODULE_DEFAULT_VERSION;
				}
			} else if (MODULE_P2P.equals(module) && LIB_P2P_PROXY.equals(fileName) && (DownloadFacade.instance() != null)) {
				version = DownloadFacade.instance().getVersion();
				if (TextUtils.isEmpty(version)) {
					// 没有版本号时使用默认版本(V0.0.0.0)发起请求
					version = MODULE_DEFAULT_VERSION;
				}
			}
		} catch (Throwable t) {
			Logger.printLog(FILENAME, 0, 40, "ModuleUpdate", "[updateIfModuleDelegate] moduleName =" + module
					+ ", 错误：" + t.toString());
			return;
		}

		// Reports the loaded version first, then asks for an update against it.
		if (!TextUtils.isEmpty(version)) {
			// 上报并检查更新
			ReportSenderHolder.getInstance().Report(GlobalInfo.eResult_StatisticModuleVersion, GlobalInfo.eReportType_UpdateModuleInfo, GlobalInfo.eReportStep_LoadLibrary, GlobalInfo.eServiceType_NoCGI, version, "", module, 0);
			moduleUpdateIfExistence(module, version);
		}
	}
	
	/**
	 * Asks for an update only when GetLocalModulePath finds no local copy of the module. It needs
	 * loadSuccess, checkUpdate, a context and network category 1. Modules with no file list are
	 * skipped.
	 */
	private static void moduleUpdateIfInExistence(String module, String version){
		if (!loadSuccess
				|| !checkUpdate) {
			Logger.printLog(FILENAME, 0, 40, "ModuleUpdate", "[initUpdateLib] loadSuccess is false");
			return;
		}
		if (null == mContext 
				|| TextUtils.isEmpty(module)
				|| TextUtils.isEmpty(version)) {
			return;
		}
		
		final int networkType = SystemInfo.getNetworkCategory(mContext);
		if (1 != networkType) {// 仅wifi网络做判断
			return;
		}

		List<String> libArryaList = getModuleList(module);
		if (libArryaList == null || libArryaList.isEmpty()) {
			return;
		}
		// An empty path means no local copy exists, which is the only case that sends the check.
		final String path = UpdateManagerHolder.getInstance().GetLocalModulePath(mContext, module, libArryaList);
		if (TextUtils.isEmpty(path)) {
			if ((null != libArryaList)) {
				Logger.printLog(FILENAME, 0, 40, "ModuleUpdate", "[moduleUpdateIfInExistence] 检测升级 module = " + module + "version = " + version);
				String[] libs = libArryaList.toArray(new String[0]);
				UpdateManagerHolder.getInstance().CheckModuleIsUpdate(module, version, libs);
			}
		}
	}
	
	/**
	 * Unlike moduleUpdateIfInExistence, this sends the check even when a local copy exists. It
	 * uses the version of the library that was just loaded, under the same gates. An unmapped
	 * module gives a null list and does nothing.
	 */
	private static void moduleUpdateIfExistence(String module, String version) {
		if (!loadSuccess
				|| !checkUpdate) {
			Logger.printLog(FILENAME, 0, 40, "ModuleUpdate", "[initUpdateLib] loadSuccess is false");
			return;
		}
		if (null == mContext 
				|| TextUtils.isEmpty(module)
				|| TextUtils.isEmpty(version)) {
			return;
		}
		
		final int networkType = SystemInfo.getNetworkCategory(mContext);
		if (1 != networkType) {// 仅wifi网络做判断
			return;
		}
		
		List<String> libArryaList = getModuleList(module);
		if ((null != libArryaList)) {
			Logger.printLog(FILENAME, 0, 40, "ModuleUpdate", "[moduleUpdateIfExistence] 检测升级 module = " + module + " version = " + version);
			String[] libs = libArryaList.toArray(new String[0]);
			UpdateManagerHolder.getInstance().CheckModuleIsUpdate(module, version, libs);
		}
	}
	
	/**
	 * Runs on every initUpdateLib attempt; put replaces each key, so repeated calls keep seven
	 * entries with no duplicates. The x86, MIPS and NEON lists put the player core before the
	 * codec, while the C list has the codec first.
	 */
	private static void initModuleMap() {
		
		List<String> nonP2pModules = new ArrayList<String>();
		nonP2pModules.add(LIB_NON_P2P_PROXY);
		
		List<String> p2pModules = new ArrayList<String>();
		p2pModules.add(LIB_P2P_PROXY);
		
		List<String> selnoLinModules = new ArrayList<String>();
		selnoLinModules.add(LIB_PLAYER_CORE_NEON);
		selnoLinModules.add(LIB_TX_CODEC_NEON);
		
		List<String> cVersionModule = new ArrayList<String>();
		cVersionModule.add(LIB_TX_CODEC);
		cVersionModule.add(LIB_PlAYER_CORE);
		
		List<String> wasabiModule = new ArrayList<String>();
		wasabiModule.add(LIB_WASABI_JNI);
		
		List<String> selnoLinX86Modules = new ArrayList<String>();
		selnoLinX86Modules.add(LIB_PLAYER_CORE_X86);
		selnoLinX86Modules.add(LIB_TX_CODEC_X86);
		
		List<String> selnoLinMipsModules = new ArrayList<String>();
		selnoLinMipsModules.add(LIB_PLAYER_CORE_MIPS);
		selnoLinMipsModules.add(LIB_TX_CODEC_MIPS);
		
		mModuleMap.put(MODULE_NON_P2P, 	nonP2pModules);
		mModuleMap.put(MODULE_P2P, 		p2pModules);
		mModuleMap.put(MODULE_PLAYER_CORE_NENO, 	selnoLinModules);
		mModuleMap.put(MODULE_PLAYER_CORE_C, 		cVersionModule);
		mModuleMap.put(MODULE_WASABI, 		wasabiModule);
		mModuleMap.put(MODULE_PLAYER_CORE_X86, 		selnoLinX86Modules);
		mModuleMap.put(MODULE_PLAYER_CORE_MIPS, 	selnoLinMipsModules);
	}
	
	/**
	 * Returns null for an empty name or for a module with no entry in mModuleMap.
	 */
	private static List<String> getModuleList(String moduleName) {
		if (TextUtils.isEmpty(moduleName)) {
			return null;
		}
		
		List<String> result = mModuleMap .get(moduleName);
		return result;
	}
}
