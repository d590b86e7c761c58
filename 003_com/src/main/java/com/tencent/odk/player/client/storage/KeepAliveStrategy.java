/*
 * Decides how long an idle HTTP connection may stay pooled. It scans the Keep-Alive header
 * elements for a numeric "timeout" given in seconds and converts it to milliseconds. With no
 * usable value it returns 30 seconds.
 */
package com.tencent.odk.player.client.storage;

import org.apache.http.HeaderElement;
import org.apache.http.HeaderElementIterator;
import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.message.BasicHeaderElementIterator;
import org.apache.http.protocol.HttpContext;

/**
 * Keeps a connection for the server's "Keep-Alive: timeout=N" seconds, else 30 s.
 */
class KeepAliveStrategy implements ConnectionKeepAliveStrategy {
    final StatStore store;

    KeepAliveStrategy(StatStore store) {
        this.store = store;
    }

    @Override
    public long getKeepAliveDuration(HttpResponse response, HttpContext context) {
        HeaderElementIterator it = new BasicHeaderElementIterator(response.headerIterator("Keep-Alive"));
        // The first timeout element that parses wins; for "timeout=5, max=100" the result is 5000
        // ms.
        while (it.hasNext()) {
            HeaderElement element = it.nextElement();
            if ("timeout".equalsIgnoreCase(element.getName()) && element.getValue() != null) {
                try {
                    // A non-numeric value throws, is ignored, and the scan moves on to later
                    // elements.
                    return Long.parseLong(element.getValue()) * 1000;
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return 30 * 1000;
    }
}
