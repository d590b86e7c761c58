/*
 * Fetches update information for a queue of modules from a server endpoint, one module at a time,
 * on a dedicated worker thread. ThreadProc starts the thread, which drains UpdateQueue's task list
 * through GetUpdateInfo and otherwise waits on mLockAssemblyThread until notified. For each task,
 * AddUrlInfo builds a query URL, fetchTextFromUrl requests it (first the primary host, then a
 * "bk"-prefixed backup host), and isValidJsonData and SaveJsonData check the JSON. A good reply is
 * turned into an UpdateMode added to the queue, and UpdateRev's thread is woken through its
 * mLockRevThread monitor. Each outcome is logged and reported through ReportInfo.
 */
package com.tencent.moduleupdate;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.utils.Logger;

import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UpdateAssembly {

	private UpdateRev mUpdateRev;
	private CheckFile mCheckFile;
	private LoadConfig mLoadConfig;
	/**
	 * Shared task list. The head entry is the module being processed, and every processing path
	 * removes it before moving on.
	 */
	private UpdateQueue mListInfo;
	private ReportInfo mReportInfo;
	/**
	 * Checked only at the top of each worker loop pass, so a thread blocked in wait() stops only
	 * after something notifies mLockAssemblyThread.
	 */
	private boolean isClose;
	public Thread thread;
	/**
	 * Monitor held by the worker for a whole pass, including the whole GetUpdateInfo drain. Code
	 * that notifies it must synchronize on it, and wait() releases it.
	 */
	public Object mLockAssemblyThread;
	public boolean isWait;
	private static final String FILENAME = "UpdateAssembly.java";
	/**
	 * moduleName and the two version fields are reset for each task and shared with
	 * fetchTextFromUrl and SaveJsonData, so their reports carry the current module's name and
	 * versions.
	 */
	private String moduleName = "";
	private String proxyVerionBefore = "";
	private String proxyVersionAfter = "";
	private static final String bakPrefix = "bk";
	/**
	 * Attempts per host round: 3 on the primary host, then 2 on the backup host.
	 */
	private static final int[] retryTimes = { 3, 2 };
	/**
	 * Indexed by the attempt number within a round, not by the round. Attempts 1 and 2 use 5000 ms
	 * and attempt 3 uses 10000 ms; readTimeOut follows the same pattern.
	 */
	private static final int[] connectTimeOut = { 5000, 5000, 10000 };
	private static final int[] readTimeOut = { 10000, 10000, 15000 };
	/**
	 * Held only while the add flag is read and cleared, and public so other code can take the same
	 * lock around that flag.
	 */
	public Lock lock = new ReentrantLock();

	/**
	 * 构造函数
	 * 
	 * @param mUpdateRevNew
	 *            CGI返回的数据处理的类
	 * @param loadConfigNew
	 *            载入配置信息的类
	 * @param listInfoNew
	 *            保存的数据的类
	 * @param mCheckFileNew
	 *            检查数据文件的类
	 */
	public UpdateAssembly(UpdateRev mUpdateRevNew, LoadConfig loadConfigNew, UpdateQueue listInfoNew,
			CheckFile mCheckFileNew) {
		mListInfo = listInfoNew;
		mLockAssemblyThread = new Object();
		isClose = false;
		isWait = false;
		// The reporter comes from a static holder rather than from a constructor argument.
		mReportInfo = ReportSenderHolder.getInstance();
		mUpdateRev = mUpdateRevNew;
		mCheckFile = mCheckFileNew;
		mLoadConfig = loadConfigNew;
	}

	/**
	 * 客户端关闭时，设置标志，线程关闭
	 */
	public void SetClose() {
		isClose = true;
	}

	/**
	 * Cgi线程的执行过程，当有数据时，进行处理，当数据为空时，设置isWait状态为等待
	 * 
	 * @throws InterruptedException
	 */
	public void ThreadProc() throws InterruptedException {
		// The worker runs until SetClose is called. Each pass either drains the whole queue or
		// decides whether to block.
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					synchronized (mLockAssemblyThread) {
						if (isClose) {
							break;
						}
						try {
							// An empty queue does not always mean waiting. If the add flag was set
							// since the last check, the loop runs another pass instead of
							// sleeping.
							if (!mListInfo.getTasks().isEmpty()) {
								GetUpdateInfo();
							} else {
								try {
									lock.lock();
									isWait = false;
									// When tasks were added (add flag true), isWait stays false.
									// In both cases the flag is then cleared, so the next empty
									// check will wait unless the flag is set again.
									if (mCheckFile.isAddCgi()) {

									} else {
										isWait = true;
									}
									mCheckFile.setAddCGI(false);
								} catch (Exception e) {

								} finally {
									lock.unlock();
								}
								if (isWait) {
									Logger.printLog(FILENAME, 0, 40,
											"ModuleUpdate",
											"CGI队列为空，设置cgi线程为wait状态");
									// Blocks and releases mLockAssemblyThread until another thread
									// notifies it. After waking, the loop checks isClose and the
									// queue again.
									mLockAssemblyThread.wait();
								}
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		// The constructor expression never yields null, so in practice the thread is always
		// started here.
		if (thread != null) {

			thread.start();

		} else {
			mReportInfo.Report(GlobalInfo.eResult_CreateThreadFailed, GlobalInfo.eReportType_UpdateModuleInfo, GlobalInfo.eReportStep_Init, GlobalInfo.eServiceType_NoCGI, "", "", "", 0);
			Logger.printLog(FILENAME, 0, 40, "ModuleUpdate",
					"thread create failed");
		}
	}

	/**
	 * 执行CGI请求，当请求返回的数据正确时，则将返回的数据处理并添加都数据队列中，在UpdateRev.java 类中检查
	 * 
	 * @throws InterruptedException
	 */
	private void GetUpdateInfo() throws InterruptedException {
		if (!mListInfo.getTasks().isEmpty()) {

			// Local info is saved once per drain, before any URL is built from it.
			mLoadConfig.SaveLocalInfo();
			// 先检查 mListInfo 中的数据
			while (mListInfo.getTasks().size() > 0) {
				try {
					ModuleInfo moduleInfo;
					String url = "";
					moduleName = "";
					proxyVerionBefore = "";
					proxyVersionAfter = "";
					if (mListInfo.getTasks().size() > 0) {
						// Always works on index 0. A null task, or one with an empty name or
						// version, is dropped without a request or report.
						moduleInfo = mListInfo.getTasks().get(0);
						if (moduleInfo == null
								|| TextUtils.isEmpty(moduleInfo
										.getModuleName())
								|| TextUtils.isEmpty(moduleInfo
										.getVersion())) {
							mListInfo.getTasks().remove(0);
							continue;
						}
						url = AddUrlInfo(moduleInfo.getModuleName(),
								moduleInfo.getVersion());
						moduleName = moduleInfo.getModuleName();
						proxyVerionBefore = moduleInfo
								.getVersion();
					}

					// Skips the request if no URL was built. AddUrlInfo always returns a non-empty
					// string, so in practice this only guards the empty default.
					if (TextUtils.isEmpty(url)) {
						if (mListInfo.getTasks().size() > 0) {
							mListInfo.getTasks().remove(0);
						}
						continue;
					}

					String result = fetchTextFromUrl(url); // 请求该url上的数据

					// An empty reply (every attempt failed) also ends up here, so it is reported
					// as invalid JSON.
					if (!isValidJsonData(result)) {

						if (mListInfo.getTasks().size() > 0) {
							mListInfo.getTasks().remove(0);
						}
						Logger.printLog(FILENAME, 0, 40,
								"ModuleUpdate",
								"GetUpdateInfo(): 模块 " + moduleName
										+ " 无效json：" + result);
						mReportInfo
								.Report(GlobalInfo.eResult_JSONInValid, GlobalInfo.eReportType_ServerInfo, GlobalInfo.eReportStep_GetCGI1, GlobalInfo.eServiceType_DataError, proxyVerionBefore,
										proxyVersionAfter, moduleName, 0);
						continue;
					}

					// 保存json 数据，若解析无误则会将最新数据保存到 UpdateMode 对象中
					boolean ret = SaveJsonData(result);

					// A false result has already removed the head task inside SaveJsonData, so no
					// removal is needed here.
					if (!ret) {
						continue;
					}
					// notify (not notifyAll) wakes one thread waiting on UpdateRev's monitor after
					// a new UpdateMode has been queued.
					synchronized (mUpdateRev.mLockRevThread) { // 唤醒 UpdateRev
						mUpdateRev.mLockRevThread.notify(); // 的线程
					}

					if (mListInfo.getTasks().size() > 0) { // 删除mListInfo
						mListInfo.getTasks().remove(0); // 中的第一个数据
					}
					mReportInfo.Report(GlobalInfo.eResult_HaveNewDownloadTask, GlobalInfo.eReportType_UpdateModuleInfo, GlobalInfo.eReportStep_GetCGI1, GlobalInfo.eServiceType_Success, proxyVerionBefore,
							proxyVersionAfter, moduleName, 0);

				} catch (Throwable e) {
					// Any unexpected error still drops the head task, so the while loop always
					// makes progress and cannot retry the same task forever.
					if (mListInfo.getTasks().size() > 0) {
						mListInfo.getTasks().remove(0);
					}
					Logger.printLog(FILENAME, 0, 40, "ModuleUpdate",
							"GetUpdateInfo(): CGI request failed"
									+ e.toString());
					mReportInfo.Report(GlobalInfo.eResult_GetUpdateInfoUnknowError, GlobalInfo.eReportType_ServerInfo, GlobalInfo.eReportStep_GetCGI1, GlobalInfo.eServiceType_Timeout, proxyVerionBefore,
							proxyVersionAfter, moduleName, 0);
				}
			}
		}
	}

	/**
	 * 保存获取的json数据，若解析无误则生成 UpdateMode 并加入更新列表
	 */
	private boolean SaveJsonData(String result) {

		try {
			UpdateMode updateConfig;
			String moduleNameString;
			String moduleVersionString;
			String moduleMD5String;
			String urlString;
			String isNeedUpdateString;

			// The reply may be wrapped as QZOutputJson=...; the prefix is removed so the rest
			// parses as a JSON object.
			if (result.startsWith("QZOutputJson=")) {
				result = result.replace("QZOutputJson=", "");
			}

			JSONObject jsonResult = new JSONObject(result);
			String errorMsgString = jsonResult.optString("error_msg");
			// A "no record" reply means the server has no update for this module. The task is
			// dropped quietly, without a report.
			if (errorMsgString.equals("no record")) {
				Logger.printLog(FILENAME, 0, 40, "ModuleUpdate",
						"GetUpdateInfo(): 模块 " + moduleName + " 无对应的升级信息");
				if (mListInfo.getTasks().size() > 0) {
					mListInfo.getTasks().remove(0);
				}
				return false;
			}

			// 获取 相关的 json参数
			urlString = jsonResult.optString("c_so_url");
			moduleNameString = jsonResult.optString("c_so_name");
			moduleVersionString = jsonResult.optString("c_so_update_ver");
			moduleMD5String = jsonResult.optString("c_so_md5");
			isNeedUpdateString = jsonResult.optString("ret");
			// The version is recorded before validation, so even the failure report below carries
			// the server's offered version.
			proxyVersionAfter = moduleVersionString;

			// All five fields must be non-empty. optString returns "" for missing keys, so a
			// missing key fails this check the same way an empty value does.
			if (TextUtils.isEmpty(urlString)
					|| TextUtils.isEmpty(moduleNameString)
					|| TextUtils.isEmpty(moduleVersionString)
					|| TextUtils.isEmpty(moduleMD5String)
					|| TextUtils.isEmpty(isNeedUpdateString)) {

				Logger.printLog(FILENAME, 0, 40, "ModuleUpdate",
						"SaveJsonData(): json invalid");
				if (mListInfo.getTasks().size() > 0) {
					mListInfo.getTasks().remove(0);
				}
				mReportInfo.Report(GlobalInfo.eResult_JSONParseFailed, GlobalInfo.eReportType_ServerInfo, GlobalInfo.eReportStep_GetCGI1, GlobalInfo.eServiceType_DataError, proxyVerionBefore,
						proxyVersionAfter, moduleName, 0);
				return false;
			}

			// 将相关json参数保存到 UpdateMode 对象中
			updateConfig = new UpdateMode();
			updateConfig.setUpdateUrl(urlString);
			updateConfig.setModuleNameString(moduleNameString);
			updateConfig.setModuleVersionString(moduleVersionString);
			updateConfig.setModuleMD5String(moduleMD5String);
			updateConfig.setIsNeedUpdateString(isNeedUpdateString);

			// The new UpdateMode is added through addModule, separately from the task list it came
			// from.
			mListInfo.addModule(updateConfig);

			Logger.printLog(FILENAME, 0, 40, "ModuleUpdate",
					"SaveJsonData(): CGI 接收到有更新文件模块名："
							+ moduleNameString + "；可以更新的版本号："
							+ moduleVersionString);

		} catch (Throwable e) {
			if (mListInfo.getTasks().size() > 0) {
				mListInfo.getTasks().remove(0);
			}
			mReportInfo.Report(GlobalInfo.eResult_JSONParseFailed, GlobalInfo.eReportType_ServerInfo, GlobalInfo.eReportStep_GetCGI1, GlobalInfo.eServiceType_DataError, proxyVerionBefore,
					proxyVersionAfter, moduleName, 0);

			return false;
		}

		return true;
	}

	/**
	 * 执行请求 并返回请求到的数据，当请求失败时，返回空字符串
	 */
	private String fetchTextFromUrl(String url) {

		String result = "";
		HttpClient httpClient = null;
		HttpGet getMethod;
		HttpResponse response;
		String connectUrl = "";

		setHttpProPerty();
		int code = -1;

		// Round 0 uses the given URL and round 1 uses the backup host, giving up to 3 + 2 = 5
		// attempts in total.
		for (int k = 0; k < 2; k++) {
			connectUrl = url;
			if (k == 1) {
				connectUrl = getBkDomain(url);
				Logger.printLog(FILENAME, 0, 40, "ModuleUpdate",
						"请求备份域名:" + Uri.parse(connectUrl).getHost());
			}

			// A fresh HttpGet and DefaultHttpClient are made for each attempt, with that attempt's
			// timeouts.
			for (int i = 0; i < retryTimes[k]; ++i) {
				try {
					Logger.printLog(FILENAME, 0, 40, "ModuleUpdate", " 第"
									+ (i + 1) + " 次CGI请求:" + moduleName);
					// 创建获取网络数据的方法。
					getMethod = new HttpGet(connectUrl);
					// 创建请求对象
					httpClient = new DefaultHttpClient();
					// 设置连接超时
					httpClient.getParams().setParameter(
							"http.connection.timeout", connectTimeOut[i]);
					// 设置读取超时
					httpClient.getParams().setParameter("http.socket.timeout",
							readTimeOut[i]);

					long curtime = System.currentTimeMillis();
					// 发出请求,并获取response
					response = httpClient.execute(getMethod);

					code = response.getStatusLine().getStatusCode();
					// Any status above 300 counts as a failure and moves on to the next attempt.
					// Statuses up to 300 have their body read.
					if (code > 300) {
						Logger.printLog(FILENAME, 0, 40,
								"ModuleUpdate", " 返回代码code：" + code
										+ " 不可用");
						continue;
					}
					// 获取内容
					result = EntityUtils.toString(response.getEntity(), "utf-8");
					Logger.printLog(FILENAME, 0, 40, "ModuleUpdate",
							"【connect】连接时间：" + (System.currentTimeMillis() - curtime)
							+ "返回数据：" + result);
					// A blank body also counts as a failure and triggers a retry. Each exception
					// type is reported and logged, and the loop goes on.
					if (TextUtils.isEmpty(result) || result.trim().isEmpty()) {
						continue;
					}

					return result;
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					mReportInfo.Report(GlobalInfo.eResult_HttpClientProtocolException, GlobalInfo.eReportType_ServerInfo, GlobalInfo.eReportStep_GetCGI1, GlobalInfo.eServiceType_Timeout, proxyVerionBefore,
							proxyVersionAfter, moduleName, 0);
					Logger.printLog(FILENAME, 0, 40, "ModuleUpdate",
							"CGI请求失败:【ClientProtocolException】"
									+ e.toString());
				} catch (ParseException e) {
					e.printStackTrace();
					mReportInfo.Report(GlobalInfo.eResult_HttpClientParseException, GlobalInfo.eReportType_ServerInfo, GlobalInfo.eReportStep_GetCGI1, GlobalInfo.eServiceType_Timeout, proxyVerionBefore,
							proxyVersionAfter, moduleName, 0);
					Logger.printLog(FILENAME, 0, 40, "ModuleUpdate",
							"CGI请求失败:【ParseException】" + e.toString());
				} catch (IOException e) {
					e.printStackTrace();
					mReportInfo.Report(GlobalInfo.eResult_HttpClientIOException, GlobalInfo.eReportType_ServerInfo, GlobalInfo.eReportStep_GetCGI1, GlobalInfo.eServiceType_Timeout, proxyVerionBefore,
							proxyVersionAfter, moduleName, 0);
					Logger.printLog(FILENAME, 0, 40, "ModuleUpdate",
							"CGI请求失败:【IOException】" + e.toString());
				} catch (Throwable e) {
					e.printStackTrace();
					mReportInfo.Report(GlobalInfo.eResult_HttpClientUnknowException, GlobalInfo.eReportType_ServerInfo, GlobalInfo.eReportStep_GetCGI1, GlobalInfo.eServiceType_Timeout, proxyVerionBefore,
							proxyVersionAfter, moduleName, 0);
					Logger.printLog(FILENAME, 0, 40, "ModuleUpdate",
							"CGI请求失败:【Throwable】" + e.toString());
				} finally {
					// Runs after every attempt, including after the return of a good result, so
					// each client's connections are shut down.
					if (httpClient != null)
						httpClient.getConnectionManager().shutdown();
				}
			}
		}
		// After all attempts on both hosts fail, an empty string is returned, and GetUpdateInfo
		// treats it as invalid JSON.
		return "";
	}

	/**
	 * 根据旧域名返回新的域名地址
	 */
	private String getBkDomain(String oldUrl) {
		if (TextUtils.isEmpty(oldUrl)) {
			return "";
		}
		String DomainHost = oldUrl;
		try {
			Uri mUri = Uri.parse(oldUrl);
			String strHost = mUri.getHost();
			if (strHost != null) {
				String strBkDomain = bakPrefix + strHost;
				// The host is located by its first occurrence in the URL, which follows the
				// scheme. For example, host cgi.x becomes bkcgi.x, and the path and query stay
				// unchanged. If parsing fails or there is no host, the URL is returned as it was.
				int index = oldUrl.indexOf(strHost);
				DomainHost = oldUrl.substring(0, index) + strBkDomain + oldUrl.substring(index + strHost.length());
			}
		} catch (Throwable e) {

		}
		return DomainHost;
	}

	/**
	 * 设置 http keep-alive 及最大连接数
	 */
	private void setHttpProPerty() {
		// These are process-wide system properties, set again before every fetch.
		System.setProperty("http.keepAlive", "true");
		System.setProperty("http.maxConnections", "100");
	}

	/**
	 * 检查 json是否有效 无法装载或返回错误码则无效
	 */
	private boolean isValidJsonData(String result) {

		boolean ret = true;
		try {
			if (TextUtils.isEmpty(result)) {
				return false;
			}

			if (result.startsWith("QZOutputJson=")) {
				result = result.replace("QZOutputJson=", "");
			}

			JSONObject mJsonObject = new JSONObject(result);

			// "ret" takes precedence over "code": a nonzero value in either makes the reply
			// invalid. If neither key is present the reply is valid. A non-numeric value reads as
			// the fallback 0.
			if (mJsonObject.has("ret")) {
				int returnCode = mJsonObject.optInt("ret", 0);
				if (returnCode != 0)
					ret = false;
			} else if (mJsonObject.has("code")) {
				int code = mJsonObject.optInt("code", 0);
				if (code != 0)
					ret = false;
			}

		} catch (Throwable e) {
			// Any parse failure, including a string that is not JSON after the prefix is removed,
			// marks the reply invalid.
			ret = false;
			Logger.printLog(FILENAME, 0, 40, "ModuleUpdate",
					"[isValidJsonData] when close stream, throw exception = "
							+ e.toString());
		}
		return ret;
	}

	/**
	 * 添加 urlinfo信息
	 */
	private String AddUrlInfo(String moduleName, String moduleVersion) {

		// The URL is built from the host and path in local info, then the module name and version,
		// then app, device, CPU and channel fields. Values are appended as they are, without URL
		// encoding.
		String urlInfoString = "http://"
				+ mLoadConfig.getLocalInfo().getRequestURLString()
				+ mLoadConfig.getLocalInfo().getSrvPathString()
				+ "&app_version_name="
				+ mLoadConfig.getLocalInfo().getAppVersionNameString()
				+ "&app_version_build="
				+ mLoadConfig.getLocalInfo().getAppVersionBuildString()
				+ "&so_name=" + moduleName + "&so_ver=" + moduleVersion
				+ "&app_id="
				+ mLoadConfig.getLocalInfo().getAppIDString()
				+ "&sdk_version="
				+ mLoadConfig.getLocalInfo().getSdkVersionString()
				+ "&imei="
				+ mLoadConfig.getLocalInfo().getImeiString()
				+ "&imsi="
				+ mLoadConfig.getLocalInfo().getImsiString()
				+ "&mac="
				+ mLoadConfig.getLocalInfo().getMacString()
				+ "&numofcpucore="
				+ mLoadConfig.getLocalInfo().getNumofcpucoreString()
				+ "&cpufreq="
				+ mLoadConfig.getLocalInfo().getCpufreqString()
				+ "&cpuarch="
				+ mLoadConfig.getLocalInfo().getCpuarchString()
				+ "&market_id="
				+ mLoadConfig.getLocalInfo().getMarketIDString()
				+ "&randnum="
				+ mLoadConfig.getLocalInfo().getRandnum()
				+ "&model="
				+ mLoadConfig.getLocalInfo().getModelString()
				+ "&sysver="
				+ mLoadConfig.getLocalInfo().getSysverString()
				+ "&qq="
				+ mLoadConfig.getLocalInfo().getQqString()
				+ "&device_id="
				+ mLoadConfig.getLocalInfo().getDeviceIDString()
				+ "&guid="
				+ mLoadConfig.getLocalInfo().getGuidString()
				+ "&platform="
				+ mLoadConfig.getLocalInfo().getPlatformString()
				+ "&sdtfrom="
				+ mLoadConfig.getLocalInfo().getSdtformString();

		Logger.printLog(FILENAME, 0, 40, "ModuleUpdate", "添加请求CGI："
						+ moduleName);
		return urlInfoString;
	}
}
