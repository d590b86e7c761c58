/*
 * Asks a remote CGI whether a newer native library build exists for a requested module name and
 * version, and hands any entry it finds to the update store. checkUpdate queues the work on a
 * thread pool. getUpdateInfo builds the query URL, fetchWithRetry downloads the body from the
 * primary host and then a backup host, isValidJson screens it, and parseUpdateJson turns it into a
 * ModuleInfo for ModuleUpdater2.update. The soName, soVersion and updateVersion fields are reset
 * for each request and carried into every report. The callback receives a numeric result code on
 * the failure paths that return early.
 */
package com.tencent.qqlive.moduleupdate;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.qqlive.multimedia.tvkcommon.utils.ThreadPool;
import com.tencent.qqlive.multimedia.tvkplayer.report.HttpReporter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class UpdateAssembly {
    /**
     * getUpdateInfo calls initLocalInfo on it, and buildCgiUrl reads every query value through its
     * getParams().
     */
    private LocalConfigManager provider;
    private ModuleUpdater2 updateStore;
    /**
     * Per-request state, cleared at the start of each getUpdateInfo and then filled from the
     * request and the response, so each reporter.report call carries the module name, current
     * version and offered update version.
     */
    private String soName;
    private String soVersion;
    private String updateVersion;
    private Reporter reporter;
    /**
     * Attempts per host round in fetchWithRetry: index 0 gives the primary host 3 tries and index
     * 1 gives the backup host 2 tries, so one check makes at most 5 requests.
     */
    private static final int[] retryCounts;
    private static final int[] connectTimeouts;
    private static final int[] readTimeouts;

    static {
        retryCounts = new int[]{3, 2};
        connectTimeouts = new int[]{5000, 5000, 10000};
        readTimeouts = new int[]{10000, 10000, 15000};
    }

    public UpdateAssembly(ModuleUpdater2 updateStore, LocalConfigManager cfgContainer, ModuleConfigParams log) {
        super();
        this.soName = "";
        this.soVersion = "";
        this.updateVersion = "";
        this.reporter = ReporterFactory.getReporter();
        this.updateStore = updateStore;
        this.provider = cfgContainer;
    }

    /**
     * Returns at once and runs the lookup on a ThreadPool worker. Because getUpdateInfo is
     * synchronized on this instance, lookups that share it run one at a time and do not interleave
     * the per-request fields.
     */
    public void checkUpdate(final UpdateRequest request) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    try {
                        if (false) {
                            throw (InterruptedException) null;
                        }
                        UpdateAssembly.this.getUpdateInfo(request);
                    } catch (InterruptedException e) {
                        ModuleLog.log("UpdateAssembly.java", 0, 0x6, "ModuleUpdate", e.toString());
                    }
                }
            }
        });
    }

    /**
     * Callback codes sent from here and from parseUpdateJson: 5 when the name, version or built
     * URL is empty; 2 when the body fails isValidJson; 1 when the server sends an error_msg; 4
     * when fields are missing or parsing throws. On success the callback is passed to
     * updateStore.update instead. A null request does nothing and gets no callback.
     */
    private synchronized void getUpdateInfo(UpdateRequest request) {
        if (request != null) {
            // Called before buildCgiUrl, which reads its values through provider.getParams().
            this.provider.initLocalInfo();
            String cgiUrl = "";
            try {
                // Cleared first so that reports from this request never carry values left over
                // from the previous one.
                this.soName = "";
                this.soVersion = "";
                this.updateVersion = "";
                if (request != null && !TextUtils.isEmpty(request.getSoName()) && !TextUtils.isEmpty(request.getSoVersion())) {
                    cgiUrl = this.buildCgiUrl(request.getSoName(), request.getSoVersion());
                    this.soName = request.getSoName();
                    this.soVersion = request.getSoVersion();
                    if (TextUtils.isEmpty(cgiUrl)) {
                        if (request.getCallback() != null) {
                            request.getCallback().onResult(5);
                        }

                        return;
                    }

                    // Returns "" when every attempt fails, and isValidJson rejects that. A network
                    // failure therefore ends with callback code 2, not in the catch block below.
                    String result = this.fetchWithRetry(cgiUrl);
                    if (!this.isValidJson(result)) {
                        ModuleLog.log("UpdateAssembly.java", 0, 0x4, "ModuleUpdate", "GetUpdateInfo(): 模块 " + this.soName + " 无效json：" + result);
                        this.reporter.report(286, 1, 4, 3, this.soVersion, this.updateVersion, this.soName, 0);
                        if (request.getCallback() != null) {
                            request.getCallback().onResult(2);
                        }

                        return;
                    }

                    // On false, parseUpdateJson has already logged, reported and called back, so
                    // this method only returns.
                    boolean res = this.parseUpdateJson(result, request.getCallback());
                    if (!res) {
                        return;
                    }

                    this.reporter.report(16385, 2, 4, 1, this.soVersion, this.updateVersion, this.soName, 0);
                    HttpReporter.reportDuration(null, 10014, cgiUrl, 0, 0, 1, 200);
                    return;
                }

                if (request.getCallback() != null) {
                    request.getCallback().onResult(5);
                }
            } catch (Throwable e) {
                ModuleLog.log("UpdateAssembly.java", 0, 0x4, "ModuleUpdate", "GetUpdateInfo(): CGI request failed" + e.toString());
                this.reporter.report(512, 1, 4, 2, this.soVersion, this.updateVersion, this.soName, 0);
                HttpReporter.reportException(10014, cgiUrl, e, false, 1);
            }

        }
    }

    private boolean parseUpdateJson(String result, UpdateCallback callback) {
        try {
            // The server may wrap the JSON in this assignment prefix. Removing it lets JSONObject
            // parse the rest, and isValidJson does the same.
            if (result.startsWith("QZOutputJson=")) {
                result = result.replace("QZOutputJson=", "");
            }

            JSONObject dataJson = new JSONObject(result);
            String errorMsg = dataJson.optString("error_msg");
            // Any non-empty error_msg, not only "no record", counts as no update. optString yields
            // "" when the key is absent, so a missing key passes this check.
            if (errorMsg.equals("no record") || !TextUtils.isEmpty(errorMsg)) {
                ModuleLog.log("UpdateAssembly.java", 0, 0x4, "ModuleUpdate", "GetUpdateInfo(): 模块 " + this.soName + " 无对应的升级信息");
                if (callback != null) {
                    callback.onResult(1);
                }

                return false;
            }

            String soUrl = dataJson.optString("c_so_url");
            String soSoName = dataJson.optString("c_so_name");
            String soSoUpdateVer = dataJson.optString("c_so_update_ver");
            String soSoMD5 = dataJson.optString("c_so_md5");
            String soRet = dataJson.optString("ret");
            // Assigned before validation so that the 275 report below carries the offered version
            // even when other fields are missing.
            this.updateVersion = soSoUpdateVer;
            // isValidJson has already passed, so "ret" is either 0 or absent. {"ret":0,...} gives
            // soRet "0" and passes, while a body with no "ret" key gives "" and ends with code 4.
            if (TextUtils.isEmpty(soUrl) || TextUtils.isEmpty(soSoName) || TextUtils.isEmpty(soSoUpdateVer) || TextUtils.isEmpty(soSoMD5) || TextUtils.isEmpty(soRet)) {
                ModuleLog.log("UpdateAssembly.java", 0, 0x4, "ModuleUpdate", "SaveJsonData(): json invalid");
                this.reporter.report(275, 1, 4, 3, this.soVersion, this.updateVersion, this.soName, 0);
                if (callback != null) {
                    callback.onResult(4);
                }

                return false;
            }

            ModuleInfo moduleInfo = new ModuleInfo();
            moduleInfo.setUrl(soUrl);
            moduleInfo.setName(soSoName);
            moduleInfo.setUpdateVersion(soSoUpdateVer);
            moduleInfo.setMd5(soSoMD5);
            moduleInfo.setRet(soRet);
            // The update store now owns the callback and reports the final outcome. This method
            // only returns true.
            this.updateStore.update(moduleInfo, callback);
            ModuleLog.log("UpdateAssembly.java", 0, 0x4, "ModuleUpdate", "SaveJsonData(): CGI 接收到有更新文件模块名：" + soSoName + "；" + "可以更新的版本号：" + soSoUpdateVer);
        } catch (Throwable e) {
            this.reporter.report(275, 1, 4, 3, this.soVersion, this.updateVersion, this.soName, 0);
            if (callback != null) {
                callback.onResult(4);
            }

            return false;
        }

        return true;
    }

    /**
     * Returns the first non-empty response body, or "" after the primary round and the backup
     * round both fail.
     */
    private String fetchWithRetry(String url) {
        this.configureKeepAlive();
        int responseCode = -1;
        String ret = "";
        long startTime = 0L;
        Throwable lastError = null;
        int failCount = 0;

        // First round uses the primary host, second round the backup host
        for (int i = 0; i < 2; ++i) {
            String requestUrl = url;
            if (i == 1) {
                requestUrl = buildBackupUrl(url);
                ModuleLog.log("UpdateAssembly.java", 0, 0x4, "ModuleUpdate", "请求备份域名:" + Uri.parse(requestUrl).getHost());
            }

            for (int j = 0; j < retryCounts[i]; j++) {
                ModuleLog.log("UpdateAssembly.java", 0, 0x4, "ModuleUpdate", " 第" + (j + 1) + " 次CGI请求:" + this.soName);
                startTime = System.currentTimeMillis();
                HttpURLConnection httpURLConnection = null;
                URL urlcover = null;
                InputStream inputStream = null;

                try {
                    urlcover = new URL(requestUrl);
                    if ("https".equalsIgnoreCase(urlcover.getProtocol())) {
                        HttpsURLConnection httpsURLConnection = (HttpsURLConnection) urlcover.openConnection();
                        httpURLConnection = httpsURLConnection;
                    } else {
                        httpURLConnection = (HttpURLConnection) urlcover.openConnection();
                    }

                    // continue still runs the finally block, but it skips the success check and
                    // the duration report at the end of the loop body.
                    if (null == httpURLConnection) {
                        continue;
                    }
                    httpURLConnection.setRequestMethod("GET");
                    responseCode = httpURLConnection.getResponseCode();
                    // Codes of 300 or below, including every 2xx, are read as a body. Anything
                    // higher moves on to the next attempt without increasing failCount.
                    if (responseCode > 300) {
                        ModuleLog.log("UpdateAssembly.java", 0, 0x4, "ModuleUpdate", " 返回代码code：" + responseCode + " 不可用");
                        continue;
                    }

                    inputStream = httpURLConnection.getInputStream();
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    String line = "";
                    StringBuffer tempContent = new StringBuffer();

                    // readLine strips line terminators and a "\n" is added back after each line,
                    // so a body "a\r\nb" becomes "a\nb\n".
                    while ((line = bufferedReader.readLine()) != null) {
                        tempContent.append(line);
                        tempContent.append("\n");
                    }

                    // ret can only be non-empty after a successful read, because the loop returns
                    // on the first non-empty result.
                    ret = ret + tempContent.toString();
                    ModuleLog.log("UpdateAssembly.java", 0, 0x4, "ModuleUpdate", "【connect】连接时间：" + (System.currentTimeMillis() - startTime) + "返回数据：" + ret);
                } catch (MalformedURLException e) {
                    this.reporter.report(4352, 1, 4, 2, this.soVersion, this.updateVersion, this.soName, 0);
                    ModuleLog.log("UpdateAssembly.java", 0, 0x4, "ModuleUpdate", "CGI请求失败:【ClientProtocolException】" + e.toString());
                    lastError = e;
                    ++failCount;
                    ModuleLog.log("UpdateAssembly.java", 0, 0x6, "ModuleUpdate", e.toString());
                } catch (IOException e) {
                    this.reporter.report(4354, 1, 4, 2, this.soVersion, this.updateVersion, this.soName, 0);
                    ModuleLog.log("UpdateAssembly.java", 0, 0x4, "ModuleUpdate", "CGI请求失败:【IOException】" + e.toString());
                    lastError = e;
                    ++failCount;
                    ModuleLog.log("UpdateAssembly.java", 0, 0x6, "ModuleUpdate", e.toString());
                } catch (Throwable e) {
                    ModuleLog.log("UpdateAssembly.java", 0, 0x6, "ModuleUpdate", e.toString());
                    this.reporter.report(4355, 1, 4, 2, this.soVersion, this.updateVersion, this.soName, 0);
                    ModuleLog.log("UpdateAssembly.java", 0, 0x4, "ModuleUpdate", "CGI请求失败:【Throwable】" + e.toString());
                    lastError = e;
                    ++failCount;
                    ModuleLog.log("UpdateAssembly.java", 0, 0x6, "ModuleUpdate", e.toString());
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            ModuleLog.log("UpdateAssembly.java", 0, 0x6, "ModuleUpdate", e.toString());
                        }
                    }

                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }

                }

                // On success, reports the last error and the number of attempts that threw before
                // it. For example, two IOExceptions followed by a good read gives failCount 2. A
                // good response with an empty body falls through and counts as another attempt.
                if (!ret.isEmpty()) {
                    HttpReporter.reportException(10013, requestUrl, lastError, true, failCount);
                    return ret;
                }

                // j is the zero-based attempt index within the current host round.
                HttpReporter.reportDuration(null, 10013, requestUrl, (int) (System.currentTimeMillis() - startTime), 0, j, 200);
            }
        }

        // Reached only after all 5 attempts across both hosts have produced no body.
        return "";
    }

    private String buildBackupUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        } else {
            try {
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                if (host != null) {
                    url = url.substring(0, url.indexOf(host)) + "bk" + url.substring(url.indexOf(host));
                }
            } catch (Throwable e) {
                ;
            }

            return url;
        }
    }

    /**
     * These are process-wide system properties, so they affect every HttpURLConnection in the
     * process. They are set again on each fetch.
     */
    private void configureKeepAlive() {
        System.setProperty("http.keepAlive", "true");
        System.setProperty("http.maxConnections", "100");
    }

    /**
     * Returns false for empty input or unparsable JSON. "ret" is checked first, and when it is
     * present "code" is ignored, so {"ret":0,"code":5} is valid. optInt falls back to 0 for a
     * non-numeric value, so {"ret":"x"} is also valid, as is an object with neither key.
     */
    private boolean isValidJson(String jsonStr) {
        boolean isValid = true;
        try {
            if (TextUtils.isEmpty(jsonStr)) {
                return false;
            }

            if (jsonStr.startsWith("QZOutputJson=")) {
                jsonStr = jsonStr.replace("QZOutputJson=", "");
            }

            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("ret")) {
                int retCode = jsonObject.optInt("ret", 0);
                if (retCode != 0) {
                    isValid = false;
                }
            } else if (jsonObject.has("code")) {
                int code = jsonObject.optInt("code", 0);
                if (code != 0) {
                    isValid = false;
                }
            }
        } catch (Throwable e) {
            isValid = false;
            ModuleLog.log("UpdateAssembly.java", 0, 0x4, "ModuleUpdate", "[isValidJsonData] when close stream, throw exception = " + e.toString());
        }

        return isValid;
    }

    /**
     * The host and path from provider.getParams() are followed by "&key=value" pairs in a fixed
     * order. Each value is concatenated exactly as its getter returns it, and the scheme is always
     * https.
     */
    private String buildCgiUrl(String soName, String version) {
        String url = "https://" + this.provider.getParams().getCgiHost() + this.provider.getParams().getCgiPath() + ('&' + "app_version_name" + '=') + this.provider.getParams().getAppVersionName() + ('&' + "app_version_build" + '=') + this.provider.getParams().getBuildNumber() + ('&' + "so_name" + '=') + soName + ('&' + "so_ver" + '=') + version + ('&' + "app_id" + '=') + this.provider.getParams().getAppId() + ('&' + "sdk_version" + '=') + this.provider.getParams().getSdkVersion() + ('&' + "imsi" + '=') + this.provider.getParams().getImsi() + ('&' + "mac" + '=') + this.provider.getParams().getWifiMac() + ('&' + "numofcpucore" + '=') + this.provider.getParams().getCpuCoreCount() + ('&' + "cpufreq" + '=') + this.provider.getParams().getCpuInfo() + ('&' + "cpuarch" + '=') + this.provider.getParams().getCpuArch() + ('&' + "market_id" + '=') + this.provider.getParams().getChannelCode() + ('&' + "randnum" + '=') + this.provider.getParams().getRandomNumber() + ('&' + "model" + '=') + this.provider.getParams().getUrlEncodedModel() + ('&' + "sysver" + '=') + this.provider.getParams().getOsRelease() + ('&' + "qq" + '=') + this.provider.getParams().getQqNumber() + ('&' + "device_id" + '=') + this.provider.getParams().getImei() + ('&' + "guid" + '=') + this.provider.getParams().getGuid() + ('&' + "platform" + '=') + this.provider.getParams().getPlatform() + ('&' + "sdtfrom" + '=') + this.provider.getParams().getSdtFrom();
        ModuleLog.log("UpdateAssembly.java", 0, 0x4, "ModuleUpdate", "添加请求CGI：" + soName);
        return url;
    }
}
