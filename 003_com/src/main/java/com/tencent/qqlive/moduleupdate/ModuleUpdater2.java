/*
 * Downloads a module's zip package over HTTP, checks its MD5, extracts it into a folder named
 * after the version beside the zip, and then records the new version through the
 * LocalConfigManager. update hands the work to a thread pool, and doUpdate runs the steps in a
 * fixed order: host check, delete old zip, download, checksum, unzip, delete zip, config update,
 * success report, cleanup of old versions. Each step that fails deletes what it created, reports a
 * code through the Reporter, logs, and passes a failure code to the optional callback. download
 * leaves the byte count and speed in instance fields that doUpdate reads afterwards, so one update
 * must finish before another starts.
 */
package com.tencent.qqlive.moduleupdate;

import android.text.TextUtils;

import com.tencent.qqlive.multimedia.tvkcommon.utils.ThreadPool;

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

public class ModuleUpdater2 {
    /**
     * Supplies the save directory, the version record for each module and the config update used
     * by doUpdate.
     */
    private LocalConfigManager manager = null;//配置管理对象
    /**
     * Opened by download for the target file and closed in its finally block.
     */
    private RandomAccessFile outputFile = null;//输出文件
    private Reporter reporter = ReporterFactory.getReporter();//上报对象

    public ModuleUpdater2(LocalConfigManager configManager)
    {
        manager = configManager;
    }

    /**
     * Set by download to bytes per millisecond of the last transfer; keeps its previous value when
     * the copy took 0 ms.
     */
    private int downloadSpeed = 0;//下载速度
    /**
     * Set by download from the Content-Length header or, failing that, from the written file size;
     * passed to updateConfigFileInfo after a successful run.
     */
    private int contentLength = 0;//服务器上文件的大小

    /**
     * Returns at once; the result arrives only through callback, on a pool thread, and callback
     * may be null.
     */
    public void update(final ModuleInfo moduleInfo, final UpdateCallback callback) {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Here this is the anonymous Runnable, so this lock belongs to each task; calls
                // are serialized by doUpdate being synchronized on the updater.
                synchronized (this) {
                    doUpdate(moduleInfo, callback);
                }
            }
        });
    }

    /**
     * Synchronized on the updater so two queued updates cannot interleave and overwrite
     * contentLength, downloadSpeed or outputFile while another run still needs them.
     */
    private  synchronized void doUpdate(ModuleInfo info, UpdateCallback callback) {
        //默认值定义
        String initDataEmpty = "";
        // These start as empty strings so the catch block can still report whatever was filled
        // before a failure.
        String modleName = initDataEmpty;    //模块名
        String oldVersion = initDataEmpty;  //本地旧版本号
        String newVersion = initDataEmpty;  //服务器上该模块的新版本号

        try {
            //0、参数检查
            if (null == info) {
                if(callback != null)callback.onFailed(5);

                return;
            }

            //赋值
            String url = info.getUrl();
            modleName = info.getModuleName();
            // A module with no local record reports an empty old version.
            TVKLocalInfoRecord updateConfigRecord = manager.getRecords().get(info.getModuleName());//老版本号
            if(updateConfigRecord != null) {
                oldVersion = updateConfigRecord.getVersion();
            }else{
                oldVersion = initDataEmpty;
            }
            newVersion = info.getVersion();//新版本号

            //一、获取url中的host
            String host = getHost(url);
            if ("".equals(host)) {
                reporter.report(270, 1, 5, 0, oldVersion, newVersion, modleName, 0);
                ModuleLog.log("UpdateRev.java", 0, 4, "ModuleUpdate", "sendAndRecv(): url request failed, erro:" + 270);
                if(callback != null)callback.onFailed(6);
                return;
            }

            //二、删除zip文件
            String locFilePath = manager.getParams().getSavePath() + info.getModuleName();

            // The zip path is the save path with the module name appended directly, with no
            // separator added. A zip left over from an earlier run is removed first so the
            // download writes into a fresh file; any nonzero result aborts.
            int delete = FileUtils.deleteFile(locFilePath);
            if (delete != 0) {
                reporter.report(delete, 2, 5, 0, oldVersion, newVersion, modleName, 0);
                ModuleLog.log("UpdateRev.java", 0, 4, "ModuleUpdate", "sendAndRecv(): delete old file failed, erro:" + delete);
                if(callback != null)callback.onFailed(3);
                return;
            }

            //三、下载文件
            int err = download(url, locFilePath);
            if (err != 0) {
                //下载文件失败报告错误码
                FileUtils.deleteFile(locFilePath);//下载失败也要删除这个文件
                // 277 comes from the exception handlers in download and is reported with a
                // different second argument from the HTTP and argument codes.
                if (err == 277) {
                    //下载出错
                    reporter.report(err, 2, 5, 0, oldVersion, newVersion, modleName, 0);
                } else {
                    reporter.report(err, 1, 5, 0, oldVersion, newVersion, modleName, 0);
                }
                ModuleLog.log("UpdateRev.java", 0, 4, "ModuleUpdate", "sendAndRecv(): download file failed, erro:" + err);
                if(callback != null)callback.onFailed(3);
                return;
            }

            //四、对zip文件进行md5校验
            boolean check = checkMd5(locFilePath, info.getMd5());
            // An empty expected MD5, an empty file or any read error also land here, since
            // checkMd5 returns false for each of them.
            if (false == check) {
                //md5校验失败，删除文件
                FileUtils.deleteFile(locFilePath);//校验失败也要删除这个文件
                reporter.report(279, 2, 6, 0, oldVersion, newVersion, modleName, 0);
                ModuleLog.log("UpdateRev.java", 0, 4, "ModuleUpdate", "sendAndRecv(): check md5 failed, erro:" + err);
                if(callback != null)callback.onFailed(7);
                return;
            }

            //五、对zip文件进行解压缩到指定目录
            int unzipResult = unzip(locFilePath, info.getVersion());

            // The second attempt starts over, because unzip deletes the half-written folder before
            // extracting again.
            if (0 != unzipResult)//解压失败则再解一次
                unzipResult = unzip(locFilePath, info.getVersion());

            if (0 != unzipResult) {
                FileUtils.deleteFile(locFilePath);//解压失败，删除zip文件
                // The extraction folder is the zip path plus "_" plus the version, the same name
                // unzip builds.
                FileUtils.deleteDir(locFilePath + "_" + info.getVersion());//并删除新版本文件夹
                reporter.report(unzipResult, 2, 7, 0, oldVersion, newVersion, modleName, 0);
                ModuleLog.log("UpdateRev.java", 0, 4, "ModuleUpdate", "sendAndRecv(): unzip file failed, erro:" + unzipResult);
                if(callback != null)callback.onFailed(8);
                return;
            }

            // delete
            delete = FileUtils.deleteFile(locFilePath);
            if (delete != 0) {
                //删除压缩zip文件失败
                reporter.report(delete, 2, 7, 0, oldVersion, newVersion, modleName, 0);
                ModuleLog.log("UpdateRev.java", 0, 4, "ModuleUpdate", "sendAndRecv(): delete new module file failed, erro:" + delete);
                if(callback != null)callback.onFailed(8);
                return;
            }
            //六、更新模块配置
            int updateConfig = manager.updateConfigFileInfo(//更新本地配置
                    info.getModuleName(),
                    contentLength,
                    info.getVersion(),
                    info.getMd5()
            );

            if (0 != updateConfig) {
                FileUtils.deleteFile(locFilePath);//更新配置失败，删除zip文件
                FileUtils.deleteDir(locFilePath + "_" + info.getVersion());//并删除新版本文件夹
                reporter.report(updateConfig, 2, 8, 0, oldVersion, newVersion, modleName, 0);
                ModuleLog.log("UpdateRev.java", 0, 4, "ModuleUpdate", "sendAndRecv(): update config file failed, erro:" + updateConfig);
                if(callback != null)callback.onFailed(8);
                return;
            }

            //七、汇报更新成功
            reporter.report(16386, 2, 5, 0, oldVersion, newVersion, modleName, downloadSpeed);

            //最后、清理无用的模块
            FileUtils.cleanOldVersions(manager.getParams().getSavePath(),
                    info.getModuleName(),
                    info.getVersion(),
                    5*24*3600*1000
            );

            ModuleLog.log("UpdateRev.java", 0, 4, "ModuleUpdate", "sendAndRecv(): 模块更新成功. moduleName:" + info.getModuleName() + ", moduleVersion:" + info.getVersion());

            if(callback != null) callback.onSuccess();

        } catch (Throwable e) {
            //上报更新失败
            final int PreciseUpdateFail_UnKnow = 0x00000201; //未知错误
            // Any exception escaping the steps above, including a runtime error from the manager
            // or the callback, ends here as code 0x201, which is 513.
            reporter.report(PreciseUpdateFail_UnKnow, 2, 5, 0, oldVersion, newVersion, modleName, 0);
            ModuleLog.log("UpdateRev.java", 0, 4, "ModuleUpdate", "sendAndRecv(): 下载流程未知错误, error:" + e.toString());
        }
    }

    //按照URL下载文件
    private int download(String url, String targetFile) {
        // Returns code 2 for a missing URL or target; doUpdate reports it like the other codes
        // that are not 277.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(targetFile)) {
            return 2;
        }

        int result = 0;

        InputStream is = null;
        HttpURLConnection urlConn = null;

        try {
            URL serverURL = new URL(url);
            //net work connect
            urlConn = (HttpURLConnection) serverURL.openConnection();
            if (null == urlConn) {
                return 4097;
            }

            // getResponseCode sends the request, so connection errors are thrown here and become
            // 277.
            int responseCode = urlConn.getResponseCode(); //获取回复码

            // 302 is tested before the wider 300–399 check so it keeps its own code. Codes below
            // 300, and 599 or above, fall through and the body is read; for example 200 proceeds,
            // 404 gives 4103 and 503 gives 4105.
            if (HttpURLConnection.HTTP_MOVED_TEMP == responseCode) {
                return 4101;
            } else if (responseCode >= HttpURLConnection.HTTP_MULT_CHOICE && responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
                return 4102;
            } else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                return 4103;
            } else if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST && responseCode < HttpURLConnection.HTTP_INTERNAL_ERROR) {
                return 4104;
            } else if (responseCode >= HttpURLConnection.HTTP_INTERNAL_ERROR && responseCode < 599) {
                return 4105;
            }
            //get contentLength
            contentLength = 0;
            String line = "";
            // The loop ends at the first null key and starts at index 1, since index 0 can hold
            // the status line, which has no key. The match is case-sensitive, so a header named in
            // lowercase leaves contentLength at 0.
            for (int i = 1; (line = urlConn.getHeaderFieldKey(i)) != null; i++) {
                if (line.equals("Content-Length")) {
                    // A non-numeric value throws NumberFormatException, which the Throwable
                    // handler turns into 277, deleting the file.
                    contentLength = Integer.parseInt(urlConn.getHeaderField(line));
                    break;
                }
            }

            // Mode "rw" creates the file when it is absent; doUpdate deleted it beforehand, so
            // writing starts on an empty file.
            outputFile = new RandomAccessFile(targetFile, "rw");

            is = urlConn.getInputStream();
            if (null == is) {
                return 4112;
            }


            byte[] bufread = new byte[1024 * 10];
            int nRead = 0;
            long start;
            long finish;
            long diff;

            start = System.currentTimeMillis();
            // Copies in 10 KB chunks until end of stream; only this copy is timed, not the
            // connect.
            while ((nRead = is.read(bufread, 0, 1024 * 10)) > -1) {
                outputFile.write(bufread, 0, nRead);
            }
            finish = System.currentTimeMillis();


            //over
            if (0 == contentLength) {
                File file = new File(targetFile);
                if (file.isFile() && file.exists())
                    contentLength = (int) file.length();
            }

            diff = finish - start;//cost time

            // Bytes per millisecond: 2,048,000 bytes in 1,000 ms gives 2048, roughly KB/s. Skipped
            // when diff is 0 to avoid dividing by zero.
            if (0 != diff) {
                downloadSpeed = (int) (contentLength / diff);//KB/S
            }

            ModuleLog.log("UpdateRev.java", 0, 4, "ModuleUpdate", "TVKDownloadFile(): 耗费时间：" + (finish - start) + "ms。下载速度：" + downloadSpeed + "KB/S。url:" + url);
            urlConn.disconnect();

        } catch (IOException expIO) {
            result = 277;
            expIO.printStackTrace();
            FileUtils.deleteFile(targetFile);
        }catch(Throwable e){
            result = 277;
            FileUtils.deleteFile(targetFile);
        }finally {
            // Closing here covers every return path, including the early returns for HTTP codes
            // and a null stream.
            if (outputFile != null) {
                try {
                    outputFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }

        return result;
    }

    /*get host*/
    private String getHost(String strURL) {
        // Returns "" to mean no host; any non-empty result lets doUpdate continue.
        if (TextUtils.isEmpty(strURL)) {
            return "";
        }
        String[] parsedURL = strURL.split("/");
        String ip = "";
        if (strURL.startsWith("http://")) {
            if (parsedURL.length < 3)
                return "";
            ip = parsedURL[2];
        } else {
            if (parsedURL.length < 1)
                return "";
            ip = parsedURL[0];
        }

        return ip;
    }

    /*****************************************
     * 解压缩
     ****************************************/
    private int unzip(String zipfile, String version) {
        // Empty arguments return 0, which doUpdate takes as success.
        if (TextUtils.isEmpty(zipfile) || TextUtils.isEmpty(version)) {
            return 0;
        }

        int ret = 0;
        ZipInputStream zin = null;
        BufferedInputStream bin = null;
        FileOutputStream fout = null;
        BufferedOutputStream bout = null;

        try {
            // Opened before the target folder is touched, so a missing zip gives 28672 and leaves
            // an existing folder in place.
            zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipfile)));
            bin = new BufferedInputStream(zin);
            String unzipfilePath = zipfile + "_" + version;
            //delete old unzip files
            File file = new File(unzipfilePath);
            // Old contents are removed so files from an earlier failed extraction of the same
            // version do not survive.
            if (file.exists() && file.isDirectory()) {
                FileUtils.deleteDir(unzipfilePath);
            }
            //make dir
            if (!new File(unzipfilePath).mkdir()) {
                return 273;
            }

            try {
                ZipEntry entry = null;

                long start = 0;
                long finish = 0;
                //unzip
                start = System.currentTimeMillis();

                while ((entry = zin.getNextEntry()) != null) {
                    // An entry name containing "../" stops the whole extraction with 28677.
                    if (!TextUtils.isEmpty(entry.getName()) && entry.getName().contains("../"))
                        throw new Exception("contain ../, throw err");

                    File newfile = new File(unzipfilePath, entry.getName());
                    //目录条目只创建目录
                    if (entry.isDirectory()) {
                        // Directory entries only create folders; file entries create their own
                        // parents below, since a zip may omit directory entries.
                        newfile.mkdirs();
                        continue;
                    }
                    newfile.getParentFile().mkdirs();

                    fout = new FileOutputStream(newfile);
                    bout = new BufferedOutputStream(fout);
                    //write file
                    int b;
                    byte[] data = new byte[100 * 1024];
                    // bin wraps zin, which returns -1 at the end of the current entry, so this
                    // loop copies exactly one entry's bytes.
                    while ((b = bin.read(data, 0, 100 * 1024)) != -1) {
                        bout.write(data, 0, b);
                    }
                    bout.flush();
                    // Each entry's stream is closed here; the finally block closes only the last
                    // one a second time.
                    bout.close();
                }

                finish = System.currentTimeMillis();
                ModuleLog.log("UpdateRev.java", 0, 4, "ModuleUpdate", "UnzipFile(): 耗费时间： " + (finish - start) + " ms。解压成功！ moduleName:" + zipfile);
            } catch (IOException expIO) {
                //maybe package is destory
                ret = 28677; //Couldn't create file
                expIO.printStackTrace();
            }catch(Throwable e){
                //maybe package is destory
                ret = 28677;
                e.printStackTrace();
            }
        } catch (Throwable e) {
            //maybe package is destory
            ret = 28672; //Couldn't open file
            e.printStackTrace();
        } finally {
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
            if (fout != null) {
                try {
                    fout.close();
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

        return ret;
    }

    /**
     * MD5 校验
     */
    private boolean checkMd5(String file, String Md5String) {
        // A missing path or expected hash returns false, which doUpdate treats as a checksum
        // mismatch.
        if (TextUtils.isEmpty(file) || TextUtils.isEmpty(Md5String)) {
            return false;
        }

        MessageDigest digest = null;
        File f = null;
        FileInputStream input = null;
        BufferedInputStream in = null;
        ByteArrayOutputStream out = null;

        StringBuilder md5 = new StringBuilder();

        boolean result = false;

        try {
            digest = MessageDigest.getInstance("MD5");
            f = new File(file);
            input = new FileInputStream(f);
            in = new BufferedInputStream(input);
            out = new ByteArrayOutputStream();
            // For a plain file, available gives the bytes left, so the whole file is read into one
            // buffer of that size; an empty file skips hashing and returns false.
            int size = in.available();

            if (size > 0) {
                byte[] buf = new byte[in.available()];

                while (in.read(buf, 0, buf.length) != -1) {
                    //nothing
                }

                digest.update(buf);
                byte[] temp = digest.digest();
                for (byte b : temp) {
                    // Each of the 16 digest bytes becomes two uppercase hex digits, 32 characters
                    // in all; equalsIgnoreCase lets the expected value use either case.
                    md5.append(String.format("%02X", b));
                }

                if (md5.toString().equalsIgnoreCase(Md5String)) {
                    result = true;
                }

            }
        } catch (NoSuchAlgorithmException e) {
            result = false;
            e.printStackTrace();
        } catch (IOException e) {
            result = false;
        } catch (Throwable e) {
            result = false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;

    }

}
