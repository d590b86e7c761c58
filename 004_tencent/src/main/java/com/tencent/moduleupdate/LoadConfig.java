/*
 * Keeps module update state in memory and saves it to disk: a LocalInfo of device and app facts, a
 * LocalConfigDesc read from and written to the config file by Java object serialization, and a map
 * of per-module records. SaveLocalInfo fills LocalInfo once, ReadConfigFile loads the saved
 * LocalConfigDesc, and CheckConfigFile compares the two. UpdateConfigFileInfo changes one module's
 * record, stamps LocalInfo values into the config and writes it back. A failed read sets
 * mLocalConfigDesc to null, after which the check, update and delete methods stop early.
 */
package com.tencent.moduleupdate;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.dmproxy.logic.SdkConfig;
import com.tencent.qqlive.mediaplayer.config.PlayerConfig;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.SystemInfo;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class LoadConfig {
	/**
	 * Set to true only at the end of a SaveLocalInfo run in which nothing threw; once true, every
	 * later call returns at once.
	 */
	private boolean isInitConfig = false;
	private static final String FILENAME = "LoadConfig.java";
	
	public LocalInfo mLocalInfo = null;
	/**
	 * Replaced by ReadConfigFile on success and set to null on any read failure, so it can be null
	 * between calls.
	 */
	public LocalConfigDesc mLocalConfigDesc = null;
	/**
	 * Kept apart from mLocalConfigDesc.getModules(): UpdateConfigFileInfo looks modules up here
	 * and puts the updated record into both maps, while DeleteModuleInfo removes only from the
	 * config's map.
	 */
	public Map<String, LocalInfoRecord> mLocalInfoRecordMap = null;
	
	private Context mContext;
	public LoadConfig()
	{
		mLocalInfo = new LocalInfo();
		mLocalConfigDesc = new LocalConfigDesc();
		mLocalInfoRecordMap = new HashMap<String, LocalInfoRecord>();
	}
	/**
	 * Call this before SaveLocalInfo so the context-based fields (device ID, market ID, IMEI,
	 * IMSI, MAC) get filled; SaveLocalInfo skips them when the context is null and does not run
	 * again after it succeeds.
	 */
	public void SetContext(Context context)
	{
		mContext = context;
	}
	
	/**
	 * 读取配置文件
	 * @param configFileNameString (配置文件目录 + 配置文件的名字)
	 * @return
	 * 		0:成功
	 * 		其他失败
	 */
	public synchronized int ReadConfigFile(String configFileNameString)
	{
		if (TextUtils.isEmpty(configFileNameString))
		{
			Logger.printLog(FILENAME, 0, 40, GlobalInfo.TAG, "config file path is null");
			return GlobalInfo.eResult_ConfigFilePathInvalid;
		}
		ObjectInputStream objectInputStream = null;
		FileInputStream fileInputStream = null;
		// StreamCorruptedException and FileNotFoundException are subclasses of IOException, so
		// they must come before its catch to get their own codes.
		try {
			fileInputStream = new FileInputStream(configFileNameString);
			// If this constructor throws, only the file stream exists, which is why each catch
			// closes fileInputStream.
			objectInputStream = new ObjectInputStream(fileInputStream);
			// A file holding some other type throws ClassCastException, which the Throwable catch
			// turns into eResult_ReadConfigFileFailed.
			mLocalConfigDesc = (LocalConfigDesc) objectInputStream.readObject();
		} catch (StreamCorruptedException e) {
			// 读取流非法
			e.printStackTrace();
			closeQuietly(fileInputStream);
			mLocalConfigDesc = null;
			return GlobalInfo.eResult_ReadStreamFailed;
		} catch (FileNotFoundException e) {
			// 没有找到配置文件
			e.printStackTrace();
			closeQuietly(fileInputStream);
			mLocalConfigDesc = null;
			return GlobalInfo.eResult_ConfigFileNotFound;
		} catch (ClassNotFoundException e) {
			// 数据异常
			e.printStackTrace();
			closeQuietly(fileInputStream);
			mLocalConfigDesc = null;
			return GlobalInfo.eResult_ConfigFileDataInvalid;
		} catch (IOException e) {
			// 读取配置文件失败
			e.printStackTrace();
			closeQuietly(fileInputStream);
			mLocalConfigDesc = null;
			return GlobalInfo.eResult_ReadConfigFileFailed;
		}
		catch (Throwable e)
		{
			// 未知错误
			closeQuietly(fileInputStream);
			mLocalConfigDesc = null;
			return GlobalInfo.eResult_ReadConfigFileFailed;
		}
		try {
			// Closing the object stream also closes the file stream under it; if the close fails,
			// the object just read is dropped even though the read worked.
			objectInputStream.close();
			Logger.printLog(FILENAME, 0, 40, GlobalInfo.TAG, "ReadConfigFile():read config file success path:" + configFileNameString);
			return GlobalInfo.eResult_Success;
		} catch (IOException e) {
			// 文件IO流关闭错误
			e.printStackTrace();
			mLocalConfigDesc = null;
			return GlobalInfo.eResult_FileIOCloseFailed;
		}catch (Throwable e)
		{
			// 未知错误
			mLocalConfigDesc = null;
			return GlobalInfo.eResult_FileIOCloseFailed;
		}
	}
	
	/**
	 * 本地配置文件写入
	 * @param configFileNameString(配置文件目录+文件名)
	 * @return
	 * 	0:成功
	 * 	错误码：失败
	 */
	public synchronized int WriteConfigFile(String configFileNameString)
	{
		if (TextUtils.isEmpty(configFileNameString))
		{
			Logger.printLog(FILENAME, 0, 40, GlobalInfo.TAG, "config file path is null");
			return GlobalInfo.eResult_ConfigFilePathInvalid;
		}
		
		File file = new File(configFileNameString);
		// An existing regular file is deleted so the new one is written fresh; a directory at this
		// path is left alone, and opening it below then fails with FileNotFoundException.
		if (file.exists() && file.isFile())
		{
			try {
				file.delete();
			} catch (Exception e) {
				return GlobalInfo.eResult_FileDeleteFailed;
			}
		}
		
		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(configFileNameString);
			ObjectOutputStream oos = new ObjectOutputStream(fos); 
			// Serializes the whole current mLocalConfigDesc, so in-memory changes, including
			// removals by DeleteModuleInfo, reach disk only through this call.
			oos.writeObject(mLocalConfigDesc);  
			oos.flush();  
			Logger.printLog(FILENAME, 0, 40, GlobalInfo.TAG, "WriteConfigFile():write config file success");
			oos.close(); 
			return GlobalInfo.eResult_Success;
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			Logger.printLog(FILENAME, 0, 40, GlobalInfo.TAG, "WriteConfigFile():config file path Invalid, path:" + configFileNameString);
			// Here FileNotFoundException means the path could not be opened for writing, as when
			// its directory does not exist.
			return GlobalInfo.eResult_ConfigFilePathInvalid;
		}  
        catch (Exception e)
        {
        	Logger.printLog(FILENAME, 0, 40, GlobalInfo.TAG, "WriteConfigFile():write config file failed, path:" + configFileNameString);
        	// 写入配置错误
			e.printStackTrace();
			// The stream is released, but a partly written file stays on disk.
			closeQuietly(fos);
			return GlobalInfo.eResult_WriteConfigFileFailed;
		} 
	}

	/**
	 * Closes a stream while ignoring null and any IOException, so error paths can release it
	 * without changing the code they return.
	 */
	private static void closeQuietly(Closeable c)
	{
		if (c != null)
		{
			try
			{
				c.close();
			}
			catch (IOException ignored)
			{
			}
		}
	}
	
	/**
	 * 更新本地文件信息
	 * @param moduleNameString
	 * @param moduleSize
	 * @param moduleVersionString
	 * @param moduleMD5String
	 * @return
	 * 		0:成功
	 * 		错误码：失败
	 */
	public int UpdateConfigFileInfo(String moduleNameString, int moduleSize, String moduleVersionString, 
			String moduleMD5String)
	{
		// A null mLocalConfigDesc, as after a failed ReadConfigFile, counts as an invalid
		// parameter here.
		if (TextUtils.isEmpty(moduleNameString) || TextUtils.isEmpty(moduleVersionString) || 
				TextUtils.isEmpty(moduleMD5String) || mLocalConfigDesc == null) {
			Logger.printLog(FILENAME, 0, 40, GlobalInfo.TAG, "config file path is null");
			return GlobalInfo.eResult_InvalidParam;
		}
		// 应用版本号
		mLocalConfigDesc.setAppVersionString(mLocalInfo.getAppVersionNameString());
		// 应用Build号
		mLocalConfigDesc.setAppBuildString(mLocalInfo.getAppVersionBuildString());
		// SDK版本号
		mLocalConfigDesc.setsDKVersionString(mLocalInfo.getSdkVersionString());
		// 模块存储目录
		mLocalConfigDesc.setModuleDirectoryString(mLocalInfo.getFileStoragePathString());
		//配置文件更新版本号
		mLocalConfigDesc.setDatFileVersionString(GlobalInfo.g_UpdateModuleVersion);
		// By this point the config already carries the current app version, build, SDK version,
		// storage path and update module version, the values CheckConfigFile compares, even if the
		// lookup below fails.
		LocalInfoRecord localInfoRecord = getLocalInfoRecordMap().get(moduleNameString);
		if(localInfoRecord == null)
		{
			Logger.printLog(FILENAME, 0, 40, GlobalInfo.TAG, "UpdateConfigFileInfo():module not exist, erro:" +GlobalInfo.eResult_ModuleNotExist);
			return GlobalInfo.eResult_ModuleNotExist;
		}
		localInfoRecord.setModuleSize(moduleSize);
		localInfoRecord.setModuleVersionString(moduleVersionString);
		localInfoRecord.setModuleMD5String(moduleMD5String);
		// Name and version are joined by an underscore, so module "abc" at version "2.1" gets
		// "abc_2.1".
		localInfoRecord.setRelativePathString(moduleNameString + "_" + moduleVersionString);
		localInfoRecord.setIsUpdateOver(true);
		Map<String, LocalFileInfo> localFileInfoMapMap = localInfoRecord.getFileInfosMap();
		// The record's size, version, MD5 and path are already set when this returns
		// eResult_FileNotExist, and nothing is written to disk in that case.
		if(localFileInfoMapMap == null || localFileInfoMapMap.size() <= 0)
		{
			// 模块中没有文件数据
			Logger.printLog(FILENAME, 0, 40, GlobalInfo.TAG, "UpdateConfigFileInfo():file not exist, erro:" +GlobalInfo.eResult_FileNotExist);
			return GlobalInfo.eResult_FileNotExist;
		}
		for (String fileNameString : localFileInfoMapMap.keySet())
		{
			LocalFileInfo localfileFileInfo = localFileInfoMapMap.get(fileNameString);
			localfileFileInfo.setFileVersionString(moduleVersionString);
			localFileInfoMapMap.put(fileNameString, localfileFileInfo);
		}
		localInfoRecord.setFileInfosMap(localFileInfoMapMap);
		getLocalInfoRecordMap().put(moduleNameString, localInfoRecord);
		mLocalConfigDesc.getModules().put(moduleNameString, localInfoRecord);
		//写入配置文件
		int iRet = WriteConfigFile(mLocalInfo.getFileStoragePathString() + GlobalInfo.g_ConfigFileName);
		if (iRet != GlobalInfo.eResult_Success)
		{
			iRet = WriteConfigFile(mLocalInfo.getFileStoragePathString() + GlobalInfo.g_ConfigFileName);
		}
		
		return iRet;
	}
	
	/**
	 * 校验配置文件  是否更新  应用版本号  Build号
	 * @return
	 * 		0:成功
	 * 		错误码：失败
	 */
	public int CheckConfigFile()
	{
		try
		{
			if(mLocalConfigDesc == null)
				return GlobalInfo.eResult_ConfigInfoInvalid;
			// Only the first mismatch is reported: a config whose file version matches but whose
			// app version differs returns eResult_AppVersionError (288), even if its build also
			// differs.
			if (!mLocalConfigDesc.getDatFileVersionString().equals(GlobalInfo.g_UpdateModuleVersion))
			{
				return GlobalInfo.eResult_ModuleUpdateVersionError;
			}
			else if (!mLocalConfigDesc.getAppVersionString().equals(mLocalInfo.getAppVersionNameString()))
			{
				return GlobalInfo.eResult_AppVersionError;
			}
			else if (!mLocalConfigDesc.getAppBuildString().equals(mLocalInfo.getAppVersionBuildString()))
			{
				return GlobalInfo.eResult_AppBuildError;
			}
			else if (!mLocalConfigDesc.getsDKVersionString().equals(mLocalInfo.getSdkVersionString()))
			{
				return GlobalInfo.eResult_SDKVersionError;
			}
			else
			{
				return GlobalInfo.eResult_Success;
			}
		}
		catch(Exception e)
		{
			// A null stored string makes equals throw and lands here; a null LocalInfo value only
			// produces a mismatch code.
			return GlobalInfo.eResult_CheckConfigFileUnknowError;
		}
	}
	/**
	 * 删除模块信息
	 * @param moduleNameString
	 */
	public void DeleteModuleInfo(String moduleNameString)
	{
		if(mLocalConfigDesc == null)
			return;
		Map<String, LocalInfoRecord>moduleDescMap = mLocalConfigDesc.getModules();
		// An unknown name does nothing; mLocalInfoRecordMap keeps the record, and the file on disk
		// changes only when WriteConfigFile runs.
		if(!moduleDescMap.isEmpty())
		{
			Logger.printLog(FILENAME, 0, 40, GlobalInfo.TAG, "删除模块：" + moduleNameString);
			moduleDescMap.remove(moduleNameString);
		}
	}
	
	public LocalConfigDesc getLocalConfigDesc()
	{
		return mLocalConfigDesc;
	}
	public void setLocalConfigDesc(LocalConfigDesc localConfigDesc)
	{
		mLocalConfigDesc = localConfigDesc;
	}
	
	public LocalInfo getLocalInfo() {
		return mLocalInfo;
	}
	public void setLocalInfo(LocalInfo localInfo) {
		mLocalInfo = localInfo;
	}
	
	public Map<String, LocalInfoRecord> getLocalInfoRecordMap() {
		return mLocalInfoRecordMap;
	}
	public void setLocalInfoRecordMap(
			Map<String, LocalInfoRecord> localInfoRecordMap) {
		mLocalInfoRecordMap = localInfoRecordMap;
	}
	
	public void SaveLocalInfo()
	{
		try
		{
			// After one full run this returns at once, so values such as the random number and
			// GUID stay fixed for the object's life.
			if(isInitConfig)
			{
				return;
			}
			if(mContext != null)
			{
				//设备ID
				getLocalInfo().setDeviceIDString(SystemInfo.getAndroidId(mContext));
				// 市场渠道号
				getLocalInfo().setMarketIDString(String.valueOf(SystemInfo.getChannelId(mContext)));
			}
			
			// The model is URL-encoded as UTF-8 for the device type; if encoding throws, a fixed
			// marker string is stored instead.
			String strTmp = Build.MODEL;
			try {
				strTmp = URLEncoder.encode(strTmp.toString(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				strTmp = "encodeErr";
			}
			catch (Throwable e)
			{
				e.printStackTrace();
				strTmp = "unKnownException";
			}
			
			getLocalInfo().setoSTypeString("2");
			getLocalInfo().setOsVersion(String.valueOf(Build.VERSION.SDK_INT));
			// 平台类型
			getLocalInfo().setpTypeString("12");
			// 播放器SDK版本号
			getLocalInfo().setSdkVersionString("V2.0.101.0001");
			// 设备型号
			getLocalInfo().setDeviceTypeString(strTmp);
			// cgi协议版本号
			getLocalInfo().setcGIVersionString("1");
			// App的ID
			getLocalInfo().setAppIDString("");
			// 设置GUID
			getLocalInfo().setGuidString(PlayerConfig.getSelfGuid());
			//设置IMEI
			if(mContext != null)
			{
				// With no context, these three and the two earlier context fields keep their
				// previous values.
				getLocalInfo().setImeiString(SystemInfo.getDeviceId(mContext));
				//设置IMSI
				getLocalInfo().setImsiString(SystemInfo.getSubscriberId(mContext));
				//设置MAC
				getLocalInfo().setMacString(SystemInfo.getMacAddress(mContext));
			}
			// 设置cpu核数
			getLocalInfo().setNumofcpucoreString(String.valueOf(SystemInfo.getCpuCoreCount()));
			// 设置cpu频率
			getLocalInfo().setCpufreqString(String.valueOf(SystemInfo.getCurrentCpuFreq() / 1000L));
			// 设置cpu架构
			getLocalInfo().setCpuarchString(String.valueOf(SystemInfo.getCpuClass()));
			// 设置Random数
			getLocalInfo().setRandnum(String.valueOf(Math.random()));
			// 设置设备型号
			try {
				// If encoding fails here, modelString keeps its previous value, unlike the device
				// type, which gets a marker.
				getLocalInfo().setModelString(URLEncoder.encode(Build.MODEL, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
			//设置系统版本号
			getLocalInfo().setSysverString(Build.VERSION.RELEASE);
			// 设置qq
			getLocalInfo().setQqString(PlayerConfig.getQqLog());
			//设置Platform字段
			getLocalInfo().setPlatformString(String.valueOf(SdkConfig.getPlatform()));
			//设置sdtform字段
			getLocalInfo().setSdtformString(SdkConfig.getSdtfrom());
			
			
			// Reached only when nothing above threw; a Throwable from any unguarded call skips to
			// the log below and leaves the flag false, so the next call runs the whole fill again.
			isInitConfig = true;
		}
		catch(Throwable e)
		{
			Logger.printLog(FILENAME, 0, 40, GlobalInfo.TAG, "初始化本地信息失败：" + e.toString());
		}
	}
}
