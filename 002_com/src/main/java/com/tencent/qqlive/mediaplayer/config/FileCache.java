/*
 * Stores text strings as files under one cache directory, keyed by name, so callers can check a
 * file's age, read it and write it. The lazily created singleton uses external storage when it is
 * mounted and writable, and otherwise the app's internal data path. It creates the directory at
 * construction and again before each write. Each name maps to a file name through its hash, and
 * the read and write methods are synchronized on the single instance.
 */
package com.tencent.qqlive.mediaplayer.config;

import android.os.Environment;

import com.tencent.qqlive.mediaplayer.utils.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

public class FileCache {
	private static FileCache instance;
	private String cacheDir;
	
	public static synchronized FileCache getInstance() {
		if (instance == null) 
			instance = new FileCache(false);
		return instance;
	}
	
	private FileCache(boolean support22Video) {
		boolean isSDPresent = false;
		// canWrite is checked only in the MEDIA_MOUNTED state, so a read-only mount falls back to
		// internal storage.
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			isSDPresent = Environment.getExternalStorageDirectory().canWrite();		
		
		if(isSDPresent)
		{
			cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/data/"+PlayerConfig.getPackageName()+"/files/.info";
		}
		else
		{
			cacheDir = "/data/data/"+PlayerConfig.getPackageName()+"/files/.info";
		}
		createDir();
	}
	
	private void createDir() {
		File dirFile = new File(cacheDir);
		// The mkdirs result is ignored; a failure shows up later as a missing file or a failed
		// write.
		dirFile.mkdirs();
	}

	public boolean isCacheValid(String key, long duration) {
		boolean res = false;
		File f = getCacheFile(key);
		if (f.exists()) {
			long fileDate = f.lastModified();
			long currentTime = new Date().getTime();
			// Age uses the absolute difference, so a timestamp in the future also counts. For
			// example, a file modified 5000 ms ago with a duration of 10000 gives true.
			if (Math.abs(currentTime - fileDate) <= duration) {
				res = true;
			}
		}
		
		return res;
	}

	public synchronized String readCache(String name) {
		Logger.printLog("FsCache.java",
				0, 40,
				"MediaPlayerMgr", "[get]get cache :" + name);
		FileInputStream fis = null;
		String jsonStr = null;
		try {
			File f = getCacheFile(name);
			if (f.exists()) {
				if(f.canRead())
				{
					Logger.printLog("FsCache.java",
							0, 40,
							"MediaPlayerMgr", "[get]get cache and file canRead");
					fis = new FileInputStream(f);
					// The result stays null when the file is missing, is unreadable, or reading
					// fails; otherwise each line of the text ends with a newline.
					jsonStr = readStream(fis);
				}
			}
		} catch (Exception e) {
			Logger.printLog("FsCache.java",
					0, 20,
					"MediaPlayerMgr", "[put]failed to get cache info");
		}
		finally 
		{
			if (fis != null)
			{
				try {
					fis.close();
				} catch (IOException e) {
					Logger.printLog("FsCache.java",
							0, 20,
							"MediaPlayerMgr", "[get]stream exception ," + e.toString());
				}
			}
		}
		
		return jsonStr;
		
	}
	private int cacheVersion=6;
	public synchronized void writeCache(String name, String content) {
		// Content that is null or at most 15 characters long is dropped silently, and any older
		// cache file stays in place.
		if(!isValidContent(content)){
			return;
		}
		Logger.printLog("FsCache.java",
				0, 40,
				"MediaPlayerMgr", "[put]save cache :" + name);
		// Recreated here in case the directory was removed after construction.
		this.createDir();
		File f = getCacheFile(name);
		FileOutputStream fos = null;
		
		try {
			f.createNewFile();
			
			if (f.canWrite()) {
				fos = new FileOutputStream(f);
				// getBytes encodes with the platform default charset, which readStream's
				// InputStreamReader also uses to decode.
				fos.write(content.getBytes());
			}
		} catch (Exception e) {
			Logger.printLog("FsCache.java",
					0, 20,
					"MediaPlayerMgr", "[put]failed to save cache info:" + name);
		}
		finally {
			if(fos != null)
			{
				try {
					fos.close();
				} catch (IOException e) {
					Logger.printLog("FsCache.java",
							0, 20,
							"MediaPlayerMgr", "[put]stream exception ," + e.toString());
				}
			}
		}
	}

	private File getCacheFile(String name) {
		// For example, a name whose hashCode is 255 becomes cacheDir/ff.cache; a negative hash
		// gives eight hex digits.
		String fileName = cacheDir + "/" + Integer.toHexString(name.hashCode()) + "." + "cache";
		return new File(fileName);
	}
	
	
	
	private String readStream(InputStream is) throws IOException {
		BufferedReader bf = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = bf.readLine()) != null)
			sb.append(line + "\n");
		return sb.toString();
	}
	
	public static boolean isValidContent(String post_content){
		boolean ret = false;
		ret = (post_content != null) && (post_content.length() > 15);
		return ret;
	}
}
