/*
 * Manages ad video files in an app-specific external directory, named by order id and definition
 * with an .mp4 suffix. getCacheDir resolves and creates the directory once and caches its path.
 * Every other method returns null or 0, or does nothing, when that directory is unavailable.
 * Lookups through isCached refresh a file's modified time, and trimCache uses those times to
 * delete files past a count limit or an age limit.
 */
package com.tencent.ads.utility;

import java.io.File;
import java.util.ArrayList;

public class AdVideoCache {

	private static final String CHARACTER_DIVIDER = File.separator;

	/**
	 * Stays null until AdUtils.appContext is set and external files storage is available, so
	 * getCacheDir keeps trying until then.
	 */
	private static String cacheDir = null;

	/**
	 * 获取视频文件路径
	 */
	public static String getVideoFilePath(String oid, String definition) {
		String cacheDir = getCacheDir();
		if (cacheDir == null) {
			return null;
		}
		// The directory path ends with a separator, so oid 123 and definition hd give "<cache
		// dir>123_hd.mp4".
		return cacheDir + oid + "_" + definition + ".mp4";
	}

	/**
	 * 检查本地缓存视频
	 * <p>
	 * 返回不低于所需清晰度的第一个缓存文件，并删除其后的缓存文件
	 */
	public static String findCachedVideo(String oid, String definition) {
		String videoFilePath = null;
		boolean found = false;
		int definitionIndex = 0;
		// Ordered from highest to lowest quality, so a lower index means a better definition.
		String[] definitions = { "fhd", "shd", "hd", "sd", "msd" };
		for (int i = 0; i < definitions.length; i++) {
			if (definitions[i].equalsIgnoreCase(definition)) {
				definitionIndex = i;
				found = true;
				break;
			}
		}
		if (found) {
			boolean cached = false;
			for (int i = 0; i < definitions.length; i++) {
				String filePath = getVideoFilePath(oid, definitions[i]);
				if (isCached(filePath)) {
					// Takes the first cached file at or above the requested quality, then deletes
					// every cached file after it in the list. For a request of hd with fhd and sd
					// cached, fhd is returned and sd deleted. With only sd cached, nothing is
					// returned and nothing is deleted.
					if (!cached && i <= definitionIndex) {
						cached = true;
						videoFilePath = filePath;
					} else if (cached) {
						File file = new File(filePath);
						if (file != null) {
							SLog.d("AdVideoCache",
									"file deleted: " + file.getName());
							file.delete();
						}
					}
				}
			}
		} else {
			// A definition name outside the list is looked up as given, and no files are deleted.
			String filePath = getVideoFilePath(oid, definition);
			if (isCached(filePath)) {
				videoFilePath = filePath;
			}
		}
		return videoFilePath;
	}

	/**
	 * 检查缓存
	 */
	public static boolean isCached(String filePath) {
		if (filePath == null) {
			return false;
		}
		File file = new File(filePath);
		if (file.exists()) {
			// Setting the modified time marks the file as recently used, so trimCache and
			// getOldestCacheTime see it as fresh.
			file.setLastModified(System.currentTimeMillis());
			SLog.d("AdVideoCache", "file cached: " + filePath);
			return true;
		}
		return false;
	}

	/**
	 * 获取缓存中视频的数目
	 */
	public static int getCachedVideoCount() {
		String cacheDir = getCacheDir();
		if (cacheDir == null) {
			return 0;
		}
		int count = 0;
		File dir = new File(cacheDir);
		if (dir.exists()) {
			File[] files = dir.listFiles();
			if (files != null) {
				for (File file : files) {
					if (file != null && file.getName().endsWith(".mp4")) {
						count++;
					}
				}
			}
		}
		return count;
	}

	/**
	 * 获取缓存最旧的
	 */
	public static long getOldestCacheTime() {
		String cacheDir = getCacheDir();
		if (cacheDir == null) {
			return 0;
		}
		long cacheTime = 0;
		File dir = new File(cacheDir);
		if (dir.exists()) {
			File[] files = dir.listFiles();
			if (files != null) {
				for (File file : files) {
					if (file != null && file.getName().endsWith(".mp4")) {
						long lastModified = file.lastModified();
						// A value of 0 means no file seen yet. The result is in seconds, so a file
						// last modified at 1500 ms gives 1. With no .mp4 files the method returns
						// 0.
						if (lastModified < cacheTime || cacheTime == 0) {
							cacheTime = lastModified;
						}
					}
				}
			}
		}
		return cacheTime / 1000;
	}

	/**
	 * 获取缓存目录
	 */
	public static String getCacheDir() {
		if (cacheDir == null) {
			if (AdUtils.appContext != null) {
				File file = AdUtils.appContext.getExternalFilesDir(null);
				if (file != null) {
					// The File returned by getAbsoluteFile turns into its path here, giving
					// "<external files dir>/ad/video/" with a trailing separator.
					cacheDir = file.getAbsoluteFile() + CHARACTER_DIVIDER + "ad" + CHARACTER_DIVIDER + "video" + CHARACTER_DIVIDER;
					File dir = new File(cacheDir);
					if (!dir.exists()) {
						dir.mkdirs();
					}
				}
			}
		}
		return cacheDir;
	}

	private static ArrayList<File> listCachedFiles() {
		String cacheDir = getCacheDir();
		if (cacheDir == null) {
			return null;
		}
		File dir = new File(cacheDir);
		ArrayList<File> fileList = new ArrayList<File>();
		if (dir.exists()) {
			File[] files = dir.listFiles();
			if (files != null) {
				for (File file : files) {
					if (file != null && file.getName().endsWith(".mp4")) {
						fileList.add(file);
					}
				}
			}
			if (!AdUtils.isEmptyCollection(fileList)) {
				FileTimeSorter.sortByLastModified(fileList);
			}
		}
		return fileList;
	}

	/**
	 * 删除缓存
	 */
	public static void trimCache(int maxVideoCacheCount, int cacheExpiredDay) {
		SLog.d("AdVideoCache", "maxVideoCacheCount: " + maxVideoCacheCount
				+ ", cacheExpiredDay: " + cacheExpiredDay);
		// The 24L makes the product a long, so large day counts do not overflow int; for example,
		// 7 days gives 604800000 ms.
		long cacheExpiredMillis = cacheExpiredDay * 24L * 60 * 60 * 1000;
		ArrayList<File> fileList = listCachedFiles();
		long now = System.currentTimeMillis();
		if (fileList != null) {
			int count = fileList.size();
			for (File file : fileList) {
				if (file == null) {
					continue;
				}
				// While more files remain than allowed, each file in list order is deleted
				// whatever its age. Once the count fits, only files older than the expiry are
				// removed. With 5 files and a limit of 3, the first two in the sorted list are
				// deleted and the other three are checked for age.
				if (count > maxVideoCacheCount) {
					// 超过最大数目
					SLog.d("AdVideoCache", "file deleted: " + file.getName());
					file.delete();
					count--;
				} else {
					// 判断文件修改时间是否过期
					if (now - file.lastModified() > (cacheExpiredMillis)) {
						SLog.d("AdVideoCache", "file deleted: " + file.getName());
						file.delete();
						count--;
					}
				}
			}
		}
	}

}
