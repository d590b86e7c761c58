/*
 * Wraps one CheckFile instance so callers can start module updates, find a module's files and load
 * native libraries. When CheckFile returns no path, lookups fall back to a "lib" directory next to
 * the app's internal directory. InitTSystemLoad does nothing until SetUpdateable has enabled it.
 * Failures are sent to ReportSenderHolder with a result code and report step. LoadLibrary tries
 * the module's own copy with System.load first, and if that path is empty, missing or fails to
 * load, it falls to NativeLoadLibrary.
 */
package com.tencent.moduleupdate;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.config.PlayerConfig;
import com.tencent.qqlive.mediaplayer.utils.Logger;

import java.io.File;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import pi.android.FileSystem;

public class TSystemLoad{

	private static final String FILENAME = "TSystemLoad.java";
	
	//多线程调用初始化时加锁
	private Lock lock = new ReentrantLock();
	/**
	 * Created once in the constructor and handed out as the same instance by getCheckFile, so
	 * callers and this class share its state.
	 */
	private CheckFile mCheckFile = null;
	/**
	 * Never reassigned in this class, so the name and both version fields below go into every
	 * report as empty strings.
	 */
	private String moduleName = "";

	private String proxyVerionBefore = "";
	private String proxyVersionAfter = "";
	
	/**
	 * Starts false, so InitTSystemLoad returns false until SetUpdateable is called with at least
	 * one true argument.
	 */
	private boolean m_ModuleUpdate = false;
	
	public CheckFile getCheckFile() {
		return mCheckFile;
	}

	public TSystemLoad(){
		mCheckFile = new CheckFile();
	}
	
	/**
	 * 设置是否可升级或加载
	 * 任一参数为true时，InitTSystemLoad才会执行初始化
	 * @param m_ModulDownload
	 * @param mlibLoad
	 */
	public void SetUpdateable(boolean m_ModulDownload, boolean mlibLoad)
	{
		this.m_ModuleUpdate = m_ModulDownload || mlibLoad;
	};
	/**
	 * 初始化模块更新
	 * @param fileStoragePath 模块存储目录
	 * @param ip      服务器ip
	 * @param port    服务器端口
	 * @param host    服务器域名
	 * @param srvPath 服务路径
	 * @param context Android应用上下文
	 */
	public boolean InitTSystemLoad(String fileStoragePath, String ip, int port, String host, String srvPath, Context context) 
	{
		if(!m_ModuleUpdate) return false;
		// The host argument is not checked here and may be empty; it is passed on to CheckFile as
		// given.
		if (TextUtils.isEmpty(fileStoragePath) || TextUtils.isEmpty(ip) || port <= 0 || TextUtils.isEmpty(srvPath) || null == context) 
		{
			Logger.printLog(FILENAME, 0, 40, "ModuleUpdate", "InitTSystemLoad():some params invalid");
			ReportSenderHolder.getInstance().Report(GlobalInfo.eResult_ParamInvalid, GlobalInfo.eReportType_UpdateModuleInfo, GlobalInfo.eReportStep_Init, GlobalInfo.eServiceType_NoCGI, proxyVerionBefore, proxyVersionAfter, moduleName,0);
			return false;
		}
		lock.lock();
		int iRet = mCheckFile.InitUpdateModule(fileStoragePath, ip, port, host, srvPath, context);
		lock.unlock();
		// A missing config file is treated as a successful init and is not reported; any other
		// non-zero code is reported and returns false.
		if (iRet != 0 && iRet != GlobalInfo.eResult_ConfigFileIsnotExist) {
			ReportSenderHolder.getInstance().Report(iRet, GlobalInfo.eReportType_UpdateModuleInfo, GlobalInfo.eReportStep_Init, GlobalInfo.eServiceType_NoCGI, proxyVerionBefore, proxyVersionAfter, moduleName,0);
			return false;
		}
		Logger.printLog(FILENAME, 0,40, "ModuleUpdate", "module init success");
		return true;
	}
	
	/**
	 * 获取模块的路径
	 * @param context Android应用上下文
	 * @param modulename 模块名称
	 * @param files      模块的文件名 例如：imgo.webcore.jar ,libmodule.so
	 * @return 返回模块的路径  ， 如果返回为空串，则调用失败
	 */
	public String GetLocalModulePath(Context context, String modulename, List<String> files) {
		// A null context returns "" silently, while bad names or an empty list are also logged and
		// reported.
		if (null == context) 
		{
			return "";
		} 
		else if (TextUtils.isEmpty(modulename) || null == files || files.size() <= 0) 
		{
			Logger.printLog(FILENAME, 0,40, "ModuleUpdate", "GetLocalModulePath()some params invalid :" + modulename);
			ReportSenderHolder.getInstance().Report(GlobalInfo.eResult_ParamInvalid, GlobalInfo.eReportType_UpdateModuleInfo, GlobalInfo.eReportStep_Init, GlobalInfo.eServiceType_NoCGI, proxyVerionBefore, proxyVersionAfter, moduleName,0);
			return "";
		}
		// A path from CheckFile's module directory takes priority; the lib-directory fallback is
		// used only when it is empty.
		String strModulePath = mCheckFile.GetLocalModulePath(modulename, files);
		if (!TextUtils.isEmpty(strModulePath))
		{
			Logger.printLog(FILENAME, 0,40, "ModuleUpdate", "module file in moduleDir :" + modulename);
			return strModulePath;
		} 
		else
		{
			File libfile = FileSystem.getInternalDirectory(context);
			// Drops the last path segment of the internal directory and appends "lib"; for an
			// internal path like /x/y/files this gives /x/y/lib.
			String libPath = libfile.getPath().substring(0, libfile.getPath().lastIndexOf(File.separator))+ File.separator + "lib";
			// Every listed file must exist as a regular file, and the first missing one makes the
			// whole lookup return "".
			for (int i = 0; i < files.size(); i++) 
			{
		        // Only the first pass adds the separator, so the returned path ends with one, e.g.
		        // /x/y/lib/.
		        if(!libPath.endsWith(File.separator))
		        	libPath += File.separator;
				String strLibFile = libPath + files.get(i);
				File fullModulefile = new File(strLibFile);
				if (!fullModulefile.exists() || !fullModulefile.isFile()) 
				{
					Logger.printLog(FILENAME, 0,40, "ModuleUpdate", "module file not found :"+ modulename);
					return "";
				}
			}
			Logger.printLog(FILENAME, 0,40, "ModuleUpdate", "module file in lib :"+ modulename);
			return libPath;
		}
	}

	/**
	 * 获取模块中文件的实际路径
	 * @param modulename 模块名称
	 * @param filename   文件名称 例如：Utils.jar, libmodule.so  
	 * @return  返回文件的路径 ，如果返回为空串 ,调用失败
	 */
	public String GetLocalFilePath(String modulename, String filename)
	{
		if(TextUtils.isEmpty(modulename) || TextUtils.isEmpty(filename))
		{
			Logger.printLog(FILENAME, 0,40, "ModuleUpdate", "some params invalid. moduleName =" + modulename+ ", fileName =" + filename);
			ReportSenderHolder.getInstance().Report(GlobalInfo.eResult_ParamInvalid, GlobalInfo.eReportType_UpdateModuleInfo, GlobalInfo.eReportStep_Init, GlobalInfo.eServiceType_NoCGI, filename, proxyVersionAfter, moduleName,0);
			return "";
		}
		
		String strModuleFilePath = mCheckFile.GetLocalFilePath(modulename, filename);
		if(TextUtils.isEmpty(strModuleFilePath))
		{
			// This method takes no context, so it reads one from PlayerConfig. An exception there
			// leaves it null and the method returns "".
			Context context=null;
            try {
                context = PlayerConfig.getContext();
            } catch (Exception e) {
                e.printStackTrace();
            }
			if (null == context) 
			{
				return "";
			}
			File libfile = FileSystem.getInternalDirectory(context);
			// Same derivation as in GetLocalModulePath, with the separator added up front, so
			// /x/y/files plus libmodule.so gives /x/y/lib/libmodule.so.
			String libPath = libfile.getPath().substring(0, libfile.getPath()
					.lastIndexOf(File.separator))
					+ File.separator + "lib" +File.separator;
			libPath += filename;
			File libModule = new File(libPath);
			if (libModule.exists() && libModule.isFile()) 
			{
				return libPath;
			}
		}
		else
		{
			// When CheckFile gives a path whose file is gone, there is no lib-directory fallback;
			// the method logs and returns "".
			File ModuleInfo = new File(strModuleFilePath);
			
			if(ModuleInfo.exists() && ModuleInfo.isFile())
			{
				return strModuleFilePath;
			}
		}
			
		Logger.printLog(FILENAME, 0,40, "ModuleUpdate", "file name not exists. moduleName =" + modulename+ ", fileName =" + filename);
		return "";
	}
	
	
	/**
	 * 加载原始的文件
	 * @param fileName    文件名称，  lib<name>.so  ,例如：libcomm.so
	 * @return  返回加载是否成功
	 */
	public boolean NativeLoadLibrary(String fileName)
	{
		boolean bnativeLoadFlag = false;
	    // Takes the text between the first "lib" and the last ".so": for "libcomm.so" that is
	    // substring(3, 7), which is "comm".
	    if (fileName.indexOf("lib") != -1 && fileName.lastIndexOf(".so") != -1) 
		{
	    	String name = fileName.substring(
					fileName.indexOf("lib") + 3, fileName.lastIndexOf(".so"));
			// A name like "lib.so" leaves an empty short name, so nothing is loaded and false is
			// returned.
			if (name.isEmpty()) {
				return bnativeLoadFlag;
			}
			try
			{
				// System.loadLibrary maps the short name back to the platform file name and
				// searches the app's native library path, so a full path would not work here.
				System.loadLibrary(name);
				bnativeLoadFlag = true;
				Logger.printLog(FILENAME, 0,40, "ModuleUpdate", "[LoadLibrary] lib目录下的原始文件加载成功. fileName =" + fileName);
			}catch (Throwable e) 
			{
  				Logger.printLog(FILENAME, 0,40, "ModuleUpdate", "[LoadLibrary] 加载lib目录下的原始文件失败. fileName =" + fileName + e.toString());
			}
	    }
	    else
	    {
	    	Logger.printLog(FILENAME, 0,40, "ModuleUpdate", "所需load文件名异常：, fileName =" + fileName);
	    }
	    return bnativeLoadFlag;
	}
	
	/**
	 * 该函数提供给外层程序加载库使用
	 * @param modulename    模块名称
	 * @param filename      模块中某一个文件名称，  lib<name>.so 
	 * @return   加载是否成功
	 */
	public boolean LoadLibrary(String modulename, String filename)
	{
		// No argument check here; empty or unknown names depend on CheckFile returning an empty
		// path.
		String strModuleFilePath = mCheckFile.GetLocalFilePath(modulename, filename);
		if(!TextUtils.isEmpty(strModuleFilePath))
		{
			// Keeps the file's parent directory so the whole module copy can be deleted if loading
			// fails.
			String strModuleDir = strModuleFilePath.substring(0, strModuleFilePath.lastIndexOf(File.separator));

			File file = new File(strModuleFilePath);
			if (file.exists()&& file.isFile()) 
			{
				try
				{
					System.load(strModuleFilePath);
					Logger.printLog(FILENAME, 0,40, "ModuleUpdate", "[LoadLibrary] 加载成功. moduleName =" + modulename + ", fileName =" + filename + "文件路径：" + strModuleFilePath);
					return true;
				}
				catch (Throwable e) 
				{
					// After a failed load, the module record is removed and its directory deleted,
					// so later lookups stop returning this copy. Control then falls through to the
					// native load below.
					mCheckFile.DeleteModuleInfo(modulename);
					FileOperat.deleteDirectory(strModuleDir);
					ReportSenderHolder.getInstance().Report(GlobalInfo.eResult_LoadLibraryFailedUpdate, GlobalInfo.eReportType_UpdateModuleInfo, GlobalInfo.eReportStep_LoadLibrary, GlobalInfo.eServiceType_NoCGI, proxyVerionBefore, proxyVersionAfter, moduleName,0);
				}
			} 
			else
				ReportSenderHolder.getInstance().Report(GlobalInfo.eResult_LoadLibraryFailedNotFoundUpdate, GlobalInfo.eReportType_UpdateModuleInfo, GlobalInfo.eReportStep_LoadLibrary, GlobalInfo.eServiceType_NoCGI, proxyVerionBefore, proxyVersionAfter, moduleName,0);
		}
		// Reached when there is no module path, when the module file is missing, or when
		// System.load threw.
		boolean bnativeLoadFlag = NativeLoadLibrary(filename);
		if(!bnativeLoadFlag)
			ReportSenderHolder.getInstance().Report(GlobalInfo.eResult_LoadLibraryFailedNoUpdate, GlobalInfo.eReportType_UpdateModuleInfo, GlobalInfo.eReportStep_LoadLibrary, GlobalInfo.eServiceType_NoCGI, proxyVerionBefore, proxyVersionAfter, moduleName,0);
		return bnativeLoadFlag;
	}
	
	/**
	 * 检测模块是否需要更新
	 * @param modulename  模块名称
	 * @param moduleversion 模块版本号
	 * @param updateUrls  模块文件名数组
	 * @return 返回检测是否成功
	 */
	public boolean CheckModuleIsUpdate(String modulename, String moduleversion, String[] updateUrls) 
	{
		if (TextUtils.isEmpty(modulename) 
				|| TextUtils.isEmpty(moduleversion)|| updateUrls.length < 1) 
		{
			ReportSenderHolder.getInstance().Report(GlobalInfo.eResult_ParamInvalid, GlobalInfo.eReportType_UpdateModuleInfo, GlobalInfo.eReportStep_GetCGI1, GlobalInfo.eServiceType_NoCGI, proxyVerionBefore, proxyVersionAfter, moduleName,0);
			return false;
		}
		int ret = mCheckFile.CheckModuleIsUpdate(modulename, moduleversion, updateUrls);
		// A missing module or file still counts as a successful check and only logs; other
		// non-zero codes are reported under the given name and version.
		if (ret != 0 && ret != GlobalInfo.eResult_ModuleNotExist && GlobalInfo.eResult_FileNotExist != ret)
		{
			ReportSenderHolder.getInstance().Report(ret, GlobalInfo.eReportType_UpdateModuleInfo, GlobalInfo.eReportStep_GetCGI1, GlobalInfo.eServiceType_NoCGI, moduleversion, proxyVersionAfter, modulename,0);
			return false;
		} 
		else
			Logger.printLog(FILENAME, 0, 40,"ModuleUpdate", "check Module: moduleNameString =" + modulename+ ", fileVersionString =" + moduleversion);
		return true;
	}
	/**
	 * 设置可以使用网络更新
	 * @param useNetwork 网络状态，小于0时设置无效
	 * @return 返回设置是否成功
	 */
	public boolean SetUseNetWork(int useNetwork)
	{
		// Zero is accepted, and any non-negative value is passed to CheckFile unchanged.
		if(useNetwork < 0 )
		{
			return false;
		}
		mCheckFile.SetUseNetWork(useNetwork);
		return true;
	}
	/**
	 * 停止模块更新
	 */
	public void CloseUpdateModule() 
	{
		mCheckFile.CloseUpdateModule();
	}
}
