/*
 * Network helpers for the player: string parsing of responses and query strings, host-to-IP
 * resolution, and POST requests over one lazily built AsyncHttpClient. The client is created once
 * under a lock and runs its work on ThreadPools.executor. For HTTPS it uses a trust store holding
 * only the PEM certificate embedded here, with strict hostname checks. sendRequest sends every
 * POST through that client. The parsing helpers and getHostIp catch their own failures, fall back
 * to the input or an empty string, and log through Logger.
 */
package com.tencent.qqlive.mediaplayer.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import org.apache.http.Header;
import org.apache.http.conn.ssl.SSLSocketFactory;

public class NetUtils
{
	/**
	 * Removes a leading "QZOutputJson=" wrapper so only the payload remains; null or unprefixed
	 * input is returned unchanged. Example: "QZOutputJson={...};" becomes "{...};".
	 */
	public static String stripQzOutputJsonPrefix(String paramString)
	{
		String str = "QZOutputJson=";
		if (paramString != null ){
		    if(paramString.startsWith(str)){
    			paramString = paramString.substring(str.length());
		    }
		}
		return paramString;
	}

	public static boolean isSupportedProtocol(String path) {
		if (TextUtils.isEmpty(path))
			return false;
		String[] arr = path.split(":");
		if (arr == null)
			return false;
		String protacol = arr[0];

		return protacol.matches("^((https|http|ftp|rtsp|mms)?)");
	}
	
	/**
	 * PEM-encoded X.509 certificate bytes, installed by getHttpClient as the only entry of the
	 * HTTPS trust store.
	 */
	private static final byte[] certificateBytes = ("-----BEGIN CERTIFICATE-----\n" + 
			"MIIFTTCCBDWgAwIBAgIQYchHr+oEwp3/pb7nAV+JszANBgkqhkiG9w0BAQUFADCB\n" + 
			"vDELMAkGA1UEBhMCVVMxFzAVBgNVBAoTDlZlcmlTaWduLCBJbmMuMR8wHQYDVQQL\n" + 
			"ExZWZXJpU2lnbiBUcnVzdCBOZXR3b3JrMTswOQYDVQQLEzJUZXJtcyBvZiB1c2Ug\n" + 
			"YXQgaHR0cHM6Ly93d3cudmVyaXNpZ24uY29tL3JwYSAoYykxMDE2MDQGA1UEAxMt\n" + 
			"VmVyaVNpZ24gQ2xhc3MgMyBJbnRlcm5hdGlvbmFsIFNlcnZlciBDQSAtIEczMB4X\n" + 
			"DTE0MDcxMDAwMDAwMFoXDTE3MDkwNzIzNTk1OVowgZMxCzAJBgNVBAYTAkNOMRIw\n" + 
			"EAYDVQQIEwlndWFuZ2RvbmcxETAPBgNVBAcUCHNoZW56aGVuMTgwNgYDVQQKFC9U\n" + 
			"ZW5jZW50IFRlY2hub2xvZ3kgICAoU2hlbnpoZW4pIENvbXBhbnkgTGltaXRlZDEM\n" + 
			"MAoGA1UECxQDUiZEMRUwEwYDVQQDFAxncmFwaC5xcS5jb20wggEiMA0GCSqGSIb3\n" + 
			"DQEBAQUAA4IBDwAwggEKAoIBAQDcqw6TelrHCBaDeiS4xlPI1MHbhAyssf43wPoL\n" + 
			"NMR5dXgYr7s91tKqpUDg+V6Hx12S3wrnS/IdUNgo6B0iTncfuqvDcKB9S/AYNWFq\n" + 
			"gJQVd11KIdZUX4pLP7zw80m/i4r/NEQZmw1iZZ2xI+02p075Us9ldQ0ClIFmWNeV\n" + 
			"zef4Aaejlun5TE+XzVeEuodF0dSUvpCK+1CgG5D1EWlgqQWp9v3iw2hfIganCm9j\n" + 
			"NEMrMReBGnJ7rW9/nXk1EEMmFDsDCeuyMrsBggUltFu69V91cuzFyH5ET5fA9ONS\n" + 
			"1erieqLQJRr0Ni5SFq7MUGPkuSbd3OKhgSQzgq2867g/m3IVAgMBAAGjggFwMIIB\n" + 
			"bDAXBgNVHREEEDAOggxncmFwaC5xcS5jb20wCQYDVR0TBAIwADAOBgNVHQ8BAf8E\n" + 
			"BAMCBaAwZQYDVR0gBF4wXDBaBgpghkgBhvhFAQc2MEwwIwYIKwYBBQUHAgEWF2h0\n" + 
			"dHBzOi8vZC5zeW1jYi5jb20vY3BzMCUGCCsGAQUFBwICMBkWF2h0dHBzOi8vZC5z\n" + 
			"eW1jYi5jb20vcnBhMCsGA1UdHwQkMCIwIKAeoByGGmh0dHA6Ly9zZS5zeW1jYi5j\n" + 
			"b20vc2UuY3JsMCgGA1UdJQQhMB8GCCsGAQUFBwMBBggrBgEFBQcDAgYJYIZIAYb4\n" + 
			"QgQBMB8GA1UdIwQYMBaAFNebfNgioBX33a1fzimbWMO8RgC1MFcGCCsGAQUFBwEB\n" + 
			"BEswSTAfBggrBgEFBQcwAYYTaHR0cDovL3NlLnN5bWNkLmNvbTAmBggrBgEFBQcw\n" + 
			"AoYaaHR0cDovL3NlLnN5bWNiLmNvbS9zZS5jcnQwDQYJKoZIhvcNAQEFBQADggEB\n" + 
			"AH9P0mPYDQSXeVe0DPGcaVT1fXcaXC2Fdz9NvHR32u97wfS3PLTLG8I8O80IqYzx\n" + 
			"EmzMiPNH5Lm3bulDwvOJeEMC5goo1tj2erL44cEc0g/Lyav2gpGDD0638gldybLJ\n" + 
			"iGRo+OQxWXMswedduv4bfLSjm3925Z8hRzJO7LXnnL0fHZzXpJD9lJEEG7ZTMx1p\n" + 
			"wPphQIELUvjqMjgmYkdVq940hhigX3M9Hml5McgwtnvCCPjt/KAKzAc/12kyuExG\n" + 
			"RcBWbDsN02geLdkUKl0hdYxjI6cdnSv86z5BlkX/rRlGHNxw52p3InMXjapVqfkA\n" + 
			"Xikoc8/3wcMSWjrnz4v/+Eg=\n" + 
			"-----END CERTIFICATE-----\n").getBytes();

	/**
	 * Built on first use by getHttpClient and reused for every later request.
	 */
	private static AsyncHttpClient httpClient = null;

	/**
	 * Synchronized so that concurrent first calls build exactly one client.
	 */
	private static synchronized AsyncHttpClient getHttpClient() {
		if (httpClient == null) {
		    httpClient = new AsyncHttpClient();
		    // Request work runs on the shared ThreadPools.executor.
		    httpClient.setThreadPool(ThreadPools.executor);	    
		    try {
		        CertificateFactory cf = CertificateFactory.getInstance("X.509");
		        Certificate ca = cf.generateCertificate(new ByteArrayInputStream(
		                certificateBytes));

		        // Create a KeyStore containing our trusted CAs
		        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
		        // A KeyStore must be loaded before entries can be set; a null stream and password
		        // create an empty store.
		        keyStore.load(null, null);
		        keyStore.setCertificateEntry("qq", ca);

		        SSLSocketFactory sslSocketFactory = new SSLSocketFactory(keyStore);
		        // Strict verification requires the requested host name to match the names in the
		        // server's certificate.
		        sslSocketFactory
		                .setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
		        httpClient.setSSLSocketFactory(sslSocketFactory);		        
		    } catch (Exception e) {
		        // If any step fails, the error is logged at warn level. The client is still stored
		        // and returned, keeping its default SSL setup.
		        Logger.printLog("HttpUtils.java", 0, 20, "MediaPlayerMgr", e.toString());
		    }

		}

		return httpClient;
	}
	
	public static void sendRequest(Context context, String url, Header[] headers, RequestParams params, String type, AsyncHttpResponseHandler callback)
	{
		// Always a POST, and type is passed as the body's content type.
		NetUtils.getHttpClient().post(context, url, headers, params, type, callback);
	}
	
	public static String getHostIp(String url) {
		final String tag = "ChangeDomain";
		String hostAddress = "";
		
		if (url == null)
			return hostAddress;

		try 
		{						
			String hostName = Uri.parse(url).getHost();
			
			if(!TextUtils.isEmpty(hostName)) {
				
				InetAddress address = InetAddress.getByName(hostName);
				
				hostAddress = address.getHostAddress();
			}
			
		} catch (java.lang.IllegalStateException e) {
			Logger.logThrowableWithMessage("MediaPlayerMgr", e, "regex parser failed");
		}
		catch (UnknownHostException e) 
		{
			Logger.logThrowableWithMessage("MediaPlayerMgr", e, "Convert IP failed");
		}
		catch (Exception e) 
		{
			Logger.logThrowableWithMessage("MediaPlayerMgr", e, tag);
		}
		
		return hostAddress;
	}
	
	/**
	 * 解析返回的字符串，找到对应字段的值
	 * @param queryParam 以&分隔的键值对字符串
	 * @param paramName 要查找的字段名
	 * @return 字段解码后的值，找不到时返回空串
	 */
	public static String getQueryParam(String queryParam, String paramName) {
		String str = "";

		try {
			// Null or empty input skips the scan and returns "".
			if (queryParam != null && queryParam.length()>0) {

				String codeType = "utf-8";

				String split[] = null;

				String subParam = null;

				String key = null;

				String value = null;

				int len = 0;
				
				//根据分隔符取值
				int subParamPos = 0;

				// Walks the '&'-separated segments from left to right; len is the next '&' index,
				// or -1 on the last segment, which ends the loop. The first segment whose key
				// equals paramName wins, so later duplicates are ignored. Example: "a=1&b=x%20y"
				// with paramName "b" gives "x y".
				do {

					len = queryParam.indexOf('&', subParamPos);

					if (len >= 0) {

						subParam = queryParam.substring(subParamPos, len);

						// Resume just past the '&'; an empty segment from "&&" gives an empty key,
						// which is skipped.
						subParamPos = len + 1;

					} else {

						subParam = queryParam.substring(subParamPos);
					}

					// Everything after the first '=' is kept: "k=a=b" gives "a=b". A
					// bare "k" gives "".
					split = subParam.split("=", 2);

					key = split[0];

					value = (split.length == 1)? "" : split[1];

					try {

						// '+' decodes to a space. A malformed '%' escape throws
						// IllegalArgumentException; that segment's value becomes "" and the
						// scan continues.
						value = URLDecoder.decode(value, codeType);

					} catch (UnsupportedEncodingException e) {

						value = "";
					} catch (IllegalArgumentException e) {

						value = "";
					}

					// An empty key never matches, even when paramName is empty; a null paramName
					// never matches.
					if (!TextUtils.isEmpty(key) && key.equals(paramName)) {

						str = value;

						break;
					}

				} while (len >= 0);
			}

		} catch (Exception e) {

			Logger.logThrowableWithMessage("MediaPlayerMgr", e, "ChangeDomain");
		}

		return str;
	}
}
