/*
 * Reports one module-update event in two ways on a background thread. A random draw below
 * reportRate also sends key/value properties through StatServiceImpl. A binary packet always goes
 * to serverHost:serverPort over a new TCP socket. reportAsync first has the LocalConfigManager
 * fill its ClientInfo, then encodes fourteen type-length-value fields with buildIntField and
 * buildStringField, prefixes a 22-byte header and hands the bytes to sendData. The byte helpers
 * fix each part's byte order, which varies between header fields. Errors on the worker thread are
 * swallowed, so a bad client value means no packet and no log line.
 */
package com.tencent.moduleupdate;

import android.content.Context;

import com.tencent.omg.stat.StatServiceImpl;
import com.tencent.qqlive.mediaplayer.report.StatManager;
import com.tencent.qqlive.mediaplayer.utils.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.Properties;
import java.util.Random;

public class ReportSender {
    /**
     * Fixed destination of every binary report; no setter changes it.
     */
    private String serverHost = "stat.example";
    private int serverPort = 1863;

    /**
     * Percentage compared against random.nextInt(100), which yields 0 to 99: 0 sends no key/value
     * events, 100 sends all, and 25 sends about one in four.
     */
    private int reportRate = 0;
    /**
     * Can be shared with the update code through setConfigManager; otherwise getConfigManager
     * creates one on first use.
     */
    private LocalConfigManager configManager;
    private Context context = null;
    private Random random = new Random();

    public void setReportRate(int reportRate)
    {
        this.reportRate = reportRate;
    }

    /**
     * Without a context, reportToMta builds the properties but sends nothing.
     */
    public void setContext(Context context)
    {
        this.context = context;
    }

    /**
     * If this is not called before the first report, that report creates a separate manager whose
     * client info is collected from scratch.
     */
    public void setConfigManager(LocalConfigManager configManager) {
        this.configManager = configManager;
    }

    /**
     * Synchronized so concurrent worker threads create at most one fallback manager.
     */
    private synchronized LocalConfigManager getConfigManager() {
        if (configManager == null) {
            configManager = new LocalConfigManager();
        }

        return configManager;
    }

    /**
     * Sends the event under the id "boss_cmd_moduleupdate" with extra info from StatManager.
     * proxy_ver is the same literal the binary packet and LocalConfigManager use.
     */
    public void reportToMta(int errCode, int reportType, int step, int downloadType, String proxyVerBefore,
                                      String proxyVerAfter, String soName, int downSpeed)
    {
        // Properties rejects null values, so a null client field throws here; a null version or so
        // name is put as an empty string. Inside reportAsync a throw also skips the binary report.
        // down_speed is stored as an Integer, not a String.
        Properties prop = new Properties();
        prop.put("app", getConfigManager().getClientInfo().getAppId());
        prop.put("proxy_ver", "1.1.0.14");
        prop.put("devid", getConfigManager().getClientInfo().getDevId());
        prop.put("guid", getConfigManager().getClientInfo().getGuid());
        prop.put("sdk_ver", getConfigManager().getClientInfo().getSdkVersion());
        prop.put("biz_type", getConfigManager().getClientInfo().getBizType());
        prop.put("err_code", String.valueOf(errCode));
        prop.put("report_type", String.valueOf(reportType));
        prop.put("step", String.valueOf(step));
        prop.put("server_type", String.valueOf(downloadType));
        prop.put("proxy_ver_before", null == proxyVerBefore ? "" : proxyVerBefore);
        prop.put("proxy_ver_after", null == proxyVerAfter ? "" : proxyVerAfter);
        prop.put("so_file_name", null == soName ? "" : soName);
        prop.put("down_speed", downSpeed);

        if (null != context)
        {
            StatServiceImpl.trackCustomKVEvent(context,
                    "boss_cmd_moduleupdate",
                    prop,
                    StatManager.getSpecifiedInfo());

            Logger.printLog("ReportInfo.java", 0, 40, "ModuleUpdate","[MTAReport] 上报完成 :" + soName);
        }
    }
    /**
     * 发送设备信息
     *
     */
    public void reportAsync(final int errCode, final int reportType, final int step, final int downloadType,
                            final String proxyVerBefore, final String proxyVerAfter, final String soName, final int downSpeed)
    {
        // Returns at once; each call runs on its own new thread, so reports may reach the network
        // in any order.
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // Collects client info before any field is read; after one successful run it
                    // returns immediately. It catches its own errors, so the packet is still
                    // attempted with whatever fields are set.
                    getConfigManager().initLocalInfo();

                    try{

                        // The binary packet below is built and sent whether or not this sampled
                        // event fires.
                        if (random.nextInt(100) < reportRate)
                        {
                            reportToMta(errCode,
                                    reportType,
                                    step,
                                    downloadType,
                                    proxyVerBefore,
                                    proxyVerAfter,
                                    soName,
                                    downSpeed);
                        }

                        // Header values are sent unchanged in every packet. headLength must equal
                        // the sum of the header buffers: 4+4+2+2+2+2+4+2 = 22.
                        int srcVer = 2;
                        int packetId = 11223344;
                        int cmdId = 0x1f;
                        int bodyLength = 0;
                        int versionId = 2; //version
                        int headLength = 22;
                        int msgLength;

                        int magic = 331523825;
                        int fieldNum = 0;

                        // packetId, cmdId and versionId are big-endian while srcVer is
                        // little-endian; this mix is part of the packet layout, so each helper
                        // must stay paired with its field.
                        byte[] packetIdBuf = intToBytes(packetId);
                        byte[] cmdIdBuf = shortToBytes((short)cmdId);
                        byte[] srcVerBuf = shortToBytesLittle((short)srcVer);
                        byte[] versionIdBuf = shortToBytes((short)versionId);

                        byte[] errCodeKeyBuf;

                        byte[] productKeyBuf;

                        byte[] deviceIdBuf;

                        byte[] guidBuf;

                        byte[] proxyVerKeyBuf;

                        byte[] downSpeedKeyBuf;

                        byte[] stepBuf;

                        byte[] reportTypeBuf;

                        byte[] serverTypeBuf;

                        byte[] proxyVerBeforeBuf;

                        byte[] proxyVerAfterBuf;

                        byte[] soFileNameBuf;

                        byte[] channelIdBuf;

                        byte[] sdkVerBuf;

                        //error code
                        String errCodeInfo = "3101";
                        // Each field is a 2-byte little-endian type id, a 2-byte little-endian
                        // length, then the value. An int field is 8 bytes: type 3101 with errCode
                        // 5 gives 1D 0C 04 00 05 00 00 00. The builders never return null, so
                        // every null check adds one field and fieldNum ends at 14.
                        errCodeKeyBuf = buildIntField((short)(Short.valueOf(errCodeInfo).shortValue()),
                                (short)4, errCode);
                        fieldNum += (null == errCodeKeyBuf) ? 0 : 1;
                        bodyLength += (null == errCodeKeyBuf) ? 0 : errCodeKeyBuf.length;

                        //product名称
                        String productName = "3102";
                        // A null appId throws here and the inner catch drops the whole report.
                        // With appId "2" from initLocalInfo, this field is 5 bytes.
                        productKeyBuf = buildStringField((short)(Short.valueOf(productName).shortValue()),
                                (short)getConfigManager().getClientInfo().getAppId().length(),
                                getConfigManager().getClientInfo().getAppId());
                        fieldNum += (null == productKeyBuf) ? 0 : 1;
                        bodyLength += (null == productKeyBuf) ? 0 : productKeyBuf.length;

                        //version
                        String proxyVer = "3103";
                        // Constant field: 4 bytes of type and length plus 8 characters, 12 bytes
                        // in all.
                        proxyVerKeyBuf = buildStringField((short)(Short.valueOf(proxyVer).shortValue()),
                                (short)"1.1.0.14".length(),
                                "1.1.0.14");
                        fieldNum += (null == proxyVerKeyBuf) ? 0 : 1;
                        bodyLength += (null == proxyVerKeyBuf) ? 0 : proxyVerKeyBuf.length;

                        //下载速度
                        String downSpeedInfo = "3104";
                        // downSpeed is written as a raw little-endian int.
                        downSpeedKeyBuf = buildIntField((short)(Short.valueOf(downSpeedInfo).shortValue()),
                                (short)4, downSpeed);
                        fieldNum += (null == downSpeedKeyBuf) ? 0 : 1;
                        bodyLength += (null == downSpeedKeyBuf) ? 0 : downSpeedKeyBuf.length;

                        //设备信息
                        String deviceIdInfo = "10";
                        // devId is "12" once initLocalInfo has run, making this field 6 bytes.
                        deviceIdBuf = buildStringField((short)(Short.valueOf(deviceIdInfo).shortValue()),
                                (short)getConfigManager().getClientInfo().getDevId().length(),
                                getConfigManager().getClientInfo().getDevId());
                        fieldNum += (null == deviceIdBuf) ? 0 : 1;
                        bodyLength += (null == deviceIdBuf) ? 0 : deviceIdBuf.length;

                        //guid
                        String guidInfo = "7";
                        // As with appId, a null guid throws and no packet is sent.
                        guidBuf = buildStringField((short)(Short.valueOf(guidInfo).shortValue()),
                                (short)getConfigManager().getClientInfo().getGuid().length(),
                                getConfigManager().getClientInfo().getGuid());
                        fieldNum += (null == guidBuf) ? 0 : 1;
                        bodyLength += (null == guidBuf) ? 0 : guidBuf.length;

                        //report type
                        String reportTypeInfo = "3105";
                        // reportType, step and downloadType are each copied unchanged into an
                        // 8-byte int field.
                        reportTypeBuf = buildIntField((short)(Short.valueOf(reportTypeInfo).shortValue()),
                                (short)4, reportType);
                        fieldNum += (null == reportTypeBuf) ? 0 : 1;
                        bodyLength += (null == reportTypeBuf) ? 0 : reportTypeBuf.length;

                        //step
                        String stepInfo = "3106";
                        stepBuf = buildIntField((short)(Short.valueOf(stepInfo).shortValue()),
                                (short)4, step);
                        fieldNum += (null == stepBuf) ? 0 : 1;
                        bodyLength += (null == stepBuf) ? 0 : stepBuf.length;

                        //server type
                        String serverTypeInfo = "3107";
                        serverTypeBuf = buildIntField((short)(Short.valueOf(serverTypeInfo).shortValue()),
                                (short)4, downloadType);
                        fieldNum += (null == serverTypeBuf) ? 0 : 1;
                        bodyLength += (null == serverTypeBuf) ? 0 : serverTypeBuf.length;

                        //proxy ver before
                        String proxyVerBeforeInfo = "3108";
                        // A null string is sent as an empty 4-byte field with length 0 rather than
                        // skipped, so the field count stays 14.
                        proxyVerBeforeBuf = buildStringField((short)(Short.valueOf(proxyVerBeforeInfo).shortValue()),
                                (null == proxyVerBefore) ? 0 : (short)proxyVerBefore.length(),
                                (null == proxyVerBefore) ? "" : proxyVerBefore);
                        fieldNum += (null == proxyVerBeforeBuf) ? 0 : 1;
                        bodyLength += (null == proxyVerBeforeBuf) ? 0 : proxyVerBeforeBuf.length;

                        //proxy ver after
                        String proxyVerAfterInfo = "3109";
                        proxyVerAfterBuf = buildStringField((short)(Short.valueOf(proxyVerAfterInfo).shortValue()),
                                (null == proxyVerAfter) ? 0 : (short)proxyVerAfter.length(),
                                (null == proxyVerAfter) ? "" : proxyVerAfter);
                        fieldNum += (null == proxyVerAfterBuf) ? 0 : 1;
                        bodyLength += (null == proxyVerAfterBuf) ? 0 : proxyVerAfterBuf.length;

                        //so file name
                        String soFileNameInfo = "3110";
                        soFileNameBuf = buildStringField((short)(Short.valueOf(soFileNameInfo).shortValue()),
                                (null == soName) ? 0 : (short)soName.length(),
                                (null == soName) ? "" : soName);
                        fieldNum += (null == soFileNameBuf) ? 0 : 1;
                        bodyLength += (null == soFileNameBuf) ? 0 : soFileNameBuf.length;

                        //sdk ver
                        String sdkVerInfo = "3111";
                        // A null SDK version throws here just like the other client fields.
                        sdkVerBuf = buildStringField((short)(Short.valueOf(sdkVerInfo).shortValue()),
                                (short)getConfigManager().getClientInfo().getSdkVersion().length(),
                                getConfigManager().getClientInfo().getSdkVersion());
                        fieldNum += (null == sdkVerBuf) ? 0 : 1;
                        bodyLength += (null == sdkVerBuf) ? 0 : sdkVerBuf.length;

                        //biz type
                        String bizTypeInfo = "80";
                        // bizType must parse as a decimal int; a null or non-numeric value throws
                        // and the packet is not sent.
                        int bizType = Integer.valueOf(getConfigManager().getClientInfo().getBizType()).intValue();
                        channelIdBuf = buildIntField((short)(Short.valueOf(bizTypeInfo).shortValue()),
                                (short)4, bizType);
                        fieldNum += (null == channelIdBuf) ? 0 : 1;
                        bodyLength += (null == channelIdBuf) ? 0 : channelIdBuf.length;

                        // msgLength covers header plus body, so a 120-byte body gives 142. Only
                        // the low 16 bits of bodyLength are written, so a body over 65535 bytes
                        // leaves the two length fields disagreeing.
                        msgLength = headLength + bodyLength;
                        byte[] messageLengthBuf = intToBytes(msgLength);
                        byte[] bodyLengthBuf = shortToBytesLittle((short)bodyLength);
                        byte[] magicBuf = intToBytes(magic);
                        byte[] fieldNumBuf = shortToBytesLittle((short)fieldNum);

                        //组装包头：总长度、包序号、命令字、源版本、版本号、包体长度、魔数、字段数
                        byte[] report = new byte[headLength];
                        int reportIndex = 0;
                        // Copy order matches the header layout, and reportIndex ends at 22, equal
                        // to headLength.
                        System.arraycopy(messageLengthBuf, 0, report, reportIndex, messageLengthBuf.length);
                        reportIndex += messageLengthBuf.length;
                        System.arraycopy(packetIdBuf, 0, report, reportIndex, packetIdBuf.length);
                        reportIndex += packetIdBuf.length;
                        System.arraycopy(cmdIdBuf, 0, report, reportIndex, cmdIdBuf.length);
                        reportIndex += cmdIdBuf.length;
                        System.arraycopy(srcVerBuf, 0, report, reportIndex, srcVerBuf.length);
                        reportIndex += srcVerBuf.length;
                        System.arraycopy(versionIdBuf, 0, report, reportIndex, versionIdBuf.length);
                        reportIndex += versionIdBuf.length;
                        System.arraycopy(bodyLengthBuf, 0, report, reportIndex, bodyLengthBuf.length);
                        reportIndex += bodyLengthBuf.length;



                        System.arraycopy(magicBuf, 0, report, reportIndex, magicBuf.length);
                        reportIndex += magicBuf.length;
                        System.arraycopy(fieldNumBuf, 0, report, reportIndex, fieldNumBuf.length);
                        reportIndex += fieldNumBuf.length;

                        //拷贝包体信息
                        reportIndex = 0;
                        // bodySum is sized from the running total, so the copies below must list
                        // exactly the fields counted above; a new field needs adding in both
                        // places.
                        byte[] bodySum = new byte[bodyLength];
                        System.arraycopy(errCodeKeyBuf, 0, bodySum, reportIndex, errCodeKeyBuf.length);
                        reportIndex += errCodeKeyBuf.length;
                        System.arraycopy(productKeyBuf, 0, bodySum, reportIndex, productKeyBuf.length);
                        reportIndex += productKeyBuf.length;
                        System.arraycopy(proxyVerKeyBuf, 0, bodySum, reportIndex, proxyVerKeyBuf.length);
                        reportIndex += proxyVerKeyBuf.length;
                        System.arraycopy(downSpeedKeyBuf, 0, bodySum, reportIndex, downSpeedKeyBuf.length);
                        reportIndex += downSpeedKeyBuf.length;
                        System.arraycopy(deviceIdBuf, 0, bodySum, reportIndex, deviceIdBuf.length);
                        reportIndex += deviceIdBuf.length;
                        System.arraycopy(guidBuf, 0, bodySum, reportIndex, guidBuf.length);
                        reportIndex += guidBuf.length;
                        System.arraycopy(reportTypeBuf, 0, bodySum, reportIndex, reportTypeBuf.length);
                        reportIndex += reportTypeBuf.length;
                        System.arraycopy(stepBuf, 0, bodySum, reportIndex, stepBuf.length);
                        reportIndex += stepBuf.length;
                        System.arraycopy(serverTypeBuf, 0, bodySum, reportIndex, serverTypeBuf.length);
                        reportIndex += serverTypeBuf.length;
                        System.arraycopy(proxyVerBeforeBuf, 0, bodySum, reportIndex, proxyVerBeforeBuf.length);
                        reportIndex += proxyVerBeforeBuf.length;
                        System.arraycopy(proxyVerAfterBuf, 0, bodySum, reportIndex, proxyVerAfterBuf.length);
                        reportIndex += proxyVerAfterBuf.length;
                        System.arraycopy(soFileNameBuf, 0, bodySum, reportIndex, soFileNameBuf.length);
                        reportIndex += soFileNameBuf.length;
                        System.arraycopy(sdkVerBuf, 0, bodySum, reportIndex, sdkVerBuf.length);
                        reportIndex += sdkVerBuf.length;
                        // Last field: channelIdBuf holds the biz type under type id 80.
                        System.arraycopy(channelIdBuf, 0, bodySum, reportIndex, channelIdBuf.length);

                        //拷贝到字节数组中
                        byte[] writeData = new byte[msgLength];
                        // Header first, with the body placed right after it at offset 22.
                        System.arraycopy(report, 0, writeData, 0, report.length);
                        System.arraycopy(bodySum, 0, writeData, report.length, bodySum.length);

                        // The return value is ignored; sendData always returns 0.
                        sendData(writeData, serverHost, serverPort);

                    }catch (Throwable e) {
                    }
                }
            }).start();
        } catch (Throwable e) {
            // Reached only if the thread cannot be created or started; errors inside run hit the
            // empty handler and are never logged.
            Logger.printLog("ReportInfo.java", 0,40, "ModuleUpdate", "[Report] 上报发生错误 " + e.toString());
        }
    }

    /**
     * Opens a new connection for each report, writes the whole buffer once and closes. Closing the
     * output stream also closes the socket, and the finally block closes it again if the write
     * throws. Every failure is logged, and the method always returns 0.
     */
    private int sendData(byte[] data, String serverHost, int serverPort)
    {
        try {
            Socket socket = new Socket(serverHost, serverPort);
            try {
                OutputStream out = socket.getOutputStream();

                {
                    out.write(data);
                }

                out.close();
            } finally {
                socket.close();
            }

        }catch (UnknownHostException e) {
            Logger.printLog("ReportInfo.java", 0,40, "ModuleUpdate", "[sendReportData] 错误: " + e.toString());
        }catch (IOException e) {
            Logger.printLog("ReportInfo.java",0, 40, "ModuleUpdate", "[sendReportData] 错误: " +  e.toString());
        }catch (Throwable e) {
            Logger.printLog("ReportInfo.java", 0,40, "ModuleUpdate", "[sendReportData] 错误: " + e.toString());
        }

        return 0;
    }

    /**
     * Allocates exactly 4 + fieldLength bytes, so content must encode to fieldLength bytes in the
     * platform default charset. For ASCII, String.length equals the byte count: "12" with type 10
     * gives 0A 00 02 00 31 32. More bytes throw BufferOverflowException; fewer leave zero padding.
     */
    private byte[] buildStringField(short typeId, short fieldLength, String content)
    {
        ByteBuffer fieldBuffer = ByteBuffer.allocate((int)(4 + fieldLength));
        fieldBuffer.put(shortToBytesLittle(typeId));
        fieldBuffer.put(shortToBytesLittle(fieldLength));

        fieldBuffer.put(content.getBytes());

        return fieldBuffer.array();
    }

    /**
     * fieldLength must be 4, the size of the int written; a smaller value overflows the buffer and
     * a larger one pads it with zeros.
     */
    private byte[] buildIntField(short typeId, short fieldLength, int num)
    {
        ByteBuffer fieldBuffer = ByteBuffer.allocate((int)(4 + fieldLength));
        fieldBuffer.put(shortToBytesLittle(typeId));
        fieldBuffer.put(shortToBytesLittle(fieldLength));

        fieldBuffer.put(intToBytesLittle(num));

        return fieldBuffer.array();
    }

    /**
     * Big-endian, high byte first: cmdId 0x1F gives 00 1F.
     */
    public byte[] shortToBytes(short n) {
        byte[] b = new byte[2];
        b[0] = (byte) (n >> 8);
        b[1] = (byte) (n >> 0);
        return b;
    }

    /**
     * Big-endian four bytes: 142 gives 00 00 00 8E.
     */
    public byte[] intToBytes(int n) {
        byte[] b = new byte[4];
        b[0] = (byte) (n >> 24);
        b[1] = (byte) (n >> 16);
        b[2] = (byte) (n >> 8);
        b[3] = (byte) (n >> 0);
        return b;
    }

    /**
     * Little-endian, low byte first: 14 gives 0E 00.
     */
    public byte[] shortToBytesLittle(short n)
    {
        byte[] b = new byte[2];
        b[1] = (byte) (n >> 8);
        b[0] = (byte) (n >> 0);
        return b;
    }

    /**
     * Little-endian four bytes: 1800 (0x0708) gives 08 07 00 00.
     */
    public byte[] intToBytesLittle(int n)
    {
        byte[] b = new byte[4];
        b[3] = (byte) (n >> 24);
        b[2] = (byte) (n >> 16);
        b[1] = (byte) (n >> 8);
        b[0] = (byte) (n >> 0);
        return b;
    }
}
