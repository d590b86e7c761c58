/*
 * Keeps a small disk cache of strings and serialized objects, one file per key, in a single
 * directory under the app's private data folder. Each key is turned into a file name by
 * getInfoFile, so get, put, getDataObj, remove, deleteFile and hasValidCache all meet on the same
 * file for the same key. Freshness is judged from the file's last-modified time, not from stored
 * metadata. putSearchKey builds a newest-first, newline-separated history on top of get. Most
 * public methods synchronize on the single instance, so reads and writes of one file do not
 * interleave.
 */
package com.tencent.qqlive.mediaplayer.config;

import android.os.Environment;
import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.utils.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

public class FsCache {
	
	private static final String SUFFIX = "cache";
	private static final String SysCacheDir = "/data/data";
	private static final String FILE_NAME = "FsCache.java";
	private static final String TAG = "MediaPlayerMgr";
	public static final int CACHE_MIN_SIZE = 15;
	/**
	 * Expiry values are milliseconds compared against file age in hasValidCache; -1 disables the
	 * age check entirely.
	 */
	public static final long CACHE_EXPIRE_TIME_NONE = 0L; // 立即过期
	public static final long CACHE_EXPIRE_TIME_INFINITY = -1L;
	public static final long CACHE_EXPIRE_TIME_10MINUTE = 10 * 60 * 1000L;
	public static final long CACHE_EXPIRE_TIME_15MINUTE = 15 * 60 * 1000L;
	public static final long CACHE_EXPIRE_TIME_30MINUTE = 30 * 60 * 1000L;
	public static final long CACHE_EXPIRE_TIME_1HOUR = 1 * 60 * 60 * 1000L;
	public static final long CACHE_EXPIRE_TIME_2HOUR = 2 * 60 * 60 * 1000L;
	
	private static FsCache _instance;
	private String secondLevelCacheDir;
	
	/**
	 * The private constructor is only called here and always with true, so the cache directory is
	 * always the one under /data/data.
	 */
	public static synchronized FsCache getInstance() {
		if (_instance == null) {
			_instance = new FsCache(true);
		}
		return _instance;
	}
	
	private FsCache(boolean sysCacheFullPath) {
		// With sysCacheFullPath the cache stays in the app's own folder, as other apps can write
		// into shared storage; else the sd card is used while it is writable.
			if (!sysCacheFullPath && isExtStorageAvailable()) {
				secondLevelCacheDir = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/Android/data/" + PlayerConfig.getPackageName() + "/files/.info";
			} else {
				secondLevelCacheDir = SysCacheDir + "/" + PlayerConfig.getPackageName() + "/files/.info";
			}
		// mkdirs does nothing if the directory already exists; the put methods call it again in
		// case the folder was removed later.
		createDirectories();
	}

	private void createDirectories() {
		new File(secondLevelCacheDir).mkdirs();
	}

	
	/**
	 * A file counts as valid when its age, taken as the absolute gap between now and lastModified,
	 * is at most expireTime. Example: a file written 9 minutes ago passes with
	 * CACHE_EXPIRE_TIME_10MINUTE but fails with CACHE_EXPIRE_TIME_NONE, which only passes when the
	 * gap is 0 ms.
	 */
	public boolean hasValidCache(String requestUrl, long expireTime) {
		boolean ret = false;
		File infoFile = getInfoFile(requestUrl);
		if (infoFile.exists()) {
			long lastModified = infoFile.lastModified();
			long lDateTime = new Date().getTime();
			if (expireTime == CACHE_EXPIRE_TIME_INFINITY || Math.abs(lDateTime - lastModified) <= expireTime) {
				ret = true;
			}
		}
		return ret;
	}
	
	public synchronized void remove(String requestUrl) {
		File infoFile = getInfoFile(requestUrl);
		if (infoFile.exists()) {
			infoFile.delete();
		}
	}

	/**
	 * Returns null when the file is missing, unreadable or reading throws. Otherwise it returns
	 * the text with a newline after every line, so an empty file gives "".
	 */
	public synchronized String get(String requestUrl) {
		Logger.printLog(FILE_NAME, 0, 40, TAG,
				"[get]get cache :" + requestUrl);
		String ret = null;
		InputStream instream = null;
		try {
			File infoFile = getInfoFile(requestUrl);
			if (infoFile.exists() && infoFile.canRead()) {
				Logger.printLog(FILE_NAME, 0, 40, TAG,
						"[get]get cache and file canRead");
				instream = new FileInputStream(infoFile);
				ret = convertStreamToString(instream);
			}
		} catch (Exception e) {
			Logger.printLog(FILE_NAME, 0, 20, TAG,
					"[put]failed to get cache info");
		} finally {
			if (instream != null) {
				try {
					instream.close();
				} catch (IOException e1) {
					Logger.printLog(FILE_NAME, 0, 20, TAG,
							"[get]stream exception ," + e1.toString());
				}
			}
		}
		return ret;
	}

	public synchronized void put(String requestUrl, String info) {
		// 缓存内容太短了，就当错误返回，没有保存的必要
		if (!isValidString(info)) return;
		
		Logger.printLog(FILE_NAME, 0, 40, TAG, "[put]save cache :" + requestUrl);
		createDirectories();
		File infoFile = getInfoFile(requestUrl);
		FileOutputStream ostream = null;
		try {
			infoFile.createNewFile();
			if (infoFile.canWrite()) {
				ostream = new FileOutputStream(infoFile);
				// getBytes uses the platform default charset, and get decodes with the same
				// default through InputStreamReader.
				ostream.write(info.getBytes());
			}
		} catch (Exception e) {
			Logger.printLog(FILE_NAME, 0, 20, TAG, "[put]failed to save cache info:"
					+ requestUrl);
		} finally {
			if (ostream != null) {
				try {
					ostream.close();
				} catch (IOException e) {
					Logger.printLog(FILE_NAME, 0, 20, TAG, "[put]stream exception ,"
							+ e.toString());
				}
			}
		}
		
	}
	
	/**
	 * dataObj must be Serializable; otherwise writeObject throws and the failure is only logged.
	 */
	public synchronized void put(String hashStr, Object dataObj) {
		if(dataObj == null){
			return ;
		}
		
		createDirectories();
		File infoFile = getInfoFile(hashStr);
		ObjectOutputStream ostream = null ;
		try {
			if(!infoFile.exists()){
				infoFile.createNewFile();
			}
			if(infoFile.canWrite()){
				ostream = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(infoFile)));
				ostream.writeObject(dataObj);
				ostream.flush();
			}
		} catch (Exception e) { 
			Logger.printLog(FILE_NAME, 0, 20, TAG,"failed to save cache info:" + hashStr );
		}finally{
			if(ostream != null){
				try {
					ostream.close();
				} catch (IOException e) {
					Logger.printLog(FILE_NAME, 0, 20, TAG,"[put] stream exception ," + e.toString());
				}
			}
		}
	}
	
	public synchronized Object getDataObj(String hashStr) {
		Object result = null ;
		ObjectInputStream instream = null ;
		InputStream fileStream = null ;
		try {
			File infoFile = getInfoFile(hashStr);
			if(infoFile.exists() && infoFile.canRead()){
				fileStream = new FileInputStream(infoFile);
				instream = new ObjectInputStream(new BufferedInputStream(fileStream));
				result = instream.readObject();
			}
		} catch (Exception e) {
			Logger.printLog(FILE_NAME, 0, 20, TAG,"[getDataObj],file operation Exception, " + e.toString());
		}finally {
			if(instream != null){
				try {
					instream.close();
				} catch (IOException e) {
					Logger.printLog(FILE_NAME, 0, 20, TAG,"[getDataObj],file operation Exception, " + e.toString());
				}
			} else if(fileStream != null){
				try {
					fileStream.close();
				} catch (IOException e) {
					Logger.printLog(FILE_NAME, 0, 20, TAG,"[getDataObj],file operation Exception, " + e.toString());
				}
			}
		}
		return result ;
	}
	
	/**
	 * 删除缓存文件
	 * @param requestUrl
	 */
	public synchronized void deleteFile(String requestUrl) {
		try {
			File delFile = getInfoFile(requestUrl);
			if(delFile.exists()){
				delFile.delete();
			}
		} catch (Exception e) {
			Logger.printLog(FILE_NAME, 0, 20, TAG,"[deleteFile] file operation Exception, " + e.toString());
		}
	}

	/**
	 * Overwritten by every putSearchKey call, so it holds the last holdernum passed.
	 */
	private int MAX_LENGTH = 6;
	public synchronized void putSearchKey(String requestUrl, String info) { 
		
		putSearchKey(requestUrl, info, 6);		
		
	}
	/**
	 * The stored file lists entries newest first, one per line. A repeated entry is moved to the
	 * top. A new entry is put in front of at most holdernum older lines.
	 */
	public synchronized void putSearchKey(String requestUrl, String info,int holdernum) { 
		
		MAX_LENGTH = holdernum;
		if(TextUtils.isEmpty(info)){
			return;
		}
		createDirectories();
		File infoFile = getInfoFile(requestUrl);
		FileWriter fw = null;
		BufferedWriter bw = null;
		FileOutputStream mFileOutputStream = null;
		try {
			if( !infoFile.exists() ){
				infoFile.createNewFile();
			} 
			fw = new FileWriter(infoFile, true);
			bw = new BufferedWriter(fw);
			StringBuffer mFilterBuffer = new StringBuffer();
			// The old history must be read before the file is truncated below, or it would be
			// lost.
			String mHistory = get(requestUrl);
			///方法每次都在文件头部添加数据，行与行之间用\n分隔结尾，
			/// 对过期的项目进行删除
			mFileOutputStream = new FileOutputStream(infoFile);
			mFileOutputStream.write(new String("").getBytes());
			mFileOutputStream.close();
			if(!TextUtils.isEmpty(mHistory)){
				String[] mArrayStrs = mHistory.split("\n");
				int mLen = mArrayStrs.length;
				// Wrapping both sides in newlines makes only whole-line matches count, including
				// the first line. This works because get ends every line with a newline. Example:
				// history "ab\nabc\n" contains "\nabc\n" but not "\nb\n".
				if(("\n" + mHistory).contains("\n" + info + "\n")){
					String mFilter;
					for(int k=0; k<mLen;k++){
						mFilter = mArrayStrs[k];
						// In this branch every old line except the duplicate is kept, with no
						// MAX_LENGTH cap.
						if(! mFilter.equals(info)){
							mFilterBuffer.append(mFilter).append("\n");
						}
					}
				}else{
					// Example with holdernum 6: old lines a..f plus new g give g, a, b, c, d, e,
					// f, which is seven lines. With eight old lines, only the first six are kept.
					if(mArrayStrs.length >= MAX_LENGTH ){
						mLen = MAX_LENGTH;
					}
					String mFilter;
					for(int k=0; k<mLen;k++){
						mFilter = mArrayStrs[k];
						mFilterBuffer.append(mFilter).append("\n");
					}
				}
			}
			StringBuffer mBuffer = new StringBuffer();
			mBuffer.append(info).append("\n");
			mBuffer.append(mFilterBuffer.toString());
			bw.append(mBuffer);
			bw.flush();
			mFilterBuffer.delete(0, mFilterBuffer.length());
			mBuffer.delete(0, mBuffer.length());
		} catch (IOException e) {
			Logger.printLog(FILE_NAME, 0, 20, TAG,
					"[putSearchKey] file operation Exception, " + e.toString());
		}finally{
			if(bw != null){
				try {
					bw.close();
				} catch (Exception e) {
					Logger.printLog(FILE_NAME, 0, 20, TAG,
							"[putSearchKey] file operation Exception, " + e.toString());
				}	
			}
			if(fw != null){
				try {
					fw.close();
				} catch (Exception e) {
					Logger.printLog(FILE_NAME, 0, 20, TAG,
							"[putSearchKey] file operation Exception, " + e.toString());
				}
			}
			if(mFileOutputStream != null){
				try {
					mFileOutputStream.close();
				} catch (Exception e) {
					Logger.printLog(FILE_NAME, 0, 20, TAG,
							"[putSearchKey] file operation Exception, " + e.toString());
				}
			}
			
		}
	}
	
	/**
	 * Returns the number of entries listed before deleting, not the number actually removed.
	 * Returns 0 when the directory is missing or cannot be listed.
	 */
	public int clearInfoCache(){
		int length = 0;
		File directory = new File(secondLevelCacheDir);
		File[] files = directory.listFiles();
		length = (files == null) ? 0: files.length;
		if (files != null) {
			for (File file : files) {
				file.delete();
			}	
		}
		return length;
	}

	/**
	 * The name is the hex of String.hashCode plus ".cache", for example a key whose hash is 255
	 * maps to "ff.cache". Keys with equal hash codes share one file. A null key throws
	 * NullPointerException.
	 */
	private File getInfoFile(String requestUrl) {
		String fileName = secondLevelCacheDir + "/"
				+ Integer.toHexString(requestUrl.hashCode()) + "."
				+  SUFFIX;
		return new File(fileName);
	}

	// 判断sd卡是否可用
	private boolean isExtStorageAvailable() {
		String state = android.os.Environment.getExternalStorageState();
		if (android.os.Environment.MEDIA_MOUNTED.equals(state)) {
			// 可以读写
			if (android.os.Environment.getExternalStorageDirectory().canWrite()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sums only the regular files directly in the cache directory and skips any subdirectories.
	 */
	public long calculateCacheDirectorySize() {
		long directorySize = 0L;
		File directory = new File(secondLevelCacheDir);
		File[] files = directory.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					directorySize += file.length();
				}
			}
		}
		return directorySize;
	}
	
    /**
     * 将流的中数据转化为字符串
     * @param is
     * @return 转化后的字符串
     * @throws IOException 
     */
    private String convertStreamToString(InputStream is) throws IOException {   
    	BufferedReader reader = new BufferedReader(new InputStreamReader(is));   
    	StringBuilder sb = new StringBuilder();   
    	String line = null;   
		while ((line = reader.readLine()) != null) {
			sb.append(line + "\n");
		}
		return sb.toString();
    }
    
	public static boolean isValidString(String data) {
		if (data != null && data.length() > CACHE_MIN_SIZE) {
			return true;
		}
		return false;
	}
}
