/*
 * Sends the ad SDK's HTTP traffic with HttpURLConnection: XML ad fetches by GET with retries,
 * report pings by GET or JSON POST, and a config fetch whose XML body is checked against an MD5
 * header before parsing. createUrl builds the query string that httpGetXml and doPing send. Every
 * method catches its own errors and signals failure by returning null or false instead of
 * throwing. The two XML readers turn off external entity resolution before parsing, and
 * getXmlConfig writes the soid and version response headers into the shared AdConfig singleton.
 */
package com.tencent.ads.network;

import android.text.TextUtils;

import com.tencent.ads.data.AdHttpRequest;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdReporter;
import com.tencent.ads.service.AdStore;
import com.tencent.ads.service.ReportEvent;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.SystemUtil;
import com.tencent.ads.utility.Utils;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class InternetService {
	private static final String TAG = "InternetService";
	
	private InternetService() {}
	
	/**
	 * 通过http接口获取Xml文档，失败时最多重试3次
	 * @param request 请求实体
	 */
	public static org.w3c.dom.Document httpGetXml(AdHttpRequest request) {
		if (request == null) {
			return null;
		}
		
		String url = request.getUrl();
		String ua = request.getUa();
		boolean isNeedRetryParam = request.isNeedRetryParam();
		Document doc = null;
		HttpURLConnection urlConnection = null;
		InputStream is = null;
		URL ru = null;
		int timeout;
		// A request timeout above zero is used as given; otherwise the configured per-request
		// value in seconds is turned into milliseconds and doubled on 3G, e.g. 2.5 s gives 2500
		// ms, or 5000 ms on 3G.
		if (request.getTimeout() > 0) {
			timeout = request.getTimeout();
		} else {
			timeout = (int) (AdConfig.getInstance().getPerTimeout() * 1000);
			if (SystemUtil.is3G()) {
				timeout = timeout * 2;
			}
		}
		boolean going = true;
		int retryCount = 0;
		int tryCount = 3;

		url = createUrl(url, request.getDataMap(), request.isNeedEncryptData(), request.getReqId());
		
		SLog.d(TAG, "httpGetXml url: " + url);
		
		try {
			ru = new URL(url);
			while (going) {
				try {
					// When the request asks for it, retries are marked so the server can tell them
					// apart, e.g. the second retry fetches url + "&rt=2"; the first attempt
					// carries no rt parameter.
					if (retryCount > 0 && isNeedRetryParam) {
						String retryUrl = url + "&rt=" + retryCount;
						ru = new URL(retryUrl);
					}
					urlConnection = (HttpURLConnection) ru.openConnection();
					urlConnection.setInstanceFollowRedirects(true);
					if (!TextUtils.isEmpty(ua)) {
						// The caller's UA string is appended directly to the platform's default
						// agent, with no separator added.
						urlConnection.setRequestProperty("User-Agent", System.getProperty("http.agent") + ua);
					}
					urlConnection.setRequestMethod("GET");
					urlConnection.setRequestProperty("Accept", "application/xml");
					urlConnection.setConnectTimeout(timeout);
					urlConnection.setReadTimeout(timeout);
					is = urlConnection.getInputStream();
					going = false;
				} catch (Throwable e) {
					// Any failure, including a timeout, is retried until retryCount reaches 3;
					// after that the loop ends with is still null.
					if (retryCount < tryCount) {
						retryCount++;
						continue;
					}
					going = false;
				}
			}
			// 解析xml
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 禁止解析外部实体
			try {
				// Turning off external general and parameter entities keeps the parser from
				// fetching entity references named in a DOCTYPE; a parser that rejects these
				// features is used as it is.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Throwable ignored) {
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			if (is != null) {
				doc = builder.parse(is);
			} 
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return doc;
	}
	
	/**
	 * 汇报上报事件
	 * @param event 上报事件实体
	 */
	public static boolean doPing(ReportEvent event) {
		if (event == null) {
			return false;
		}
		SLog.d(TAG, "start ping, url:" + event.getUrl());
        if (!TextUtils.isEmpty(event.getJson())) {
            return doPostPing(event.getUrl(), event.getJson());
        }
        String url = createUrl(event.getUrl(), event.getData(), event.isNeedEncryptData(), event.reqId);
        boolean result = doGetPing(url);
        if (!result) {
            // On a failed GET the event's URL is replaced by the fully built one, so the event
            // afterwards holds the exact URL that was tried.
            event.setUrl(url);
            return false;
        }
		return true;
	}
	
	/**
	 * 汇报上报事件(get方式)
	 * @param url 上报链接
	 */
	public static boolean doGetPing(String url) {
		if (!SystemUtil.isNetworkAvailable()) {
			return false;
		}
		boolean ret = false;
		int timeout = 30000;
		HttpURLConnection urlConnection = null;
		try {
			URL ru = new URL(url);
			urlConnection = (HttpURLConnection) ru.openConnection();
			urlConnection.setInstanceFollowRedirects(true);
			urlConnection.setRequestMethod("GET");
			urlConnection.setConnectTimeout(timeout);
			urlConnection.setReadTimeout(timeout);
			int errorCode = urlConnection.getResponseCode();
			
			// getResponseCode returns -1 for a response that is not valid HTTP, so only codes 0 to
			// 399 count as success; redirects are followed first.
			if (errorCode > -1 && errorCode < 400) {
				ret = true;
			}
			SLog.d(TAG, "ping " + url + (ret ? " succeed" : " failed"));
		} catch (Throwable e) {
			e.printStackTrace();
			SLog.d(TAG, "ping " + url + " failed");
			ret = false;
		} finally {
			try {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * 汇报上报事件(post方式): 登陆态/ json的 接口上报
	 */
	public static boolean doPostPing(String url, String paramJson) {
		SLog.d(TAG, "doPostPing: " + paramJson);
		if (!SystemUtil.isNetworkAvailable()) {
			return false;
		}
		boolean ret = false;
		int timeout = 30000;
		HttpURLConnection urlConnection = null;
		DataOutputStream wr = null;

		try {
            URL ru = new URL(url);
            urlConnection = (HttpURLConnection) ru.openConnection();
            urlConnection.setInstanceFollowRedirects(true);
            
            String loginCookie = AdStore.getInstance().getLoginCookie();
            if (!TextUtils.isEmpty(loginCookie)) {
            	urlConnection.setRequestProperty("Cookie", loginCookie);
            }

            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setConnectTimeout(timeout);
            urlConnection.setReadTimeout(timeout);
            urlConnection.setUseCaches(false);
            urlConnection.setDoOutput(true);
            
            wr = new DataOutputStream(urlConnection.getOutputStream());
            wr.write(paramJson.getBytes("UTF-8"));
            urlConnection.connect();
            int errorCode = urlConnection.getResponseCode();
            if (errorCode > -1 && errorCode < 400) {
                ret = true;
            }
            SLog.d(TAG, "ping " + url + paramJson + (ret ? " succeed" : " failed"));
		} catch (Throwable e) {
			e.printStackTrace();
			SLog.d(TAG, "ping " + url + paramJson + " failed");
			ret = false;
		} finally {
			try {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				if (wr != null) {
					wr.close();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * 构造url
	 */
	public static String createUrl(String url, Map<String, String> params, boolean isNeedEncryptData, String reqId) {
		if (url == null || params == null) {
			return url;
		}
        if (params != null && url != null) {
        	// For one specific ad host the "ty" entry is removed from the caller's map itself, so
        	// the caller sees the change too.
        	if (url.contains("livep.l.qq.com") && params.containsKey("ty")) {
        		params.remove("ty");
        	}
        }
        if (!url.contains("?")) {
			url += "?";
		}
		if (!url.endsWith("?") && !url.endsWith("&")) {
			url += "&";
		}
		String key = "";
		String value = "";
		String newUrl = "";
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e == null) {
					continue;
				}
				key = e.getKey();
				try {
					if (e.getValue() == null) {
						value = "";
					} else {
						// URLEncoder uses form encoding, where a space becomes "+"; swapping that
						// for "%20" gives plain URL encoding. A null value or a failed encoding
						// yields an empty value.
						value = URLEncoder.encode(e.getValue(), "UTF-8").replace("+", "%20");
					}
				} catch (Exception ex) {
					value = "";
				}
				// A key already in the URL as "&key=" or "?key=" is skipped, so values already in
				// the URL win over the map.
				if (!url.contains("&" + key + "=") && !url.contains("?" + key + "=")) {
					newUrl += key + "=" + value + "&";
				}
			}
		} catch (Exception e) {
			
		}
		newUrl = url + newUrl;
		if (isNeedEncryptData) {
			String enValue = "";
			try {
				enValue = URLEncoder.encode(Utils.getUserData(reqId), "UTF-8").replace("+", "%20");
			} catch (Exception ex) {}
			// The user-data blob is added last as data=...; if encoding fails it is sent as an
			// empty "data=".
			newUrl += "data="+enValue;
		}
		SLog.v(TAG, "createUrl-->" + newUrl);
		// Drops the "&" left after the last pair, so a URL with no pairs and no data keeps its
		// trailing "?".
		if (newUrl.endsWith("&")) {
			newUrl = newUrl.substring(0, newUrl.length() - 1);
		}
		return newUrl;
	}
	
	/**
	 * 编码URL中的汉字
	 */
	public static String encodeUrl(String strUrl) {
		String ostr = strUrl;
		try {
			URL url = new URL(ostr);
			URI uri = new URI(url.getProtocol(), url.getUserInfo(), url
					.getHost(), url.getPort(), url.getPath(), url.getQuery(), url
					.getRef());
			ostr = uri.toURL().toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ostr;
	}
	
	/**
	 * 从服务端读取配置文件
	 */
	public static Properties getProperties(String url) {
		// A null return means the fetch or load failed, while an empty Properties means the server
		// sent no entries.
		Properties p = new Properties();
		try {
			InputStream in = new URL(url).openStream();
			try {
				p.load(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return p;
	}
	
	/**
	 * Posts sendData as JSON with a 60-second timeout and parses the reply as XML. A bad MD5 is
	 * reported as 401, a socket timeout as 403 and any other failure as 402; in each case null is
	 * returned.
	 */
	public static org.w3c.dom.Document getXmlConfig(String url, String sendData) {
		org.w3c.dom.Document doc = null;
		InputStream inputStream = null;
		String soid = "";
		String sdkXmlIdVersion = "";
		HttpURLConnection urlConnection = null;
	    try {
	    	SLog.d(TAG, "configurl: " + url);
	        URL configurl = new URL(url);
	        urlConnection = (HttpURLConnection) configurl.openConnection();
	        urlConnection.setInstanceFollowRedirects(true);
	        int timeout = 60000;
	        
	        urlConnection.setConnectTimeout(timeout);
			urlConnection.setReadTimeout(timeout);
	        urlConnection.setRequestMethod("POST");
	        urlConnection.setRequestProperty("Content-Type", "application/json");
		    urlConnection.setUseCaches(false);
		    urlConnection.setDoOutput(true);
		    
		    DataOutputStream wr = new DataOutputStream (urlConnection.getOutputStream ());
		    try {
		        wr.write(sendData.getBytes("UTF-8"));
		    } finally {
		        wr.close();
		    }
		    
		    urlConnection.connect();
		    
		    String md5Server = urlConnection.getHeaderField("sdk-xml-check");
		    soid = urlConnection.getHeaderField("soid");
		    // 保存返回的soid值
		    AdConfig.getInstance().setSoid(soid);
		    
		    sdkXmlIdVersion = urlConnection.getHeaderField("sdk-xml-id-version");
		    AdConfig.getInstance().setVersion(sdkXmlIdVersion);
		    
		    String xmlReponse = Utils.inputStream2String(urlConnection.getInputStream());
		    SLog.d(TAG, "config xml: " + xmlReponse);
		    
		    String md5Local = Utils.toMd5(xmlReponse);
		    // A missing "sdk-xml-check" header is null, which never matches, so the reply is then
		    // rejected the same way as a wrong checksum.
		    if (!md5Local.equalsIgnoreCase(md5Server)) {
		    	AdReporter.reportError(soid, 401);
		    	return null;
			}
		    inputStream = Utils.string2InputStreamUtf(xmlReponse);
			// 解析xml
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 禁止解析外部实体
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Throwable ignored) {
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			if (inputStream != null) {
				SLog.d(TAG, "get config xml succeed.");
				doc = builder.parse(inputStream);
			} 
	    } catch (SocketTimeoutException e) {
	    	AdReporter.reportError(soid, 403);
		} catch (Throwable e) {
	    	AdReporter.reportError(soid, 402);
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return doc;
	}
	
}
