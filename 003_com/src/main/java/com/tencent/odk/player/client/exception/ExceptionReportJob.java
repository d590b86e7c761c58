/*
 * Turns one caught Throwable into a query-string report and either sends it at once or keeps it in
 * the exception store. run hashes the message prefix plus trace and builds the body through
 * buildReportData. It stores the body when the network is down, or when the same hash is already
 * in ExceptionReportManager's shared pending set. Otherwise it registers the hash and sends
 * through ExceptionSendTask, which later reads the package-visible context, reportData and
 * errorMd5 fields. buildHashedRequest is also used by SendStoredExceptionJob to resend stored
 * bodies.
 */
package com.tencent.odk.player.client.exception;

import android.content.Context;
import android.os.Build;

import com.tencent.odk.player.client.repository.DeviceInfo;
import com.tencent.odk.player.client.repository.UserRepository;
import com.tencent.odk.player.client.service.core.NetworkMonitor;
import com.tencent.odk.player.client.util.AppIdentity;
import com.tencent.odk.player.client.util.Logger;
import com.tencent.odk.player.client.util.Md5Util;
import com.tencent.odk.player.client.util.Utils2;

public class ExceptionReportJob implements Runnable {
    Context context;
    private String errorPrefix;
    private String threadName = "";
    /**
     * reportData and errorMd5 are written in run and read back by ExceptionSendTask, so they stay
     * empty until run has hashed and built the report.
     */
    String reportData = "";
    String errorMd5 = "";
    private int errorCode;
    private Throwable throwable;
    private NetworkMonitor serviceStatus;
    private ExceptionDbHelper storedExceptionStore;
    private int reportType;

    /**
     * reportType selects the header block in buildReportData: 1, 2 or 3; any other value gives an
     * empty body.
     */
    public ExceptionReportJob(Context context, Throwable exception, int errorCode, String threadName, String errorPrefix,
            int reportType) {
        this.context = context;
        this.errorPrefix = errorPrefix;
        this.threadName = threadName;
        this.errorCode = errorCode;
        throwable = exception;
        serviceStatus = NetworkMonitor.getInstance(this.context);
        storedExceptionStore = ExceptionDbHelper.getInstance(this.context);

        this.reportType = reportType;
    }

    @Override
    public void run() {
        try {
            // The same 5000 bound is used again in buildReportData. Equal prefix and trace give
            // equal md5 values, and a null errorPrefix concatenates as the text "null".
            String errorTrace = Utils2.getErrorInfo(throwable, 5000);
            String totalErrorMsg = errorPrefix + errorTrace;
            errorMd5 = Md5Util.md5String(totalErrorMsg);

            Logger.d("totalErrorMsg = " + totalErrorMsg + ",md5 = " + errorMd5);

            StringBuilder data = buildReportData(context, errorTrace, errorPrefix, threadName, errorCode, reportType);
            reportData = data.toString();

            // With no network the report goes straight to the store and nothing enters pending.
            if (!serviceStatus.isNetworkAvailable()) {
                saveReport(reportData);
                return;
            }

            ExceptionReportManager reportManager = ExceptionReportManager.getInstance(context);
            // The check and the add happen under one lock on the shared set, so two threads
            // reporting the same md5 cannot both send it; the one that finds it present saves to
            // the store instead.
            synchronized (reportManager.pending) {
                if (reportManager.pending.contains(errorMd5)) {
                    Logger.d("this error has happend , only saved to db");
                    saveReport(reportData);
                    return;
                }
                // The md5 is removed only in ExceptionSendTask's failure path, so after a
                // successful send, later repeats of that error are only stored.
                reportManager.pending.add(errorMd5);
            }

            sendRecord(buildHashedRequest(reportData, System.currentTimeMillis(), 1));

        } catch (Throwable e) {
            Logger.error("HandleExceptionJob run", e);
        }
    }

    private void saveReport(String reportData) {
        ExceptionRecord errorRecord = buildRecord(reportData);
        storedExceptionStore.insertException(errorRecord);
    }

    /**
     * Fills the record from the job's own reportData and errorMd5 fields and the current time;
     * type keeps its default of 1 and the record id is left unset.
     */
    final ExceptionRecord buildRecord(String reportData) {
        ExceptionRecord record = new ExceptionRecord();
        record.setReportData(this.reportData);
        record.setTimestamp(System.currentTimeMillis());
        record.setErrorMd5(errorMd5);
        return record;
    }

    private void sendRecord(String exceptionMsg) {
        ExceptionSendTask task = new ExceptionSendTask(this, exceptionMsg);
        task.send(exceptionMsg);
    }

    /**
     * Types 2 and 3 add db_ver, package_name and a device-state block that type 1 omits. An
     * unknown type logs a warning and returns the empty builder, to which subclasses still append.
     */
    protected StringBuilder buildReportData(Context context, String errorTrace, String errorPrefix, String threadName,
            int errorCode, int reportType) {
        StringBuilder data = new StringBuilder(200);
        switch (reportType) {
            case 1:
                data.append("BossId=BOSS_ID_1&Pwd=BOSS_PASSWORD_1&appid=");
                break;
            case 2:
                data.append("BossId=BOSS_ID_2&Pwd=BOSS_PASSWORD_2&appid=");
                break;
            case 3:
                data.append("BossId=BOSS_ID_3&Pwd=BOSS_PASSWORD_3&appid=");
                break;
            default:
                Logger.warn("getBeginReportData unknow type:" + reportType);
                return data;
        }

        data.append(UserRepository.getAppKey(context));
        data.append("&omgid=" + UserRepository.getPlatformId(context));
        data.append("&omgbizid=");
        data.append("&android_id=");
        data.append(UserRepository.readAndroidId(context));
        data.append("&model=");
        // Build values have '&' replaced by '-' so they cannot split a field.
        data.append(Build.MODEL.replaceAll("&", "-"));
        data.append("&mf=");
        data.append(Build.MANUFACTURER.replaceAll("&", "-"));
        data.append("&os=2");
        data.append("&os_ver=");
        data.append(Build.VERSION.RELEASE);
        data.append("&sdk_ver=");
        data.append("4.2.7");
        data.append("&app_ver=");
        data.append(UserRepository.getAppVersion(context));

        if (reportType != 1) {
            data.append("&db_ver=");
            data.append(1);
            data.append("&package_name=");
            data.append(context.getPackageName());

        }

        data.append("&rom=");
        data.append(Build.FINGERPRINT.replaceAll("&", "-"));
        data.append("&op=");
        data.append(DeviceInfo.getSimOperator(context));
        data.append("&cn=");
        data.append(DeviceInfo.getNetworkName(context));
        data.append("&ct=");
        data.append(DeviceInfo.getNetworkType(context));
        data.append("&root=");
        data.append(DeviceInfo.isRooted(context));
        data.append("&error_code=");
        data.append(errorCode);
        data.append("&error_msg=");
        // A null prefix becomes an empty error_msg here, while the md5 in run still saw "null".
        data.append(errorPrefix == null ? ("") : errorPrefix.replaceAll("&", "-"));
        data.append("&error_trace=");
        // 单条异常信息也需要控制大小
        data.append(Utils2.getErrorInfo(throwable, 5000));

        // These device-state values are read when the job runs, not when the exception was thrown.
        if (reportType != 1) {

            data.append("&ram=");
            data.append(DeviceInfo.getMemoryInfo(context));
            data.append("&thread_name=");
            data.append(threadName);
            data.append("&free_ram=");
            data.append(DeviceInfo.getFreeMemory());
            data.append("&free_sd=");
            data.append(DeviceInfo.getAvailableExternalStorage(context));
            data.append("&free_rom=");
            data.append(DeviceInfo.getAvailableDataSpace());
            data.append("&process_name=");
            data.append(DeviceInfo.getProcessName(context));

        }

        return data;
    }

    /**
     * Adds frequency, a yyyyMMddHHmmss time from the given timestamp and a random _dc value, then
     * passes the whole string through Utils2.sanitize. A stored record resends with the time it
     * was saved, not the resend time.
     */
    public static String buildHashedRequest(String reportData, long timestamp, int type) {
        StringBuilder hashedRequest = new StringBuilder(reportData);
        hashedRequest.append("&frequency=");
        hashedRequest.append(type);
        hashedRequest.append("&time=");
        hashedRequest.append(AppIdentity.formatDate(timestamp, "yyyyMMddHHmmss"));
        hashedRequest.append("&_dc=");
        hashedRequest.append(Math.random());
        return Utils2.sanitize(hashedRequest.toString());
    }

}
