/*
 * Resolves and loads native module files by asking a ModuleManager store for an upgraded copy
 * first, then falling back to the lib directory that sits beside the app's internal directory.
 * setEnabled must turn the switch on before init does anything, since init otherwise returns false
 * without touching the store. loadSoFile tries the store's file with System.load and, if that
 * fails, falls back to loadLibrary by short name. Each failure path sends a numeric code through
 * ReportSenderHolder, and checkModule passes a version change to the store.
 */
package com.tencent.moduleupdate;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import pi.android.FileSystem;
import com.tencent.qqlive.mediaplayer.config.PlayerConfig;
import com.tencent.qqlive.mediaplayer.utils.Logger;

public class ModuleManager2
{
	/**
	 * Guards only the store.init call; no other method here takes it.
	 */
	private Lock lock = new ReentrantLock();
	/**
	 * Passed as the module, file and version fields of this class's error reports.
	 */
	private String moduleName = "";
	private String fileName = "";
	private String fileVersion = "";

	/**
	 * Starts false, so init refuses until setEnabled turns it on.
	 */
	private boolean enabled = false;//模块升级开关

	private ModuleManager store;

	public ModuleManager getStore() {
		return store;
	}

	public void setEnabled(boolean qqliveOptionSwitch, boolean qqMangoOptionSwitch) {
		// Either switch being true is enough to enable module updates.
		enabled = qqliveOptionSwitch || qqMangoOptionSwitch;
	}

	public ModuleManager2()
	{
		store = new ModuleManager();
	}
	/**
	* @Description: 初始化函数
	* @param moduleName
	* @param fileName
	* @param fileSize
	* @param fileMD5
	* @param fileVersion
	* @param context
	* @return boolean
	*/
	public boolean init(String moduleName,String fileName,int fileSize,String fileMD5, String fileVersion,Context context)
	{
		  if(!enabled){
			   return false;
		   }
		  
		// fileMD5 is not checked here, so it may reach the store empty.
		if((!TextUtils.isEmpty(moduleName))&&
			(!TextUtils.isEmpty(fileName))&&
			(fileSize > 0)&&
			(!TextUtils.isEmpty(fileVersion))&&
			(null != context))
		{
			 lock.lock();
		     int ret = store.init(moduleName, fileName, fileSize, fileMD5, fileVersion, context);
			 lock.unlock();
			 // The store codes 0 and 280 both count as success; any other code is reported
			 // unchanged as the report code.
			 if(0 != ret && 280 != ret)
			 {						 
				 ReportSenderHolder.getInstance().reportAsync(ret,2,1,0,fileName,fileVersion,moduleName,0);	
				 return false;
			 }
			 
			 Logger.printLog("TSystemLoad.java", 0, 40, "ModuleUpdate","module init success");
			 return true;
		}
		else
		{		
			Logger.printLog("TSystemLoad.java", 0, 40, "ModuleUpdate","InitTSystemLoad():some params invalid");
			
			// Parameter failures use code 259, the same code the other validation checks in this
			// class report.
			ReportSenderHolder.getInstance().reportAsync(259, 2,
												 1, 0,
												 this.fileName,this.fileVersion,this.moduleName,0);
			return false;
		}
	}

	/**
	* @Description: 获取本地模块的根目录
	* @param context
	* @param moduleName
	* @param fileNames
	* @return String
	*/

	public String getLocalModulePath(Context context,String moduleName,List<String> fileNames)
	{
		    //入参校验
		    if(null == context)
		    {
		    	return "";
		    }
		    
		   // At least one file name is required, because the lib fallback below checks each listed
		   // file.
		   if(TextUtils.isEmpty(moduleName) || null == fileNames || fileNames.size() < 1){
			   Logger.printLog("TSystemLoad.java", 0, 40,"ModuleUpdate", "GetLocalModulePath()some params invalid :" +moduleName);
			   ReportSenderHolder.getInstance().reportAsync(259, 2,
							 1, 0,
							 fileName,fileVersion,moduleName,0);
			   
			   return "";
		   }
		   
		   // A non-empty store path is returned as is, without checking whether the files exist.
		   String path = store.getModulePathWithFiles(moduleName, fileNames);
		   if(!TextUtils.isEmpty(path)){
			 //so库在私有目录
			    Logger.printLog("TSystemLoad.java", 0, 40,"ModuleUpdate", "module file in moduleDir :" + moduleName);
			   
				return path;
			    
			   
		   }else{
			    
			   //so库不在私有目录，查找是否在lib目录
			   	File dir = FileSystem.getInternalDirectory(context);
				// Drops the last segment of the internal directory; for example /a/b/files gives
				// /a/b, and libPath becomes /a/b/lib.
				String pkgPath = dir.getPath().substring(0, dir.getPath().lastIndexOf(File.separator));
				String libPath = pkgPath + File.separator + "lib";
				
				for (int i = 0; i < fileNames.size(); i++) {
					// Only the first pass adds the trailing separator; later passes find it
					// already there.
					if(!libPath.endsWith(File.separator))
					 {
						 libPath = libPath + File.separator;
					 }
					String filePath = libPath + fileNames.get(i);
					File file = new File(filePath);
				   // Every listed name must be a regular file; the first one missing makes the
				   // whole lookup return "".
				   if(!file.exists() || !file.isFile()){
					 //没有找到this module base so库
					   Logger.printLog("TSystemLoad.java", 0, 40,"ModuleUpdate", "module file not found :" + moduleName);
					 
					return "";  
				 }
				}
				   
				 Logger.printLog("TSystemLoad.java", 0, 40,"ModuleUpdate", "module file in lib :" + moduleName);
					// The lib path is returned with a trailing separator.
					return libPath;
			   
		   }
		   
	}

	/**
	* @Description: 获取本地主文件路径，主文件不存在返回空字符串
	* @param moduleName
	* @param fileName
	* @return String
	*/
	public String getLocalFilePath(String moduleName,String fileName)
	{
		if(TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(fileName))
		{
			Logger.printLog("TSystemLoad.java", 0, 40,"ModuleUpdate", "some params invalid. moduleName =" +moduleName+", fileName ="+fileName);
			
			ReportSenderHolder.getInstance().reportAsync(259,2,
					1,0,
					fileName,fileVersion,moduleName,0);
			
			return "";
		}

		// When the store gives no path, the Context comes from PlayerConfig; an exception there is
		// printed and handled as a missing context.
		String path = store.getModuleFilePath(moduleName, fileName);
		String filePath="";
		if(TextUtils.isEmpty(path))
		{
			Context m_context = null;
			try {
				m_context = PlayerConfig.getContext();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(m_context == null){
			     return "";
			}
			
			File dir = FileSystem.getInternalDirectory(m_context);
			String pkgPath = dir.getPath().substring(0, dir.getPath().lastIndexOf(File.separator));
			// Uses the same lib directory derivation as getLocalModulePath, but adds the separator
			// directly.
			String libPath = pkgPath + File.separator + "lib"+File.separator;
			filePath = libPath+fileName;
			File file = new File(filePath);
		       if(!file.exists() || !file.isFile()){
				//没有找到this module base so库
				Logger.printLog("TSystemLoad.java", 0, 40,"ModuleUpdate", "file name not exists. moduleName =" +moduleName+", fileName ="+fileName );
				return "";
			}
		}else{//升级后，取私有目录so库
			// An upgraded path must point to a regular file; this branch does not fall back to the
			// lib directory.
			File file = new File(path);
			if(file.exists() && file.isFile())
			{
				return path;
			}
			Logger.printLog("TSystemLoad.java", 0, 40,"ModuleUpdate", "file name not exists. moduleName =" +moduleName+", fileName ="+fileName );
			return "";
		}
		return filePath;
	}

	/**
	 * @Description: 加载lib下so库
	 * @param fullFileName
	 * @return boolean
	 */
	public boolean loadLibrary(String fullFileName)
	{
		//验证文件
		if((fullFileName.indexOf("lib") == -1) || (fullFileName.lastIndexOf(".so") == -1))
		{
			Logger.printLog("TSystemLoad.java", 0, 40,"ModuleUpdate", "所需load文件名异常：, fileName ="+fullFileName);
			return false;
		}

		//截取文件名不包括扩展名
		String fileName = fullFileName.substring(fullFileName.indexOf("lib")+3,fullFileName.lastIndexOf(".so"));
		// Keeps the text between the first "lib" and the last ".so", the form System.loadLibrary
		// expects; "libfoo.so" gives "foo", and "lib.so" gives "" and returns false.
		if(fileName.isEmpty())
		{
			return false;
		}

		// Catching Throwable covers link errors, so a failed load returns false instead of
		// throwing.
		try
		{
			//load文件
			System.loadLibrary(fileName);

			Logger.printLog("TSystemLoad.java", 0, 40,"ModuleUpdate", "[LoadLibrary] lib目录下的原始文件加载成功. fileName ="+fullFileName);
		
			return true;
		}
		catch(Throwable e)
		{
			Logger.printLog("TSystemLoad.java", 0, 40,"ModuleUpdate", "[LoadLibrary] 加载lib目录下的原始文件失败. fileName ="+fullFileName+e.toString());
			
			return false;
		}
	}

	/**
	 * @Description: 加载so库
	 * @param moduleName 模块名称
	 * @param fileName so文件名称
	 * @return boolean
	 */
	public boolean loadSoFile(String moduleName,String fileName)
	{
		String path = store.getModuleFilePath(moduleName, fileName);
		if(!TextUtils.isEmpty(path))
		{
			// The parent folder of the upgraded file, used only to remove the module folder when
			// loading fails.
			String filePath = path.substring(0, path.lastIndexOf(File.separator));
			File file = new File(path);
			if(file.exists() && file.isFile())
			{
				try
				{
					//load文件
					System.load(path);

					Logger.printLog("TSystemLoad.java", 0, 40,"ModuleUpdate", "[LoadLibrary] 加载成功. moduleName ="+moduleName+", fileName ="+fileName+"文件路径："+path);
				
					return true;
				}
				catch(Throwable e)
				{
					// On a failed System.load the store's config for the module is reset, the
					// folder is passed to FileUtils.deleteFolder, code 295 is reported, and
					// control falls through to the fallback.
					store.setConfigPath(moduleName);
					//删除模块目录
					FileUtils.deleteFolder(filePath);
					
					ReportSenderHolder.getInstance().reportAsync(295,2,
							3,0,this.fileName,fileVersion,moduleName,0);					
				}
			}
			else
			{
				// A store path whose file is missing reports 297 and then also falls through to
				// the fallback.
				ReportSenderHolder.getInstance().reportAsync(297,2,
						3,0,this.fileName,fileVersion,moduleName,0);
			}
		}

		//私有目录加载失败时，尝试加载原始so
		boolean bRet = loadLibrary(fileName);//尝试原始so
		// Code 292 is reported only when the fallback also fails; the fallback requires fileName
		// to contain "lib" and ".so".
		if(!bRet)
		{
			ReportSenderHolder.getInstance().reportAsync(292,2,
					3,0,this.fileName,fileVersion,moduleName,0);
		}

		return bRet;
	}

	/**
	* @Description: 检测模块
	* @param moduleNameString
	* @param fileVersionString
	* @param exportFunctions
	* @return boolean
	*/
	public boolean checkModule(String moduleNameString,String fileVersionString,String[] exportFunctions)
	{
		//入参校验
		if(TextUtils.isEmpty(moduleNameString) || TextUtils.isEmpty(fileVersionString) || exportFunctions.length < 1)
			{
				// Validation failures report code 259 with step value 4.
				ReportSenderHolder.getInstance().reportAsync(259,2,
						4,0,fileName,fileVersion,moduleName,0);

				return false;
			}

		// Besides 0, the store codes 283 and 281 are also accepted as success.
		int ret = store.changeModuleVersion(moduleNameString, fileVersionString, exportFunctions);
		if(0 != ret && 283 != ret 
				&& 281 != ret)
		{
			ReportSenderHolder.getInstance().reportAsync(ret,2,
							 4,0,fileVersionString,fileVersion,moduleNameString,0);

			return false;
		}

		Logger.printLog("TSystemLoad.java", 0, 40,"ModuleUpdate", "check Module: moduleNameString ="+moduleNameString+", fileVersionString ="+fileVersionString);
		
		return true;
	}
}
