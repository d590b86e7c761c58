/*
 * Collects playback, request-timing, module-exception, screenshot and ad statistics as string maps
 * and sends each one as a keyed report through JniReport. Failed reports of some kinds are cached
 * in ReportDatabaseHelper and resent later. Producers such as reportException and
 * reportModuleDuration build a map with a numeric "cmd" and pass it to postReport. postReport runs
 * reportOrCache on the singleton's looper thread, or on a new thread if that thread has not yet
 * created its Handler. reportOrCache calls sendReport, which fills the shared JniReport with
 * device fields, the command, the fields for that cmd and time marks, sends it and clears it. The
 * singleton, its Handler, appContext and the start-time fields are static state that all these
 * calls share.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.config.PlayerConfig;
import com.tencent.qqlive.mediaplayer.config.UrlConfig;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.NetUtils;
import com.tencent.qqlive.mediaplayer.utils.SystemInfo;
import com.tencent.qqlive.mediaplayer.utils.Utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class Statistic implements Serializable {

	/**
	 * Created by the looper thread that getInstance or getDefaultInstance starts, and bound to
	 * that thread's Looper. It stays null until that thread runs, and postReport checks it to
	 * decide between queuing a task and starting a one-off thread. release quits the Looper
	 * through it.
	 */
	public Handler handler = null;

	/**
	 * sendReport fills this one object field by field, sends it and then clears it, so its
	 * contents only describe a single report between those steps.
	 */
	private JniReport jniReport = null; //上报日志类
	/**
	 * Set by the constructor and later passed by reportOrCache to
	 * ReportDatabaseHelper.getInstance. getInstance supplies the application context;
	 * getDefaultInstance supplies whatever PlayerConfig.getContext returns. Whichever factory runs
	 * first decides the value.
	 */
	private static Context appContext;
	/**
	 * Holds the last result of getNetworkType, which is always 0, 1 or 2.
	 */
	private int networkState;
	private static Statistic instance;
	/**
	 * Built once in the constructor as width, "*", height; for example 720 and 1280 give
	 * "720*1280". Nothing else assigns it, so it keeps the size read at construction.
	 */
	private String deviceInfo; //设备分辨率
	private static final long serialVersionUID = 1L;

	/**
	 * Only the two static factories call this, while holding the class lock. The screen size is
	 * read from PlayerConfig.getContext(), not from the context argument.
	 */
	private Statistic(Context context) {
		appContext = context;
		jniReport = new JniReport();
		deviceInfo = ""+SystemInfo.getScreenWidth(PlayerConfig.getContext()) + "*" + SystemInfo.getScreenHeight(PlayerConfig.getContext());

	}
	
	/**
	 * Maps SystemInfo.getNetworkCategory onto three values: 1 stays 1, 0 stays 0, and any other
	 * category, such as 3 or -1, becomes 2. The result is also stored in networkState. sendReport
	 * calls this twice per report, once for the log text and once for setPlayMode.
	 */
	public int getNetworkType() {
		int nType = SystemInfo.getNetworkCategory(PlayerConfig.getContext());
		// 网络信息
		if (1 == nType) {
			networkState = 1;
		} else if (0 == nType) {
			networkState = 0;
		} else {
			networkState = 2;
		}
		return networkState;
	}

	/**
	 * Returns the resolution string fixed at construction; sendReport passes it to setNetworkType.
	 */
	public String getDeviceInfo() {
		return deviceInfo;
	}

	/**
	 * sendReport reaches the shared JniReport only through this getter.
	 */
	public JniReport getJniReport() {
		return jniReport;
	}

	/**
	 * 模块异常上报
	 */
	public void reportException(int moduleId, int errorCode, 
			                    String url, String desc,
			                    int isLast) {
		//cmd=7时，模块异常的统计上报
		HashMap<String, String> data = new HashMap<String, String>();
		// cmd 7 selects the module-exception branch of sendReport. The key names below must match
		// the names that branch reads exactly, including the "ExcptionErrorno" spelling. Otherwise
		// its bare parseInt fails and nothing is sent.
		data.put("cmd", Integer.toString(7));
		data.put("ExceptionModuleId", Integer.toString(moduleId));
		data.put("ExcptionErrorno", Integer.toString(errorCode));
		// url and desc may be null, because HashMap accepts null values. The cmd 7 branch skips
		// both of them through TextUtils.isEmpty.
		data.put("ExceptionRequestUrl", url);
		data.put("ExceptionDescription", desc);
		// isLast is stored as a string because sendReport forwards it unparsed with
		// sendStringKVNow, and skips it only when it is empty.
		data.put("ExceptionIsLast", Integer.toString(isLast));
		// biz_type is added only when non-empty, so sendReport's biz_type block runs only for such
		// reports. A non-numeric value there is logged and sent as -1.
		String bizType = PlayerStrategy.getNativeInfoC();
		if (!TextUtils.isEmpty(bizType)) {
			data.put("biz_type", bizType);
		}

		int sdkFlag = PlayerConfig.getSdkFlag();
		String sdkFlagStr = Integer.toString(sdkFlag);
		// confid and player_confid are always present in maps from these producers. sendReport
		// parses them in try blocks and sends 0 if parsing fails.
		data.put("confid", sdkFlagStr);

		int deviceFlg = PlayerConfig.getDeviceFlag();
		String deviceFlgStr = String.valueOf(deviceFlg);
		data.put("player_confid", deviceFlgStr);

		// extraInfo is optional like biz_type; when present, sendReport sends it as string field
		// 76.
		String userInfo = PlayerConfig.getUserInfo();
		if (!TextUtils.isEmpty(userInfo)) {
			data.put("extraInfo", userInfo);
		}
		
		// postReport only schedules the work, so this method returns before anything is sent or
		// cached. JniReport.REPORT_HOST travels along as reportType.
		postReport(data, JniReport.REPORT_HOST);
	}
	
	/**
	 * Wall-clock milliseconds from the last refreshStartTime call, and 0 until that call.
	 * sendReport logs this value and sends startTimeParts as time field 12 with every report.
	 */
	private static long startTime = 0;  //程序启动时间
	/**
	 * Element 0 holds the whole seconds of startTime, and element 1 holds the remaining
	 * milliseconds expressed as microseconds. This is the pair that JniReport.sendTimeVal
	 * receives.
	 */
	private static long[] startTimeParts = new long[2];
	
	/**
	 * Worked example: a startTime of 12345 gives parts {12, 345000}, that is 12 s plus 345 ms
	 * written as 345000 µs. The method is static, so it can run before any instance exists.
	 */
	public static void refreshStartTime()
	{
		startTime = System.currentTimeMillis();  //重新赋值
		startTimeParts[0] = startTime / 1000;
		startTimeParts[1] = (startTime % 1000 ) * 1000;
	}

	/***
	 * 请求耗时上报
	 * @param moduleId
	 * @param connectionDuration
	 * @param readDataDuration
	 * @param retryTimes
	 * @param requestUrl
	 */
	public void reportModuleDuration(int moduleId, int connectionDuration,int readDataDuration, int retryTimes,String requestUrl) {
		//cmd=6时，模块耗时的统计上报
		HashMap<String, String> data = new HashMap<String, String>();
		// cmd 6 selects sendReport's request-timing branch. That branch requires moduleId and
		// connectionDuration to be numeric; the other keys here are optional there.
		data.put("cmd", Integer.toString(6));
		// sendReport reads retryTimes with Utils.getIntOrDefault and a fallback of 0, and sends it
		// under key 698.
		data.put("retryTimes", Integer.toString(retryTimes));
		data.put("moduleId", Integer.toString(moduleId));
		data.put("connectionDuration",Integer.toString(connectionDuration));
		data.put("readDataDuration",Integer.toString(readDataDuration));
		// requestUrl is stored even when null. The cmd 6 branch tests for it with containsKey, so
		// a null url still reaches sendStringKVNow, and only the host IP lookup is skipped for
		// empty urls.
		data.put("requestUrl",requestUrl);
		
		// This ends with the same fields as reportException: biz_type and extraInfo only when
		// non-empty, and confid and player_confid always.
		String bizType = PlayerStrategy.getNativeInfoC();
		if (!TextUtils.isEmpty(bizType)) {
			data.put("biz_type", bizType);
		}

		int sdkFlag = PlayerConfig.getSdkFlag();
		String sdkFlagStr = Integer.toString(sdkFlag);
		data.put("confid", sdkFlagStr);

		int deviceFlg = PlayerConfig.getDeviceFlag();
		String deviceFlgStr = String.valueOf(deviceFlg);
		data.put("player_confid", deviceFlgStr);

		String userInfo = PlayerConfig.getUserInfo();
		if (!TextUtils.isEmpty(userInfo)) {
			data.put("extraInfo", userInfo);
		}
		postReport(data, JniReport.REPORT_HOST);
	}

	/**
	 * 获取统计接收器的单例对象，并启动上报线程
	 */
	public static synchronized Statistic getInstance(Context context) {
		if (instance == null) {
			// Storing the application context means the static appContext does not hold the
			// caller's Activity or Service.
			instance = new Statistic(context.getApplicationContext());

			// 创建一个子线程
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Looper.prepare must run before new Handler() on this thread. The no-argument
					// Handler constructor binds to the current thread's Looper and throws if there
					// is none.
					Looper.prepare();//创建消息队列
					instance.handler = new Handler();
					// loop blocks this thread and runs posted ReportTasks one after another until
					// release quits the Looper.
					Looper.loop();//启动消息循环
				}
			}).start();
		}

		return instance;
	}
	/**
	 * 获取统计接收器的单例对象
	 */
	public static synchronized Statistic getDefaultInstance() {
		if (instance == null) {
			instance = new Statistic(PlayerConfig.getContext());

			// 创建一个子线程
			new Thread(new Runnable() {
				@Override
				public void run() {
					Looper.prepare();//创建消息队列
					instance.handler = new Handler();
					Looper.loop();//启动消息循环
				}
			}).start();
		}

		return instance;
	}

	/**
	 * Quits the looper thread and drops the singleton. Looper.quit discards any tasks still
	 * queued, so reports posted but not yet run are not sent or cached. The next factory call
	 * builds a new instance with a new JniReport and a new thread.
	 */
	public static synchronized void release() {
		if (instance != null) {
			if (instance.handler != null) {
				instance.handler.getLooper().quit();
			}
			instance = null;
		}
	}

	/**
	 * Sent with every report through setStatus and printed as platform=. It stays 2 unless a
	 * caller changes this public field.
	 */
	public int platform = 2;

	/**
	 * Runs reportOrCache asynchronously on the given map. When a handler exists, tasks run one at
	 * a time on the looper thread, in the order they were posted. Before then each call gets its
	 * own thread, so such reports can run at the same time and in any order. The map is passed by
	 * reference, so callers should not change it after posting.
	 */
	public void postReport(final HashMap<String, String> params, final String reportType) {
		if(handler == null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					reportOrCache(params, reportType);
				}
			}).start();
		} else {
			handler.post(new ReportTask(params, reportType));
		}
	}

	/**
	 * A Runnable queued on the looper handler. It keeps the map and type so that the send happens
	 * later on that thread.
	 */
	static class ReportTask implements Runnable {
		public final HashMap<String, String> params;
		public final String reportType;

		public ReportTask(HashMap<String, String> params, String reportType) {
			this.params = params;
			this.reportType = reportType;
		}

		@Override
		public void run() {
			reportOrCache(params, reportType);
		}

	}


	/**
	 * Sends one report synchronously through JniReport and returns true only if some send attempt
	 * returned 0. It returns false at once when reporting is off (JniReport.setLoaded). The order is:
	 * common device fields, then the command, then the fields for that cmd, then the upc flags,
	 * then the time mark, then the send. Most values are read with an unguarded parseInt, so a
	 * missing or non-numeric value for those keys throws before reportNow and nothing is sent.
	 */
	public static boolean sendReport(HashMap<String, String> data) throws Exception {
		// Without the loaded library, nothing is set on JniReport. The false result still lets
		// reportOrCache cache a cmd 13 report, or a cmd 8 report when caching is on.
		if(!JniReport.isLoaded()) {
			Logger.printLog("Statistic.java", 906,
					40, "Statistic", "failed to load jniSta.so");
			return false;
		}
		// cmd must be present and numeric. parseInt on null or on a non-number throws
		// NumberFormatException out of this method before any field is set.
		int nCmd = Integer.parseInt(data.get("cmd"));

		// getDefaultInstance may create the singleton here, using PlayerConfig.getContext().
		Statistic jniStatis = getDefaultInstance();

		// A readable copy of what is sent, written to the log at the end. It has no effect on the
		// report itself.
		StringBuilder infoBuilder = new StringBuilder();// 上报信息构建
		infoBuilder.append("===============Statistic Report============\r\n");

		// device
		infoBuilder.append("IMEI="+SystemInfo.getDeviceId(PlayerConfig.getContext())+"\r\n");
		// Each setter receives the value named in the log line beside it. For example, the device
		// id goes to setChannel and setGuid, and the subscriber id goes to setAppKey.
		jniStatis.getJniReport().setChannel(SystemInfo.getDeviceId(PlayerConfig.getContext()));

		infoBuilder.append("IMSI="+SystemInfo.getSubscriberId(PlayerConfig.getContext())+"\r\n");
		jniStatis.getJniReport().setAppKey(SystemInfo.getSubscriberId(PlayerConfig.getContext()));

		// The device name from SystemInfo goes to setBizType.
		jniStatis.getJniReport().setBizType(SystemInfo.getDeviceName());


		infoBuilder.append("deviceId="+SystemInfo.getDeviceId(PlayerConfig.getContext())+"\r\n");
		jniStatis.getJniReport().setGuid(SystemInfo.getDeviceId(PlayerConfig.getContext()));

		// The mobile country code and mobile network code from SystemInfo go to setDefinition and
		// setFormat.
		jniStatis.getJniReport().setDefinition(SystemInfo.getMcc(PlayerConfig.getContext()));
		jniStatis.getJniReport().setFormat(SystemInfo.getMnc(PlayerConfig.getContext()));

		// Network
		infoBuilder.append("network="+jniStatis.getNetworkType()+"\r\n");
		// getNetworkType is evaluated again here. setPlayMode receives its 0/1/2 result, not the
		// raw category.
		jniStatis.getJniReport().setPlayMode(jniStatis.getNetworkType());

		// The "width*height" string built in the constructor is what setNetworkType receives at
		// this step.
		jniStatis.getJniReport().setNetworkType(jniStatis.getDeviceInfo());// 设备分辨率

		infoBuilder.append("Model="+ android.os.Build.MODEL+"\r\n");
		jniStatis.getJniReport().setKey9Value(android.os.Build.MODEL);

		infoBuilder.append("QQ="+PlayerConfig.getQqLog()+"\r\n");
		jniStatis.getJniReport().setQqNumber(PlayerConfig.getQqLog());

		infoBuilder.append("platform="+jniStatis.platform+"\r\n");
		jniStatis.getJniReport().setStatus(jniStatis.platform);

		// The short numbers are field keys in the report. Several keys keep the same meaning
		// across the cmd branches below, for example 72 for mobile network generation and 80 for
		// biz_type. Here the APK modification time is turned into text with +"" and sent as string
		// field 234.
		jniStatis.getJniReport().sendStringKVNow(
				(short) 234,
				SystemInfo.getApkLastModified(PlayerConfig.getContext()) + "");
		infoBuilder.append("vuserid="+PlayerConfig.getImei()+"\r\n");
		// PlayerConfig.getImei() is logged as vuserid and sent as string field 77.
		jniStatis.getJniReport().sendStringKVNow((short) 77, PlayerConfig.getImei());

		infoBuilder.append("Statistic GUID="+PlayerConfig.getSelfGuid()+"\r\n");

		// PlayerConfig.getSelfGuid() goes to setReportId.
		jniStatis.getJniReport().setReportId(PlayerConfig.getSelfGuid());

		infoBuilder.append("MarketId="+SystemInfo.getChannelId(PlayerConfig.getContext())+"\r\n");
		// The channel id from SystemInfo is converted with String.valueOf before it is passed to
		// setNetworkType.
		jniStatis.getJniReport().setNetworkType(String.valueOf(SystemInfo.getChannelId(PlayerConfig.getContext())));

		infoBuilder.append("player sdk Version="+PlayerStrategy.getVersionName()+"\r\n");
		// The player SDK version name goes to setSessionId. The host app's version name follows as
		// string field 1050.
		jniStatis.getJniReport().setSessionId(PlayerStrategy.getVersionName());
		// th3 app
		infoBuilder.append("th3 app Version="+SystemInfo.getAppVersionName(PlayerConfig.getContext())+"\r\n");
		jniStatis.getJniReport().sendStringKVNow(
				(short) 1050,
				SystemInfo.getAppVersionName(PlayerConfig.getContext()));

		//Android Version
		infoBuilder.append("AndroidVersion="+android.os.Build.VERSION.RELEASE+"\r\n");
		// The Android release string goes to setPageId.
		jniStatis.getJniReport().setPageId(android.os.Build.VERSION.RELEASE);

		infoBuilder.append("程序启动时间="+startTime+"\r\n");
		// Time field 12 carries the pair from refreshStartTime. If that method was never called,
		// both parts are 0.
		JniReport.sendTimeVal((short) 12,
				startTimeParts[0], startTimeParts[1]);
		infoBuilder.append("cmd="+nCmd+"\r\n");
		// The command goes in before any field of its branch. The (short) cast keeps the low 16
		// bits, which leaves the cmd values used here, 6 to 32, unchanged.
		jniStatis.getJniReport().sendCommand((short) nCmd);
		// Each branch reads only its own keys. The try-guarded parses below fall back to -1 or 0
		// and still send that value, while a bare parseInt on a bad value ends the method with an
		// exception.
		switch (nCmd) {
		// Request timing for one module, in the shape reportModuleDuration builds. moduleId and
		// connectionDuration are mandatory; each is sent and also recorded in params.
		case 6:{// 请求耗时上报
			// Properties is a Hashtable, which rejects null values. That is why the string entries
			// put below replace empty input with "".
			Properties params = new Properties();
			infoBuilder.append("模块耗时\r\n");
			int moduleId = Integer.parseInt(data.get("moduleId"));
			infoBuilder.append("moduleId=" + moduleId + "\r\n");
			jniStatis.getJniReport().sendIntKV(
					(short) 140, moduleId);
			params.put("module_id", moduleId);
			// costTime is reused for the read duration below. By then the connection time has
			// already been sent under 144.
			int costTime = Integer.parseInt(data.get("connectionDuration"));
			infoBuilder.append("ConnectionDuration=" + costTime + "\r\n");
			jniStatis.getJniReport().sendIntKV(
					(short) 144,
					costTime);
			params.put("conn_time", costTime);

			// When readDataDuration is present it must be numeric; it is sent under 141.
			if (data.containsKey("readDataDuration")) {
				costTime = Integer.parseInt(data.get("readDataDuration"));
				infoBuilder.append("ReadDataDuration=" + costTime + "\r\n");
				jniStatis.getJniReport().sendIntKV(
						(short) 141,
						costTime);
				params.put("req_duration", costTime);
			}
			if (data.containsKey("requestUrl")) {
				String requestUrl = data.get("requestUrl");
				infoBuilder.append("RequestUrl=" + requestUrl + "\r\n");
				jniStatis.getJniReport().sendStringKVNow(
						(short) 142, requestUrl);
				params.put("req_url", TextUtils.isEmpty(requestUrl) ? "" : requestUrl);
				if (!TextUtils.isEmpty(requestUrl)) {
					// The host IP is resolved from the URL with NetUtils.getHostIp, but only for
					// non-empty URLs. The result is sent under 143 even when empty, while params
					// gets "" instead of null.
					String requestIp = NetUtils.getHostIp(requestUrl);
					infoBuilder.append("RequestIp=" + requestIp + "\r\n");
					jniStatis.getJniReport().sendStringKVNow(
							(short) 143, requestIp);
					params.put("svr_ip", TextUtils.isEmpty(requestIp) ? "" : requestIp);
				}
			}
			// A value of 1 is logged as a fresh start, and any other value, 0 included, as a
			// switch from background to foreground. The number is sent unchanged under key 8.
			if (data.containsKey("startOrExit")) {
				int nStartOrExit = Integer.parseInt(data.get("startOrExit"));
				jniStatis.getJniReport().sendIntKV((short) 8, nStartOrExit);
				if (1 == nStartOrExit)
					infoBuilder.append("全新启动\r\n");
				else
					infoBuilder.append("后台切换到前台\r\n");
				params.put("action_type", nStartOrExit);
			}
			// The calling app's identifier is passed through as string field 451.
			if(data.containsKey("externApp")) {
				//调起播放器的app
				String externApp = data.get("externApp");
				infoBuilder.append("external APP="+externApp+"\r\n");
				jniStatis.getJniReport().sendStringKVNow((short) 451,
						externApp);
				params.put("call_type", TextUtils.isEmpty(externApp) ? "" : externApp);
			}
			// Utils.getIntOrDefault is given 0 as the fallback, instead of the bare parseInt used
			// for moduleId. The value goes to key 698 and to params under "video_type".
			int retryTimes = Utils.getIntOrDefault(data.get("retryTimes"), 0);
			infoBuilder.append("RetryTimes="+retryTimes+"\r\n");
			jniStatis.getJniReport().sendIntKV((short) 698,
					           retryTimes);
			params.put("video_type", retryTimes);
			// totalDuration is optional; when present it must be numeric and is sent under 146.
			if(data.containsKey("totalDuration")){
				int totalDuration = Integer.parseInt(data.get("totalDuration"));
				infoBuilder.append("totalDuration="+totalDuration+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 146,
						totalDuration);
				params.put("active_time", totalDuration);
			}

			// A parse failure keeps -1 and still sends it. For example, biz_type "abc" is logged
			// and sent as 80=-1.
			if (data.containsKey("biz_type")) {
				int sBiz = -1;
				try {
					sBiz = Integer.parseInt(data.get("biz_type"));
				} catch (Exception ex) {
					Logger.printLog("", 1264, 10, "请求耗时上报",
							" throws exception in parsing player channel id");
				}

				infoBuilder.append("[请求耗时上报][业务类型]=" + sBiz + "\r\n");
				jniStatis.getJniReport().sendIntKV((short) 80, sBiz);
				params.put("biz_type", sBiz);
			}

			// confid falls back to 0 on a bad value. Unlike player_confid, it is not written to
			// the log text.
			if (data.containsKey("confid")) {
				int confId = 0;
				try  {
					confId = Integer.parseInt(data.get("confid"));
				} catch (Exception ex) {
					Logger.printLog("", 1264, 10, "请求耗时上报",
							" throws exception in parsing player channel id");
				}

				jniStatis.getJniReport().sendIntKV((short) 73, confId);
			}

			if (data.containsKey("player_confid")) {
				int confId = 0;
				try  {
					confId = Integer.parseInt(data.get("player_confid"));
				} catch (Exception ex) {
					Logger.printLog("", 1264, 10, "请求耗时上报",
							" throws exception in parsing KEY_PLAYER_CONF_ID");
				}

				infoBuilder.append("[请求耗时上报][播放器配置id]=" + confId + "\r\n");
				jniStatis.getJniReport().sendIntKV((short) 75, confId);
			}

			// extraInfo is sent unparsed as string field 76.
			if (data.containsKey("extraInfo")) {
				String UserInfo = data.get("extraInfo");

				infoBuilder.append("[请求耗时上报][播放器额外信息]=" + UserInfo + "\r\n");
				jniStatis.getJniReport().sendStringKVNow((short) 76, UserInfo);
			}

			// The mobile network generation is read from SystemInfo on every report, not taken
			// from the map.
			int mobileNetworkType = SystemInfo.getNetworkGeneration(PlayerConfig.getContext());
			infoBuilder.append("移动网络类型=" + mobileNetworkType + "\r\n");
			jniStatis.getJniReport().sendIntKV(
					(short) 72, mobileNetworkType);

			params.put("mobile_network_type", mobileNetworkType);

			break;
		}
		// A module exception, in the shape reportException builds. ExceptionModuleId and
		// ExcptionErrorno are mandatory numbers, sent under 300 and 299.
		case 7: {// 模块异常上报
			Properties params = new Properties();
			infoBuilder.append("模块异常\r\n");
			int moduleId = Integer.parseInt(data.get("ExceptionModuleId"));
			infoBuilder.append("ExceptionMoudleId=" + moduleId + "\r\n");
			jniStatis.getJniReport().sendIntKV(
					(short) 300,
					moduleId);
			params.put("module_id", moduleId);

			int errorNo = Integer.parseInt(data.get("ExcptionErrorno"));
			infoBuilder.append("ExceptionErrorNo=" + errorNo + "\r\n");
			jniStatis.getJniReport().sendIntKV(
					(short) 299,
					errorNo);
			params.put("err_code", errorNo);

			// A null or empty URL skips this whole block. Unlike cmd 6, the server IP is sent only
			// when the lookup returns a non-empty string.
			String requestUrl = data.get("ExceptionRequestUrl");
			if (!TextUtils.isEmpty(requestUrl)) {
				infoBuilder.append("ExceptionRequestUrl=" + requestUrl + "\r\n");
				jniStatis
						.getJniReport()
						.sendStringKVNow(
								(short) 301,
								requestUrl);
				params.put("req_url", TextUtils.isEmpty(requestUrl) ? "" : requestUrl);
				String requestIp = NetUtils.getHostIp(requestUrl);
				if(!TextUtils.isEmpty(requestIp))
				{
					infoBuilder.append("RequestIp=" + requestIp + "\r\n");
					jniStatis.getJniReport().sendStringKVNow(
							(short) 143, requestIp);
					params.put("svr_ip", TextUtils.isEmpty(requestIp) ? "" : requestIp);
				}
			}

			// The description is sent as string field 302 only when non-empty.
			String description = data.get("ExceptionDescription");
			if (!TextUtils.isEmpty(description)) {
				infoBuilder.append("ExceptionDesc=" + description + "\r\n");
				jniStatis
						.getJniReport()
						.sendStringKVNow(
								(short) 302,
								description);
				params.put("exception_desc", TextUtils.isEmpty(description) ? "" : description);
			}

			// isLast stays a string and is sent under 4101 only when non-empty.
			String isLast = data.get("ExceptionIsLast");
			if (!TextUtils.isEmpty(isLast)) {
				infoBuilder.append("ExceptionIsLast=" + isLast + "\r\n");
				jniStatis.getJniReport().sendStringKVNow(
						(short) 4101,
						isLast);
			}

			// biz_type is parsed the same way as in cmd 6, falling back to -1. This branch sends
			// it without log text.
			if (data.containsKey("biz_type")) {
				int sBiz = -1;
				try {
					sBiz = Integer.parseInt(data.get("biz_type"));
				} catch (Exception ex) {
					Logger.printLog("", 1264, 10, "请求异常上报",
							" throws exception in parsing player channel id");
				}

				jniStatis.getJniReport().sendIntKV(
						(short) 80, sBiz);
				params.put("biz_type", sBiz);
			}
			// This branch logs confid, unlike cmd 6; it falls back to 0 on a bad value.
			if (data.containsKey("confid")) {
				int confId = 0;
				try  {
					confId = Integer.parseInt(data.get("confid"));
				} catch (Exception ex) {
					Logger.printLog("", 1264, 10, "请求异常上报",
							" throws exception in parsing player channel id");
				}

				infoBuilder.append("[请求异常上报][getmfomt配置id]=" + confId + "\r\n");
				jniStatis.getJniReport().sendIntKV((short) 73, confId);
			}

			if (data.containsKey("player_confid")) {
				int confId = 0;
				try  {
					confId = Integer.parseInt(data.get("player_confid"));
				} catch (Exception ex) {
					Logger.printLog("", 1264, 10, "请求异常上报",
							" throws exception in parsing KEY_PLAYER_CONF_ID");
				}

				infoBuilder.append("[请求异常上报][播放器配置id]=" + confId + "\r\n");
				jniStatis.getJniReport().sendIntKV((short) 75, confId);
			}

			if (data.containsKey("extraInfo")) {
				String UserInfo = data.get("extraInfo");
				infoBuilder.append("[请求异常上报][播放器额外信息]=" + UserInfo + "\r\n");
				jniStatis.getJniReport().sendStringKVNow((short) 76, UserInfo);
			}

			int mobileNetworkType = SystemInfo.getNetworkGeneration(PlayerConfig.getContext());
			infoBuilder.append("移动网络类型=" + mobileNetworkType + "\r\n");
			jniStatis.getJniReport().sendIntKV(
					(short) 72, mobileNetworkType);
			params.put("mobile_network_type", mobileNetworkType);

			break;
		}
		// On-demand playback quality report. Nearly every field is gated by containsKey. If a
		// present key holds a bad number, the exception escapes to reportOrCache, which counts it
		// as a failed send and may cache the map.
		case 8: {// 点播上报
			Logger.printLog("Statistic.java", 1404,
					40, "Statistic", "点播播放质量上报");
			infoBuilder.append("点播上报具体值\r\n");

			if (data.containsKey("play")) {
				int palyDuration = Integer.parseInt(data.get("play"));
				// -1 marks a session that ended before playback succeeded. It changes only the log
				// text; the value is still sent under 209.
				if (palyDuration == -1) {
					Logger.printLog("Statistic.java", 0,
							40, "Statistic", "playintDuration="
									+ palyDuration);
					infoBuilder.append("[播放时长]没有播放成功就退出\r\n");
					Logger.printLog("Statistic.java", 0,
							40, "Statistic",
							"播放时长=-1,没有成功播放就退出播放器");
				} else {
					Logger.printLog("Statistic.java", 0,
							40, "Statistic", "播放时长="
									+ palyDuration);
					infoBuilder.append("[播放时长]playDuration=" + palyDuration + "\r\n");
				}
				jniStatis.getJniReport().sendIntKV(
						(short) 209,
						palyDuration);
			}
			if (data.containsKey("seek_count")) {
				int totalDrag = Integer.parseInt(data.get("seek_count"));
				infoBuilder.append("[拖动缓冲次数]totalBuffertingNumAfterDrag="
						+ totalDrag + "\r\n");
				jniStatis.getJniReport().sendIntKV(
						(short) 205,
						totalDrag);
			}
			if (data.containsKey("seek_time")) {
				int dragBufferTotal = Integer.parseInt(data.get("seek_time"));
				infoBuilder
						.append("[拖动缓冲时长]totalBuffertingDurationAfterDrag="
								+ dragBufferTotal + "\r\n");
				jniStatis.getJniReport().sendIntKV(
						(short) 206,
						dragBufferTotal);
			}

			// The buffering list is passed through as text and sent only when non-empty.
			if (data.containsKey("block_d")) {
				String blockDuration = data.get("block_d");
				if (!TextUtils.isEmpty(blockDuration)) {
					infoBuilder.append("[缓冲列表信息]bufferintgList=" + blockDuration
							+ "\r\n");
					jniStatis.getJniReport().sendStringKVNow(
							(short) 225,
							blockDuration);
				}
			}
			if (data.containsKey("play_source")) {
				int playSource = Integer.parseInt(data.get("play_source"));
				infoBuilder.append("[观看模式:在线/离线]playMode=" + playSource
						+ "\r\n");
				jniStatis.getJniReport().sendIntKV(
						(short) 21, playSource);
			}

			if (data.containsKey("play_url")) {
				String playUrl = data.get("play_url");
				infoBuilder.append("[播放地址]playUrl=" + playUrl + "\r\n");
				jniStatis.getJniReport().sendStringKVNow(
						(short) 215, playUrl);
			}
			if (data.containsKey("vid")) {
				String sVid = data.get("vid");
				infoBuilder.append("[视频vid]vid=" + sVid + "\r\n");
				jniStatis.getJniReport().sendStringKVNow(
						(short) 19, sVid);
			}

			if (data.containsKey("block_count")) {
				int totalBlockNum = Integer.parseInt(data.get("block_count"));
				infoBuilder.append("[总的缓冲次数，不包含拖动造成的缓冲]totalBufferingNum="
						+ totalBlockNum + "\r\n");
				jniStatis.getJniReport().sendIntKV(
						(short) 200, totalBlockNum);
			}

			if (data.containsKey("block_time")) {
				int blockDuration = Integer.parseInt(data.get("block_time"));
				infoBuilder.append("[总的缓冲缓冲时长]totalBufferingDuration="
						+ blockDuration + "\r\n");
				jniStatis.getJniReport().sendIntKV(
						(short) 202,
						blockDuration);
			}

			if (data.containsKey("ptick")) {
				int firstBlockDuration = Integer.parseInt(data.get("ptick"));
				infoBuilder.append("[首次缓冲时长]firstLoadingDuration="
						+ firstBlockDuration + "\r\n");
				jniStatis.getJniReport().sendIntKV(
						(short) 15,
						firstBlockDuration);
			}
			if (data.containsKey("get_vinfo_t")) {
				int cgiDuration = Integer.parseInt(data.get("get_vinfo_t"));
				infoBuilder.append("[getVInfo耗时]getInfoCgiDuration="
						+ cgiDuration + "\r\n");
				jniStatis.getJniReport().sendIntKV(
						(short) 223,
						cgiDuration);
			}
			if (data.containsKey("get_vkey_t")) {
				int urlDuration = Integer.parseInt(data.get("get_vkey_t"));
				infoBuilder
						.append("[getUrl耗时]getUrlDuration=" + urlDuration + "\r\n");
				jniStatis.getJniReport().sendIntKV(
						(short) 224,
						urlDuration);
			}
			if (data.containsKey("vtime")) {
				int totalDuration = Integer.parseInt(data.get("vtime"));
				infoBuilder.append("[视频总时长]mediaDuration=" + totalDuration
						+ "\r\n");
				jniStatis.getJniReport().sendIntKV(
						(short) 226,
						totalDuration);
			}

			// Here vodf must be numeric and is sent as an int under 20.
			if (data.containsKey("vodf")) {
				int vv = Integer.parseInt(data.get("vodf"));
				infoBuilder.append("[视频格式]VideoFormate=" + vv + "\r\n");
				jniStatis.getJniReport().sendIntKV(
						(short) 20, vv);
			}
			if (data.containsKey("video_type")) {
				int videoTypeBySegment = Integer.parseInt(data
						.get("video_type"));
				infoBuilder.append("[视频格式（区分mp4和hls）]VideoDlType="
						+ videoTypeBySegment + "\r\n");
				jniStatis.getJniReport().sendIntKV(
						(short) 530,
						videoTypeBySegment);
			}
			// This block reads times recorded on the shared JniReport rather than values from the
			// map. A getter result of 0 or less means the event was not recorded, so that time
			// field is skipped. Otherwise the matching *TimeVal pair is sent under the key shown.
			long nClick = jniStatis.getJniReport().getStartTime();
			if (nClick > 0) {
				infoBuilder.append("[点击播放按钮时间]=" + nClick + "\r\n");
				long[] clickTime = jniStatis.getJniReport().getStartTimeVal();
				JniReport.sendTimeVal((short) 14,
						clickTime[0], clickTime[1]);
			}
			long nEnd = jniStatis.getJniReport().getPauseTime();
			if (nEnd > 0) {
				infoBuilder.append("[最后一次卡的开始时间点]=" + nEnd + "\r\n");
				long[] BlockStart = jniStatis.getJniReport()
						.getPauseTimeVal();
				JniReport.sendTimeVal(
						(short) 203, BlockStart[0],
						BlockStart[1]);
			}
			long nEndBuffer = jniStatis.getJniReport().getResumeTime();
			if (nEndBuffer > 0) {
				infoBuilder.append("[最后一次卡的结束时间点]=" + nEndBuffer + "\r\n");
				long[] BlockEnd = jniStatis.getJniReport().getResumeTimeVal();
				JniReport.sendTimeVal(
						(short) 204,
						BlockEnd[0], BlockEnd[1]);
			}

			long nStartDrag = jniStatis.getJniReport().getBufferTime();
			if (nStartDrag > 0) {
				infoBuilder
						.append("[最后一次拖动播放进度条的开始时间点]=" + nStartDrag + "\r\n");
				long[] DragStart = jniStatis.getJniReport().getBufferTimeVal();
				JniReport.sendTimeVal(
						(short) 207,
						DragStart[0], DragStart[1]);
			}

			long nEndDrag = jniStatis.getJniReport().getTotalTime();
			if (nEndDrag > 0) {
				infoBuilder
						.append("[最后一次拖动播放进度条结束的时间点]=" + nEndDrag + "\r\n");
				long[] DragEnd = jniStatis.getJniReport().getTotalTimeVal();
				JniReport.sendTimeVal(
						(short) 27,
						DragEnd[0], DragEnd[1]);
			}

			long nDragEnd = jniStatis.getJniReport().getSeekTime();
			if (nDragEnd > 0) {
				infoBuilder
						.append("[最后一次拖动播放造成卡的缓冲结束时间点]=" + nDragEnd + "\r\n");
				long[] DragBufferEnd = jniStatis.getJniReport()
						.getSeekTimeVal();
				JniReport.sendTimeVal(
						(short) 208,
						DragBufferEnd[0], DragBufferEnd[1]);
			}
			long nExits = jniStatis.getJniReport().getEndTime();
			if (nExits > 0) {
				infoBuilder.append("[退出播放器的时间点]=" + nExits + "\r\n");
				long[] exitVals = jniStatis.getJniReport().getEndTimeVal();
				JniReport.sendTimeVal(
						(short) 232,
						exitVals[0], exitVals[1]);
			}
			// reset comes only after every recorded-time getter above has been read. Any new time
			// field must be read above this call.
			jniStatis.getJniReport().reset();
			// media_size, cdnid, d_data_size, vod_type and sd_card are sent but not added to the
			// log text.
			if (data.containsKey("media_size")) {
				int videoSize = Integer.parseInt(data.get("media_size"));
				jniStatis.getJniReport().sendIntKV(
						(short) 233, videoSize);
			}
			if (data.containsKey("use_dlna")) {
				int useDlna = Integer.parseInt(data.get("use_dlna"));
				infoBuilder.append("[是否使用dlna播放]usingDlna=" + useDlna + "\r\n");
				jniStatis.getJniReport().sendIntKV(
						(short) 216, useDlna);
			}

			if (data.containsKey("cdnid")) {
				int cdnId = Integer.parseInt(data.get("cdnid"));
				jniStatis.getJniReport().sendIntKV(
						(short) 16, cdnId);
			}
			if (data.containsKey("err_code")) {
				int erroCode = Integer.parseInt(data.get("err_code"));
				infoBuilder.append("[播放错误码]playerErrorCode=" + erroCode + "\r\n");
				jniStatis.getJniReport().sendIntKV(
						(short) 210, erroCode);

			}

			if (data.containsKey("def_switch")) {
				int totalSwitch = Integer.parseInt(data.get("def_switch"));
				infoBuilder.append("[切换清晰度次数]switchDefinitionNum="
						+ totalSwitch + "\r\n");
				jniStatis.getJniReport().sendIntKV(
						(short) 227,
						totalSwitch);
			}

			if (data.containsKey("def_switch_seq")) {
				String sequence = data.get("def_switch_seq");
				infoBuilder.append("[切换清晰度顺序标记]definitionFlag=" + sequence
						+ "\r\n");
				jniStatis.getJniReport()
						.sendStringKVNow(
								(short) 228,
								sequence);
			}

			if (data.containsKey("d_data_size")) {
				int allSize = Integer.parseInt(data.get("d_data_size"));
				jniStatis.getJniReport().sendIntKV(
						(short) 229,
						allSize);
			}
			if (data.containsKey("vod_type")) {
				int videoType = Integer.parseInt(data.get("vod_type"));// 节目类型
				jniStatis.getJniReport().sendIntKV(
						(short) 17, videoType);
			}
			if (data.containsKey("sd_card")) {
				int sdCard = Integer.parseInt(data.get("sd_card"));
				jniStatis.getJniReport().sendIntKV(
						(short) 28, sdCard);
			}
			if (data.containsKey("pay_status")) {
				int payFlag = Integer.parseInt(data.get("pay_status"));
				infoBuilder.append("[付费类型]pay=" + payFlag + "\r\n");
				jniStatis.getJniReport()
						.sendIntKV((short) 30, payFlag);
			}
			if (data.containsKey("skip")) {
				int headTailSkip = Integer.parseInt(data.get("skip"));
				infoBuilder.append("[跳过片头片尾]skipStartEnd=" + headTailSkip
						+ "\r\n");
				jniStatis.getJniReport().sendIntKV(
						(short) 230, headTailSkip);
			}
			if (data.containsKey("pre_load")) {
				int preDownload = Integer.parseInt(data.get("pre_load"));
				infoBuilder.append("[是否预下载]usingPreload=" + preDownload + "\r\n");
				jniStatis.getJniReport().sendIntKV(
						(short) 231, preDownload);
			}

			if (data.containsKey("down")) {
				int avgSpeed = Integer.parseInt(data.get("down"));// 平均速度
				infoBuilder.append("[上报时平均速度]averSpeed=" + avgSpeed + "\r\n");
				jniStatis.getJniReport().sendIntKV(
						(short) 508, avgSpeed);
			}

			if (data.containsKey("net_ok")) {
				int hasNetwork = Integer.parseInt(data.get("net_ok"));
				infoBuilder.append("[是否有网络]hasNetwork=" + hasNetwork + "\r\n");
				jniStatis.getJniReport().sendIntKV(
						(short) 23, hasNetwork);
			}
			if (data.containsKey("playno")) {
				int playNo = Integer.parseInt(data.get("playno"));
				infoBuilder.append("vidNum=" + playNo + "\r\n");
				jniStatis.getJniReport().sendIntKV(
						(short) 18, playNo);
			}
			if (data.containsKey("net_strength")) {
				int netWorkStrength = Integer.parseInt(data.get("net_strength"));
				infoBuilder.append("WifiSignalStrength=" + netWorkStrength + "\r\n");
				jniStatis.getJniReport().sendIntKV(
						(short) 212, netWorkStrength
				);
			}
			if (data.containsKey("net_type")) {
				int networkType = Integer.parseInt(data.get("net_type"));
				infoBuilder.append("networkType=" + networkType + "\r\n");
				jniStatis.getJniReport().sendIntKV(
						(short) 211, networkType	
				);
			}
			// The album id is sent as text under 31 without parsing.
			if(data.containsKey("ablum")) {
				String ablumid = data.get("ablum");//当前播放专辑id
				infoBuilder.append("[当前播放专辑id]coverId="+ablumid+"\r\n");
				jniStatis.getJniReport().sendStringKVNow((short) 31,
						ablumid);
			}
			if(data.containsKey("player_type")) {
				//播放器类型:系统播放器/自研播放器
				int playType = Integer.parseInt(data.get("player_type"));
				infoBuilder.append("[播放器类型:系统播放器/自研播放器]playType="+playType+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 531,
						playType);
				
			}
			if(data.containsKey("getvinfo_errcode")) {
				//geturl 状态码
				int getVinfoErrCode = Integer.parseInt(data.get("getvinfo_errcode"));
				infoBuilder.append("[geturl状态]="+getVinfoErrCode+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 1304,
						getVinfoErrCode);	
			}
			if(data.containsKey("play_status")) {
				//播放状态码
				int playStatus = Integer.parseInt(data.get("play_status"));
				infoBuilder.append("[播放状态]="+playStatus+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 10001,
						playStatus);	
			}
			if(data.containsKey("adcall")) {
				//是否发起广告请求
				int repAdCall = Integer.parseInt(data.get("adcall"));
				infoBuilder.append("[是否发起广告请求]="+repAdCall+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 10002,
						repAdCall);	
			}
			if(data.containsKey("ad_play_step")) {
				//广告是否播放完成
				int adpalyStep = Integer.parseInt(data.get("ad_play_step"));
				infoBuilder.append("[广告是否播放完成]="+adpalyStep+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 1303,
						adpalyStep);	
			}
			if(data.containsKey("ad_time")) {
				//广告总时长
				int adpaytotalTime = Integer.parseInt(data.get("ad_time"));
				infoBuilder.append("[广告总时长]="+adpaytotalTime+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 10003,
						adpaytotalTime);	
			}
			if(data.containsKey("ad_play_time")) {
				//广告实际播放时长
				int adpaytime = Integer.parseInt(data.get("ad_play_time"));
				infoBuilder.append("[广告实际播放时长]="+adpaytime+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 10004,
						adpaytime);	
			}
			if(data.containsKey("skip_ad_flag")) {
				//是否点击跳过
				int ispressSkip = Integer.parseInt(data.get("skip_ad_flag"));
				infoBuilder.append("[是否点击跳过]="+ispressSkip+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 5101,
						ispressSkip);	
			}
			if(data.containsKey("click_ad_detail_flag")) {
				//是否点击广告详情
				int isPressAdDetail = Integer.parseInt(data.get("click_ad_detail_flag"));
				infoBuilder.append("[是否点击广告详情]="+isPressAdDetail+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 5102,
						isPressAdDetail);	
			}
			if(data.containsKey("player_inner_error")) {
				//播放器内部错误码
				int ErrorCode = Integer.parseInt(data.get("player_inner_error"));
				infoBuilder.append("[播放器内部错误码]="+ErrorCode+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 5103,
						ErrorCode);	
			}
			if(data.containsKey("down_last_error")) {
				//下载组件错误码
				int ErrorCode = Integer.parseInt(data.get("down_last_error"));
				infoBuilder.append("[下载组件错误码]="+ErrorCode+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 5104,
						ErrorCode);	
			}
			// proxy_ver is sent as text under 5105, although the local variable is named
			// ErrorCode.
			if(data.containsKey("proxy_ver")) {
				//下载组件版本号
				String ErrorCode = data.get("proxy_ver");
				infoBuilder.append("[下载组件版本号]="+ErrorCode+"\r\n");
				jniStatis.getJniReport().sendStringKVNow((short) 5105,
						ErrorCode);	
			}
			if(data.containsKey("use_p2p")) {
				//是否使用P2P
				int useP2P = Integer.parseInt(data.get("use_p2p"));
				infoBuilder.append("[是否使用P2P]="+useP2P+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 5106,
						useP2P);	
			}
			
			if(data.containsKey("cpu")) {
				//cpu名称
				String cpuinfo = data.get("cpu");
				infoBuilder.append("[CPU名称]="+cpuinfo+"\r\n");
				jniStatis.getJniReport().sendStringKVNow((short) 5109,
						cpuinfo);	
			}
			
			if(data.containsKey("battery_start")) {
				//开始播放时电量
				int batteryPres = Integer.parseInt(data.get("battery_start"));
				infoBuilder.append("[开始播放时电量]="+batteryPres+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 5116,
						batteryPres);	
			}
			
			if(data.containsKey("battery_stop")) {
				//结束播放时电量
				int batteryPres = Integer.parseInt(data.get("battery_stop"));
				infoBuilder.append("[结束播放时电量]="+batteryPres+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 5117,
						batteryPres);	
			}
			if(data.containsKey("mma")) {
				//是否开启MMA
				int ismmaOpen = Integer.parseInt(data.get("mma"));
				infoBuilder.append("[是否开启MMA]="+ismmaOpen+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 5118,
						ismmaOpen);	
			}
			if(data.containsKey("hot_play_flag")) {
				//是否热点播放
				int hasPlayHot = Integer.parseInt(data.get("hot_play_flag"));
				infoBuilder.append("[是否热点播放]="+hasPlayHot+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 1307,
						hasPlayHot);	
			}
			
			if(data.containsKey("source_type")) {
				//上级页面来源
				int sourceType = Integer.parseInt(data.get("source_type"));
				infoBuilder.append("[上级页面来源]="+sourceType+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 1313,
						sourceType);	
			}
			
			if(data.containsKey("ckey_ver")) {
				//ckey版本号
				int sourceType = Integer.parseInt(data.get("ckey_ver"));
				infoBuilder.append("[ckey版本号]="+sourceType+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 1314,
						sourceType);	
			}
			// In cmd 8, biz_type is logged and sent under 80 but not recorded in any params
			// object.
			if (data.containsKey("biz_type")) {
				int sBiz = -1;
				try {
					sBiz = Integer.parseInt(data.get("biz_type"));
				} catch (Exception ex) {
					Logger.printLog("", 1264, 10, "点播上报",
							" throws exception in parsing player channel id");
				}

				infoBuilder.append("[点播上报][业务类型]=" + sBiz + "\r\n");
				jniStatis.getJniReport().sendIntKV((short) 80, sBiz);
			}
			if (data.containsKey("confid")) {
				int confId = 0;
				try  {
					confId = Integer.parseInt(data.get("confid"));
				} catch (Exception ex) {
					Logger.printLog("", 1264, 10, "点播上报",
							" throws exception in parsing player channel id");
				}

				jniStatis.getJniReport().sendIntKV((short) 73, confId);
			}

			if (data.containsKey("player_confid")) {
				int confId = 0;
				try  {
					confId = Integer.parseInt(data.get("player_confid"));
				} catch (Exception ex) {
					Logger.printLog("", 1264, 10, "点播上报",
							" throws exception in parsing KEY_PLAYER_CONF_ID");
				}

				infoBuilder.append("[点播上报][播放器配置id]=" + confId + "\r\n");
				jniStatis.getJniReport().sendIntKV((short) 75, confId);
			}

			if (data.containsKey("sdk_package")) {
				String sdkPackage = data.get("sdk_package");
				infoBuilder.append("[点播上报][app包名]=" + sdkPackage + "\r\n");
				jniStatis.getJniReport().sendStringKVNow((short) 74, sdkPackage);
			}

			// From here on, most numeric fields are parsed in try blocks and default to 0, so a
			// bad value is sent as 0 instead of aborting the report. retry_type below still uses a
			// bare parseInt.
			if (data.containsKey("use_omx")) {
				int used = 0;
				try {
					used = Integer.parseInt(data.get("use_omx"));
				} catch (Exception ex) {
					Logger.printLog("", 1264, 10, "点播上报",
							" throws exception in parsing KEY_USEOMX");
				}

				infoBuilder.append("[点播上报][首次尝试的解码模式]=" + used + "\r\n");
				jniStatis.getJniReport().sendIntKV((short) 5107, used);
			}

			if (data.containsKey("use_omx_ret")) {
				int sucess = 0;
				try {
					sucess = Integer.parseInt(data.get("use_omx_ret"));
				} catch (Exception ex) {
					Logger.printLog("", 1264, 10, "点播上报",
							" throws exception in parsing KEY_USEOMXSUCCESS");
				}

				infoBuilder.append("[点播上报][最终成功的解码模式]=" + sucess + "\r\n");
				jniStatis.getJniReport().sendIntKV((short) 5108, sucess);
			}

			if (data.containsKey("blocktime_1")) {
				int lockCode = 0;

				try {
					lockCode = Integer.parseInt(data.get("blocktime_1"));
				} catch (Exception ex) {
					Logger.printLog("", 1264, 10, "点播上报",
							" throws exception in parsing KEY_PLAYER_CONF_ID");
				}

				infoBuilder.append("[点播上报][硬件加速解码模式策略码]=" + lockCode + "\r\n");
				jniStatis.getJniReport().sendIntKV((short) 201, lockCode);
			}

			if (data.containsKey("HaPlayerErrorCode")) {
				int errorCode = 0;
				try {
					errorCode = Integer.parseInt(data.get("HaPlayerErrorCode"));
				} catch (Exception ex) {
					Logger.printLog("", 1264, 10, "点播上报",
							" throws exception in parsing KEY_PLAYER_HA_ERROR_CODE");
				}

				infoBuilder.append("[点播上报][播放器硬件加速错误码]=" + errorCode + "\r\n");
				jniStatis.getJniReport().sendIntKV((short) 5119, errorCode);
			}


			// averageCpuUsage is parsed as a long and sent with sendLongKV. It is the only 64-bit
			// field in the cmd branches.
			if (data.containsKey("averageCpuUsage")) {
				long averageCpuUsage = 0;
				try {
					averageCpuUsage = Long.parseLong(data.get("averageCpuUsage"));
				} catch (Exception ex) {
					Logger.printLog("", 1264, 10, "点播上报",
							" throws exception in parsing KEY_AVERAGE_CPU_FREQ");
				}

				infoBuilder.append("[点播上报][cpu的平均使用率]=" + averageCpuUsage + "\r\n");
				jniStatis.getJniReport().sendLongKV((short) 5120, averageCpuUsage);
			}

			if (data.containsKey("extraInfo")) {
				String UserInfo = data.get("extraInfo");


				infoBuilder.append("[点播上报][播放器额外信息]=" + UserInfo + "\r\n");
				jniStatis.getJniReport().sendStringKVNow((short) 76, UserInfo);
			}

			if (data.containsKey("phone_player_level")) {
				int playerLevel = 0;
				try {
					playerLevel = Integer.parseInt(data.get("phone_player_level"));
				} catch (Exception ex) {
					Logger.printLog("", 1264, 10, "点播上报",
							" throws exception in parsing KEY_PLAYER_LEVEL");
				}

				infoBuilder.append("[点播上报][手机能力level]=" + playerLevel + "\r\n");
				jniStatis.getJniReport().sendIntKV((short) 81, playerLevel);
			}

			if (data.containsKey("phone_dolby_level")) {
				int dolbyLevel = 0;
				try {
					dolbyLevel = Integer.parseInt(data.get("phone_dolby_level"));
				} catch (Exception ex) {
					Logger.printLog("", 1264, 10, "点播上报",
							" throws exception in parsing KEY_PHONE_DOLBY_LEVEL");
				}

				infoBuilder.append("[点播上报][ Dobly音效能力级别]=" + dolbyLevel + "\r\n");
				jniStatis.getJniReport().sendIntKV((short) 82, dolbyLevel);
			}

			if(data.containsKey("is_vip")) {
				int isVip = 0;
				try {
					isVip = Integer.parseInt(data.get("is_vip"));
				} catch (Exception ex) {
					Logger.printLog("", 1264, 10, "点播上报",
							" throws exception in parsing KEY_IS_VIP");
				}

				infoBuilder.append("[点播上报][是否是会员]=" + isVip + "\r\n");
				jniStatis.getJniReport().sendIntKV((short) 5121, isVip);
			}

			// The play serial number is passed through as text under 1318, the same key used for
			// it in cmd 9, 13, 14 and 32.
			if (data.containsKey("play_serial_number")) {
				String sPlaySer= data.get("play_serial_number");

				infoBuilder.append("[点播上报]play_serial_number=" + sPlaySer+ "\r\n");
				jniStatis.getJniReport().sendStringKVNow((short) 1318,
						sPlaySer);
			}

			// A bare parseInt, so a non-numeric retry_type aborts the report.
			if (data.containsKey("retry_type")) {
				int value = Integer.parseInt(data.get("retry_type"));

				infoBuilder.append("[点播上报][重试类型]=" + value + "\r\n");
				jniStatis.getJniReport().sendIntKV((short) 1319,
						value);
			}

			// The market id from PlayerConfig is sent under 1320 for cmd 8, 9 and 13, whatever the
			// map holds.
			int mainLoginType = PlayerConfig.getMarketId();
			infoBuilder.append("[点播上报]主登录类型=" + mainLoginType + "\r\n");
			jniStatis.getJniReport().sendIntKV((short) 1320, mainLoginType);

			int mobileNetworkType = SystemInfo.getNetworkGeneration(PlayerConfig.getContext());
			infoBuilder.append("[点播上报]移动网络类型=" + mobileNetworkType + "\r\n");
			jniStatis.getJniReport().sendIntKV(
					(short) 72, mobileNetworkType);

			break;
		}
		// Live playback report. play, block_count, block_time, net_strength and report_type are
		// parsed in try blocks with -1 as the fallback, so those keys cannot abort the report. The
		// other numeric keys here still use a bare parseInt.
		case 9: {// 直播上报
			Logger.printLog("Statistic.java", 0,
					40, "Statistic", "直播播放质量上报");
			infoBuilder.append("直播上报\r\n");

			if (data.containsKey("play")) {
				// A non-numeric play value keeps -1. It is therefore logged as an exit before
				// playback and sent as 209=-1.
				int palyDuration = -1;
				try {
					palyDuration = Integer.parseInt(data.get("play"));
				} catch (Exception ex) {
					infoBuilder.append("[播放时长]解析播放时长出现异常\r\n");
					Logger.printLog("Statistic.java", 1820,
							40, "Statistic", "解析播放时长出现异常");
				}

				if (palyDuration == -1) {
					Logger.printLog("Statistic.java", 1824,
							40, "Statistic", "playintDuration="
									+ palyDuration);
					infoBuilder.append("[播放时长]没有播放成功就退出\r\n");
					Logger.printLog("Statistic.java", 1826,
							40, "Statistic",
							"播放时长=-1,没有成功播放就退出播放器");
				} else {
					Logger.printLog("Statistic.java", 1830,
							40, "Statistic", "播放时长="
									+ palyDuration);
					infoBuilder.append("[播放时长]playDuration=" + palyDuration + "\r\n");
				}
				jniStatis.getJniReport().sendIntKV(
						(short) 209,
						palyDuration);
			}

			// Only the click time is taken from JniReport here; this branch sends no other
			// recorded times and does not call reset.
			long nClick = jniStatis.getJniReport().getStartTime();
			if (nClick > 0) {
				infoBuilder.append("[点击播放按钮时间]=" + nClick + "\r\n");
				long[] clickTime = jniStatis.getJniReport().getStartTimeVal();
				JniReport.sendTimeVal((short) 14,
						clickTime[0], clickTime[1]);
			}
			if (data.containsKey("max")) {
				int maxSpeed = Integer.parseInt(data.get("max"));
				infoBuilder.append("[最大下载速度]maxSpeed=" + maxSpeed + "\r\n");
				jniStatis.getJniReport().sendIntKV(
						(short) 307, maxSpeed);
			}
			// 平均下载速度
			if (data.containsKey("down")) {
				int avgSpeed = Integer.parseInt(data.get("down"));
				infoBuilder.append("[平均下载速度]averSpeed=" + avgSpeed + "\r\n");
				jniStatis.getJniReport().sendIntKV(
						(short) 305, avgSpeed);
			}
			if (data.containsKey("ptick")) {
				int firstBlockDuration = Integer.parseInt(data.get("ptick"));
				infoBuilder.append("[首次缓冲耗时]firstLoadingDuration="
						+ firstBlockDuration + "\r\n");
				jniStatis.getJniReport().sendIntKV(
						(short) 15,
						firstBlockDuration);
			}
			// The same map key goes to 308 here but to 223 in cmd 8, because field numbers depend
			// on the branch.
			if (data.containsKey("get_vinfo_t")) {
				int cgiDuration = Integer.parseInt(data.get("get_vinfo_t"));
				infoBuilder.append("[连接服务器时间]fetchUrlDuration="
						+ cgiDuration + "\r\n");
				jniStatis.getJniReport().sendIntKV(
						(short) 308,
						cgiDuration);
			}
			// The program id is sent as text under 303.
			if (data.containsKey("prog")) {
				String progid = data.get("prog");
				infoBuilder.append("[节目ID]programId=" + progid + "\r\n");
				jniStatis.getJniReport().sendStringKVNow(
						(short) 303, progid);
			}
			if (data.containsKey("ad")) {
				int isAd = Integer.parseInt(data.get("ad"));
				infoBuilder.append("[是否播放广告]isPlayAd=" + isAd + "\r\n");
				jniStatis.getJniReport().sendIntKV(
						(short) 306, isAd);
			}
			if (data.containsKey("recnn")) {
				int conNum = Integer.parseInt(data.get("recnn"));
				infoBuilder.append("[重连次数]liveReconnectTimes=" + conNum + "\r\n");
				jniStatis.getJniReport().sendIntKV(
						(short) 309, conNum);
			}
			if (data.containsKey("blocking")) {
				int hasBlock = Integer.parseInt(data.get("blocking"));
				infoBuilder.append("[是否一直缓冲]liveBlocking=" + hasBlock + "\r\n");
				jniStatis.getJniReport().sendIntKV(
						(short) 310, hasBlock);
			}
			if (data.containsKey("err_code")) {
				int erroCode = Integer.parseInt(data.get("err_code"));
				infoBuilder.append("[播放错误码]palyerErrCode=" + erroCode + "\r\n");
				jniStatis.getJniReport().sendIntKV(
						(short) 304, erroCode);
			}
			if (data.containsKey("cdnid")) {
				int cdnId = Integer.parseInt(data.get("cdnid"));
				infoBuilder.append("[cdn标识符]cdnId=" + cdnId + "\r\n");
				jniStatis.getJniReport().sendIntKV(
						(short) 16, cdnId);
			}
			if(data.containsKey("getvinfo_errcode")) {
				int getVinfoErrCode = Integer.parseInt(data.get("getvinfo_errcode"));
				infoBuilder.append("[geturl状态]="+getVinfoErrCode+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 1304,
						getVinfoErrCode);
			}
			if(data.containsKey("play_status")) {
				int playStatus = Integer.parseInt(data.get("play_status"));
				infoBuilder.append("[播放状态]="+playStatus+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 10001,
						playStatus);
			}
			if(data.containsKey("adcall")) {
				int repAdCall = Integer.parseInt(data.get("adcall"));
				infoBuilder.append("[是否发起广告请求]="+repAdCall+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 10002,
						repAdCall);
			}
			if(data.containsKey("ad_time")) {
				int adpaytotalTime = Integer.parseInt(data.get("ad_time"));
				infoBuilder.append("[广告总时长]="+adpaytotalTime+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 10003,
						adpaytotalTime);
			}
			if(data.containsKey("ad_play_time")) {
				int adpaytime = Integer.parseInt(data.get("ad_play_time"));
				infoBuilder.append("[广告实际播放时长]="+adpaytime+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 10004,
						adpaytime);
			}
			if(data.containsKey("skip_ad_flag")) {
				int ispressSkip = Integer.parseInt(data.get("skip_ad_flag"));
				infoBuilder.append("[是否点击跳过]="+ispressSkip+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 5101,
						ispressSkip);
			}
			if(data.containsKey("click_ad_detail_flag")) {
				int isPressAdDetail = Integer.parseInt(data.get("click_ad_detail_flag"));
				infoBuilder.append("[是否点击广告详情]="+isPressAdDetail+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 5102,
						isPressAdDetail);
			}
			if(data.containsKey("player_inner_error")) {
				int ErrorCode = Integer.parseInt(data.get("player_inner_error"));
				infoBuilder.append("[播放器内部错误码]="+ErrorCode+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 5103,
						ErrorCode);
			}
			if(data.containsKey("down_last_error")) {
				int ErrorCode = Integer.parseInt(data.get("down_last_error"));
				infoBuilder.append("[下载组件错误码]="+ErrorCode+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 5104,
						ErrorCode);
			}
			if(data.containsKey("proxy_ver")) {
				String proxyVersion = data.get("proxy_ver");
				infoBuilder.append("[下载组件版本号]="+proxyVersion+"\r\n");
				jniStatis.getJniReport().sendStringKVNow((short) 5105,
						proxyVersion);
			}
			if(data.containsKey("use_p2p")) {
				int useP2P = Integer.parseInt(data.get("use_p2p"));
				infoBuilder.append("[是否使用P2P]="+useP2P+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 5106,
						useP2P);
			}
			if(data.containsKey("cpu")) {
				String cpuinfo = data.get("cpu");
				infoBuilder.append("[CPU名称]="+cpuinfo+"\r\n");
				jniStatis.getJniReport().sendStringKVNow((short) 5109,
						cpuinfo);
			}
			if(data.containsKey("mma")) {
				int ismmaOpen = Integer.parseInt(data.get("mma"));
				infoBuilder.append("[是否开启MMA]="+ismmaOpen+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 5118,
						ismmaOpen);
			}
			// When parsing fails, -1 is still sent under 200, so the receiver gets -1 rather than
			// a missing field. The same holds for block_time and net_strength below.
			if (data.containsKey("block_count")) {
				int totalBlockNum = -1;
				try {
					totalBlockNum = Integer.parseInt(data.get("block_count"));
					infoBuilder
							.append("[总的缓冲次数，不包含首次缓冲]totalBufferNumForLive="
									+ totalBlockNum + "\r\n");
				} catch (Exception ex) {
					infoBuilder.append("[总的缓冲次数]解析时出现异常\r\n");
					Logger.printLog("Statistic.java", 1986,
							40, "Statistic", "[总的缓冲次数]解析时出现异常"
									+ ex.toString());
				}
				jniStatis.getJniReport().sendIntKV(
						(short) 200,
						totalBlockNum);
			}
			if (data.containsKey("block_time")) {
				int blockDuration = -1;
				try {
					blockDuration = Integer.parseInt(data.get("block_time"));
					infoBuilder
							.append("[总的缓冲缓冲时长]totalBufferDurationForLive="
									+ blockDuration + "\r\n");
				} catch (Exception ex) {
					infoBuilder.append("[总的缓冲缓冲时长]解析时出现异常\r\n");
					Logger.printLog("Statistic.java", 1999,
							40, "Statistic",
							"[总的缓冲缓冲时长]解析时出现异常" + ex.toString());
				}
				jniStatis.getJniReport().sendIntKV(
						(short) 202,
						blockDuration);
			}

			if (data.containsKey("net_strength")) {
				int networkSignal = -1;
				try {
					networkSignal = Integer.parseInt(data
							.get("net_strength"));
					infoBuilder.append("WifiSignalStrength=" + networkSignal
							+ "\r\n");
				} catch (Exception ex) {
					infoBuilder.append("[网络信号强度]解析时出现异常\r\n");
					Logger.printLog("Statistic.java", 2012,
							40, "Statistic",
							"[网络信号强度]解析时出现异常" + ex.toString());
				}
				jniStatis.getJniReport().sendIntKV(
						(short) 212,
						networkSignal);
			}

			if(data.containsKey("net_type")) {
				int networkType = Integer.parseInt(data.get("net_type"));
				infoBuilder.append("networkType="+networkType+"\r\n");
				jniStatis.getJniReport().sendIntKV(
						(short) 211, networkType	
				);
			}
			
			if(data.containsKey("play_url")) {
				String playUrl = data.get("play_url");
				infoBuilder.append("[直播上报]播放地址="+playUrl+"\r\n");
				jniStatis.getJniReport().sendStringKVNow(
						(short) 215, playUrl     
				);
			}
			
			// svr_ip is read from the map here, whereas cmd 6 and 7 resolve the IP from a URL.
			if(data.containsKey("svr_ip")) {
				String serverIp = data.get("svr_ip");
				infoBuilder.append("[直播上报]服务器Ip="+serverIp+"\r\n");
				jniStatis.getJniReport().sendStringKVNow(
						(short) 143, serverIp     
				);
			}
			
			// report_type is sent only when it differs from -1. A parse failure and a literal "-1"
			// both omit key 1301, while "2" sends 1301=2.
			if(data.containsKey("report_type")) {
				int reportType = -1;
				try {
					reportType = Integer.parseInt(data
							.get("report_type"));
				} catch (Exception ex) {
					infoBuilder.append("[直播上报]上报类型 解析出现异常\r\n");
					Logger.printLog("Statistic.java", 1820,
							40, "Statistic", "解析上报类型时出现异常");
				}

				if (-1 != reportType) {
					Logger.printLog("Statistic.java", 1830,
							40, "Statistic", "[直播上报]上报类型="
									+ reportType);
					infoBuilder.append("[直播上报]上报类型=" + reportType + "\r\n");
					jniStatis.getJniReport().sendIntKV((short) 1301,
							reportType);
				}
			}

			if (data.containsKey("biz_type")) {
				int sBiz = -1;
				try {
					sBiz = Integer.parseInt(data.get("biz_type"));
				} catch (Exception ex) {
					Logger.printLog("", 1264, 10, "直播上报",
							" throws exception in parsing KEY_BIZ_TYPE");
				}

				infoBuilder.append("[直播上报][业务类型]=" + sBiz + "\r\n");
				jniStatis.getJniReport().sendIntKV((short) 80, sBiz);
			}

			if (data.containsKey("confid")) {
				int confId = 0;
				try  {
					confId = Integer.parseInt(data.get("confid"));
				} catch (Exception ex) {
					Logger.printLog("", 1264, 10, "直播上报",
							" throws exception in parsing KEY_CONF_ID");
				}

				infoBuilder.append("[直播上报][getmfomt配置id]=" + confId + "\r\n");
				jniStatis.getJniReport().sendIntKV((short) 73, confId);
			}

			if (data.containsKey("player_confid")) {
				int confId = 0;
				try  {
					confId = Integer.parseInt(data.get("player_confid"));
				} catch (Exception ex) {
					Logger.printLog("", 1264, 10, "直播上报",
							" throws exception in parsing KEY_PLAYER_CONF_ID");
				}

				infoBuilder.append("[直播上报][播放器配置id]=" + confId + "\r\n");
				jniStatis.getJniReport().sendIntKV((short) 75, confId);
			}

			if (data.containsKey("sdk_package")) {
				String sdkPackage = data.get("sdk_package");
				infoBuilder.append("[直播上报][app包名]=" + sdkPackage + "\r\n");
				jniStatis.getJniReport().sendStringKVNow((short) 74, sdkPackage);
			}

			if (data.containsKey("extraInfo")) {
				String UserInfo = data.get("extraInfo");

				infoBuilder.append("[直播上报][播放器额外信息]=" + UserInfo + "\r\n");
				jniStatis.getJniReport().sendStringKVNow((short) 76, UserInfo);
			}

			if (data.containsKey("phone_player_level")) {
				int playerLevel = 0;
				try {
					playerLevel = Integer.parseInt(data.get("phone_player_level"));
				} catch (Exception ex) {
					Logger.printLog("", 1264, 10, "直播上报",
							" throws exception in parsing KEY_PLAYER_LEVEL");
				}

				infoBuilder.append("[直播上报][手机能力level]=" + playerLevel + "\r\n");
				jniStatis.getJniReport().sendIntKV((short) 81, playerLevel);
			}

			if (data.containsKey("phone_dolby_level")) {
				int dolbyLevel = 0;
				try {
					dolbyLevel = Integer.parseInt(data.get("phone_dolby_level"));
				} catch (Exception ex) {
					Logger.printLog("", 1264, 10, "直播上报",
							" throws exception in parsing KEY_PHONE_DOLBY_LEVEL");
				}

				infoBuilder.append("[直播上报][ Dobly音效能力级别]=" + dolbyLevel + "\r\n");
				jniStatis.getJniReport().sendIntKV((short) 82, dolbyLevel);
			}

			if (data.containsKey("play_serial_number")) {
				String sPlaySer= data.get("play_serial_number");
				infoBuilder.append("[直播上报]play_serial_number=" + sPlaySer+ "\r\n");
				jniStatis.getJniReport().sendStringKVNow((short) 1318,
						sPlaySer);
			}

			if (data.containsKey("retry_type")) {
				int value = Integer.parseInt(data.get("retry_type"));
				infoBuilder.append("[直播上报][重试类型]=" + value + "\r\n");
				jniStatis.getJniReport().sendIntKV((short) 1319,
						value);
			}

			if(data.containsKey("is_vip")) {
				int isVip = 0;
				try {
					isVip = Integer.parseInt(data.get("is_vip"));
				} catch (Exception ex) {
					Logger.printLog("", 1264, 10, "直播上报",
							" throws exception in parsing KEY_IS_VIP");
				}

				infoBuilder.append("[直播上报][是否是会员]=" + isVip + "\r\n");
				jniStatis.getJniReport().sendIntKV((short) 5121, isVip);
			}

			int mainLoginType = PlayerConfig.getMarketId();
			infoBuilder.append("[直播上报]主登录类型=" + mainLoginType + "\r\n");
			jniStatis.getJniReport().sendIntKV((short) 1320, mainLoginType);

			int mobileNetworkType = SystemInfo.getNetworkGeneration(PlayerConfig.getContext());
			infoBuilder.append("[直播上报]移动网络类型=" + mobileNetworkType + "\r\n");
			jniStatis.getJniReport().sendIntKV(
					(short) 72, mobileNetworkType);

			break;
		}
		// Play-count report. reportOrCache caches it after any failed send, and the send step
		// below gives it a second primary attempt and a backup-host attempt.
		case 13: {// 播放量上报
			Logger.printLog("", 0,
					40, "播放量上报(P2P)", "开始P2P上报");
		
			if(data.containsKey("net_type")) {
				int netType = Integer.parseInt(data.get("net_type"));
				infoBuilder.append("[播放量上报]网络类型="+netType+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 211,
						netType);
			}
			
			if(data.containsKey("play_url")) {
				String url = data.get("play_url");
				infoBuilder.append("[播放量上报]播放地址="+url+"\r\n");
				jniStatis.getJniReport().sendStringKVNow((short) 215,
						url);
			}
			
			if(data.containsKey("vod_type")) {
				int vodType = Integer.parseInt(data.get("vod_type"));
				infoBuilder.append("[播放量上报]节目类型="+vodType+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 17,
						vodType);
			}
			if(data.containsKey("video_type")) {
				int videoType = Integer.parseInt(data.get("video_type"));
				jniStatis.getJniReport().sendIntKV((short) 530,
						videoType);
			}
			if(data.containsKey("play_source")) {
				int playSource = Integer.parseInt(data.get("play_source"));
				infoBuilder.append("[播放量上报]观看模式:在线/离线="+playSource+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 21,
						playSource);
			}
			
			// Here vodf is sent as a string under 20, whereas cmd 8 parses it and sends an int
			// under the same key.
			if(data.containsKey("vodf")) {
				String vodf = data.get("vodf");
				infoBuilder.append("[播放量上报]视频格式="+vodf+"\r\n");
				jniStatis.getJniReport().sendStringKVNow((short) 20,
						vodf);
			}
			
			if(data.containsKey("ablum")) {
				String ablum = data.get("ablum");
				infoBuilder.append("[播放量上报]当前播放专辑id="+ablum+"\r\n");
				jniStatis.getJniReport().sendStringKVNow((short) 31,
						ablum);
			}
			
			if(data.containsKey("vid")) {
				String vid = data.get("vid");
				infoBuilder.append("[播放量上报]视频vid="+vid+"\r\n");
				jniStatis.getJniReport().sendStringKVNow((short) 19,
						vid);
			}
			
			if(data.containsKey("cdnid")) {
				int cdnid = Integer.parseInt(data.get("cdnid"));
				infoBuilder.append("[播放量上报]cdnId="+cdnid+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 16,
						cdnid);
			}
			
			if(data.containsKey("report_type")) {
				int controlType = Integer.parseInt(data.get("report_type"));
				infoBuilder.append("[播放量上报]上报类型="+controlType+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 1301,
						controlType);
			}
			
			if(data.containsKey("ad_report_status")) {
				int adReploadStatus = Integer.parseInt(data.get("ad_report_status"));
				infoBuilder.append("[播放量上报]广告上报状态="+adReploadStatus+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 1306,
						adReploadStatus);
			}
			
			if(data.containsKey("getvinfo_errcode")) {
				int vinfoErrCode = Integer.parseInt(data.get("getvinfo_errcode"));
				infoBuilder.append("[播放量上报]geturl状态码="+vinfoErrCode+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 1304,
						vinfoErrCode);
			}
			
			if(data.containsKey("play_status")) {
				int play_status = Integer.parseInt(data.get("play_status"));
				infoBuilder.append("[播放量上报]"+"[播放状态]="+play_status+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 10001,
						play_status);
			}
			
			if(data.containsKey("adcall")) {
				int adcall = Integer.parseInt(data.get("adcall"));
				infoBuilder.append("[播放量上报]"+"[是否发起广告请求]="+adcall+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 10002,
						adcall);
			}
			
			if(data.containsKey("ad_time")) {
				int ad_time = Integer.parseInt(data.get("ad_time"));
				infoBuilder.append("[播放量上报]"+"[广告总时长]="+ad_time+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 10003,
						ad_time);
			}
			
			if(data.containsKey("ad_play_time")) {
				int ad_play_time = Integer.parseInt(data.get("ad_play_time"));
				infoBuilder.append("[播放量上报]"+"[广告实际播放时长]="+ad_play_time+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 10004,
						ad_play_time);
			}
			if(data.containsKey("skip_ad_flag")) {
				int skip_ad_flag = Integer.parseInt(data.get("skip_ad_flag"));
				infoBuilder.append("[播放量上报]"+"[是否点击跳过]="+skip_ad_flag+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 5101,
						skip_ad_flag);
			}
			if(data.containsKey("click_ad_detail_flag")) {
				int click_ad_detail_flag = Integer.parseInt(data.get("click_ad_detail_flag"));
				infoBuilder.append("[播放量上报]"+"[是否点击广告详情]="+click_ad_detail_flag+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 5102,
						click_ad_detail_flag);
			}
			
			// serial_number must be numeric and is sent under 1308, the same key cmd 32 uses.
			if(data.containsKey("serial_number")) {
				int serial_number = Integer.parseInt(data.get("serial_number"));
				infoBuilder.append("[播放量上报]"+"[上报序列号]="+serial_number+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 1308,
						serial_number);
			}
			
			if(data.containsKey("hot_play_flag")) {
				int hot_play_flag = Integer.parseInt(data.get("hot_play_flag"));
				infoBuilder.append("[播放量上报]"+"[是否热点播放]="+hot_play_flag+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 1307,
						hot_play_flag);
			}
			
			// The th3_ fields are passed through as text under 1309 to 1312.
			if(data.containsKey("th3_client_id")) {
				String th3_client_id = data.get("th3_client_id");
				infoBuilder.append("[播放量上报]"+"[第三方渠道ID]="+th3_client_id+"\r\n");
				jniStatis.getJniReport().sendStringKVNow((short) 1309,
						th3_client_id);
			}
			
			if(data.containsKey("th3_netid")) {
				String th3_netid = data.get("th3_netid");
				infoBuilder.append("[播放量上报]"+"[第三方网络ID]="+th3_netid+"\r\n");
				jniStatis.getJniReport().sendStringKVNow((short) 1310,
						th3_netid);
			}
			
			if(data.containsKey("th3_devid")) {
				String th3_devid = data.get("th3_devid");
				infoBuilder.append("[播放量上报]"+"[第三方设备ID]="+th3_devid+"\r\n");
				jniStatis.getJniReport().sendStringKVNow((short) 1311,
						th3_devid);
			}
			if(data.containsKey("th3_vid")) {
				String th3_vid = data.get("th3_vid");
				infoBuilder.append("[播放量上报]"+"[第三方视频ID]="+th3_vid+"\r\n");
				jniStatis.getJniReport().sendStringKVNow((short) 1312,
						th3_vid);
			}
			
			if(data.containsKey("source_type")) {
				int source_type = Integer.parseInt(data.get("source_type"));
				infoBuilder.append("[播放量上报]"+"[上级页面来源]="+source_type+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 1313,
						source_type);	
			}

			if (data.containsKey("biz_type")) {
				int sBiz = -1;
				try {
					sBiz = Integer.parseInt(data.get("biz_type"));
				} catch (Exception ex) {
					Logger.printLog("", 1264, 10, "播放量上报",
							" throws exception in parsing player channel id");
				}

				infoBuilder.append("[播放量上报][业务类型]=" + sBiz + "\r\n");
				jniStatis.getJniReport().sendIntKV((short) 80, sBiz);
			}

			if (data.containsKey("sdk_package")) {
				String sdkPackage = data.get("sdk_package");
				infoBuilder.append("[播放量上报][app包名]=" + sdkPackage + "\r\n");
				jniStatis.getJniReport().sendStringKVNow((short) 74, sdkPackage);
			}
			
			// ssid and bssid are sent as text without log lines.
			if (data.containsKey("ssid")) {
				String ssid = data.get("ssid");
				jniStatis.getJniReport().sendStringKVNow((short) 1316, ssid);			
			}
			
			if (data.containsKey("bssid")) {
				String bssid = data.get("bssid");
				jniStatis.getJniReport().sendStringKVNow((short) 1317, bssid);			
			}

			if (data.containsKey("requestid")) {
				String requestId = data.get("requestid");
				infoBuilder.append("[播放量上报][requestid]=" + requestId + "\r\n");
				jniStatis.getJniReport().sendStringKVNow((short) 1315, requestId);
			}
			
			if (data.containsKey("extraInfo")) {
				String UserInfo = data.get("extraInfo");

				infoBuilder.append("[播放量上报][播放器额外信息]=" + UserInfo + "\r\n");
				jniStatis.getJniReport().sendStringKVNow((short) 76, UserInfo);
			}
			if (data.containsKey("play_serial_number")) {
				String sPlaySer= data.get("play_serial_number");

				infoBuilder.append("[播放量上报]play_serial_number=" + sPlaySer+ "\r\n");
				jniStatis.getJniReport().sendStringKVNow((short) 1318,
						sPlaySer);
			}

			if (data.containsKey("retry_type")) {
				int value = Integer.parseInt(data.get("retry_type"));

				infoBuilder.append("[播放量上报][重试类型]=" + value + "\r\n");
				jniStatis.getJniReport().sendIntKV((short) 1319,
						value);
			}


			if(data.containsKey("is_vip")) {
				int isVip = 0;
				try {
					isVip = Integer.parseInt(data.get("is_vip"));
				} catch (Exception ex) {
					Logger.printLog("", 1264, 10, "播放量上报",
							" throws exception in parsing KEY_IS_VIP");
				}

				infoBuilder.append("[播放量上报][是否是会员]=" + isVip + "\r\n");
				jniStatis.getJniReport().sendIntKV((short) 5121, isVip);
			}
			
			// Network presence is computed here, not read from the map: connected gives 1 and not
			// connected gives 2. For example, an offline device sends 23=2. The initial 1 is
			// always overwritten.
			boolean netOk = SystemInfo.isNetworkConnected(PlayerConfig.getContext());
			int nNetFlag = 1;
			if (netOk) {
				nNetFlag = 1; // 有网络
			} else {
				nNetFlag = 2; // 无网络
			}
			infoBuilder.append("[播放量上报]是否有网络=" + nNetFlag + "\r\n");
			jniStatis.getJniReport().sendIntKV((short) 23,
					nNetFlag);

			int mainLoginType = PlayerConfig.getMarketId();
			infoBuilder.append("[播放量上报]主登录类型=" + mainLoginType + "\r\n");
			jniStatis.getJniReport().sendIntKV((short) 1320, mainLoginType);

			int mobileNetworkType = SystemInfo.getNetworkGeneration(PlayerConfig.getContext());
			infoBuilder.append("[播放量上报]移动网络类型=" + mobileNetworkType + "\r\n");
			jniStatis.getJniReport().sendIntKV((short) 72, mobileNetworkType);

			break;
		}
		// Screenshot quality report. Its fields use the small keys 1 to 7, and map keys must match
		// exactly, including "snap_heigth".
		case 14: {// 截图质量上报
			Logger.printLog("", 0,
					40, "截图质量上报(P2P)", "开始P2P上报");
		
			if(data.containsKey("snap_format")) {
				String snapFormat = data.get("snap_format");
				infoBuilder.append("[截图质量上报]截图格式="+snapFormat+"\r\n");
				jniStatis.getJniReport().sendStringKVNow((short) 1,
						snapFormat);
			}
			
			if(data.containsKey("snap_width")) {
				int snapWidth = Integer.parseInt(data.get("snap_width"));
				infoBuilder.append("[截图质量上报]截图宽度="+snapWidth+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 2,
						snapWidth);
			}
			if(data.containsKey("snap_heigth")) {
				int snapHeigth = Integer.parseInt(data.get("snap_heigth"));
				infoBuilder.append("[截图质量上报]截图高度="+snapHeigth+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 3,
						snapHeigth);
			}
			if(data.containsKey("snap_errcode")) {
				int snapErrCode = Integer.parseInt(data.get("snap_errcode"));
				infoBuilder.append("[截图质量上报]截图错误码="+snapErrCode+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 4,
						snapErrCode);
			}
			if(data.containsKey("snap_duration")) {
				int snapDuration = Integer.parseInt(data.get("snap_duration"));
				infoBuilder.append("[截图质量上报]截图耗时="+snapDuration+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 5,
						snapDuration);
			}
			if(data.containsKey("snap_filesize")) {
				int snapFileSize = Integer.parseInt(data.get("snap_filesize"));
				infoBuilder.append("[截图质量上报]截图文件大小="+snapFileSize+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 6,
						snapFileSize);
			}
			if(data.containsKey("snap_source")) {
				int snapSource = Integer.parseInt(data.get("snap_source"));
				infoBuilder.append("[截图质量上报]截图来源="+snapSource+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 7,
						snapSource);
			}

			// biz_type falls back to -1 on a bad value, as in the other branches.
			if (data.containsKey("biz_type")) {
				int sBiz = -1;
				try {
					sBiz = Integer.parseInt(data.get("biz_type"));
				} catch (Exception ex) {
					Logger.printLog("", 1264, 10, "截图质量上报",
							" throws exception in parsing player channel id");
				}

				infoBuilder.append("[[截图质量上报][业务类型]=" + sBiz + "\r\n");
				jniStatis.getJniReport().sendIntKV((short) 80, sBiz);
			}

			if (data.containsKey("extraInfo")) {
				String UserInfo = data.get("extraInfo");

				infoBuilder.append("[截图质量上报][播放器额外信息]=" + UserInfo + "\r\n");
				jniStatis.getJniReport().sendStringKVNow((short) 76, UserInfo);
			}

			if (data.containsKey("play_serial_number")) {
				String sPlaySer= data.get("play_serial_number");

				infoBuilder.append("[截图质量上报]play_serial_number=" + sPlaySer+ "\r\n");
				jniStatis.getJniReport().sendStringKVNow((short) 1318,
						sPlaySer);
			}

			int mobileNetworkType = SystemInfo.getNetworkGeneration(PlayerConfig.getContext());
			infoBuilder.append("[截图质量上报]移动网络类型=" + mobileNetworkType + "\r\n");
			jniStatis.getJniReport().sendIntKV((short) 72, mobileNetworkType);

			break;
		}
		// Ad event report. report_type is sent here as event id 3201, not as 1301 as in cmd 9 and
		// 13.
		case 32: {// 广告事件上报
			Logger.printLog("", 0,
					40, "广告事件上报(P2P)", "开始P2P上报");
			if(data.containsKey("report_type")) {
				int reportType = Integer.parseInt(data.get("report_type"));
				infoBuilder.append("[广告事件上报]事件ID="+reportType+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 3201,
						reportType);
			}
			
			if(data.containsKey("duration")) {
				int duration = Integer.parseInt(data.get("duration"));
				infoBuilder.append("[广告事件上报]耗时="+duration+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 3202,
						duration);
			}
			
			if(data.containsKey("play_source")) {
				int play_source = Integer.parseInt(data.get("play_source"));
				infoBuilder.append("[广告事件上报]观看模式:在线/离线="+play_source+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 21,
						play_source);
			}
			
			if(data.containsKey("video_type")) {
				int video_type = Integer.parseInt(data.get("video_type"));
				infoBuilder.append("[广告事件上报]视频格式:整段1,5分钟5="+video_type+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 530,
						video_type);
			}
			
			if(data.containsKey("errcode")) {
				int errcode = Integer.parseInt(data.get("errcode"));
				infoBuilder.append("[广告事件上报]错误码="+errcode+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 3203,
						errcode);
			}
			if(data.containsKey("serial_number")) {
				int serial_number = Integer.parseInt(data.get("serial_number"));
				infoBuilder.append("[广告事件上报]序号="+serial_number+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 1308,
						serial_number);
			}
			
			if(data.containsKey("play_url")) {
				String url = data.get("play_url");
				infoBuilder.append("[广告事件上报]播放地址="+url+"\r\n");
				jniStatis.getJniReport().sendStringKVNow((short) 215,
						url);
			}
			
			if(data.containsKey("ad_time")) {
				int ad_time = Integer.parseInt(data.get("ad_time"));
				infoBuilder.append("[广告事件上报]广告总时长="+ad_time+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 10003,
						ad_time);
			}
			
			if(data.containsKey("ad_play_time")) {
				int ad_play_time = Integer.parseInt(data.get("ad_play_time"));
				infoBuilder.append("[广告事件上报]广告实际播放时长="+ad_play_time+"\r\n");
				jniStatis.getJniReport().sendIntKV((short) 10004,
						ad_play_time);
			}
			if(data.containsKey("vid")) {
				String vid = data.get("vid");
				infoBuilder.append("[广告事件上报]视频vid]="+vid+"\r\n");
				jniStatis.getJniReport().sendStringKVNow((short) 19,
						vid);
			}
			// ad_use_p2p is written to the log text and also printed through Logger before being
			// sent under 3204.
			if(data.containsKey("ad_use_p2p")) {
				int ad_use_p2p = Integer.parseInt(data.get("ad_use_p2p"));
				infoBuilder.append("[广告事件上报]使用下载组件]="+ad_use_p2p+"\r\n");
				Logger.printLog("", 0, 40, "[广告事件上报(p2p)]",
						         "是否使用下载组件=" + ad_use_p2p);
				jniStatis.getJniReport().sendIntKV((short) 3204,
						ad_use_p2p);
			}
			// The log text names 1 as an opening ad and 2 as a closing ad. The value is sent
			// unchanged under 3205.
			if(data.containsKey("ad_type")) {
				int ad_type = Integer.parseInt(data.get("ad_type"));
				infoBuilder.append("[广告事件上报]广告类型]="+ad_type+"\r\n");
				Logger.printLog("", 0, 40, "[广告事件上报(p2p)]",
				         "广告类型:1  片头广告  2：片末广告=" + ad_type);
				jniStatis.getJniReport().sendIntKV((short) 3205,
						ad_type);
			}
			
			if (data.containsKey("biz_type")) {
				int sBiz = -1;
				try {
					sBiz = Integer.parseInt(data.get("biz_type"));
				} catch (Exception ex) {
					Logger.printLog("", 1264, 10, "广告事件上报",
							" throws exception in parsing player channel id");
				}

				infoBuilder.append("[广告事件上报][业务类型]=" + sBiz + "\r\n");
				jniStatis.getJniReport().sendIntKV((short) 80, sBiz);
			}

			if (data.containsKey("sdk_package")) {
				String sdkPackage = data.get("sdk_package");
				infoBuilder.append("[广告事件上报][app包名]=" + sdkPackage + "\r\n");
				jniStatis.getJniReport().sendStringKVNow((short) 74, sdkPackage);
			}

			if (data.containsKey("extraInfo")) {
				String UserInfo = data.get("extraInfo");

				infoBuilder.append("[广告事件上报][播放器额外信息]=" + UserInfo + "\r\n");
				jniStatis.getJniReport().sendStringKVNow((short) 76, UserInfo);
			}

			if (data.containsKey("play_serial_number")) {
				String sPlaySer= data.get("play_serial_number");

				infoBuilder.append("[广告事件上报]play_serial_number=" + sPlaySer+ "\r\n");
				jniStatis.getJniReport().sendStringKVNow((short) 1318,
						sPlaySer);
			}

			int mobileNetworkType = SystemInfo.getNetworkGeneration(PlayerConfig.getContext());
			infoBuilder.append("[广告事件上报]移动网络类型=" + mobileNetworkType + "\r\n");
			jniStatis.getJniReport().sendIntKV((short) 72, mobileNetworkType);

			break;
		}
		// An unknown cmd, including 4, adds no fields of its own. The method still sends the
		// common fields and the command, and for cmd 4 the retry path below applies.
		default:
			infoBuilder.append("无此上报命令，不上报\r\n");
			break;
		}

		int flow = 0;
		String EchoStr = null;

		// upc applies to every cmd. It must be numeric when present. If upc_desc is absent,
		// EchoStr stays null and is passed as field 2002.
		if (data.containsKey("upc")) {
			flow = Integer.parseInt(data.get("upc"));
			EchoStr = data.get("upc_desc");
			infoBuilder.append("免流量标志=" + flow + "\r\n");
			infoBuilder.append("免流量伪码值=" + EchoStr + "\r\n");
			Logger.printLog("", 0, 40, "[cmd ="
					+ nCmd + "]免流量上报", "免流量标志upc =" + flow
					+ ", 免流量伪码值upc_desc = " + EchoStr);
			jniStatis.getJniReport().sendIntKV(
					(short) 2001, flow);
			jniStatis.getJniReport().sendStringKVNow(
					(short) 2002, EchoStr);
		}

		infoBuilder.append("ReportTimeStamp=" + System.currentTimeMillis()
				+ "\r\n");
		// Stamps the send time as field 29 just before the first send. Retries reuse that stamp
		// because it is not marked again.
		JniReport.markTime((short) 29);

		// send
		int repResult = 0;
		boolean isRepStatis = false;
		
		// reportNow returns 0 on success. Any other value is treated as an error number and
		// logged.
		repResult = jniStatis.getJniReport().reportNow(UrlConfig.mdevstatHost, UrlConfig.mdevstatPort);
		
		if (0 != repResult) {
			int nCacheState = PlayerConfig.getCacheSize();// 播发器内容是否缓存
			// Only cmd 4, cmd 13, and cmd 8 with a non-zero PlayerConfig.getCacheSize() get a
			// second primary attempt and then the backup host. For example, if cmd 13's primary
			// send fails, the retry fails and the backup returns 0, the result is true. A single
			// failure for cmd 9 returns false.
			if (4 == nCmd
					|| 13 == nCmd
					|| (8 == nCmd && 0 != nCacheState)) {
				repResult = jniStatis.getJniReport().reportNow(UrlConfig.mdevstatHost, UrlConfig.mdevstatPort);
				if (0 != repResult) {
					isRepStatis = false;
					infoBuilder.append(Utils.getCurrentTime() + " resultCMD="
							+ nCmd + " try again,report again Error,errno="
							+ repResult + "\r\n");
					Logger.printLog("Statistic.java", 0,
							40, "Statistic",
							"p2p last report again Error,errno=" + repResult
									+ ",使用备份域名重试");
					// This is the last attempt, sent to UrlConfig's backup host and port. If it
					// fails too, the result stays false and reportOrCache decides about caching.
					repResult = jniStatis.getJniReport().reportNow(UrlConfig.mdevstatHostBk, UrlConfig.mdevstatPortBk);
					if (0 != repResult) {
						infoBuilder.append(Utils.getCurrentTime()
								+ " resultCMD=" + nCmd
								+ " report with backupdomain Error,errno="
								+ repResult + "\r\n");
						Logger.printLog("Statistic.java", 0,
								40, "Statistic", "report with backupdomain Error,errno=" + repResult + ",缓存起来");
					} else {
						isRepStatis = true;
						infoBuilder.append(Utils.getCurrentTime()
								+ " resultCMD=" + nCmd
								+ " p2p last report again succesfully="
								+ repResult + "\r\n");
						Logger.printLog("Statistic.java", 0,
								40, "Statistic",
								"p2p report with backupdomain succesfully。");
					}
				} else {
					isRepStatis = true;
					infoBuilder.append(Utils.getCurrentTime() + " resultCMD="
							+ nCmd + " p2p last report again succesfully="
							+ repResult + "\r\n");
					Logger.printLog("Statistic.java", 0,
							40, "Statistic",
							"p2p last report again succesfully");
				}
			} else {
				infoBuilder.append(Utils.getCurrentTime() + " resultCMD="
						+ nCmd + " p2p last report Error,errno=" + repResult
						+ "\r\n");
				Logger.printLog("Statistic.java", 0,
						40, "Statistic",
						"p2p last report Error,errno=" + repResult);
			}
		} else {
			isRepStatis = true;
			infoBuilder.append(Utils.getCurrentTime() + " resultCMD=" + nCmd
					+ " report succesfully" + "\r\n");
			Logger.printLog("Statistic.java", 0,
					40, "Statistic",
					"p2p last report succesfully");

		}
		// This runs after the last reportNow on every path, so values set for this report are
		// cleared before the next sendReport fills the object.
		jniStatis.getJniReport().clearStatistics();// 清除标记

		// Only the log tag changes by cmd; cmd 13 gets its own tag.
		String reportTypeStr = "P2P report";
		if(nCmd == 13) {
			reportTypeStr = "播放量上报(P2P)";
		}
		
		// On common runtimes, element 0 is getStackTrace itself and element 1 is sendReport, so
		// element 2 is the caller whose file and line are logged.
		Logger.printLog(Thread.currentThread().getStackTrace()[2].getFileName(), 
				Thread.currentThread().getStackTrace()[2].getLineNumber(), 
				40, reportTypeStr, infoBuilder.toString());
		
		return isRepStatis;
	}

	/**
	 * Sends one report and manages the offline cache. It returns false only for a null map;
	 * otherwise it returns true whatever the send result, so callers cannot learn delivery from
	 * it. It runs on whichever thread postReport chose, and any replay happens on that same
	 * thread.
	 */
	public static boolean reportOrCache(HashMap<String, String> data, String reportType) {
		if (data == null) {
			return false;
		}
		boolean isSended = false;
		// Any exception from sendReport, such as a bad number in the map, counts as a failed send,
		// so the caching rules below still apply.
		try {
			isSended = sendReport(data);
		} catch (Exception ex) {
			isSended = false;
			Logger.printLog("Statistic.java",0, 10,"Statistic", "failed to report general statistic!");
		}
		//本次上报失败时缓存播放量上报（cmd=13）及开启缓存时的点播上报（cmd=8），在下次点播/直播上报成功后重传
		if (data == null || !data.containsKey("cmd"))
			return true;
		// This parse is outside the try, so cmd must be numeric here. A map without cmd has
		// already returned without being cached.
		int nCmd = Integer.parseInt(data.get("cmd"));
		int nCacheState = PlayerConfig.getCacheSize();
		// A failed cmd 13 is always cached, and a failed cmd 8 only when getCacheSize() is
		// non-zero. Other commands are dropped after failing, including cmd 4, which sendReport
		// did retry.
		if ((false == isSended && 13 == nCmd)
				|| (false == isSended && 8 == nCmd && 0 != nCacheState)) {
			// getInstance is called again for each use. A null result means the record is lost
			// after logging.
			if (null != ReportDatabaseHelper.getInstance(appContext)) {
				if (false == ReportDatabaseHelper.getInstance(appContext).addRecord(data)) {
					Logger.printLog("Statistic.java",0, 10,"Statistic", "failed to cache report data!");
				}
			} else {
				Logger.printLog("Statistic.java",0, 10,"Statistic", "ReportLogDB.getInstance is null !");
			}
		}

		// 发送成功后，再次重传之前缓存的上报
		if (true == isSended && (8 == nCmd || 9 == nCmd)) {
			// Replay happens only after a successful cmd 8 or 9 send. Records are resent through
			// sendReport directly, not through reportOrCache, so a failed resend is neither cached
			// again nor starts another replay; it stays stored.
			if (null != ReportDatabaseHelper.getInstance(appContext)) {
				int count = 0;
				// getAllRecords maps record ids to stored maps. For example, with three stored
				// records where two resend successfully, those two ids are removed and one remains
				// for the next replay.
				for (Map.Entry entry : ReportDatabaseHelper.getInstance(appContext).getAllRecords().entrySet()){
					int id = (Integer) entry.getKey();
					HashMap<String, String> logData = (HashMap<String, String>) entry.getValue();
					boolean isShended = false;
					try {
						Logger.printLog("Statistic.java", 0, 40,"Statistic", "retry send report,id=" + id);
						isShended = sendReport(logData);
					} catch (Exception e) {
						isShended = false;
						e.printStackTrace();
					}
					if (true == isShended) {
						// A record is removed only after its own resend succeeded. An exception
						// during resend leaves it in place.
						ReportDatabaseHelper.getInstance(appContext).removeRecord(id);
					}
				}
			} else {
				Logger.printLog("Statistic.java", 0, 10,"Statistic", "[reportCaches] ReportLogDB.getInstance(mContext) is null !");
			}
		}
		// Reached for every non-null map that gets this far, whether or not the send or the
		// caching worked.
		return true;
	}
}//Statistic
