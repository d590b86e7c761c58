/*
 * Keeps HTTP cookies in memory, grouped first by cookie domain and then by cookie name. The
 * lasting ones are mirrored into a private SharedPreferences file as hex-encoded Java
 * serialization. The constructor rebuilds the in-memory map from that file and drops expired or
 * unreadable records. add(), addCookie(), remove() and clearExpired() change only memory; nothing
 * reaches disk until persistentCookies() rewrites the whole file. get() answers a URI with
 * configured login cookies first, then every unexpired cookie whose domain the host matches, and
 * prunes expired ones as it goes. clear() and removeAll() wipe both the file and the map.
 */
package com.tencent.ads.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdStore;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.Utils;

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
import java.util.concurrent.ConcurrentHashMap;

public class PersistentCookieStore implements CookieStore {

    /**
     * Cookie 的 SharedPreferences 文件
     */
    private final static String COOKIE_PREFS = "ad.CookiePrefsFile";

    /**
     * Backing file. Each entry key is the cookie domain joined directly to the cookie name, and
     * each value is an uppercase hex string produced by encodeCookie().
     */
    private final SharedPreferences cookiePrefs;
    private static final String LOG_TAG = "PersistentCookieStore";

    /**
     * Maps a cookie domain, as given by the cookie and possibly with a leading dot, to a map from
     * cookie name to cookie with its absolute expiry. A second cookie with the same domain and
     * name replaces the first. Concurrent maps let the loops below remove entries while iterating
     * without failing.
     */
    private final ConcurrentHashMap<String, ConcurrentHashMap<String, CompatibleCookie>> cookies;

    public PersistentCookieStore() {

        cookiePrefs = Utils.CONTEXT
                .getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        cookies = new ConcurrentHashMap<String, ConcurrentHashMap<String, CompatibleCookie>>();

        // Loads every saved record. Entries whose value is not a String or does not decode are
        // skipped rather than failing construction.
        Map<String, ?> prefsMap = cookiePrefs.getAll();
        if (prefsMap != null) {
            for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {

                Object storedCookieString = entry.getValue();

                if (null == storedCookieString
                        || !(storedCookieString instanceof String)) {
                    continue;
                }

                SerializableCookie serCookie = decodeSerCookie((String) storedCookieString);
                if (null == serCookie) {
                    continue;
                }
                HttpCookie decodedCookie = serCookie.getCookie();
                Date expiredTime = serCookie.getExpiryDate();

                // The variable holds only the sign of expiry minus now. Zero or below means the
                // record has expired, so it is not reloaded; because persistentCookies() writes
                // only what is in memory, it also leaves the file at the next save.
                int remainingSeconds = expiredTime.compareTo(new Date());
                if (null == decodedCookie || remainingSeconds <= 0) {
                    // 记录已经失效,则直接忽略
                    continue;
                }

                if (decodedCookie == null)
                    continue;

                // A record without a domain cannot be grouped, so it is dropped.
                String domain = decodedCookie.getDomain();
                if (domain == null) {
                    continue;
                }

                ConcurrentHashMap<String, CompatibleCookie> newDomain = cookies
                        .get(domain);

                if (newDomain == null) {
                    newDomain = new ConcurrentHashMap<String, CompatibleCookie>();
                    cookies.put(domain, newDomain);
                }

                // Reloaded cookies keep the expiry saved with them; nothing is recomputed from
                // max-age.
                newDomain.put(decodedCookie.getName(), new CompatibleCookie(
                        decodedCookie, expiredTime));
            }
        }
    }

    /**
     * Files the cookie under its domain string exactly as given, so the domain must be set first;
     * add() does this by falling back to the request host. A null domain would make the
     * ConcurrentHashMap lookup throw NullPointerException.
     */
    public void addCookie(HttpCookie cookie) {

        String domain = cookie.getDomain();
        ConcurrentHashMap<String, CompatibleCookie> newDomain = cookies
                .get(domain);
        // putIfAbsent keeps another caller's map if one was created between the get and here, so
        // no cookies are lost to a second map overwriting the first.
        if (newDomain == null) {
            newDomain = new ConcurrentHashMap<String, CompatibleCookie>();
            ConcurrentHashMap<String, CompatibleCookie> existing = cookies.putIfAbsent(domain, newDomain);
            if (existing != null) {
                newDomain = existing;
            }
        }

        // Calculate expired time by max-age.
        Date expiredTime = cookie.getMaxAge() < 0 ? new Date(Long.MAX_VALUE)
                : new Date(System.currentTimeMillis() + cookie.getMaxAge() * 1000L);

        // A negative max-age marks a session cookie and gets the far-future Long.MAX_VALUE date,
        // which persistentCookies() uses to skip saving it. Otherwise max-age 3600 gives now plus
        // 3,600,000 ms. A cookie that has already expired, such as max-age 0, deletes any stored
        // cookie of the same name under that domain instead of being stored.
        if (!cookie.hasExpired()) {
            newDomain.put(cookie.getName(), new CompatibleCookie(cookie,
                    expiredTime));
        } else {
            newDomain.remove(cookie.getName());
        }
    }

    @Override
    public List<HttpCookie> getCookies() {
        return null;
    }

    /**
     * Serialises the cookie through SerializableCookie's own writeObject and hex-encodes the
     * bytes. Returns null for a null cookie or any stream error.
     */
    protected String encodeCookie(SerializableCookie cookie) {
        if (cookie == null)
            return null;

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            ObjectOutputStream outputStream = new ObjectOutputStream(os);
            outputStream.writeObject(cookie);
        } catch (Exception e) {
            return null;
        }

        return byteArrayToHexString(os.toByteArray());
    }

    /**
     * Reverses encodeCookie(). Any failure is logged and yields null, which the constructor treats
     * as a record to skip. This includes odd-length input, bytes that are not a serialised stream,
     * and an object of another class.
     */
    protected SerializableCookie decodeSerCookie(String cookieString) {

        SerializableCookie cookie = null;

        try {
            byte[] bytes = hexStringToByteArray(cookieString);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                    bytes);

            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
            cookie = (SerializableCookie) objectInputStream.readObject();
        } catch (Exception e) {
            SLog.d(LOG_TAG, "decodeCookie failed");
        }

        return cookie;
    }

    /**
     * Writes two uppercase hex digits per byte, so the output is twice the input length. Masking
     * with 0xff turns a negative byte such as -1 into 255, giving "FF". Values below 16 get a
     * leading zero, so 10 becomes "0A" rather than "A".
     */
    protected String byteArrayToHexString(byte[] bytes) {

        StringBuilder sb = new StringBuilder(bytes.length * 2);

        for (byte element : bytes) {
            int v = element & 0xff;
            if (v < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString().toUpperCase();
    }

    /**
     * Turns each pair of characters into one byte, high digit first: "0A" gives (0 << 4) + 10 =
     * 10. An odd length makes the last charAt(i + 1) throw, which decodeSerCookie() catches. A
     * non-hex character gives digit -1 and a wrong byte rather than an error.
     */
    protected byte[] hexStringToByteArray(String hexString) {
        int len = hexString.length();
        byte[] bytes = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            bytes[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4) + Character
                    .digit(hexString.charAt(i + 1), 16));
        }
        return bytes;
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        // Ignores a null URI or cookie and a URI without a host, so no cookie is stored without a
        // domain through this path.
        if (uri == null || cookie == null) {
            return;
        }

        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return;
        }

        String domain = cookie.getDomain();
        // The host must be the cookie domain or a subdomain of it, e.g. host a.b.c accepts domain
        // b.c. A cookie for any other domain is dropped silently.
        if (!TextUtils.isEmpty(domain) && !matchesDomain(host, domain)) {
            return;
        }

        // A cookie with no Domain attribute is filed under the request host. setDomain changes the
        // caller's own cookie object.
        if (TextUtils.isEmpty(domain)) {
            cookie.setDomain(host);
        }
        addCookie(cookie);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public List<HttpCookie> get(URI uri) {
        // Always returns a list, empty rather than null when the URI or its host is missing.
        List<HttpCookie> httpCookieList = new ArrayList<HttpCookie>();

        if (uri == null) {
            return httpCookieList;
        }

        String host = uri.getHost();

        if (TextUtils.isEmpty(host)) {
            return httpCookieList;
        }

        // Login cookies come first. They are not checked for expiry and not de-duplicated against
        // stored cookies of the same name.
        List<HttpCookie> loginCookies = getLoginCookie(uri.toString());
        if (loginCookies != null) {
            httpCookieList.addAll(loginCookies);
        }

        for (String domainStr : cookies.keySet()) {

            // Same domain match as add(): every stored domain that the host is or lies under
            // contributes its cookies.
            if (null == host || !matchesDomain(host, domainStr)) {
                continue;
            }

            ConcurrentHashMap<String, CompatibleCookie> domainCookies = cookies.get(domainStr);
            if (domainCookies == null) {
                continue;
            }

            for (Map.Entry<String, CompatibleCookie> entry : domainCookies.entrySet()) {
                if (null == entry) {
                    continue;
                }

                CompatibleCookie untrustCookie = entry.getValue();
                if (untrustCookie == null) {
                    continue;
                }

                HttpCookie cookie = untrustCookie.getCookie();
                if (null == cookie) {
                    continue;
                }
                String name = entry.getKey();
                Date expiredTime = untrustCookie.getExpiredTime();
                // Expired entries are removed from memory while reading, so a later
                // persistentCookies() will not write them either.
                int remainingSeconds = expiredTime.compareTo(new Date());
                if (remainingSeconds <= 0) {
                    // Cookie expired, ignore.
                    domainCookies.remove(name);
                    continue;
                }

                httpCookieList.add(cookie);
            }
        }
        return httpCookieList;
    }

    /**
     * Strips one leading dot, then accepts an exact match or a host ending in dot plus domain. The
     * suffix rule needs a dot after the first character, so "com" or ".com" matches only the host
     * "com" and never "x.com". The comparison is case-sensitive.
     */
    private static boolean matchesDomain(String host, String domain) {
        String d = domain.startsWith(".") ? domain.substring(1) : domain;
        return host.equals(d) || d.indexOf('.') > 0 && host.endsWith("." + d);
    }

    /**
     * Returns cookies parsed from AdStore's login cookie string, but only for URLs that begin with
     * one of three AdConfig prefixes. Returns null for any other URL or when the stored string is
     * empty.
     */
    private List<HttpCookie> getLoginCookie(String url) {

        if (null == url) {
            return null;
        }

        // 判断URL对不对
        if (!url.startsWith(AdConfig.getInstance().getOidUrl())
                && !url.startsWith(AdConfig.getInstance().getAdidUrl())
                && !url.startsWith(AdConfig.getInstance().getLivepDomain())) {
            return null;
        }

        String loginCookie = AdStore.getInstance().getLoginCookie();

        if (TextUtils.isEmpty(loginCookie)) {
            return null;
        }

        List<HttpCookie> loginCookieList = null;

        try {
            loginCookieList = new ArrayList<HttpCookie>();
            // Splits the string on ';' and parses each piece alone, so "a=1;b=2" yields cookies a
            // and b. If HttpCookie.parse rejects any one piece, the catch below discards the whole
            // list by returning null.
            String[] cookies = loginCookie.split(";");
            for (String cookie : cookies) {
                if (TextUtils.isEmpty(cookie)) {
                    continue;
                }
                List<HttpCookie> list = HttpCookie.parse(cookie);
                if (list != null) {
                    loginCookieList.addAll(list);
                }
            }
        } catch (Exception e) {
            return null;
        }

        return loginCookieList;
    }

    @Override
    public List<URI> getURIs() {
        return null;
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        // Removes the cookie by name from every stored domain the URI host matches, in memory
        // only. Returns true when at least one matching domain map was found, even if no cookie of
        // that name was in it.
        boolean result = false;
        String host = uri.getHost();
        for (String domainStr : cookies.keySet()) {

            if (!matchesDomain(host, domainStr)) {
                continue;
            }

            if (cookies.get(domainStr) == null) {
                continue;
            }

            cookies.get(domainStr).remove(cookie.getName());
            result = true;
        }
        return result;
    }

    @Override
    public boolean removeAll() {
        // Measured before clear(), so the result tells whether anything was in memory; saved
        // entries are wiped either way.
        boolean changed = !cookies.isEmpty();
        clear();
        return changed;
    }

    /**
     * Checks expiry against the caller's date instead of now. It removes expired cookies from
     * memory only and reports whether any were removed. Domain maps left empty are kept.
     */
    public boolean clearExpired(Date date) {
        boolean clearedAny = false;
        for (String domain : cookies.keySet()) {

            for (Map.Entry<String, CompatibleCookie> entry : cookies.get(domain).entrySet()) {
                if (null == entry) {
                    continue;
                }

                String name = entry.getKey();
                CompatibleCookie untrustCookie = entry.getValue();
                if (untrustCookie == null) {
                    continue;
                }

                int remainingSeconds = untrustCookie.getExpiredTime()
                        .compareTo(date);
                if (remainingSeconds <= 0) {
                    // remove expired cookie
                    cookies.get(domain).remove(name);
                    clearedAny = true;
                }
            }
        }
        return clearedAny;
    }

    public void clear() {
        // commit() writes synchronously, so the file is already empty when the in-memory map is
        // cleared.
        SharedPreferences.Editor prefsWriter = cookiePrefs.edit();
        prefsWriter.clear();
        prefsWriter.commit();
        cookies.clear();
    }

    /**
     * Rewrites the file so it holds exactly the unexpired, non-session cookies now in memory, and
     * prunes expired ones from memory on the way.
     */
    public void persistentCookies() {

        SharedPreferences.Editor prefsWriter = cookiePrefs.edit();

        for (String domain : cookies.keySet()) {

            for (Map.Entry<String, CompatibleCookie> entry : cookies.get(domain).entrySet()) {
                if (null == entry) {
                    continue;
                }

                String name = entry.getKey();
                CompatibleCookie untrustCookie = entry.getValue();
                if (untrustCookie == null) {
                    continue;
                }

                HttpCookie cookie = untrustCookie.getCookie();
                if (null == cookie) {
                    continue;
                }
                Date expiredTime = untrustCookie.getExpiredTime();
                int remainingSeconds = expiredTime.compareTo(new Date());
                if (remainingSeconds <= 0) {
                    cookies.get(domain).remove(name);
                    continue;
                }
                // A session cookie lasts while the process runs and is not saved.
                if (expiredTime.getTime() == Long.MAX_VALUE) {
                    continue;
                }

                String cookieString = encodeCookie(new SerializableCookie(
                        cookie, expiredTime));

                // The key is the domain and name run together, so ".b.c" and "sid" give ".b.csid".
                // The constructor ignores keys and reads the domain and name back from the value.
                prefsWriter.putString(domain + name, cookieString);
            }
        }

        // At commit, SharedPreferences applies an editor's clear() before its puts whatever the
        // call order. This drops all old records, including those for cookies no longer in memory,
        // and keeps the values just put.
        prefsWriter.clear();
        prefsWriter.commit();
    }
}
