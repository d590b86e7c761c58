/*
 * Runs one background thread that drains a queue of modules waiting for an update check. For the
 * head entry it builds an HTTPS GET query from the entry and from LocalConfigManager's local info,
 * fetches a reply with retries and a backup host, and checks and parses the JSON. A usable reply
 * becomes a ModuleInfo passed to queue.addTask, and the thread then notifies on updater.lock. When
 * the queue is empty, the thread may sleep in monitor.wait(), depending on lock, waiting and the
 * manager's checking flag, and only a notify on the public monitor wakes it. The moduleName,
 * fileName and fileVersion fields hold the current entry's values for logs and reports.
 */
package com.tencent.moduleupdate;

import android.net.Uri;
import android.text.TextUtils;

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

import com.tencent.qqlive.mediaplayer.utils.Logger;

public class UpdateChecker {

	/**
	 * Attempts per host: index 0 is the original host (3 tries) and index 1 is the backup host (2
	 * tries).
	 */
	private static final int attemptCounts[] = { 3, 2 };
	/**
	 * Indexed by attempt number, not by host: the primary host uses 5000, 5000 and 10000 ms, and
	 * the backup uses 5000 and 5000 ms.
	 */
	private static final int connectTimeouts[] = { 5000, 5000, 10000 };
	/**
	 * Indexed the same way as connectTimeouts; the values are socket read timeouts in
	 * milliseconds.
	 */
	private static final int socketTimeouts[] = { 10000, 10000, 15000 };

	private ModuleUpdater2 updater;
	private UpdateQueue queue;
	/**
	 * The worker holds this for a whole pass and waits on it when idle; adding work means calling
	 * notify on it.
	 */
	public Object monitor;
	/**
	 * Read under monitor at the top of each pass; when true the worker thread returns.
	 */
	private boolean stopped;
	private ModuleManager manager;
	/**
	 * Cleared at the start of each entry; moduleName takes the entry's file name and fileName
	 * takes its version (see below).
	 */
	private String moduleName="";
	private String fileName="";
	private String fileVersion="";
	/**
	 * Guards the handoff between waiting and the manager's checking flag when the queue is empty.
	 */
	public Lock lock = new ReentrantLock();
	public boolean waiting;
	private ReportSender reporter;
	private LocalConfigManager configManager;

	public UpdateChecker(ModuleUpdater2 updater,LocalConfigManager configManager,UpdateQueue queue,
			ModuleManager manager) {
		this.queue = queue;
		this.monitor = new Object();
		this.stopped = false;
		this.waiting = false;
		this.reporter = ReportSenderHolder.getInstance();
		this.updater = updater;
		this.manager = manager;
		this.configManager=configManager;
	}

	public void start() throws InterruptedException {
		// Each call creates a new thread and stores it in the public thread field.
		this.thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String postStr = "";
				while (true) {
					
					// The monitor is held through the network requests too, so any other thread
					// synchronizing on it blocks until the pass ends or wait() releases it.
					synchronized (monitor) {
                        if(stopped){
                        	return ;
                        }
                        
						try {

							if (!queue.getModules().isEmpty()) {
								// Local info is refreshed once per batch, before any query is
								// built from it.
								if (!queue.getModules().isEmpty()){
                                      //首先初始化本地信息
									configManager.initLocalInfo();
								
								// 每次处理队首模块，处理后从队列移除
								while (queue.getModules().size() > 0) {
									try {
										postStr = "";
										moduleName="";
										fileName="";
										fileVersion="";	
										
										if (queue.getModules().size() > 0) {
											ModuleItem tmpModule = queue
													.getModules().get(0);
											// Entries that are null or lack a file name or version
											// are dropped without a request or report.
											if ((tmpModule == null)
													|| TextUtils.isEmpty(tmpModule
															.getFileName())
													|| TextUtils.isEmpty(tmpModule
															.getVersion())) {
												queue.getModules().remove(0);
												continue;
											}
											
											// Each parameter starts with "&", so the cgi path must
											// already open the query string; values are appended
											// as they are, with no URL encoding.
											StringBuilder builder = new StringBuilder();
											builder.append("https://")
													.append(configManager.getLocalInfo().getCgiHost())
													.append(configManager.getLocalInfo().getCgiPath())
													.append("&app_version_name=")
													.append(configManager.getLocalInfo().getAppVersionName())
													.append("&app_version_build=")
													.append(configManager.getLocalInfo().getAppVersionBuild())
													.append("&so_name=")
													.append(tmpModule.getFileName())
													.append("&so_ver=")
													.append(tmpModule.getVersion())													
													.append("&app_id=")
													.append(configManager.getLocalInfo().getAppId())
													.append("&sdk_version=")
													.append(configManager.getLocalInfo().getSdkVersion())
													.append("&imei=")
													.append(configManager.getLocalInfo().getImei())
													.append("&imsi=")
													.append(configManager.getLocalInfo().getImsi())
													.append("&mac=")
													.append(configManager.getLocalInfo().getMac())
													.append("&numofcpucore=")
													.append(configManager.getLocalInfo().getCpuCoreCount())
													.append("&cpufreq=")
													.append(configManager.getLocalInfo().getCpuFreq())
													.append("&cpuarch=")
													.append(configManager.getLocalInfo().getCpuArch())
													.append("&market_id=")
										            .append(configManager.getLocalInfo().getMarketId())
										            .append("&randnum=")
										            .append(configManager.getLocalInfo().getRandNum())
										            .append("&model=")
										            .append(configManager.getLocalInfo().getModel())
										            .append("&sysver=")
										            .append(configManager.getLocalInfo().getSysVer())
										            .append("&qq=")
										            .append(configManager.getLocalInfo().getQq())
										            .append("&device_id=")
										            .append(configManager.getLocalInfo().getDeviceId())
										            .append("&guid=")
										            .append(configManager.getLocalInfo().getGuid())
										            .append("&platform=")
										            .append(configManager.getLocalInfo().getPlatform())
										            .append("&sdtfrom=")
										            .append(configManager.getLocalInfo().getSdtFrom());													
									
											postStr = builder.toString();
											Logger.printLog(
													"UpdateAssembly.java",
													0,
													40,
		                                            "ModuleUpdate",
											        "添加请求CGI："+ tmpModule.getFileName());
											// These assignments run only after the URL is built,
											// so the request log in requestWithRetry shows this
											// entry's name.
											moduleName=tmpModule.getFileName();
											fileName=tmpModule.getVersion();											
										}

										// postStr stays empty only when the queue was emptied
										// after the loop check.
										if (TextUtils.isEmpty(postStr)) {
											if (queue.getModules().size() > 0) {
												queue.getModules().remove(0);
											}
											continue;
										}

										// Returns "" when every attempt fails; isValidJson rejects
										// "", so the entry is dropped with code 286.
										String json = requestWithRetry(postStr);
										if (!isValidJson(json)) {
											if (queue.getModules().size() > 0) {
												queue.getModules().remove(0);
											}

											Logger.printLog(
													"UpdateAssembly.java",
													0,
													40,
		                                             "ModuleUpdate",
													"GetUpdateInfo(): 模块 "+ moduleName + " 无效json："+json);
											reporter.reportAsync(
													286,
													1, 4,
													3,
													fileName,fileVersion,moduleName, 0);											
											continue;
										}

										// parseResponse removes the head itself on each failure
										// path, so the loop moves on without removing again.
										if (!parseResponse(json))
											continue;

										// notify needs updater.lock held, or it throws
										// IllegalMonitorStateException.
										synchronized (updater.lock) {
											updater.lock.notify();									
										}
										// The head is removed only after a task has been queued
										// from its reply.
										if (queue.getModules().size() > 0) {
											queue.getModules().remove(0);
										}

										reporter.reportAsync(
												16385,
												2, 4,
												1,
												fileName,fileVersion,moduleName, 0);	
										
									} catch (Throwable e) {
										// Any Throwable for one entry drops the head and reports
										// 512, so a single bad entry cannot stall the loop.
										if (queue.getModules().size() > 0) {
											queue.getModules().remove(0);
										}

										Logger.printLog(
												"UpdateAssembly.java",
												0,
												40,
		                                        "ModuleUpdate",
										       "GetUpdateInfo(): CGI request failed"+ e.toString());
										
										reporter.reportAsync(
												512,
												1, 4,
												2,
												fileName,fileVersion,moduleName, 0);	
										
										
									}
								}
								
								}
							} else {
								try {
									// With manager checking, waiting stays false and the flag is
									// cleared, so the loop runs one more pass; on that pass
									// checking is false, waiting becomes true and the thread
									// waits.
									lock.lock();
									waiting = false;
									if (!manager.isChecking()) {
										waiting = true;
									}
									manager.setChecking(false);
								} catch (Exception e) {
								} finally {
									lock.unlock();
								}

								if (waiting) {
									Logger.printLog(
											"UpdateAssembly.java",
											0,
											40,
	                                       "ModuleUpdate",
										"CGI队列为空，设置cgi线程为wait状态");
									// wait() releases monitor; after a notify the loop checks
									// stopped and the queue again.
									monitor.wait();
								}
							}
						} catch (InterruptedException ex) {
							// An interrupt is only printed and the loop keeps running, so stopped,
							// not an interrupt, ends the thread.
							ex.printStackTrace();
						}
					}
				}
			}
		});

		if (thread == null) {
			reporter.reportAsync(12288,
					2, 1, 0,
					"","","",0);
			Logger.printLog("UpdateAssembly.java", 0, 40,"ModuleUpdate", "thread create failed");

			return ;
		}

		thread.start();

	}

	/**
	 * Set by start; null until start is called.
	 */
	public Thread thread;

	private boolean parseResponse(String json) {
		try {
			// Replies may come wrapped as a QZOutputJson= assignment; the marker is stripped
			// before parsing.
			if (json.startsWith("QZOutputJson=")) {
				json = json.replace("QZOutputJson=", "");
			}

			JSONObject responseObj = new JSONObject(
					json);
			
			// optString gives "" for a missing key, so equals never sees null.
			String error_msg=responseObj.optString("error_msg");
			if(error_msg.equals("no record")){				
				Logger.printLog("UpdateAssembly.java", 0, 40,"ModuleUpdate", "GetUpdateInfo(): 模块 "+ moduleName + " 无对应的升级信息");
				// 删除本次升级动作数据
				if (queue.getModules().size() > 0) {
					queue.getModules().remove(0);
				}
				return false;				
			}
			
			String c_so_url = responseObj.optString("c_so_url");
			String c_so_name = responseObj.optString("c_so_name");
			String c_so_update_ver = responseObj.optString("c_so_update_ver");
			String c_so_md5= responseObj.optString("c_so_md5");
			String ret=responseObj.optString("ret");			
			// Set before validation so that a failure report carries the version the reply
			// offered.
			fileVersion=c_so_update_ver;
			// All five fields must be present and non-empty, or the entry is dropped with code
			// 275.
			if (TextUtils.isEmpty(c_so_url) || TextUtils.isEmpty(c_so_name)
					|| TextUtils.isEmpty(c_so_update_ver)|| TextUtils.isEmpty(c_so_md5)|| TextUtils.isEmpty(ret)) {
				Logger.printLog("UpdateAssembly.java", 0,40, "ModuleUpdate", "SaveJsonData(): json invalid");
				// 删除本次升级动作数据
				if (queue.getModules().size() > 0) {
					queue.getModules().remove(0);
				}
				reporter.reportAsync(275,
						1, 4, 3,
						fileName, fileVersion,moduleName,0);
				return false;
			}

			ModuleInfo info = new ModuleInfo();
			info.setUrl(c_so_url);
			info.setModuleName(c_so_name);
			info.setVersion(c_so_update_ver);
			info.setMd5(c_so_md5);
			info.setRet(ret);
			
			queue.addTask(info);			
			
			Logger.printLog("UpdateAssembly.java", 0, 40,"ModuleUpdate", "SaveJsonData(): CGI 接收到有更新文件模块名："+ c_so_name+ "；可以更新的版本号："+ c_so_update_ver);
			
			return true;
		} catch (Throwable e) {
			// 删除本次升级动作数据
			if (queue.getModules().size() > 0) {
				queue.getModules().remove(0);
			}
			reporter.reportAsync(275,
					1, 4, 3,
					fileName, fileVersion,moduleName, 0);

		}
		// Reached only from the catch path, which has already dropped the head and reported 275.
		return false;
	}

	private String requestWithRetry(String urlPath) {
		// Both properties are process-wide system settings and are set again on each call.
		System.setProperty("http.keepAlive", "true");
		System.setProperty("http.maxConnections", "100");

		String result = "";
		HttpGet httpget = null;

		int statusCode = -1;

		// Pass 0 uses the URL as given and pass 1 uses the backup-host form.
		for (int numberOfUrls = 0; numberOfUrls < 2; numberOfUrls++) {
			String request = urlPath;
			
			if (numberOfUrls == 1) {
				request = toBackupDomain(request);
				Logger.printLog("UpdateAssembly.java", 0, 40,"ModuleUpdate", "请求备份域名:" + Uri.parse(request).getHost());
			}

			for (int k = 0; k < attemptCounts[numberOfUrls]; k++) {
				HttpClient httpClient = null;
				try {
					Logger.printLog("UpdateAssembly.java", 0, 40,"ModuleUpdate", " 第" + (k + 1) + " 次CGI请求:" + moduleName);

					httpget = new HttpGet(request);

					httpClient = new DefaultHttpClient();
					httpClient.getParams().setParameter(
							"http.connection.timeout", connectTimeouts[k]);
					httpClient.getParams().setParameter("http.socket.timeout",
							socketTimeouts[k]);
					long startTime = System.currentTimeMillis();
					HttpResponse httpResponse = httpClient.execute(httpget);

					statusCode = httpResponse.getStatusLine().getStatusCode();

					// A status above 300 counts as a failed attempt; the continue still runs the
					// finally block.
					if (statusCode > 300) {
						Logger.printLog("UpdateAssembly.java", 0, 40,"ModuleUpdate", " 返回代码code：" + statusCode + " 不可用");
						continue;
					} else {
						result = EntityUtils.toString(httpResponse.getEntity(),
								"utf-8");

						Logger.printLog("UpdateAssembly.java", 0, 40,"ModuleUpdate", "【connect】连接时间："
										+ (System.currentTimeMillis() - startTime)
										+ "返回数据："
										+ result);

						// An empty or blank body also counts as a failed attempt and moves on to
						// the next one.
						if (TextUtils.isEmpty(result) || result.trim().isEmpty())
							continue;
						return result;

					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();

					// Each exception type reports its own code (4352 to 4355) and the loop then
					// moves on to the next attempt.
					reporter.reportAsync(4352,
							1, 4, 2,
							fileName, fileVersion,moduleName, 0);

					Logger.printLog("UpdateAssembly.java", 0, 40,"ModuleUpdate", "CGI请求失败:【ClientProtocolException】" + e.toString());

				} catch (ParseException e) {
					e.printStackTrace();

					reporter.reportAsync(4353,
							1, 4, 2,
							fileName, fileVersion,moduleName, 0);

					Logger.printLog("UpdateAssembly.java", 0, 40,"ModuleUpdate", "CGI请求失败:【ParseException】" + e.toString());

				} catch (IOException e) {
					e.printStackTrace();

					reporter.reportAsync(4354, 1, 4,
							2,
							fileName, fileVersion,moduleName, 0);

					Logger.printLog("UpdateAssembly.java", 0, 40,"ModuleUpdate", "CGI请求失败:【IOException】" + e.toString());

				} catch (Throwable e) {
					e.printStackTrace();

					reporter.reportAsync(4355,
							1, 4,
							2,
							fileName, fileVersion,moduleName, 0);

					Logger.printLog("UpdateAssembly.java", 0, 40,"ModuleUpdate", "CGI请求失败:【Throwable】" + e.toString());
				} finally {
					// The client's connection manager is shut down after every attempt, including
					// on continue and return.
					if (httpClient != null)
						httpClient.getConnectionManager().shutdown();
				}

			}
		}

		// Reached only after all five attempts, on both hosts, have failed.
		return "";

	}

	private String toBackupDomain(String url) {

		if (TextUtils.isEmpty(url))
			return "";
		try {
			Uri uri = Uri.parse(url);
			String host = uri.getHost();
			if (host != null)
				return url.substring(0, url.indexOf(host)) + "bk" + url.substring(url.indexOf(host));
		} catch (Throwable t) {
		}

		// A missing host or a parse error returns the URL unchanged.
		return url;
	}
	
	private boolean isValidJson(String json) {
		boolean valid = true;
		try {			
			
			if (TextUtils.isEmpty(json)) {
				return false;
			}

			if (json.startsWith("QZOutputJson=")) {
				json = json.replace("QZOutputJson=", "");
			}
			
			JSONObject root = new JSONObject(json);

			// "ret" is checked first and "code" only when "ret" is absent; {"ret":0} passes,
			// {"ret":5} fails, and a reply with neither key passes.
			if (root.has("ret")) {
				int errorCode = root.optInt("ret", 0);
				valid = errorCode == 0 ? true : false;
			}else if (root.has("code")) {
				int errorCode = root.optInt("code", 0);
				valid = errorCode == 0 ? true : false;
			}

		} catch (Throwable e) {
			// Any parse failure, including text that is not a JSON object, marks the reply as
			// invalid.
			valid = false;
			Logger.printLog("UpdateAssembly.java", 0, 40,"ModuleUpdate", "[isValidJsonData] when close stream, throw exception = "+ e.toString());
		}

		return valid;
	}

}
