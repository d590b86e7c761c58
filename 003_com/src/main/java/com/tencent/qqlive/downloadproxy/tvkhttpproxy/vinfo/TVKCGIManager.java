/*
 * Two maps keyed by request id, guarded by the instance's lock, hold the live vinfo and vkey
 * requests. stopCgiRequest takes an id out of both maps and cancels whatever it finds, so those
 * requests ignore any later answer or error.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.vinfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The CGI requests in flight, by request id, so that stopping a play or a download cancels them.
 */
public class TVKCGIManager {
    private static final TVKCGIManager instance = new TVKCGIManager();
    private final Map<String, TVKCGIVInfoRequest> vinfoRequests = new HashMap<>();
    private final Map<String, TVKCGIVkeyRequest> vkeyRequests = new HashMap<>();

    public static TVKCGIManager getInstance() {
        return instance;
    }

    /**
     * Putting a second request under an id replaces the first in the map without cancelling it.
     */
    public synchronized void putVinfoRequest(String requestId, TVKCGIVInfoRequest request) {
        vinfoRequests.put(requestId, request);
    }

    public synchronized void putVkeyRequest(String requestId, TVKCGIVkeyRequest request) {
        vkeyRequests.put(requestId, request);
    }

    public synchronized void stopCgiRequest(String requestId) {
        TVKCGIVInfoRequest vinfo = vinfoRequests.remove(requestId);
        if (vinfo != null) {
            vinfo.cancelRequest();
        }
        TVKCGIVkeyRequest vkey = vkeyRequests.remove(requestId);
        if (vkey != null) {
            vkey.cancelRequest();
        }
    }
}
