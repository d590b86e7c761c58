/*
 * Keeps a local table of downloaded modules and their files, and queues update requests for two
 * worker objects that share that table and queue. The constructor hands one LoadConfig and one
 * UpdateQueue to both UpdateRev and UpdateAssembly, so all three see the same state.
 * InitUpdateModule must run first: it stores the storage path and request address, loads
 * fileDesc.dat from the storage path, then calls ThreadProc on mUpdateAssembly and then on
 * mUpdateRev. CheckModuleIsUpdate then checks a module against the table under a lock, records the
 * request and queues it, and wakes the assembly worker if it is waiting. The path lookups return a
 * path only for modules whose update is marked over and whose files exist on disk.
 */
package com.tencent.moduleupdate;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.qqlive.mediaplayer.utils.SystemInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CheckFile {

	private boolean isInit =false;// 是否已初始化
	
	/**
	 * True only after fileDesc.dat was read and passed CheckConfigFile; while false,
	 * CheckModuleIsUpdate skips the table check and records every request directly.
	 */
	private boolean ismLoadConfig = false; //本地配置文件是否已成功读取并通过检查
	
	private Lock lock = new ReentrantLock();//锁

	private UpdateRev mUpdateRev;
	private UpdateAssembly mUpdateAssembly;
	private LoadConfig mLoadConfig; //存放配置表的内容 和本地的情况
	private UpdateQueue mlistInfo;
	
	private Context mContext;
	
    private static final String FILENAME="CheckFile.java";
    /**
     * Set true when a request is queued while the assembly worker is not waiting; it is read and
     * cleared through isAddCgi and setAddCGI.
     */
    private boolean isAddCGI;
	/**
	 * Order matters: mLoadConfig and mlistInfo must exist before they are handed to UpdateRev and
	 * UpdateAssembly, and UpdateAssembly is built last because it takes mUpdateRev and this.
	 */
	public CheckFile() {
		mLoadConfig = new LoadConfig();
		isAddCGI =false;
		mlistInfo =new UpdateQueue();
		mUpdateRev = new UpdateRev(mLoadConfig,mlistInfo);
		ReportSenderHolder.getInstance().setLoadConfig(mLoadConfig);
		mUpdateAssembly = new UpdateAssembly(mUpdateRev, mLoadConfig,mlistInfo, this);
	}

	/**
	 * 初始化请求模块 启动各个线程
	 */
	public int InitUpdateModule(String saveRootPath, String addr, int port,String host, String srvPath,
			Context context) {

		// A repeated call changes no state and returns 0.
		if (isInit) {
			// 只能初始化一次
			Logger.printLog(FILENAME, 0, 40, "ModuleUpdate",
					"模块升级已经初始化，不能多次初始化");
			return 0;
		}
		mContext = context;
		mLoadConfig.SetContext(mContext); //设置context
		mLoadConfig.getLocalInfo().setFileStoragePathString(saveRootPath);
        mLoadConfig.getLocalInfo().setSrvPathString(srvPath);
        mLoadConfig.getLocalInfo().setRequestURLString(addr);
        mLoadConfig.getLocalInfo().setRequestHostString(host);
        mLoadConfig.getLocalInfo().setRequestPortsString(Integer.toString(port));

        int iRet = 0;
        // Runs after mContext is set, because SetLocalInfo only fills the app version fields when
        // a context is present.
        SetLocalInfo();	//设置本地信息
        
        //读取本地配置文件--存储路径--
		iRet = LocalConfigFile(mLoadConfig.getLocalInfo().getFileStoragePathString());
		// A missing config file is not fatal: init goes on with ismLoadConfig false. Any other
		// nonzero code returns before the workers start and before isInit is set, so a later call
		// can retry.
		if (0 != iRet && GlobalInfo.eResult_ConfigFileIsnotExist != iRet) {
			Logger.printLog(FILENAME, 0, 40, "ModuleUpdate","load local config file failed. filepath:"+mLoadConfig.getLocalInfo().getFileStoragePathString()+" erro:"+iRet);
			return iRet;
		}	
		// Only InterruptedException sets an error code; any other Throwable is caught by the outer
		// block and iRet stays as it was.
		try {
			try {
				mUpdateAssembly.ThreadProc();
				mUpdateRev.ThreadProc();
			} catch (InterruptedException e) {
				e.printStackTrace();
				iRet = GlobalInfo.eResult_CreateThreadFailed;
				Logger.printLog(FILENAME, 0, 40, "ModuleUpdate",
						"thread start failed, erro:" + iRet);
			}
		} catch (Throwable e) {	
		}
        
		// Set even after a failed thread start, so the failure code is returned once and every
		// later call returns 0.
		isInit = true;
		return iRet;
	}

	/**
	 * Returns 0 on success, eResult_ConfigFileIsnotExist when the file is absent,
	 * eResult_FileDeleteFailed if deleting a bad file throws, or else the read or check code. The
	 * path is filePath plus "fileDesc.dat" with no separator added, so filePath must end with one:
	 * "/sdcard/mod/" gives "/sdcard/mod/fileDesc.dat".
	 */
	private int LocalConfigFile(String filePath) {
		// 把本地关于文件的信息读到内存中
		int ret = 0;
		// 本地配置文件路径名 fileDesc.dat
		String configFilePath = filePath+ "fileDesc.dat";
		File file = new File(configFilePath);
		if (!file.isFile() || !file.exists()) {
			Logger.printLog(FILENAME, 0, 40, "ModuleUpdate","config file not exist, path:"+filePath);
			return GlobalInfo.eResult_ConfigFileIsnotExist;
		}
		ret = mLoadConfig.ReadConfigFile(configFilePath); // 读文件内容到内存
		// The read is tried a second time, and the second result decides what follows.
		if (0 != ret) {
			// 打开两次
			ret = mLoadConfig.ReadConfigFile(configFilePath);
		}
		if (0 == ret) {
			// 读文件没问题 再检查文件配置各项情况
			ret = mLoadConfig.CheckConfigFile();
			if (0 == ret) {
				ismLoadConfig = true;
			} else {
				// A file that fails the check is deleted, so the next init takes the missing-file
				// path and starts with an empty table.
				try {
					file.delete(); // 删除本地的配置文件
				} catch (Exception e) {
					return GlobalInfo.eResult_FileDeleteFailed; // 删除失败
				}
				Logger.printLog(FILENAME, 0, 40, "ModuleUpdate","配置文件信息不配置,ret: "+ ret+" path:"+filePath);
				ismLoadConfig = false;
			}
		} else {
			try {
				file.delete();
			} catch (Exception e) {
				return GlobalInfo.eResult_FileDeleteFailed; // 删除失败
			}
			ismLoadConfig = false;
		}
		return ret;
	}

	/**
	 * 检测本地同名模块的信息，并把此模块放入等待工作队列中
	 *  如果本地没有模块信息，就要把信息放入到本地信息 中
	 * @param moudleName 模块名
	 * @param version 版本号
	 * @param fileNames 里面的文件名
	 */
	public int CheckModuleIsUpdate(String moudleName, String version,
			String[] fileNames) {
		
		// The returned code is CheckModule's result, so eResult_ModuleNotExist or
		// eResult_FileNotExist can come back even though the request was recorded and queued; any
		// other nonzero code returns before anything is recorded.
		int iRet = 0;
		lock.lock();
		try {
		//检测本地不存在此模块文件夹用户发起更新
		if(ismLoadConfig)  //先判断配置表是否存在
		{
			iRet = CheckModule(moudleName, version, fileNames);  //检测
			// A module whose files are not all listed is dropped from the table, so the request
			// below records it afresh.
			if (GlobalInfo.eResult_FileNotExist == iRet) {
				// 本地模版文件夹不存在
				mLoadConfig.getLocalConfigDesc().getModules()
						.remove(moudleName); // 删掉模块
			}

			if (0 != iRet && GlobalInfo.eResult_ModuleNotExist != iRet
					&& GlobalInfo.eResult_FileNotExist != iRet) {
				// The lock is released by hand on each exit path, here and before the rethrow
				// below.
				lock.unlock();
				return iRet;
			}
		}
		// AddFileDescInfo replaces any record with the same name, and the new record is marked not
		// over.
		AddFileDescInfo(moudleName, version, fileNames); // 将此次请求信息加到本地配置表
		
		AddUpdateInfo(moudleName, version); // 放入到更新队列中
		} catch (RuntimeException e) {
			lock.unlock();
			throw e;
		}
        
		lock.unlock();
		long curtime =System.currentTimeMillis();
		Logger.printLog(FILENAME, 0, 40, "ModuleUpdate","开始时间："+curtime);
		// Wakeup handshake under mUpdateAssembly.lock: isAddCGI is set true; if the worker is
		// parked (isWait), the flag is cleared and the worker is notified inside the
		// mLockAssemblyThread monitor, otherwise the flag stays true and can be read through
		// isAddCgi.
		try {
			mUpdateAssembly.lock.lock();
			isAddCGI =true;
			if(mUpdateAssembly.isWait)
			{
				Logger.printLog(FILENAME, 0, 40, "ModuleUpdate","cgi线程为await状态，唤醒线程");
				isAddCGI = false;
				synchronized(mUpdateAssembly.mLockAssemblyThread)
				{
					mUpdateAssembly.isWait = false;
					mUpdateAssembly.mLockAssemblyThread.notify();
				}
			}
		} catch (Exception e) {

		} finally {
			mUpdateAssembly.lock.unlock();
		}
		Logger.printLog(FILENAME, 0, 40, "ModuleUpdate","耗时时间："+ (System.currentTimeMillis()-curtime));
		return iRet;
	}

	// 把当前请求的模块放到本地配置表（配置信息，状态信息都更新 设置is_upadte_over = false）
	private int AddFileDescInfo(String moudleName, String version,
			String[] fileName) {
		// The file type is fixed at 1, so the folder branch always runs. Each name maps to a
		// LocalFileInfo carrying the module version. FileNumber counts the array while the map
		// collapses duplicates: {"a","a"} gives FileNumber 2 but one map entry.
		LocalInfoRecord localInfoRecord = new LocalInfoRecord();
		localInfoRecord.setModuleNameString(moudleName);
		localInfoRecord.setModuleVersionString(version);
		localInfoRecord.setModuleSize(0);
		localInfoRecord.setIsUpdateOver(false);
        localInfoRecord.setFileType(1);
        localInfoRecord.setFileNumber(null == fileName ? 0 : fileName.length);
        if(localInfoRecord.getFileType()==1) //文件夹
        {
            Map<String,LocalFileInfo> fileInfos = new HashMap<String,LocalFileInfo>();
            for(int i=0;null != fileName && i<fileName.length;i++)
            {
            	LocalFileInfo localFileInfo = new LocalFileInfo();
            	localFileInfo.setFileNamesString(fileName[i]);
            	localFileInfo.setFileVersionString(version);
            	fileInfos.put(fileName[i], localFileInfo);
            }
            localInfoRecord.setFileInfosMap(fileInfos);
        }
		mLoadConfig.getLocalInfoRecordMap().put(moudleName, localInfoRecord);
		return 0;
	}

	/**
	 * Duplicates are found by module name only, so a request for a module already in the queue is
	 * dropped even if its version differs, and the queued entry keeps its earlier version.
	 */
	private void AddUpdateInfo(String moudleName, String version) {
		// 先判断 队列中是否存在要更新的模块
		for (int pos = 0; pos < mlistInfo.getTasks().size(); pos++) {
			if (moudleName.equals(mlistInfo.getTasks().get(pos).getModuleName())) {
				Logger.printLog(FILENAME, 0, 40, "ModuleUpdate","模块名已存在队列中，忽略 "+moudleName);
				// 队列中有相同的模块在更新
				return;
			}
		}
		ModuleInfo moduleInfo = new ModuleInfo();
		moduleInfo.setModuleName(moudleName);
		moduleInfo.setVersion(version);
		mlistInfo.addTask(moduleInfo);
	}

	/**
	 * 检测本地同名模块是否存在
	 */
	private int CheckModule(String moduleNameString, String moduleVersionString,
			String[] fileNameString) {
		int iRet=0;

		if (null == mLoadConfig.getLocalConfigDesc()) {
			return GlobalInfo.eResult_ConfigInfoInvalid;
		}
		Map<String, LocalInfoRecord> descMap = mLoadConfig.getLocalConfigDesc().getModules();
		if (descMap.size() <= 0) {
			return GlobalInfo.eResult_ModuleNotExist;
		}
		//取出此模块
		LocalInfoRecord localInfoRecord = descMap.get(moduleNameString);
		
		if(localInfoRecord ==null)
			return GlobalInfo.eResult_ModuleNotExist;
		Map<String,LocalFileInfo> fileInfosTemp = localInfoRecord.getFileInfosMap();
		if (null == fileNameString || fileNameString.length <= 0) {
			return  GlobalInfo.eResult_FileNotExist;
		}
		// 查看本地模块文件夹是否有含数组的那些元素的文件夹名
		for (String string : fileNameString) {
			if (null== fileInfosTemp.get(string))
				return GlobalInfo.eResult_FileNotExist; // 文件夹不存在
		}
		
		// On a version mismatch the folder is renamed by replacing the old version in its relative
		// path: with "player_1.0/", old "1.0" and new "1.1", it becomes "player_1.1/".
		// String.replace changes every occurrence of the old version.
		if (!moduleVersionString.equals(localInfoRecord.getModuleVersionString())) {
			String newModuleVerString =localInfoRecord.getRelativePathString().replace(
					localInfoRecord.getModuleVersionString(),moduleVersionString); // 新模块和本地相对路径不同
			String oldModuleFileNameString  ="";
			String newModuleFileNameString = "";
			String oldModuleVerString  = localInfoRecord.getModuleVersionString();
			oldModuleFileNameString = mLoadConfig.getLocalInfo().getFileStoragePathString()+localInfoRecord.getRelativePathString(); // 不包括模块名的/SDCARD/modulenamefile/
			newModuleFileNameString= mLoadConfig.getLocalInfo().getFileStoragePathString()+newModuleVerString;
			
			File fileTempOld = new File(oldModuleFileNameString);
			if(!fileTempOld.isDirectory())
			{
				return GlobalInfo.eResult_FileNotExist;
			}
			File fileTempNew = new File(newModuleFileNameString);
			// old file --> new file; the record changes only after the rename succeeds
			if (!fileTempOld.renameTo(fileTempNew))
			{
				return GlobalInfo.eResult_FileNotExist;
			}
			
			localInfoRecord.setRelativePathString(newModuleVerString);
			localInfoRecord.setModuleVersionString(moduleVersionString);
			
			for (String string : fileNameString) {
				//取出此模块
				LocalFileInfo fileInfoTemp= fileInfosTemp.get(string);
				if(fileInfoTemp!=null)
				{
					fileInfoTemp.setFileVersionString(moduleVersionString);//重新设置文件版本号
				}
			}
			
			Logger.printLog(FILENAME, 0, 40, "ModuleUpdate","模块名："+localInfoRecord.getModuleNameString() +"；"+" 错误版本号："+oldModuleVerString+"；"+" 新版本号："+localInfoRecord.getModuleVersionString());
			
			// The write is retried once. The report is sent whatever the write returned.
			iRet = mLoadConfig.WriteConfigFile(mLoadConfig.getLocalInfo().getFileStoragePathString()+ "fileDesc.dat");
			if(0 != iRet) {
				iRet = mLoadConfig.WriteConfigFile(mLoadConfig.getLocalInfo().getFileStoragePathString()+ "fileDesc.dat");
			}
			ReportSenderHolder.getInstance().Report(GlobalInfo.eResult_ModuleVersionError, GlobalInfo.eReportType_UpdateModuleInfo,GlobalInfo.eReportStep_Init,GlobalInfo.eServiceType_NoCGI, oldModuleVerString,localInfoRecord.getModuleVersionString(),localInfoRecord.getModuleNameString(), 0);
			return iRet;
		}
		return iRet;
	}

	/**
	 * 获取本地模块文件所在路径
	 * @param moduleName 模块名
	 * @param fileName 文件名
	 * @return 本地模块文件路径
	 */
	public String GetLocalModulePath(String moduleName,List<String> fileName) {
		// Returns the module directory (storage path plus relative path) only when the record is
		// marked over, the directory exists and every listed name is a regular file inside it; any
		// failure gives "".
		if (TextUtils.isEmpty(moduleName)|| fileName == null || fileName.size() <= 0) {
			return "";
		}
		
		if (null == mLoadConfig.getLocalConfigDesc()) {
			return "";
		}
		Map<String, LocalInfoRecord> descMap = mLoadConfig.getLocalConfigDesc().getModules();
		if (descMap.size() <= 0) {
			return "";
		}
		//取出此模块
		LocalInfoRecord localInfoRecord = descMap.get(moduleName);
		
		if(localInfoRecord ==null)
			return "";
		if(moduleName==null || fileName==null||fileName.size() <= 0)
			return "";
		if (!localInfoRecord.getIsUpdateOver()) {
			return "";
		}

		String moduleRelativePath = mLoadConfig.getLocalInfo().getFileStoragePathString() + localInfoRecord.getRelativePathString(); // 模块名的/SDCARD/modulname_version/
		// 判断目录是否存在
		File curDir = new File(moduleRelativePath);
		if (!curDir.isDirectory() || !curDir.exists()) {
			return "";
		}
		File curFile = null;
		for (int i = 0; i < fileName.size(); i++) {
			// A separator is inserted only when the directory path lacks a trailing one, so the
			// joined path never has a doubled separator.
			if (!moduleRelativePath.endsWith(File.separator)) {
				curFile = new File(moduleRelativePath + File.separator
						+ fileName.get(i));
			} else {
				curFile = new File(moduleRelativePath + fileName.get(i));
			}
			if (!curFile.exists())
				return ""; // 文件列表不存在
			if (!curFile.isFile()) {
				return "";
			}
		}
		return moduleRelativePath;
	}

	/**
	 * 获取本地文件所在路径
	 * @param moduleName 模块名
	 * @param fileName 文件名
	 * @return 本地文件路径
	 */
	public String GetLocalFilePath(String moduleName, String fileName) {
		// Same checks as GetLocalModulePath for a single file, but returns the full file path
		// instead of the directory.
		if (TextUtils.isEmpty(moduleName)|| TextUtils.isEmpty(fileName)) {
			return "";
		}
		
		if (null == mLoadConfig.getLocalConfigDesc()) {
			return "";
		}
		Map<String, LocalInfoRecord> descMap = mLoadConfig.getLocalConfigDesc().getModules();
		//取出此模块
		LocalInfoRecord localInfoRecord = descMap.get(moduleName);
		
		if(localInfoRecord ==null)
		{
			return "";
		}
			
        if(!localInfoRecord.getIsUpdateOver()) {
            return "";
        }

        String moduleRelativePath = mLoadConfig.getLocalInfo().getFileStoragePathString()+localInfoRecord.getRelativePathString(); //模块名的/SDCARD/modulname_version/
        String strFileName = "";	
        //判断目录是否存在
        File curDir = new File(moduleRelativePath);
        if(!curDir.isDirectory() || !curDir.exists()) {
            return "";
        }
        if(!moduleRelativePath.endsWith(File.separator)) {
        	strFileName = moduleRelativePath + File.separator + fileName;
        }
        else {
        	strFileName = moduleRelativePath + fileName;
        }
        File curFile = new File(strFileName);
        if(!curFile.exists()) {
            return "";
        }
        if(!curFile.isFile()) {
            return "";
        }
        return strFileName;
	}

	/**
	 * 删除模块信息
	 * @param moduleName
	 */
	public void DeleteModuleInfo(String moduleName) {
		mLoadConfig.DeleteModuleInfo(moduleName);
	}

	/**
	 * 设置网络状态，始终返回true
	 */
	public boolean SetUseNetWork(int netStatus) {
		return true;
	}

	/**
	 * 关闭此模块 保存配置文件信息
	 * @return
	 */
	public int CloseUpdateModule() {
		// The write result is ignored, so 0 comes back even if saving fails.
		mLoadConfig.WriteConfigFile(mLoadConfig.getLocalInfo().getFileStoragePathString()+ "fileDesc.dat");
		return 0;

	}

	/**
	 * 是否有新的模块加入请求队列中
	 * @return
	 */
	public boolean isAddCgi() {
		return isAddCGI;
	}

	/**
	 * 设置已被处理 不被添加的状态
	 * @param isAddCGI
	 */
	public void setAddCGI(boolean isAddCGI) {
		this.isAddCGI = isAddCGI;
	}

	public LoadConfig getLoadConfig() {
		return mLoadConfig;
	}



	public UpdateRev getmUpdateRev() {
		return mUpdateRev;
	}

	public UpdateAssembly getmUpdateAssembly() {
		return mUpdateAssembly;
	}

	/**
	 * Reaches LocalInfo through the UpdateManagerHolder singleton's CheckFile rather than this
	 * instance, so it writes into whichever CheckFile that holder returns. The version code and
	 * build strings both come from getBuildNumber, and any failure is only logged.
	 */
	private void SetLocalInfo()
	{

		LocalInfo mlocalInfo =UpdateManagerHolder.getInstance().getCheckFile().getLoadConfig().getLocalInfo();
    	if(mlocalInfo==null)
    	{
    		return ;
    	}
    	try {
			String tempVersion ="";
			if(mContext !=null) {
				tempVersion	= SystemInfo.getAppVersionName(mContext);
				
				mlocalInfo.setAppVersionNameString(Utils.getVersionName(tempVersion));
				mlocalInfo.setAppVersionCodeString(String.valueOf(Utils.getBuildNumber(tempVersion)));
				mlocalInfo.setAppVersionBuildString(String.valueOf(Utils.getBuildNumber(tempVersion)));
				mlocalInfo.setSdkVersionString("V2.0.101.0001");	
			}
    		
		} catch (Throwable e) {
			Logger.printLog(FILENAME, 0, 40, "ModuleUpdate","初始化本地信息失败："+e.toString());
		}		
	}
}
