/*
 * Keeps HTTP cookies in memory, grouped by domain and then by cookie name, each paired with an
 * expiry time, and can persist them to SharedPreferences as hex-encoded serialized objects. The
 * constructor reloads unexpired saved cookies. add gives a cookie with no domain the request host
 * as its domain before storing it, and get gathers the cookies whose domain matches the request
 * host. For URLs under the configured prefixes, get puts login cookies from the user session
 * first. Expired entries are dropped lazily during get and saveToPrefs, and nothing is written to
 * preferences until saveToPrefs runs.
 */
package com.tencent.ads.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.UserSession;
import com.tencent.ads.utility.AdUtils;
import com.tencent.ads.utility.SLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CookieStoreImpl implements CookieStore {

    /**
     * Backing file for saved cookies; each entry maps domain plus name to a hex string.
     */
    private final SharedPreferences prefs;
    /**
     * Maps domain to a map of cookie name to cookie with expiry. The concurrent maps let get and
     * saveToPrefs remove entries while iterating without a ConcurrentModificationException.
     */
    private final ConcurrentHashMap<String, ConcurrentHashMap<String, ExpiringCookie>> cookieMap;

    /**
     * Decodes each string entry in the preferences and skips any that fail to decode, have no
     * domain, or whose expiry is not after now. The stored key is ignored: the cookie's own domain
     * and name pick its slot, so a later entry with the same pair replaces an earlier one.
     */
    public CookieStoreImpl() {
        prefs = AdUtils.appContext.getSharedPreferences("ad.CookiePrefsFile", Context.MODE_PRIVATE);
        cookieMap = new ConcurrentHashMap<String, ConcurrentHashMap<String, ExpiringCookie>>();
        Map<String, ?> allCookies = prefs.getAll();
        if (allCookies == null) {
            return;
        }
        for (Map.Entry<String, ?> entry : allCookies.entrySet()) {
            Object storedCookie = entry.getValue();
            if (storedCookie == null || !(storedCookie instanceof String)) {
                continue;
            }
            final SerializableCookie sCookie = decodeCookie((String) storedCookie);
            if (sCookie == null) {
                continue;
            }

            HttpCookie cookie = sCookie.getCookie();
            Date expiryDate = sCookie.getExpiryDate();
            int diff = expiryDate.compareTo(new Date());
            if (cookie != null && diff > 0) {
            	if(cookie == null){
            		continue;
            	}
                String domain = cookie.getDomain();
	            if(domain == null){
	            	continue;
	            }
	            ConcurrentHashMap<String, ExpiringCookie> domainMap = cookieMap.get(domain);
	            if (domainMap == null) {
	                domainMap = new ConcurrentHashMap<String, ExpiringCookie>();
	                cookieMap.put(domain, domainMap);
	            }
	
	            domainMap.put(cookie.getName(), new ExpiringCookie(cookie, expiryDate));
            }
        }
    }

    /**
     * Stores or removes one cookie under its domain and name. A cookie with the same domain and
     * name replaces the one stored before it.
     */
    public void addCookie(HttpCookie cookie) {
        String domain = cookie.getDomain();

        ConcurrentHashMap<String, ExpiringCookie> domainCookies = cookieMap.get(domain);
        if (domainCookies == null) {
            domainCookies = new ConcurrentHashMap<String, ExpiringCookie>();
            // If two threads create a map for the same domain at once, putIfAbsent lets the loser
            // adopt the winner's map, so neither cookie is lost.
            ConcurrentHashMap<String, ExpiringCookie> existing = cookieMap.putIfAbsent(domain, domainCookies);
            if (existing != null) {
                domainCookies = existing;
            }
        }

        // Max-age is in seconds, so 3600 gives now plus 3,600,000 ms. The long factor keeps large
        // max-ages from overflowing int.
        // A negative max-age marks a session cookie, which lasts while the process runs.
        Date expiredDate = cookie.getMaxAge() < 0 ? new Date(Long.MAX_VALUE)
                : new Date(System.currentTimeMillis() + cookie.getMaxAge() * 1000L);
        // A cookie that has already expired, for example one with max-age 0, deletes any stored
        // cookie of that name instead of being stored.
        if (cookie.hasExpired()) { // 过期了
            domainCookies.remove(cookie.getName());
        } else {
            domainCookies.put(cookie.getName(), new ExpiringCookie(cookie, expiredDate));
        }
    }

    /**
     * Wipes both the saved preferences and the in-memory map; commit writes synchronously.
     */
    public void clear() {
        // clear the persisted cookies
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();

        // clear the in-memory cookies
        cookieMap.clear();
    }

    @Override
    public List<HttpCookie> getCookies() {
        return null;
    }

    /**
     * Serializes the wrapper with Java serialization and hex-encodes the bytes. Returns null for a
     * null cookie or when serialization throws.
     */
    protected String encodeCookie(SerializableCookie cookie) {
        if (cookie == null) {
            return null;
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            ObjectOutputStream outputStream = new ObjectOutputStream(os);
            outputStream.writeObject(cookie);
        } catch (Exception e) {
            return null;
        }

        return bytesToHex(os.toByteArray());
    }

    /**
     * Reverses encodeCookie. Any failure, such as an odd-length string, a malformed stream or a
     * class mismatch, is logged and yields null, which the constructor skips.
     */
    protected SerializableCookie decodeCookie(String cookieString) {
        SerializableCookie cookie = null;
        try {
            byte[] bytes = hexToBytes(cookieString);
            ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
            ObjectInputStream ois = new ObjectInputStream(bis);
            cookie = (SerializableCookie) ois.readObject();
        } catch (Exception e) {
            SLog.d("PersistentCookieStore", "decodeCookie failed");
        }
        return cookie;
    }

    // Simple byte array <-> hex string conversions

    protected String bytesToHex(byte[] bytes) {
        // Writes two uppercase hex digits per byte, so the string is twice the byte count. Byte -1
        // masks to 255 and gives FF, and byte 5 is padded to 05.
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte element : bytes) {
            int v = element & 0xFF;
            if (v < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString().toUpperCase();
    }

    /**
     * Expects an even-length string with two hex digits per byte: "0A" gives (0 << 4) + 10 = 10.
     */
    protected byte[] hexToBytes(String hexString) {
        int len = hexString.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
                    + Character.digit(hexString.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Ignores null arguments and URIs without a host. A cookie with no domain gets the host as its
     * domain, so later it is returned only for hosts that match that name.
     */
    @Override
    public void add(URI uri, HttpCookie cookie) {
        if (uri == null || cookie == null) {
            return;
        }
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return;
        }
        String domain = cookie.getDomain();
        // Domain matching requires the host to equal the domain or end with "." plus the domain.
        // A cookie for another host is dropped.
        if (!TextUtils.isEmpty(domain) && !domainMatches(domain, host)) {
            return;
        }
        if (TextUtils.isEmpty(domain)) {
            cookie.setDomain(host);
        }
        addCookie(cookie);
    }

    /**
     * Never returns null. A null URI or a URI without a host gives an empty list.
     */
    @Override
    public List<HttpCookie> get(URI uri) {

        List<HttpCookie> cookies = new ArrayList<HttpCookie>();

        if (uri == null) {
            return cookies;
        }

        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return cookies;
        }

        // Login cookies are parsed fresh from the session on each call and never enter the map, so
        // the result can hold a login cookie and a stored cookie with the same name.
        List<HttpCookie> loginCookies = getLoginCookies(uri.toString());
        if (loginCookies != null) {
            cookies.addAll(loginCookies);
        }

        // Every stored domain that domain-matches the host contributes its cookies. Expired
        // cookies are pruned from memory on the way.
        for (String domain : cookieMap.keySet()) {
            if (host == null || !domainMatches(domain, host)) {
                continue;
            }
            ConcurrentHashMap<String, ExpiringCookie> domainCookies = cookieMap.get(domain);
            if (domainCookies == null) {
                continue;
            }
            Set<Map.Entry<String, ExpiringCookie>> entrySet = domainCookies.entrySet();

            for (Map.Entry<String, ExpiringCookie> entry : entrySet) {
                if (entry == null) {
                    continue;
                }
                ExpiringCookie expiringCookie = entry.getValue();
                if (expiringCookie == null) {
                    continue;
                }
                HttpCookie cookie = expiringCookie.getCookie();
                if (cookie == null) {
                    continue;
                }
                String key = entry.getKey();
                Date expiryDate = expiringCookie.getExpiryDate();
                int diff = expiryDate.compareTo(new Date());
                if (diff <= 0) {
                    domainCookies.remove(key);
                    continue;
                }
                cookies.add(cookie);
            }
        }

        return cookies;
    }

    private static boolean domainMatches(String domain, String host) {
        String d = domain.startsWith(".") ? domain.substring(1) : domain;
        if (d.length() == 0) {
            return false;
        }
        if (host.equalsIgnoreCase(d)) {
            return true;
        }
        int start = host.length() - d.length();
        return d.indexOf('.') > 0 && start > 0 && host.charAt(start - 1) == '.'
                && host.regionMatches(true, start, d, 0, d.length());
    }

    /**
     * 获取登录cookie
     */
    private List<HttpCookie> getLoginCookies(String url) {
        // Returns null unless the URL begins with one of the two configured prefixes and the
        // session holds a login cookie string. Each non-empty piece between semicolons is parsed
        // on its own. If any piece throws, the whole result is null and no login cookies are sent.
        if (url == null)
            return null;
        if (!url.startsWith(AdConfig.getInstance().getPrimaryUrlPrefix()) &&
                !url.startsWith(AdConfig.getInstance().getSecondaryUrlPrefix())) {
            return null;
        }
        String cookieStr = UserSession.getInstance().getLoginCookie();
        if (TextUtils.isEmpty(cookieStr)) {
            return null;
        }
        try {
        	List<HttpCookie> cookieList = new ArrayList<HttpCookie>();
        	String[] cookieArray = cookieStr.split(";");
        	for (String cookie : cookieArray) {
				if (!TextUtils.isEmpty(cookie)) {
					List<HttpCookie> tempCookies = HttpCookie.parse(cookie);
					if (tempCookies != null) {
						cookieList.addAll(tempCookies);
					}
				}
			}
            return cookieList;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public List<URI> getURIs() {
        return null;
    }

    /**
     * Removes the cookie's name from every stored domain that matches the URI host. Returns true
     * whenever a matching domain map exists, even if it held no cookie of that name.
     */
    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        boolean ret = false;
        String host = uri.getHost();
        for (String domain : cookieMap.keySet()) {
            if (!domainMatches(domain, host)) {
                continue;
            }
            ConcurrentHashMap<String, ExpiringCookie> v = cookieMap.get(domain);
            if (v != null) {
                v.remove(cookie.getName());
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Reports whether anything was in memory before it clears both memory and preferences.
     */
    @Override
    public boolean removeAll() {
        // 清空cookie
        boolean changed = !cookieMap.isEmpty();
        clear();
        return changed;
    }

    /**
     * Writes every unexpired, non-session cookie to the preferences and prunes expired ones from
     * memory along the way.
     */
    public void saveToPrefs() {
        SharedPreferences.Editor editor = prefs.edit();

        for (String domain : cookieMap.keySet()) {
            Set<Map.Entry<String, ExpiringCookie>> entrySet = cookieMap.get(domain).entrySet();

            for (Map.Entry<String, ExpiringCookie> entry : entrySet) {
                if (entry == null) {
                    continue;
                }
                String key = entry.getKey();
                ExpiringCookie expiringCookie = entry.getValue();
                if (expiringCookie == null) {
                    continue;
                }
                HttpCookie cookie = expiringCookie.getCookie();
                if (cookie == null) {
                    continue;
                }

                Date expiryDate = expiringCookie.getExpiryDate();
                int diff = expiryDate.compareTo(new Date());
                if (diff <= 0) {
                    cookieMap.get(domain).remove(key);
                    continue;
                }
                // A session cookie is not saved. Its expiry marks it, since a cookie loaded from
                // the preferences has lost its max-age.
                if (expiryDate.getTime() == Long.MAX_VALUE) {
                    continue;
                }

                // The key joins domain and name with no separator. The constructor never parses it
                // and relies on the serialized domain and name instead.
                editor.putString(domain + key, encodeCookie(new SerializableCookie(cookie, expiryDate)));
            }
        }

        // On commit, SharedPreferences applies an editor's clear before its puts, whatever the
        // call order. Old entries are therefore removed and only those written in this pass
        // remain.
        editor.clear();
        editor.commit();
    }

}
