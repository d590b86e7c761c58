/*
 * Keeps one EncryptFile per path in a map that open, read and close share, all synchronized on
 * this object. Open must come first. It creates and stores the file on the first call for a path,
 * later calls reuse that object, and it returns the file's size. Read looks the file up and throws
 * IOException if it is not open. Close removes it and returns 0 for a path that is not open.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.ITVKEncryptFileIO;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads offline video files, encrypted or plain, through EncryptFile: open by path, read at an
 * offset, close. Open files are kept by path.
 */
public class TVKEncryptFileIO implements ITVKEncryptFileIO {
    private final Map<String, EncryptFile> files = new HashMap<>();

    @Override
    public synchronized long decryptIOOpen(String encryptUrl) throws IOException {
        EncryptFile file = files.get(encryptUrl);
        if (file == null) {
            file = new EncryptFile(encryptUrl);
            files.put(encryptUrl, file);
        }
        return file.fileSize;
    }

    @Override
    public synchronized long decryptIORead(String encryptUrl, byte[] data, int offset, long dataLen)
            throws IOException {
        EncryptFile file = files.get(encryptUrl);
        if (file == null) {
            throw new IOException("not open: " + encryptUrl);
        }
        // dataLen is narrowed to int and handed to EncryptFile.read ahead of the offset.
        return file.read(data, (int) dataLen, offset);
    }

    @Override
    public synchronized long decryptIOClose(String encryptUrl) throws IOException {
        EncryptFile file = files.remove(encryptUrl);
        return file == null ? 0 : file.close();
    }
}
