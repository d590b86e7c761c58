/*
 * Runs a background worker that takes module-update tasks from the shared queue one at a time,
 * downloads each zip over HTTP, checks its MD5, unzips it into a versioned folder and then records
 * the new version in the local config store. Each task stays at the head of the queue until its
 * outcome is decided, and each outcome, success or failure, is sent through the reporter. The
 * worker sleeps on lock while the queue is empty. downloadFile leaves the byte count in fileSize
 * and the rate in downloadSpeed, and the worker reads both after the download succeeds.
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

public class ModuleUpdater2 {
	public Thread workerThread;
	/**
	 * Monitor the worker waits on when the queue is empty; it resumes only after another thread
	 * calls notify or notifyAll on this object.
	 */
	public Object lock;
	private UpdateQueue taskQueue;
	private boolean stopped;
	/**
	 * Bytes per millisecond of the last download, sent with the success report; stays 0 if the
	 * download took 0 ms.
	 */
	private int downloadSpeed;
	/**
	 * Size of the last download, taken from Content-Length or the file on disk, and written to the
	 * config record after a successful update.
	 */
	private int fileSize;
	private RandomAccessFile outputFile;
	private ReportSender reporter;
	private LocalConfigManager moduleStore;
	
	public ModuleUpdater2(LocalConfigManager otherStore, UpdateQueue otherQueue)
	{		
		taskQueue = otherQueue;
		lock = new Object();
		stopped = false;
		downloadSpeed = 0;
		fileSize = 0;
		reporter = ReportSenderHolder.getInstance();
		moduleStore = otherStore;
		outputFile = null;
	}
	
	public void start() throws InterruptedException
	{
		workerThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The loop ends only when stopped is true, by returning from run.
				while (true) {
						if (false == stopped) {		
							try {
								if (true == taskQueue.getTasks().isEmpty()) {
									// The emptiness check is repeated under the lock so the worker
									// waits only if the queue is still empty once it holds the
									// monitor.
									synchronized (lock) {
										if (true == taskQueue.getTasks().isEmpty()) {
											lock.wait();
										}
									}
								} else {
									if (!taskQueue.getTasks().isEmpty()) {// 模块下载
										// 下载失败次数，失败的任务留在队首，下一轮重试
										int count = 0;
										// Drains the queue in one pass; count holds consecutive
										// download failures of the current head task and resets
										// once a download succeeds.
										while (0 < taskQueue.getTasks().size()) {
											String moduleName = "";
											String oldVersion = "";
											String newVersion = "";
											try{
												// 获取单个module信息
												ModuleInfo modInfo;
												// The head task is read here and removed only after
												// it finishes or fails, so a failed download can be
												// retried on the next pass.
												modInfo = (ModuleInfo) taskQueue.getTasks().get(0);
												if (null == modInfo) {
													break;
												}
												
												String moduleURL = modInfo.getUrl();
												moduleName = modInfo.getName();
												int errCode;
												// oldVersion stays empty when the module has no
												// local record; both versions go into every report
												// for this task.
												LocalInfoRecord localRecord = (LocalInfoRecord)moduleStore.getRecords().get(modInfo.getName());
												if (null != localRecord) {
													oldVersion = localRecord.getVersion();
												}												
												newVersion = modInfo.getVersion();
												
												// 域名为空
												if (TextUtils.isEmpty(getURLHost(moduleURL))) {
													// A URL with no host is dropped at once with code
													// 270 and is not retried.
													errCode = 270;
													reporter.reportAsync(errCode, 1, 5, 0, oldVersion,
													        newVersion, moduleName, 0);
													if (taskQueue.getTasks().size() > 0)
														taskQueue.getTasks().remove(0);
													Logger.printLog("UpdateRev.java", 0, 40, "ModuleUpdate", "sendAndRecv(): url request failed, erro:" + errCode);
													continue;
												}
												
												// 删除旧模块文件，路径storePath + moduleName
												String localStorePath = moduleStore.getClientInfo().getStorePath() + modInfo.getName();
												// Any earlier file at the target path is removed
												// first, because downloadFile opens it with
												// RandomAccessFile, which would not cut off bytes
												// left past the new length.
												errCode = FileUtils.deleteFile(localStorePath);
												if (errCode != 0) {
													reporter.reportAsync(errCode, 2, 5, 0, oldVersion, newVersion,
													        moduleName, 0);
													if (taskQueue.getTasks().size() > 0)
														taskQueue.getTasks().remove(0);
													Logger.printLog("UpdateRev.java", 0, 40, "ModuleUpdate", "sendAndRecv(): delete old file failed, erro:" + errCode);
													continue;
												}
												
												// 下载模块文件，存到 storePath + moduleName
												errCode = downloadFile(moduleURL, localStorePath);
												if (errCode != 0) {	
													// 删除下载不完整的新模块文件
						        					FileUtils.deleteFile(localStorePath);
													// Example: failures 1 to 3 leave the task at the
													// head and loop back to retry; the fourth makes
													// count 4, so it is reported, dropped and count
													// resets for the next task.
													count++;
													if (count > 3) {
														count = 0;	
														// Code 277 comes from an exception in downloadFile
														// and is reported with 2 as its second argument;
														// HTTP status codes are reported with 1.
														if (errCode == 277) {
															reporter.reportAsync(errCode, 2, 5, 0, oldVersion,
															        newVersion, moduleName, 0);
														} else {
															reporter.reportAsync(errCode, 1, 5, 0, oldVersion,
															        newVersion, moduleName, 0);
														}	
														if (taskQueue.getTasks().size() > 0)
															taskQueue.getTasks().remove(0);
														Logger.printLog("UpdateRev.java", 0, 40, "ModuleUpdate", "sendAndRecv(): download file failed, erro:" + errCode);
													}
													continue;
												}
												count = 0;
												
												// 验证文件合法性
												if (false == verifyMd5(localStorePath, modInfo.getMd5())) {
													// 删除校验错误的新模块文件
													FileUtils.deleteFile(localStorePath);
													// An MD5 mismatch is not retried; the zip is deleted
													// and code 279 is reported under step 6.
													reporter.reportAsync(279, 2, 6, 0,
													        oldVersion, newVersion, moduleName, 0);
													if (taskQueue.getTasks().size() > 0)
														taskQueue.getTasks().remove(0);
													Logger.printLog("UpdateRev.java", 0, 40, "ModuleUpdate", "sendAndRecv(): check md5 failed, erro:" + errCode);
													continue;
												}
		
												// 解压模块
												if (0 != unzipFile(localStorePath, modInfo.getVersion())) {
													// When the first unzip fails, it is run again and
													// only the second result decides; unzipFile clears
													// the target folder before each run.
													errCode = unzipFile(localStorePath, modInfo.getVersion());
													if (errCode != 0) {
														// 删除解压错误的新模块文件和文件夹
														FileUtils.deleteFile(localStorePath);
														FileUtils.deleteFolder(localStorePath + "_" + modInfo.getVersion());
														reporter.reportAsync(errCode, 2, 7, 0, oldVersion,
														        newVersion, moduleName, 0);
														if (taskQueue.getTasks().size() > 0)
															taskQueue.getTasks().remove(0);
														Logger.printLog("UpdateRev.java", 0, 40, "ModuleUpdate", "sendAndRecv(): unzip file failed, erro:" + errCode);
														continue;
													}
												}
												
												// 删除解压完的新模块zip包
												errCode = FileUtils.deleteFile(localStorePath);
												if (errCode != 0) {
													reporter.reportAsync(errCode, 2, 7, 0, oldVersion, newVersion,
													        moduleName, 0);
													if (taskQueue.getTasks().size() > 0)
														taskQueue.getTasks().remove(0);
													Logger.printLog("UpdateRev.java", 0, 40, "ModuleUpdate", "sendAndRecv(): delete new module file failed, erro:" + errCode);
													continue;
												}
												
												// 更新配置文件
												errCode = moduleStore.updateConfigFileInfo(modInfo.getName(), fileSize, modInfo.getVersion(), modInfo.getMd5());
												// Uses the fileSize left by the last downloadFile
												// call, so no other download may run between the
												// two.
												if (errCode != 0) {
													// 删除更新记录文件错误的新模块文件和文件夹
													FileUtils.deleteFile(localStorePath);
													FileUtils.deleteFolder(localStorePath + "_" + modInfo.getVersion());
													reporter.reportAsync(errCode, 2, 8, 0,
													        oldVersion, newVersion, moduleName, 0);
													if (taskQueue.getTasks().size() > 0)
														taskQueue.getTasks().remove(0);
													Logger.printLog("UpdateRev.java", 0, 40, "ModuleUpdate", "sendAndRecv(): update config file failed, erro:" + errCode);
													continue;
												}
												
												// 删除任务，并上报
												if (taskQueue.getTasks().size() > 0)
													taskQueue.getTasks().remove(0);
												// The task is removed before the success report, and
												// then deleteOldModules gets 5*24*60*60*1000 =
												// 432,000,000 ms, that is five days, as its age
												// limit.
												reporter.reportAsync(16386, 2, 5, 0, oldVersion, newVersion,
												        moduleName, downloadSpeed);
												
												// 删除模块老文件
												FileUtils.deleteOldModules(moduleStore.getClientInfo().getStorePath(), modInfo.getName(), modInfo.getVersion(), 5 * 24 * 60 * 60 * 1000L);
												
												Logger.printLog("UpdateRev.java", 0, 40, "ModuleUpdate", "sendAndRecv(): 模块更新成功. moduleName:" + modInfo.getName() + ", moduleVersion:" + modInfo.getVersion());
											} catch(Throwable e) {
												// Any unexpected error drops the head task and
												// reports 513, so one bad task cannot make the loop
												// spin on it.
												if (taskQueue.getTasks().size() > 0)
													taskQueue.getTasks().remove(0);
												reporter.reportAsync(513, 2, 5, 0, oldVersion, newVersion, moduleName, 0);
												Logger.printLog("UpdateRev.java", 0, 40, "ModuleUpdate", "sendAndRecv(): 下载流程未知错误, error:" + e.toString());
											}
										}
									}
								}
							} catch (InterruptedException e) {
								// An interrupted wait is only logged; the loop goes on and checks
								// stopped again.
								e.printStackTrace();
							}
						} else {
							return;
						}
				}
			}
		});

		if (workerThread == null) {
			reporter.reportAsync(12288, 2, 1, 0, "", "", "", 0);
			Logger.printLog("UpdateRev.java", 0, 40, "ModuleUpdate", "thread create failed");
			return;
		}
		// The worker starts only here, so tasks queued before start() are handled once it runs.
		workerThread.start();
	}

	// 取 URL 中的域名部分，取不到时返回空串
	private String getURLHost(String url)
	{
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		String[] parts = url.split("/");
		if (url.startsWith("http://")) {
			if (parts.length < 3) {
				return "";
			}
			return parts[2];
		}
		if (parts.length < 1) {
			return "";
		}
		return parts[0];
	}

	private int downloadFile(String otherFileURL, String downloadPath)
	{
		int errCode = 0;
		if (TextUtils.isEmpty(otherFileURL) || TextUtils.isEmpty(downloadPath)) {
			// Returns 0 on success, 2 for an empty URL or path, a 41xx code for an HTTP status and
			// 277 when an exception is thrown.
			return 2;
		}
		
		InputStream inputStream = null;
		HttpURLConnection httpConn = null;
		try {
			// fileSize is reset so a missing Content-Length header does not leave the previous
			// download's size.
			fileSize = 0;
			URL urlObj = new URL(otherFileURL);
			httpConn = (HttpURLConnection) urlObj.openConnection();
			if (null == httpConn) {
				errCode = 4097;
				return errCode;// 连接异常
			}
			// Mapping: 302 gives 4101, any other 3xx gives 4102, 404 gives 4103, any other 4xx
			// gives 4104 and 500 to 598 give 4105; other statuses go on to the download.
			int state = httpConn.getResponseCode();
			if (302 == state) {
				errCode = 4101;
				return errCode;
			} else if (state >= 300 && state < 400) {
				errCode = 4102;
				return errCode;
			} else if (state == 404) {
				errCode = 4103;
				return errCode;
			} else if (state >= 400 && state < 500) {
				errCode = 4104;
				return errCode;
			} else if (state >= 500 && state < 599) {
				errCode = 4105;
				return errCode;
			}

			// Header keys are scanned from index 1 until a key is null; the name must match
			// "Content-Length" exactly, and a number that won't parse lands in the Throwable
			// branch as 277.
			for (int i = 1; httpConn.getHeaderFieldKey(i) != null; ++i) {
				if (httpConn.getHeaderFieldKey(i).equals("Content-Length")) {
					fileSize = Integer.parseInt(httpConn.getHeaderField(httpConn.getHeaderFieldKey(i)));
					break;
				}
			}

			// The file is stored in the outputFile field so the finally block can close it on
			// every exit path.
			outputFile = new RandomAccessFile(downloadPath, "rw");
			inputStream = httpConn.getInputStream();
			if (null == inputStream) {
				errCode = 4112;
				return errCode;
			}

			byte[] byt = new byte[10 * 1024];
			int len = 0;
			long timecost = 0;

			long stime = System.currentTimeMillis();
			// read returns -1 only at end of stream, so the whole body is copied in chunks of up
			// to 10 KB.
			while ((len = inputStream.read(byt, 0, byt.length)) > -1) {
				outputFile.write(byt, 0, len);
			}

			long etime = System.currentTimeMillis();
			
			// httpConn 获取不到文件大小。
			if (0 == fileSize) {
				// Without a usable Content-Length header, the size comes from the written file.
				File f1 = new File(downloadPath);
				if (f1.isFile()) {
					if (f1.exists()) {
						fileSize = (int)f1.length();
					}
				}
			}
			
			timecost = etime - stime;
			if (0 != timecost) {
				// Integer division of bytes by milliseconds; example: 2,048,000 bytes in 1000 ms
				// gives 2048.
				downloadSpeed = (int) (fileSize / timecost);
			}

			Logger.printLog("UpdateRev.java", 0, 40, "ModuleUpdate", "DownloadFile(): 耗费时间：" + timecost + "ms。下载速度：" + downloadSpeed + "KB/S。" + "url:"
			        + otherFileURL);

			httpConn.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
			// The partial file is deleted here as well as by the caller.
			errCode = 277;
			// 删除下载失败的新模块文件
			FileUtils.deleteFile(downloadPath); 
		} catch (Throwable e) {
			errCode = 277;
			FileUtils.deleteFile(downloadPath); 
		} finally {
			if (null != outputFile) {
				try {
					outputFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if (null != inputStream) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (null != httpConn) {
				httpConn.disconnect();
			}
		}
		return errCode;
	}
	
	/**
	 * 解压模块文件，文件夹命名规则：filePath_suffix
	 * @param filePath：模块下载存储路径。
	 * @param suffix： 模块版本号
	 * @return 状态码
	 */
	private int unzipFile(String filePath, String suffix)
	{
		if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(suffix)) {
			// Empty arguments return 0, the success code, without touching the disk.
			return 0;
		}
		
		int errCode = 0;

		ZipInputStream zis = null;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;

		try {
			zis = new ZipInputStream(new FileInputStream(filePath));
			bis = new BufferedInputStream(zis);
			// decompress directory
			String rootDir = filePath + "_" + suffix;					
			// Example: path "/data/m/player" with suffix "1.2" unpacks into "/data/m/player_1.2";
			// an existing folder there is deleted first so files from an earlier run are gone.
			File f1 = new File(rootDir);
			if (true == f1.exists() && true == f1.isDirectory()) {
				FileUtils.deleteFolder(rootDir);
			}
			// Failing to create the folder returns 273, and the finally block still closes the zip
			// streams.
			if (false == new File(rootDir).mkdir()) {				
				errCode = 273;
				return errCode;
			}

			long stime = System.currentTimeMillis();

			try {
				// The trailing separator makes the prefix test below match only paths inside
				// rootDir, not a sibling such as "player_1.2x".
				String rootCanonical = new File(rootDir).getCanonicalPath() + File.separator;
				ZipEntry ent = null;
				// 目录条目只创建目录
				while ((ent = zis.getNextEntry()) != null) {
					File f = new File(rootDir, ent.getName());
					// Any entry whose resolved path falls outside rootDir stops the unpack with an
					// IOException, which becomes 28677.
					if (!f.getCanonicalPath().startsWith(rootCanonical)) {
						throw new IOException("zip entry outside target directory: " + ent.getName());
					}
					if (ent.isDirectory()) {
						f.mkdirs();
						continue;
					}
					// Parent folders are created because a file entry may come before, or without,
					// its directory entry.
					f.getParentFile().mkdirs();

					fos = new FileOutputStream(f);
					bos = new BufferedOutputStream(fos);

					int len;
					byte[] data = new byte[100 * 1024];
					// bis wraps zis, and zis returns -1 at the end of the current entry, so this
					// loop copies exactly one entry.
					while ((len = bis.read(data, 0, data.length)) != -1) {
						bos.write(data, 0, len);
					}
					bos.close();
				}

				long etime = System.currentTimeMillis();
				Logger.printLog("UpdateRev.java", 0, 40, "ModuleUpdate", "UnzipFile(): 耗费时间： " + (etime - stime) + " ms。解压成功！ moduleName:" + filePath);
			} catch (IOException e) {
				// 28677 covers failures while walking entries; 28672 below covers failures from
				// opening the zip or setting up the folder.
				errCode = 28677;
				e.printStackTrace();
			} catch (Throwable e) {
				errCode = 28677;
				e.printStackTrace();
			}
		} catch (Throwable e) {
			errCode = 28672;
			e.printStackTrace();
		} finally {
			if (null != zis) {
				try {
					zis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (null != bis) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (null != fos) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (null != bos) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return errCode;
	}
	
	private boolean verifyMd5(String filePath, String md5)
	{
		// 模块文件MD5检验，判断模块文件MD5是否正确
		if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(md5)) {
			// Empty path or empty expected hash counts as a mismatch.
			return false;
		}
		
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;

		try {
			MessageDigest msgDigest = MessageDigest.getInstance("MD5");

			String result = "";
			File fileName = new File(filePath);
			fis = new FileInputStream(fileName);
			bis = new BufferedInputStream(fis);
			baos = new ByteArrayOutputStream();

			// 空文件视为校验失败
			if (bis.available() <= 0) {
				return false;
			}
			// The buffer is sized from available(), so the whole file is hashed in a single update
			// call.
			byte[] buf = new byte[bis.available()];
			while (bis.read(buf, 0, buf.length) != -1) {
			}
			msgDigest.update(buf);
			byte[] digest = msgDigest.digest();

			// Each digest byte becomes two uppercase hex digits, e.g. 0x0A gives "0A", so 16 bytes
			// give 32 characters; the comparison below ignores case.
			for (byte b : digest) {
				result += String.format("%02X", b);
			}

			if (result.equalsIgnoreCase(md5))
				return true;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();

		} catch (IOException e) {

		} catch (Throwable e) {

		} finally {
			if (null != baos) {
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (null != bis) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (null != fis) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		// Reached on a mismatch and on every exception, so any failure to read or hash counts as a
		// failed check.
		return false;
	}
}
