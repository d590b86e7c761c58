/*
 * Sends module-update status reports. Report starts a worker thread that saves local info through
 * LoadConfig and calls MTAReport for a random share of calls. It then builds a binary packet with
 * FillReportData and writes it over a new TCP connection in sendReportData. The packet is a
 * 22-byte header followed by fourteen fields, each a short id, a short length and a payload.
 * Inside fields, integers are little-endian, while the header mixes big- and little-endian words.
 * LoadConfig supplies the device, app and SDK strings and is created lazily if none was set before
 * the first report.
 */
package com.tencent.moduleupdate;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.config.ConfigUrl;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.Utils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.Properties;
import java.util.Random;

/**
 * Instances keep no per-report state; each Report call hands its arguments to its own worker
 * thread.
 */
public class ReportInfo {
    private final static String FILENAME = "ReportInfo.java";
    public static final String BOSS_CMD_MODULEUPDATE = "boss_cmd_moduleupdate"; // 上报点

    private LoadConfig mLoadConfig;
    private Context mContext=null;
    /**
     * Percentage of Report calls that also call MTAReport. The default 0 means none do, any
     * negative value also means none, and 100 or more means every call does.
     */
    private int mRandomMTAReport = 0;
    /**
     * Shared by every worker thread that Report starts, so nextInt may be called from several
     * threads at once.
     */
    private Random mRandom=new Random();

    public void setRandomMTAReport(int percent){this.mRandomMTAReport = percent;}

    /**
     * Read only by MTAReport, which uses it to decide whether to write its log line.
     */
    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setLoadConfig(LoadConfig loadConfig) {
        mLoadConfig = loadConfig;
    }

    /**
     * Synchronized so that worker threads from concurrent Report calls create at most one
     * LoadConfig when none was set.
     */
    private synchronized LoadConfig getLoadConfig() {
        if (mLoadConfig == null) {
            mLoadConfig = new LoadConfig();
        }
        return mLoadConfig;
    }

    /**
     * Property keys used by MTAReport and addGeneralPara; the binary packet identifies the same
     * data by numeric field ids instead.
     */
    private static final String ERR_CODE = "err_code";
    private static final String APP_VER = "app";
    private static final String PROXY_VER = "proxy_ver";
    private static final String DOWN_SPEED = "down_speed";
    private static final String DEVID = "devid";
    private static final String GUID = "guid";
    private static final String REPORT_TYPE = "report_type";
    private static final String REPORT_STEP = "step";
    private static final String SERVER_TYPE = "server_type";
    private static final String PROXY_VER_BEFORE = "proxy_ver_before";
    private static final String PROXY_VER_AFTER = "proxy_ver_after";
    private static final String SO_FILE_NAME = "so_file_name";
    private static final String SDK_VER = "sdk_ver";
    private static final String APP_ID = "biz_type";

    public ReportInfo(){
    }
    // errCode错误码; reportType 哪里上报的点; reportStep 执行到的步骤;serverType 服务器类型;proxyVersionBeforeString更新前版本号；proxyVersionAfterString更新后版本号；moduleNameString 模块名称;downloadSpeed 下载速度
    public void MTAReport(int errCode, int reportType, int reportStep, int serverType,String proxyVersionBeforeString,
            String proxyVersionAfterString, String moduleNameString, int downloadSpeed) {
        // Properties is a Hashtable and rejects null values, so a null version or module name
        // is put as an empty string.
        Properties proVV = new Properties(); // 事件相关信息
        // 添加mta统计信息步骤
        addGeneralPara(proVV);

        // 添加具体的数据项步骤
        proVV.put(ERR_CODE, String.valueOf(errCode)); // 错误码
        proVV.put(REPORT_TYPE, String.valueOf(reportType)); //上报类型
        proVV.put(REPORT_STEP, String.valueOf(reportStep)); //上报步骤
        proVV.put(SERVER_TYPE, String.valueOf(serverType)); //服务器类型
        proVV.put(PROXY_VER_BEFORE, proxyVersionBeforeString == null ? "" : proxyVersionBeforeString); //更新前版本号
        proVV.put(PROXY_VER_AFTER, proxyVersionAfterString == null ? "" : proxyVersionAfterString); //更新后版本号
        proVV.put(SO_FILE_NAME, moduleNameString == null ? "" : moduleNameString); // 模块名称
        proVV.put(DOWN_SPEED, downloadSpeed); // 下载速度

        // The Context only gates this log line; the property set above is filled either way.
        if (mContext != null) {
            Logger.printLog(FILENAME, 0, 40, "ModuleUpdate", "[MTAReport] 上报完成 :" + moduleNameString);
        }
    }

    /**
     * Reads the same app version, module version, device ID, GUID, SDK version and app ID that
     * FillReportData encodes as fields 3102, 3103, 10, 7, 3111 and 80.
     */
    private void addGeneralPara(Properties props) {
        props.put(APP_VER, getLoadConfig().getLocalInfo().getAppVersionNameString());
        props.put(PROXY_VER, GlobalInfo.g_UpdateModuleVersion);
        props.put(DEVID, getLoadConfig().getLocalInfo().getDeviceIDString());
        props.put(GUID, getLoadConfig().getLocalInfo().getGuidString());
        props.put(SDK_VER, getLoadConfig().getLocalInfo().getSdkVersionString());
        props.put(APP_ID, getLoadConfig().getLocalInfo().getAppIDString());
    }

    // errCode错误码; reportType 哪里上报的点; reportStep 执行到的步骤;serverType 服务器类型;proxyVersionBeforeString更新前版本号；proxyVersionAfterString更新后版本号；moduleNameString 模块名称;downloadSpeed 下载速度
    public void Report(final int errCode, final int reportType, final int reportStep, final int serverType,
            final String proxyVersionBeforeString, final String proxyVersionAfterString, final String moduleNameString, final int downloadSpeed) {
        // Only failures to create or start the thread reach the catch below; errors raised inside
        // run() are handled inside the thread.
        try {

            // 子线程执行上报步骤
            Thread UpdateThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs before either report is built, on the worker thread rather than the
                    // caller's.
                    getLoadConfig().SaveLocalInfo();
                    // Anything thrown while building or sending the packet, beyond what
                    // sendReportData already logs, is caught and dropped, so a failed report ends
                    // the thread without output.
                    try {
                        // 腾讯分析
                        if(mRandom.nextInt(100) < mRandomMTAReport){
                            MTAReport(errCode, reportType, reportStep, serverType,proxyVersionBeforeString,proxyVersionAfterString, moduleNameString,downloadSpeed);
                        }

                        // 拼上报包
                        byte[] byte_report_info = FillReportData(errCode, reportType, reportStep, serverType,proxyVersionBeforeString,proxyVersionAfterString, moduleNameString,downloadSpeed);
                        // 发包
                        // to the report address ConfigUrl holds; its port is kept in a short
                        sendReportData(byte_report_info, ConfigUrl.mdevstat_address, ConfigUrl.mdevstat_address_port & 0xffff);
                    } catch (Throwable localthrowable) {
                    }
                }
            });
            // Returns at once, so reports from several calls may reach the server in any order.
            // The port mask maps a negative stored value into 0 to 65535; for example, -15536
            // becomes 50000.
            UpdateThread.start();

        }catch (Throwable ex) {
            Logger.printLog(FILENAME, 0, 40, "ModuleUpdate", "[Report] 上报发生错误 " + ex.toString());
        }
    }

    // 拼接上报包
    private byte[] FillReportData(final int errCode, final int reportType, final int reportStep, final int serverType,
            String proxyVersionBeforeString, String proxyVersionAfterString, String moduleNameString, final int downloadSpeed) {
        // Filled in last, once every field has been encoded and its length added to data_size.
        int package_size = 0; // 数据包总大小
        // These header values are the same for every report.
        int tofe = 11223344; // 魔术字
        short commandint = 0x1f; // 上报点
        short seq = 2; // 序号
        short version = 2; // 版本号
        short data_size = 0; // 数据总大小
        int QQ = 331523825; // QQ号
        short count = 0; // 域的个数

        byte[] byte_tofe = putInt(tofe);
        byte[] byte_commandint = putShort(commandint);
        // seq, data_size and count are written little-endian while the other header words are
        // big-endian, so seq 2 becomes 02 00 but version 2 becomes 00 02.
        byte[] byte_seqid = putShortSmall(seq);
        byte[] byte_version = putShort(version);
        // Header order: package size 4, tofe 4, command 2, seq 2, version 2, data size 2, QQ 4,
        // count 2, totalling 22 bytes.
        final int reportDataHeadLen = 22; // 上报包头部字节数

        // 第一个域 : 错误码 ,4个字节
        short key = 3101;
        short value = 4;
        // Each int field takes 8 bytes. For example, id 3101 (0x0C1D) is written as 1D 0C, size 4
        // as 04 00, then errCode 5 as 05 00 00 00.
        byte[] byte_errcode = formatData(key, value, errCode);
        count = (short) (count + 1); // 域个数累加
        data_size += byte_errcode.length; // 域大小累加

        // 第二个域 : 应用版本号 ，单位1字节
        key = 3102;
        // A string field declares its length in chars, and formatData sizes its buffer from that
        // length. The encoded bytes therefore fit only when each char encodes to one byte, as with
        // ASCII text. The getter is called twice here and must return the same string both times.
        value = (short) getLoadConfig().getLocalInfo().getAppVersionNameString().length();
        byte[] byte_version_new = formatData(key, value, getLoadConfig().getLocalInfo().getAppVersionNameString());
        count = (short) (count + 1); // 域个数累加
        data_size += byte_version_new.length; // 域大小累加

        // 第三个域 : 更新模块版本号 ，单位1字节
        key = 3103;
        value = (short) GlobalInfo.g_UpdateModuleVersion.length();
        byte[] byte_version_old = formatData(key, value, GlobalInfo.g_UpdateModuleVersion);
        count = (short) (count + 1); // 域个数累加
        data_size += byte_version_old.length; // 域大小累加

        // 第四个域 : 下载速度
        key = 3104;
        value = 4;
        byte[] byte_down_speed = formatData(key, value, downloadSpeed);
        count = (short) (count + 1); // 域个数累加
        data_size += byte_down_speed.length; // 域大小累加

        // 第五个域 : 设备ID ，单位1字节
        key = 10;
        value = (short) getLoadConfig().getLocalInfo().getDeviceIDString().length();
        byte[] byte_devid = formatData(key, value, getLoadConfig().getLocalInfo().getDeviceIDString());
        count = (short) (count + 1); // 域个数累加
        data_size += byte_devid.length; // 域大小累加

        // 第六个域 : GUID ，单位1字节
        key = 7;
        value = (short) getLoadConfig().getLocalInfo().getGuidString().length();
        byte[] byte_guid = formatData(key, value,getLoadConfig().getLocalInfo().getGuidString());
        count = (short) (count + 1); // 域个数累加
        data_size += byte_guid.length; // 域大小累加

        // 第七个域 : 上报类型 ，4个字节
        key = 3105;
        value = 4;
        byte[] byte_report_type = formatData(key, value,reportType);
        count = (short) (count + 1); // 域个数累加
        data_size += byte_report_type.length; // 域大小累加

        // 第八个域 : 上报步骤 ，4个字节
        key = 3106;
        value = 4;
        byte[] byte_report_step = formatData(key, value,reportStep);
        count = (short) (count + 1); // 域个数累加
        data_size += byte_report_step.length; // 域大小累加

        // 第九个域 : 服务器类型 ，4个字节
        key = 3107;
        value = 4;
        byte[] byte_server_type = formatData(key, value,serverType);
        count = (short) (count + 1); // 域个数累加
        data_size += byte_server_type.length; // 域大小累加

        // 第十个域 : 更新前版本号 ，单位1字节
        key = 3108;
        // A null string becomes a field with size 0 and no payload, so the field is still sent and
        // the count still reaches 14.
        value = (short) ((proxyVersionBeforeString==null) ? 0 : proxyVersionBeforeString.length());
        proxyVersionBeforeString = (proxyVersionBeforeString==null) ? "" : proxyVersionBeforeString;
        byte[] byte_version_before = formatData(key, value, proxyVersionBeforeString);
        count = (short) (count + 1); // 域个数累加
        data_size += byte_version_before.length; // 域大小累加

        // 第十一个域 : 更新后版本号 ，单位1字节
        key = 3109;
        value = (short) ((proxyVersionAfterString==null) ? 0 : proxyVersionAfterString.length());
        proxyVersionAfterString = (proxyVersionAfterString==null) ? "" : proxyVersionAfterString;
        byte[] byte_version_after = formatData(key, value, proxyVersionAfterString);
        count = (short) (count + 1); // 域个数累加
        data_size += byte_version_after.length; // 域大小累加

        // 第十二个域 : 模块名称 ，单位字节
        key = 3110;
        value = (short) ((moduleNameString==null) ? 0 : moduleNameString.length());
        moduleNameString = (moduleNameString==null) ? "" : moduleNameString;
        byte[] byte_so_file_name = formatData(key, value,moduleNameString);
        count = (short) (count + 1); // 域个数累加
        data_size += byte_so_file_name.length; // 域大小累加

        // 第十三个域 : sdk版本
        key = 3111;
        value = (short) getLoadConfig().getLocalInfo().getSdkVersionString().length();
        byte[] byte_sdk_version = formatData(key, value,getLoadConfig().getLocalInfo().getSdkVersionString());
        count = (short) (count + 1); // 域个数累加
        data_size += byte_sdk_version.length; // 域大小累加
        
        //第14个域
        key = 80;//biz_type
        value = 4;
        // An app ID that is empty or not a decimal integer is sent as 0.
        int appid = Utils.getIntOrDefault(getLoadConfig().getLocalInfo().getAppIDString(), 0);
        byte[] byte_appid = formatData(key, value,appid);
        count = (short) (count + 1); // 域个数累加
        data_size += byte_appid.length; // 域大小累加

        // Six 8-byte int fields plus eight string fields with 4 header bytes each make data_size
        // 80 plus the total string length. For example, strings summing to 60 chars give data_size
        // 140 and package_size 162.
        package_size = reportDataHeadLen + data_size; // 包大小
        byte[] byte_packagesize = putInt(package_size);
        byte[] byte_datasize = putShortSmall(data_size);
        byte[] byte_QQ = putInt(QQ);
        byte[] byte_count = putShortSmall(count);

        int index = 0;
        // Each copy starts where the previous one ended, following the header order above.
        byte[] byte_head = new byte[reportDataHeadLen]; // 头部字节数组
        System.arraycopy(byte_packagesize, 0, byte_head, 0,byte_packagesize.length);
        index += byte_packagesize.length;
        System.arraycopy(byte_tofe, 0, byte_head, index, byte_tofe.length);
        index += byte_tofe.length;
        System.arraycopy(byte_commandint, 0, byte_head, index,byte_commandint.length);
        index += byte_commandint.length;
        System.arraycopy(byte_seqid, 0, byte_head, index,byte_seqid.length);
        index += byte_seqid.length;
        System.arraycopy(byte_version, 0, byte_head, index, byte_version.length);
        index += byte_version.length;
        System.arraycopy(byte_datasize, 0, byte_head, index, byte_datasize.length);
        index += byte_datasize.length;
        System.arraycopy(byte_QQ, 0, byte_head, index, byte_QQ.length);
        index += byte_QQ.length;
        // count lands at offset 20 and fills the last two bytes of the header.
        System.arraycopy(byte_count, 0, byte_head, index, byte_count.length);

        index = 0;
        // Fields are copied in the order they were encoded. Because data_size is the sum of their
        // lengths, the last copy ends exactly at the array's end.
        byte[] byte_data = new byte[data_size]; // 汇总各个域
        System.arraycopy(byte_errcode, 0, byte_data, 0, byte_errcode.length);
        index = byte_errcode.length;
        System.arraycopy(byte_version_new, 0, byte_data,index, byte_version_new.length);
        index += byte_version_new.length;
        System.arraycopy(byte_version_old, 0, byte_data,index, byte_version_old.length);
        index += byte_version_old.length;
        System.arraycopy(byte_down_speed, 0, byte_data,index, byte_down_speed.length);
        index += byte_down_speed.length;
        System.arraycopy(byte_devid, 0, byte_data, index,byte_devid.length);
        index += byte_devid.length;
        System.arraycopy(byte_guid, 0, byte_data, index, byte_guid.length);
        index += byte_guid.length;
        System.arraycopy(byte_report_type, 0, byte_data,index, byte_report_type.length);
        index += byte_report_type.length;
        System.arraycopy(byte_report_step, 0, byte_data,index, byte_report_step.length);
        index += byte_report_step.length;
        System.arraycopy(byte_server_type, 0, byte_data,index, byte_server_type.length);
        index += byte_server_type.length;
        System.arraycopy(byte_version_before, 0, byte_data,index, byte_version_before.length);
        index += byte_version_before.length;
        System.arraycopy(byte_version_after, 0, byte_data,index, byte_version_after.length);
        index += byte_version_after.length;
        System.arraycopy(byte_so_file_name, 0, byte_data,index, byte_so_file_name.length);
        index += byte_so_file_name.length;
        System.arraycopy(byte_sdk_version, 0, byte_data,index, byte_sdk_version.length);
        index += byte_sdk_version.length;
        System.arraycopy(byte_appid, 0, byte_data, index, byte_appid.length); // 最后一个
        // package_size already includes the 22 header bytes, so header and data fill this array
        // with no gap.
        byte[] byte_report_info = new byte[package_size]; // 汇总包头和包数据
        System.arraycopy(byte_head, 0, byte_report_info, 0, byte_head.length);
        System.arraycopy(byte_data, 0, byte_report_info,byte_head.length, byte_data.length);
        return byte_report_info;
    }

    // 发包
    private int sendReportData(byte[] byte_report_info, String hostString,int port) {
        // The Socket constructor blocks until it connects or fails; this runs on Report's worker
        // thread, so the caller does not wait for it.
        try {
            // Opens a new connection per report. Closing the socket's output stream also closes
            // the socket.
            Socket socket = new Socket(hostString, port);
            try {
                OutputStream ops = socket.getOutputStream();
                ops.write(byte_report_info);
                ops.close();
            } finally {
                // The finally closes the socket even when the write throws, so the connection does
                // not stay open.
                socket.close();
            }
        } catch (UnknownHostException e) {
            Logger.printLog(FILENAME, 0, 40, "ModuleUpdate", "[sendReportData] 错误: " + e.toString());
        } catch (IOException e) {
            Logger.printLog(FILENAME, 0, 40, "ModuleUpdate", "[sendReportData] 错误: " + e.toString());
        } catch (Throwable localThrowable) {
            Logger.printLog(FILENAME, 0, 40, "ModuleUpdate", "[sendReportData] 错误: " + localThrowable.toString());
        }
        // Returns 0 on every path, whether or not the packet was sent.
        return 0;
    }

    // key value拼索引
    private byte[] formatData(short id, short size, String str) {
        // Layout is id and size as little-endian shorts, then the string bytes. array() returns
        // the whole backing array, so the result is exactly 4 + size bytes, with trailing zeros if
        // the string encodes to fewer bytes.
        ByteBuffer byteBuffer = ByteBuffer.allocate(4 + size);
        byteBuffer.put(putShortSmall(id));
        byteBuffer.put(putShortSmall(size));
        byteBuffer.put(str.getBytes());
        return byteBuffer.array();
    }

    // key value拼索引
    private byte[] formatData(short id, short size, int num) {
        // Every caller passes size 4, giving an 8-byte field whose payload is the int in
        // little-endian order.
        ByteBuffer byteBuffer = ByteBuffer.allocate(4 + size);
        byteBuffer.put(putShortSmall(id));
        byteBuffer.put(putShortSmall(size));
        byteBuffer.put(putIntSmall(num));
        return byteBuffer.array();
    }

    // 大端 高字节在左，低字节在右
    public byte[] putShort(short s) {
        // The byte cast keeps only the low 8 bits of each shift, so 0x1f gives 00 1F.
        byte[] b = new byte[2];
        b[0] = (byte) (s >> 8);
        b[1] = (byte) (s >> 0);
        return b;
    }

    // 大端 高字节在左，低字节在右
    public byte[] putInt(int x) {
        // The byte casts drop the sign bits of each arithmetic shift, so 0x01020304 gives 01 02 03
        // 04 and -1 gives FF FF FF FF.
        byte[] bb = new byte[4];
        bb[0] = (byte) (x >> 24);
        bb[1] = (byte) (x >> 16);
        bb[2] = (byte) (x >> 8);
        bb[3] = (byte) (x >> 0);
        return bb;
    }

    // 小端 高字节在右，低字节在左
    public byte[] putShortSmall(short s) {
        // Low byte first, so 3101 (0x0C1D) gives 1D 0C.
        byte[] b = new byte[2];
        b[1] = (byte) (s >> 8);
        b[0] = (byte) (s >> 0);
        return b;
    }

    // 小端 高字节在右，低字节在左
    public byte[] putIntSmall(int x) {
        // Low byte first, so 0x01020304 gives 04 03 02 01.
        byte[] bb = new byte[4];
        bb[3] = (byte) (x >> 24);
        bb[2] = (byte) (x >> 16);
        bb[1] = (byte) (x >> 8);
        bb[0] = (byte) (x >> 0);
        return bb;
    }
}
