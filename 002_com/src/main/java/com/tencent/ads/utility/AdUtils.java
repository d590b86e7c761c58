/*
 * Collects device-wide helpers for the ad code: init stores the application context and screen
 * metrics in static fields, and most other methods depend on them. Asset and file bitmaps are
 * decoded and scaled from those metrics, and scaled asset drawables are cached in a static map.
 * Network helpers fetch URLs over HTTP. String helpers hash, parse query parameters, build a
 * DES-processed device query and match URLs against the session's intercept rules. Preferences and
 * toasts also go through the stored context, so init must run before any of them.
 */
package com.tencent.ads.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.tencent.ads.service.UserSession;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 工具类
 */
public class AdUtils {
	
	public static int shortSide;//屏幕短边像素数
	public static int longSide;//屏幕长边像素数
	public static float density;//屏幕的像素密度
	public static float xdpi;//X方向的物理像素密度，单位：ppi
	public static float ydpi;//Y方向的物理像素密度，单位：ppi
	public static float densityDpi;//屏幕密度的对应dpi值
	
	/**
	 * 缓存图片和相应的Drawabel
	 */
	private static final HashMap<String,Drawable> drawableCache = new HashMap<String,Drawable>();
	
	/**
	 * ApplicationContext
	 */
	public static Context appContext;
	
	/**
	 * 初始化
	 * 
	 * 用来初始化应用类上下文、屏幕大小等信息
	 * 
	 * @param context 上下文环境
	 */
	public static void init(Context context){
		// A null context is ignored, so a later call can still initialise the fields.
		if (context == null) {
			return ;
		}

		// Only the first successful call takes effect; later calls keep the stored context and
		// metrics.
		if (appContext != null) {
			return ;
		}
		
		/** 取得应用级别Application */
		appContext = context.getApplicationContext();
		
		//获取屏幕尺寸信息
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metric = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metric);
		// Storing short and long sides separately keeps the values independent of the current
		// orientation.
		shortSide = Math.min(metric.heightPixels, metric.widthPixels);//短边
		longSide = Math.max(metric.heightPixels, metric.widthPixels);//长边
		
		// Rounds to two decimals, e.g. 2.625 becomes round(262.5)=263, then 2.63.
		AdUtils.density = Math.round(metric.density*100)/100.0f;//保留2位小数
		AdUtils.densityDpi = metric.densityDpi;
		AdUtils.xdpi = metric.xdpi;
		AdUtils.ydpi = metric.ydpi;
	}
	

	/**
	 * Load a bitmap from compressed data in asset folder
	 * 
	 * @param imagePath
	 * @return
	 */
	public static Bitmap loadAsset(String imagePath) {
		// Requires init to have run, because appContext is dereferenced outside the caught
		// exceptions; a missing asset or an out-of-memory decode only logs and returns null.
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			is = appContext.getAssets().open(imagePath);
			 bitmap = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			SLog.e(e.getMessage());
		} catch (OutOfMemoryError e) {
			SLog.e(e.getMessage());
		} finally {
			closeQuietly(is);
		}

		return bitmap;
	}

	/**
	 * 从Assets中读取图片，并缩放
	 * @param imagePath 缩放key用图片名
	 * @param scale
	 * @return
	 */
	public static Drawable loadScaledAsset(String imagePath, float scale) {
		// 缓存key为图片路径加缩放比例
		if (AdUtils.appContext == null || TextUtils.isEmpty(imagePath)) {
			return null;
		}
		
		// The cache key is the path with the float appended, e.g. "btn.png" with 1.5f gives
		// "btn.png1.5", so each scale of one image gets its own entry.
		String resKey = imagePath + scale;
		// Cached entries are never removed, and the same Drawable instance is returned to every
		// caller with that key.
		if (drawableCache.containsKey(resKey)) {
			return drawableCache.get(resKey);
		}
		
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			is = appContext.getAssets().open(imagePath);
			
			 bitmap = BitmapFactory.decodeStream(is);
			 
			 // At scale 1 the decoded bitmap is used as is; otherwise, e.g. a 200x100 image at 1.5
			 // becomes 300x150, truncated by the int casts.
			 if (scale!=1 && bitmap!=null) {
				//按比例重新生成Bitmap
			    int bitmapWidth = (int) (bitmap.getWidth() * scale);
			    int bitmapHeight = (int) (bitmap.getHeight() * scale);
			    Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmapHeight, true);
			    // createScaledBitmap can hand back the source bitmap itself, so the original is
			    // recycled only when a new one was made.
			    if(bitmap2!=bitmap){
			    	bitmap.recycle();
			    	bitmap = bitmap2;
			    }
			 }
		} catch (Exception e) {
			SLog.e(e.getMessage());
		} catch (OutOfMemoryError e) {
			SLog.e(e.getMessage());
		} finally {
			closeQuietly(is);
		}

		// Only successful decodes are cached, so a failed load is retried on the next call.
		if(bitmap!=null){
			Drawable drawable = new BitmapDrawable(appContext.getResources(), bitmap);
			drawableCache.put(resKey, drawable);
			return drawable;
		}

		return null;
	}
	
	/**
	 * 将文件转换成Bitmap
	 * @param imgPath
	 */
	public static Bitmap decodeBitmapFile(String imgPath) {
		SLog.d("Utils", "fromFileToBitmap: " + imgPath);
		Bitmap bitmap = null;
		// A missing file returns null without decoding; a failed decode logs and also returns
		// null.
		if (new File(imgPath).exists()) {
			try {
				// opts need to check the image size and base on that adjust the inSampleSize value;
				BitmapFactory.Options opts = computeSampleOptions(imgPath);
				bitmap = BitmapFactory.decodeFile(imgPath, opts);
			} catch (OutOfMemoryError e) {
				SLog.e(e.getMessage());
			} catch (IllegalArgumentException e) {
				SLog.e(e.getMessage());
			}
		}
		return bitmap;
	}
	
	/**
	 * 
	 * 将尺寸按1080P适配到通用尺寸
	 * 
	 **/
	public static int adaptPixel(int pixels1080p){
		// Scales a size given for a 1080-pixel short side to this screen, e.g. 30 on a 720-pixel
		// short side gives 30*720/1080 = 20; it is 0 before init.
		int result = (int)(pixels1080p*Math.min(shortSide, longSide)*1.0f/1080.0f);
		return result;
	}
	
	
	/**
	 * Decodes only the image bounds first, then picks a sample size from the width against the
	 * screen's short side and returns options ready for a full decode.
	 */
	private static BitmapFactory.Options computeSampleOptions(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		// computer image sample size
		int targetSize = AdUtils.shortSide;
		// first decode the image bounds only
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);

		// compute the sample size
		if (opts.outHeight > 0 && opts.outWidth > 0) {
			opts.inSampleSize = 1;
			// Each step adds 1 to the sample size and doubles the target, e.g. width 3000 with
			// shortSide 1080 gives 2 (target 2160), then 3 (target 4320), and stops at 3. If
			// shortSide is 0 the loop never runs.
			while (targetSize > 0 && opts.outWidth > targetSize) {
				opts.inSampleSize++;
				targetSize = targetSize << 1;
			}
		}

		// decode the bitmap
		opts.inJustDecodeBounds = false;
		return opts;
	}

	/**
	 * 以InputStream方式获取URL内容
	 */
	public static InputStream fetchUrl(String url)
	{
		// Returns a stream only for status 200; any other status or an exception shuts the client
		// down and yields null.
		int status = 500;
		InputStream instream = null;
		final DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = httpClient.execute(httpGet);
			status = response.getStatusLine().getStatusCode();
			if (status == 200) {
				// The connection manager is shut down when the wrapped stream is closed, so the
				// caller must close the returned stream to release the connection.
				instream = new FilterInputStream(response.getEntity().getContent()) {
					@Override
					public void close() throws IOException {
						try {
							super.close();
						} finally {
							httpClient.getConnectionManager().shutdown();
						}
					}
				};
			} else {
				httpClient.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			SLog.e(e.getMessage());
			httpClient.getConnectionManager().shutdown();
		}

		return instream;
	}
	
	/**
	 * Closes a stream that may be null; a failure to close is only logged.
	 */
	static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			SLog.e(e.getMessage());
		}
	}

	/**
	 * 以文本方式获取URL内容
	 */
	public static String fetchText(String url)
	{
		// Lines are joined without their line breaks, and bytes are read in the platform's default
		// charset.
		InputStream is = fetchUrl(url);
		if(is!=null){
			try{
				InputStreamReader r = new InputStreamReader(is);
				StringBuilder builder = new StringBuilder();
				BufferedReader reader = new BufferedReader(r);
				String line;
				line = reader.readLine();
				while(line!=null){
					builder.append(line);
					line = reader.readLine();
				}
				return builder.toString();
			}catch (IOException e) {
				SLog.e(e.getMessage());
			}finally {
				closeQuietly(is);
			}
		}
		return null;
	}
	
	/**
	 * 判断字符串是否为数字
	 * @param str
	 * @return
	 */
	public static boolean isNumeric(String str) {
		// The pattern must match the whole string, so only non-empty runs of ASCII digits pass:
		// "123" is true, "-1" and "1.5" are false.
		if(str == null || "".equals(str))
			return false;
		Pattern pattern = Pattern.compile("[0-9]*");

		return pattern.matcher(str).matches();
	}
	
	public static boolean isEmptyCollection(Collection<?> collection){
		return null == collection || collection.size() == 0;
	}
	
	/**
	 * md5编码
	 * @param data String
	 * @return 加密后的结果
	 */
	public static String md5(String data) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.reset();
			// getBytes uses the platform's default charset, so non-ASCII input can hash
			// differently across devices.
			md.update(data.getBytes());
			byte[] digest = md.digest();
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Each byte becomes two lowercase hex digits, padded with a leading zero below 16,
				// giving 32 characters.
				int unsigned = ((int) b) & 0xFF; // conver the unsigned byte
													// into int
				if (unsigned < 16) {
					sb.append("0" + Integer.toHexString(unsigned)).append("");
				} else {
					sb.append(Integer.toHexString(unsigned)).append("");
				}
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			SLog.e("Md5 encode failed! " + e.getMessage());
			// Returns the literal "error" instead of a hash when MD5 is unavailable.
			return "error";
		}
	}
	
	/**
	 * 从URL中提取一个参数
	 * 
	 * @param urlStr
	 * @param name
	 * @return
	 */
	public static String getQueryParam(String urlStr, String name){
		if(TextUtils.isEmpty(urlStr) || TextUtils.isEmpty(name)){
			return null;
		}

		//把URL的请求参数部分拆分为单个参数
		int idx = urlStr.indexOf("?");
		// Without a "?", the whole string is treated as the parameter list.
		String paramStr = (idx<0||urlStr.length()<=idx)?urlStr:urlStr.substring(idx+1);
		String kvStr[] = paramStr.split("&");
		for(String kv:kvStr){
			//拆分参数键值对
			String p[] = kv.split("=");

			//检查键值对的正确性
			if(p.length!=2 || p[0]==null || !(p[0].equals(name) || p[0].endsWith(";" + name))){
				continue;
			}

			return p[1];
		}
		
		return null;
	}
	
	/**
	 * 将InputStream的内容读取为String
	 */
	public static String readStream(InputStream in) throws IOException
	{
	    // Reads to end of stream and decodes as UTF-8; the input stream is not closed here.
	    ByteArrayOutputStream os = new ByteArrayOutputStream();
	    byte[] buffer = new byte[4096];
	    int length;

	    while((length = in.read(buffer, 0, buffer.length))!=-1){
	        os.write(buffer, 0, length);
	    }

	    String s = null;

	        s = new String(os.toByteArray(), "UTF-8");

		return s;
	}
	
	
	/**
	 * 将流写入文件
	 * @param is
	 * @param filePath
	 * @return
	 */
	public static File saveStreamToFile(InputStream is, String filePath) {

		// Overwrites any existing file. The input stream is left open for the caller, and any
		// Throwable during the copy gives null.
		if(TextUtils.isEmpty(filePath)) return null;

		File file = new File(filePath);
		FileOutputStream fos = null;
		int n = 0;
		byte[] R_BUFF = new byte[1024 * 8];
		try {
			fos = new FileOutputStream(file);
			while( (n = is.read(R_BUFF, 0, R_BUFF.length)) != -1) {
				fos.write(R_BUFF, 0, n);
			}
			
			fos.flush();
			return file;
		} catch (Throwable e) {
			SLog.e(e.getMessage());
		} finally {
			try {
				if (null != fos) {
					fos.close();
				}
			} catch (IOException e) {
				SLog.e(e.getMessage());
			}
		}
		
		return null;
	}
	
	/**
	 * 将String使用UTF-7编码转为InputStream
	 */
	public static InputStream toUtf7Stream(String s) throws UnsupportedEncodingException
	{
		// Throws UnsupportedEncodingException on runtimes without a UTF-7 charset.
		return new ByteArrayInputStream(s.getBytes("UTF-7"));
	}
	
	
	/**
	 * 判断url是否匹配拦截列表
	 * @param urlStr
	 * @return url为空时返回true；无规则时返回false；匹配到规则时返回开关值的反值，否则返回开关值
	 */
	public static final boolean matchesFilter(String urlStr) {
		
		if(TextUtils.isEmpty(urlStr)){
			return true;
		}

		boolean isFiltered;
		
		List<String> ruleList;
		// The match result depends on the intercept switch: a matching rule returns its negation
		// and no match returns it unchanged.
		ruleList = UserSession.getInstance().getInterceptList();
		isFiltered = UserSession.getInstance().isInterceptEnabled();
		
		//无拦截规则
		if (ruleList == null || ruleList.size() == 0) {
			return false;
		}
		
		//正则匹配
		Iterator<String> it = ruleList.iterator();
		if(it == null) return false;
		while(it.hasNext()){
			String rule = it.next();
			if(TextUtils.isEmpty(rule)){
				continue;
			}

			try {
				// String.matches requires the regex to match the entire URL, not just part of it.
				if(urlStr.matches(rule)){
					return !isFiltered;
				}
			} catch (PatternSyntaxException e) {
				// An invalid regex is removed through the iterator from the list returned by
				// getInterceptList.
				it.remove();//删除无效的正则规则
			}
		}
		
		return isFiltered;
	}
	
	
	/**
	 * 拼接设备信息请求参数串，并经DesUtil.encrypt处理后返回
	 * @param userId
	 * @return
	 */
	public static String buildQueryString(String userId){
		Map<String,String> deviceMap = DeviceInfo.getDeviceInfoMap();
		if(!TextUtils.isEmpty(userId)){
			// Adds the user id to the map returned by DeviceInfo under the "requestid" key.
			deviceMap.put("requestid", userId);
		}
		
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String,String> entry : deviceMap.entrySet()) {
			String value;
			try {
				if (entry != null && !TextUtils.isEmpty(entry.getValue())) {
					// URLEncoder turns spaces into "+", which is rewritten to "%20", e.g. "a b"
					// becomes "a%20b"; an empty value or an encoding failure gives an empty value.
					value = URLEncoder.encode(entry.getValue(), "UTF-8")
							.replace("+", "%20");
				} else {
					value = "";
				}
			} catch (Exception e) {
				value = "";
			}
			query.append(entry.getKey()).append("=").append(value).append("&");
		}
		// Removes the trailing "&" left by the loop; an empty map gives an empty string before
		// encryption.
		if (query.length() > 0) {
			query.deleteCharAt(query.length() - 1);
		}
		
		return DesUtil.encrypt(query.toString());
	}

	/**
	 * 输出不会被关闭的错误
	 * @param msg
	 */
	public static void logError(String msg, Throwable tr){
	    System.err.println("TENCENT_AD_UNIGNOREABLE_LOG:" + msg);
	    if(tr!=null){
	    	tr.printStackTrace();
	    }
	    // In debug builds the error is raised as a RuntimeException after printing, so callers
	    // fail fast there.
	    if(SLog.isDebug()){
	    	throw new RuntimeException( "TENCENT_AD_UNIGNOREABLE_LOG:" + msg );
	    }
	}
	
	/**
	 * 获取通用唯一识别码
	 */
	public static String getUUID(){
	    try{
	        return UUID.randomUUID().toString();
	    }catch(Throwable tr){
	        // Used only if random UUID generation throws; it combines time, IMEI and a random
	        // number.
	        return System.currentTimeMillis()+"_"+DeviceInfo.getImei()+"_"+String.valueOf(Math.random());
	    }
	}
	
	/**
	 * 判断是否是http地址
	 * @param url
	 * @return
	 */
	public static final boolean isHttpUrl(String url)
	{
		return url != null && (url.startsWith("http://") || url.startsWith("https://"));
	}
	
	/**
	 * 获取数据
	 *
	 * @param key 名称
	 * @return 相应的值，如果key所对应的值不存在 则返回defaultVal
	 */
	public static final String getPref(String key, String defaultVal) {
		// Needs init first; values live in a private preferences file shared by getPref and
		// putPref.
		SharedPreferences sharedPreferences = appContext.getSharedPreferences("ads.utility.Utils", Context.MODE_PRIVATE);
		return sharedPreferences.getString(key, defaultVal);
	}

	 /**
	 * 存储数据
	 *
	 * @param key 名称
	 * @param value 值
	 */
	public static final void putPref(String key, String value) {
		SharedPreferences sharedPreferences = appContext.getSharedPreferences("ads.utility.Utils", Context.MODE_PRIVATE);
		// commit writes synchronously, so this blocks the calling thread until the file is
		// written.
		sharedPreferences.edit().putString(key, value).commit();//同步写文件
    }
	
	/**
	 * 显示Toast
	 * 
	 * @param msg 要显示的文字
	 */
	public static final void showToast(String msg) {
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		
		// Needs init first, as appContext is passed directly to Toast.
		Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
	}
	
}
