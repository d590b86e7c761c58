/*
 * Holds the module-update subsystem's local state and is the entry point for registering a module
 * version and looking up installed module files. The constructor hands one LocalConfigManager and
 * one UpdateQueue to a ModuleUpdater2 and an UpdateChecker, so all of them share the same config
 * and task lists. init must run first: it fills client info, loads fileDesc.dat and starts the
 * checker and updater threads. changeModuleVersion then rebuilds a module record under the lock,
 * queues it and wakes a waiting checker; the path getters return paths only for ready records
 * whose files exist on disk.
 */
package com.tencent.moduleupdate;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.SystemInfo;
import com.tencent.qqlive.mediaplayer.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ModuleManager {
	//锁
	private Lock lock;
	//配置管理
	private LocalConfigManager configStore;
	//调度管理
	private ModuleUpdater2 scheduler;
	//下载CGI检查管理
	private UpdateChecker worker;
	//任务队列
	private UpdateQueue taskQueue;
	//是否初始化
	private boolean initialized;
	//是否加载配置文件
	private boolean configLoaded;
	//cgi线程是否正在执行
	private boolean checking;
	
	private Context context;
	
	public ModuleManager() {
		super();
		lock = new ReentrantLock();
		initialized = false;
		configLoaded = false;
		checking = false;
		// configStore and taskQueue are built first because the updater, the report sender and the
		// checker are all given these same instances.
		configStore = new LocalConfigManager();
		
		taskQueue = new UpdateQueue();
		scheduler = new ModuleUpdater2(configStore, taskQueue);
		
		ReportSenderHolder.getInstance().setConfigManager(configStore);
		worker = new UpdateChecker(scheduler, configStore, taskQueue, this);
	}
	
	public int init(String mguid, String saveDir, int app_id, String openid,
			String channelid, Context appCtx)
	{
		// initialized is set only once the thread-start step is reached, so an init that returned
		// early on a config load error can be called again.
		if (initialized) {
			Logger.printLog("CheckFile.java", 
	   				0, 40, "ModuleUpdate", 
	   				"模块升级已经初始化，不能多次初始化");
			return 0;
		}
		
		context = appCtx;
		configStore.setContext(context);
		configStore.getClientInfo().setGuid(mguid);
		configStore.getClientInfo().setChannelId(channelid);
		configStore.getClientInfo().setSaveDir(saveDir);
		configStore.getClientInfo().setOpenId(openid);
		configStore.getClientInfo().setAppId(Integer.toString(app_id));
		
		// This ClientInfo belongs to the shared UpdateManager's report, not to configStore; it
		// gets the version name and build number parsed from the full app version name. Failures
		// are only logged and init carries on.
		ClientInfo cInfo = UpdateManagerHolder.getInstance().getUpdateManager().getUpdateInfoReport().getClientInfo();
		if (null != cInfo) {
			try {
				int buildNumber = 0;
				String versionName = "";
				if (null != context) {
					String versionNamefull = SystemInfo.getAppVersionName(context);
					versionName = Utils.getVersionName(versionNamefull);
					buildNumber = Utils.getBuildNumber(versionNamefull);
					cInfo.setAppVersionName(versionName);
					cInfo.setBuildNumber(String.valueOf(buildNumber));
					cInfo.setAppBuildNumber(String.valueOf(buildNumber));
					cInfo.setPlayerVersion(PlayerStrategy.getVersionName());
				}
			} catch (Throwable ex) {
				Logger.printLog("CheckFile.java", 
						0, 40, "ModuleUpdate", 
						"初始化本地信息失败：" + ex.toString());
			}
		}
		
		int ret = loadLocalConfig(configStore.getClientInfo().getConfigDir());
		// 280 means fileDesc.dat is absent; it is tolerated so the threads still start, and init
		// then returns 280 rather than 0.
		if (ret!=0 && ret != 280) {
			Logger.printLog("CheckFile.java", 
	   				0, 40, "ModuleUpdate", 
	   				"load local config file failed. filepath:" + configStore.getClientInfo().getConfigDir() +
	   				" erro:" + ret);
			return ret;
		}
		
		// An InterruptedException changes the result to 12288 and any other Throwable is
		// swallowed; in every case initialized becomes true.
		try{
			worker.start();
			scheduler.start();
		} catch (InterruptedException e) {
			e.printStackTrace();
			ret = 12288;
			Logger.printLog("CheckFile.java", 
	   				0, 40, "ModuleUpdate", 
	   				"thread start failed, erro:" + ret);
		} catch (Throwable t) {
			// other start failures are ignored
		}finally{
			initialized = true;
		}
		
		return ret;
	}

	/**
	 * Reads dirpath + "fileDesc.dat" with nothing in between, so dirpath must end with a
	 * separator, and retries a failed load once. A file that still fails to load or fails
	 * validateConfig is deleted, configLoaded becomes false and that error code is returned; 271
	 * if delete throws, 280 if the file is missing.
	 */
	private int loadLocalConfig(String dirpath) {
		int ret = 0;
		
		String filePath = dirpath + "fileDesc.dat";
		File fileSrc = new File(filePath);
		
		if (fileSrc.isFile() && fileSrc.exists()) {
			ret = configStore.loadConfigFile(filePath);
			if (0 != ret) {
				ret = configStore.loadConfigFile(filePath);
			}
			
			if (0 == ret) {
				
				ret = configStore.validateConfig();
				if (0 != ret) {
					try {
						fileSrc.delete();
					} catch (Exception e) {
						ret = 271;
						return ret;
					}
					Logger.printLog("CheckFile.java", 
			   				0, 40, "ModuleUpdate", 
			   				"配置文件信息不配置,ret: " + ret + " path:" + dirpath );
					configLoaded = false;
				} else {
					configLoaded = true;
				}
			} else {
				try {
					fileSrc.delete();
				} catch (Exception e) {
					ret = 271;
					return ret;
				}
				configLoaded = false;
			}
		}else{
			ret = 280;
			Logger.printLog("CheckFile.java", 
	   				0, 40, "ModuleUpdate", 
	   				"config file not exist, path:" + dirpath);
		}
		
		return ret;
	}
	
	/**
	 * 287 (no local config) or a failed save returns at once. 283 (no modules, or module unknown),
	 * 281 (no file names, a name not in the record, or a failed rename) and 0 all go on to rebuild
	 * and queue the module. If configLoaded is false no check runs and ret stays 0.
	 */
	public int changeModuleVersion(String moduleName, String version, String [] fileNames) 
	{
		int ret = 0;
		
		lock.lock();
		try {
		
		if (configLoaded) {
			//修改模块和配置文件中的版本号
			if (null == configStore.getLocalConfig()) {
				ret = 287;
			} else {
				Map<String, LocalInfoRecord> modules = configStore.getLocalConfig().getModules();
				if (modules.size() <= 0) {
					ret = 283;
				} else {
					LocalInfoRecord record = modules.get(moduleName);
			
					if (null == record) {
						//模块信息不存在，新增模块并插入下载队列
						ret = 283;
					} else {
						Map<String, LocalFileInfo> files = record.getFiles();
						if (null == fileNames || fileNames.length <=0) {
							//文件信息不存在，新增模块并插入下载队列
							ret = 281;
						} else {
							for (String iter : fileNames) {
								if (null == files.get(iter)) {
									//文件信息不存在，新增模块并插入下载队列
									ret = 281;
									break;
								}
							}
							
							// With an unchanged version ret stays 0 and the record is still
							// rebuilt and queued. The new directory name comes from text
							// replacement: "core_1.0" with versions "1.0" to "1.2" becomes
							// "core_1.2", and every occurrence is replaced.
							if (0 == ret	&& !version.equals(record.getVersion())) {
								//修改文件夹和模块信息
								String newDirName;
								newDirName = "";
								String errorVersion = "";
								errorVersion = record.getVersion();
								newDirName = record.getDirName().replace(
										record.getVersion(), version);
								String oldPath = configStore.getClientInfo().getConfigDir() + record
										.getDirName();
								
								String newPath = configStore.getClientInfo().getConfigDir() + newDirName;
								
								File oldFile = new File(oldPath);
								if (oldFile.isDirectory() && oldFile.renameTo(new File(newPath))) {
									// The record and file versions are updated only after the
									// directory rename succeeds.

									record.setDirName(newDirName);
									record.setVersion(version);
									for (String iter : fileNames) {
										LocalFileInfo fileinfo = files.get(iter);
										if (null != fileinfo) {
											fileinfo.setVersion(version);
										}
									}
									
									Logger.printLog("CheckFile.java", 
							   				0, 40, "ModuleUpdate", 
							   				"模块名：" + record.getModuleName() +
							   				"； 错误版本号：" + errorVersion +
							   				"； 新版本号：" + record.getVersion());
									// The save is retried once; if both attempts fail, the error
									// is returned below without re-adding or queueing.
									ret = configStore.saveConfigFile(
											configStore.getClientInfo().getConfigDir() + 
											"fileDesc.dat");
									if (0 != ret) {
										ret = configStore.saveConfigFile(
												configStore.getClientInfo().getConfigDir() + 
												"fileDesc.dat");
									}
									
									//上报
									ReportSenderHolder.getInstance().reportAsync(
											285, 2, 
											1, 0, errorVersion, 
											record.getVersion(), record.getModuleName(), 0);
									
								} else {
									ret = 281;
								}
								
								
							}
						}//end of fileNames.length <= 0
					}//end of record not found
				}//end of modules;
			}//end of localConfig;
		}//end of configLoaded
		
		// 281 is set only where getLocalConfig() was non-null, so this removal has a config to
		// work on.
		if (281 == ret) {
			configStore.getLocalConfig().getModules().remove(moduleName);
		}
		
		
		if (0 != ret &&	283 != ret && 281 != ret) {
			// The lock is released by hand on each exit, including the RuntimeException handler,
			// rather than in a finally block.
			lock.unlock();
			return ret;
		}
		
		addModuleRecord(moduleName, version, fileNames);
		addToQueue(moduleName, version);
		} catch (RuntimeException e) {
			lock.unlock();
			throw e;
		}
		lock.unlock();
		
		long bt, et, dt;
		bt = System.currentTimeMillis();
		et = bt;
		Logger.printLog("CheckFile.java", 
   				0, 40, "ModuleUpdate", 
   				"开始时间：" + bt);
		//通知cgi线程执行,修改后快速生效
		try {	
			// Uses the checker's own lock and monitor, not this manager's. Exceptions are
			// swallowed, so the return value depends only on the locked section.
			worker.lock.lock();
			checking = true;
			if (worker.waiting) {
				Logger.printLog("CheckFile.java", 
		   				0, 40, "ModuleUpdate", 
		   				"cgi线程为await状态，唤醒线程");
				checking = false;
				synchronized (worker.monitor) {
					worker.waiting = false;
					worker.monitor.notify();
				}
			}
		} catch (Exception e) {
			
		} finally {
			worker.lock.unlock();
		}
		et = System.currentTimeMillis();
		dt = et - bt;
		Logger.printLog("CheckFile.java", 
   				0, 40, "ModuleUpdate", 
   				"耗时时间：" + dt);
		
		return ret;
	}
	
	/**
	 * Puts a fresh record under moduleName with status 0, not ready and complete flag 1, so the
	 * files map is always built. fileCount counts array entries while the map is keyed by name:
	 * ["a.so","a.so"] gives fileCount 2 but one map entry. Always returns 0.
	 */
	private int addModuleRecord(String moduleName, String version, String [] fileNames)
	{
		int ret = 0;
		
		LocalInfoRecord record = new LocalInfoRecord();
		record.setModuleName(moduleName);
		record.setVersion(version);
		record.setStatus(0);
		record.setReady(false);
		record.setCompleteFlag(1);
		record.setFileCount(null == fileNames ? 0 : fileNames.length);
		if (1 == record.getCompleteFlag()) {
			Map<String, LocalFileInfo> files = new HashMap<String, LocalFileInfo>();
			for (int i = 0; null != fileNames && i < fileNames.length; i ++ ) {
				LocalFileInfo fileinfo = new LocalFileInfo();
				fileinfo.setFileName(fileNames[i]);
				fileinfo.setVersion(version);
				files.put(fileNames[i], fileinfo);
			}
			record.setFiles(files);
		}
		
		configStore.getRecords().put(moduleName, record);
		
		return ret;
	}
	
	/**
	 * If the name is already queued, nothing changes and the queued entry keeps its earlier
	 * version. Called only while lock is held, which keeps the scan and the add together.
	 */
	private void addToQueue(String moduleName, String version)
	{
		//放入任务队列
		ModuleItem item = null;
		int i = 0;
		for (i=0;i < taskQueue.getModules().size(); i++) {
			if (moduleName.equals(taskQueue.getModules().get(i).getModuleName())) {
				Logger.printLog("CheckFile.java", 
		   				0, 40, "ModuleUpdate", 
		   				"模块名已存在队列中，忽略 " + moduleName);
				return ;
			}
		}
		item = new ModuleItem();
		item.setModuleName(moduleName);
		item.setVersion(version);
		taskQueue.addModule(item);
	}
	
	/**
	 * Any failed check gives "". The returned directory path may lack a trailing separator; the
	 * loop adds one only when it is missing.
	 */
	public String getModulePathWithFiles(String moduleName, List<String> files)
	{
		String modulePath = "";
		if (TextUtils.isEmpty(moduleName) || null == files || files.size() <= 0
				|| null == configStore.getLocalConfig()) {
			return modulePath;
		}
		
		Map<String, LocalInfoRecord> modules = configStore.getLocalConfig().getModules();
		if (modules.size() <= 0 ) {
			return modulePath;
		}
		
		LocalInfoRecord record = modules.get(moduleName);
		if (null == record || null == moduleName || null == files || files.size() <= 0
				) {
			return modulePath;
		}
		
		if (!record.isReady()) {
			//模块未就绪，返回空路径
			
		} else {
			modulePath = configStore.getClientInfo().getConfigDir() + record.getDirName();
			File fPath = new File(modulePath);
			if (!fPath.isDirectory() || !fPath.exists()) {
				return "";
			}
			
			for (int i = 0;i < files.size(); i ++ ) {
				File fTmp;
				if (!modulePath.endsWith(File.separator)) {
					fTmp = new File(modulePath 
							+ File.separator + files.get(i));
				}else{
					fTmp = new File(modulePath + files.get(i));
				}
								
				if (!fTmp.exists() || !fTmp.isFile()) {
					return "";
				}
			}
		}
		
		return modulePath;
	}
	
	/**
	 * Uses the same readiness and directory checks as getModulePathWithFiles, but returns the
	 * file's full path, e.g. configDir + "mod_1.2" + "/" + "a.so".
	 */
	public String getModuleFilePath(String moduleName, String fileName){
		File sub;
		String subPath;
		String modulePath = "";
		String retPath = "";
		if (TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(fileName)
				|| null == configStore.getLocalConfig()) {
			return retPath;
		}
		
		Map<String, LocalInfoRecord> modules = configStore.getLocalConfig().getModules();
		
		LocalInfoRecord record = modules.get(moduleName);
		if (null == record) {
			//模块信息不存在
			retPath = "";
		} else {
			if (!record.isReady()) {
				//模块未就绪，返回空路径
				
			} else {
				modulePath = configStore.getClientInfo().getConfigDir() + record.getDirName();
				File fPath = new File(modulePath);
				if (!fPath.isDirectory() || !fPath.exists()) {
					return retPath;
				}
				if (!modulePath.endsWith(File.separator)) {
					subPath = modulePath + File.separator + fileName;
				}else{
					subPath = modulePath + fileName;
				}
				sub = new File(subPath);
				if (sub.exists() && sub.isFile()) {
					retPath = subPath;
				}
			}
		}
		
		return retPath;
	}
	
	//通过该函数手动设置config files的保存路径
	public void setConfigPath(String path)
	{
		configStore.removeModule(path);
	}
	
	public boolean isChecking() {
		return checking;
	}

	public void setChecking(boolean checking) {
		this.checking = checking;
	}
	
	public LocalConfigManager getConfigStore() {
		return configStore;
	}
	
}
