/*
 * Declares the short command codes and field keys used by statistics reporting, and binds static
 * Java calls to a native library. The library is loaded once when the class initializes, and the
 * outcome is kept in a flag that isLoadSucceed exposes. Callers set field values and times through
 * the native setters, keyed by these constants, and send messages with report, which takes a
 * subcmd and an async flag. The only Java-side state is the load flag. Every native method needs
 * the library to be bound; calling one without it throws UnsatisfiedLinkError.
 */
package com.tencent.qqlive.api;

import com.tencent.moduleupdate.ModuleUpdater;
import com.tencent.qqlive.mediaplayer.report.JniReport;

/**
 * All members are static. The class keeps no instance state, so callers use it through its static
 * members.
 */
public class JniStatistic {

  /**
   * The command codes are not listed in numeric order. For example, CMD_STEP (15) appears after
   * CMD_ADEVENT (32), and CMD_CGI_DURATION (16) comes further down. Scan the whole group before
   * choosing a new number.
   */
  public static final short CMD_UV = 4;
  public static final short CMD_DEFAULT = 5;
  public static final short CMD_REQUEST_DURATION = 6;
  public static final short CMD_EXCEPTION = 7;
  public static final short CMD_VOD = 8;
  public static final short CMD_LIVE = 9;
  public static final short CMD_VV = 13;
  public static final short CMD_SNAPSHOT = 14;
  public static final short CMD_ADEVENT = 32;
  public static final short CMD_STEP = 15;
  public static final short CMD_PUSH = 29;
  public static final short CMD_SEARCH = 27;
  public static final short CMD_MULTISCREEN = 28;

  /**
   * This command code sits apart from the other CMD_ constants, next to the network defaults.
   * Count it with them when checking which command numbers are already taken.
   */
  public static final short CMD_CGI_DURATION = 16;
  /**
   * The timeout is declared as an int, unlike the short codes around it. Its unit is not stated
   * here.
   */
  public static final int DEFAULT_TCP_TIMEOUT = 3000;
  /**
   * Ports are held as short, so the largest value they can take is 32767. A constant such as 8000
   * fits, but assigning 50000 to a short constant would not compile.
   */
  public static final short DEFAULT_UDP_PORT = 8000;
  public static final short DEFAULT_TCP_PORT = 80;

  

  /**
   * /report类型. uin
   */
  public static final short enumReportTypeIMEI = 6;
  public static final short enumReportTypeIMSI = 61;
  public static final short enumReportTypeGUID = 7;
  public static final short enumReportTypeAppStartOrExit = 8;
  public static final short enumReportTypeDeviceModel = 9;
  public static final short enumReportTypeDeviceID = 10;
  public static final short enumReportTypeDeviceType = 11;
  public static final short enumReportTypeStartTime = 12;
  public static final short enumReportTypeActiveTime = 13;
  public static final short enumReportTypeClickPlay = 14;
  public static final short enumReportTypeFirstPlay = 15;
  public static final short enumReportTypeCdnId = 16;
  public static final short enumReportTypeProgramType = 17;
  public static final short enumReportTypePlayNum = 18;
  public static final short enumReportTypePlayID = 19;
  public static final short enumReportTypeVideoFormat = 20;
  public static final short enumReportTypePlayVideoSource = 21;
  public static final short enumReportTypeUserBehavior = 22;
  public static final short enumReportTypeNetworkOKWhenClickPlay = 23;
  public static final short enumReportTypeAppActiveDuration = 24;
  public static final short enumReportTypeUserComeFrom = 25;
  public static final short enumReportTypeCrashStackInfo = 26;
  public static final short enumReportTypeDragRelease = 27;
  public static final short enumReportTypeSdcardAaillable = 28;
  public static final short enumReportTypeTimeStamp = 29;
  public static final short enumReportTypePayStatus = 30;
  public static final short enumReportTypeAlbumID = 31;
  public static final short enumReportTypeMacAddress = 34;
  /**
   * Values in this group are not contiguous. They jump from 34 to 215, and then to 4601 and 1006.
   */
  public static final short enumReportTypePushMsgActionUrl = 215;
  public static final short enumReportTypeAppLastCrashInterval = 4601;
  /**
   * Its value, 1006, follows the push-message fields 1001–1005 that are declared much further
   * down.
   */
  public static final short enumReportTypePushStyle = 1006;


  
  /**
   * /response类型
   */
  public static final short enumReportTypeServer1_ip = 50;
  /**
   * This group skips in steps of 30: 50, 80, 110, 170. The module request keys fill 140–146
   * between them.
   */
  public static final short enumReportTypeServer1_host = 80;
  public static final short enumReportTypeServer1_ReqDuration = 110;
  public static final short enumReportTypeModuleId = 140;
  public static final short enumReportTypeModuleReqDuration = 141;
  public static final short enumReportTypeModuleReqUrl = 142;
  public static final short enumReportTypeModuleServerIp = 143;
  public static final short enumReportTypeModuleReqConnectionDuration = 144;
  public static final short enumReportTypeModuleReqDNSDuration = 145;
  public static final short enumReportTypeModuleReqReadFirstPice = 146;
  public static final short enumReportTypeServer1_RetError = 170;

  /**
   * /play类型
   */
  public static final short enumReportTypeFetchedPlayUrlTime = 198;
  public static final short enumReportTypeFetchedPlayUrlStatusCode = 199;
  public static final short enumReportTypeBreak_Count = 200;
  public static final short enumReportTypeBreak1_WaitTime = 202;
  public static final short enumReportTypeBreak1_StartTime = 203;
  public static final short enumReportTypeBreak1_EndTime = 204;
  public static final short enumReportTypeDrag1_Count = 205;
  public static final short enumReportTypeDrag1_WaitTime = 206;
  public static final short enumReportTypeDrag1_StartTime = 207;
  public static final short enumReportTypeDrag1_EndTime = 208;
  public static final short enumReportTypePlayEndDuration = 209;
  public static final short enumReportTypePlayError = 210;
  /**
   * Its value, 72, lies outside the 198–234 range used by the rest of this play group. Group
   * membership in this file follows where a key is declared, not its number.
   */
  public static final short enumReportTypeMobileNetType = 72;
  public static final short enumReportTypeNetType = 211;
  public static final short enumReportTypeNetStrength = 212;
  public static final short enumReportTypeNetMcc = 213;
  public static final short enumReportTypeNetMnc = 214;
  public static final short enumReportTypeCurrentPlayUrl = 215;
  public static final short enumReportTypePlayedUsingDlna = 216;
  /**
   * Unlike most keys here, this one has no "Type" in its name. The numbering still continues the
   * play sequence, 216 to 218.
   */
  public static final short enumReportAppVersion = 217;
  public static final short enumReportTypeQQ = 218;
  public static final short enumReportTypeOsVersion = 219;
  public static final short enumReportTypeDataQuantity = 220;
  public static final short enumReportTypeDeviceResolution = 222;
  public static final short enumReportTypeFetchFormatUrl = 223;
  public static final short enumReportTypeFetchPlayUrl = 224;
  public static final short enumReportTypeBufferingList = 225;
  public static final short enumReportTypeVideoDuraion = 226;
  public static final short enumReportTypeSwitchDefinitionNum = 227;
  public static final short enumReportTypeSwitchDefinitionSequence = 228;
  public static final short enumReportTypeDownloadedData = 229;
  public static final short enumReportTypeSkipStartOrEnd = 230;
  public static final short enumReportTypePreLoad = 231;
  
  public static final short enumReportTypeExitPlayer = 232;
  /**
   * /player
   */
  public static final short enumReportTypeMediaSize = 233;
  public static final short enumReportTypeIntallTime = 234;
  /**
   * These two keys jump to 2001 and 2002, well above the surrounding 2xx player values.
   */
  public static final short enumReportUpc = 2001;
  public static final short enumReportUpcValue = 2002;
  
  
  /**
   * The keys 1313 and 1314 continue the 1301–1312 run declared further down, in the "for 13 data"
   * groups.
   */
  public static final short enumReportTypeSourceType = 1313;
  public static final short enumReportTypeCKeyVersion = 1314;//播放秘钥信息类型
  public static final short enumReportTypeBizType = 80;//请求使用的类型信息，是cgi的biztype
  /**
   * The keys 73, 74, 75, 76 and 77 form one small run spread over several lines here. Keys 81 and
   * 82 are declared a little later.
   */
  public static final short enumReportTypeConfId = 73;//号段
  public static final short enumReportTypeSdkPackage = 74;//播放器包名
  public static final short enumReportTypePlayerConfId = 75;//播放器
  public static final short enumReportTypeThirdApp=1050;
  /**
   * Its value, 201, falls between enumReportTypeBreak_Count (200) and
   * enumReportTypeBreak1_WaitTime (202) in the play group.
   */
  public static final short enumReportTypeHaStrategyReturnCode = 201;//播放HA 策略返回码


  /**
   * The keys 5119 and 5120 continue the 5101–5118 report run that is declared later in this class.
   */
  public static final short enumReportTypePlayerHaErrorCode= 5119;//ha 播放统计错误码key
  public static final short enumReportTypeAverageCpuUsage = 5120;//平均cpu用量
  public static final short enumReportTypeRequestId = 1315;//投屏链接id，一条链接一个请求id
  public static final short enumReportTypeSsid = 1316;//投屏当前连接路由wifi的id值
  public static final short enumReportTypeBSsid = 1317;//投屏当前连接路由wifi的id值
  public static final short enumReportTypeStartPos = 5121;
  public static final short enumReportTypeSeekDetail = 5125;
  /**
   * Its value, 76, completes the 73–77 sequence together with the configuration keys above.
   */
  public static final short enumReportTypeExtraInfo = 76;

  public static final short enumReportTypePlayerLevel = 81;
  public static final short enumReportTypePhoneDolbyLevel = 82;
  public static final short enumReportTypeIsVip= 5121;
  
  public static final short enumReportTypePlaySerialNum = 1318;//这次视频播放的流水号
  public static final short enumReportTypeRetryType = 1319;//本次播放的重试策略类型。1:正常请求，2：切到优先码流进行播放[用于被队列保护切走],3: 切到无转码码流进行播放[用于被队列保护切走],4:切到解码码流进行播放 [用于约束解码和转码模型];5:切到免费码流进行播放;6:切到标清码流进行播放;7:切到普通规格码流进行播放;8:切到紧凑型码流进行播放;9:切到VMT码流进行播放;10:切到尽快起播码流进行播放
  public static final short enumReportTypeMainLoginType = 1320;//当前登录用户类型，这个参数取值为LoginType，具体定义包括：LOGIN_TYPE_WX = 1;//微信登录 ，LOGIN_TYPE_QQ = 2;//QQ登录 ，LOGIN_TYPE_MAIN_LOGIN = 3;//主账号登录,LOGIN_TYPE_NONE= 4;//0:未登录
  /**
   * This key's value, 77, comes right after enumReportTypeExtraInfo (76).
   */
  public static final short enumReportTypeVuserId = 77;
  
  /************************************************************************************
   * /对应ExceptionReportField
   ***********************************************************************************/
  public static final short enumReportExceptioErrorNo = 299;
  /**
   * The exception keys run from 299 to 302, and enumReportExceptionIsLast jumps to 4101. The live
   * keys below continue directly from 303.
   */
  public static final short enumReportExceptionModuleId = 300;
  public static final short enumReportExceptionUrl = 301;
  public static final short enumReportExceptionDescription = 302;
  public static final short enumReportExceptionIsLast = 4101;
  
  /**
   * The live keys take the contiguous range 303–310.
   */
  public static final short enumLiveProgId = 303;
  public static final short enumLiveErrorCode = 304;
  public static final short enumLiveDownSpeed = 305;
  public static final short enumLivePlayAd = 306;
  public static final short enumLiveMaxSpeed = 307;
  public static final short enumLiveCnnTime = 308;
  public static final short enumLiveReCnnCount = 309;
  public static final short enumLivePlayBlocking = 310;
  
  /**
   * /vod request field
   */
  public static final short enumExternalAppName = 451;
  /**
   * The vod request keys run from 500 to 531. The values 527 and 528 are not used in this block.
   */
  public static final short enumReportVt = 500;
  public static final short enumReportType = 501;
  public static final short enumReportStep = 502;
  public static final short enumReportValue = 503;
  public static final short enmuReportPlayPageURL = 504;
  public static final short enumReportPlayID = 505;
  public static final short enumReportRID = 506;
  public static final short enumReportPlayerVersion = 507;
  public static final short enumReportDownSpeed = 508;
  public static final short enumReportVodIndex = 509;
  public static final short enumReportFAutoSelect = 510;
  public static final short enumReportValue1 = 511;
  public static final short enumReportValue2 = 512;
  public static final short enumReportCMID = 513;
  public static final short enumReportCTIME = 514;
  public static final short enumReportPTime = 515;
  public static final short enumReportPayStatus = 516;
  public static final short enumReportEXID = 517;
  public static final short enumReportLevel = 518;
  public static final short enumReportErrMsg = 519;
  public static final short enumReportPTag = 520;
  public static final short enumReportPreDefn = 521;
  public static final short enumReportAdVersion = 522;
  public static final short enumReportTPay = 523;
  public static final short enumReportLongitud = 524;
  public static final short enumReportLatitude = 525;
  public static final short enumReportPreFormat = 526;
 
  /**
   * After enumReportPreFormat (526), numbering resumes at 529.
   */
  public static final short enumReportReqClipDuration = 529;
  public static final short enumReportVideoFormat = 530;

  public static final short enumReportPlayerType = 531;
  /************************************************************************************
   * /对应Keyword 结构体ReportField
   ***********************************************************************************/
  public static final short enumReportKeyWord = 601;
  /**
   * The search keys run 601–605, then 609 and 610, skipping 606–608.
   */
  public static final short enumReportClassicCount = 602;
  public static final short enumReportComplexCount = 603;
  public static final short enumReportIsHotSearch = 604;
  public static final short enumReportHotSearchKeyCount = 605;
  public static final short enumReportResultComfirmType = 609;
  public static final short enumReportClickIndex = 610;
  /************************************************************************************
   * /对应 Push结构体 ReportField
   ***********************************************************************************/
  public static final short enumReportMsgType = 1001;
  /**
   * The push message keys are numbered 1001–1005 in declaration order.
   */
  public static final short enumReportMsgId = 1002;
  public static final short enumReportMsgActType = 1003;
  public static final short enumReportMsgLastST = 1004;
  public static final short enumReportAblumCnt = 1005;

  /************************************************************************************
   * 添加cgi访问速度重试次数
   ***********************************************************************************/
  public static final short enumeReportCgiRetryTimes = 698;
  
  
  /************************************************************************************
   * /for 13 data
   ***********************************************************************************/
  public static final short enum13ReportType = 1301;
  
  /************************************************************************************
   * /new for 13 data
   ***********************************************************************************/
  public static final short enumReportTypeAdComplete = 1303;
  /**
   * Starting at 1303, this run leaves out 1305 and ends at 1312. The keys 1313 onward are declared
   * earlier in the class.
   */
  public static final short enumReportTypeGeturlResult = 1304;
  public static final short enumReportTypeAdReportStatus = 1306;
  public static final short enumReport_hotplay_flag = 1307;
  public static final short enumReportSerialNo = 1308;
  public static final short enumReport_th3_client_id = 1309;
  public static final short enumReport_th3_netid = 1310;
  public static final short enumReport_th3_devid = 1311;
  public static final short enumReport_th3_vid = 1312;
  

  /************************************************************************************
   * /report /reportField 添加供直接走report接口使用
   ***********************************************************************************/
  public static final short enumReportTypePlayStatus = 10001;
  /**
   * These keys, 10001–10005, are the largest in the file. They still fit in a short, whose maximum
   * is 32767.
   */
  public static final short enumReportTypeAdCall = 10002;
  public static final short enumReportTypeAdTime = 10003;
  public static final short enumReportTypeAdPlayTime = 10004;
  public static final short enumReportTypeDLNA = 10005;
  
  /************************************************************************************
   * /report
   ***********************************************************************************/
  public static final short enumReportTypeSkipAd = 5101;//skip ad id
  /**
   * This run covers 5101–5109, skips to 5116–5118, and is continued by the keys at 5119, 5120,
   * 5121 and 5125 declared earlier.
   */
  public static final short enumReportTypeClickAdDetail = 5102;
  public static final short enumReportPlayerInnerError =5103;
  public static final short enumReportDownLastError = 5104;
  public static final short enumReportDownloadLibVer = 5105;//下载库的版本
  public static final short enumReportUseP2P=5106;//是否使用P2P .
  public static final short enumReportUseOMX=5107;//是否使用OMX
  public static final short enumReportUseOMXSucess=5108;//OMX是否是成功的，可能OMX解码失败，切到浏览器
  public static final short enumReportCpuName = 5109;//CPU名称
  public static final short enumReportStartBattery = 5116;//开始播放时的电量
  public static final short enumReportStopBattery = 5117;//结束播放时的电量
  public static final short enumReportUseMMA = 5118;//是否使用MMA播放
  
  /************************************************************************************
   * /cmd_snap field
   ***********************************************************************************/
  public static final short enumReportSnapFormat = 1;
  /**
   * The snapshot field keys restart at 1 and run in order to 7.
   */
  public static final short enumReportSnapWidth = 2;
  public static final short enumReportSnapHeigth = 3;
  public static final short enumReportSnapErrcode = 4;
  public static final short enumReportSnapDuration = 5;
  public static final short enumReportSnapFileSize = 6;
  public static final short enumReportSnapSource = 7;
  
  /************************************************************************************
   * /add enumReportAdEventID
   ***********************************************************************************/
  public static final short enumReportAdEventID = 3201;
  /**
   * The ad event keys are numbered 3201–3205 in order.
   */
  public static final short enumReportAdEventDuration = 3202;
  public static final short enumReportAdEventErrcode = 3203;
  public static final short enumReportAdUseP2p = 3204;
  public static final short enumReportAdType = 3205;
  
  
  /**
   * These keys are declared final static, which is equivalent to static final. They take 530–538.
   */
  public final static short enumReportMTSReportType = 530;
  public final static short enumReportMTSSrcDeviceGuid = 531;
  public final static short enumReportMTSDstDeviceGuid = 532;
  public final static short enumReportMTSErrorCode = 533;
  public final static short enumReportMTSCostTime = 534;
  public final static short enumReportMTSEpisodeUrl = 535;
  public final static short enumReportMTSEpisodeName = 536;
  public final static short enumReportMTSIfdeleteFile = 537;
  public final static short enumReportMTSContrioTaskAction = 538;

  
  
  
  /**
   * This returns only what the static initializer recorded. It stays false if loading threw, or if
   * loadLibrary returned false.
   */
  public static boolean isLoadSucceed() {
      return islibsLoadOk;
  }
  /**
   * This field must be declared before the static block. Java runs static initializers in textual
   * order, so an initializer placed after the block would reset the loaded result back to false.
   */
  private static boolean islibsLoadOk = false;//is libsta_jni.so loaded
  static {
      // This runs once, when the class is first initialized, before any native method can be
      // reached through this class.
      try {
    	  //we will load app's statistics lib now
          islibsLoadOk = ModuleUpdater.loadLibrary("statistics","libsta_jni.so");
      } catch (Throwable t) {
          // JniReport is told about the failure only in the throwing path. A false return from
          // loadLibrary leaves the flag false but does not call setLoaded.
          JniReport.setLoaded(false);
      }
  }
  
  /** 上报数据  
   *  @param msgXml XML格式消息
   *  @param subcmd 子命令
   *  @param isAsyn 是否异步上报
   */
 public static native int report(String msgXml, short subcmd, boolean isAsyn, int mid);

 /**
  * Like every native method here, this throws UnsatisfiedLinkError if the library did not bind.
  * Callers can check isLoadSucceed first.
  */
 public static native int clear();

 /** 设置储存路径   
  */
 public static native int setSavePath(boolean isExternal, String basePath);

 /**
  * It takes a single string, the same type as the reportData argument of reportUnSuccedData.
  */
 public static native int saveReportData(String reportData);

 /**
  * It repeats report's four parameters and adds a reportData string.
  */
 public static native int reportUnSuccedData(String msgXml, short subcmd, boolean isAsyn, int mid, String reportData);
 /**
  * 进行replace
  */
 public static native int setIntKV(short field,int val);
 /**
  * This is the long counterpart of setIntKV. Its field key is a short, drawn from the enumReport
  * constants above.
  */
 public static native int setLongKV(short field,long val);
 /**
  * This is the string counterpart of setIntKV, keyed the same way by a short field.
  */
 public static native int setStringKV(short field,String val);
 
 /**
  * These five setters take no arguments. Whatever they record is decided inside the library.
  */
 public static native void setStartTime(); 
 public static native void setActiveTime();
 public static native void setPlayTime();
 public static native void setLastDragStartTime();
 public static native void setLastDragEndTime();
 
 /**
  * The ftype argument is a short, the same type as the field keys declared in this class.
  */
 public static native void setTime(short ftype);
 /**
  * Like setTime, this takes a short field type, and it also passes an explicit long value supplied
  * by the caller.
  */
 public static native void setSystemMills(short ftype,long vall);
 /**
  * The cmd parameter has the same short type as the CMD_ constants at the top of the class.
  */
 public static native void setCommand(short cmd);

 
 /**
  * The caller supplies the long array, and the method returns an int. The array's required length
  * is not set by the Java side.
  */
 public static native int getTimeVal(long[] datavalue);

 
 

 /**
  * This takes a field type together with separate start and end long values in a single call.
  */
 public static native void setTimeVal(short ftype,long starttime,long endtime);
 
 /**
  * 取得版本信息
  */
 public static native String getVersion();
}
