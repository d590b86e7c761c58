package com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner;

import java.io.IOException;

/**
 * 数据解密接口
 */
public interface ITVKEncryptFileIO {
    /**
     * 数据解密接口-文件打开
     * @param encryptUrl    本地文件路径
     * @return 打开结果
     */
    long decryptIOOpen(String encryptUrl) throws IOException;
    /**
     * 数据解密接口-文件读取
     * @param encryptUrl    本地文件路径
     * @param data          读取数据的缓冲区
     * @param offset        读取偏移
     * @param dataLen       读取长度
     * @return 读取结果
     */
    long decryptIORead(String encryptUrl, byte[] data, int offset, long dataLen) throws IOException;
    /**
     * 数据解密接口-文件关闭
     * @param aURL          本地文件路径
     * @return 关闭结果
     * @throws IOException
     */
    long decryptIOClose(String aURL) throws IOException;
}
