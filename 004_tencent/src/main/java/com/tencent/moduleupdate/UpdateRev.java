/*
 * Runs a background worker that drains a shared queue of module updates: for the head entry it
 * checks the URL, downloads the package over HTTP into the storage directory, verifies its MD5,
 * unzips it into a versioned folder, deletes the zip, records the new version in the local config
 * and reports each outcome. The worker started by ThreadProc holds mLockRevThread while it works
 * and waits on it when the queue is empty, so another thread must notify that lock (or interrupt
 * the worker) to wake it. DownloadFile hands the byte size and speed back to sendAndRecv through
 * the moduleFileSize and downloadSpeed fields, so those are meaningful only after a download in
 * the same pass. Apart from a null head entry, which ends the pass, and a download failure below
 * the retry limit, every outcome removes the head entry so the next module is tried.
 */
package com.tencent.moduleupdate;

import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.utils.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UpdateRev {

    /**
     * Worker created by ThreadProc; null until that call.
     */
    public Thread thread;
    private UpdateQueue mListInfo;
    /**
     * Lock held by the worker across each check and each whole sendAndRecv pass; a caller must
     * synchronize on it to notify the waiting worker, and while a pass runs such a caller blocks
     * until the pass ends.
     */
    public Object mLockRevThread;
    /**
     * Read by the worker only at the top of each loop pass, so a worker busy in sendAndRecv or
     * parked in wait finishes or wakes before it stops.
     */
    private boolean isClose;
    /**
     * Output file of the current download, opened in DownloadFile and closed in its finally block.
     */
    private RandomAccessFile savedFile;
    /**
     * Byte size of the last download, from Content-Length or else from the written file;
     * sendAndRecv passes it to UpdateConfigFileInfo.
     */
    private int moduleFileSize;
    /**
     * Bytes per millisecond of the last transfer, which approximates KB/s since 1 byte/ms is 1000
     * bytes/s; reset to 0 at the start of each transfer.
     */
    private int downloadSpeed; // KB/S
    private ReportInfo mReportInfo;
    private LoadConfig mLoadConfig;
    private static final String FILENAME = "UpdateRev.java"; // log所用文件名

    /**
     * Only stores references and zeroes the counters; no work starts until ThreadProc is called.
     */
    public UpdateRev(LoadConfig loadConfig, UpdateQueue listInfo) {
        mListInfo = listInfo;
        mLockRevThread = new Object();
        isClose = false;
        downloadSpeed = 0;
        moduleFileSize = 0;

        // report
        mReportInfo = ReportSenderHolder.getInstance();

        mLoadConfig = loadConfig;

        savedFile = null;
    }

    /**
     * Only raises the flag; a worker parked in wait keeps waiting until the lock is notified, then
     * sees the flag and leaves its loop.
     */
    public void SetClose() {
        this.isClose = true;
    }

    public void ThreadProc() throws InterruptedException {
        // Each pass takes the lock, exits if closed, otherwise waits while the queue is empty or
        // drains it with sendAndRecv; a wait that returns with the queue still empty just loops
        // back to the same checks.
        thread = new Thread(new Runnable() {
            public void run() {
                while (true) {
                    synchronized (mLockRevThread) {
                        if (isClose) {
                            break;
                        }
                        try {
                            if (mListInfo.getModules().isEmpty()) {
                                mLockRevThread.wait(); // 挂起，等待被唤醒
                            } else {
                                sendAndRecv();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        if (null == thread) {
            mReportInfo.Report(GlobalInfo.eResult_CreateThreadFailed, GlobalInfo.eReportType_UpdateModuleInfo, GlobalInfo.eReportStep_Init, GlobalInfo.eServiceType_NoCGI, "","", "", 0); // report
            Logger.printLog(FILENAME, 0, 40, "ModuleUpdate", "thread create failed");
            return;
        }
        thread.start();
    }

    /**
     * Runs with mLockRevThread held and keeps working on index 0 until the queue is empty; the
     * step order matters because each step relies on the file state the previous one left.
     */
    private void sendAndRecv() throws InterruptedException {
        if (mListInfo.getModules().isEmpty()) {
            return;
        }

        int erro = 0;
        // Counts consecutive failed downloads of the current head; reset after a success or after
        // giving up, so attempts never carry over to the next module.
        int downloadFailedTimes = 0;

        while (mListInfo.getModules().size() > 0) {
            // Declared outside the try so the catch can report whichever module name and versions
            // were read before the error; a module with no local record reports an empty old
            // version.
            String url = "";
            String moduleName = "";
            String oldModuleVersion = ""; // 旧版本号
            String moduleVersion = ""; // 新版本号
            try {

                // Removing this head on each final outcome is what advances the loop.
                UpdateMode updateMode = mListInfo.getModules().get(0);
                if (null == updateMode) {
                    break;
                }

                url = updateMode.getUpdateUrl(); // 获取url
                moduleName = updateMode.getModuleNameString();
                LocalInfoRecord localModule = mLoadConfig.getLocalInfoRecordMap().get(updateMode.getModuleNameString());
                if(null != localModule) {
                    oldModuleVersion = localModule.getModuleVersionString();
                }
                moduleVersion = updateMode.getModuleVersionString();

                // The host is used only as a validity check: an empty result marks the URL invalid
                // and drops the module.
                String hostName = GetHostName(url);
                if (TextUtils.isEmpty(hostName)) {
                    erro = GlobalInfo.eResult_InvalidURLAddress;
                    mReportInfo.Report(erro, GlobalInfo.eReportType_ServerInfo, GlobalInfo.eReportStep_DownloadFile, GlobalInfo.eServiceType_NoCGI, oldModuleVersion,moduleVersion, moduleName, 0); // report
                    if (mListInfo.getModules().size() > 0) {
                        mListInfo.getModules().remove(0); // 移除开头
                    }
                    Logger.printLog(FILENAME, 0, 40, "ModuleUpdate", "sendAndRecv(): "
                            + "url request failed, erro:" + erro); // log
                    continue;
                }

                // The module name is appended directly, so the storage path must end with a
                // separator, e.g. '/data/m/' and 'codec' give '/data/m/codec'.
                String destFileName = mLoadConfig.getLocalInfo().getFileStoragePathString();
                destFileName += updateMode.getModuleNameString(); // 目标文件

                // Deleting first matters because DownloadFile opens the target with
                // RandomAccessFile, which does not truncate, so bytes of an older, longer file
                // would otherwise remain past the new data.
                erro = FileOperat.deleteFile(destFileName); // 删除旧版本(如果存在)
                if (0 != erro) {
                    mReportInfo.Report(erro, GlobalInfo.eReportType_UpdateModuleInfo, GlobalInfo.eReportStep_DownloadFile, GlobalInfo.eServiceType_NoCGI, oldModuleVersion,moduleVersion, moduleName, 0); // report
                    if (mListInfo.getModules().size() > 0) {
                        mListInfo.getModules().remove(0); // 移除开头
                    }
                    Logger.printLog(FILENAME, 0, 40, "ModuleUpdate", "sendAndRecv(): "
                            + "delete old file failed, erro:" + erro); // log
                    continue;
                }

                erro = DownloadFile(url, destFileName); // 下载文件
                // On failure the head is kept and retried; the fourth consecutive failure (count 4
                // > 3) drops it, so a module gets at most four download attempts.
                if (0 != erro) {
                    FileOperat.deleteFile(destFileName); // 删除重下
                    downloadFailedTimes++;
                    if (downloadFailedTimes > 3) {
                        downloadFailedTimes = 0;
                        // A local write failure is reported as a module-update error; any other
                        // download code is reported as a server error.
                        if(erro == GlobalInfo.eResult_WriteDownloadFileFailed){
                            mReportInfo.Report(erro, GlobalInfo.eReportType_UpdateModuleInfo, GlobalInfo.eReportStep_DownloadFile, GlobalInfo.eServiceType_NoCGI,oldModuleVersion, moduleVersion, moduleName, 0); // report
                        }else{
                            mReportInfo.Report(erro, GlobalInfo.eReportType_ServerInfo, GlobalInfo.eReportStep_DownloadFile, GlobalInfo.eServiceType_NoCGI,oldModuleVersion, moduleVersion, moduleName, 0); // report
                        }
                        if (mListInfo.getModules().size() > 0) {
                            mListInfo.getModules().remove(0); // 移除开头
                        }
                        Logger.printLog(FILENAME, 0, 40, "ModuleUpdate", "sendAndRecv(): "
                                + "download file failed, erro:" + erro); // log
                    }
                    continue;
                }
                downloadFailedTimes = 0;

                // check
                boolean checkFlag = checkMD5(destFileName, updateMode.getModuleMD5String());
                // An MD5 mismatch is not retried: the package is deleted and the module dropped.
                if (!checkFlag) {
                    FileOperat.deleteFile(destFileName); // 删除模块包
                    mReportInfo.Report(GlobalInfo.eResult_FileCheckFailed, GlobalInfo.eReportType_UpdateModuleInfo, GlobalInfo.eReportStep_CheckFile, GlobalInfo.eServiceType_NoCGI, oldModuleVersion,moduleVersion, moduleName, 0); // report
                    if (mListInfo.getModules().size() > 0) {
                        mListInfo.getModules().remove(0); // 移除开头
                    }
                    Logger.printLog(FILENAME, 0, 40, "ModuleUpdate", "sendAndRecv(): "
                            + "check md5 failed, erro:" + erro); // log
                    continue;
                }

                // unzip
                erro = UnzipFile(destFileName, updateMode.getModuleVersionString());
                // A failed unzip is tried once more; UnzipFile deletes the versioned folder before
                // extracting, so the second try starts from an empty folder.
                if (0 != erro) {
                    erro = UnzipFile(destFileName, updateMode.getModuleVersionString());  //重解压一次
                    if (0 != erro) {
                        FileOperat.deleteFile(destFileName); // 删除模块包
                        // Cleanup removes both the zip and the partly written folder, e.g.
                        // '/data/m/codec' with version '1.2' removes '/data/m/codec_1.2'.
                        FileOperat.deleteDirectory(destFileName + "_" + updateMode.getModuleVersionString()); // 删除模块目录
                        mReportInfo.Report(erro, GlobalInfo.eReportType_UpdateModuleInfo, GlobalInfo.eReportStep_UnzipFile, GlobalInfo.eServiceType_NoCGI,oldModuleVersion, moduleVersion, moduleName, 0); // report
                        if (mListInfo.getModules().size() > 0) {
                            mListInfo.getModules().remove(0); // 移除开头
                        }
                        Logger.printLog(FILENAME, 0, 40, "ModuleUpdate", "sendAndRecv(): "
                                + "unzip file failed, erro:" + erro); // log
                        continue;
                    }
                }

                //delete the zip
                erro = FileOperat.deleteFile(destFileName);
                // Only the extracted folder is kept; failing to delete the zip drops the module
                // before the config is touched.
                if (0 != erro) {
                    mReportInfo.Report(erro, GlobalInfo.eReportType_UpdateModuleInfo, GlobalInfo.eReportStep_UnzipFile, GlobalInfo.eServiceType_NoCGI,oldModuleVersion, moduleVersion, moduleName, 0); // report
                    if (mListInfo.getModules().size() > 0) {
                        mListInfo.getModules().remove(0); // 移除开头
                    }
                    Logger.printLog(FILENAME, 0, 40, "ModuleUpdate", "sendAndRecv(): "
                            + "delete new module file failed, erro:" + erro); // log
                    continue;
                }


                // update local config
                erro = mLoadConfig.UpdateConfigFileInfo(updateMode.getModuleNameString(), moduleFileSize,
                        updateMode.getModuleVersionString(), updateMode.getModuleMD5String());

                // update failed
                if (0 != erro) {
                    // If the config cannot record the new version, package and extracted folder
                    // are both removed so no unrecorded version stays on disk.
                    FileOperat.deleteFile(destFileName); // 删除模块包
                    FileOperat.deleteDirectory(destFileName + "_" + updateMode.getModuleVersionString()); // 删除模块目录
                    mReportInfo.Report(erro, GlobalInfo.eReportType_UpdateModuleInfo, GlobalInfo.eReportStep_WriteConfigFile, GlobalInfo.eServiceType_NoCGI, oldModuleVersion,moduleVersion, moduleName, 0); // report
                    if (mListInfo.getModules().size() > 0) {
                        mListInfo.getModules().remove(0); // 移除开头
                    }
                    Logger.printLog(FILENAME, 0, 40, "ModuleUpdate", "sendAndRecv(): "
                            + "update config file failed, erro:" + erro); // log
                    continue;

                }

                // 模块更新成功
                if (mListInfo.getModules().size() > 0) {
                    // Success removes the head before reporting and pruning.
                    mListInfo.getModules().remove(0); // 移除开头
                }
                // Only the success report carries downloadSpeed; every failure report sends 0.
                mReportInfo.Report(GlobalInfo.eResult_TaskDownloadSuccess, GlobalInfo.eReportType_UpdateModuleInfo, GlobalInfo.eReportStep_DownloadFile, GlobalInfo.eServiceType_NoCGI,
                        oldModuleVersion, moduleVersion, moduleName, downloadSpeed); // report

                // 每次更新成功，抽时间进行清空操作
                String moduleNameFileStoragePathString = mLoadConfig.getLocalInfo().getFileStoragePathString();
                // Passes the storage path, module name, new version and GlobalInfo.MaxSaveTime to
                // FileOperat.delFilesByPath; its result is only stored in erro, so a failure here
                // does not undo the completed update.
                erro = FileOperat.delFilesByPath(moduleNameFileStoragePathString, updateMode.getModuleNameString(),
                        updateMode.getModuleVersionString(), GlobalInfo.MaxSaveTime);

                Logger.printLog(FILENAME, 0, 40, "ModuleUpdate", "sendAndRecv(): " + "模块更新成功. moduleName:"
                        + updateMode.getModuleNameString() + ", moduleVersion:" + updateMode.getModuleVersionString());

            } catch (Throwable e) {
                // Any throwable drops the head and reports eResult_SendAndRecvUnknowError with
                // whatever names were filled in before the throw, then moves to the next entry.
                if (mListInfo.getModules().size() > 0) {
                    mListInfo.getModules().remove(0); // 移除开头
                }
                erro = GlobalInfo.eResult_SendAndRecvUnknowError;
                mReportInfo.Report(erro, GlobalInfo.eReportType_UpdateModuleInfo, GlobalInfo.eReportStep_DownloadFile, GlobalInfo.eServiceType_NoCGI,oldModuleVersion, moduleVersion, moduleName, 0); // report

                Logger.printLog(FILENAME, 0, 40, "ModuleUpdate", "sendAndRecv(): "
                        + "下载流程未知错误, error:" + e.toString()); // log
                continue;
            }
        }
    }

    // 获取文件
    private int DownloadFile(String urlPathString, String moduleFilePathString) {
        // Returns 0 on success or an error code; empty arguments give the literal code 2 rather
        // than a GlobalInfo constant.
        if (TextUtils.isEmpty(urlPathString) || TextUtils.isEmpty(moduleFilePathString)) {
            return 2;
        }

        int erro = 0;
        InputStream rawMessage = null;
        HttpURLConnection httpConn = null;
        try {
            URL url = new URL(urlPathString);
            httpConn = (HttpURLConnection) url.openConnection();
            if (null == httpConn) {
                return GlobalInfo.eResult_ConnectServerFailed;
            }

            // Status mapping, e.g. 404 returns eResult_HttpReturnCode404 while 403 returns
            // eResult_HttpReturnCodeRange400; codes matching no branch, 2xx and 599 included, go
            // on to read the body.
            int responseCode = httpConn.getResponseCode();
            if (302 == responseCode) {
                return GlobalInfo.eResult_HttpReturnCode302;
            } else if (responseCode >= 300 && responseCode < 400) { // redirection
                return GlobalInfo.eResult_HttpReturnCodeRange300;
            } else if (404 == responseCode) { // Client Error 4xx
                return GlobalInfo.eResult_HttpReturnCode404;
            } else if (responseCode >= 400 && responseCode < 500) { // Client Error 4xx
                return GlobalInfo.eResult_HttpReturnCodeRange400;
            } else if (responseCode >= 500 && responseCode < 599) { // Server Error 5xx
                return GlobalInfo.eResult_HttpReturnCodeRange500;
            }

            // 获取文件大小
            moduleFileSize = 0;
            // Both fields are reset here before being recomputed for this transfer.
            downloadSpeed = 0;
            String headerKey;
            // Header keys are scanned from index 1 and compared case-sensitively with
            // 'Content-Length'; another casing or a missing header leaves the size 0, and a
            // non-numeric value throws and fails the download.
            for (int i = 1; (headerKey = httpConn.getHeaderFieldKey(i)) != null; i++) {
                if (headerKey.equals("Content-Length")) {
                    moduleFileSize = Integer.parseInt(httpConn.getHeaderField(headerKey));
                    break;
                }
            }

            // Mode 'rw' creates the file if absent and writes from offset 0 without truncating.
            savedFile = new RandomAccessFile(moduleFilePathString, "rw");
            rawMessage = httpConn.getInputStream();

            if (null == rawMessage) {
                return GlobalInfo.eResult_getInputStreamFailed;
            }
            // 接受并写入数据
            byte[] buffer = new byte[GlobalInfo.BUF_SIZE];
            int length = -1;
            // Timing covers only the body read loop, not connecting or reading headers.
            long startTime = System.currentTimeMillis();
            while ((length = rawMessage.read(buffer, 0, buffer.length)) > -1) {
                savedFile.write(buffer, 0, length);
            }
            long endTime = System.currentTimeMillis();

            // Without a Content-Length the size comes from the written file, e.g. 51200 bytes
            // written gives moduleFileSize 51200.
            if (moduleFileSize == 0) {
                File f = new File(moduleFilePathString);
                if (f.isFile() && f.exists()) {
                    moduleFileSize = (int) f.length();
                }
            }

            // KB/S
            if (0 != (endTime - startTime)) {
                // Bytes divided by milliseconds, e.g. 2,048,000 bytes in 1000 ms gives 2048,
                // logged as KB/S; under one millisecond the speed stays 0.
                downloadSpeed = (int) (moduleFileSize / (endTime - startTime));
            }
            Logger.printLog(FILENAME, 0, 40, "ModuleUpdate", "DownloadFile(): " + "耗费时间："
                    + (endTime - startTime) + "ms。" + "下载速度：" + downloadSpeed + "KB/S。" + "url:" + urlPathString); // log

            httpConn.disconnect();
        } catch (IOException e) {
            // Any IOException from opening the URL to writing deletes the partial file and returns
            // eResult_WriteDownloadFileFailed, so sendAndRecv reports even network exceptions as a
            // local write error.
            e.printStackTrace();
            FileOperat.deleteFile(moduleFilePathString); // delete
            return GlobalInfo.eResult_WriteDownloadFileFailed;
        } catch (Throwable e) {
            FileOperat.deleteFile(moduleFilePathString); // delete
            return GlobalInfo.eResult_WriteDownloadFileFailed;
        } finally {
            // Runs on every return, including the early status-code returns, so any opened file
            // and stream are closed and a created connection is disconnected.
            if (null != savedFile) {
                try {
                    savedFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != rawMessage) {
                try {
                    rawMessage.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != httpConn) {
                httpConn.disconnect();
            }
        }
        return erro; // 成功
    }

    // 获取hostname
    private String GetHostName(String urlPathString) {
        if (TextUtils.isEmpty(urlPathString)) {
            return ""; // 错误
        }

        String[] url = urlPathString.split("/");
        String hostName = "";
        if (urlPathString.startsWith("http://")) { // 含有http://
            if (url.length < 3) {
                return ""; // 错误
            }
            hostName = url[2];
        } else { // 不含有http://
            if (url.length < 1) {
                return ""; // 错误
            }
            hostName = url[0];
        }
        return hostName; // 成功
    }

    // 解压文件
    private int UnzipFile(String destFileName, String moduleVersion) {
        // Returns 0 when extraction completes, otherwise an unzip error code that sendAndRecv
        // reports after a second failed try.
        if (TextUtils.isEmpty(destFileName) || TextUtils.isEmpty(moduleVersion)) {
            return 0;
        }

        // set buffer
        final int BUFF_SIZE = 100 * 1024; // 缓冲100KB

        // zip file input stream object
        ZipInputStream zin = null;
        BufferedInputStream bin = null;

        // unzip file
        FileOutputStream out = null;
        BufferedOutputStream bout = null;

        try {
            // Entries are read through bin, a buffer over zin; ZipInputStream returns -1 at the
            // end of each entry, so each inner read loop stops at the entry boundary and
            // getNextEntry can move zin on.
            zin = new ZipInputStream(new FileInputStream(destFileName));
            bin = new BufferedInputStream(zin);

            // The target folder is the zip path plus '_' and version; an existing directory of
            // that name is deleted first so files from an earlier attempt do not mix in.
            String moduleDirString = destFileName + "_" + moduleVersion;
            File fout = new File(moduleDirString);
            if (fout.exists()) {
                if (fout.isDirectory()) {
                    // 如果目录存在则删除整个目录
                    FileOperat.deleteDirectory(moduleDirString);
                }
            }

            // create directory
            boolean isMkDirSuccess = (new File(moduleDirString)).mkdir();
            // mkdir creates only the last level, so the storage directory holding the zip must
            // exist; it also fails if a plain file already has this name, since only a directory
            // is deleted above.
            if (!isMkDirSuccess) {
                return GlobalInfo.eResult_CreateDirFailed;
            }

            int length = 0;
            ZipEntry entry;
            byte[] buffer;
            try {
                long startTime = System.currentTimeMillis();
                // The trailing separator keeps a sibling such as 'codec_1.2x' from passing the
                // prefix test.
                String moduleDirCanonical = new File(moduleDirString).getCanonicalPath() + File.separator;
                while ((entry = zin.getNextEntry()) != null) {
                    fout = new File(moduleDirString, entry.getName());
                    // 条目路径不得超出模块目录
                    if (!fout.getCanonicalPath().startsWith(moduleDirCanonical)) {
                        // An entry resolving outside the folder, e.g. '../x', aborts the whole
                        // extraction; files already written stay until the caller deletes the
                        // folder.
                        return GlobalInfo.eResult_UnzipWriteCurFileFailed;
                    }
                    // 目录条目只创建目录
                    if (entry.isDirectory()) {
                        fout.mkdirs();
                        continue;
                    }
                    // Creates parents for files whose directory entries are absent or come later
                    // in the archive.
                    fout.getParentFile().mkdirs();
                    out = new FileOutputStream(fout);
                    bout = new BufferedOutputStream(out);

                    buffer = new byte[BUFF_SIZE];
                    while ((length = bin.read(buffer, 0, BUFF_SIZE)) != -1) {
                        bout.write(buffer, 0, length);
                    }
                    // 写完一个文件即关闭，保证缓冲数据落盘
                    bout.close();
                    // Nulling both after close keeps finally from closing this entry's streams
                    // again; closing bout also closes out.
                    bout = null;
                    out = null;
                }

                long endTime = System.currentTimeMillis();
                Logger.printLog(FILENAME, 0, 40, "ModuleUpdate", "UnzipFile(): " + "耗费时间： "
                        + (endTime - startTime) + " ms。" + "解压成功！ " + "moduleName:" + destFileName); // log
            } catch (IOException e) {
                // Errors while walking entries return eResult_UnzipWriteCurFileFailed; errors
                // opening the zip or preparing the folder fall to the outer catch and return
                // eResult_UnzipOpenFileFailed.
                e.printStackTrace();
                return GlobalInfo.eResult_UnzipWriteCurFileFailed; // 解压失败
            } catch (Throwable e) {
                e.printStackTrace();
                return GlobalInfo.eResult_UnzipWriteCurFileFailed; // 解压失败
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return GlobalInfo.eResult_UnzipOpenFileFailed; // 解压文件出错
        } finally {
            // Closing zin also closes the FileInputStream under it; bin and any entry streams an
            // error left open are closed after it.
            if (zin != null) {
                try {
                    zin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bin != null) {
                try {
                    bin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bout != null) {
                try {
                    bout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    // 校验文件
    private boolean checkMD5(String destFileName, String sourcePathString) {
        // Returns true only when the file's MD5 as uppercase hex equals the second argument
        // ignoring case; empty arguments, an empty file or any exception give false.
        if (TextUtils.isEmpty(destFileName) || TextUtils.isEmpty(sourcePathString)) {
            return false;
        }

        boolean ret = false;
        StringBuilder buffer = new StringBuilder("");

        MessageDigest messagedigest;
        FileInputStream fi = null;
        BufferedInputStream bi = null;
        ByteArrayOutputStream byteout = null;
        try {
            messagedigest = MessageDigest.getInstance("MD5");
            File fIn = new File(destFileName);
            fi = new FileInputStream(fIn);
            bi = new BufferedInputStream(fi);
            byteout = new ByteArrayOutputStream();

            byte[] temp;

            // The file is read into one buffer sized from available(), and that buffer is hashed
            // once with update.
            if (bi.available() > 0) {
                temp = new byte[bi.available()];
                while (bi.read(temp, 0, temp.length) != -1) {
                }
                messagedigest.update(temp);
            } else {
                return false;
            }

            // Each of the 16 digest bytes becomes two uppercase hex digits, e.g. 0x0A gives '0A'
            // and -1 gives 'FF', making a 32-character string.
            byte[] bytes = messagedigest.digest();
            for (byte data : bytes) {
                buffer.append(String.format("%02X", data));
            }

            // 判断MD5校验码是否相等
            if (buffer.toString().equalsIgnoreCase(sourcePathString)) {
                ret = true;
            } else {
                ret = false;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            ret = false;
        } catch (IOException e) {
            ret = false;
        } catch (Throwable e) {
            ret = false;
        } finally {
            if (byteout != null)
                try {
                    byteout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (bi != null)
                try {
                    bi.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (fi != null)
                try {
                    fi.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return ret;
    }
}
