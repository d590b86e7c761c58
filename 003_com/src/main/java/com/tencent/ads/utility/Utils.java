/*
 * Static helpers for an ad SDK. initParams stores the application context and screen metrics in
 * static fields, and later calls rely on them: asset drawables, dip/px conversion, preferences,
 * toasts and getSp all need it to have run first. Asset images are decoded either from the app's
 * own assets or from an extra asset path taken from AppAdConfig, and scaled drawables are memoised
 * per path and scale. Other helpers cover URL query lookup, regex intercept checks against the
 * list in AdStore, and packing the SystemUtil user or device maps into an encoded query string
 * that is passed to EncryptUtil.
 */
package com.tencent.ads.utility;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.tencent.ads.data.AdParam;
import com.tencent.ads.service.AdStore;
import com.tencent.ads.service.AppAdConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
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

public class Utils {

    private static final String TAG = "Utils";
    
    /**
     * Keyed by path followed by scale. Entries are never removed, so each cached Drawable and its
     * bitmap stay alive for the life of the process.
     */
    private final static HashMap<String, Drawable> CACHE = new HashMap<String, Drawable>();
    
    /**
     * Set only by initParams. The preference helpers and shortToast use it without a null check,
     * so they need initParams to have run first.
     */
    public static Context CONTEXT;
    
    /**
     * sWidth holds the shorter screen side and sHeight the longer one, so both are the same in
     * portrait and landscape.
     */
    public static int sWidth;
    public static int sHeight;
    public static float sDensity;
    public static float sXDpi;
    public static float syDpi;
    public static float sDpi;
    public static String cType;
    
    /**
     * Only the first call with a non-null context has any effect. Later calls return at once, even
     * if the screen metrics have changed.
     */
    public static void initParams(Context context){
        if(context == null) return;
        if(Utils.CONTEXT != null) return;
        Utils.CONTEXT = context.getApplicationContext();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        Utils.sWidth = Math.min(dm.heightPixels, dm.widthPixels);
        Utils.sHeight = Math.max(dm.heightPixels, dm.widthPixels);
        // Rounds to two decimals, e.g. density 2.625 gives round(262.5)=263, which becomes 2.63f.
        Utils.sDensity = Math.round(dm.density*100)/100.0f;
        Utils.sDpi = dm.densityDpi;
        Utils.sXDpi = dm.xdpi;
        Utils.syDpi = dm.ydpi;
    }

    private static final String PREFERNCE_NAME = "ads.utility.Utils";
    
    /**
     * When AppAdConfig gives an asset path, a fresh AssetManager is built by reflection and that
     * path is added only if it exists on disk; otherwise the context's own assets are used. Any
     * open or decode failure, including OutOfMemoryError, is logged and yields null.
     */
    public static Bitmap bitmapFromAssets(Context context, String assetName) {
        AssetManager assets = null;
        Bitmap result = null;
        String path = null;

        path = AppAdConfig.getInstance().getAssetsPath();

        if (path == null) {
            assets = context.getAssets();
        }else {
            try {
                assets = AssetManager.class.newInstance();
                File file = new File( path);
                if (file.exists()){
                	AssetManager.class.getMethod("addAssetPath", new Class[]{String.class}).invoke(assets, new Object[]{path});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (assets != null) {
            InputStream is = null;
            try {
                is = assets.open(assetName);
                result = BitmapFactory.decodeStream(is);
            } catch (IOException e) {
                SLog.e(e.getMessage());
            }catch(OutOfMemoryError e){
                SLog.e(e.getMessage());
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        SLog.e(e.getMessage());
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * Returns null when initParams has not run or the path is empty. Failed loads are not cached,
     * so a later call tries again.
     */
    public static Drawable drawableFromAssets(String path, float scale){
        if(Utils.CONTEXT == null) return null;
        if(TextUtils.isEmpty(path)) return null;
        // Float concatenation builds the key, e.g. "ad/close.png" with 1.5f gives
        // "ad/close.png1.5", so each scale has its own cache entry.
        String key = path + scale;
        if(Utils.CACHE.containsKey(key)){
            return Utils.CACHE.get(key);
        }
        Bitmap bitmap = null;
        bitmap = Utils.bitmapFromAssets(Utils.CONTEXT, path);
        try{
            if(scale != 1){
                if(bitmap != null){
                    // Truncates toward zero, e.g. a height of 101 at scale 1.5 gives 151.5, which
                    // becomes 151.
                    int destH = (int) (bitmap.getHeight()*scale);
                    int destW = (int) (bitmap.getWidth()*scale);
                    Bitmap result = Bitmap.createScaledBitmap(bitmap, destW, destH, true);
                    // createScaledBitmap may return the same bitmap, so the source is recycled
                    // only when a distinct copy was made.
                    if(result != bitmap){
                        bitmap.recycle();
                        bitmap = result;
                    }
                }
            }
        }catch (Exception e) {
            SLog.e(e.getMessage());
        }catch (OutOfMemoryError e) {
            SLog.e(e.getMessage());
        }
        if(bitmap != null){
        	@SuppressWarnings("deprecation")
			Drawable drawable = new BitmapDrawable(Utils.CONTEXT.getResources(), bitmap);
            Utils.CACHE.put(key, drawable);
            return drawable;
        }else{
            return null;
        }
    }
    
    private static final String ERROR = "TENCENT_AD_UNIGNOREABLE_LOG:";
    /**
     * Always prints to stderr with the prefix. Only when SLog reports debug mode is the error
     * rethrown as a RuntimeException; otherwise the method returns normally.
     */
    public static void unignoreableException(String error, Throwable e){
        System.err.println(ERROR+error);
        if(e != null) e.printStackTrace();
        if(SLog.isDebug()){
        	throw new RuntimeException(ERROR+error);
        }
    }

    public static String parseImageExtension(String url) {
        String extension = url.substring(url.lastIndexOf(".")); // .png .jpg
        return extension;
    }
    
    /**
     * Integer division by 86,400,000 gives the UTC day number of a non-negative epoch time, so the
     * test uses UTC days, not local ones. For example, 86,399,999 and 86,400,000 differ by 1 ms
     * but fall on days 0 and 1, so the result is false.
     */
    public static boolean isSameDay(long time1, long time2){
        long diff = Math.abs(time1-time2);
        if(diff>=24*60*60*1000){
            return false;
        }
        if(time1/(24*60*60*1000) != time2/(24*60*60*1000)){
            return false;
        }
        return true;
    }
    
    public static boolean isNumeric(String str) { 
        // Empty input is rejected here because "[0-9]*" would also match an empty string.
        if(str == null || "".equals(str)){
            return false;
        }
        // Matches only ASCII digits, with no sign or decimal point: "007" is true and "-1" is
        // false.
        Pattern pattern = Pattern.compile("[0-9]*"); 
        return pattern.matcher(str).matches(); 
    }
    
    public static boolean isEmpty(Collection<?> collection) {
        return (collection == null || collection.size() == 0);
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return (map == null || map.size() == 0);
    }
    
    public static boolean isEmpty(Object[] array) {
        return (array == null || array.length == 0);
    }
    
    /**
     * Hashes the bytes of the platform default charset into 32 lowercase hex digits. If MD5 is
     * unavailable, the literal string "error" is returned.
     */
    public static String toMd5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(s.getBytes());
            byte[] md5 = digest.digest();
            return toHexString(md5, "");
        } catch (NoSuchAlgorithmException ex) {
            SLog.e("Md5 encode failed! " + ex.getMessage());
        }
        return "error";
    }
    
    
    /**
     * Each byte is masked to 0..255 and padded to two lowercase digits. The separator follows
     * every byte, including the last, e.g. {0x0A,(byte)0xFF} with ":" gives "0a:ff:".
     */
    public static String toHexString(byte[] b, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            if ((b[i] & 0XFF) < 0X10){
                sb.append("0" + Integer.toHexString(0xFF & b[i])).append(separator);
            }else{
                sb.append(Integer.toHexString(0xFF & b[i])).append(separator);
            }
        }
        return sb.toString();
    }
    
    public static InputStream string2InputStream(String str)
            throws UnsupportedEncodingException {
        // Characters above U+00FF cannot be encoded in ISO-8859-1 and become '?' bytes.
        ByteArrayInputStream stream = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
        return stream;
    }

    public static InputStream string2InputStreamUtf(String str)
            throws UnsupportedEncodingException {
        ByteArrayInputStream stream = new ByteArrayInputStream(str.getBytes("utf-8"));
        return stream;
    }
    
    
    /**
     * 原理：去url link 中寻找相应的key，从其value中读取相应参数
     * 例子：可以用getValueFromLink(src,"bosskey")来从src中获取到bosskey的值
     * 
     * @method getValueFromLink 
     * @param url
     * @param key
     * @return String
     */
    public static String getValueFromLink(String url, String key) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return null;
        }

        // 去除?字符，一般情况下，link中的别的参数是以一个?开头的
        int questionMarkIndex = url.indexOf("?");
        if (questionMarkIndex >= 0 && url.length() > questionMarkIndex) {
            url = url.substring(questionMarkIndex + 1);
        }

        String[] params = url.split("&");
        for (String param : params) {
            String[] arr = param.split("=");
            // The name must be key itself, or end with ";" and key as after an "&amp;", so
            // "xbosskey=1" does not satisfy "bosskey"; the first such pair wins. Pairs with no
            // value or a second "=" are skipped. Values are returned undecoded.
            if (arr.length == 2 && arr[0] != null && (arr[0].equals(key) || arr[0].endsWith(";" + key))) {
                return arr[1];
            }
        }
        return null;
    }
    
 // 将一个InputStream转为String    
    public static String inputStream2String(InputStream is) throws IOException {    
        // Reads to end of stream in 4 KB chunks and decodes the bytes as UTF-8. The stream is not
        // closed here, so the caller still owns it.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();    
        int i = -1;    
        byte[] b = new byte[4096];    
        while ((i = is.read(b, 0, b.length)) != -1) {    
            baos.write(b, 0, i);    
        }    
        return new String(baos.toByteArray(), "UTF-8");    
    }
    
    public static String nonNullString(String str) {
    	if (str == null) {
    		return "";
    	}
    	return str;
    }
    
    /**
     * Empty input always counts as intercepted. With no patterns, the result is false in both
     * modes. Otherwise, a pattern that matches the whole string gives true in blacklist mode and
     * false in whitelist mode, and finding no match gives the opposite.
     */
    public static boolean isIntercepted(String str){
    	if(TextUtils.isEmpty(str)){
    		return true;
		}
    	List<String> list = AdStore.getInstance().getInterceptList();
    	boolean isWhiteList = AdStore.getInstance().isWhiteList();
    	if(list == null || list.size() == 0){
    		return false;
    	}
    	Iterator<String> it = list.iterator(); 
    	if(it == null){
    		return false;
    	}
    	while(it.hasNext()){
    		String pattern = it.next();
    		if(TextUtils.isEmpty(pattern)){
    			continue;
    		}
    		try {
    			if(str.matches(pattern)){
    				return !isWhiteList;
    			}
			} catch (PatternSyntaxException e) {
				//格式有问题，删除
				it.remove();
			}
    		
    	}
    	return isWhiteList;
    }
    
    
    public static String getUserData(){
        return getUserData(null);
    }
    
    /**
     * Only refer 1 has a type; any other value gives an empty string.
     */
    public static String getAdType(int refer){
        switch(refer){
        case 1: return AdParam.AD_TYPE_LOADING_VALUE;
        default: return "";
        }
    }
    
    public static String getAdType(int refer ,boolean hasSponsorAd){
        switch(refer){
        // When hasSponsorAd is true the plain loading value is returned; when false, "_" and the
        // sponsor value are appended to it.
        case 1: return hasSponsorAd? AdParam.AD_TYPE_LOADING_VALUE : AdParam.AD_TYPE_LOADING_VALUE+"_"+AdParam.AD_TYPE_SPONSOR_VALUE;
        default: return getAdType(refer);
        }
    }
    
    public static String getDeviceInfo(){
        return getEncryptData(SystemUtil.getDeviceMap());
    }
    
    /**
     * The requestid entry is put into the map SystemUtil.getUserMap returned before it is encoded.
     */
    public static String getUserData(String requestId){
        Map<String, String> params = SystemUtil.getUserMap();
        if(!TextUtils.isEmpty(requestId)){
            params.put("requestid", requestId);
        }
        return getEncryptData(params);
    }

    /**
     * Builds "key=value&..." in the map's iteration order and drops the trailing '&'. Keys are not
     * encoded, and null or empty values give "key=". For example, {"os":"a b"} gives "os=a%20b".
     * Encoding failures leave the value empty.
     */
    public static String getEncryptData(Map<String, String> params){
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String value = "";
            try {
                if(entry != null && !TextUtils.isEmpty(entry.getValue())){
                    // URLEncoder用"+"表示空格，这里替换为%20
                    value = URLEncoder.encode(entry.getValue(), "UTF-8")
                    .replace("+", "%20");
                }
            } catch (Exception e) {
            }
            sb.append(entry.getKey()).append("=").append(value)
                    .append("&");
        }
        if(sb.length() > 0){
            sb.deleteCharAt(sb.length()-1);
        }

        return EncryptUtil.encryptUserData(sb.toString());
    }
    
    /**
     * The fallback joins the current time, the IMEI and a random double with underscores.
     */
    public static String getUUID(){
        String uuid = null;
        try {
            uuid = UUID.randomUUID().toString();
        } catch (Throwable e) {
            uuid = System.currentTimeMillis() + "_" + SystemUtil.getImei() + "_" + String.valueOf(Math.random());
        }
        return uuid;
    }
    
    public static boolean isHttpUrl(String url){
        if(url != null && (url.startsWith("http://") || url.startsWith("https://"))){
            return true;
        }else{
            return false;
        }
    }
    
    /**
     * Returns null before initParams has run, whereas getPreference and putPreference would throw
     * NullPointerException in that case.
     */
    public static SharedPreferences getSp(String fileName, int mode) {
        if(CONTEXT != null){
            return CONTEXT.getSharedPreferences(fileName, mode);
        }
        return null;
    }
    
    public static String getPreference(String key, String defaultValue) {
        return CONTEXT.getSharedPreferences(PREFERNCE_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
    
    public static void putPreference(String key, String value) {
        // commit writes synchronously on the calling thread and returns only after the write
        // finishes.
        CONTEXT.getSharedPreferences(PREFERNCE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static long getPreference(String key, long defaultValue) {
        return CONTEXT.getSharedPreferences(PREFERNCE_NAME, Context.MODE_PRIVATE).getLong(key, defaultValue);
    }
    
    public static void putPreference(String key, long value) {
        CONTEXT.getSharedPreferences(PREFERNCE_NAME, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
    }

    public static void shortToast(String str) {
        if(TextUtils.isEmpty(str)) return;
        // Toast needs a thread with a Looper, normally the main thread.
        Toast.makeText(CONTEXT, str, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * 可以删除文件夹或文件
     * @param file
     */
    public static void deleteFile(File file) {
        // Deletes depth-first, because File.delete fails on a directory that is not empty.
        // listFiles returns null on an I/O error, and delete results are ignored, so some entries
        // may remain.
        if (file.exists()) { 
            if (file.isFile()) { 
                file.delete(); 
            }else if (file.isDirectory()) { 
                File files[] = file.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) { 
                        deleteFile(files[i]); 
                    } 
                }
                file.delete(); 
            } 
        }
    }

    public static int px2dip(int pixValue) {
        // Adding 0.5 before the int cast rounds to nearest, e.g. 100 px at density 3 gives 33.83,
        // which becomes 33. Before initParams sDensity is 0, so the division gives Infinity, which
        // casts to Integer.MAX_VALUE.
        return (int) (pixValue / Utils.sDensity + 0.5f);
    }
    
    public static int dip2px(int dipValue) {
        // For example, 10 dp at density 2.63 gives 26.8, which becomes 26. Returns 0 until
        // initParams sets sDensity.
        return (int) (dipValue * Utils.sDensity + 0.5f);
    }
    
    public static String getStackTraceAsString(Throwable t) {  
        StringWriter sw = new StringWriter();  
        PrintWriter pw = new PrintWriter(sw);  
        t.printStackTrace(pw);  
        String result = sw.toString();  
        pw.close();  
        return result;  
    }
    
    /**
     * 从view中获取到activity对象
     * 
     * @param view
     * @return
     */
    public static Activity getActivity(View view) {
        Activity activity = null;
        // When the root context is the internal DecorContext, its private mPhoneWindow field is
        // read by reflection and the window's getContext() is cast to Activity. Any failure,
        // including a ClassCastException for a non-Activity context, is logged and yields null.
        if (view.getRootView().getContext().getClass().getName().contains("com.android.internal.policy.DecorContext")) {// contextThemeWrapper
            try {
				Field field;
				field = view.getRootView().getContext().getClass().getDeclaredField("mPhoneWindow");
				field.setAccessible(true);
				Object obj = field.get(view.getRootView().getContext());
				
				activity = (Activity) obj.getClass().getMethod("getContext").invoke(obj);
			} catch (Exception e) {
				SLog.e(TAG, e);
			}
        } else {// Activity
            try {
                activity = (Activity) view.getRootView().getContext();
            } catch (Exception e) {
                SLog.e(TAG, e);
            }
        }
        return activity;
    }
    
    
}
