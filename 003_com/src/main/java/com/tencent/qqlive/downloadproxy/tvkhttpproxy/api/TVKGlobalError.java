/*
 * Holds integer result codes grouped into decimal bands about 100000 wide: system, offline and
 * play codes from 1000000, business-layer codes from 1200000, CGI backend codes from 1300000,
 * network codes from 1400000, file codes from 1500000, database codes from 1600000 and CDN codes
 * from 1700000. Many values are written as a band or window base plus an offset. A caller can find
 * a code's band by comparing it with the Base and End pairs, or get back a small offset by
 * subtracting a base. There are no methods or state; every member is a public compile-time
 * constant, so its value is inlined where used.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.api;

/**
 * 下载错误定义
 */
public class TVKGlobalError {

    /**
     * At 101 this value lies below 1000000, the lowest band start here, so a range check against
     * the bands never classifies it as one of the error codes.
     */
    public static final int modeType_onlinePlay_vinfo                                   = 101;

    // 错误码定义
    public static final int eResult_Base                                                = 1000000;

    // 1000000 - 1100000 系统下载错误码
    public static final int eResult_Success                                             = 1000000;  // 操作成功
    /**
     * eResult_Success just above has the same value, 1000000, as eResult_Base, so testing a result
     * against either name gives the same answer; the system codes then count up by one from
     * 1000001.
     */
    public static final int eResult_Unknown                                             = 1000001;  // 未知错误
    public static final int eResult_InvalidParam                                        = 1000002;  // 无效的参数
    public static final int eResult_MallocSpaceFailed                                   = 1000003;  // 内存分配失败
    public static final int eResult_InvalidTPTFile                                      = 1000004;  // 无效TPT文件
    public static final int eResult_InvalidFileType                                     = 1000005;  // 无效的文件类型
    public static final int eResult_SeekFileAddrFailed                                  = 1000006;  // 文件指针定位失败
    public static final int eResult_InvalidFileData                                     = 1000007;  // 无效的文件数据
    public static final int eResult_SocketInfoExist                                     = 1000008;  // Socket信息已存在
    public static final int eResult_SocketInfoNotExist                                  = 1000009;  // Socket信息不存在
    /**
     * Every value in these runs is written as a literal rather than derived from its neighbour, so
     * changing one entry moves no other constant.
     */
    public static final int eResult_TPT_CheckBlockP2PDataFail                           = 1000010;  // TPT文件检查P2P 数据失败
    public static final int eResult_TPT_CheckBlockCacheDataFail                         = 1000011;  // TPT文件检查缓存数 据失败
    public static final int eResult_CreateThreadFailed                                  = 1000012;  // 线程创建失败
    public static final int eResult_CreateCondTFailed                                   = 1000013;  // ConT创建失败
    public static final int eResult_DestroyCondTFailed                                  = 1000014;  // ConT 销毁失败
    public static final int eResult_WaitCondTEventFailed                                = 1000015;  // ConT Wait 事 件失败
    public static final int eResult_SignalCondTEventFailed                              = 1000016;  // ConT Signal 事 件失败
    public static final int eResult_WaitCondTEventTimeOut                               = 1000017;  // ConT wait事件 超时

    // 播放和下载
    public static final int eResult_Offline_NotFoundRecord                              = 1000018;  // 没有找到下载记录
    /**
     * The offline run follows the system run with no gap, from 1000018
     * (eResult_Offline_NotFoundRecord above) to 1000040. System, offline, play and create-failure
     * codes all share the 1000000 - 1100000 range named earlier.
     */
    public static final int eResult_Offline_NoPlayData                                  = 1000019;  // 没有播放数据
    public static final int eResult_Offline_CreateLocalPlayTaskFailed                   = 1000020;  // 本地播放任务
    public static final int eResult_Offline_InvalidBlockSize                            = 1000021;
    public static final int eResult_Offline_NoStorageID                                 = 1000022;
    public static final int eResult_Offline_CreateDownloadTaskFailed                    = 1000023;  // 创建下载任务失败
    public static final int eResult_Offline_NotFoundVideoInfo                           = 1000024;  // 没有找到视频信息
    public static final int eResult_Offline_CreateP2PPlayTaskFailed                     = 1000025;  // 创建p2p播放任务失败
    /**
     * Offline and play codes pair up by meaning but not by a fixed distance: the awm failure is
     * 1000026 offline and 1000043 in play (17 apart), while the MP4 start failure is 1000033 and
     * 1000042 (9 apart). Any mapping between the two groups therefore needs a per-pair table.
     */
    public static final int eResult_Offline_GetAWMFailed                                = 1000026;  // 创建awm失败
    public static final int eResult_Offline_FileSizeConflicted                          = 1000027;  // 文件大小冲突
    public static final int eResult_Offline_InvalidData                                 = 1000028;  // 错误的数据
    public static final int eResult_Offline_SendPlayerFailed                            = 1000029;  // 发送播放器失败
    public static final int eResult_Offline_BlockIsNotFinished                          = 1000030;  // 文件还没下载好
    public static final int eResult_Offline_FailedToCheckTime                           = 1000031;  // 离线播放本地校验失败
    public static final int eResult_Offline_FailedToGetClipIndex                        = 1000032;  // 大文件起始位置失败
    public static final int eResult_Offline_StartMP4Failed                              = 1000033;  // 大文件下载失败
    public static final int eResult_Offline_McsNotAvailable                             = 1000034;  // Mcs返回失败
    public static final int eResult_Offline_ProfileNotFound                             = 1000035;  // ProfileNotFound
    public static final int eResult_Offline_TargetPathNotExist                          = 1000036;  // TargetPathNotExist
    public static final int eResult_offline_DownloadTaskExist                           = 1000037;  // 下载任务存在
    public static final int eResult_Offline_NotFoundCache                               = 1000038;  // 没有老的缓存
    /**
     * The offline decrypt pair, 1000039 and 1000040, has play counterparts at 1000058 and 1000059.
     * A check for an empty decrypt key or nonce has to cover both pairs.
     */
    public static final int eResult_Offline_DecryptKeyEmpty                             = 1000039;  // DecryptKeyEmpty
    public static final int eResult_Offline_DecryptNonceEmpty                           = 1000040;  // DecryptNonceEmpty

    /**
     * The play run spans 1000041 to 1000059 without gaps, and the create-failure codes follow
     * directly at 1000060. A new play code placed after 1000059 would take a value already in use.
     */
    public static final int eResult_Play_NoPlayData                                     = 1000041; // 播放数据为空
    public static final int eResult_Play_StartMP4Failed                                 = 1000042; // 创建mp4点播失败
    public static final int eResult_Play_GetAWMFailed                                   = 1000043; // 创建awm失败
    public static final int eResult_Play_ProxyURLError                                  = 1000044; // ProxyURL错误
    public static final int eResult_Play_PlayDataNotReady                               = 1000045; // 播放数据还没准备好
    public static final int eResult_Play_CreateP2PTaskFailed                            = 1000046; // 创建p2p提速任务失败
    public static final int eResult_Play_RecordNotFound                                 = 1000047; // 播放地址没有找到
    public static final int eResult_Play_DataNotEnough                                  = 1000048; // 播放数据还没好
    public static final int eResult_Play_SendToPlayerFailed                             = 1000049; // 发送给播放器失败
    public static final int eResult_Play_CheckDataFailed                                = 1000050; // 校验数据数据失败
    public static final int eResult_Play_CreateTaskFailed                               = 1000051; // 创建下载任务失败
    public static final int eResult_Play_StartTaskFailed                                = 1000052; // 开始任务失败
    public static final int eResult_Play_NotTaskExist                                   = 1000053;
    public static final int eResult_Play_EncryptKeyEmpty                                = 1000054; // encryptKey为空
    public static final int eResult_Play_CreateHLSTaskFailed                            = 1000055;
    public static final int eResult_Play_StartHLSTaskFailed                             = 1000056;
    public static final int eResult_Play_DownloadTypeError                              = 1000057;
    public static final int eResult_Play_DecryptKeyEmpty                              = 1000058;
    public static final int eResult_Play_DecryptNonceEmpty                              = 1000059;

    /**
     * 1000060 is a different value from eResult_Offline_NotFoundRecord (1000018), although both
     * descriptions speak of a missing record, so a caller has to test each one.
     */
    public static final int eResult_Offline_CreateFailed_NotFoundRecord                 = 1000060;  // 创建失败,没有找到记录
    public static final int eResult_Offline_CreateFailed_InitFailed                     = 1000061;

    /**
     * If a lower-level code is added to this base, as the note below says, an open-cache failure
     * with code 3 becomes 1000062 + 3 = 1000065. The next constant is 1000072, so only sub-codes 0
     * through 9 stay below it; 10 would land on the offline-directory code.
     */
    public static final int eResult_Offline_CreateFailed_GetAWM_OpenCache_Base          = 1000000 + 62; // 打开缓存失败
    // ErrorCode是在原来的基础上 + base
    public static final int eResult_Offline_CreateFailed_AWM_Init_OfflineDirNotExist    = 1000000 + 72;
    /**
     * This window is wider: Base 1000073 and End 1000273 are 200 apart. A sub-code s maps to
     * 1000073 + s, so 1000080 traces back to s = 7. The directory code 1000072 just below stays
     * outside the window.
     */
    public static final int eResult_Offline_CreateFailed_AWM_Init_GetCacheProfileFailed_Base = 1000000 + 73;
    public static final int eResult_Offline_CreateFailed_AWM_Init_GetCacheProfileFailed_Base_End = 1000000 + 273;

    // 构造create方法错误码,即getVinfo失败
    public static final int eResult_Offline_NoSuchFormat                      = 1200000 + 1;
    /**
     * These codes from 1200001 to 1200012 fall inside the business-layer band declared further
     * down, even though they come before it. eResult_Offline_NoSuchFormat just above takes
     * 1200001, the same value as eResult_Cgi_Invalid_Start.
     */
    public static final int eResult_Offline_FailedToGetVinfo                  = 1200000 + 2;
    public static final int eResult_Offline_FailedToGetVKey                   = 1200000 + 3;
    public static final int eResult_Offline_InvalidUrls                       = 1200000 + 4;
    public static final int eResult_Offline_NoDrm                             = 1200000 + 5;
    public static final int eResult_Offline_VinfoIsNullForDrm                 = 1200000 + 6;
    public static final int eResult_Offline_NoDownloadType                    = 1200000 + 7;
    /**
     * The offline group stops at 1200008, and the play group continues at 1200009 through 1200012
     * in the same sequence. This encrypt-key code, 1200008, is distinct from
     * eResult_Play_EncryptKeyEmpty (1000054) in the system band.
     */
    public static final int eResult_Offline_EncryptKeyEmpty                   = 1200000 + 8; // encryptKey为空
    // cgi
    public static final int eResult_Play_GetVinfoFailed                       = 1200000 + 9;
    public static final int eResult_Play_FailedToGetVKey                      = 1200000 + 10;
    public static final int eResult_Play_NoSuchFormat                         = 1200000 + 11;
    public static final int eResult_Play_EmptyURL                             = 1200000 + 12;

    // 1200000 - 1300000 业务层错误码
    public static final int eResult_Cgi_Invalid_Base                                    = 1200000;
    /**
     * Start is Base + 1, so the first usable value is 1200001; no code here takes 1200000 itself.
     */
    public static final int eResult_Cgi_Invalid_Start                                   = 1200000 + 1;
    /**
     * Cgi_Invalid_End is 1300000, the same value as eResult_Cgi_Server_Base. A test written as
     * code <= End would also accept the first value of the backend band, while code < End keeps
     * the two bands apart.
     */
    public static final int eResult_Cgi_Invalid_End                                     = 1300000;

    // 1300000 - 1400000 CGI后台错误码
    public static final int eResult_Cgi_Server_Base                                     = 1300000;
    /**
     * The same Start = Base + 1 pattern applies, giving 1300001 as the first backend code.
     */
    public static final int eResult_Cgi_Server_Start                                    = 1300000 + 1;
    /**
     * Cgi_Server_End (1400000) equals eResult_Net_Base, so the same caution about inclusive upper
     * bounds applies between the backend and network bands.
     */
    public static final int eResult_Cgi_Server_End                                      = 1400000;
    // 1300000 - 1400000 CGI Base CGI平台错误码,他的错误包括以后每个平台他们自己会封装自己的错误id,这些都在这个范围内
    // getkey
    public static final int eResult_GetVInfo_CGI_ERR_Base                               = eResult_Cgi_Server_Base;
    /**
     * The backend band is split again: vinfo CGI errors start at 1300000 and key CGI errors at
     * 1300000 + 200 = 1300200, ending at 1300400. The constants further down are built as window
     * base + c, so c = 92 gives 1300092 on the vinfo base and 1300292 on the key base.
     */
    public static final int eResult_GetKey_CGI_ERR_Base                                 = eResult_Cgi_Server_Base
            + 200;
    /**
     * An offset added to the vinfo base must stay below 200. Offset 200 gives 1300200, which is
     * already the key base, so larger offsets land inside the key window.
     */
    public static final int eResult_GetKey_CGI_ERR_Base_End                             = eResult_Cgi_Server_Base + 400;

    // 1400000 - 1500000 网络错误码,HTTPPROXY的网络错误
    public static final int eResult_Net_Base                                            = 1400000;
    /**
     * Network codes from here to 1400025 count up by one from eResult_Net_Base (1400000).
     * Subtracting the base gives a small index; for example, eResult_ConnectServerFailed is
     * 1400007, index 7.
     */
    public static final int eResult_CreateSocketFailed                                  = 1400000 + 1;
    public static final int eResult_BindLocalPortFailed                                 = 1400000 + 2;
    public static final int eResult_SocketListenFailed                                  = 1400000 + 3;
    public static final int eResult_GetSocketOptFailed                                  = 1400000 + 4;
    public static final int eResult_SetSocketOptFailed                                  = 1400000 + 5;
    public static final int eResult_TransIPAddrFailed                                   = 1400000 + 6;
    public static final int eResult_ConnectServerFailed                                 = 1400000 + 7;
    public static final int eResult_SendDataFailed                                      = 1400000 + 8;
    public static final int eResult_CloseSocketFailed                                   = 1400000 + 9;
    public static final int eResult_SelectSignalFailed                                  = 1400000 + 10;
    public static final int eResult_AcceptNewClientFailed                               = 1400000 + 11;
    public static final int eResult_RecvDataError                                       = 1400000 + 12;
    public static final int eResult_AddMulticastFailed                                  = 1400000 + 13;
    public static final int eResult_SetMulticastLoopFailed                              = 1400000 + 14;
    public static final int eResult_RemoveMulticastFaield                               = 1400000 + 15;
    public static final int eResult_InvalidSocket                                       = 1400000 + 16;
    public static final int eResult_HttpRespErr                                         = 1400000 + 17;
    /**
     * From 1400018 the run moves from socket-level failures to offline and play service failures
     * but stays in one sequence. Its last value, 1400025, is well below the module windows that
     * start at 1401000.
     */
    public static final int eResult_offline_HttpServiceNotAvailable                     = 1400000 + 18;
    public static final int eResult_Offline_NetWorkNotAvailable                         = 1400000 + 19;
    public static final int eResult_Offline_NetWorkHijack                               = 1400000 + 20;
    public static final int eResult_Offline_CheckMD5Fail                                = 1400000 + 21;
    public static final int eResult_Offline_RequestDrmLicenseFailed                     = 1400000 + 22;
    public static final int eResult_Offline_RequestDrmLicenseTimeOut                    = 1400000 + 23;
    public static final int eResult_Play_HttpServiceNotAvailable                        = 1400000 + 24;
    public static final int eResult_Play_CDNConnectError                                = 1400000 + 25;

    // 1401000 - 1404000 CGI及CDN网络错误,全局网络错误Base = 1400000
    public static final int GETVINFO_MODULE_BASE                                        = eResult_Net_Base + 1000;
    public static final int GETVKEY_MODULE_BASE                                         = eResult_Net_Base + 2000;
    /**
     * GETVINFO_MODULE_JCEBASE and eResult_Cdn_NET_ERR_Base are both 1403000. A code in the 1403000
     * - 1404000 window therefore can't be tied to one of these names by its value alone.
     */
    public static final int GETVINFO_MODULE_JCEBASE                                     = eResult_Net_Base + 3000;
    public static final int eResult_GetVInfo_CGI_NET_ERR_Base                           = eResult_Net_Base + 1000;
    public static final int eResult_GetVKey_CGI_NET_ERR_Base                            = eResult_Net_Base + 2000;
    public static final int eResult_Cdn_NET_ERR_Base                                    = eResult_Net_Base + 3000;
    /**
     * eResult_Cdn_NET_ERR_Base_End and eResult_NET_ERR_Base_Next are both 1404000, the point where
     * the next network window would begin.
     */
    public static final int eResult_Cdn_NET_ERR_Base_End                                = eResult_Net_Base + 4000;
    public static final int eResult_NET_ERR_Base_Next                                   = eResult_Net_Base + 4000;

    // 1400000 - 1500000 网络错误码,HTTPPROXY的网络错误
    public static final int eResult_Net_Base_Start                                      = eResult_Net_Base + 1;
    /**
     * Net_Base_End is 1500000, equal to eResult_File_Base, which repeats the shared-bound pattern
     * of the other bands.
     */
    public static final int eResult_Net_Base_End                                        = eResult_Net_Base + 100000;

    // 1500000 - 1600000 文件错误码
    public static final int eResult_File_Base                                           = 1500000;

    /**
     * File codes count up by one from 1500001. eResult_OpenFileFailed is offset 1, and the last
     * named file code, eResult_Offline_SwitchVideoStorageCreateFailed, is offset 17.
     */
    public static final int eResult_OpenFileFailed                                      = 1500000 + 1;
    public static final int eResult_ReadFileFailed                                      = 1500000 + 2;
    public static final int eResult_WriteFileFailed                                     = 1500000 + 3;
    public static final int eResult_GetFileSizeFailed                                   = 1500000 + 4;
    public static final int eResult_NoSpaceWriteFailed                                  = 1500000 + 5;
    public static final int eResult_FileNotFound                                        = 1500000 + 6;
    public static final int eResult_VFSIsNULL                                           = 1500000 + 7;  // AWM中VFS
    // 为NULL的错误
    public static final int eResult_Offline_NoDirectory                                 = 1500000 + 8; // no
    // directory
    public static final int eResult_Offline_CacheNotFound                               = 1500000 + 9; // cache
    // is not found
    public static final int eResult_Offline_FailedToReadCache                           = 1500000 + 10;
    public static final int eResult_Offline_FailedToWriteCache                          = 1500000 + 11;
    public static final int eResult_Offline_FileIsNotExisted                            = 1500000 + 12;
    public static final int eResult_Offline_NoSpaceWriteFailed                          = 1500000 + 13;
    public static final int eResult_Offline_SetFinishFailed                             = 1500000 + 14;
    public static final int eResult_Offline_WriteLenError                               = 1500000 + 15;
    public static final int eResult_Offline_SwitchVideoStoragePathEmpty                 = 1500000 + 16;
    public static final int eResult_Offline_SwitchVideoStorageCreateFailed              = 1500000 + 17;
    /**
     * The offline system error window starts at 1500018, right after the last named file code, and
     * ends 200 later at 1500218. If an error number n is added to START, n = 2 gives 1500020.
     */
    public static final int ERROR_CODE_OFFLINE_SYSTEM_ERROR_CODE_START                  = 1500000 + 18;
    public static final int ERROR_CODE_OFFLINE_SYSTEM_ERROR_CODE_END                    = 1500000 + 200 + 18;

    // 1600000 - 1700000 DB错误码
    public static final int eResult_Db_Base                                             = 1600000;

    /**
     * Database codes count from 1600001 to 1600006 above eResult_Db_Base (1600000), and they are
     * the only group declared in that band.
     */
    public static final int eResult_Offline_FailedToUpdateRecord                        = 1600000 + 1;  // 修改record表信息失败
    public static final int eResult_Offline_FailedToUpdateVInfo                         = 1600000 + 2;  // 修改vinfo失败
    public static final int eResult_Offline_RemoveDBFail                                = 1600000 + 3;
    public static final int eResult_Offline_AddRecordFail                               = 1600000 + 4;  // 插入记录失败
    public static final int eResult_Offline_UpdateConvertVFSFailed                      = 1600000 + 5;  // 转换vfs失败
    public static final int eResult_Offline_UpdateInsertVinfoFailed                     = 1600000 + 6;  // 插入vinfo失败

    // 1700000 - 1800000 CDN错误码
    public static final int eResult_Cdn_Base                                            = 1700000;

    /**
     * eResult_Cdn_Start is 1700001, one past eResult_Cdn_Base, and it is also the value of the
     * HTTP status window base below.
     */
    public static final int eResult_Cdn_Start                                           = 1700000 + 1;

    // HTTP状态错误 1700000 - 1701000
    public static final int eResult_CDN_ERR_HttpStatue_Base                             = eResult_Cdn_Start;
    /**
     * The HTTP status window spans 1700001 to 1701000. The status-mapped codes further down use
     * 1710000 + status, e.g. 1710404, which lies past this window's end but still below
     * eResult_Cdn_End.
     */
    public static final int eResult_CDN_ERR_HttpStatue_Base_End                         = eResult_Cdn_Base
            + 1000;

    /**
     * The CDN band is 100000 wide like the others. ERROR_CODE_OFFLINE_NO_ERROR after it is 0,
     * outside every band, so this class has two distinct success values: 0 and eResult_Success
     * (1000000).
     */
    public static final int eResult_Cdn_End                                             = 1700000 + 100000;

    // 离线模式
    public final static int ERROR_CODE_OFFLINE_NO_ERROR                                 = 0;

    // getVinfo CGI网络错误码,eResult_GetVInfo_CGI_NET_ERR_Base = 1401000
    public static final int                             ERROR_CODE_VINFO_UNKNOW                           = eResult_GetVInfo_CGI_NET_ERR_Base
                                                                                                                   + 1;
    /**
     * The vinfo network failures run from 1401001 (ERROR_CODE_VINFO_UNKNOW above) to 1401021, each
     * the base plus its offset. For example, UNKNONW_HOST is 1401000 + 2 = 1401002.
     */
    public static final int                             ERROR_CODE_VINFO_UNKNONW_HOST                     = eResult_GetVInfo_CGI_NET_ERR_Base
                                                                                                                   + 2;
    public static final int                             ERROR_CODE_VINFO_CONNECTION_ERROR                 = eResult_GetVInfo_CGI_NET_ERR_Base
                                                                                                                   + 3;
    public static final int                             ERROR_CODE_VINFO_CONNECTION_TIMEOUT               = eResult_GetVInfo_CGI_NET_ERR_Base
                                                                                                                   + 4;
    /**
     * CONNECTION_TIMEOUT (offset 4) and REQUEST_TIME_OUT (offset 5) are separate codes, so a
     * caller that wants every vinfo timeout must check both values.
     */
    public static final int                             ERROR_CODE_VINFO_REQUEST_TIME_OUT                 = eResult_GetVInfo_CGI_NET_ERR_Base
                                                                                                                   + 5;
    public static final int                             ERROR_CODE_VINFO_GENNERAL_IO_ERROR                = eResult_GetVInfo_CGI_NET_ERR_Base
                                                                                                                   + 6;
    public static final int                             ERROR_CODE_VINFO_ILLEGAL_ARGUMENT                 = eResult_GetVInfo_CGI_NET_ERR_Base
                                                                                                                   + 7;
    public static final int                             ERROR_CODE_VINFO_FILE_NOTFOUND_ERROR              = eResult_GetVInfo_CGI_NET_ERR_Base
                                                                                                                   + 8;
    public static final int                             ERROR_CODE_VINFO_CLIENT_PROTOCOL                  = eResult_GetVInfo_CGI_NET_ERR_Base
                                                                                                                   + 9;
    public static final int                             ERROR_CODE_VINFO_CIRCULAR_REDIRECT                = eResult_GetVInfo_CGI_NET_ERR_Base
                                                                                                                   + 10;
    public static final int                             ERROR_CODE_VINFO_NO_HTTP_RESPONSE                 = eResult_GetVInfo_CGI_NET_ERR_Base
                                                                                                                   + 11;
    /**
     * HTTP_STATUS_CODE is one value, 1401012, for any status; the status number is not added into
     * it, unlike the 1710000 + status codes further down.
     */
    public static final int                             ERROR_CODE_VINFO_HTTP_STATUS_CODE                 = eResult_GetVInfo_CGI_NET_ERR_Base
                                                                                                                   + 12;
    public static final int                             ERROR_CODE_VINFO_CGI_RECEIVE_NOT_XML              = eResult_GetVInfo_CGI_NET_ERR_Base
                                                                                                                   + 13;
    public static final int                             ERROR_CODE_VINFO_CGI_ERROR                        = eResult_GetVInfo_CGI_NET_ERR_Base
                                                                                                                   + 14;
    public static final int                             ERROR_CODE_VINFO_XML_PARSE_ERROR                  = eResult_GetVInfo_CGI_NET_ERR_Base
                                                                                                                   + 15;
    /**
     * The SSL-related offsets run contiguously from 16 to 20, so the range 1401016 <= code <=
     * 1401020 picks out every vinfo SSL failure.
     */
    public static final int                             ERROR_CODE_VINFO_SSL_EXCEPTION                    = eResult_GetVInfo_CGI_NET_ERR_Base
                                                                                                                   + 16;
    public static final int                             ERROR_CODE_VINFO_SSL_HANDSHAKE_EXCEPTION          = eResult_GetVInfo_CGI_NET_ERR_Base
                                                                                                                   + 17;
    public static final int                             ERROR_CODE_VINFO_SSL_KEY_EXCEPEION                = eResult_GetVInfo_CGI_NET_ERR_Base
                                                                                                                   + 18;
    public static final int                             ERROR_CODE_VINFO_SSL_PEERUNVERIFIED_EXCEPTION     = eResult_GetVInfo_CGI_NET_ERR_Base
                                                                                                                   + 19;
    public static final int                             ERROR_CODE_VINFO_SSL_PROTOCOL_EXCEPTION           = eResult_GetVInfo_CGI_NET_ERR_Base
                                                                                                                   + 20;
    /**
     * SOCKET_EXCEPTION closes the vinfo list at offset 21, and the key list below repeats the same
     * 21 offsets in the same order.
     */
    public static final int                             ERROR_CODE_VINFO_SOCKET_EXCEPTION                 = eResult_GetVInfo_CGI_NET_ERR_Base
                                                                                                                   + 21;

    // getVKey CGI网络错误码,eResult_GetVKey_CGI_NET_ERR_Base = 1402000
    public static final int                             ERROR_CODE_VKEY_UNKNOW                            = eResult_GetVKey_CGI_NET_ERR_Base
                                                                                                                   + 1;
    /**
     * Each key code has the same offset as its vinfo twin and is 1000 higher: UNKNONW_HOST is
     * 1402002 here against 1401002. code - base gives the same failure kind for both services, and
     * code - 1000 turns a key code into its vinfo counterpart.
     */
    public static final int                             ERROR_CODE_VKEY_UNKNONW_HOST                      = eResult_GetVKey_CGI_NET_ERR_Base
                                                                                                                   + 2;
    public static final int                             ERROR_CODE_VKEY_CONNECTION_ERROR                  = eResult_GetVKey_CGI_NET_ERR_Base
                                                                                                                   + 3;
    public static final int                             ERROR_CODE_VKEY_CONNECTION_TIMEOUT                = eResult_GetVKey_CGI_NET_ERR_Base
                                                                                                                   + 4;
    public static final int                             ERROR_CODE_VKEY_REQUEST_TIME_OUT                  = eResult_GetVKey_CGI_NET_ERR_Base
                                                                                                                   + 5;
    public static final int                             ERROR_CODE_VKEY_GENNERAL_IO_ERROR                 = eResult_GetVKey_CGI_NET_ERR_Base
                                                                                                                   + 6;
    public static final int                             ERROR_CODE_VKEY_ILLEGAL_ARGUMENT                  = eResult_GetVKey_CGI_NET_ERR_Base
                                                                                                                   + 7;
    public static final int                             ERROR_CODE_VKEY_FILE_NOTFOUND_ERROR               = eResult_GetVKey_CGI_NET_ERR_Base
                                                                                                                   + 8;
    public static final int                             ERROR_CODE_VKEY_CLIENT_PROTOCOL                   = eResult_GetVKey_CGI_NET_ERR_Base
                                                                                                                   + 9;
    public static final int                             ERROR_CODE_VKEY_CIRCULAR_REDIRECT                 = eResult_GetVKey_CGI_NET_ERR_Base
                                                                                                                   + 10;
    public static final int                             ERROR_CODE_VKEY_NO_HTTP_RESPONSE                  = eResult_GetVKey_CGI_NET_ERR_Base
                                                                                                                   + 11;
    public static final int                             ERROR_CODE_VKEY_HTTP_STATUS_CODE                  = eResult_GetVKey_CGI_NET_ERR_Base
                                                                                                                   + 12;
    public static final int                             ERROR_CODE_VKEY_CGI_RECEIVE_NOT_XML               = eResult_GetVKey_CGI_NET_ERR_Base
                                                                                                                   + 13;
    public static final int                             ERROR_CODE_VKEY_CGI_ERROR                         = eResult_GetVKey_CGI_NET_ERR_Base
                                                                                                                   + 14;
    public static final int                             ERROR_CODE_VKEY_XML_PARSE_ERROR                   = eResult_GetVKey_CGI_NET_ERR_Base
                                                                                                                   + 15;
    /**
     * As in the vinfo list, the key SSL codes form one contiguous run, 1402016 to 1402020.
     */
    public static final int                             ERROR_CODE_VKEY_SSL_EXCEPTION                     = eResult_GetVKey_CGI_NET_ERR_Base
                                                                                                                   + 16;
    public static final int                             ERROR_CODE_VKEY_SSL_HANDSHAKE_EXCEPTION           = eResult_GetVKey_CGI_NET_ERR_Base
                                                                                                                   + 17;
    public static final int                             ERROR_CODE_VKEY_SSL_KEY_EXCEPEION                 = eResult_GetVKey_CGI_NET_ERR_Base
                                                                                                                   + 18;
    public static final int                             ERROR_CODE_VKEY_SSL_PEERUNVERIFIED_EXCEPTION      = eResult_GetVKey_CGI_NET_ERR_Base
                                                                                                                   + 19;
    public static final int                             ERROR_CODE_VKEY_SSL_PROTOCOL_EXCEPTION            = eResult_GetVKey_CGI_NET_ERR_Base
                                                                                                                   + 20;
    /**
     * The key list ends at 1402021, far below 1403000, so the 1402000 window has room for further
     * offsets.
     */
    public static final int                             ERROR_CODE_VKEY_SOCKET_EXCEPTION                  = eResult_GetVKey_CGI_NET_ERR_Base
                                                                                                                   + 21;

    // 错误码
    public static final int                             ERROR_CODE_OFFLINE_VINFO_CGI_ERROR_1080P_NOT_PAID = eResult_GetVInfo_CGI_ERR_Base
                                                                                                                   + 91;           // 点播1080p支付会员
    /**
     * These backend codes are window base + offset, so the offset can be read back by subtraction:
     * 1300092 - 1300000 = 92. ERROR_CODE_OFFLINE_VINFO_CGI_ERROR_1080P_NOT_PAID just above is
     * 1300091.
     */
    public static final int                             ERROR_CODE_OFFLINE_VINFO_CGI_COPYRIGHT_RESTTRICT  = eResult_GetVInfo_CGI_ERR_Base
                                                                                                                   + 92;           // 点播只限制某些地区的IP使用
    public static final int                             ERROR_CODE_OFFLINE_VKEY_CGI_COPYRIGHT_RESTTRICT   = eResult_GetKey_CGI_ERR_Base
                                                                                                                   + 92;           // 点播只限某地区使用
    public static final int                             ERROR_CODE_OFFLINE_URL_ERROR                      = eResult_GetVInfo_CGI_ERR_Base
                                                                                                                   + 62;           // 除广告外非法的url(防盗链错误)
    public static final int                             ERROR_CODE_OFFLINE_IP_FORBIDDEN                   = eResult_GetVInfo_CGI_ERR_Base
                                                                                                                   + 84;           // ip限制错误
    /**
     * ERROR_CODE_OFFLINE_COPYRIGHT_LIMIT has the same value, 1300092, as
     * ERROR_CODE_OFFLINE_VINFO_CGI_COPYRIGHT_RESTTRICT. A comparison against either name matches
     * the same results, and one switch can list only one of them as a case.
     */
    public static final int                             ERROR_CODE_OFFLINE_COPYRIGHT_LIMIT                = eResult_GetVInfo_CGI_ERR_Base
                                                                                                                   + 92;           // 版权受限
    public static final int                             ERROR_CODE_OFFLINE_IS_CHARGE_SERVER_ERROR         = eResult_GetVInfo_CGI_ERR_Base
                                                                                                                   + 64;           // needpay server error
    /**
     * CHARGE_LIMIT (1300083) and IP_LIMITE (1300094) have the same description but are distinct
     * values, so each must be tested on its own.
     */
    public static final int                             ERROR_CODE_OFFLINE_IS_CHARGE_LIMIT                = eResult_GetVInfo_CGI_ERR_Base
                                                                                                                   + 83;           // 收费ip不支持
    /**
     * The offsets used on the vinfo base here and just below are 62, 64, 80, 83, 84, 91, 92 and
     * 94. All are under 200, so each code stays in the vinfo window below the key base of 1300200.
     */
    public static final int                             ERROR_CODE_OFFLINE_IP_LIMITE                      = eResult_GetVInfo_CGI_ERR_Base
                                                                                                                   + 94;           // 收费ip不支持

    // 版权限制
    public static final int                             ERROR_CODE_OFFLINE_VINFO_CGI_ERROR_IP_COPYRIGHT_FORBIDDEN = eResult_GetVInfo_CGI_ERR_Base
                                                                                                                   + 80;

    // 播放队列中
    public static final int                             ERROR_CODE_PlayNotFoundTsForM3u8                  = 1000000 + 10000 + 1;

    //
    // error ID 错误ID,由于每个模块需要自己单独错误,这里又要考虑到direct返回前端错误情况,这里需要定义如下范围,应该可以不用定义全局变量,但是需要在
    // 这里有个全局统一的外部可以看到,还要减少定义量,所有先统一在这里定义了
    // 各个模块需要定义自己的错误码,从error ID范围内扣,
    // 比如CGI模块需要定义自己的错误 在1200000-1200003 ,HTTP网络需要定义错误在1400000-1400004 FILE文件操作错误则在1500000 -1500003 DB错误则在1600000-1600004

    // HTTP网络错误ID 1410000 - 1500000
    public static final int                             eErrno_HttpInvalidParam                           = 1410001;
    /**
     * The HTTP codes count from 1410001 (eErrno_HttpInvalidParam above) to 1410027 inside the
     * network band. They sit clear of the module windows, which end at 1404000.
     */
    public static final int                             eErrno_HttpInvalidUrl                             = 1410002;
    public static final int                             eErrno_HttpDNSFailed                              = 1410003;
    public static final int                             eErrno_HttpCreateSocketFailed                     = 1410004;
    public static final int                             eErrno_HttpConnectFailed                          = 1410005;
    public static final int                             eErrno_HttpConnectTimeout                         = 1410006;
    public static final int                             eErrno_HttpSendFailed                             = 1410007;
    public static final int                             eErrno_HttpAllocMemoryFailed                      = 1410008;
    public static final int                             eErrno_HttpRecvFailed                             = 1410009;
    public static final int                             eErrno_HttpRecvTimeout                            = 1410010;
    public static final int                             eErrno_HttpNotEnoughBuffer                        = 1410011;
    public static final int                             eErrno_HttpHttpHeaderOverflow                     = 1410012;
    public static final int                             eErrno_HttpInvalidHttpReturnCode                  = 1410013;
    public static final int                             eErrno_HttpInvalidHttpFileSize                    = 1410014;
    public static final int                             eErrno_HttpInvalidHttpContentLength               = 1410015;
    public static final int                             eErrno_HttpInvalidHttpLocation                    = 1410016;
    public static final int                             eErrno_HttpReturnCodeError                        = 1410017;    // HttpReturnCode返回值错误
    public static final int                             eErrno_HttpRecvOverflow                           = 1410018;
    public static final int                             eErrno_HttpCloseByServer                          = 1410019;
    public static final int                             eErrno_HttpSocketError                            = 1410020;
    public static final int                             eErrno_HttpTryTimesExceeded                       = 1410021;
    public static final int                             eErrno_HttpOtherUnkownError                       = 1410022;
    public static final int                             eErrno_HttpTryLockFailed                          = 1410023;
    public static final int                             eErrno_HttpConnecting                             = 1410024;
    public static final int                             eErrno_HttpSocketIsBusy                           = 1410025;
    /**
     * eErrno_Http302Redirect (1410026) is in the network band, while eErrno_HttpRedirectOverTimes
     * below is 1710302 in the CDN band, so the two redirect codes are not neighbours by value.
     */
    public static final int                             eErrno_Http302Redirect                            = 1410026;
    public static final int                             eErrno_HttpRedirectSameUrl                        = 1410027;    // 重定向同一个url

    // HTTPPROXY 返回的HTTP错误码映射为主模块错误码
    public static final int                             eErrno_Http404NotFound                            = 1710000
                                                                                                                   + 404;
    /**
     * Each status-mapped code is 1710000 plus the HTTP status, so the status comes back by
     * subtraction: 1710416 - 1710000 = 416. eErrno_Http404NotFound just above is 1710404.
     */
    public static final int                             eErrno_HttpFileSizeChanged                        = 1710000
                                                                                                                   + 416;
    public static final int                             eErrno_Http403Forbidden                           = 1710000
                                                                                                                   + 403;
    /**
     * Status 302 gives 1710302. All four mapped values fall in the CDN band (1700001 - 1800000)
     * but past the 1701000 end of its HTTP status window.
     */
    public static final int                             eErrno_HttpRedirectOverTimes                      = 1710000
                                                                                                                   + 302;

    // CGI通信错误ID 1210000 - 1220000
    public static final int                             eErrno_CGIInvalidParam                            = 1210001;
    /**
     * The CGI communication codes run from 1210001 (eErrno_CGIInvalidParam above) to 1210021 in
     * the business-layer band. Their first 13 offsets match the eErrno_Http list entry for entry,
     * which lets code - 1210000 and code - 1410000 be compared directly up to 13.
     */
    public static final int                             eErrno_CGIInvalidUrl                              = 1210002;
    public static final int                             eErrno_CGIDNSFailed                               = 1210003;
    public static final int                             eErrno_CGICreateSocketFailed                      = 1210004;
    public static final int                             eErrno_CGIConnectFailed                           = 1210005;
    public static final int                             eErrno_CGIConnectTimeout                          = 1210006;
    public static final int                             eErrno_CGISendFailed                              = 1210007;
    public static final int                             eErrno_CGIAllocMemoryFailed                       = 1210008;
    public static final int                             eErrno_CGIRecvFailed                              = 1210009;
    public static final int                             eErrno_CGIRecvTimeout                             = 1210010;
    public static final int                             eErrno_CGINotEnoughBuffer                         = 1210011;
    public static final int                             eErrno_CGIHttpHeaderOverflow                      = 1210012;
    public static final int                             eErrno_CGIInvalidHttpReturnCode                   = 1210013;
    /**
     * From here the CGI offsets trail the HTTP ones by one because the CGI list has no file-size
     * entry: content length is 14 against 15, and location 15 against 16. The shift holds through
     * eErrno_CGISocketError (19 against 20), and the lists diverge after that.
     */
    public static final int                             eErrno_CGIInvalidHttpContentLength                = 1210014;
    public static final int                             eErrno_CGIInvalidHttpLocation                     = 1210015;
    public static final int                             eErrno_CGIHttpReturnError                         = 1210016;
    public static final int                             eErrno_CGIRecvOverflow                            = 1210017;
    public static final int                             eErrno_CGICloseByServer                           = 1210018;
    public static final int                             eErrno_CGISocketError                             = 1210019;
    public static final int                             eErrno_CGIOtherUnkownError                        = 1210020;
    /**
     * eErrno_CGIRedirectOverTimes is 1210021 in the business band, while
     * eErrno_HttpRedirectOverTimes is 1710302 in the CDN band.
     */
    public static final int                             eErrno_CGIRedirectOverTimes                       = 1210021;

    // Vinfo返回值错误 1310000 - 1320000
    public static final int                             eErrno_VinfoInvalidParam                          = 1310001;
    /**
     * The vinfo result codes count from 1310001 to 1310006 in the backend band. They sit above the
     * key window's end at 1300400, so they don't meet any code built from the vinfo or key bases
     * here.
     */
    public static final int                             eErrno_VinfoXMLParseFailed                        = 1310002;
    public static final int                             eErrno_VinfoContentInvalid                        = 1310003;
    public static final int                             eErrno_VinfoURLInvalid                            = 1310004;
    /**
     * eErrno_VinfoEncryptKeyEmpty below is 1310006. With 1000054 and 1200008, this class has three
     * separate encrypt-key-empty codes in three bands.
     */
    public static final int                             eErrno_VinfoHLSKeyIDInvalid                       = 1310005;
    // VID=0时，HLS m3u8中EXT-OPL-KEY-ID为空
    public static final int                             eErrno_VinfoEncryptKeyEmpty                       = 1310006;

    // 文件及数据库错误ID 1510000 - 1530000
    public static final int                             eErrno_OfflineSystemErrorBase                     = 1510001;
    /**
     * eErrno_OfflineSystemErrorBase (1510001) and this End (1510200) bound 200 values when both
     * ends count, and the named file codes start right after at 1510201. This window is separate
     * from the 200-wide one at 1500018 - 1500218.
     */
    public static final int                             eErrno_OfflineSystemErrorBase_End                 = 1510200;
    public static final int                             eErrno_OfflineWriteLengthError                    = 1510201;  // 写长度错误
    public static final int                             eErrno_OfflineVFSOpenFailed                       = 1510202;  // 文件打开失败
    public static final int                             eErrno_ReadInvalidParam                           = 1510203;
    public static final int                             eErrno_OffsetInvalid                              = 1510204;
    /**
     * The last value, 1510205, keeps this group inside the 1510000 - 1530000 range named at its
     * head.
     */
    public static final int                             eErrno_NoCacheData                                = 1510205;
}
