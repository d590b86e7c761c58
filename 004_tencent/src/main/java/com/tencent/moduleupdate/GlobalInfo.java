/*
 * Shared constants for the module update code: short result codes that LoadConfig returns from its
 * int methods, int codes for report types, report steps and service types, and fixed limits, names
 * and timings. A caller compares a returned code with eResult_Success (0) and treats any other
 * value as the reason for failure. The result codes fall into bands by stage: config and load
 * codes from 257 up, HTTP codes from 4097 up, and unzip codes from 28672 up.
 */
package com.tencent.moduleupdate;

/**
 * Every member is a public static final constant, so the class is used only through its static
 * names.
 */
public class GlobalInfo {
	/**
	 * 错误码定义
	 */
	// 通用
	public final static short eResult_Success = 0;						// 成功										

	/**
	 * All eResult codes are short, so a new code must be 32767 or less or its literal will not
	 * compile; LoadConfig's int-returning methods widen them unchanged.
	 */
	public final static short eResult_UnkownError = 1;					// 未知错误									 
	
	public final static short eResult_InvalidParam = 2;					// 参数非法							
	
	public final static short eResult_MallocSpaceFailed = 3;			// 动态分配内存失败							
	
	// 初始化
	public final static short eResult_InitSystemConfigParamInvalid = 257;	// 初始化系统配置 参数非法					 
	
	public final static short eResult_GetLocalModulePathParamInvalid = 258;	// 获取模块本地路径 参数非法					
	
	public final static short eResult_ParamInvalid = 259;					// 参数非法								
	
	// 读取配置文件
	public final static short eResult_ReadConfigFileFailed = 262;	// 读取配置文件失败							
	
	/**
	 * ReadConfigFile and WriteConfigFile both return this for a null or empty path, and
	 * WriteConfigFile also returns it when the output file can't be opened.
	 */
	public final static short eResult_ConfigFilePathInvalid = 263;	// 配置文件路径非法							 
	
	public final static short eResult_ReadStreamFailed = 264;		// 读取配置文件流失败						
	
	public final static short eResult_ConfigFileNotFound = 265;		// 读取配置文件没有找到					
	
	/**
	 * ReadConfigFile returns this when closing fails after a read that worked, and it also drops
	 * the loaded config in that case.
	 */
	public final static short eResult_FileIOCloseFailed = 266;		// 文件IO流关闭错误							 		
	
	public final static short eResult_ConfigFileDataInvalid = 267;	// 配置文件数据异常						  
	
	public final static short eResult_ReadConfigFileUnknowError = 268;	// 读取配置文件未知错误						
	
	public final static short eResult_LocalInfoInfoInvalid = 269;	// 本地配置信息异常							 
	
	public final static short eResult_InvalidURLAddress = 270;		// 非法的地址												   
	public final static short eResult_FileDeleteFailed = 271;		// 删除文件失败	
	public final static short eResult_DirDeleteFailed = 272;		// 删除目录失败
	public final static short eResult_CreateDirFailed = 273;		// 创建目录失败
	public final static short eResult_FileDirNotExist = 274;		// 文件目录不存在
	public final static short eResult_JSONParseFailed = 275;		// JSONSTring到模块配置转化错误
	public final static short eResult_ReadFileFailed = 276;			// 读取文件失败
	public final static short eResult_WriteDownloadFileFailed = 277;// 写入下载文件失败
	public final static short eResult_CreateFileFailed = 278;		// 创建文件失败
	public final static short eResult_FileCheckFailed = 279;		// 文件校验失败
	public final static short eResult_ConfigFileIsnotExist = 280;	// 配置文件不存在
	public final static short eResult_FileNotExist = 281;			// 文件不存在
	public final static short eResult_FileNotInModule = 282;		// 非模块文件
	public final static short eResult_ModuleNotExist = 283;			// 模块不存在
	public final static short eResult_WriteConfigFileFailed = 284;	// 写入配置文件失败
	public final static short eResult_ModuleVersionError = 285;		// 文件版本更新
	public final static short eResult_JSONInValid = 286;			// JSON字符串非法
	public final static short eResult_ConfigInfoInvalid = 287;		// 配置信息非法
	/**
	 * CheckConfigFile compares file version (291), app version (288), build (289) and SDK version
	 * (290) in that order and reports only the first mismatch.
	 */
	public final static short eResult_AppVersionError = 288;		// 应用版本号更新
	public final static short eResult_AppBuildError = 289;			// 应用Build号更新
	public final static short eResult_SDKVersionError = 290;		// SDK版本更新
	public final static short eResult_ModuleUpdateVersionError = 291;	// 模块更新版本更新
	public final static short eResult_LoadLibraryFailedNoUpdate = 292;// loadlibrary失败，本地模块未更新
	public final static short eResult_LoadLibraryInvalidParam = 293;// loadLibrary参数非法,参数为空
	public final static short eResult_LoadLibraryFailed = 294;	// loadLibrary失败
	public final static short eResult_LoadLibraryFailedUpdate= 295;	// loadLibrary失败，本地模块更新
	public final static short eResult_LoadLibraryFailedAll= 296;	// loadLibrary失败,本地模块与服务器都不存在
	public final static short eResult_LoadLibraryFailedNotFoundUpdate= 297;// loadLibrary，本地模块没找到，从服务器更新失败
	public final static short eResult_LoadLibraryFailedNotFoundUpdateAndAll= 298;// loadLibrary,本地模块没找到，从服务器更新素引文件失败
	/**
	 * CheckConfigFile returns this when any comparison throws, as when a stored version string is
	 * null.
	 */
	public final static short eResult_CheckConfigFileUnknowError = 304;	// 校验配置文件未知错误				
	
	// 获取更新包
	public final static short eResult_GetUpdateInfoUnknowError = 512;	// 获取更新包信息 未知错误			
	
	// 发送与接收
	public final static short eResult_SendAndRecvUnknowError = 513;	// 发送与接收--发生未知异常		
	
	public final static short eResult_ConnectServerFailed =	4097;	// 连接服务器失败									
	
	public final static short eResult_CreateSocketFailed = 4098;	// 创建Socket失败									
	
	public final static short eResult_HttpReturnCode302 = 4101;		//Https返回码 302		moved to location							
	
	public final static short eResult_HttpReturnCodeRange300 = 4102;//Https返回码 范围 300到309		Redirect							
	
	public final static short eResult_HttpReturnCode404 = 4103;		//Https返回码 404		Not Found												  
	
	public final static short eResult_HttpReturnCodeRange400 = 4104;//Https返回码 范围 400到409		Request						 		
	
	public final static short eResult_HttpReturnCodeRange500 = 4105;//Https返回码 范围 500到505		Server							
	
	public final static short eResult_getInputStreamFailed = 4112;	//通过 HttpUrlConnection  getInputStream 接收数据流失败			

	public final static short eResult_HttpClientProtocolException = 4352;	//http 有关协议错误
	public final static short eResult_HttpClientParseException = 4353;		//http 解析错误
	public final static short eResult_HttpClientIOException = 4354;			//http IO错误
	public final static short eResult_HttpClientUnknowException = 4355;		//http  未知 错误
	// 创建线程
	public final static short eResult_CreateThreadFailed = 12288;	// 创建线程失败						 
	
	// 任务更新
	public final static short eResult_HaveNewDownloadTask = 16385;	// 进行下载任务							 
	
	public final static short eResult_TaskDownloadSuccess = 16386;	// 文件下载成功							  
	
	// 模块使用统计
	public final static short eResult_StatisticModuleVersion = 20480;	// 统计模块版本号						 
	
	// 解压缩
	public final static short eResult_UnzipOpenFileFailed = 28672;//解压缩不能打开文件
	public final static short eResult_UnzipWriteCurFileFailed = 28677;//解压缩写当前文件失败
	
	/**
	 * Report types and steps are ints with their own numbering, separate from the result codes;
	 * the eight steps are numbered 1 to 8 in the order listed.
	 */
	public static final int eReportType_ServerInfo = 1; //服务器信息接口
	public static final int eReportType_UpdateModuleInfo = 2;//模块更新接口
	
	public static final int eReportStep_Init = 1;//模块初始化
	public static final int eReportStep_ReadConfigFile = 2; //读取配置文件
	public static final int eReportStep_LoadLibrary = 3; //加载so
	public static final int eReportStep_GetCGI1 = 4; //第一次CGI
	public static final int eReportStep_DownloadFile = 5;//下载文件
	public static final int eReportStep_CheckFile = 6;//文件MD5校验
	public static final int eReportStep_UnzipFile = 7;//解压缩文件
	public static final int eReportStep_WriteConfigFile = 8;//写配置文件
	
	/**
	 * The service type values start at zero, unlike the report values, which start at one.
	 */
	public static final int eServiceType_NoCGI = 0;//用户非内网
	public static final int eServiceType_Success = 1;//用户非内网且第一次CGI请求成功
	public static final int eServiceType_Timeout = 2;//用户非内网且三次CGI请求超时
	public static final int eServiceType_DataError = 3;//用户非内网且返回数据非法
	
	/**
	 * UpdateConfigFileInfo writes this string into the config, and CheckConfigFile returns
	 * eResult_ModuleUpdateVersionError when the stored value differs from it, so changing it makes
	 * every config written earlier fail the check.
	 */
	public static final String g_UpdateModuleVersion = "1.1.0.14";//更新模块版本号
	public static final int g_ModuleMaxSaveTime = 5;		// 模块最大保存时间 天为单位
	public static final int g_HttpDefaultPort = 80;			// Http默认端口号
	/**
	 * 4 * 1024 * 1024 gives 4,194,304 bytes.
	 */
	public static final int g_MaxFileOPSize = 4 * 1024 * 1024;			// 最大文件读取大小 4M
	public static final int g_MaxModuleSize = 128;			// 最大模块大小
	public static final String g_jsonTag = "QZOutputJson=";				// json串标签,每个json串开始都有的标识
	/**
	 * UpdateConfigFileInfo appends this to LocalInfo's storage path, which its setter ends with a
	 * separator, so "/data/m" gives "/data/m/fileDesc.dat".
	 */
	public static final String g_ConfigFileName = "fileDesc.dat";		// 配置文件名
	
	public static final String TAG = "ModuleUpdate";			// 模块更新模块LOG输出标签
	
	public static final int CGIRequestTimes = 3;//CGI请求次数
	/**
	 * 10 * 1024 gives a 10,240 byte buffer.
	 */
	public static final int BUF_SIZE = 10 * 1024;//缓存大小
	/**
	 * One second in milliseconds, the unit MaxSaveTime is built from.
	 */
	public static final long WaitTime = 1000 * 1;//时间单位
	/**
	 * Computed in long because WaitTime is long: 5 * 1000 * 60 * 60 * 24 = 432,000,000
	 * milliseconds, five days, and it scales linearly with g_ModuleMaxSaveTime.
	 */
	public static final long MaxSaveTime = g_ModuleMaxSaveTime * WaitTime * 60 * 60 * 24;//五天
}
